package app.ui2;

import android.content.DialogInterface;

import b8.d;
import b8.i_2;

/**
 * When the dialog is cancelled, resumes the waiting coroutine with false.
 */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final d<Boolean> continuation;

    public DialogCancelListener(i_2 pending) {
        this.continuation = pending;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        d<Boolean> continuation = this.continuation;
        // Resumes only if the coroutine context is still active, so a finished or cancelled wait
        // is not resumed again.
        if (androidx.activity.n.z(continuation.getContext())) {
            continuation.resumeWith(Boolean.FALSE);
        }
    }
}
