/*
 * Applies the same rollback rules as EditTextRuleWatcher to the EditText inside a
 * WizarTextInputLayout, setting and clearing errors through the layout's own setters.
 */
package app.validation;

import android.text.Editable;
import android.text.TextWatcher;

import com.brarovik.tptp.App;
import com.brarovik.tptp.ui.views.textinput.WizarTextInputLayout;

import java.util.regex.Pattern;

public final class TextInputRuleWatcher implements TextWatcher {
    public final WizarTextInputLayout inputLayout;
    /**
     * Not final, so the rule can be replaced after construction; each callback reads whichever
     * rule is current.
     */
    public InputRule rule;
    public String previousText = "";
    public String currentText = "";
    public boolean reverting = false;

    public TextInputRuleWatcher(WizarTextInputLayout editText, InputRule rule) {
        this.inputLayout = editText;
        this.rule = rule;
    }

    public final Runnable clearErrorTask = new Runnable() {
        @Override
        public void run() {
            inputLayout.setErrorNotChangeOfFocus(null);
        }
    };

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousText = s.toString();
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        currentText = s.toString();
        if (!reverting) {
            // Example with superPass: "12345" plus "a" is rolled back because "12345a" fails
            // inputPattern while the shorter "12345" passes; deletions never are.
            reverting = rule != InputRule.any && (!Pattern.compile(rule.inputPattern).matcher(currentText).matches()) && (Pattern.compile(rule.inputPattern).matcher(previousText).matches()) && previousText.length() < currentText.length();
            if (reverting) {
                // Cancels a pending clear so that a timer from an earlier edit cannot wipe the
                // error set just below.
                inputLayout.removeCallbacks(clearErrorTask);
                // 提示错误并恢复之前的输入
                if (!Pattern.compile(rule.fullMatchPattern).matcher(previousText).matches()) {
                    inputLayout.setErrorChangeOfFocus(App.instance.getString(rule.errorMessageRes));
                }
                // setText re-enters this watcher synchronously; with reverting true, the nested
                // onTextChanged only resets the flag.
                inputLayout.getEditText().setText(previousText);
                inputLayout.getEditText().setSelection(inputLayout.getEditText().getText().length());
            } else {
                inputLayout.setErrorNotChangeOfFocus(null);
            }
        } else {
            reverting = false;
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
        final String input = s.toString();
        if (Pattern.compile(rule.inputPattern).matcher(input).matches()) {
            inputLayout.removeCallbacks(clearErrorTask);
            // Restarted on every matching edit, so the error clears 1.5 s after the last one.
            inputLayout.postDelayed(clearErrorTask, 1500L);
        }
    }
}
