package app.flags;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.nfc.TerminalApp;

/**
 * Shows the outcome of a printed transaction (accepted, rejected, cancelled) to the operator as a
 * short toast; callable from any thread.
 */
public final class ResultNotice {

    public static void show(final String text) {
        // Before the application context is set, the text is dropped.
        if (TerminalApp.appContext == null) {
            return;
        }
        // Toasts must be shown on the main thread, so the call is posted there.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TerminalApp.appContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
