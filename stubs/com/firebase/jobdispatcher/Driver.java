// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher), which no registry here serves:
// what runs the jobs a FirebaseJobDispatcher is given.
package com.firebase.jobdispatcher;

public interface Driver {

    /**
     * Returns FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS or an error code.
     */
    int schedule(Job job);
}
