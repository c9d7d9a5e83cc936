package com.brarovik.tptp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.brarovik.cup_lib.api.CupApi;

import app.nfc.TerminalApp;

/**
 * The application. A declared ParamProvider is created before this and has already booted the
 * terminal core through CupApi.setContext; the call here only boots it when no provider did (the
 * second call is ignored). It then keeps TerminalApp.activity on the activity in front, which NFC
 * reader mode needs, and marks the terminal ready.
 */
public class App extends Application {
    /** Sent after a batch close that needs the app restarted (Transaction, AlarmService). */
    public static final String ACTION_SETTLE = "com.brarovik.tptp.action.SETTLE";

    public static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        CupApi.getInstance().setContext(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                TerminalApp.activity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (TerminalApp.activity == activity) {
                    TerminalApp.activity = null;
                }
            }
        });
        TerminalApp.isReady = true;
    }

    public void sendSettleBroadcast() {
        Log.i("App", "send settle broadcast");
        sendBroadcast(new Intent(ACTION_SETTLE));
    }
}
