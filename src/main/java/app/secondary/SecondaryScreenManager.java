/*
 * Keeps one presentation window on the first presentation display and reports its lifecycle to one
 * callback. show stores the callback, listens for display events on the main looper and attaches
 * at once; with no display yet, a later onDisplayAdded attaches. Removing the shown display
 * dismisses the window, and a change to it is passed to the callback. State moves among
 * DISCONNECTED, CONNECTED and SHOWING, and the callback hears only entering or leaving SHOWING.
 */
package app.secondary;

import android.app.Activity;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;

/**
 * Shows a view on the terminal's customer (presentation) display while one is attached, and
 * follows displays being added, changed and removed. The owner tears it down on destroy
 * (SecondaryScreenBindLifecycleClosure).
 */
public final class SecondaryScreenManager {

    public enum State {
        DISCONNECTED, CONNECTED, SHOWING
    }

    /** What to show on the customer display, and the events of its window. */
    public interface Callback {
        void onShow();

        void onHide();

        void onDisplayChanged(Display display);

        void onWindowAttached(Window window);

        View createView(Context context);

        default void onDetach() {
        }

        default void onRelease() {
        }
    }

    public final Activity activity;
    public final DisplayManager displayManager;
    public SecondaryPresentation presentation;
    public Callback listener;
    public State state = State.DISCONNECTED;
    /** Views waiting for a display, dropped on release. */
    public final ArrayList<Object> pendingItems = new ArrayList<>();

    public final DisplayManager.DisplayListener displayListener = new DisplayManager.DisplayListener() {
        @Override
        public void onDisplayAdded(int displayId) {
            // An added display is ignored while a window exists or before show has set a callback,
            // so at most one window is attached from here.
            if (presentation == null && listener != null) {
                attach();
            }
        }

        @Override
        public void onDisplayRemoved(int displayId) {
            // Only the removal of the display the window sits on counts; moving from SHOWING to
            // DISCONNECTED makes setState call onHide.
            if (presentation != null && presentation.getDisplay().getDisplayId() == displayId) {
                presentation.dismiss();
                presentation = null;
                setState(State.DISCONNECTED, null);
            }
        }

        @Override
        public void onDisplayChanged(int displayId) {
            if (presentation != null && listener != null && presentation.getDisplay().getDisplayId() == displayId) {
                listener.onDisplayChanged(presentation.getDisplay());
            }
        }
    };

    public SecondaryScreenManager(Activity activity) {
        this.activity = activity;
        this.displayManager = (DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE);
    }

    /** Shows callback's view on the first presentation display, now or when one is attached. */
    public void show(Callback callback, String tag) {
        this.listener = callback;
        // Display events arrive on the main thread, where presentation and state are also read and
        // written.
        displayManager.registerDisplayListener(displayListener, new Handler(Looper.getMainLooper()));
        attach();
    }

    public void setState(State state, Display display) {
        State old = this.state;
        this.state = state;
        // The new state is recorded even with no callback or no change; only a real change is
        // reported.
        if (listener == null || old == state) {
            return;
        }
        // For example, attach goes from DISCONNECTED to CONNECTED with no call, then from
        // CONNECTED to SHOWING, which calls onShow; SHOWING to DISCONNECTED calls onHide.
        if (state == State.SHOWING) {
            listener.onShow();
        } else if (old == State.SHOWING) {
            listener.onHide();
        }
    }

    private void attach() {
        Display[] displays = displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
        if (displays.length == 0) {
            setState(State.DISCONNECTED, null);
            return;
        }
        setState(State.CONNECTED, displays[0]);
        presentation = new SecondaryPresentation(activity, displays[0], listener);
        presentation.show();
        setState(State.SHOWING, displays[0]);
    }
}
