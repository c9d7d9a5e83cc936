/*
 * Adapts a QMUI dialog button to a two-argument callback, handing it the builder's edit text and
 * the clicked dialog so one callback can serve buttons and keyboard.
 */
package app.ui2;

import android.widget.EditText;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class EditTextDialogCallback implements QMUIDialogAction.ActionListener {
    public final Function2<EditText, QMUIDialog, Unit> action;
    public final QMUIDialog.EditTextDialogBuilder builder;

    public EditTextDialogCallback(PinDialogCallback pinDialogCallback, QMUIDialog.EditTextDialogBuilder editTextBuilder) {
        this.action = pinDialogCallback;
        this.builder = editTextBuilder;
    }

    @Override
    public final void onClick(QMUIDialog appDialog, int index) {
        // The edit text is read from the builder at click time rather than being stored in this
        // object.
        EditText appCompatEditText = this.builder.getEditText();
        this.action.invoke(appCompatEditText, appDialog);
    }
}
