/*
 * Tracks the mounted storage path in TerminalApp.cachedText. A mount broadcast stores the encoded
 * path of the intent's data URI, an unmount resets it to an empty string, and any other action
 * leaves it as it is.
 */
package com.brarovik.cup_lib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import app.nfc.TerminalApp;

public class UsbStateReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        final String act = intent.getAction();
        Log.i("UsbStateReceiver", "act:" + act);
        // isEmpty also covers a null action, so both return before any comparison.
        if (TextUtils.isEmpty(act)) {
            return;
        }

        if (act.equals(Intent.ACTION_MEDIA_MOUNTED)) {
            TerminalApp.cachedText = intent.getData().getEncodedPath();
            Log.i("UsbStateReceiver", "path:" + TerminalApp.cachedText);

        } else if (act.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
            TerminalApp.cachedText = "";
        }
    }
}
