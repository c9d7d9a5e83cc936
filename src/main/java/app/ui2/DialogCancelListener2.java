/*
 * Resumes a waiting coroutine with null when its dialog is cancelled, so the awaiting code gets
 * null instead of a pair of integers.
 */
package app.ui2;

import android.content.DialogInterface;

import kotlin.Pair;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;

public final class DialogCancelListener2 implements DialogInterface.OnCancelListener {
    public final Continuation<Pair<Integer, Integer>> continuation;

    public DialogCancelListener2(SafeContinuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // A SafeContinuation throws IllegalStateException if it is resumed twice.
        this.continuation.resumeWith(null);
    }
}
