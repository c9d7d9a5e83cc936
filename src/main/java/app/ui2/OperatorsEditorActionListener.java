package app.ui2;

import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import app.dialog.AppDialog;

import com.brarovik.tptp.ui.fragment.OperatorsFragment;

public final class OperatorsEditorActionListener implements TextView.OnEditorActionListener {
    public final OperatorsFragment operatorsFragment;
    public final AppDialog dialog;

    public OperatorsEditorActionListener(OperatorsFragment operatorsFragment, AppDialog appDialog) {
        this.operatorsFragment = operatorsFragment;
        this.dialog = appDialog;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        OperatorsFragment fragment = this.operatorsFragment;
        Log.i("OperatorsFragment", "actionId:" + i);
        boolean handled;
        // Only action id 0 (unspecified, as sent for a hardware Enter) and 6 (IME_ACTION_DONE)
        // confirm the dialog. Other ids are left to the default handling.
        if (i != 0 && i != 6) {
            handled = false;
        } else {
            fragment.confirmDialog(this.dialog);
            handled = true;
        }
        return handled;
    }
}
