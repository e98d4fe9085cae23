/*
 * Wraps a stream so that reads and skips between mark and reset stay within the mark's read limit.
 * availableBytes carries the remaining allowance. mark sets it, and reset lifts it. In between,
 * each read or skip asks getBytesToRead for a clamped count, and updateAvailableBytesAfterRead
 * then takes off what the wrapped stream actually delivered. Going past the limit looks like end
 * of stream, which keeps callers within the range the wrapped stream's mark promises to cover.
 */
package com.bumptech.glide.s;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A class for wrapping {@link java.io.InputStream} that, after {@link #mark(int)}, limits the
 * number of bytes that can be read or skipped to the mark's read limit. Calls to {@link #read()},
 * {@link #read(byte[], int, int)} and {@link #skip(long)} reduce the limit, and {@link #reset()}
 * removes it.
 */
public class MarkEnforcingInputStream extends FilterInputStream {
  // Integer.MIN_VALUE means no mark is set, so there is no limit.
  private int availableBytes = Integer.MIN_VALUE;

  /**
   * Construct an {@link MarkEnforcingInputStream} that wraps the given {@link java.io.InputStream}.
   *
   * @param inputStream The InputStream to wrap.
   */
  public MarkEnforcingInputStream(InputStream inputStream) {
    super(inputStream);
  }

  // Returns the count clamped to the remaining limit, or -1 once the limit is used up.
  private long getBytesToRead(long count) {
    // A used-up limit makes read return -1 and skip return 0, as at end of stream.
    if (availableBytes == 0) {
      return -1;
    } else if (availableBytes != Integer.MIN_VALUE && count > availableBytes) {
      // With a limit of 10, a request for 25 bytes is cut to 10.
      return availableBytes;
    } else {
      return count;
    }
  }

  /**
   * Subtracts what was delivered, not what was asked for, so a short read from the wrapped stream
   * uses up only the bytes it returned.
   */
  private void updateAvailableBytesAfterRead(long consumed) {
    // A -1 from the wrapped stream means nothing was read, so the limit is left as is.
    if (availableBytes == Integer.MIN_VALUE || consumed == -1) {
      return;
    }

    // With a limit of 10, reading 4 bytes leaves 6.
    availableBytes -= consumed;
  }

  @Override
  public int available() throws IOException {
    // Never reports more bytes than the remaining limit allows.
    return availableBytes == Integer.MIN_VALUE ? super.available() : Math.min(availableBytes, super.available());
  }

  @Override
  public synchronized void mark(int readLimit) {
    super.mark(readLimit);
    // Set after the wrapped mark, so each mark starts a fresh allowance; a second mark replaces
    // the first limit.
    availableBytes = readLimit;
  }

  @Override
  public int read() throws IOException {
    // getBytesToRead(1) can only give -1 or 1 here, so this only tests whether the allowance is
    // used up.
    if (getBytesToRead(1) == -1) {
      return -1;
    }

    int value = super.read();
    updateAvailableBytesAfterRead(1);
    return value;
  }

  @Override
  public synchronized void reset() throws IOException {
    super.reset();
    // After reset, reads are unlimited until the next mark.
    availableBytes = Integer.MIN_VALUE;
  }

  @Override
  public long skip(long byteCount) throws IOException {
    final long maybeClampedByteCount = getBytesToRead(byteCount);
    // A used-up limit answers 0 without touching the wrapped stream.
    if (maybeClampedByteCount == -1) {
      return 0;
    }

    // The wrapped skip may skip fewer bytes than asked; only the count it reports comes off the
    // allowance.
    long skipped = super.skip(maybeClampedByteCount);
    updateAvailableBytesAfterRead(skipped);
    return skipped;
  }

  @Override
  public int read(byte[] buffer, int offset, int byteCount) throws IOException {
    // The cast keeps the value because getBytesToRead returns either byteCount or the int limit.
    final int maybeClampedByteCount = (int) getBytesToRead(byteCount);
    if (maybeClampedByteCount == -1) {
      return -1;
    }
    // Example: with 2 left and a request for 10, the wrapped read gets at most 2 and returns up to
    // 2, which then leaves 0.
    final int read = super.read(buffer, offset, maybeClampedByteCount);
    updateAvailableBytesAfterRead(read);
    return read;
  }
}
