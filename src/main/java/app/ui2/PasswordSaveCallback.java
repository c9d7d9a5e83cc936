package app.ui2;

import app.nfc.TerminalApp;

/**
 * Saves a changed password into the terminal config slot fixed when this callback was built.
 */
public final class PasswordSaveCallback implements PasswordChangeTask.PasswordCallback {
    public final int configIndex;

    public PasswordSaveCallback(int i) {
        this.configIndex = i;
    }

    @Override
    public final void onPasswordChanged(String newPass) {
        TerminalApp.instance.terminalConfig.setConfigString(this.configIndex, newPass);
    }
}
