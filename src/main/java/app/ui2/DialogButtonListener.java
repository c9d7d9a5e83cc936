/*
 * Dialog action listener whose index picks the behaviour. Index 0 treats the owner as a
 * HomeFragment, dismisses the dialog and exits the app. Any other index passes the dialog to an
 * OperatorsFragment owner's onConfirmed.
 */
package app.ui2;

import androidx.annotation.NonNull;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.brarovik.tptp.ui.fragment.OperatorsFragment;

public final class DialogButtonListener implements QMUIDialogAction.ActionListener {

    public final int index;

    public final BaseFragment owner;

    @Override
    public void onClick(@NonNull QMUIDialog dialog, int actionIndex) {
        // The owner's real type must match the index, or the cast throws ClassCastException.
        switch (this.index) {
            case 0 -> {
                HomeFragment owner = (HomeFragment) this.owner;
                dialog.dismiss();
                owner.exitApp();
            }
            default -> ((OperatorsFragment) owner).onConfirmed(dialog);
        }
    }

    public DialogButtonListener(BaseFragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

}
