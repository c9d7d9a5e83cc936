package app.ui2;

import app.tip.TipInputDialog;

/**
 * Relays events from the custom tip dialog back to TipSelectFragment, so an entered tip goes
 * through the same applyTipAmount path as a preset one.
 */
public final class TipSelectCallbackAdapter implements TipInputDialog.Callback {
    public final TipSelectFragment fragment;

    public TipSelectCallbackAdapter(TipSelectFragment tipSelectFragment) {
        this.fragment = tipSelectFragment;
    }

    @Override
    public final void onTipEntered(long j3) {
        TipSelectFragment.applyTipAmount(this.fragment, j3);
    }

    @Override
    public final void onDismiss() {
    }

    @Override
    public final void onKeyHandlerReady(TipInputDialog.KeyHandler keyHandler) {
        // From here on the fragment's handleKeyDown forwards hardware key presses to the dialog.
        this.fragment.keyDownListener = keyHandler;
    }
}
