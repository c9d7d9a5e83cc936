/*
 * When a dialog is dismissed, resumes the waiting coroutine with the boolean currently held in the
 * shared BooleanRef. Whatever code writes that ref before dismissal decides the result.
 */
package app.ui2;

import android.content.DialogInterface;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;
import kotlin.jvm.internal.Ref;

public final class DismissContinuationListener implements DialogInterface.OnDismissListener {

    public final Continuation<Boolean> continuation;

    public final Ref.BooleanRef resultHolder;

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The holder is read at dismiss time, not at construction, so any write made before
        // dismissal is seen.
        Boolean result = this.resultHolder.element;
        this.continuation.resumeWith(result);
    }

    public DismissContinuationListener(SafeContinuation<Boolean> continuation, Ref.BooleanRef resultHolder) {
        this.continuation = continuation;
        this.resultHolder = resultHolder;
    }

}
