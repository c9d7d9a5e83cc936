/*
 * Dialog action handler that dismisses the dialog it belongs to when clicked; the stored kind is
 * checked, but both branches just dismiss.
 */
package app.ui2;


import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

public final class ActionDismissListener implements QMUIDialogAction.ActionListener {

    public final int kind;

    public ActionDismissListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(QMUIDialog confirmDialog, int index) {
        if (this.kind != 0) {
            confirmDialog.dismiss();
            return;
        }
        confirmDialog.dismiss();
    }
}
