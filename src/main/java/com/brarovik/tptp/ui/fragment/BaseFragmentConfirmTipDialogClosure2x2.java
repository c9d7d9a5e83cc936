/*
 * Holds one QMUIDialog and closes it when the observed lifecycle stops; the other five callbacks
 * are empty, so creation, start, resume, pause and destroy leave the dialog untouched.
 */
package com.brarovik.tptp.ui.fragment;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

// Dismisses the tip dialog as soon as its lifecycle owner is stopped.
public final class BaseFragmentConfirmTipDialogClosure2x2 implements DefaultLifecycleObserver {
    /**
     * Set once in the constructor; the observer never swaps or clears it.
     */
    public final QMUIDialog dialog;

    public BaseFragmentConfirmTipDialogClosure2x2(QMUIDialog confirmDialog) {
        this.dialog = confirmDialog;
    }

    @Override
    public final void onCreate(LifecycleOwner owner) {
    }

    @Override
    public final void onStart(LifecycleOwner owner) {
    }

    @Override
    public final void onStop(LifecycleOwner owner) {
        // Runs on each stop of the owner, not only the first.
        this.dialog.dismiss();
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
    }

    @Override
    public final void onPause(LifecycleOwner owner) {
    }
}
