/*
 * After each plain upload step, a true result asks the task for the next part. A false result ends
 * the task, passing the state and message to the callback.
 */
package com.ixvimex.Rainbow.filecache;

import com.ixvimex.Rainbow.http.TransferListener;

class StepResultListener implements TransferListener {
    final PlainFileStarter starter;

    StepResultListener(PlainFileStarter param) {
        starter = param;
    }

    @Override
    public void onFinished(boolean resultState, String resultMessage) {
        if (resultState) {
            starter.task.uploadNextPart();
            return;
        }
        starter.task.callback.finish(resultState, resultMessage);
    }
}
