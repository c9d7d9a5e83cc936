package app.ui2;

import android.content.DialogInterface;

import b8.Continuation;
import b8.i_2;

/**
 * Resumes the waiting continuation when the dialog is cancelled.
 */
public final class CancelResumeListener implements DialogInterface.OnCancelListener {
    public final Continuation<Integer> continuation;

    public CancelResumeListener(i_2 continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Resumes with null, not an Integer result.
        this.continuation.resumeWith(null);
    }
}
