/*
 * Handles its broadcast only by logging the arrival under the tag "TPTP". It starts nothing and
 * reads nothing from the intent.
 */
package com.brarovik.tptp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class BootCompletedReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		Log.i("TPTP", "BootCompletedReceiver onReceive");
	}
}
