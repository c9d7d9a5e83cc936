/*
 * Key listener for a dialog owned by HomeFragment: pressing Enter dismisses the dialog and exits
 * the app.
 */
package app.ui2;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class KeyDismissListener implements DialogInterface.OnKeyListener {

    public final HomeFragment owner;

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Action 0 is ACTION_DOWN, so only the press triggers the exit, not the release. Returning
        // false leaves the key to default handling.
        if (event.getAction() == 0 && keyCode == KeyEvent.KEYCODE_ENTER) {
            dialog.dismiss();
            this.owner.exitApp();
        }
        return false;
    }

    public KeyDismissListener(HomeFragment owner) {
        this.owner = owner;
    }

}
