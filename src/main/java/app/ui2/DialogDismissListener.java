/*
 * Cancel listener for a dialog that a suspended caller is waiting on: cancelling stops the job
 * held in the shared reference, dismisses the dialog and resumes the waiting continuation with
 * false.
 */
package app.ui2;

import android.content.DialogInterface;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.Job;

public final class DialogDismissListener implements DialogInterface.OnCancelListener {
    public final Ref.ObjectRef<Job> jobRef;
    public final Continuation<Boolean> continuation;

    public DialogDismissListener(Ref.ObjectRef jobRef, Continuation continuation) {
        this.jobRef = jobRef;
        this.continuation = continuation;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // The reference is read at cancel time, so a job stored in it after construction is still
        // cancelled.
        Job pendingJob = this.jobRef.element;
        if (pendingJob != null) {
            pendingJob.cancel(null);
        }
        dialog.dismiss();
        Boolean result = Boolean.FALSE;
        this.continuation.resumeWith(result);
    }
}
