/*
 * Links a dialog cancel to a suspended coroutine: cancelling the dialog resumes the waiting
 * continuation with false, but only while its context is still active.
 */
package app.ui2;

import android.content.DialogInterface;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.JobKt;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final Continuation<Boolean> continuation;

    public DialogCancelListener(Continuation<Boolean> pending) {
        this.continuation = pending;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        Continuation<Boolean> continuation = this.continuation;
        if (JobKt.isActive(continuation.getContext())) {
            continuation.resumeWith(Boolean.FALSE);
        }
    }
}
