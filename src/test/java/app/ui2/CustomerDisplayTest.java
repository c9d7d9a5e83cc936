package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import com.brarovik.jni.TestCard;
import com.brarovik.paywizard.demo.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.atomic.AtomicInteger;

import app.payment.DeviceInfo;
import customerdisplay.DisplayContent;
import customerdisplay.DisplaySession;
import display.touch.TouchResult;
import kotlin.Pair;
import overlay.ViewSlot;
import shadows.ShadowCustomerDisplayInterface;
import shadows.ShadowModelProperty;

/**
 * The Q1K's customer display (stand-in: stubs-test/shadows/ShadowCustomerDisplayInterface): the
 * home screen sends the idle image, a sale mirrors the card screen and the result, a tap on the
 * display's Cancel comes back as a release on that button and clicks it. The model is read once
 * per JVM (each test class has its own), so it is set before the Application boots; another model
 * is CustomerDisplayOtherModelTest.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the frames are drawn as on the terminal
public class CustomerDisplayTest {
    @BeforeClass
    public static void q1k() {
        System.setProperty(ShadowModelProperty.MODEL, "Q1K");
    }

    @AfterClass
    public static void clearModel() {
        System.clearProperty(ShadowModelProperty.MODEL);
    }

    private static int frames() {
        return ShadowCustomerDisplayInterface.frames().size();
    }

    /** Runs the terminal until at least n frames were written (at most 10 s). */
    private static void waitFrames(Terminal terminal, int n) throws InterruptedException {
        // 40 rounds of 250 ms make the 10 s limit.
        for (int i = 0; i < 40 && frames() < n; i++) {
            terminal.settle(250);
        }
        assertTrue("frames written: " + frames() + ", expected " + n, frames() >= n);
    }

    /** The last frame's pixel is the color, as far as RGB565 keeps it. */
    private static boolean lastFrameShows(int x, int y, int color) {
        Bitmap frame = ShadowCustomerDisplayInterface.bitmap(ShadowCustomerDisplayInterface.lastFrame());
        int pixel = frame.getPixel(x, y);
        // RGB565 keeps 5 bits of red and blue and 6 of green, in steps of 8 and 4. The limits 9
        // and 5 allow one step.
        return Math.abs(Color.red(pixel) - Color.red(color)) < 9 && Math.abs(Color.green(pixel) - Color.green(color)) < 5
                && Math.abs(Color.blue(pixel) - Color.blue(color)) < 9;
    }

    @Test
    public void homeSaleAndTouchOnTheQ1kDisplay() throws Exception {
        try (Terminal terminal = new Terminal()) {
            assertEquals(DeviceInfo.DeviceModel.Q1K, DeviceInfo.model);

            // home: the idle image, one full-panel frame
            waitFrames(terminal, 1);
            // Exactly one frame: while the terminal stays home, the idle image is not sent again.
            assertEquals(1, frames());
            // The frame is 480 by 272, the whole panel.
            assertEquals(480, ShadowCustomerDisplayInterface.lastFrame().width);
            assertEquals(272, ShadowCustomerDisplayInterface.lastFrame().height);

            // the card screen is mirrored: the pulse frames keep coming, with Cancel as a touch target
            terminal.tap("Purchase");
            terminal.amount("1000");
            // Five frames show that the pulse keeps redrawing the mirrored card screen.
            waitFrames(terminal, 5);
            DisplayContent shown = DisplaySession.instance.current;
            Rect cancelBounds = null;
            ViewSlot cancel = null;
            // Each target pairs a rectangle on the display with the view it mirrors. Cancel is
            // found by its id.
            for (Pair<Rect, ViewSlot> target : shown.getTouchMap().getTargets()) {
                if (target.getSecond().getId() == R.id.btn_cancel) {
                    cancelBounds = target.getFirst();
                    cancel = target.getSecond();
                }
            }
            assertNotNull("no Cancel on the display", cancel);
            assertEquals("Cancel", ((android.widget.TextView) cancel.getView()).getText().toString());

            // a tap on the display's Cancel is released on it and clicks it on the main looper; the
            // code gives that button no listener of its own, so the test's counts the click
            AtomicInteger clicks = new AtomicInteger();
            cancel.getView().setOnClickListener((View v) -> clicks.incrementAndGet());
            // A tap at the centre of Cancel's rectangle must come back released, with Cancel's id.
            TouchResult tap = ShadowCustomerDisplayInterface.touch(cancelBounds.centerX(), cancelBounds.centerY());
            assertTrue(tap.getReleased());
            assertEquals(R.id.btn_cancel, tap.getTargetId());
            // The click is posted to the main looper, so it only counts once the looper has run.
            terminal.settle(300);
            assertEquals(1, clicks.get());
            // a tap beside every target clicks nothing
            TouchResult beside = ShadowCustomerDisplayInterface.touch(2, 2);
            assertTrue(!beside.getReleased());
            terminal.settle(300);
            assertEquals(1, clicks.get());

            // the result is mirrored as the result screen comes up (under the receipt question): a
            // frame on the approval color, the last one until the screen times out home
            int approvalColor = terminal.activity.getColor(R.color.color_ui_approval);
            // Before the card, the corner does not show the approval color, so a later match can
            // only come from the result frame.
            assertTrue(!lastFrameShows(470, 262, approvalColor));
            String asked = terminal.chipCard();
            assertTrue(asked, asked.contains("print customer copy"));
            // The loop waits up to 20 × 250 ms for the result frame.
            for (int i = 0; i < 20 && !lastFrameShows(470, 262, approvalColor); i++) {
                terminal.settle(250);
            }
            assertTrue(frames() + " frames, last at (470,262): " + Integer.toHexString(ShadowCustomerDisplayInterface.bitmap(
                    ShadowCustomerDisplayInterface.lastFrame()).getPixel(470, 262)), lastFrameShows(470, 262, approvalColor));
            terminal.tap("Cancel");
            TestCard.remove();
            String result = terminal.waitFor("APPROVED");
            assertTrue(result, result.contains("APPROVED") && result.contains("USD 10.00"));
            // The approval frame is still the last one after the receipt question and card
            // removal.
            assertTrue(lastFrameShows(470, 262, approvalColor));
        }
    }
}
