package com.brarovik.tptp.ui.fragment;

import androidx.lifecycle.f_2;
import androidx.lifecycle.q_2;

import dialog.ConfirmDialog;

// Dismisses the tip dialog as soon as its lifecycle owner is stopped.
public final class BaseFragmentConfirmTipDialogClosure2x2 implements f_2 {
    /**
     * Held strongly so the observer can dismiss it; the observer keeps the dialog alive as long as
     * it stays registered.
     */
    public final ConfirmDialog dialog;

    public BaseFragmentConfirmTipDialogClosure2x2(ConfirmDialog confirmDialog) {
        this.dialog = confirmDialog;
    }

    @Override
    public final void a() {
    }

    @Override
    public final void onStart(q_2 owner) {
    }

    @Override
    public final void onStop(q_2 owner) {
        // Stop, not destroy, is the trigger, so the dialog never outlives a visible screen across
        // background or configuration change.
        this.dialog.dismiss();
    }

    @Override
    public final void onDestroy(q_2 owner) {
    }

    @Override
    public final void b() {
    }

    @Override
    public final void c() {
    }
}
