// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher), which no registry here serves:
// when a job may run, as a window of seconds after it is scheduled.
package com.firebase.jobdispatcher;

public final class Trigger {

    public static final Trigger NOW = new Trigger(0, 0);

    final int windowStart;
    final int windowEnd;

    private Trigger(int windowStart, int windowEnd) {
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
    }

    /**
     * The job runs no sooner than windowStart and no later than windowEnd seconds from now.
     */
    public static Trigger executionWindow(int windowStart, int windowEnd) {
        if (windowStart < 0 || windowEnd < windowStart) {
            throw new IllegalArgumentException("Bad execution window " + windowStart + ".." + windowEnd);
        }
        return new Trigger(windowStart, windowEnd);
    }
}
