package app.ui2;

import android.content.DialogInterface;

import kotlin.coroutines.Continuation;

/**
 * Resumes the waiting continuation when the dialog is cancelled.
 */
public final class CancelResumeListener implements DialogInterface.OnCancelListener {
    public final Continuation<Integer> continuation;

    public CancelResumeListener(Continuation<Integer> continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Resumes with null, not an Integer result.
        this.continuation.resumeWith(null);
    }
}
