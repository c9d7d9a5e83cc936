/*
 * Timer task that ends a fragment's screen on timeout. Under the fragment's lock it checks
 * timerState and whether the fragment is still the transaction's current view. If so, it runs the
 * wrapped task or ends the transaction.
 */
package app.ui2;

import android.util.Log;
import app.transaction.Transaction;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import java.lang.ref.Reference;
import java.util.TimerTask;

public final class TimeoutTask extends TimerTask {
    public final BaseFragment<?> fragment;
    public final TimerTask wrappedTask;

    public TimeoutTask(BaseFragment<?> fragment, TimerTask task) {
        this.fragment = fragment;
        this.wrappedTask = task;
    }

    @Override
    public final void run() {
        BaseFragment<?> fragment = this.fragment;
        TimerTask timeoutTask = this.wrappedTask;
        // Locking on the fragment lets the timer thread and code that changes timerState see a
        // consistent state.
        synchronized (fragment) {
            // A state of 0 means no timeout should fire. The state is set to -1 and nothing else
            // happens.
            if (fragment.timerState != 0) {
                Reference currentRef = fragment.transaction.getViewRef();
                // Only the fragment that is still the transaction's view may time out
                if (!Intrinsics.areEqual(fragment, currentRef != null ? currentRef.get() : null)) {
                    StringBuilder sb = new StringBuilder("ignore timerTask, transaction.viewUpdata changed. ");
                    sb.append(fragment);
                    sb.append(" != ");
                    Reference viewRef = fragment.transaction.getViewRef();
                    sb.append(viewRef != null ? viewRef.get() : null);
                    Log.w("BaseFragment", sb.toString());
                } else {
                    Log.i("BaseFragment", "timeout");
                    // When a task is wrapped, it runs in place of ending the transaction.
                    if (timeoutTask != null) {
                        timeoutTask.run();
                    } else {
                        Transaction.endTransaction(fragment.transaction);
                    }
                    // A state of 1 records that the timeout has fired.
                    fragment.timerState = 1;
                    Unit unit = Unit.INSTANCE;
                }
            } else {
                fragment.timerState = -1;
            }
        }
    }
}
