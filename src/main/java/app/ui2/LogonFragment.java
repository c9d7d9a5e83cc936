package app.ui2;

import android.util.Log;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.binding.LogonBinding;
import app.nfc.TerminalApp;

public final class LogonFragment extends BaseFragment<LogonBinding> {
    public static final int NO_ACTION = 0;

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        LogonBinding viewBinding = binding;
        j8.i_2.c(viewBinding);
        u5.e_2.a(viewBinding.tvLayout);
    }

    public LogonFragment() {
        super(LogonBinding.class);
    }

    @Override
    public int getLayoutId()
    {
        return com.brarovik.paywizard.demo.R.layout.logon;
    }

    @Override
    public void onFirstViewCreated() {
        // Only the 14 flag chosen here applies; the other timer arguments keep their defaults.
        configureTimer(this, false, null, 0L, 14);
        getTopBar().o(com.wang.avi.R.string.app_name);
        getTopBar().e(com.brarovik.paywizard.demo.R.drawable.icon_arrow_back, com.brarovik.paywizard.demo.R.id.topbar_left_button, -1).setOnClickListener(new ClickHandler(13, this));
        LogonBinding viewBinding = binding;
        j8.i_2.c(viewBinding);
        TextView editText = viewBinding.tvLayout.getEditText();
        j8.i_2.c(editText);
        // Input type 18 is a number with the password variation, so digits are entered and masked.
        editText.setInputType(18);
        LogonBinding viewBinding2 = binding;
        j8.i_2.c(viewBinding2);
        viewBinding2.btnCancel.setOnClickListener(new app.ui.ClickHandler(18, this));
        LogonBinding viewBinding3 = binding;
        j8.i_2.c(viewBinding3);
        viewBinding3.btnConfirm.setOnClickListener(new ClickDispatcher(14, this));
        LogonBinding viewBinding4 = binding;
        j8.i_2.c(viewBinding4);
        TextView editText2 = viewBinding4.tvLayout.getEditText();
        j8.i_2.c(editText2);
        editText2.setOnEditorActionListener(new LogonEditorActionListener(this));
    }

    public final void validatePassword() {
        String pwdText = binding.tvLayout.getEditText().getEditableText().toString();
        // The typed text must equal config slot 9 exactly; a mismatch leaves the screen open with
        // an error.
        String storedPwd = TerminalApp.instance.terminalConfig.values[9];
        if (!j8.i_2.a(pwdText, storedPwd)) {
            binding.tvLayout.setError(getString(com.brarovik.paywizard.demo.R.string.err_passworderror));
        } else {
            SettingsMenuFragment fragment = new SettingsMenuFragment();
            fragment.setTitle(getString(com.brarovik.paywizard.demo.R.string.menu_admin));
            // Committing after state save would throw, so navigation is skipped when the fragment
            // is detached or the state is saved.
            if (isAdded() && !getParentFragmentManager().isStateSaved()) {
                i5.f_2 provider = v(true);
                if (provider == null) {
                    Log.d("b", "Can not find the fragment container provider.");
                } else if (!provider.a().isDestroyed()) {
                    i5.b_2.g_2 config = fragment.A();
                    String tag = fragment.getClass().getSimpleName();
                    FragmentManager manager = provider.a();
                    // Replacing under the class simple name as tag lets the settings screen be
                    // found by tag later.
                    manager.beginTransaction()
                        .setCustomAnimations(config.a, config.b, config.c, config.d)
                        .setPrimaryNavigationFragment(null)
                        .replace(provider.e(), fragment, tag)
                        .commit();
                    i5.o_2.a(manager, new i5.n(config, fragment));
                }
            }
        }
    }
}
