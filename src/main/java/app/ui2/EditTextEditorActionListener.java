/*
 * Lets the keyboard's editor action on a dialog's edit text run the same callback as the dialog
 * button, passing the builder's edit text and the owner fragment's input dialog.
 */
package app.ui2;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class EditTextEditorActionListener implements TextView.OnEditorActionListener {
    public final Function2<EditText, QMUIDialog, Unit> action;
    public final QMUIDialog.EditTextDialogBuilder builder;
    public final BaseFragment<?> owner;

    public EditTextEditorActionListener(PinDialogCallback pinDialogCallback, QMUIDialog.EditTextDialogBuilder editTextBuilder, BaseFragment<?> baseFragment) {
        this.action = pinDialogCallback;
        this.builder = editTextBuilder;
        this.owner = baseFragment;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        EditText appCompatEditText = this.builder.getEditText();
        // An editor callback has no dialog argument, so the dialog is taken from the owning
        // fragment.
        QMUIDialog dialog = this.owner.getInputDialog();
        // No action id or key event check is made, so every editor callback invokes the action and
        // is reported as consumed.
        this.action.invoke(appCompatEditText, dialog);
        return true;
    }
}
