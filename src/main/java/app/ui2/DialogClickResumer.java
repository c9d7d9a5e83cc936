/*
 * Dialog click listener that dismisses the dialog and then resumes a waiting coroutine
 * continuation with the clicked button's which value, boxed as an Integer.
 */
package app.ui2;

import android.content.DialogInterface;

public final class DialogClickResumer
        implements DialogInterface.OnClickListener {
    public final kotlin.coroutines.Continuation<Integer> continuation;

    public DialogClickResumer(kotlin.coroutines.Continuation<Integer> continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Integer result = which;
        this.continuation.resumeWith(result);
    }
}
