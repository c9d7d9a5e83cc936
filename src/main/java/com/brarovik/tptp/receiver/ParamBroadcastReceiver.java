/*
 * Applies a parameter file announced by broadcast. A "notification" extra of the form
 * "param:<name>" selects a file from a content provider, and ParamUpdater reads it. The outcome is
 * written back to the same URI as a "readed" flag plus an error log. The auto-batch settings are
 * sampled before the update and compared after it, so auto work is rescheduled only when they
 * change. Afterwards MainActivity may be brought forward when nothing is in progress.
 */
package com.brarovik.tptp.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;

import app.autowork.AutoWorkUtil;
import app.batch.ParamUpdater;
import app.nfc.TerminalApp;
import app.transaction.Transaction;

import com.brarovik.cup_lib.api.SetSingleParam;
import com.brarovik.tptp.service.GlobalAidlService;
import com.brarovik.tptp.ui.AidlActivity;
import com.brarovik.tptp.ui.MainActivity;

import java.io.InputStream;

public class ParamBroadcastReceiver extends BroadcastReceiver {
    public TerminalApp config;

    @Override
    final public void onReceive(Context context, Intent intent) {
        // This reads the shared TerminalApp singleton on every broadcast, so a null instance fails
        // later, at the config lookup.
        config = TerminalApp.instance;
        String msg = intent.getStringExtra("notification");
        Log.i("ParamBroadcastReceiver", "notification:" + msg);
        if (msg != null && msg.startsWith("param:")) {
            // substring(6) drops the six-character "param:" prefix, so "param:cfg.xml" maps to
            // ".../file/cfg.xml".
            Uri uri = Uri.parse("content://com.brarovik.wizarviewagent.paramfilesprovider/file/" + msg.substring(6));
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            try {
                // These are captured before the update so that the check below can tell whether
                // the switch or the time actually changed.
                boolean beforeEnableAutoRun = SetSingleParam.isEnableAutoBatch();
                String beforeRunTime = SetSingleParam.getAutoBatchTime();
                InputStream in = resolver.openInputStream(uri);
                Pair<Integer, String> pair = ParamUpdater.getInstance().updateFromStream(in);
                int result = pair.first;
                String log = pair.second;
                Log.i("ParamBroadcastReceiver", "updataParam:" + result + "," + log);
                // A negative first value from the updater marks failure, and its second value is
                // reported back as the error log.
                if (result < 0) {
                    values.put("readed", false);
                    values.put("errlog", log);
                } else {
                    values.put("readed", true);
                }

                //更新自动批结任务
                if (SetSingleParam.isEnableAutoBatch() != beforeEnableAutoRun || !SetSingleParam.getAutoBatchTime().equals(beforeRunTime)) {
                    AutoWorkUtil.INSTANCE.setAutoRunOpen(context);
                }

                Transaction trans = Transaction.Companion.get();
                // MainActivity is launched only when no transaction is executing, no last card is
                // pending, AidlActivity is not in front, and either the app is hidden or no AIDL
                // client is bound; the config value at index 69 must also equal 1.
                if (!trans.transExecuting && !trans.lastCardPending && !AidlActivity.foreground) {
                    if (!MainActivity.Companion.isAppVisible() || !GlobalAidlService.Companion.getAidlBound()) {
                        if (config.terminalConfig.intValues[69] == 1) {
                            Intent myIntent = new Intent(context, MainActivity.class);
                            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            myIntent.putExtra("caller", "RemoteParamReceiver");
                            context.startActivity(myIntent);
                        }
                    }
                }

            } catch (Exception e) {
                values.put("readed", false);
                values.put("errlog", e.getMessage());
                e.printStackTrace();
            }
            // The result is written back even after an exception; a null insert result is only
            // logged.
            if (resolver.insert(uri, values) == null) {
                Log.e("ParamBroadcastReceiver", "param happen error , you need check log for modify this question!");
            }
        }
    }

}
