/*
 * Stand-in for the Tokmob server (loyalty points, coupons and merchant QR payments) the terminal
 * reaches over HTTP (device/TokmobClient, com/brarovik/cup_lib/tokmob/TokmobService). Listens on
 * 127.0.0.1 on a free port (port(); point str 78 and str 84 at "http://127.0.0.1:<port>/").
 * Every endpoint is POST api/MerchantUser/<X> with a JSON body. login checks a user/password given
 * with addAccount and answers a token valid one hour; every other call must send it as its
 * Authorization header (unknown or expired: 401). Errors are {resultCode, resultMessage} with a
 * 4xx status.
 * State: coupons (addCoupon; CouponRedeem marks one used, a used coupon is refused), customers with
 * points (addCustomer; Earn raises them, Redeem lowers them by the customer's redeem requests,
 * which requestRedeem plays the customer's app making), merchant QR records made by GetMerchantQr
 * (status Waiting; pay(id) plays the customer paying -> Paid; MerchantQrCancel -> Cancelled unless
 * paid; MerchantQrRefund -> Refunded, bounded by what was paid). GET coupon/<id>.png is the
 * coupon's picture. close() stops it.
 */
package tokmob;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * The maps below are read and changed only while this instance's monitor is held: by the
 * synchronized test-side methods, by the block in api, and by the lookup in couponImage. The log
 * list is appended outside the lock, so it uses a copy-on-write list.
 */
public final class TokmobServer implements AutoCloseable {
    /**
     * 3,600,000 ms is one hour. A token passes while now minus its issue time is below this value.
     * Because api compares with >=, a token exactly one hour old is already refused.
     */
    private static final long TOKEN_LIFE_MS = 3600_000L;

    /**
     * Bound and started in the constructor and stopped by close. The same instance serves both
     * contexts.
     */
    private final HttpServer server;
    private final Gson gson = new Gson();
    /** Every call, in order: "<endpoint> <status>". */
    public final List<String> log = new CopyOnWriteArrayList<>();
    /**
     * Maps a user name to a password. A later addAccount for the same user replaces the password.
     * login compares with plain string equality.
     */
    private final Map<String, String> accounts = new HashMap<>();
    /**
     * Maps a token to its issue time in milliseconds. Tokens are never removed: expiry works only
     * through the age check in api, and expireTokens only moves issue times back.
     */
    private final Map<String, Long> tokens = new HashMap<>();
    /**
     * Keyed by the reference, not the id. Adding a second coupon with the same reference replaces
     * the first, and couponImage has to scan the values to find one by id.
     */
    private final Map<String, Coupon> coupons = new LinkedHashMap<>();
    /**
     * Keyed by the generated "C<n>" id that addCustomer returns. Insertion order decides which
     * customer customer() matches first.
     */
    private final Map<String, Customer> customers = new LinkedHashMap<>();
    /**
     * Keyed by the "R<n>" id. Insertion order keeps GetRedeemRequest's list oldest first.
     */
    private final Map<String, RedeemReq> redeemRequests = new LinkedHashMap<>();
    /**
     * Keyed by the numeric transactionID. Insertion order gives qrIds its oldest-first order.
     */
    private final Map<Integer, Qr> qrs = new LinkedHashMap<>();
    /**
     * One counter is shared by coupons, customers, redeem requests and QR records, so no two
     * objects get the same number. For example, addCoupon then addCustomer yield 1001 and "C1002".
     */
    private int nextId = 1001;

    private static final class Coupon { int id; String ref, message; boolean used; }
    private static final class Customer { String id, prefix, mobile, qr; BigDecimal points; }
    private static final class RedeemReq { String id, customerId, merchant, ref; BigDecimal value; boolean used; }
    private static final class Qr {
        /**
         * A new record starts as Waiting, with an empty paid time that pay fills in.
         */
        int id; String code, content, terminal, status = "Waiting", issued, paid = "";
        /**
         * The refunded total starts at zero and only grows, through MerchantQrRefund.
         */
        BigDecimal amount, refunded = BigDecimal.ZERO; Currency currency;
    }

