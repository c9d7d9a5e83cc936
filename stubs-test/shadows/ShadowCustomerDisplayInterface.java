package shadows;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.brarovik.payment.components.customerdisplay.jni.CustomerDisplayInterface;

import customerdisplay.DisplaySession;
import display.touch.TouchResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Q1K customer display (JNI library brarovik_customer_display, 480x272 touch
 * panel): it keeps every frame written to it so a test can read them back, and hands the touches a
 * test gives it to the app's display session, as the panel's input device does.
 */
@Implements(CustomerDisplayInterface.class)
public class ShadowCustomerDisplayInterface {
    /** One writePictureData call. */
    public static final class Frame {
        public final int x, y, width, height, format;
        public final byte[] data;

        Frame(int x, int y, int width, int height, int format, byte[] data) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.format = format;
            this.data = data;
        }
    }

    private static final int HANDLE = 1;
    private static boolean opened;
    private static final List<Frame> frames = new ArrayList<>();
    private static final List<int[]> controls = new ArrayList<>();
    private static final List<int[]> touches = new ArrayList<>();

    /** No native library to load. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static synchronized int open() {
        opened = true;
        return HANDLE;
    }

    @Implementation
    protected static synchronized int close(int handle) {
        if (!opened || handle != HANDLE) {
            return -1;
        }
        opened = false;
        return 0;
    }

    @Implementation
    protected static synchronized boolean isOpened() {
        return opened;
    }

    @Implementation
    protected static synchronized int ctrlDevs(int device, int command, int value) {
        if (!opened || device != HANDLE) {
            return -1;
        }
        controls.add(new int[]{command, value});
        return 0;
    }

    @Implementation
    protected static synchronized int writePictureData(int x, int y, int width, int height, int format, byte[] data) {
        if (!opened) {
            return -1;
        }
        frames.add(new Frame(x, y, width, height, format, Arrays.copyOf(data, data.length)));
        return 0;
    }

    /** Every frame written since the last reset, oldest first. */
    public static synchronized List<Frame> frames() {
        return new ArrayList<>(frames);
    }

    /** The ctrlDevs calls (command, value) made on the open panel. */
    public static synchronized List<int[]> controls() {
        return new ArrayList<>(controls);
    }

    /** The taps given to the panel, in panel pixels. */
    public static synchronized List<int[]> touches() {
        return new ArrayList<>(touches);
    }

    /**
     * A tap at panel pixel (x, y): a down and an up in the touch panel's 0..10000 range, given to
     * the app's display session. Returns the session's answer to the up, or null when the app has
     * no session.
     */
    public static TouchResult tap(int x, int y) {
        synchronized (ShadowCustomerDisplayInterface.class) {
            touches.add(new int[]{x, y});
        }
        DisplaySession session = DisplaySession.instance;
        if (session == null) {
            return null;
        }
        float inX = x * 10_000f / 480f;
        float inY = y * 10_000f / 272f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, inX, inY, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, inX, inY, 0);
        session.touch(down);
        TouchResult result = session.touch(up);
        down.recycle();
        up.recycle();
        return result;
    }

    @Resetter
    public static synchronized void reset() {
        opened = false;
        frames.clear();
        controls.clear();
        touches.clear();
    }
}
