/*
 * Sets the device model property to Q2 before the application starts and runs one chip purchase
 * through to approval. Then checks that the customer display shadow recorded no frames. Together
 * these show that, on this model, neither the home screen nor a sale writes to the display.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brarovik.jni.TestCard;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.payment.DeviceInfo;
import shadows.ShadowCustomerDisplayInterface;
import shadows.ShadowModelProperty;

/** On a model without the customer display (Q2) the home screen and a sale send it nothing. */
@RunWith(RobolectricTestRunner.class)
public class CustomerDisplayOtherModelTest {
    @BeforeClass
    public static void q2() {
        // The model is set here, before the Terminal is built, so DeviceInfo.model already reads
        // Q2 when the test checks it.
        System.setProperty(ShadowModelProperty.MODEL, "Q2");
    }

    @AfterClass
    public static void clearModel() {
        // Cleared so that Q2 does not carry over to test classes that run later in the same JVM.
        System.clearProperty(ShadowModelProperty.MODEL);
    }

    @Test
    public void nothingIsSentToTheDisplay() throws Exception {
        try (Terminal terminal = new Terminal()) {
            assertEquals(DeviceInfo.DeviceModel.Q2, DeviceInfo.model);
            terminal.settle(1000);
            terminal.tap("Purchase");
            terminal.amount("1000");
            terminal.settle(1000);
            terminal.chipCard();
            terminal.tap("Cancel");
            TestCard.remove();
            String result = terminal.waitFor("APPROVED");
            assertTrue(result, result.contains("APPROVED"));
            // Gives a late frame time to be written, so the empty check does not pass too early.
            terminal.settle(1000);
            assertTrue(ShadowCustomerDisplayInterface.frames().isEmpty());
        }
    }
}
