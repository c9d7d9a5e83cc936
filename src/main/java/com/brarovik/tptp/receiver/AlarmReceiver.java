/*
 * Turns an alarm broadcast into a request to start AlarmService with the action
 * "AlarmAutoBatchV2". On API 26 and newer it uses a foreground-service start, and on older
 * versions a plain service start.
 */
package com.brarovik.tptp.receiver;

import androidx.core.content.ContextCompat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.brarovik.tptp.service.AlarmService;

public final class AlarmReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        Log.i("AlarmReceiver", "AlarmReceiver onReceive");
        Intent serviceIntent = new Intent(context, AlarmService.class);
        serviceIntent.setAction("AlarmAutoBatchV2");
        // From API 26 the platform can refuse background starts of ordinary services, so the
        // foreground variant is used here, and the service must then call startForeground
        // promptly.
        if (Build.VERSION.SDK_INT >= 26) {
            if (context == null) return;
            ContextCompat.startForegroundService(context, serviceIntent);
        } else {
            if (context == null) return;
            context.startService(serviceIntent);
        }
    }
}
