/*
 * A WorkManager worker whose only work is to log a line and report success, so every scheduled run
 * completes at once without uploading anything.
 */
package com.brarovik.tptp.schedule;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public final class AutoUploadLogWorker extends Worker {

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        Log.i("AutoUploadLogWorker", "doWork!!!!!!!!!!!!!!!!");
        return new ListenableWorker.Result.Success();
    }

    public AutoUploadLogWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }
}