    /** A refusal: HTTP status and {resultCode, resultMessage}. */
    private static final class Refusal extends Exception {
        /**
         * The HTTP status to send, and the resultCode string placed in the error body.
         */
        final int http; final String code;
        Refusal(int http, String code, String message) { super(message); this.http = http; this.code = code; }
    }

    public TokmobServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        // Contexts match by path prefix, so every path under this prefix reaches api, which takes
        // the endpoint name from the remainder.
        server.createContext("/api/MerchantUser/", this::api);
        server.createContext("/coupon/", this::couponImage);
        // No executor is set, so exchanges are handled one at a time on the server's own thread.
        server.start();
    }

    /**
     * Read back from the bound address, because the constructor asked for port 0.
     */
    public int port() { return server.getAddress().getPort(); }

    /**
     * The trailing slash lets paths be appended directly, as GetCoupon does for picture URLs.
     */
    public String url() { return "http://127.0.0.1:" + port() + "/"; }

    @Override
    public void close() { server.stop(0); }

    public synchronized void addAccount(String user, String password) { accounts.put(user, password); }

    /** Ages every token past its hour: the next call with one is answered 401. */
    public synchronized void expireTokens() { tokens.replaceAll((t, issued) -> issued - TOKEN_LIFE_MS); }

    /** A coupon the customer can show by its reference; returns its id. */
    public synchronized int addCoupon(String ref, String message) {
        // The id comes from the shared counter, and the coupon starts unused.
        Coupon c = new Coupon();
        c.id = nextId++; c.ref = ref; c.message = message;
        // A reference given twice replaces the earlier coupon.
        coupons.put(ref, c);
        return c.id;
    }

    /**
     * Expects a reference given to addCoupon. This is true once CouponRedeem has accepted the
     * coupon.
     */
    public synchronized boolean couponUsed(String ref) { return coupons.get(ref).used; }

    /** A loyalty customer known by mobile (prefix + number) and by the QR of the customer's app; returns its id. */
    public synchronized String addCustomer(String prefix, String mobile, String qr, String points) {
        Customer c = new Customer();
        // Points are parsed exactly as text, so "150.50" keeps its two decimal places through Earn
        // and Redeem.
        c.id = "C" + nextId++; c.prefix = prefix; c.mobile = mobile; c.qr = qr; c.points = new BigDecimal(points);
        customers.put(c.id, c);
        return c.id;
    }

    /**
     * Returns the current balance after any Earn or Redeem calls. The id must come from
     * addCustomer.
     */
    public synchronized BigDecimal points(String customerId) { return customers.get(customerId).points; }

    /** The customer's app asks this merchant to take points as payment; returns the request id. */
    public synchronized String requestRedeem(String customerId, String merchant, String value) {
        RedeemReq r = new RedeemReq();
        // The reference is derived from the id. For example, id "R1003" gives refNo "REFR1003".
        r.id = "R" + nextId++; r.customerId = customerId; r.merchant = merchant; r.ref = "REF" + r.id; r.value = new BigDecimal(value);
        redeemRequests.put(r.id, r);
        return r.id;
    }

    /** The customer pays the QR: Waiting/Verified -> Paid. False if it is not payable. */
    public synchronized boolean pay(int id) {
        Qr q = qrs.get(id);
        // An unknown id, or a record that is Paid, Cancelled or Refunded, leaves everything
        // unchanged.
        if (q == null || !("Waiting".equals(q.status) || "Verified".equals(q.status))) {
            return false;
        }
        q.status = "Paid";
        // This time is what data reports as timePaid.
        q.paid = now();
        return true;
    }

    /**
     * Returns null for an id that was never issued.
     */
    public synchronized String status(int id) { Qr q = qrs.get(id); return q == null ? null : q.status; }

    /** The ids of the QR records, oldest first. */
    public synchronized List<Integer> qrIds() { return new ArrayList<>(qrs.keySet()); }

    private void api(HttpExchange ex) throws IOException {
        // The name is whatever follows the prefix. For example, "/api/MerchantUser/login" gives
        // "login"; a deeper path keeps its slashes and ends in the default 404.
        String name = ex.getRequestURI().getPath().substring("/api/MerchantUser/".length());
        // Stays 200 unless a Refusal replaces it.
        int status = 200;
        Object answer;
        try {
            // The method is checked before the body is read, so a GET gets 405 whatever it
            // carries.
            if (!"POST".equals(ex.getRequestMethod())) {
                throw new Refusal(405, "9001", "POST only");
            }
            JsonObject body;
            try (InputStream in = ex.getRequestBody()) {
                // Malformed text makes Gson throw an unchecked exception, which becomes 400
                // "9002". An empty body parses to null instead.
                body = gson.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
            } catch (RuntimeException e) {
                throw new Refusal(400, "9002", "bad JSON");
            }
            // An empty body is treated as an empty object, so every field reads as null and each
            // endpoint's own refusal applies.
            if (body == null) {
                body = new JsonObject();
            }
            // The token check and the handler run under the same lock as the test-side setters, so
            // a test that changes state between calls sees each call whole.
            synchronized (this) {
                if (!"login".equals(name)) {
                    // The header value must be the bare token, with no scheme word in front. A
                    // missing header looks up null and is refused.
                    Long issued = tokens.get(ex.getRequestHeaders().getFirst("Authorization"));
                    // For a token issued at time 0, a call at 3,599,999 ms passes and a call at
                    // 3,600,000 ms gets 401.
                    if (issued == null || System.currentTimeMillis() - issued >= TOKEN_LIFE_MS) {
                        throw new Refusal(401, "1002", "Token invalid or expired");
                    }
                }
                answer = handle(name, body);
            }
        } catch (Refusal r) {
            status = r.http;
            JsonObject error = new JsonObject();
            error.addProperty("resultCode", r.code);
            error.addProperty("resultMessage", r.getMessage());
            answer = error;
        }
        // Logged after the outcome is known, so the entry carries the status actually sent, such
        // as "Redeem 400".
        log.add(name + " " + status);
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.getResponseHeaders().set("Connection", "close"); // one request a link: no idle link the server may drop under the client
        // The body is fully built first, so its exact length is sent instead of chunked encoding.
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * Each case either returns the JSON to send or throws a Refusal. CouponRedeem and Redeem
     * return the empty object r on success.
     */
    private Object handle(String name, JsonObject b) throws Refusal {
        JsonObject r = new JsonObject();
        switch (name) {
            case "login": {
                String user = str(b, "userName");
                // A missing user, an unknown user and a wrong password all get the same 1001
                // answer. A missing password compares as not equal.
                if (user == null || !accounts.containsKey(user) || !accounts.get(user).equals(str(b, "password"))) {
                    throw new Refusal(401, "1001", "Invalid user name or password");
                }
                // Every successful login adds a new random token, and earlier tokens stay valid
                // until their hour ends.
                String token = UUID.randomUUID().toString();
                tokens.put(token, System.currentTimeMillis());
                r.addProperty("token", token);
                r.addProperty("resultCode", "0");
                r.addProperty("resultMessage", "Login success");
                return r;
            }
            case "GetCoupon": {
                // coupon() refuses both an unknown reference and one already used.
                Coupon c = coupon(str(b, "refNo"));
                r.addProperty("customerCouponID", String.valueOf(c.id));
                r.addProperty("refNo", c.ref);
                // The picture URL points back at this server's coupon context, which couponImage
                // serves.
                r.addProperty("url", url() + "coupon/" + c.id + ".png");
                r.addProperty("message", c.message);
                r.addProperty("status", "Valid");
                return r;
            }
            case "CouponRedeem": {
                Coupon c = coupon(str(b, "refNo"));
                // The id and the reference must belong to the same coupon. The id is compared as
                // text, so a JSON number 1001 matches.
                if (!String.valueOf(c.id).equals(str(b, "customerCouponID"))) {
                    throw new Refusal(400, "2003", "Coupon id does not match the reference");
                }
                // Once used, later GetCoupon or CouponRedeem calls for this reference get 2002.
                c.used = true;
                return r;
            }
            case "GetRedeemRequest": {
                Customer c = customer(b);
                JsonArray list = new JsonArray();
                for (RedeemReq q : redeemRequests.values()) {
                    // Only this customer's open requests are listed, oldest first.
                    if (q.customerId.equals(c.id) && !q.used) {
                        JsonObject item = new JsonObject();
                        item.addProperty("refNo", q.ref);
                        item.addProperty("sourceMerchantName", q.merchant);
                        item.addProperty("customerRequestID", q.id);
                        item.addProperty("redeemedValue", q.value.toPlainString());
                        list.add(item);
                    }
                }
                r.addProperty("customerID", c.id);
                r.add("redeemRequestList", list);
                r.addProperty("status", "OK");
                r.addProperty("message", "Points: " + c.points.toPlainString());
                return r;
            }
            case "Redeem": {
                // Unlike the other customer calls, Redeem finds the customer by id, not by mobile
                // or QR.
                Customer c = customers.get(str(b, "customerID"));
                if (c == null) {
                    throw new Refusal(404, "3001", "Customer not found");
                }
                List<RedeemReq> taken = new ArrayList<>();
                BigDecimal total = BigDecimal.ZERO;
                // A missing field, or one that is not an array, leaves nothing taken and ends in
                // "No redeem request given".
                if (b.has("customerRequestIDs") && b.get("customerRequestIDs").isJsonArray()) {
                    for (JsonElement e : b.getAsJsonArray("customerRequestIDs")) {
                        RedeemReq q = redeemRequests.get(e.getAsString());
                        // Any request that is not open refuses the whole call before anything is
                        // changed.
                        if (q == null || q.used || !q.customerId.equals(c.id)) {
                            throw new Refusal(400, "3002", "Redeem request " + e.getAsString() + " not open");
                        }
                        taken.add(q);
                        total = total.add(q.value);
                    }
                }
                if (taken.isEmpty()) {
                    throw new Refusal(400, "3002", "No redeem request given");
                }
                // For example, with 100 points and requests of 60 and 50, the total of 110 is
                // refused with 3003 and nothing changes.
                if (c.points.compareTo(total) < 0) {
                    throw new Refusal(400, "3003", "Insufficient points");
                }
                // Points are deducted and requests marked used only after every check has passed.
                c.points = c.points.subtract(total);
                taken.forEach(q -> q.used = true);
                return r;
            }
            case "Earn": {
                Customer c = customer(b);
                // dec gives null for a missing or non-numeric value, and both cases are refused.
                BigDecimal amount = dec(b, "invoiceAmount");
                if (amount == null || amount.signum() <= 0) {
                    throw new Refusal(400, "3004", "Invalid invoice amount");
                }
                // Points rise one for one with the invoice amount. For example, 100 plus 25.5
                // gives 125.5.
                c.points = c.points.add(amount);
                r.addProperty("customerID", c.id);
                r.addProperty("points", c.points.toPlainString());
                return r;
            }
            case "GetMerchantQr": {
                BigDecimal amount = dec(b, "transactionAmount");
                // The currency is given by its ISO 4217 numeric code, such as 840 for US dollars.
                // When the field is absent, -1 matches no currency and the call is refused with
                // 4005.
                Currency currency = currency(b.has("transactionCurrency") && !b.get("transactionCurrency").isJsonNull()
                        ? b.get("transactionCurrency").getAsInt() : -1);
                if (amount == null || amount.signum() <= 0 || currency == null) {
                    throw new Refusal(400, "4005", "Invalid amount or currency");
                }
                Qr q = new Qr();
                q.id = nextId++;
                q.code = "TQ" + q.id;
                // The amount is rounded half-up to the currency's minor digits. For example,
                // 12.345 in a two-digit currency is stored as 12.35, and all later amounts use
                // this stored value.
                q.amount = amount.setScale(currency.getDefaultFractionDigits(), RoundingMode.HALF_UP);
                q.currency = currency;
                q.terminal = str(b, "TerminalID");
                // The QR text carries the code, the rounded amount and the alphabetic currency
                // code.
                q.content = "tokmob://pay/" + q.code + "?amount=" + q.amount.toPlainString() + "&currency=" + currency.getCurrencyCode();
                q.issued = now();
                qrs.put(q.id, q);
                r.addProperty("transactionID", q.id);
                r.addProperty("transactionQrString", q.content);
                r.addProperty("transactionTotalValue", display(q, q.amount));
                r.addProperty("transactionDisplay", "Scan with the Tokmob app to pay");
                r.addProperty("transactionStatus", q.status);
                r.addProperty("timeIssued", q.issued);
                return r;
            }
            case "MerchantQrStatusCheck":
                return statusAnswer(qr(b));
            case "MerchantQrCancel": {
                Qr q = qr(b);
                // Cancelling an already Cancelled record is answered without error. Paid or
                // Refunded records are refused with 4002.
                if ("Waiting".equals(q.status) || "Verified".equals(q.status)) {
                    q.status = "Cancelled";
                } else if (!"Cancelled".equals(q.status)) {
                    throw new Refusal(400, "4002", "QR transaction is " + q.status + ", it cannot be cancelled");
                }
                return statusAnswer(q);
            }
            case "MerchantQrRefund": {
                Qr q = qr(b);
                // Refunded is accepted as well, so a partial refund can be followed by more
                // refunds.
                if (!"Paid".equals(q.status) && !"Refunded".equals(q.status)) {
                    throw new Refusal(400, "4004", "QR transaction is " + q.status + ", not paid");
                }
                BigDecimal amount = dec(b, "refundAmount");
                if (amount == null || amount.signum() <= 0) {
                    throw new Refusal(400, "4006", "Invalid refund amount");
                }
                // For example, with 10.00 paid and 4.00 refunded, a request for 7 would reach
                // 11.00 and is refused; the message shows 6.00 left.
                if (q.refunded.add(amount).compareTo(q.amount) > 0) {
                    throw new Refusal(400, "4003", "Refund amount exceeds paid amount "
                            + q.amount.subtract(q.refunded).toPlainString());
                }
                q.refunded = q.refunded.add(amount);
                // Even a partial refund moves the status to Refunded, after which pay and
                // MerchantQrCancel refuse the record.
                q.status = "Refunded";
                return statusAnswer(q);
            }
            case "MerchantQrSelect": {
                Qr q = qr(b);
                // Returns the same fields as the status answers, plus the numeric amount and a
                // zero tip.
                JsonObject d = data(q);
                d.addProperty("transactionAmount", q.amount);
                d.addProperty("transactionTipValue", 0);
                return d;
            }
            default:
                throw new Refusal(404, "9003", "Unknown call " + name);
        }
    }

    /**
     * The status is sent twice: at the top level and as transactionStatus inside data.
     */
    private JsonObject statusAnswer(Qr q) {
        JsonObject r = new JsonObject();
        r.addProperty("status", q.status);
        r.add("data", data(q));
        return r;
    }

    private JsonObject data(Qr q) {
        JsonObject d = new JsonObject();
        d.addProperty("transactionID", q.id);
        d.addProperty("transactionCode", q.code);
        d.addProperty("transactionStatus", q.status);
        d.addProperty("transactionCurrencyCode", q.currency.getCurrencyCode());
        d.addProperty("merchantName", "Tokmob merchant");
        d.addProperty("storeLabel", "STORE1");
        d.addProperty("terminalID", q.terminal);
        // A payment method is shown only once the record has been paid.
        d.addProperty("paymentMethod", "Paid".equals(q.status) || "Refunded".equals(q.status) ? "Tokmob wallet" : "");
        d.addProperty("timeIssued", q.issued);
        d.addProperty("timePaid", q.paid);
        // No refund time is stored, so the current time is formatted on each call once any amount
        // has been refunded.
        d.addProperty("timeRefund", q.refunded.signum() > 0 ? now() : "");
        d.addProperty("number", q.code);
        d.addProperty("transactionAmountDisplay", display(q, q.amount));
        d.addProperty("transactionTipValueDisplay", display(q, BigDecimal.ZERO));
        d.addProperty("refundAmountDisplay", display(q, q.refunded));
        // For example, 10.00 paid less 4.00 refunded shows 6.00.
        d.addProperty("netAmountDisplay", display(q, q.amount.subtract(q.refunded)));
        return d;
    }

    private Coupon coupon(String ref) throws Refusal {
        // A null reference is refused as not found without looking it up.
        Coupon c = ref == null ? null : coupons.get(ref);
        if (c == null) {
            throw new Refusal(404, "2001", "Coupon not found");
        }
        if (c.used) {
            throw new Refusal(400, "2002", "Coupon already used");
        }
        return c;
    }

    /** By QR (isMobile false) or by mobile prefix + number. */
    private Customer customer(JsonObject b) throws Refusal {
        // Only an explicit false selects lookup by QR. An absent or null isMobile means lookup by
        // mobile.
        boolean byMobile = !b.has("isMobile") || b.get("isMobile").isJsonNull() || b.get("isMobile").getAsBoolean();
        for (Customer c : customers.values()) {
            // When no prefix is sent, any prefix matches. The first matching customer in insertion
            // order is used.
            if (byMobile ? c.mobile != null && c.mobile.equals(str(b, "mobileNo"))
                    && (str(b, "mobileCountryPrefix") == null || str(b, "mobileCountryPrefix").equals(c.prefix))
                    : c.qr != null && c.qr.equals(str(b, "qrCode"))) {
                return c;
            }
        }
        throw new Refusal(404, "3001", "Customer not found");
    }

    private Qr qr(JsonObject b) throws Refusal {
        // The id is read as an int. An absent or null id is refused as not found.
        Qr q = b.has("transactionID") && !b.get("transactionID").isJsonNull() ? qrs.get(b.get("transactionID").getAsInt()) : null;
        if (q == null) {
            throw new Refusal(404, "4001", "QR transaction not found");
        }
        return q;
    }

    private static Currency currency(int numeric) {
        // A linear scan over every currency the runtime knows. An unmatched code gives null.
        for (Currency c : Currency.getAvailableCurrencies()) {
            if (c.getNumericCode() == numeric) {
                return c;
            }
        }
        return null;
    }

    private static String display(Qr q, BigDecimal v) {
        // Uses the same half-up rounding as GetMerchantQr, so the displayed values match the
        // stored amount's scale.
        return v.setScale(q.currency.getDefaultFractionDigits(), RoundingMode.HALF_UP).toPlainString(); // the app adds the currency
    }

    private static String str(JsonObject b, String key) {
        // getAsString also turns numbers into text, so numeric and string JSON values read the
        // same.
        return b.has(key) && !b.get(key).isJsonNull() ? b.get(key).getAsString() : null;
    }

    private static BigDecimal dec(JsonObject b, String key) {
        try {
            // Numbers and numeric strings are accepted. Any other value throws, and the exception
            // is turned into null.
            return b.has(key) && !b.get(key).isJsonNull() ? b.get(key).getAsBigDecimal() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String now() {
        // Local time with second precision. A new formatter is built on each call.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    /** GET coupon/<id>.png: a small picture of the coupon, for CouponCallback's Glide load. */
    private void couponImage(HttpExchange ex) throws IOException {
        String message = null;
        // The lock is held only for the lookup; the picture is drawn outside it.
        synchronized (this) {
            for (Coupon c : coupons.values()) {
                // The path must be exactly "/coupon/<id>.png". Any other form gets 404.
                if (ex.getRequestURI().getPath().equals("/coupon/" + c.id + ".png")) {
                    message = c.message;
                }
            }
        }
        if (message == null) {
            // A length of -1 sends no body.
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        // A 240 by 120 white canvas with the coupon message drawn in black at baseline 60.
        BufferedImage image = new BufferedImage(240, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 240, 120);
        g.setColor(Color.BLACK);
        g.drawString(message, 10, 60);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        // The PNG is fully buffered first, so its exact size is known before the headers are sent.
        ex.sendResponseHeaders(200, png.size());
        try (OutputStream os = ex.getResponseBody()) {
            png.writeTo(os);
        }
    }
}
