/*
 * Runs Transaction's and CupApi's Tokmob requests against a local TokmobServer, checking both the
 * server's log and the values left in TerminalApp's settings and its qrTrans, saleTrans and
 * couponTrans holders. Kotlin suspend calls run through runBlocking, and CupApi background
 * requests become a blocking "code message" string. The single test walks a fixed order: login,
 * token expiry and re-login, QR creation, payment, refunds above and within the paid amount, then
 * loyalty redeem, earn and a single-use coupon, and finally a closed server. Each step depends on
 * the state the one before left behind.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import app.db.TransDetailInfo;
import app.nfc.TerminalApp;
import app.transaction.Transaction;

import com.brarovik.cup_lib.api.CupApi;
import com.brarovik.cup_lib.api.EnumCommand;
import com.brarovik.cup_lib.api.EnumTransErrCode;
import com.brarovik.cup_lib.tokmob.bean.TokmobGetQrResponse;
import com.brarovik.cup_lib.tokmob.bean.TokmobQrStatusResp;

import device.RequestDispatcher;
import kotlin.Pair;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import tokmob.TokmobServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The Tokmob client (device.TokmobClient through RequestDispatcher) against the stand-in Tokmob server. */
@RunWith(RobolectricTestRunner.class)
public class TokmobClientTest {
    /**
     * Created fresh for each test and closed in stopTheServer.
     */
    private TokmobServer server;
    private final TerminalApp app = TerminalApp.instance;
    private Transaction tx;

    @Before
    public void pointTheTerminalAtTheServer() throws Exception {
        server = new TokmobServer();
        // The same credentials are written to settings 86 and 87 below, next to the server URL in
        // 84.
        server.addAccount("qr-merchant", "qr-secret");
        app.terminalConfig.saveStr(84, server.url());
        app.terminalConfig.saveStr(86, "qr-merchant");
        app.terminalConfig.saveStr(87, "qr-secret");
        // Clearing the token in 85 and the login time in 88 makes the test start with no token.
        app.terminalConfig.saveStr(85, "");
        app.terminalConfig.saveStr(88, "");
        app.terminalConfig.saveInt(13, 5);
        // Kotlin companion singleton; its transInfo is read later to get the redeem customer.
        tx = Transaction.Companion.getInstance();
    }

    @After
    public void stopTheServer() {
        server.close();
    }

