// Stand-in for the ad SDK's tracking pieces that VisibilityTracker calls: tracks no view.
package com.velladex.sdk.library.core;

public class Clock {
    // Milliseconds of a monotonic clock.
    public static double now() {
        return System.nanoTime() / 1000000d;
    }
}
