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
public class h extends FilterInputStream {
  // Integer.MIN_VALUE means no mark is set, so there is no limit.
  private int b = Integer.MIN_VALUE;

  /**
   * Construct an {@link h} that wraps the given {@link java.io.InputStream}.
   *
   * @param inputStream The InputStream to wrap.
   */
  public h(InputStream inputStream) {
    super(inputStream);
  }

  // Returns the count clamped to the remaining limit, or -1 once the limit is used up.
  private long m(long count) {
    // A used-up limit makes read return -1 and skip return 0, as at end of stream.
    if (b == 0) {
      return -1;
    } else if (b != Integer.MIN_VALUE && count > b) {
      // With a limit of 10, a request for 25 bytes is cut to 10.
      return b;
    } else {
      return count;
    }
  }

  private void o(long consumed) {
    // A -1 from the wrapped stream means nothing was read, so the limit is left as is.
    if (b == Integer.MIN_VALUE || consumed == -1) {
      return;
    }

    // With a limit of 10, reading 4 bytes leaves 6.
    b -= consumed;
  }

  @Override
  public int available() throws IOException {
    // Never reports more bytes than the remaining limit allows.
    return b == Integer.MIN_VALUE ? super.available() : Math.min(b, super.available());
  }

  @Override
  public synchronized void mark(int readLimit) {
    super.mark(readLimit);
    b = readLimit;
  }

  @Override
  public int read() throws IOException {
    if (m(1) == -1) {
      return -1;
    }

    int value = super.read();
    o(1);
    return value;
  }

  @Override
  public synchronized void reset() throws IOException {
    super.reset();
    // After reset, reads are unlimited until the next mark.
    b = Integer.MIN_VALUE;
  }

  @Override
  public long skip(long byteCount) throws IOException {
    final long maybeClampedByteCount = m(byteCount);
    if (maybeClampedByteCount == -1) {
      return 0;
    }

    long skipped = super.skip(maybeClampedByteCount);
    o(skipped);
    return skipped;
  }

  @Override
  public int read(byte[] buffer, int offset, int byteCount) throws IOException {
    // The cast keeps the value because m returns either byteCount or the int limit.
    final int maybeClampedByteCount = (int) m(byteCount);
    if (maybeClampedByteCount == -1) {
      return -1;
    }
    final int read = super.read(buffer, offset, maybeClampedByteCount);
    o(read);
    return read;
  }
}
