package app.card;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.nfc.Tag;
import android.os.Bundle;
import android.os.Message;

import app.db.TransDetailInfo;
import app.nfc.TagReader;
import app.nfc.TerminalApp;

import com.brarovik.cup_lib.api.CupApi;
import com.brarovik.cup_lib.api.EnumCommand;
import com.brarovik.cup_lib.api.TradeListener;
import com.brarovik.cup_lib.api.TransInfo;
import com.brarovik.jni.PrinterInterface;
import com.brarovik.jni.TestCard;

import host.AcquirerHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import pay.controller.EventReporter;
import util.HexCodec;

/** The reader, swipe, PIN pad, printer and NFC stand-ins as the engine's card steps use them. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    /**
     * Every chip card here carries this number, and the PIN test derives its PAN field from it.
     */
    private static final String PAN = "4761739001010010";
    private final TerminalApp app = TerminalApp.instance;

    /** Answers the steps as the screens do (amount at 11, PIN listener at 7); stops at step `stop`. */
    static final class Screens implements TradeListener {
        final BlockingQueue<Object> end = new LinkedBlockingQueue<>();
        final int stop;
        final TestCard swipeAtRequest;

        Screens(int stop, TestCard swipeAtRequest) { this.stop = stop; this.swipeAtRequest = swipeAtRequest; }

        @Override public void onProgress(EnumCommand command, int state, String tip, TransInfo info, Boolean update) {
            // The receipt test finds this amount printed as 12.34.
            if (state == 11) info.setTransAmount(1234);
            // The swipe card is presented only once step 13 is reached, not before the purchase
            // starts.
            if (state == 13 && swipeAtRequest != null) TestCard.present(swipeAtRequest);
            if (state == 7) CupApi.getInstance().setInputPinListener(null);
            // At the stop step the current transaction is queued and the step left unanswered.
            // Other non-update steps are answered on a new thread, so this callback returns first.
            if (state == stop) end.add(TerminalApp.instance.currentTrans);
            else if (!update) new Thread(() -> CupApi.getInstance().execTransaction(command, info)).start();
        }
        /**
         * Success queues a TransInfo and failure a "failed <status>" string, so the caller's
         * instanceof check tells them apart.
         */
        @Override public void onTransSucceed(EnumCommand command, TransInfo info) { end.add(info); }
        @Override public void onTransFailed(EnumCommand command, int status, String error) { end.add("failed " + status); }
        @Override public boolean onIntercept(int state, Object option) { return false; }
        @Override public void onTipDialog(String tip, int state, long amount) { }
        @Override public void onHideDialog() { }
        @Override public void onCardWaitChanged(TransInfo info) { }
        @Override public void onPromptToast(String tip) { }
    }

    private static TestCard chip(String cvmList) {
        Map<String, String> tags = new HashMap<>();
        tags.put("4F", "A0000000031010");
        tags.put("8E", cvmList);
        // Track data is the PAN, the '=' separator, then expiry 2512 and further digits.
        return new TestCard(TestCard.Kind.CONTACT, PAN, "2512", PAN + "=25122011143804400000", tags);
    }

    /** A Purchase up to step `stop` (2 confirm card, 14 online), the transaction there; then ended. */
    private TransDetailInfo purchaseUpTo(int stop, TestCard before, TestCard swipe) throws InterruptedException {
        if (before != null) TestCard.present(before);
        Screens screens = new Screens(stop, swipe);
        CupApi.getInstance().setTradeListener(screens);
        CupApi.getInstance().execTransaction(EnumCommand.Purchase, new TransInfo());
        // poll gives null after 20 seconds, and the assertion then fails with "null" as its
        // message.
        Object trans = screens.end.poll(20, TimeUnit.SECONDS);
        // EndTrans is sent whatever the outcome, so no transaction is left in progress.
        CupApi.getInstance().execTransaction(EnumCommand.EndTrans, new TransInfo());
        assertTrue(String.valueOf(trans), trans instanceof TransDetailInfo);
        return (TransDetailInfo) trans;
    }

    @Test
    public void aChipCardBringsItsPanExpiryAndEmvDataToThePurchase() throws Exception {
        TransDetailInfo trans = purchaseUpTo(14, chip("00000000000000001F00"), null);
        assertEquals(PAN, trans.operatorNo);
        assertEquals("2512", trans.printInfo);
        assertEquals(5, trans.status); // contact chip
        assertEquals("A0000000031010", trans.reversalReason); // aid column
        assertEquals(16, trans.printFooter.length()); // ARQC (9F26)
    }

    @Test
    public void aSwipedCardIsReadThroughMsrService() throws Exception {
        app.terminalConfig.saveInt(87, 1); // the swipe reader is offered with the chip readers
        TestCard swipe = new TestCard(TestCard.Kind.SWIPE, "5413330089010434", "2812", "5413330089010434=28121011143804400000", null);
        TransDetailInfo trans = purchaseUpTo(2, null, swipe);
        assertEquals("5413330089010434", trans.operatorNo);
        assertEquals("2812", trans.printInfo);
        assertEquals(-112, trans.status); // magnetic stripe
    }

    @Test
    public void anOnlinePinGivesAnIso0PinBlockUnderThePinKey() throws Exception {
        String master = "0123456789ABCDEFFEDCBA9876543210", pinKeyUnderMaster = "00112233445566778899AABBCCDDEEFF";
        app.terminalConfig.saveStr(35, master); // the PIN pad's master key
        app.terminalConfig.saveStr(21, pinKeyUnderMaster); // the PIN key under it, as field M of a key download sets it
        TestCard card = chip("00000000000000000200"); // enciphered PIN online, always
        card.pin = "1234";
        TransDetailInfo trans = purchaseUpTo(14, card, null);

        // The PIN key is the downloaded value decrypted under the master key; both are
        // double-length keys.
        byte[] pinKey = des(HexCodec.hexToBytes(master), HexCodec.hexToBytes(pinKeyUnderMaster));
        byte[] clear = des(pinKey, trans.pinBlock);
        // ISO format 0 clear block: 0, the length 4, the PIN, then F padding.
        byte[] expected = HexCodec.hexToBytes("041234FFFFFFFFFF");
        // Four zeros and the twelve PAN digits before the check digit, here "0000173900101001".
        byte[] panField = HexCodec.hexToBytes("0000" + PAN.substring(3, 15));
        for (int i = 0; i < 8; i++) expected[i] ^= panField[i];
        assertArrayEquals(expected, clear);
    }

    private static byte[] des(byte[] key, byte[] data) throws Exception {
        // A 16-byte key becomes 24 bytes as K1 K2 K1, which DESede needs. A shorter key makes
        // arraycopy throw.
        byte[] k24 = new byte[24];
        System.arraycopy(key, 0, k24, 0, 16);
        System.arraycopy(key, 0, k24, 16, 8);
        // With no padding, data must be a multiple of 8 bytes, as a PIN block or a key half is.
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k24, "DESede"));
        return cipher.doFinal(data);
    }

    @Test
    public void theReceiptOfAnApprovedPurchaseIsPrinted() throws Exception {
        try (AcquirerHost host = new AcquirerHost()) {
            app.terminalConfig.saveStr(3, "127.0.0.1");
            app.terminalConfig.saveInt(18, host.port());
            app.terminalConfig.saveSwitch(1, 106, false); // plain TCP, no TLS
            app.terminalConfig.saveSwitch(1, 119, false); // card data in clear
            app.terminalConfig.saveStr(0, "CORNER SHOP"); // merchant name
            TestCard.present(chip("00000000000000001F00"));
            // Stop -1 matches no step, so the purchase runs on to success or failure.
            Screens screens = new Screens(-1, null);
            CupApi.getInstance().setTradeListener(screens);
            CupApi.getInstance().execTransaction(EnumCommand.Purchase, new TransInfo());
            // A failure queues a String, so this cast would throw ClassCastException.
            TransInfo info = (TransInfo) screens.end.poll(20, TimeUnit.SECONDS);

            PrinterInterface.clear();
            info.setOldInvoiceNumber(info.getInvoiceNumber()); // as the result screen prints the current transaction
            info.setOldTransactionId(info.getTransId());
            CupApi.getInstance().printTransSync(EnumCommand.PrintCurrentTrans, info, false);
            String printed = PrinterInterface.printedText();
            assertTrue(printed.contains("CORNER SHOP"));
            // The receipt masks the PAN, keeping the first six and last four digits.
            assertTrue(printed.contains("476173******0010"));
            assertTrue(printed.contains("12.34"));
        }
    }

    @Test
    public void aMifareTagReadByTagReaderPostsItsUid() throws Exception {
        BlockingQueue<Bundle> events = new LinkedBlockingQueue<>();
        EventReporter.registerHandler((Message m) -> {
            if (m.what == 1001003) events.add((Bundle) m.obj);
            return false;
        }, 1000000);
        Bundle nfcA = new Bundle();
        nfcA.putShort("sak", (short) 0x08); // MIFARE Classic 1K
        nfcA.putByteArray("atqa", new byte[]{4, 0});
        // createMockTag is a hidden platform method, reached through reflection so a tag can be
        // built without hardware.
        Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
                ClassParameter.from(byte[].class, new byte[]{0x04, (byte) 0xA2, 0x3B, 0x11}),
                ClassParameter.from(int[].class, new int[]{1, 8}), // NfcA, MifareClassic
                ClassParameter.from(Bundle[].class, new Bundle[]{nfcA, new Bundle()}),
                ClassParameter.from(long.class, 0L));
        new TagReader().onTagDiscovered(tag);
        Bundle event = events.poll(5, TimeUnit.SECONDS);
        assertNotNull(event);
        assertEquals("android.nfc.tech.MifareClassic", event.getString("sTag"));
        assertEquals("04A23B11", event.getString("sValue"));
    }
}
