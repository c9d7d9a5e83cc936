package shadows;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.brarovik.payment.components.customerdisplay.jni.CustomerDisplayInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

import customerdisplay.DisplaySession;
import display.touch.TouchResult;

/**
 * Stand-in for the Q1K's customer display (480x272 touch panel) behind the JNI class
 * CustomerDisplayInterface, whose library (brarovik_customer_display) is built for the terminal
 * only: no library is loaded; open() gives handle 1, ctrlDevs answers 0 on the open handle, and
 * writePictureData keeps each frame written (width, height, RGB565 pixels) so the tests and the
 * start read them back (frames(), lastFrame(), bitmap(frame)). touch(x, y) taps the panel at a
 * pixel: its down and up go the way the panel's touches reach the app (DisplaySession.touch, which
 * hands them to CustomerDisplayTouchService.dispatchTouch and clicks the view under a released
 * tap); the touches given and their results are kept (touches()).
 */
@Implements(CustomerDisplayInterface.class)
public class ShadowCustomerDisplayInterface {
    /** The panel's touch input range on each axis (touch.TouchProfile). */
    private static final float RANGE = 10_000f;

    /** A frame written to the panel. */
    public static final class Frame {
        public final int x, y, width, height, format;
        public final byte[] pixels;

        Frame(int x, int y, int width, int height, int format, byte[] pixels) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.format = format;
            this.pixels = pixels;
        }
    }

    private static final List<Frame> frames = new ArrayList<>();
    private static final List<String> touches = new ArrayList<>();
    private static int handle;

    @Implementation
    protected static void __staticInitializer__() {
        // the library is not loaded
    }

    @Implementation
    protected static synchronized int open() {
        // Always gives 1, even when already open.
        handle = 1;
        return handle;
    }

    @Implementation
    protected static synchronized int close(int h) {
        // Only the open handle closes; a second close, or a close of any other handle, returns -1.
        if (h != handle || handle == 0) {
            return -1;
        }
        handle = 0;
        return 0;
    }

    @Implementation
    protected static synchronized boolean isOpened() {
        return handle != 0;
    }

    @Implementation
    protected static synchronized int ctrlDevs(int device, int command, int value) {
        return device == handle && handle != 0 ? 0 : -1;
    }

    @Implementation
    protected static synchronized int writePictureData(int x, int y, int width, int height, int format, byte[] data) {
        // Rejects a write while closed, and a data array shorter than width × height × 2 bytes,
        // since RGB565 takes two bytes a pixel (480x272 needs 261,120). A rejected write returns
        // -1 and keeps no frame.
        if (handle == 0 || data == null || data.length < width * height * 2) {
            return -1;
        }
        // The pixels are cloned, so a caller that reuses its buffer for the next frame cannot
        // change a frame already kept.
        frames.add(new Frame(x, y, width, height, format, data.clone()));
        return 0;
    }

    /** The frames written so far, oldest first. */
    public static synchronized List<Frame> frames() {
        return new ArrayList<>(frames);
    }

    /** The last frame written, or null. */
    public static synchronized Frame lastFrame() {
        // Returns the kept frame itself; frames() copies only the list, so the pixel arrays are
        // shared either way.
        return frames.isEmpty() ? null : frames.get(frames.size() - 1);
    }

    /** A frame as a bitmap (its RGB565 little-endian pixels). */
    public static Bitmap bitmap(Frame frame) {
        int[] argb = new int[frame.width * frame.height];
        for (int i = 0; i < argb.length; i++) {
            // Little-endian: the low byte comes first in the array.
            int v = (frame.pixels[2 * i] & 0xff) | (frame.pixels[2 * i + 1] & 0xff) << 8;
            int r = (v >> 11) & 0x1f, g = (v >> 5) & 0x3f, b = v & 0x1f;
            // Widens each channel to 8 bits by repeating its top bits in the low bits: r = 31
            // gives 248 | 7 = 255, g = 63 gives 252 | 3 = 255, and 0 stays 0.
            argb[i] = 0xff000000 | (r << 19 | (r >> 2) << 16) | (g << 10 | (g >> 4) << 8) | (b << 3 | b >> 2);
        }
        return Bitmap.createBitmap(argb, frame.width, frame.height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Taps the panel at pixel (x, y): a down and an up through DisplaySession.touch. The result of
     * the up is returned; a view it clicks is clicked on the main looper. Null when nothing was
     * ever shown (no session).
     */
    public static TouchResult touch(int x, int y) {
        DisplaySession session = DisplaySession.instance;
        if (session == null) {
            return null;
        }
        // Scales a pixel to the touch range: x = 240 gives 240 × 10000 / 480 = 5000, y = 136 gives
        // 5000.
        float inX = x * RANGE / 480, inY = y * RANGE / 272;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, inX, inY, 0);
        // Same point, 50 ms after the down, so the pair reads as a tap.
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, inX, inY, 0);
        session.touch(down);
        TouchResult result = session.touch(up);
        down.recycle();
        up.recycle();
        // The same lock as the synchronized static methods; session.touch runs outside it, so a
        // click it dispatches never holds the lock.
        synchronized (ShadowCustomerDisplayInterface.class) {
            touches.add(x + "," + y + (result.getReleased() ? " released on target " + result.getTargetId()
                    : result.getHandled() ? " handled" : " ignored"));
        }
        return result;
    }

    /** The touches given, each with what it came to. */
    public static synchronized List<String> touches() {
        return new ArrayList<>(touches);
    }

    @Resetter
    public static synchronized void reset() {
        frames.clear();
        touches.clear();
        // Closes the handle as well, so isOpened() is false until the next open().
        handle = 0;
    }
}
