package app.ui2;

public final class DialogDismissCallback implements w5.n.a_2 {
    public final b8.d<String> continuation;

    public DialogDismissCallback(b8.i_2 safeContinuation) {
        this.continuation = safeContinuation;
    }

    @Override
    public final void a(w5.i_2 dialog) {
        dialog.dismiss();
        // The dialog is closed before the waiting coroutine resumes, with a null result.
        continuation.resumeWith(null);
    }
}
