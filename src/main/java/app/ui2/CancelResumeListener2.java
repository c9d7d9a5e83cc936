/*
 * Bridges a dialog's cancel event into a suspended coroutine: cancelling resumes the waiting
 * continuation with a null string, so the caller gets no text.
 */
package app.ui2;

import android.content.DialogInterface;

import kotlin.coroutines.Continuation;

public final class CancelResumeListener2 implements DialogInterface.OnCancelListener {
    public final Continuation<String> continuation;

    public CancelResumeListener2(Continuation<String> safeContinuation) {
        this.continuation = safeContinuation;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.continuation.resumeWith((Object) null);
    }
}
