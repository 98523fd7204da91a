package com.ixvimex.Rainbow.HandleFiles.Search;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ixvimex.Rainbow.HandleFiles.Search.query.SearchRunner;
import com.ixvimex.Rainbow.myApp;

/**
 * Runs one background index rebuild at a time, using a flag kept in shared preferences.
 */
public class SearchService extends IntentService {

    /**
     * Used both as the worker thread name and as the preference key for the running flag.
     */
    public static String runningKey = "searchserviceisRunning";

    /**
     * True while a run is active in this process. A stored flag without it is left over from a
     * process that ended mid-run.
     */
    private static volatile boolean runActive = false;

    public SearchService() {
        super(runningKey);
    }

    /**
     * If the flag is already set by a run of this process, the intent is ignored, so repeated
     * intents never start a second runner.
     */
    private void runSearchOnce() {
        SharedPreferences shared = myApp.getAppContext().getSharedPreferences("rainbowDetails", Context.MODE_PRIVATE);
        boolean isRunning = shared.getBoolean(runningKey, false);
        if (!runActive || !isRunning) {
            runActive = true;
            SharedPreferences.Editor editor = shared.edit();
            editor.putBoolean(runningKey, true);
            // commit() writes synchronously, so the flag is stored before the runner starts.
            editor.commit();
            SearchRunner runner = new SearchRunner();
            runner.listener = new ServiceDoneListener(this);
            try {
                runner.start();
            } catch (RuntimeException | Error e) {
                // a walk that fails ends the run, so a later start indexes again
                clearRunningFlag();
                throw e;
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        runSearchOnce();
    }

    /**
     * Called by ServiceDoneListener once the runner reports back.
     */
    final void clearRunningFlag() {
        SharedPreferences shared = myApp.getAppContext().getSharedPreferences("rainbowDetails", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean(runningKey, false);
        editor.commit();
        runActive = false;
    }
}
