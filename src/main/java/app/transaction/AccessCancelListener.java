package app.transaction;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.JobKt;

/**
 * The cancel button of BaseFragment.checkAccess: closes the dialog and answers false while the
 * caller still waits.
 */
public final class AccessCancelListener implements QMUIDialogAction.ActionListener {
    public final Continuation<Boolean> continuation;

    public AccessCancelListener(Continuation<Boolean> continuation) {
        this.continuation = continuation;
    }

    @Override
    public void onClick(QMUIDialog dialog, int index) {
        dialog.dismiss();
        // The dialog closes either way, but a caller whose job is no longer active is not resumed.
        if (JobKt.isActive(continuation.getContext())) {
            continuation.resumeWith(Boolean.FALSE);
        }
    }
}
