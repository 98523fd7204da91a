/*
 * A Runnable that triggers the static myApp.runInitTask when it runs.
 */
package com.ixvimex.Rainbow;

class AppInitTask implements Runnable {
    final myApp app;AppInitTask(myApp owner){super(); this.app = owner;}

    @Override
    public void run() {
        myApp.runInitTask();
    }
}
