package app.ui2;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;

import app.dialog.AppDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Like EditTextDialogCallback, but the dialog is read from the owner's inputDialog at event time
 * instead of being captured when the listener is created.
 */
public final class EditTextEditorActionListener implements TextView.OnEditorActionListener {
    public final Function2<EditText, AppDialog, Unit> action;
    public final AppDialog.EditTextBuilder builder;
    public final BaseFragment<ViewBinding> owner;

    public EditTextEditorActionListener(PinDialogCallback pinDialogCallback, AppDialog.EditTextBuilder editTextBuilder, BaseFragment baseFragment) {
        this.action = pinDialogCallback;
        this.builder = editTextBuilder;
        this.owner = baseFragment;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        AppCompatEditText appCompatEditText = this.builder.editText;
        AppDialog dialog = this.owner.inputDialog;
        this.action.invoke(appCompatEditText, dialog);
        // Always consumes the action, so the default IME behaviour does not run.
        return true;
    }
}
