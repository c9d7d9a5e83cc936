/*
 * Checks the text of a QMUI input dialog against an InputRule. When the text fully matches the
 * rule's pattern, the dialog is dismissed and the waiting coroutine resumes with that text.
 * Otherwise the field shows the rule's error message and the dialog stays open for another try.
 */
package app.ui2;

import android.content.Context;
import android.widget.EditText;

import java.util.regex.Pattern;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import app.validation.InputRule;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PinDialogCallback extends Lambda<Unit> implements Function2<EditText, QMUIDialog, Unit> {
    public final Continuation<String> onResult;
    public final InputRule config;
    public final BaseFragment<?> fragment;

    public PinDialogCallback(InputRule config, Continuation<String> onResult, BaseFragment<?> fragment) {
        super(2);
        this.config = config;
        this.onResult = onResult;
        this.fragment = fragment;
    }

    @Override
    public final Unit invoke(EditText editText, QMUIDialog dialog) {
        Intrinsics.checkNotNullParameter(editText, "editText");
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        // matches() requires the whole text to fit the pattern, so a pattern of four digits
        // rejects "12345".
        if (Pattern.compile(this.config.fullMatchPattern).matcher(editText.getText()).matches()) {
            dialog.dismiss();
            final String text = editText.getText().toString();
            final String value = text != null ? text : "";
            // Resuming is what returns the text to the suspended caller, so it must happen exactly
            // once per dialog.
            this.onResult.resumeWith(value);
        } else {
            final Context activity = this.fragment.getActivity();
            // When no activity is attached, the error passed is null, which clears any shown error
            // instead of showing one.
            editText.setError(activity != null ? activity.getString(this.config.errorMessageRes) : null);
        }
        return Unit.INSTANCE;
    }
}
