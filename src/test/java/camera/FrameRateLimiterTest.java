/*
 * Checks FrameRateLimiter's drop decisions against its own frameInterval, and that
 * SizeHeightComparator orders sizes tallest first.
 */
package camera;

import static org.junit.Assert.*;

import android.util.Size;
import java.util.*;
import org.junit.Test;

public class FrameRateLimiterTest {
    @Test public void dropsEarlyFramesAndResyncs() {
        FrameRateLimiter l = new FrameRateLimiter();
        assertFalse(l.shouldDrop(5));
        l.enabled = true;
        long t = 1_000_000_000L, i = l.frameInterval;
        // A frame 25,000,000 ns after the last kept one is kept, and one nanosecond earlier is
        // dropped.
        assertEquals(List.of(false, true, false), List.of(l.shouldDrop(t), l.shouldDrop(t + 24_999_999), l.shouldDrop(t + 25_000_000)));
        assertEquals(t + i, l.lastTimestamp);
        // Kept frames advance lastTimestamp by one interval from the previous value. A large gap
        // (9 intervals) resyncs it to the frame's own time.
        assertFalse(l.shouldDrop(t + 3 * i));
        assertEquals(t + 2 * i, l.lastTimestamp);
        assertFalse(l.shouldDrop(t + 9 * i));
        assertEquals(t + 9 * i, l.lastTimestamp);
    }

    @Test public void sizesTallestFirst() {
        List<Size> sizes = new ArrayList<>(List.of(new Size(640, 480), new Size(1920, 1080), new Size(1280, 720), new Size(960, 720)));
        sizes.sort(new SizeHeightComparator());
        // The two 720-high sizes keep their input order, because List.sort is stable.
        assertEquals(List.of(1080, 720, 720, 480), sizes.stream().map(Size::getHeight).toList());
    }
}
