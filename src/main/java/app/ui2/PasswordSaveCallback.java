/*
 * Listener handed to ModifyPasswordFragment that writes the new password into the app-wide
 * terminal configuration under the index given at construction.
 */
package app.ui2;

import app.nfc.TerminalApp;

public final class PasswordSaveCallback implements ModifyPasswordFragment.PasswordChangeListener {
    public final int configIndex;

    public PasswordSaveCallback(int i) {
        this.configIndex = i;
    }

    @Override
    public final void onPasswordChanged(String newPass) {
        TerminalApp.instance.terminalConfig.saveStr(this.configIndex, newPass);
    }
}
