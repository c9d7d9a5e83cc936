package app.ui2;

import app.dialog.ConfirmDialog;
import app.dialog.MessageDialog;

/**
 * Cancelling the dialog stops the pending job first and then resumes the waiting coroutine with
 * false.
 */
public final class DialogDismissListener implements MessageDialog.DialogCallback {
    public final j8.r_2<r8.w0_2> jobRef;
    public final b8.d<Boolean> continuation;

    public DialogDismissListener(j8.r_2 jobRef, b8.i_2 continuation) {
        this.jobRef = jobRef;
        this.continuation = continuation;
    }

    @Override
    public final void onCancel(ConfirmDialog dialog) {
        // The job reference may still be empty if the dialog is cancelled before the job was
        // assigned.
        r8.w0_2 pendingJob = this.jobRef.i;
        if (pendingJob != null) {
            pendingJob.d(null);
        }
        dialog.dismiss();
        Boolean result = Boolean.FALSE;
        this.continuation.resumeWith(result);
    }
}