    /**
     * Bridges Kotlin suspend functions to this thread: the lambda gets the coroutine scope and the
     * continuation and hands the continuation to the suspend call as its last argument, while
     * runBlocking waits for the result.
     */
    private <T> T await(kotlin.jvm.functions.Function2<kotlinx.coroutines.CoroutineScope, kotlin.coroutines.Continuation<? super T>, Object> call)
            throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, call);
    }

    /** One background request as CupApi.performTokmobRequestBackground runs it; "code message". */
    private String request(EnumCommand command) throws InterruptedException {
        // The callback arrives on another thread, so its code and message pass through a queue;
        // poll gives null after 20 seconds with no callback, which then fails the equality check.
        BlockingQueue<String> result = new LinkedBlockingQueue<>();
        CupApi.getInstance().performTokmobRequestBackground(null, command, false,
                (code, message, trans) -> result.add(code + " " + message));
        return result.poll(20, TimeUnit.SECONDS);
    }

    @Test
    public void loginTokenExpiryAndRefundBound() throws Exception {
        // login: the token lands in str 85 and the login time in str 88
        long before = System.currentTimeMillis();
        // The Pair carries success and a message, and the message serves as the assertion text on
        // failure.
        Pair<Boolean, String> login = await((scope, c) -> tx.performTokmobLogin(null, true, c));
        assertTrue(login.getSecond(), login.getFirst());
        String token = app.terminalConfig.strValues[85];
        assertFalse(token.isEmpty());
        long time = Long.parseLong(app.terminalConfig.strValues[88]);
        assertTrue(time >= before && time <= System.currentTimeMillis());
        assertTrue(CupApi.getInstance().checkTokmobTokenAvailable(true));

        // a login time over an hour old: the QR request logs in again first
        app.terminalConfig.saveStr(88, String.valueOf(System.currentTimeMillis() - 3601_000L));
        // 3601 seconds is one second past the hour, so the token is reported unavailable although
        // 85 still holds it.
        assertFalse(CupApi.getInstance().checkTokmobTokenAvailable(true));
        app.qrTrans.amount = 1250;
        app.qrTrans.qrCode = "376";
        int calls = server.log.size();
        Pair<Boolean, ? extends TokmobGetQrResponse> qr = this.<Pair<Boolean, ? extends TokmobGetQrResponse>>await((scope, c) -> tx.performQrGet(null, c));
        assertTrue(qr.getFirst());
        // The log since calls shows a login just before GetMerchantQr, so the aged token made
        // performQrGet log in again first.
        assertEquals("[login 200, GetMerchantQr 200]", server.log.subList(calls, server.log.size()).toString());
        assertNotEquals(token, app.terminalConfig.strValues[85]);
        assertTrue(CupApi.getInstance().checkTokmobTokenAvailable(true));
        int id = qr.getSecond().getTransactionID();
        // The server's transaction id is kept in qrTrans.expiry, and the 1250 in minor units comes
        // back as 12.50.
        assertEquals(id, app.qrTrans.expiry);
        assertEquals("12.50", qr.getSecond().getTransactionTotalValue());
        assertEquals("Waiting", app.qrTrans.qrContent);

        // the customer pays; the status check sees it
        assertTrue(server.pay(id));
        // doQrStatusCheck copies the server's status into qrContent.
        Pair<Boolean, ? extends TokmobQrStatusResp> status = this.<Pair<Boolean, ? extends TokmobQrStatusResp>>await((scope, c) -> tx.doQrStatusCheck(null, c));
        assertEquals("Paid", status.getSecond().getStatus());
        assertEquals("Paid", app.qrTrans.qrContent);

        // a refund above the paid amount is refused with the server's code and message
        app.qrTrans.refundAmount = 1300;
        app.qrTrans.partialRefund = false;
        // 1300 is above the 12.50 paid, so the server answers 4003; the client reports
        // TokmobQrHttpErr with the server's code and message, stores 4003 in
        // currentTrans.errorCode, and the server still shows Paid.
        assertEquals(EnumTransErrCode.TokmobQrHttpErr.getCode() + " 4003-Refund amount exceeds paid amount 12.50",
                request(EnumCommand.TokmobQrRefund));
        TransDetailInfo trans = app.currentTrans;
        assertEquals(4003, trans.errorCode);
        assertEquals("Paid", server.status(id));

        // within it, it is refunded
        app.qrTrans.refundAmount = 500;
        app.qrTrans.partialRefund = true;
        // 500 with partialRefund true stays within the paid amount; code 0 means success and the
        // message is the new status.
        assertEquals("0 Refunded", request(EnumCommand.TokmobQrRefund));
        assertEquals("Refunded", app.qrTrans.qrContent);

        // loyalty account: the customer's redeem requests, points earned, a coupon used once
        server.addAccount("gems", "gems-secret");
        // Loyalty calls use their own URL and credentials in 78, 80 and 81, apart from the QR
        // ones, and 79 must be filled once the redeem lookup has run.
        app.terminalConfig.saveStr(78, server.url());
        app.terminalConfig.saveStr(80, "gems");
        app.terminalConfig.saveStr(81, "gems-secret");
        String customer = server.addCustomer("962", "791234567", "QR-C1", "100");
        server.requestRedeem(customer, "Shop", "5.00");
        app.saleTrans.countryPrefix = "962";
        app.saleTrans.mobile = "791234567";
        // With qr left null, the customer is found from the prefix and mobile set here.
        app.saleTrans.qr = null;
        Pair<? extends java.util.List<?>, String> redeem = this.<Pair<? extends java.util.List<?>, String>>await(
                (scope, c) -> tx.performTokmobGetRedeem(c));
        assertEquals(redeem.getSecond(), 1, redeem.getFirst().size());
        assertEquals(customer, tx.transInfo.getRedeemCustomerId());
        assertFalse(app.terminalConfig.strValues[79].isEmpty());
        app.saleTrans.totalAmt = 2000;
        app.saleTrans.currencyCode = "400";
        assertEquals("0 ", request(EnumCommand.TokmobEarn));
        // compareTo ignores scale, so 102 matches however many decimals the server returns.
        assertEquals(0, new java.math.BigDecimal("102").compareTo(server.points(customer))); // 2.000 JOD earned
        int coupon = server.addCoupon("CPN-1", "10% off");
        app.couponTrans.couponRef = "CPN-1";
        app.couponTrans.customerCouponId = String.valueOf(coupon);
        // The coupon id from addCoupon is sent as text; the first redeem marks the coupon used, so
        // the repeated request gets the server's 2002 error.
        assertEquals("0 ", request(EnumCommand.TokmobCouponRedeem));
        assertTrue(server.couponUsed("CPN-1"));
        assertEquals(EnumTransErrCode.TokmobQrHttpErr.getCode() + " 2002-Coupon already used",
                request(EnumCommand.TokmobCouponRedeem));

        // the server gone: connect failed
        server.close();
        // With the server closed no connection can be made, and the client reports ConnectFailed
        // with its own message instead of an HTTP error.
        assertEquals(EnumTransErrCode.ConnectFailed.getCode() + " " + EnumTransErrCode.ConnectFailed.getMessage(),
                request(EnumCommand.TokmobQrStatusCheck));
    }
}
