package app.ui2;

import androidx.annotation.NonNull;

import app.dialog.ConfirmDialog;
import app.dialog.DialogBuilder.DialogCallback;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;

public final class DialogOkListener implements DialogCallback {

    public final Continuation<Boolean> continuation;

    @Override
    public void onButtonClick(@NonNull ConfirmDialog dialog) {
        dialog.dismiss();
        // Resumes only when the check on the continuation's context passes. Otherwise the waiting
        // caller is never resumed with true.
        if (androidx.activity.n.z(this.continuation.getContext())) {
            this.continuation.resumeWith(Boolean.TRUE);
        }
    }

    public DialogOkListener(SafeContinuation<Boolean> continuation) {
        this.continuation = continuation;
    }

}
