/*
 * Lets the user change a password by typing the old password and the new one twice, with all three
 * fields checked against one InputRule. PasswordConfirmAction runs from the OK button or from the
 * confirm field's keyboard action. It compares the old entry with expectedPassword, then the two
 * new entries, and only when both match passes the new value to the listener and leaves the
 * screen. Each mismatch shows a short message and keeps the screen open.
 */
package app.ui2;

import android.widget.TextView;

import app.binding.ModifyPasswordBinding;
import app.validation.InputRule;

import com.brarovik.paywizard.demo.R;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ModifyPasswordFragment extends BaseFragment<ModifyPasswordBinding> {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Compared with the typed old password through Objects.equals, so a null here matches only a
     * null text.
     */
    public final String expectedPassword;
    /**
     * Receives the confirmed new password before the success message is shown and the screen is
     * popped.
     */
    public final PasswordChangeListener listener;
    public final int titleResId;
    public final InputRule validationRule;

    public interface PasswordChangeListener {
        void onPasswordChanged(String str);
    }

    /**
     * i is the title string resource, str the current password, inputRule the rule for all three
     * fields, and passwordSaveCallback the listener that gets the new password.
     */
    public ModifyPasswordFragment(int i, String str, InputRule inputRule, PasswordSaveCallback passwordSaveCallback) {
        super(ModifyPasswordBinding.class);
        this.titleResId = i;
        this.expectedPassword = str;
        this.validationRule = inputRule;
        this.listener = passwordSaveCallback;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.act_modify_password;
    }

    @Override
    public final void onFirstViewCreated() {
        getTopBar().setTitle(this.titleResId);
        getTopBar().addLeftImageButton(R.drawable.icon_arrow_back, R.id.topbar_left_button).setOnClickListener(new app.ui.ClickHandler(19, this));
        ((ModifyPasswordBinding) binding).originalPasswordLayout.setHint("input old password");
        ((ModifyPasswordBinding) binding).newPasswordLayout.setHint("input new password");
        ((ModifyPasswordBinding) binding).confirmLayout.setHint("input new password again");
        ((ModifyPasswordBinding) binding).originalPasswordLayout.setRegularly(this.validationRule);
        ((ModifyPasswordBinding) binding).newPasswordLayout.setRegularly(this.validationRule);
        ((ModifyPasswordBinding) binding).confirmLayout.setRegularly(this.validationRule);
        QMUIKeyboardHelper.showKeyboard(((ModifyPasswordBinding) binding).originalPasswordLayout.getEditText(), false);
        PasswordConfirmAction confirmAction = new PasswordConfirmAction();
        TextView editText = ((ModifyPasswordBinding) binding).confirmLayout.getEditText();
        // The keyboard shortcut is attached only when the confirm field has an edit text; the OK
        // button is wired either way.
        if (editText != null) {
            editText.setOnEditorActionListener(new ConfirmEditorActionListener(confirmAction));
        }
        ((ModifyPasswordBinding) binding).okButton.setOnClickListener(new ClickHandler(14, confirmAction));
    }

    // Checks the old password and that both new entries match before saving.
    final class PasswordConfirmAction extends Lambda<Unit> implements Function0<Unit> {
        public PasswordConfirmAction() {
            super(0);
        }

        @Override
        public final Unit invoke() {
            ModifyPasswordFragment fragment = ModifyPasswordFragment.this;
            // A validation error in any field ends the check silently, with no message shown.
            if (!((ModifyPasswordBinding) fragment.binding).originalPasswordLayout.hasError()) {
                if (!((ModifyPasswordBinding) fragment.binding).newPasswordLayout.hasError()) {
                    if (!((ModifyPasswordBinding) fragment.binding).confirmLayout.hasError()) {
                        String message;
                        // Example: with expected "1234" and old field "1235", "error password" is
                        // shown and the new entries are never compared.
                        if (!Objects.equals(((ModifyPasswordBinding) fragment.binding).originalPasswordLayout.getText(), fragment.expectedPassword)) {
                            message = "error password";
                            PaymentService.PaymentServiceDefaults.showDefaults(fragment, message, 3, 1000L, false, 8);
                        } else {
                            String text = ((ModifyPasswordBinding) fragment.binding).newPasswordLayout.getText();
                            // The new and confirm entries must be equal; the value saved is then
                            // read from the confirm field, which at this point holds the same
                            // text.
                            if (Objects.equals(text, ((ModifyPasswordBinding) fragment.binding).confirmLayout.getText())) {
                                String newPassword = ((ModifyPasswordBinding) fragment.binding).confirmLayout.getText();
                                fragment.listener.onPasswordChanged(newPassword);
                                PaymentService.PaymentServiceDefaults.showDefaults(ModifyPasswordFragment.this, "password updated", 2, 1000L, false, 8);
                                QMUIKeyboardHelper.hideKeyboard(((ModifyPasswordBinding) fragment.binding).confirmLayout);
                                // The screen is popped only after the listener has received the
                                // new password.
                                fragment.popBackStack();
                            } else {
                                message = "new password mismatch";
                                PaymentService.PaymentServiceDefaults.showDefaults(fragment, message, 3, 1000L, false, 8);
                            }
                        }
                    }
                }
            }
            return Unit.INSTANCE;
        }
    }
}
