/*
 * Password screen that opens the admin settings menu. onFirstViewCreated wires the top bar back
 * button, the Cancel and Confirm buttons and the field's editor action. The editor action ends in
 * validatePassword, which compares the typed text with a value from the terminal configuration. A
 * mismatch sets an error on the field; a match replaces this fragment with a SettingsMenuFragment
 * titled with the admin menu string.
 */
package app.ui2;

import android.util.Log;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.binding.LogonBinding;
import app.arch.AppFragment;
import app.fragment.FragmentBackStackHelper;
import app.nfc.TerminalApp;
import com.brarovik.paywizard.demo.R;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import kotlin.jvm.internal.Intrinsics;

public final class LogonFragment extends BaseFragment<LogonBinding> {
    public static final int NO_ACTION = 0;

    @Override
    public final void onBackPressed() {
        // After the base back handling, hides the soft keyboard for the password field.
        super.onBackPressed();
        LogonBinding viewBinding = binding;
        Intrinsics.checkNotNull(viewBinding);
        QMUIKeyboardHelper.hideKeyboard(viewBinding.tvLayout);
    }

    public LogonFragment() {
        super(LogonBinding.class);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.logon;
    }

    @Override
    public void onFirstViewCreated() {
        // Only the timer switch is chosen here; the other timer arguments keep their defaults.
        configureTimer(false, null, 60_000L);
        getTopBar().setTitle(R.string.app_name);
        getTopBar().addLeftImageButton(R.drawable.icon_arrow_back, R.id.topbar_left_button).setOnClickListener(new ClickHandler(13, this));
        LogonBinding viewBinding = binding;
        Intrinsics.checkNotNull(viewBinding);
        TextView editText = viewBinding.tvLayout.getEditText();
        Intrinsics.checkNotNull(editText);
        // 18 is TYPE_CLASS_NUMBER (2) plus TYPE_NUMBER_VARIATION_PASSWORD (16): a digit keyboard
        // with the typed digits hidden.
        editText.setInputType(18);
        LogonBinding viewBinding2 = binding;
        Intrinsics.checkNotNull(viewBinding2);
        viewBinding2.btnCancel.setOnClickListener(new app.ui.ClickHandler(18, this));
        LogonBinding viewBinding3 = binding;
        Intrinsics.checkNotNull(viewBinding3);
        viewBinding3.btnConfirm.setOnClickListener(new ClickDispatcher(14, this));
        LogonBinding viewBinding4 = binding;
        Intrinsics.checkNotNull(viewBinding4);
        TextView editText2 = viewBinding4.tvLayout.getEditText();
        Intrinsics.checkNotNull(editText2);
        editText2.setOnEditorActionListener(new LogonEditorActionListener(this));
    }

    public final void validatePassword() {
        String pwdText = binding.tvLayout.getEditText().getEditableText().toString();
        String storedPwd = TerminalApp.instance.terminalConfig.getStr(9);
        // areEqual accepts nulls. If the stored value at key 9 is null, it never matches the typed
        // text, which toString never leaves null, so every attempt shows the error.
        if (!Intrinsics.areEqual(pwdText, storedPwd)) {
            binding.tvLayout.setError(getString(R.string.err_passworderror));
        } else {
            SettingsMenuFragment fragment = new SettingsMenuFragment();
            fragment.setTitle(getString(R.string.menu_admin));
            // The transaction is skipped when the fragment is detached or its manager has saved
            // state, since a commit after state is saved throws. In that case a correct password
            // leaves the screen as it is.
            if (isAdded() && !getParentFragmentManager().isStateSaved()) {
                AppFragment.ContainerProvider provider = findContainerProvider(true);
                // Without a container provider only a debug line is logged; a destroyed manager is
                // also skipped without showing the menu.
                if (provider == null) {
                    Log.d("b", "Can not find the fragment container provider.");
                } else if (!provider.getFragmentManager().isDestroyed()) {
                    AppFragment.TransitionConfig config = fragment.onFetchTransitionConfig();
                    String tag = fragment.getClass().getSimpleName();
                    FragmentManager manager = provider.getFragmentManager();
                    // Replacing under the class simple name as tag lets the settings screen be
                    // found by tag later; no back stack entry of its own: the top entry's add of
                    // this screen becomes the menu's, so back from the menu skips the password screen.
                    manager.beginTransaction()
                        .setCustomAnimations(config.getEnterAnim(), config.getExitAnim(), config.getPopEnterAnim(), config.getPopExitAnim())
                        .setPrimaryNavigationFragment(null)
                        .replace(provider.getContainerId(), fragment, tag)
                        .commit();
                    FragmentBackStackHelper.handleTopBackStackEntry(manager, new DestroyCurrentOpHandler(config, fragment));
                }
            }
        }
    }
}
