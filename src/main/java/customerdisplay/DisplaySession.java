package customerdisplay;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import display.touch.CustomerDisplayTouchService;
import display.touch.TouchResult;
import overlay.ViewSlot;
import touch.TouchMap;
import touch.TouchProfile;
import touch.TouchTracker;

/** The app's use of the customer display: what is shown on it and the touches on it. */
public final class DisplaySession {
    /** The one session of the process. */
    public static DisplaySession instance;

    public final TouchTracker touchTracker;
    public final TouchProfile touchProfile;
    public volatile DisplayContent current;

    public DisplaySession(TouchTracker touchTracker, TouchProfile touchProfile) {
        this.touchTracker = touchTracker;
        this.touchProfile = touchProfile;
    }

    public DisplayDevice getLink() {
        return DisplayController.Companion.getInstance().getDevice();
    }

    public int open() {
        return getLink().open();
    }

    public int show(DisplayContent content) {
        int result = getLink().write(content.getImage());
        if (result >= 0) {
            current = content;
            synchronized (touchTracker) {
                touchTracker.setTouchMap(content.getTouchMap());
            }
        }
        return result;
    }

    public int remove(DisplayImage image) {
        DisplayContent shown = current;
        if (shown == null || shown.getImage() != image) {
            return -1;
        }
        current = null;
        synchronized (touchTracker) {
            touchTracker.setTouchMap(TouchMap.DEFAULT);
        }
        return 0;
    }

    public void release() {
        current = null;
        synchronized (touchTracker) {
            touchTracker.setTouchMap(TouchMap.DEFAULT);
            touchTracker.reset();
        }
    }

    public void close() {
        release();
    }

    /** A touch from the panel: a tap released on a target clicks that target's view. */
    public TouchResult touch(MotionEvent event) {
        TouchMap map = touchTracker.getTouchMap();
        TouchResult result = CustomerDisplayTouchService.INSTANCE.dispatchTouch(event);
        if (result.getReleased()) {
            ViewSlot slot = map.slotFor(result.getTargetId());
            if (slot != null) {
                new Handler(Looper.getMainLooper()).post(() -> slot.getView().performClick());
            }
        }
        return result;
    }
}
