/*
 * Ends a secondary-screen session when the observed lifecycle owner is destroyed. It works
 * directly on the public fields of the shared SecondaryScreenManager. The other five lifecycle
 * callbacks do nothing, so only destruction has any effect on the manager.
 */
package com.brarovik.tptp.ui.secondscreen;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.secondary.SecondaryPresentation;
import app.secondary.SecondaryScreenManager;

public final class SecondaryScreenBindLifecycleClosure implements DefaultLifecycleObserver {
    public final SecondaryScreenManager manager;

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onCreate(LifecycleOwner owner) {
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onResume(LifecycleOwner owner) {
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onPause(LifecycleOwner owner) {
    }

    public SecondaryScreenBindLifecycleClosure(SecondaryScreenManager secondaryScreenManager) {
        this.manager = secondaryScreenManager;
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onStart(LifecycleOwner owner) {
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onStop(LifecycleOwner owner) {
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onDestroy(LifecycleOwner owner) {
        SecondaryPresentation secondaryPresentation = this.manager.presentation;
        if (secondaryPresentation != null) {
            secondaryPresentation.dismiss();
        }
        // This runs even when the presentation was already null, so the manager never keeps a
        // reference to a dismissed presentation.
        this.manager.presentation = null;
        SecondaryScreenManager.Callback callback = this.manager.listener;
        if (callback != null) {
            // onDetach is sent while the presentation is already gone but before the state change,
            // so the listener sees the detach first.
            callback.onDetach();
        }
        // The state falls back to CONNECTED, with a null second argument, rather than to any
        // disconnected state.
        this.manager.setState(SecondaryScreenManager.State.CONNECTED, null);
        this.manager.displayManager.unregisterDisplayListener(this.manager.displayListener);
        // The listener is read again instead of reusing callback, because onDetach or setState may
        // have replaced the public field; onRelease goes to whichever listener is current.
        SecondaryScreenManager.Callback callback2 = this.manager.listener;
        if (callback2 != null) {
            callback2.onRelease();
        }
        // The listener is cleared only after onRelease, so release is the last callback it gets
        // from this session; queued pending items are then discarded.
        this.manager.listener = null;
        this.manager.pendingItems.clear();
    }
}
