package device;

import android.text.TextUtils;
import android.util.Log;

import com.brarovik.cup_lib.api.EnumCommand;
import com.brarovik.cup_lib.api.EnumTransErrCode;
import com.brarovik.cup_lib.api.SetSingleParam;
import com.brarovik.cup_lib.tokmob.TokmobService;
import com.brarovik.cup_lib.tokmob.bean.Data;
import com.brarovik.cup_lib.tokmob.bean.ErrorResponse;
import com.brarovik.cup_lib.tokmob.bean.TokmobCouponRedeemRequest;
import com.brarovik.cup_lib.tokmob.bean.TokmobEarnRequest;
import com.brarovik.cup_lib.tokmob.bean.TokmobGetCouponRequest;
import com.brarovik.cup_lib.tokmob.bean.TokmobGetCouponResponse;
import com.brarovik.cup_lib.tokmob.bean.TokmobGetQrRequest;
import com.brarovik.cup_lib.tokmob.bean.TokmobGetQrResponse;
import com.brarovik.cup_lib.tokmob.bean.TokmobGetRedeemRequest;
import com.brarovik.cup_lib.tokmob.bean.TokmobGetRedeemResponse;
import com.brarovik.cup_lib.tokmob.bean.TokmobLoginRequest;
import com.brarovik.cup_lib.tokmob.bean.TokmobLoginResponse;
import com.brarovik.cup_lib.tokmob.bean.TokmobQrRefundReq;
import com.brarovik.cup_lib.tokmob.bean.TokmobQrSelectReq;
import com.brarovik.cup_lib.tokmob.bean.TokmobQrSelectResp;
import com.brarovik.cup_lib.tokmob.bean.TokmobQrStatusReq;
import com.brarovik.cup_lib.tokmob.bean.TokmobQrStatusResp;
import com.brarovik.cup_lib.tokmob.bean.TokmobRedeemRequest;
import com.google.gson.Gson;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.db.TokmobCouponTable;
import app.db.TokmobQrTable;
import app.db.TokmobSaleTable;
import app.db.TransDetailInfo;
import app.device.HostLink;
import app.flags.CurrencyCodes;
import app.nfc.TerminalApp;
import app.transaction.OkHttpHostnameVerifier;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Tokmob HTTP client: builds com.brarovik.cup_lib.tokmob.TokmobService (Retrofit, Gson, OkHttp
 * with the app's hostname verifier and the comm timeout) and runs one Tokmob command for
 * RequestDispatcher.
 * <p>
 * Two accounts: loyalty/coupons (base URL str 78, user/password str 80/81, token str 79, login
 * time str 82) and merchant QR (base URL str 84, user/password str 86/87, token str 85, login time
 * str 88). The QR account serves the TokmobQr* commands and a login asked for with secondTable.
 * CupApi.checkTokmobTokenAvailable treats a login time (System.currentTimeMillis as text) as valid
 * for one hour; a call the server answers 401 logs in once more and is repeated.
 * <p>
 * Requests are built from the Tokmob tables (sale, coupon, QR) as CupApi fills them; answers land
 * in the TransDetailInfo fields the callbacks read (couponResponse, redeemResponse, qrResponse,
 * qrStatusResp, qrSelectResp) and, for the QR, in TokmobQrTable (expiry = the QR transaction id,
 * qrContent = its status, transactionCode). The TransDetailInfo's errorCode/message carry the
 * server's resultCode/resultMessage (0 and the message on success); the callback gets 0, or
 * TokmobQrHttpErr with "code-message", or ConnectFailed.
 */
public final class TokmobClient {
    private static final String TAG = "TokmobClient";
    private static final Gson GSON = new Gson();

    private final int cmdCode;
    private final boolean qr;
    private final TransDetailInfo trans;
    private final TokmobSaleTable sale;
    private final TokmobCouponTable coupon;
    private final TokmobQrTable qrTable;
    private TokmobService service;
    /**
     * Both fields are volatile because cancel() may come from a thread other than the one blocked
     * in run().
     */
    private volatile Call<?> running;
    private volatile boolean cancelled;

    /** The message for the callback once run() returned. */
    public String message = "";

    /**
     * Null tables fall back to the app's current ones. secondTable puts even a TokmobLogin on the
     * QR account, so that account's token can be renewed.
     */
    public TokmobClient(int cmdCode, boolean secondTable, TransDetailInfo trans, TokmobSaleTable sale,
            TokmobCouponTable coupon, TokmobQrTable qrTable) {
        TerminalApp app = TerminalApp.instance;
        this.cmdCode = cmdCode;
        this.qr = secondTable || isQrCommand(cmdCode);
        this.trans = trans != null ? trans : app.currentTrans;
        this.sale = sale != null ? sale : app.saleTrans;
        this.coupon = coupon != null ? coupon : app.couponTrans;
        this.qrTable = qrTable != null ? qrTable : app.qrTrans;
    }

    /** The service on the loyalty (str 78) or the QR (str 84) base URL. */
    public static TokmobService service(boolean qr) {
        String url = qr ? SetSingleParam.getQrUrl() : SetSingleParam.getTokmobUrl();
        if (TextUtils.isEmpty(url)) {
            throw new IllegalStateException("no Tokmob " + (qr ? "QR " : "") + "URL set");
        }
        if (!url.endsWith("/")) {
            url += "/";
        }
        // The one comm timeout applies separately to connect, read and write.
        long timeout = HostLink.timeoutMillis();
        OkHttpClient http = new OkHttpClient.Builder()
                .hostnameVerifier(new OkHttpHostnameVerifier())
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
        return new Retrofit.Builder().baseUrl(url).client(http)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(TokmobService.class);
    }

    /**
     * The first command with this code decides. The QR commands are those named TokmobQr*.
     */
    public static boolean isQrCommand(int cmdCode) {
        for (EnumCommand command : EnumCommand.values()) {
            if (command.getCmdCode() == cmdCode) {
                return command.name().startsWith("TokmobQr");
            }
        }
        return false;
    }

    public static int tokenSlot(boolean qr) {
        return qr ? 85 : 79;
    }

    public static int tokenTimeSlot(boolean qr) {
        return qr ? 88 : 82;
    }

    public void cancel() {
        // The flag is set before running is read. execute() does the reverse, so at least one side
        // cancels the call.
        cancelled = true;
        Call<?> call = running;
        if (call != null) {
            call.cancel();
        }
    }

    /** Runs the command: 0, TokmobQrHttpErr (server refused), ConnectFailed, UserCancelled or NotSupport. */
    public int run() {
        try {
            // A missing URL becomes ConnectFailed before any request goes out.
            service = service(qr);
        } catch (IllegalStateException e) {
            return fail(EnumTransErrCode.ConnectFailed.getCode(), e.getMessage());
        }
        try {
            // A login does not take the 401 retry below: its refusal is returned at once.
            if (cmdCode == EnumCommand.TokmobLogin.getCmdCode()) {
                return login();
            }
            boolean retried = false;
            // This runs at most twice. The token is read from config on each pass, so the second
            // pass sends the token that login() just saved.
            while (true) {
                try {
                    return call(config(tokenSlot(qr)));
                } catch (Unauthorized e) {
                    // The server no longer knows the token (restarted, or its hour is over): log in once more.
                    if (retried) {
                        // A second 401 in a row is returned as a refusal rather than looping.
                        return refused(e.response);
                    }
                    retried = true;
                    int login = login();
                    // If the renewed login fails, its code is returned and the command is not
                    // sent.
                    if (login != 0) {
                        return login;
                    }
                }
            }
        } catch (Refused e) {
            // checked() has already written the refusal into the transaction.
            return e.code;
        } catch (IOException e) {
            Log.e(TAG, "command " + cmdCode + " failed", e);
            // A cancelled call also ends in IOException. The flag tells it apart from a network
            // failure.
            if (cancelled) {
                return fail(EnumTransErrCode.UserCancelled.getCode(), EnumTransErrCode.UserCancelled.getMessage());
            }
            return fail(EnumTransErrCode.ConnectFailed.getCode(), EnumTransErrCode.ConnectFailed.getMessage());
        }
    }

    private int login() throws IOException {
        String user = qr ? SetSingleParam.getQrUser() : SetSingleParam.getTokmobUser();
        String pass = qr ? SetSingleParam.getQrPass() : SetSingleParam.getTokmobPass();
        // This uses execute(), not checked(), so a 401 here is an ordinary refusal and is not
        // retried.
        Response<TokmobLoginResponse> response = execute(service.login(new TokmobLoginRequest(user, pass)));
        TokmobLoginResponse body = response.body();
        // A 2xx answer without a token counts as a refusal.
        if (!response.isSuccessful() || body == null || TextUtils.isEmpty(body.getToken())) {
            return refused(response);
        }
        TerminalApp app = TerminalApp.instance;
        app.terminalConfig.saveStr(tokenSlot(qr), body.getToken());
        // The time is stored as millis text, and the token's hour counts from it.
        app.terminalConfig.saveStr(tokenTimeSlot(qr), String.valueOf(System.currentTimeMillis()));
        return ok(body.getResultMessage());
    }

    private int call(String token) throws IOException, Unauthorized {
        EnumCommand command = command(cmdCode);
        if (command == null) {
            // The code names no Tokmob command.
            return fail(EnumTransErrCode.NotSupport.getCode(), EnumTransErrCode.NotSupport.getMessage());
        }
        switch (command) {
            case TokmobGetCoupon: {
                Response<TokmobGetCouponResponse> r = checked(service.getCoupon(token,
                        new TokmobGetCouponRequest(coupon.couponRef)));
                trans.couponResponse = r.body();
                return ok(r.body() != null ? r.body().getMessage() : null);
            }
            case TokmobCouponRedeem: {
                // An empty id is sent as null.
                Integer id = TextUtils.isEmpty(coupon.customerCouponId) ? null : Integer.valueOf(coupon.customerCouponId);
                checked(service.couponRedeem(token, new TokmobCouponRedeemRequest(id, coupon.couponRef)));
                return ok(null);
            }
            case TokmobGetRedeem: {
                Response<TokmobGetRedeemResponse> r = checked(service.getRedeemRequest(token,
                        new TokmobGetRedeemRequest(sale.mobile, sale.countryPrefix, sale.qr, TextUtils.isEmpty(sale.qr))));
                trans.redeemResponse = r.body();
                return ok(r.body() != null ? r.body().getMessage() : null);
            }
            case TokmobRedeem: {
                // "12,,15," gives ["12","15"]. A null list sends an empty list.
                List<String> ids = new ArrayList<>();
                if (sale.requestIdList != null) {
                    for (String id : sale.requestIdList.split(",")) {
                        if (!id.isEmpty()) {
                            ids.add(id);
                        }
                    }
                }
                checked(service.redeem(token, new TokmobRedeemRequest(sale.customId, ids,
                        major(sale.redeemAmt, sale.currencyCode), sale.invoiceNum, sale.currencyCode)));
                return ok(null);
            }
            case TokmobEarn: {
                checked(service.earn(token, new TokmobEarnRequest(major(sale.totalAmt, sale.currencyCode),
                        sale.invoiceNum, sale.mobile, sale.countryPrefix, sale.qr, TextUtils.isEmpty(sale.qr),
                        sale.currencyCode)));
                return ok(null);
            }
            case TokmobQrGet:
            case TokmobQrPay: {
                TokmobGetQrRequest request = new TokmobGetQrRequest();
                request.setQRTerminalID(SetSingleParam.getQrTid());
                // qrCode is used as the currency code, both for the exponent and for the numeric
                // currency.
                request.setTransactionAmount(major(qrTable.amount, qrTable.qrCode));
                request.setTransactionCurrency(numeric(qrTable.qrCode));
                Response<TokmobGetQrResponse> r = checked(service.getMerchantQr(token, request));
                TokmobGetQrResponse body = r.body();
                trans.qrResponse = body;
                if (body != null) {
                    // If the answer has no id, expiry keeps the previous one, which later status,
                    // cancel and refund calls send.
                    if (body.getTransactionID() != null) {
                        qrTable.expiry = body.getTransactionID();
                    }
                    qrTable.qrContent = body.getTransactionStatus();
                    qrTable.terminalId = SetSingleParam.getQrTid();
                }
                return ok(body != null ? body.getTransactionStatus() : null);
            }
            case TokmobQrStatusCheck:
            case TokmobQrCancel: {
                // expiry holds the QR transaction id saved by TokmobQrGet/TokmobQrPay, narrowed to
                // int.
                TokmobQrStatusReq request = new TokmobQrStatusReq((int) qrTable.expiry);
                // Cancel and status check share the request and the handling of the answer.
                return status(checked(command == EnumCommand.TokmobQrCancel
                        ? service.qrCancel(token, request) : service.qrStatusCheck(token, request)).body());
            }
            case TokmobQrRefund: {
                return status(checked(service.qrRefund(token, new TokmobQrRefundReq((int) qrTable.expiry,
                        major(qrTable.refundAmount, qrTable.qrCode), qrTable.partialRefund))).body());
            }
            case TokmobQrSelect: {
                Response<TokmobQrSelectResp> r = checked(service.qrSelect(token,
                        new TokmobQrSelectReq((int) qrTable.expiry)));
                trans.qrSelectResp = r.body();
                return ok(r.body() != null ? r.body().getTransactionStatus() : null);
            }
            default:
                return fail(EnumTransErrCode.NotSupport.getCode(), EnumTransErrCode.NotSupport.getMessage());
        }
    }

    /**
     * Stores the status answer in the transaction and copies its data into the QR table's receipt
     * fields.
     */
    private int status(TokmobQrStatusResp body) {
        trans.qrStatusResp = body;
        if (body != null) {
            qrTable.qrContent = body.getStatus();
            Data d = body.getData();
            if (d != null) {
                // transactionCode is only replaced by a non-null value, while numberDetail takes
                // it as is.
                if (d.getTransactionCode() != null) {
                    qrTable.transactionCode = d.getTransactionCode();
                }
                // the QR receipt's lines (PrinterService.printQrTransaction)
                qrTable.title = d.getMerchantName();
                qrTable.number = d.getNumber();
                qrTable.numberDetail = d.getTransactionCode();
                qrTable.merchantId = d.getStoreLabel();
                qrTable.terminalId = d.getTerminalID();
                qrTable.timeIssued = d.getTimeIssued();
                // The refund time is used when present, otherwise the paid time.
                qrTable.timeModified = TextUtils.isEmpty(d.getTimeRefund()) ? d.getTimePaid() : d.getTimeRefund();
                qrTable.authDate = d.getTimePaid();
                qrTable.subtotal = d.getTransactionAmountDisplay();
                qrTable.fee = d.getTransactionTipValueDisplay();
                qrTable.refundedAmount = d.getRefundAmountDisplay();
                qrTable.total = d.getNetAmountDisplay();
                qrTable.currency = d.getTransactionCurrencyCode();
            }
        }
        return ok(body != null ? body.getStatus() : null);
    }

    private static String config(int slot) {
        return TerminalApp.instance.terminalConfig.strValues[slot];
    }

    private static EnumCommand command(int cmdCode) {
        for (EnumCommand command : EnumCommand.values()) {
            // Only Tokmob* names count, so a code shared with another command still finds the
            // Tokmob one.
            if (command.getCmdCode() == cmdCode && command.name().startsWith("Tokmob")) {
                return command;
            }
        }
        return null;
    }

    private <T> Response<T> execute(Call<T> call) throws IOException {
        // A call cancelled here or by cancel() throws IOException from execute().
        running = call;
        if (cancelled) {
            call.cancel();
        }
        return call.execute();
    }

    /** Executes; a 401 throws Unauthorized, any other refusal throws Refused. */
    private <T> Response<T> checked(Call<T> call) throws IOException, Unauthorized {
        Response<T> response = execute(call);
        // 401 is tested first because it also counts as unsuccessful.
        if (response.code() == 401) {
            throw new Unauthorized(response);
        }
        if (!response.isSuccessful()) {
            // Refused is unchecked, so it passes through call() and the retry loop up to run().
            throw new Refused(refused(response));
        }
        return response;
    }

    /** The server's {resultCode, resultMessage} (or the HTTP status) into the transaction; TokmobQrHttpErr. */
    private int refused(Response<?> response) {
        // These are the defaults when the error body is absent or unreadable: the HTTP status and
        // its reason phrase.
        String code = String.valueOf(response.code());
        String text = response.message();
        ResponseBody errorBody = response.errorBody();
        if (errorBody != null) {
            try {
                // The error body can only be read once.
                ErrorResponse error = GSON.fromJson(errorBody.string(), ErrorResponse.class);
                if (error != null && !TextUtils.isEmpty(error.getResultCode())) {
                    code = error.getResultCode();
                    text = error.getResultMessage();
                }
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "unreadable error body", e);
            }
        }
        int number;
        try {
            // A non-numeric resultCode leaves errorCode at the HTTP status while message keeps the
            // text. "AB" on a 400 gives errorCode 400 and message "AB-…".
            number = Integer.parseInt(code.trim());
        } catch (NumberFormatException e) {
            number = response.code();
        }
        trans.errorCode = number;
        trans.message = text == null ? "" : text;
        // A refusal with code "500" and text "Server Error" gives "500-Server Error".
        message = code + "-" + trans.message;
        Log.i(TAG, "command " + cmdCode + " refused: " + message);
        return EnumTransErrCode.TokmobQrHttpErr.getCode();
    }

    private int ok(String text) {
        trans.errorCode = 0;
        trans.message = text == null ? "" : text;
        message = trans.message;
        return 0;
    }

    private int fail(int code, String text) {
        trans.errorCode = code;
        trans.message = text == null ? "" : text;
        message = trans.message;
        return code;
    }

    private static Integer numeric(String currency) {
        try {
            // Surrounding blanks are trimmed, so " 036 " gives 36. Null or non-digits give null.
            return Integer.valueOf(currency.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Minor units to the major-unit amount the server takes, by the currency's exponent. */
    private static Double major(long amount, String currency) {
        Integer code = numeric(currency);
        // An unparseable currency uses exponent 2. So 1234 gives 12.34 with exponent 2, 1234.0
        // with 0, and 1.234 with 3.
        int exponent = code == null ? 2 : CurrencyCodes.findByNumericCode(code).exponent;
        return BigDecimal.valueOf(amount, exponent).doubleValue();
    }

    /**
     * Unauthorized is checked, so call() must declare it. It carries the 401 response so that a
     * second 401 can be reported through refused().
     */
    private static final class Unauthorized extends Exception {
        final Response<?> response;

        Unauthorized(Response<?> response) {
            super("401");
            this.response = response;
        }
    }

    /** A refusal already written into the transaction; run() returns its code. */
    private static final class Refused extends RuntimeException {
        final int code;

        Refused(int code) {
            super("refused");
            this.code = code;
        }
    }
}
