package app.ui2;

import com.brarovik.tptp.ui.fragment.OperatorsFragment;

import dialog.ConfirmDialog;
import dialog.DialogAction;

public final class ActionDismissListener implements DialogAction.DialogCallback {

    public final int kind;

    public ActionDismissListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(ConfirmDialog confirmDialog) {
        // Both branches only dismiss the dialog; the kind value changes which static field is
        // read, not the result.
        if (this.kind != 0) {
            int i4 = OperatorsFragment.DEFAULT_VALUE;
            confirmDialog.dismiss();
            return;
        }
        int i5 = HomeFragment.zero;
        confirmDialog.dismiss();
    }
}
