package com.brarovik.tptp.ui.fragment;

import androidx.lifecycle.f_2;
import androidx.lifecycle.q_2;

import dialog.AmountKeyboard;

// Dismisses the amount keyboard as soon as its lifecycle owner is stopped.
public final class BaseFragmentShowBottomAmtKeyboardClosure implements f_2 {
    /**
     * Held strongly so the observer can dismiss it; the keyboard lives as long as the observer
     * stays registered.
     */
    public final AmountKeyboard dialog;

    public BaseFragmentShowBottomAmtKeyboardClosure(AmountKeyboard amountKeyboard) {
        this.dialog = amountKeyboard;
    }

    @Override
    public final void a() {
    }

    @Override
    public final void b() {
    }

    @Override
    public final void onStart(q_2 owner) {
    }

    @Override
    public final void onDestroy(q_2 owner) {
    }

    @Override
    public final void onStop(q_2 owner) {
        // Stop, not destroy, is the trigger, so the keyboard closes whenever the owner leaves the
        // foreground.
        this.dialog.dismiss();
    }

    @Override
    public final void c() {
    }
}
