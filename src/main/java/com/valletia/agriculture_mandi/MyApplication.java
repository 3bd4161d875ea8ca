/*
 * Loads the native "keys" library when the class loads, keeps the application context in a static
 * field, and runs one shared idle logout timer. A registered listener is told to log out once 15
 * minutes pass without the timer being restarted.
 */
package com.valletia.agriculture_mandi;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class MyApplication extends Application {
    private static Context context;


    static {
        System.loadLibrary("keys");
    }


    private static LogOutTimerUtil.LogOutListener logoutListener = null;
    private static Timer timer;

    public static Context getAppContext() {
        return MyApplication.context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(MyApplication.class.getName(), "MyApplication before");
        MyApplication.context = getApplicationContext();
    }

    public static void registerSessionListener(LogOutTimerUtil.LogOutListener listener) {
        logoutListener = listener;
    }

    /**
     * Drops the listener only while it is still the given one, so a later registration stays.
     */
    public static void unregisterSessionListener(LogOutTimerUtil.LogOutListener listener) {
        if (logoutListener == listener) {
            logoutListener = null;
        }
    }

    public static void resetSession() {
        userSessionStart();
    }

    /**
     * Cancelling the old Timer keeps a single pending countdown; the task runs on the Timer's own
     * thread 15 * 60 * 1000 = 900000 ms after the last start, and does nothing if no listener is
     * registered then.
     */
    public static void userSessionStart() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (logoutListener != null) {
                    logoutListener.doLogout();
                    Log.d("App", "Session Destroyed");
                }
            }
        }, 15 * 60 * 1000); // If No interaction with 15 mins log out of system
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

    }
}
