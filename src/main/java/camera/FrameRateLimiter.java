/*
 * Drops frames that arrive sooner than a target interval by comparing their timestamps. Every
 * frame passes until enabled is set.
 */
package camera;

public final class FrameRateLimiter {
    public long frameInterval;
    public long lastTimestamp;
    public boolean enabled;

    public FrameRateLimiter() {
        // The interval is in nanoseconds: 1000000000 / 30 = 33333333, which is about 30 fps.
        this.frameInterval = 1000000000 / 30;
        this.lastTimestamp = 0;
        this.enabled = false;
    }

    // Returns true when the frame arrives too early and should be dropped.
    public final boolean shouldDrop(long timestamp) {
        if (!this.enabled) {
            return false;
        }
        long last = this.lastTimestamp;
        // Zero means no frame has been seen yet, so the first frame always passes and sets the
        // baseline.
        if (last == 0) {
            this.lastTimestamp = timestamp;
            return false;
        }
        long interval = this.frameInterval;
        // A frame passes once three quarters of the interval have gone by: 33333333 - 8333333 =
        // 25000000 ns.
        if (timestamp - last >= interval - (interval / 4)) {
            long next = last + interval;
            this.lastTimestamp = next;
            // If the frame is more than one interval behind the schedule, the baseline jumps to it
            // instead of trying to catch up.
            if (timestamp - next > interval) {
                this.lastTimestamp = timestamp;
            }
            return false;
        }
        return true;
    }
}
