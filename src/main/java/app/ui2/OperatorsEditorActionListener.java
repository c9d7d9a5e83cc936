/*
 * Turns the keyboard's Done or Enter on an operator dialog's edit text into a confirmation of that
 * dialog through OperatorsFragment.onConfirmed.
 */
package app.ui2;

import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import com.brarovik.tptp.ui.fragment.OperatorsFragment;

public final class OperatorsEditorActionListener implements TextView.OnEditorActionListener {
    public final OperatorsFragment operatorsFragment;
    public final QMUIDialog dialog;

    public OperatorsEditorActionListener(OperatorsFragment operatorsFragment, QMUIDialog appDialog) {
        this.operatorsFragment = operatorsFragment;
        this.dialog = appDialog;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        OperatorsFragment fragment = this.operatorsFragment;
        Log.i("OperatorsFragment", "actionId:" + i);
        boolean handled;
        // Action id 0 is EditorInfo.IME_NULL, sent for a hardware Enter, and 6 is IME_ACTION_DONE;
        // any other id returns false, so the system's default handling still runs.
        if (i != 0 && i != 6) {
            handled = false;
        } else {
            // A hardware Enter arrives as a key-down and then a key-up event; only the key-down acts.
            if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                fragment.onConfirmed(this.dialog);
            }
            // Both the key-down and the key-up are reported as handled, though only the key-down
            // confirms.
            handled = true;
        }
        return handled;
    }
}
