package com.brarovik.tptp.ui.views.textinput;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import java.util.regex.Pattern;

import app.validation.InputRule;
import app.validation.TextInputRuleWatcher;

/**
 * A TextInputLayout that checks its text against an InputRule: setRegularly installs the rule's
 * watcher and input type, isInvalid checks the full pattern and shows the rule's error.
 */
public class WizarTextInputLayout extends TextInputLayout {
    private InputRule rule = InputRule.any;

    public WizarTextInputLayout(Context context) {
        super(context);
    }

    public WizarTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WizarTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRegularly(InputRule rule) {
        this.rule = rule;
        EditText editText = getEditText();
        if (editText != null) {
            editText.setInputType(rule.inputType);
            editText.addTextChangedListener(new TextInputRuleWatcher(this, rule));
        }
    }

    public String getText() {
        EditText editText = getEditText();
        return editText == null ? "" : editText.getText().toString();
    }

    public boolean hasError() {
        return getError() != null;
    }

    /** True when the text does not fully match the rule; the rule's error is then shown. */
    public boolean isInvalid() {
        if (Pattern.compile(rule.fullMatchPattern).matcher(getText()).matches()) {
            return false;
        }
        setErrorChangeOfFocus(rule.errorMessageRes == -1 ? null : getContext().getString(rule.errorMessageRes));
        return true;
    }

    /** Shows the error and moves the focus to the field. */
    public void setErrorChangeOfFocus(CharSequence error) {
        setError(error);
        EditText editText = getEditText();
        if (editText != null) {
            editText.requestFocus();
        }
    }

    /** Shows (or, with null, clears) the error without touching the focus. */
    public void setErrorNotChangeOfFocus(CharSequence error) {
        setError(error);
    }
}
