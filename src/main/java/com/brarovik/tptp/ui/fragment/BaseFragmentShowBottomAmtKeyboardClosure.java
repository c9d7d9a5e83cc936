/*
 * Holds one QMUIBottomSheet and closes it when the observed lifecycle stops; the remaining five
 * callbacks are empty, so creation, start, resume, pause and destroy leave the sheet as it is.
 */
package com.brarovik.tptp.ui.fragment;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

// Dismisses the amount keyboard as soon as its lifecycle owner is stopped.
public final class BaseFragmentShowBottomAmtKeyboardClosure implements DefaultLifecycleObserver {
    /**
     * Assigned only in the constructor, so each observer serves exactly one sheet.
     */
    public final QMUIBottomSheet dialog;

    public BaseFragmentShowBottomAmtKeyboardClosure(QMUIBottomSheet amountKeyboard) {
        this.dialog = amountKeyboard;
    }

    @Override
    public final void onCreate(LifecycleOwner owner) {
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
    }

    @Override
    public final void onStart(LifecycleOwner owner) {
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
    }

    @Override
    public final void onStop(LifecycleOwner owner) {
        // Fires on each stop of the owner.
        this.dialog.dismiss();
    }

    @Override
    public final void onPause(LifecycleOwner owner) {
    }
}
