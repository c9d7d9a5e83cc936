/*
 * Dialog OK action that dismisses the dialog and resumes a waiting coroutine with true.
 */
package app.ui2;

import androidx.annotation.NonNull;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.JobKt;

public final class DialogOkListener implements QMUIDialogAction.ActionListener {

    public final Continuation<Boolean> continuation;

    @Override
    public void onClick(@NonNull QMUIDialog dialog, int index) {
        dialog.dismiss();
        // The coroutine is resumed only while its job is still active, so a cancelled waiter is
        // left alone.
        if (JobKt.isActive(this.continuation.getContext())) {
            this.continuation.resumeWith(Boolean.TRUE);
        }
    }

    public DialogOkListener(Continuation<Boolean> continuation) {
        this.continuation = continuation;
    }

}
