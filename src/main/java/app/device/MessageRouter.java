/*
 * Base class for device message handlers. Loading the class initialises EventReporter once and
 * caches the TerminalApp instance, its terminalConfig and the reporter as shared statics. A
 * subclass lists groups of mutually exclusive message codes in getExclusivePairs. shouldDiscard
 * reports a message as discardable when its handler already has a queued message with any code
 * from the same group.
 */
package app.device;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brarovik.cup_lib.model.Constant;

import java.util.Arrays;

import app.batch.TerminalConfig;
import pay.controller.EventReporter;
import app.nfc.TerminalApp;

public class MessageRouter implements Constant, Runnable {
    public static final TerminalApp config = TerminalApp.instance;
    public static final TerminalConfig statusInfo;
    public static final EventReporter outbox;

    static {
        statusInfo = config.terminalConfig;
        EventReporter.initController();
        outbox = EventReporter.instance;
    }

    public static void reportError(int err) {
        EventReporter.sendMessage(err);
    }

    /**
     * Returns the first code, in argument order, that the handler has queued, or -1 if none is
     * queued.
     */
    public static int seekMessages(Handler handler, int... msgTypes) {
        int pos = -1;
        for (int type : msgTypes) {
            if (!handler.hasMessages(type)) continue;
            pos = type;
            break;
        }
        return pos;
    }

    /**
     * Only Handler.Callback implementations are registered with EventReporter. Anything else just
     * logs the code.
     */
    public void addOutboxHandler(int event) {
        if (this instanceof Handler.Callback) {
            EventReporter.registerHandler((Handler.Callback) this, event);
        } else {
            Log.i("addOutboxHandler", "msgType discarded: " + event);
        }
    }

    public int[][] getExclusivePairs() {
        return null;
    }

    /**
     * Each group must be sorted ascending, because binarySearch is used. Only the first group that
     * contains msg.what is searched, in the message's target handler.
     */
    public int seekPending(Message msg, int[][] pairs) {
        int what = msg.what;
        int i = 0;
        int length = pairs.length;
        while (i < length) {
            int[] cfgVals = pairs[i];
            if (Arrays.binarySearch(cfgVals, what) >= 0) {
                return MessageRouter.seekMessages(msg.getTarget(), cfgVals);
            }
            ++i;
        }
        return -1;
    }

    public int seekPending(Message msg) {
        return seekPending(msg, getExclusivePairs());
    }

    public boolean shouldDiscard(Message msg) {
        int pending = seekPending(msg);
        boolean discard = pending != -1;
        if (discard) {
            String tag = getClass().getSimpleName();
            Log.i(tag, "message discarded: " + msg.what + (pending == msg.what ? "" : " for: " + pending));
        }
        return discard;
    }

    @Override
    public void run() {
    }
}
