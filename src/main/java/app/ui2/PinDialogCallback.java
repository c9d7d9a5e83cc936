package app.ui2;

import android.content.Context;
import android.widget.EditText;

import java.util.regex.Pattern;

import app.core.EmptyResult;
import app.dialog.BaseDialog;
import app.dialog.ConfirmDialog;
import app.functions.TwoArgFunction;
import app.validation.InputRule;
import app.resume.Resumable;
import app.resume.SafeResumable;
import app.runtime.Checks;
import app.runtime.LambdaBase;
import app.view.LayoutBinding;

/**
 * Dialog confirm handler: if the input fully matches the rule's pattern, it closes the dialog and
 * resumes with the text; if not, it shows the rule's error on the field.
 */
public final class PinDialogCallback extends LambdaBase implements TwoArgFunction {
    public final Resumable<String> onResult;
    public final InputRule config;
    public final BaseFragment<LayoutBinding> continuation;

    public PinDialogCallback(InputRule config, SafeResumable callback, BaseFragment continuation2) {
        super(2);
        this.config = config;
        this.onResult = callback;
        this.continuation = continuation2;
    }

    @Override
    public final Object invoke(Object editText, Object confirmDialog) {
        EditText editText2 = (EditText) editText;
        BaseDialog confirmDialog2 = (ConfirmDialog) confirmDialog;
        Checks.checkParameter("editText", editText2);
        Checks.checkParameter("dialog", confirmDialog2);
        // matches() needs the whole text to fit the pattern, not just part of it.
        if (Pattern.compile(this.config.fullMatchPattern).matcher(editText2.getText()).matches()) {
            // The dialog is closed before resuming, so the resumed code never sees it open.
            confirmDialog2.dismiss();
            final String text = editText2.getText().toString();
            final String value = text != null ? text : "";
            this.onResult.resumeWith(value);
        } else {
            final Context activity = this.continuation.getActivity();
            // If the fragment is no longer attached, the error is cleared rather than set.
            editText2.setError(activity != null ? activity.getString(this.config.errorMessageRes) : null);
        }
        return EmptyResult.INSTANCE;
    }
}
