/*
 * Wraps a screen refresh on the owning genericRootActivity as a Runnable, so the refresh can be
 * scheduled wherever a Runnable is accepted.
 */
package com.ixvimex.Rainbow;

class ActivityRefreshTask implements Runnable {
    final genericRootActivity activity;

    ActivityRefreshTask(genericRootActivity owner) {
        super();
        this.activity = owner;
    }

    @Override
    public void run() {
        activity.refreshScreen();
    }
}
