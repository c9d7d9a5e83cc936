/*
 * Connects a dialog's cancel event to a suspended Kotlin coroutine, so that cancelling the dialog
 * wakes the caller waiting on the held continuation.
 */
package app.ui2;

import android.content.DialogInterface;

import kotlin.coroutines.Continuation;

public final class CancelResumeListener<T> implements DialogInterface.OnCancelListener {
    public final Continuation<T> continuation;

    public CancelResumeListener(Continuation<T> continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Resumes with null, not a result.
        this.continuation.resumeWith(null);
    }
}
