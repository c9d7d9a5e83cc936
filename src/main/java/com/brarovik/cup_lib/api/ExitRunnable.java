package com.brarovik.cup_lib.api;

import android.os.Process;
import android.util.Log;

/**
 * The body of the "app-exit" thread that ends the app after its screens are finished.
 * Kind 1: AidlActivity could not move its task to the back, so the process exits and the client
 * app that started the AIDL request is in front again. Kind 2: the home screen's exit, which kills
 * the process.
 */
public final class ExitRunnable implements Runnable {
    public final int kind;

    public ExitRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                Log.i("AidlActivity", "app exit");
                System.exit(0);
                break;
            case 2:
                // killProcess ends the process at once, with none of the shutdown hooks that
                // System.exit in kind 1 runs.
                Process.killProcess(Process.myPid());
                break;
            default:
                // Any other kind throws on the exit thread instead of ending the app.
                throw new IllegalArgumentException("unknown exit kind " + kind);
        }
    }
}
