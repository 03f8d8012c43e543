// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher), which no registry here serves:
// how long a scheduled job is kept.
package com.firebase.jobdispatcher;

public final class Lifetime {

    /**
     * Kept until it has run. The stand-in keeps jobs in this process only, so none outlives it.
     */
    public static final int FOREVER = 2;

    private Lifetime() {
    }
}
