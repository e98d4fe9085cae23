/*
 * Plain JUnit checks of CustomTarget and MarkEnforcingInputStream. FixedTarget is the smallest
 * concrete CustomTarget. sizeOf reads a size back through a lambda callback, which works because
 * getSize answers on the calling thread.
 */
package com.bumptech.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.q.j.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.s.MarkEnforcingInputStream;

import org.junit.Test;

import java.io.ByteArrayInputStream;

/** The app's copies of Glide's fixed-size target and mark-limited stream; plain JUnit. */
public class GlideCopiesTest {

    private static final class FixedTarget extends CustomTarget<Object> {
        FixedTarget(int width, int height) {
            super(width, height);
        }

        /**
         * Uses the no-argument CustomTarget constructor, so both sides report SIZE_ORIGINAL.
         */
        FixedTarget() {
        }

        @Override
        public void onResourceReady(Object resource, Transition<? super Object> transition) {
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
        }
    }

    private static int[] sizeOf(CustomTarget<Object> target) {
        int[] size = new int[2];
        target.getSize((width, height) -> {
            size[0] = width;
            size[1] = height;
        });
        return size;
    }

    @Test
    public void fixedSizeTargetReportsItsSizeAndRejectsInvalid() {
        int[] size = sizeOf(new FixedTarget(120, 80));
        assertEquals(120, size[0]);
        assertEquals(80, size[1]);
        assertEquals(Target.SIZE_ORIGINAL, sizeOf(new FixedTarget())[1]);
        // A width of 0 is neither positive nor SIZE_ORIGINAL, so the constructor throws.
        assertThrows(IllegalArgumentException.class, () -> new FixedTarget(0, 80));
    }

    @Test
    public void markLimitsReadsAndSkipsUntilReset() throws Exception {
        MarkEnforcingInputStream in = new MarkEnforcingInputStream(new ByteArrayInputStream(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10}));
        assertEquals(1, in.read());
        // After reading 1, the mark sits at byte 2, and a limit of 4 allows bytes 2 to 5.
        in.mark(4);
        assertEquals(4, in.available());
        assertEquals(2, in.skip(2));
        byte[] buffer = new byte[10];
        // Asks for 10, but only the 2 left are allowed, so 4 and 5 land in buffer[0] and
        // buffer[1].
        assertEquals(2, in.read(buffer, 0, 10));
        assertEquals(5, buffer[1]);
        // The allowance is now 0, so read gives -1 and skip gives 0, though bytes 6 to 10 remain.
        assertEquals(-1, in.read());
        assertEquals(0, in.skip(3));
        in.reset();
        // Reset returns to byte 2 and lifts the limit, so the next bulk read gets all 8 bytes, 3
        // to 10.
        assertEquals(2, in.read());
        assertEquals(8, in.read(buffer, 0, 10));
    }
}
