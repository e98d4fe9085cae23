package com.bumptech.glide.q.j;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.s.k;

/**
 * A base {@link h} implementation that stores the request it is given and reports the fixed size
 * passed to its constructor.
 *
 * @param <T> The type of resource this target will receive.
 */
public abstract class c_2<T> implements h<T> {
  private final int b;
  private final int c;

  private com.bumptech.glide.q.c_2 d;

  /**
   * Integer.MIN_VALUE for both sizes must pass the check in the two-argument constructor, or this
   * constructor throws.
   */
  public c_2() {
    this(Integer.MIN_VALUE, Integer.MIN_VALUE);
  }

  public c_2(int width, int height) {
    // The check runs before any field is set, so an instance never holds an invalid size.
    if (!k.s(width, height)) {
      throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL,"
          + " but given width: " + width + " and height: " + height);
    }
    this.b = width;
    this.c = height;
  }

  @Override
  public final void c(com.bumptech.glide.q.c_2 value) {
    // Replaces any earlier request; f() returns null until this has been called.
    this.d = value;
  }

  /**
   * Returns the stored request.
   */
  @Override
  public final com.bumptech.glide.q.c_2 f() {
    return d;
  }

  /**
   * Immediately calls the given callback with the width and height provided in the constructor.
   */
  @Override
  public final void h(g_2 callback) {
    // Runs on the caller's thread on every call and keeps no reference to the callback.
    callback.e(b, c);
  }

  /**
   * Nothing to remove, since {@link #h(g_2)} notifies the callback right away.
   */
  @Override
  public final void a(g_2 callback) {
    // do nothing.
  }

  @Override
  public void d(Drawable drawable) {
    // Do nothing.
  }

  @Override
  public void e(Drawable drawable) {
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
