/*
 * Dialog button listener for a coroutine waiting on a QMUI dialog: any click dismisses the dialog
 * and then resumes the stored continuation with a null result.
 */
package app.ui2;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import kotlin.coroutines.Continuation;

public final class DialogDismissCallback implements QMUIDialogAction.ActionListener {
    public final Continuation<String> continuation;

    public DialogDismissCallback(Continuation<String> safeContinuation) {
        this.continuation = safeContinuation;
    }

    @Override
    public final void onClick(QMUIDialog dialog, int index) {
        dialog.dismiss();
        continuation.resumeWith(null);
    }
}
