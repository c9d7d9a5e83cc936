package app.ui2;

import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import app.dialog.AppDialog;
import app.dialog.DialogAction;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Forwards a dialog button click to the action, passing the builder's edit text and the clicked
 * dialog.
 */
public final class EditTextDialogCallback implements DialogAction.ActionListener {
    public final Function2<EditText, AppDialog, Unit> action;
    public final AppDialog.EditTextBuilder builder;

    public EditTextDialogCallback(PinDialogCallback pinDialogCallback, AppDialog.EditTextBuilder editTextBuilder) {
        this.action = pinDialogCallback;
        this.builder = editTextBuilder;
    }

    @Override
    public final void onClick(AppDialog appDialog) {
        AppCompatEditText appCompatEditText = this.builder.editText;
        this.action.invoke(appCompatEditText, appDialog);
    }
}
