/*
 * Runs a confirm action from a field's keyboard editor action, for any action id, and consumes
 * every editor action it receives.
 */
package app.ui2;

import android.view.KeyEvent;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ConfirmEditorActionListener implements TextView.OnEditorActionListener {
    public final Function0<Unit> onConfirm;

    public ConfirmEditorActionListener(ModifyPasswordFragment.PasswordConfirmAction passwordConfirmAction) {
        this.onConfirm = passwordConfirmAction;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        Function0<Unit> action = this.onConfirm;
        // A null event means the soft keyboard sent the action; a hardware key sends down then up,
        // and only the down runs the action.
        if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            action.invoke();
        }
        return true;
    }
}
