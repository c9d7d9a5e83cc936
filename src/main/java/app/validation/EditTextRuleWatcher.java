/*
 * Enforces an InputRule on a plain EditText while the user types. beforeTextChanged saves the old
 * text. onTextChanged undoes any edit that lengthens text matching the rule's inputPattern into
 * text that no longer matches. afterTextChanged schedules the error to clear once the text matches
 * inputPattern.
 */
package app.validation;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import com.brarovik.tptp.App;

import java.util.regex.Pattern;

public final class EditTextRuleWatcher implements TextWatcher {
    public final EditText editText;
    public final InputRule rule;
    public String previousText;
    public String currentText;
    /**
     * True only between a rollback and the nested onTextChanged that its setText fires, so that
     * nested call resets the flag instead of judging the restored text again.
     */
    public boolean reverting;

    public EditTextRuleWatcher(AppCompatEditText editText, InputRule rule) {
        previousText = "";
        currentText = "";
        reverting = false;
        this.editText = editText;
        this.rule = rule;
    }

    public final Runnable clearErrorTask = new Runnable() {
        @Override
        public void run() {
            editText.setError(null);
        }
    };

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        previousText = s.toString();
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {
        currentText = s.toString();
        if (!reverting) {
            // Example with superPass: "12345" plus "a" gives "12345a", which fails inputPattern
            // while the shorter old text passes, so it is rolled back; deletions never are,
            // because of the length test.
            reverting = rule != InputRule.any && (!Pattern.compile(rule.inputPattern).matcher(currentText).matches()) && (Pattern.compile(rule.inputPattern).matcher(previousText).matches()) && previousText.length() < currentText.length();
            if (reverting) {
                // 提示错误并恢复之前的输入
                if (!Pattern.compile(rule.fullMatchPattern).matcher(previousText).matches()) {
                    editText.setError(App.instance.getString(rule.errorMessageRes));
                }
                // setText fires this watcher's callbacks again synchronously, which is why
                // reverting is set before this call.
                editText.setText(previousText);
                editText.setSelection(editText.getText().length());
            } else {
                editText.setError(null);
            }
        } else {
            reverting = false;
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
        final String input = s.toString();
        if (Pattern.compile(rule.inputPattern).matcher(input).matches()) {
            editText.removeCallbacks(clearErrorTask);
            // Removing the pending task first restarts the 1500 ms delay, so the error clears 1.5
            // s after the last matching edit.
            editText.postDelayed(clearErrorTask, 1500L);
        }
    }
}
