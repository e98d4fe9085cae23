/*
 * Base for targets whose size is known up front. The constructor checks and keeps a width and
 * height, and getSize hands them to any callback at once. The request is kept in a field for the
 * loader to read back. Subclasses must still supply onResourceReady and onLoadCleared from Target.
 * The lifecycle and load hooks here are empty and may be overridden.
 */
package com.bumptech.glide.q.j;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;

/**
 * A base {@link Target} implementation that stores the request it is given and reports the fixed size
 * passed to its constructor.
 *
 * @param <T> The type of resource this target will receive.
 */
public abstract class CustomTarget<T> implements Target<T> {
  /**
   * Set once in the constructor, and only after Util.isValidDimensions has accepted the pair.
   */
  private final int width;
  private final int height;

  /**
   * The only mutable state; setRequest and getRequest are final, so subclasses cannot change how
   * it is stored.
   */
  private Request request;

  /**
   * SIZE_ORIGINAL for both sizes must pass the check in the two-argument constructor, or this
   * constructor throws.
   */
  public CustomTarget() {
    this(SIZE_ORIGINAL, SIZE_ORIGINAL);
  }

  public CustomTarget(int width, int height) {
    // The check runs before any field is set, so an instance never holds an invalid size.
    if (!Util.isValidDimensions(width, height)) {
      throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL,"
          + " but given width: " + width + " and height: " + height);
    }
    this.width = width;
    this.height = height;
  }

  @Override
  public final void setRequest(Request value) {
    // Replaces any earlier request; getRequest() returns null until this has been called.
    this.request = value;
  }

  /**
   * Returns the stored request.
   */
  @Override
  public final Request getRequest() {
    return request;
  }

  /**
   * Immediately calls the given callback with the width and height provided in the constructor.
   */
  @Override
  public final void getSize(SizeReadyCallback callback) {
    // Runs on the caller's thread on every call and keeps no reference to the callback.
    callback.onSizeReady(width, height);
  }

  /**
   * Nothing to remove, since {@link #getSize(SizeReadyCallback)} notifies the callback right away.
   */
  @Override
  public final void removeCallback(SizeReadyCallback callback) {
    // do nothing.
  }

  /**
   * Subclasses override only the hooks they need; a target that keeps nothing between loads can
   * leave all five empty.
   */
  @Override
  public void onLoadStarted(Drawable drawable) {
    // Do nothing.
  }

  @Override
  public void onLoadFailed(Drawable drawable) {
    // Do nothing.
  }

  @Override
  public void onDestroy() {
    // Do nothing.
  }

  @Override
  public void onStart() {
    // Do nothing.
  }

  @Override
  public void onStop() {
    // Do nothing.
  }
}
