/*
 * Wraps an abstract run() in Runnables that check a cancel flag before delegating, so a posted
 * task can be disarmed without removing it from the queue. The once wrapper also sets that flag on
 * its first run, so it executes at most once, while the guarded wrapper runs each time until
 * cancel() is called.
 */
package de.telvador.presentation.ui.photopicker.swipeselection;

public abstract class CancellableRunnable {
    private boolean isCanceled = false;
    private Runnable runnable;

    public void cancel() {
        isCanceled = true;
    }

    public boolean getIsCanceled() {
        return isCanceled;
    }

    public abstract void run();

    /**
     * Returns one cached wrapper that is shared with toRunnable, so the first of the two calls
     * fixes which wrapper kind every later call gets, and callers can remove a posted wrapper by
     * identity.
     */
    public Runnable toOnceRunnable() {
        if (runnable == null) {
            runnable = new OnceRunnable();
        }

        return runnable;
    }

    public Runnable toRunnable() {
        if (runnable == null) {
            runnable = new GuardedRunnable();
        }

        return runnable;
    }

    class OnceRunnable implements Runnable {
        @Override
        public void run() {
            if (!isCanceled) {
                isCanceled = true;
                CancellableRunnable.this.run();
            }
        }
    }

    class GuardedRunnable implements Runnable {
        @Override
        public void run() {
            if (!isCanceled) {
                CancellableRunnable.this.run();
            }
        }
    }
}
