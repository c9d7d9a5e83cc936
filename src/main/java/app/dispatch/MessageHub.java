/*
 * Lazily created singleton whose constructor registers a Handler callback on the main looper. The
 * callback accepts only messages whose what is 0 and checks, under the shared lock, that each one
 * carries a non-null payload object. flush takes and releases that same lock, so it waits while a
 * callback holds it.
 */
package app.dispatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class MessageHub {
    /**
     * Filled on the first getInstance call and reused afterwards.
     */
    public static MessageHub instance;
    /**
     * Shared by the handler callback and flush; each holds it only for its own short block.
     */
    public final Object lock = new Object();

    public MessageHub() {
        Looper mainLooper = Looper.getMainLooper();
        new Handler(mainLooper, message -> {
            // Returning false lets the Handler's own handleMessage deal with every other code.
            if (message.what != 0) {
                return false;
            }
            synchronized (lock) {
                PendingItem item = (PendingItem) message.obj;
                // A message without a payload is rejected
                if (item == null) {
                    throw new NullPointerException();
                }
            }
            return true;
        });
    }

    public static MessageHub getInstance() {
        if (instance == null) {
            instance = new MessageHub();
        }
        return instance;
    }

    public final void flush() {
        synchronized (lock) {
            // Empty body
        }
    }

    public static final class PendingItem {
    }
}
