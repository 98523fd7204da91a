package com.ixvimex.Rainbow;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**
 * The Application. Its state is static, as every caller reaches it through the class.
 */
public class myApp extends Application {

    private static Context appContext;
    private static genericRootActivity rActivity;
    public static FragmentActivity S;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new AppInitTask(this));
    }

    /** The start-up work, run once the main thread is free. */
    static void runInitTask() {
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static genericRootActivity getrActivity() {
        return rActivity;
    }

    public static void setrActivity(genericRootActivity activity) {
        rActivity = activity;
        S = activity;
    }

    /** Shows a message on the main thread; services and callbacks call it from any thread. */
    public static void showMessage(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
