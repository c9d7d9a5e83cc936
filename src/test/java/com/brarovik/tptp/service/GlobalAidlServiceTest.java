/*
 * Acts as a client app of GlobalAidlService: it resolves the service by its action, builds it with
 * Robolectric and sends JSON requests through IPaymentPay. It then checks the JSON answers, the
 * progress callbacks, the printed text, the transaction table and the host log. Because transact
 * blocks until the service answers, each call runs on a pooled thread while the test thread idles
 * the main looper. Whenever the service starts AidlActivity, the test builds that activity so its
 * screens run. The three job groups run in one fixed order, because later steps read the rows,
 * receipts and index codes that earlier ones left.
 */
package com.brarovik.tptp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarovik.jni.PrinterInterface;
import com.brarovik.jni.TestCard;
import com.brarovik.payment.aidl.IPaymentPay;
import com.brarovik.payment.aidl.IPaymentPayCallback;
import com.brarovik.tptp.ui.AidlActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import app.db.TransRecord;
import app.nfc.TerminalApp;
import app.transaction.Transaction;
import host.AcquirerHost;

/** The bound payment service as a client app uses it: bound by its action, JSON in and out, on the stand-in card and host. */
@RunWith(RobolectricTestRunner.class)
public class GlobalAidlServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ExecutorService binderThreads = Executors.newCachedThreadPool();
    /**
     * Filled from the thread the service reports on and read on the test thread, hence the
     * synchronized list. Each entry is the code, a space and the message.
     */
    private final List<String> progress = Collections.synchronizedList(new ArrayList<>());
    private AcquirerHost host;
    private IPaymentPay pay;
    /**
     * The last AidlActivity built from a started intent. It is null before any was built, or after
     * the test resets it.
     */
    private AidlActivity screen;
    private GlobalAidlService service;
    private Intent bind;

    @Before
    public void bindAsAClient() throws Exception {
        host = new AcquirerHost();
        TerminalApp.instance.terminalConfig.saveStr(3, "127.0.0.1");
        TerminalApp.instance.terminalConfig.saveInt(18, host.port());
        TerminalApp.instance.terminalConfig.saveSwitch(1, 106, false);
        TerminalApp.instance.terminalConfig.saveSwitch(1, 119, false);
        bind = new Intent("com.brarovik.payment.aidl.IPaymentPay").setPackage(app.getPackageName());
        // Resolving first proves that the manifest maps the action to GlobalAidlService in this
        // package. The service is then built directly and bound with the same intent.
        ResolveInfo found = app.getPackageManager().resolveService(bind, 0);
        assertEquals(GlobalAidlService.class.getName(), found.serviceInfo.name);
        service = Robolectric.buildService(GlobalAidlService.class, bind).create().get();
        // Stub.asInterface returns the local stub when the binder lives in this process, so
        // transact runs on whichever thread calls it.
        pay = IPaymentPay.Stub.asInterface(service.onBind(bind));
        // Registered before any request, so the progress codes of the first sale are captured.
        pay.addProcedureCallback(new IPaymentPayCallback.Stub() {
            @Override
            public void process(int code, String msg) {
                progress.add(code + " " + msg);
            }
        });
    }

    @After
    public void stopHost() throws Exception {
        binderThreads.shutdownNow();
        host.close();
    }

    /**
     * Alternates 20 ms of main-looper idling with a real 20 ms sleep until the wall-clock time is
     * up, always at least one round. The sleeps let the binder and engine threads move while
     * posted main-thread work runs.
     */
    private void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** transact on a binder thread: it blocks until the service answers. */
    private Future<String> transact(String json) {
        return binderThreads.submit(() -> pay.transact(json));
    }

    /** Runs the looper until the answer comes (at most 30 s); an activity the service starts comes up. */
    private JSONObject answer(Future<String> call) throws Exception {
        // 1500 rounds of settle(20) take at least 30 s. After that, get waits one more second and
        // throws TimeoutException if the service still has not answered, which fails the test.
        for (int i = 0; i < 1500 && !call.isDone(); i++) {
            settle(20);
            showStartedActivity();
        }
        return new JSONObject(call.get(1, TimeUnit.SECONDS));
    }

    private void showStartedActivity() {
        // getNextStartedActivity hands out each started intent once, so one activity is built per
        // start. A started activity other than AidlActivity fails the assertion.
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started != null) {
            assertEquals(AidlActivity.class.getName(), started.getComponent().getClassName());
            screen = Robolectric.buildActivity(AidlActivity.class, started).setup().get();
        }
    }

    private String screenTexts() {
        StringBuilder out = new StringBuilder();
        collect(screen.getWindow().getDecorView(), out);
        return out.toString();
    }

    /**
     * Walks the tree depth-first over visible views only: an invisible group hides all its
     * children. Each visible TextView's text is appended with " | " after it, and callers search
     * the result with contains.
     */
    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private void chipCard() throws InterruptedException {
        TestCard card = new TestCard(TestCard.Kind.CONTACT, "4761739001010010", "2512",
                "4761739001010010=25122011143804400000", Collections.singletonMap("4F", "A0000000031010"));
        card.pin = "1234";
        // Presenting does not wait for the read. Callers then settle or call answer so the engine
        // can pick the card up.
        TestCard.present(card);
    }

    private TransRecord lastRow() {
        // The newest row is the last one loadAll returns. An empty table makes get throw.
        List<?> rows = TerminalApp.instance.transDao.dao.loadAll();
        return (TransRecord) rows.get(rows.size() - 1);
    }

    /** One terminal, as the other jobs' tests: the jobs follow each other (the settlement closes the batch the checks still read). */
    @Test
    public void clientAppJobs() throws Exception {
        // The order matters: the duplicate-code check in cancelAndRequestChecks needs ECR0001 from
        // the first group, and backgroundJobs settles the batch last.
        purchasesWithAndWithoutScreens();
        cancelAndRequestChecks();
        backgroundJobs();

        // the client goes: its callbacks are dropped
        service.onUnbind(bind);
        // After onUnbind, the bound flag is false and the Transaction singleton no longer holds
        // the client's payment callback.
        assertFalse(GlobalAidlService.Companion.getAidlBound());
        assertNull(Transaction.Companion.getInstance().getPaymentPayCallback());
    }

    /** Sales with the payment screens and without, then the query, the reprint of the last one and a card check. */
    private void purchasesWithAndWithoutScreens() throws Exception {
        // with UI: AidlActivity shows the card screen, the card is approved, the answer carries the result
        Future<String> call = transact("{\"TransType\":\"Purchase\",\"TransAmount\":\"000000001000\",\"TransIndexCode\":\"ECR0001\",\"CallerName\":\"ecr\"}");
        // Gives the service up to 150 rounds of settle(20) to start AidlActivity. The amount then
        // gets up to 100 rounds of 50 ms to appear: TransAmount 000000001000 is 1000 in minor
        // units, shown as USD 10.00.
        for (int i = 0; i < 150 && screen == null; i++) {
            settle(20);
            showStartedActivity();
        }
        for (int i = 0; i < 100 && !screenTexts().contains("USD 10.00"); i++) {
            settle(50);
        }
        String shown = screenTexts();
        assertTrue(shown, shown.contains("USD 10.00"));
        chipCard();
        JSONObject sale = answer(call);
        assertTrue(sale.toString(), sale.getBoolean("TransResult"));
        assertEquals("000", sale.getString("RespCode"));
        assertEquals("ECR0001", sale.getString("TransIndexCode"));
        // The answer's card number keeps the first six and last four digits and masks the middle
        // six.
        assertEquals("476173******0010", sale.getString("CardNum"));
        assertEquals("000000001000", sale.getString("TransAmount"));
        assertFalse(sale.getString("PayloadData").isEmpty());
        // Entries are the code and the message, as the callback builds them.
        assertTrue(progress.toString(), progress.contains("13 Request card") && progress.contains("3850 Approved"));
        // Once the answer is given, the activity that carried the sale is finishing.
        assertTrue(screen.isFinishing());
        assertTrue(PrinterInterface.printedText().contains("TOTAL                  USD 10.00"));
        assertEquals("ECR0001", lastRow().sysData);
        // The first host log entry belongs to this sale, because it is the first job of the test
        // to reach the host.
        assertTrue(host.log.get(0), host.log.get(0).startsWith("approved "));
        TestCard.remove();
        settle(2000);

        // SkipUI: no activity, the same sale driven by the service alone
        screen = null;
        // TransAmount 2000 with no padding comes back as the 12-digit 000000002000, and the table
        // row stores it as 2000.
        call = transact("{\"TransType\":\"Purchase\",\"TransAmount\":\"2000\",\"TransIndexCode\":\"ECR0002\",\"SkipUI\":true}");
        // The sale gets 1 s to reach the card read before the card is presented.
        settle(1000);
        chipCard();
        sale = answer(call);
        // With SkipUI no AidlActivity was started while the test waited for the answer, so screen
        // stays null.
        assertNull(screen);
        assertTrue(sale.toString(), sale.getBoolean("TransResult"));
        assertEquals("000000002000", sale.getString("TransAmount"));
        assertEquals(2000, lastRow().amount);
        TestCard.remove();
        settle(2000);

        // the query finds the first sale by its index code
        JSONObject query = answer(transact("{\"TransType\":\"QueryTransaction\",\"OriTransIndexCode\":\"ECR0001\"}"));
        // The query answers with the first sale's amount and type, not the later SkipUI sale's.
        assertEquals("000000001000", query.getString("TransAmount"));
        assertEquals("Purchase", query.getString("TransType"));

        // the last receipt printed again through the payment screens
        int printed = PrinterInterface.printedText().length();
        // printed marks the length of the printed text before the reprint, so only new text is
        // searched. Finding USD 20.00 there shows the reprint is of the SkipUI sale, the last one.
        JSONObject reprint = answer(transact("{\"TransType\":\"PrintLast\"}"));
        assertTrue(reprint.toString(), reprint.getBoolean("TransResult"));
        assertEquals("print complete", reprint.getString("RespDesc"));
        assertTrue(PrinterInterface.printedText().substring(printed).contains("USD 20.00"));

        // the card read again and checked against the first sale's card
        call = transact("{\"TransType\":\"VerifyCardPan\",\"OriTransIndexCode\":\"ECR0001\"}");
        // The check gets 1.5 s to reach its card read before the card is presented.
        settle(1500);
        chipCard();
        JSONObject verified = answer(call);
        assertTrue(verified.toString(), verified.getBoolean("TransResult"));
        assertEquals("VerifyCardPan", verified.getString("TransType"));
        TestCard.remove();
        settle(1000);
    }

    /** The jobs without screens: terminal info, a reversal on the sale's payload, the settlement, parameters. */
    private void backgroundJobs() throws Exception {
        // GetPosInfo answers with the MID saved in config string 1 and currency code 840.
        JSONObject info = answer(transact("{\"TransType\":\"GetPosInfo\"}"));
        assertEquals(TerminalApp.instance.terminalConfig.getStr(1), info.getString("MID"));
        assertEquals("840", info.getString("CurrencyCode"));

        // A fresh SkipUI sale with the new code ECR0011 supplies the PayloadData that the reversal
        // sends back.
        Future<String> call = transact("{\"TransType\":\"Purchase\",\"TransAmount\":\"1500\",\"TransIndexCode\":\"ECR0011\",\"SkipUI\":true}");
        settle(1000);
        chipCard();
        JSONObject sale = answer(call);
        assertTrue(sale.toString(), sale.getBoolean("TransResult"));
        TestCard.remove();
        settle(2000);
        // sent counts the host log entries before the reversal, so exactly one new entry can be
        // checked afterwards.
        int sent = host.log.size();
        JSONObject reversal = answer(transact("{\"TransType\":\"Reversal\",\"TransIndexCode\":\"ECR0012\",\"PayloadData\":\"" + sale.getString("PayloadData") + "\"}"));
        assertTrue(reversal.toString(), reversal.getBoolean("TransResult"));
        // The reversal adds its own row, which is last, with transType 102 and its own index code
        // ECR0012 in sysData.
        assertEquals(102, lastRow().transType);
        assertEquals(sent + 1, host.log.size()); // sent in the background, answered by the host
        assertEquals("ECR0012", lastRow().sysData);

        // The settlement answer carries BatchDetailInfo, and the host's last log entry starting
        // with "closed " shows the batch was closed there.
        JSONObject settle = answer(transact("{\"TransType\":\"Settle\",\"CallerName\":\"ecr\"}"));
        assertTrue(settle.toString(), settle.getBoolean("TransResult"));
        assertNotNull(settle.getJSONObject("BatchDetailInfo"));
        assertTrue(host.log.toString(), host.log.get(host.log.size() - 1).startsWith("closed "));

        // parameters: the payment timeout, the white BIN list (trimmed, without repeats) and its switch
        JSONObject set = new JSONObject(pay.setParam("{\"PaymentTimeout\":45,\"EnableWhiteBin\":true,"
                + "\"WhiteBinList\":{\"Action\":\"UPDATE\",\"Version\":\"v2\",\"WhiteBin\":[\"476173\",\" 522222 \",\"476173\"]}}"));
        // One setParam call sets three things. PaymentTimeout lands in int 79 and EnableWhiteBin
        // as 1 in int 90. The version v2 goes into string 110, and the three BINs are stored as
        // two rows: the padded one trimmed and the repeat dropped.
        assertEquals("Success", set.getString("Result"));
        assertEquals(45, TerminalApp.instance.terminalConfig.getInt(79));
        assertEquals(1, TerminalApp.instance.terminalConfig.getInt(90));
        assertEquals("v2", TerminalApp.instance.terminalConfig.getStr(110));
        assertEquals(2, TerminalApp.instance.whiteListDao.whiteListDao.loadAll().size());
        // A WhiteBinList with a DELETE action and no other fields is answered Failed.
        set = new JSONObject(pay.setParam("{\"WhiteBinList\":{\"Action\":\"DELETE\"}}"));
        assertEquals("Failed", set.getString("Result"));
        // Turning only the switch off sets int 90 back to 0.
        assertEquals("Success", new JSONObject(pay.setParam("{\"EnableWhiteBin\":false}")).getString("Result"));
        assertEquals(0, TerminalApp.instance.terminalConfig.getInt(90));
    }

    /** A front cancelled before it starts, and the checks the service makes on a request, each with its answer. */
    private void cancelAndRequestChecks() throws Exception {
        // the UI front is pending until the activity comes up: the client cancels it
        Future<String> call = binderThreads.submit(() -> pay.transact("{\"TransType\":\"Purchase\",\"TransAmount\":\"1000\",\"TransIndexCode\":\"ECR0021\"}"));
        // Waits up to 100 rounds of 20 ms for the service to flag the UI front as working. Only
        // Thread.sleep runs here and no activity is built, so the front stays pending.
        for (int i = 0; i < 100 && !GlobalAidlService.Companion.isAidlUiWorking(); i++) {
            Thread.sleep(20);
        }
        // one front at a time
        JSONObject busy = new JSONObject(binderThreads.submit(() -> pay.transact("{\"TransType\":\"Purchase\",\"TransAmount\":\"1000\"}")).get(5, TimeUnit.SECONDS));
        // A second Purchase while the first is pending is answered at once with the Busy code. get
        // allows 5 s for it.
        assertEquals(String.valueOf(com.brarovik.cup_lib.api.EnumTransErrCode.Busy.getCode()), busy.getString("RespCode"));
        // Cancelling by the pending index code returns true, and the first call then answers with
        // UserCancelled. A second cancel of the same code returns false, since nothing is pending
        // under it any more.
        assertTrue(pay.cancelRequest("ECR0021"));
        JSONObject cancelled = answer(call);
        assertEquals(String.valueOf(com.brarovik.cup_lib.api.EnumTransErrCode.UserCancelled.getCode()), cancelled.getString("RespCode"));
        assertFalse(pay.cancelRequest("ECR0021"));

        // Four amounts are refused with the same code. 1000000000000 has 13 digits against the
        // 12-digit form. The tip equals the amount, OtherAmount 1200 exceeds the 1000 amount, and
        // 12a is not a number.
        String amountError = String.valueOf(com.brarovik.cup_lib.api.EnumTransErrCode.AidlAmtFormatErr.getCode());
        assertEquals(amountError, answer(transact("{\"TransType\":\"Purchase\",\"TransAmount\":\"1000000000000\"}")).getString("RespCode"));
        assertEquals(amountError, answer(transact("{\"TransType\":\"Purchase\",\"TransAmount\":\"1000\",\"TipAmount\":\"1000\"}")).getString("RespCode"));
        assertEquals(amountError, answer(transact("{\"TransType\":\"Purchase\",\"TransAmount\":\"1000\",\"OtherAmount\":\"1200\"}")).getString("RespCode"));
        assertEquals(amountError, answer(transact("{\"TransType\":\"Purchase\",\"TransAmount\":\"1000\",\"OtherAmount\":\"12a\"}")).getString("RespCode"));
        // CurrencyCode 999 is refused with a description that names the code.
        assertEquals("invalid currency code 999", answer(transact("{\"TransType\":\"Purchase\",\"TransAmount\":\"1000\",\"CurrencyCode\":\"999\"}")).getString("RespDesc"));
        assertEquals("transType not supported", answer(transact("{\"TransType\":\"PartialReversal\",\"TransAmount\":\"100\"}")).getString("RespDesc"));
        // ECR0001 was already used by the first sale, so a new Purchase with that code is refused
        // as a duplicate.
        assertEquals("duplicated TransIndexCode", answer(transact("{\"TransType\":\"Purchase\",\"TransAmount\":\"700\",\"TransIndexCode\":\"ECR0001\"}")).getString("RespDesc"));
        // Text that is not JSON at all is answered with the AidlFormatErr code.
        assertEquals(String.valueOf(com.brarovik.cup_lib.api.EnumTransErrCode.AidlFormatErr.getCode()), answer(transact("{not json")).getString("RespCode"));
    }
}
