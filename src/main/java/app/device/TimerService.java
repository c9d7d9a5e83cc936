/*
 * Starts a daemon java.util.Timer that runs a HeartbeatTask at once and then every 1000 ms; its
 * message handler only logs each message.
 */
package app.device;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Timer;

public final class TimerService extends HandlerBase implements Handler.Callback {

    public TimerService() {
        Timer timer = new Timer(true);
        HeartbeatTask task = new HeartbeatTask();
        timer.schedule(task, 0L, 1000L);
    }

    @Override
    public final boolean handleMessage(Message msg) {
        Log.d("p", "Received message: " + msg);
        switch (msg.what) {
        }
        return true;
    }
}
