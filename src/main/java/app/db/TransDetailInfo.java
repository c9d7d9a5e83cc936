/*
 * Holds the working state of one transaction as the terminal processes it, adding card-reading
 * data, host answers, DCC offers and Tokmob responses to the stored TransRecord fields.
 * Construction and reset() clear both levels of fields. copyFromAppState() then fills in terminal
 * settings, the date and time, and a fresh invoice number, and hands that invoice to the
 * application's Tokmob sale, coupon and QR records. Invoice numbers come from nextInvoiceNo(),
 * which locks on the class and remembers the last number issued in the static lastInvoiceNo.
 * Setters fill in responses and card data as processing goes on, and clone() makes a shallow copy.
 */
package app.db;

import android.text.TextUtils;
import android.util.Log;

import app.nfc.TerminalApp;
import com.brarovik.cup_lib.preference.TptpBatchInfo;
import com.brarovik.cup_lib.tokmob.bean.TokmobGetCouponResponse;
import com.brarovik.cup_lib.tokmob.bean.TokmobGetQrResponse;
import com.brarovik.cup_lib.tokmob.bean.TokmobGetRedeemResponse;
import com.brarovik.cup_lib.tokmob.bean.TokmobQrSelectResp;
import com.brarovik.cup_lib.tokmob.bean.TokmobQrStatusResp;
import app.batch.TerminalConfig;
import util.HexCodec;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public final class TransDetailInfo extends TransRecord implements Cloneable {

    /**
     * Status values that matchesMarker tests against; only membership matters, so their order
     * doesn't change any result.
     */
    public static final byte[] markerBytes = {0x05, (byte) 0x98, 0x07};
    /**
     * Highest invoice number that nextInvoiceNo has returned in this process. It starts at 0 and
     * is not persisted. It is read and written inside that synchronized method, which keeps two
     * calls there from returning the same number.
     */
    public static long lastInvoiceNo;

    /**
     * Read from TerminalApp.instance once, when the class initializes; copyFromAppState and
     * loadTerminalConfig reach the terminal configuration and the shared Tokmob records through
     * it.
     */
    public static final TerminalApp appState = TerminalApp.instance;

    /**
     * One currency offer for dynamic currency conversion, with every value kept as a string;
     * toString prints each field for logging.
     */
    public static final class DccCurrency {
        public String amount;
        public String currencyCode;
        public String rate;
        public String oriCurrencyCode;
        public String fee;
        public String feePercent;
        public String addInfo;

        @Override
        public final String toString() {
            return "DCCCurrency{" +
                    "amount='" + this.amount + '\'' +
                    ", currencyCode='" + this.currencyCode + '\'' +
                    ", rate='" + this.rate + '\'' +
                    ", oriCurrencyCode='" + this.oriCurrencyCode + '\'' +
                    ", fee='" + this.fee + '\'' +
                    ", feePercent='" + this.feePercent + '\'' +
                    ", addInfo='" + this.addInfo + '\'' +
                    '}';
        }
    }

    /**
     * One line of a mini-statement: amount is a long, the other two fields are strings.
     */
    public static final class MinistateRecord {
        public String date;
        public String operationCode;
        public long amount;

        @Override
        public final String toString() {
            return "MinistateRecord{" +
                    "date='" + date + '\'' +
                    ", operationCode='" + operationCode + '\'' +
                    ", amount=" + amount +
                    '}';
        }
    }

    public byte[] iccData;

    public byte[] pinBlock;

    public byte keyType;

    public byte keyIndex;

    public byte[] emvData;

    public byte[] trackData;

    public byte[] extraData;

    public boolean fallback;

    public String entryMode;

    public String serviceCode;

    public byte cardType;

    public byte signStatus;

    public byte cvmResult;

    public byte posType;

    public String merchantRef;

    public String localRef;

    public byte subType;

    /** Reversal kind of an online request: 0 none, 1 reversal carrying the ICC data (ProcessEmvCard). */
    public byte reversalMode;

    public long transAmount;

    public String memo;

    /** The original transaction's amount and AIDL index, for a void, refund or completion. */
    public long oldAmount;
    public String oldAidlTrxIdx;

    /** Card currency (9F42) and issuer country (5F28) that decide whether DCC is offered. */
    public String cardCurrency;
    public String issuerCountryCode;

    /** The customer's Tokmob QR. */
    public String tokmobQr;

    public boolean reversed;

    public boolean voided;

    public int batchIndex;

    public boolean settled;

    public String authCode;

    public String note;

    /** Two-character code of the host answer's field V (TxnMessageBuilder.parseResponse), not stored; the 3-digit header code is rawData. */
    public String responseCode;

    public List<MinistateRecord> ministateRecords;

    public TptpBatchInfo.TransTotal batchInfo;

    public List<DccCurrency> dccCurrencies;

    public int errorCode;

    public String message;

    public TokmobGetRedeemResponse redeemResponse;

    public TokmobGetCouponResponse couponResponse;

    public TokmobGetQrResponse qrResponse;

    public TokmobQrStatusResp qrStatusResp;

    public TokmobQrSelectResp qrSelectResp;

    /**
     * reset() runs here a second time. The TransRecord constructor already called it, and because
     * it is overridden, that call ran this class's reset() before this constructor body. None of
     * this class's fields has an initializer, so those values survive; adding one would overwrite
     * them once the super constructor returns.
     */
    public TransDetailInfo() { reset(); }

    /** Returns the first free 12-digit invoice number not below {@code current} and above the last one issued. */
    public static synchronized String nextInvoiceNo(String current) {
        // Long.parseLong throws NumberFormatException when current is not a plain decimal number.
        long candidate = Long.parseLong(current);
        // Probing never starts at or below a number already issued: with lastInvoiceNo 150 and
        // current "000000000100", it starts at 151.
        if (candidate <= lastInvoiceNo) {
            candidate = lastInvoiceNo + 1;
        }
        TransDetailInfo lookup = new TransDetailInfo();
        long candidate2 = candidate;
        // Probes upward one step at a time, and a true answer from loadByInvoiceNum counts as
        // taken. If 151 is taken and 152 is free, the result is "000000000152".
        while (true) {
            // 999999999999 is the largest value that fits in twelve digits; any value past it
            // would format to thirteen.
            if (candidate2 > 999999999999L) {
                throw new IllegalStateException("Invoice number space exhausted");
            }
            Locale fmtLocale = Locale.ENGLISH;
            // Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
            String formatted = String.format(fmtLocale, "%012d", candidate2);
            if (!TerminalApp.instance.transDao.loadByInvoiceNum(formatted, lookup, null)) {
                // The number is recorded before returning, so the next call starts above it even
                // if this one has not been stored yet.
                lastInvoiceNo = candidate2;
                return formatted;
            }
            candidate2++;
        }
    }

    /**
     * Clears the base fields first, then this class's own. serviceCode, reversalMode, oldAmount,
     * oldAidlTrxIdx, tokmobQr, authCode, note and responseCode are not touched and keep their
     * values across a reset.
     */
    @Override
    public final void reset() {
        super.reset();
        iccData = null;
        transAmount = 0L;
        memo = "";
        cardType = 0;
        entryMode = "";
        reversed = false;
        voided = false;
        // batchIndex, keyIndex, keyType and errorCode start at -1 rather than 0, and posType
        // starts at 1.
        batchIndex = -1;
        settled = false;
        posType = 1;
        merchantRef = "";
        localRef = "";
        cardCurrency = "";
        issuerCountryCode = "";
        keyIndex = -1;
        keyType = -1;
        trackData = null;
        extraData = null;
        fallback = false;
        signStatus = 0;
        cvmResult = 0;
        subType = 0;
        ministateRecords = null;
        batchInfo = null;
        pinBlock = null;
        emvData = null;
        dccCurrencies = null;
        errorCode = -1;
        message = "";
        redeemResponse = null;
        couponResponse = null;
        qrResponse = null;
        qrStatusResp = null;
        qrSelectResp = null;
    }

    /**
     * Blanks the operator, key, print, original-transaction and refund fields and clears fallback
     * and pinFlag. Card data, amounts, dates, the token and the Tokmob responses stay as they are.
     * status drops to 0 and cvmType and sequenceNo to -1.
     */
    public final void clearSession() {
        operatorNo = "";
        pinKsn = "";
        kekId = "";
        keyLabel = "";
        memo = "";
        status = 0;
        cvmType = -1;
        printInfo = "";
        printText = "";
        printHeader = "";
        printFooter = "";
        receiptLine = "";
        reversalReason = "";
        origAuthCode = "";
        origDate = "";
        origTime = "";
        origRef = "";
        origTrace = "";
        origAmount = "";
        sequenceNo = -1L;
        refundNo = "";
        refundDate = "";
        extraInfo = "";
        fallback = false;
        pinFlag = 0;
    }

    public final void copyFromAppState() {
        int txType;
        Log.i("TransDetailInfo", "copyFromAppState");
        TerminalApp app = appState;
        TerminalConfig cfg = app.terminalConfig;
        txType = app.currentTrans.transType;
        // This runs before the type check, so the QR record gets the configured request id even
        // for the transaction types that return early.
        app.qrTrans.requestId = cfg.strValues[83];
        // For these transaction types nothing below runs, and the record keeps whatever settings,
        // date, time and token it already had.
        if (txType == 32 || txType == 34 || txType == 35 || txType == 33 || txType == 36 || txType == 41 || txType == 42 || txType == 43) {
            Log.i("TransDetailInfo", "ignore copyFromAppState, transType:" + txType);
            return;
        }

        // Terminal settings load first, so merchantName is filled before the sale record copies it
        // below.
        loadTerminalConfig();

        this.year = app.formatDate(1);
        this.monthDay = app.formatDate(6);
        this.timeHms = app.formatDate(8);
        // The seed is the year without its first two characters plus the month-day and time
        // strings, fitted to twelve characters by HexCodec.fitToLength. nextInvoiceNo then moves
        // it past any number already issued or found stored.
        String invoice = nextInvoiceNo(HexCodec.fitToLength(12,
                this.year.substring(2) + this.monthDay + this.timeHms));
        this.token = invoice;
        // One timestamp, read once, so the sale, coupon and QR records carry the same invoice
        // number and the same time.
        long ts = System.currentTimeMillis();
        TokmobSaleTable sale = app.saleTrans;
        sale.currencyCode = this.merchantName;
        sale.invoiceNum = invoice;
        sale.timeStamp = ts;
        TokmobCouponTable coupon = app.couponTrans;
        coupon.invoiceNum = invoice;
        coupon.timeStamp = ts;
        TokmobQrTable qr = app.qrTrans;
        qr.invoiceNum = invoice;
        // Copies the value just set on the sale record, which is merchantName.
        qr.qrCode = sale.currencyCode;
        qr.timeStamp = ts;
    }

    /**
     * Copies terminal configuration entries by fixed index into the issuer, acquirer, currency,
     * merchant-code, sequence and slot fields, and reads the batch and shift numbers from
     * TptpBatchInfo.
     */
    public void loadTerminalConfig() {
        TerminalConfig cfg = appState.terminalConfig;
        this.issuerId = cfg.strValues[2];
        this.issuerName = cfg.strValues[1];
        this.acquirerId = cfg.strValues[73];
        this.txCurrency = cfg.strValues[0];
        this.merchantCode = cfg.strValues[27];
        this.terminalSeq = cfg.strValues[13];
        this.slotIndex = cfg.intValues[22];
        this.batchNo = TptpBatchInfo.getBatchNum();
        this.shiftNo = TptpBatchInfo.getShiftNum();
        // An existing merchantName is kept, and so is an empty one when cardName is set; only when
        // both are empty does the configured name fill it in.
        if (TextUtils.isEmpty(this.cardName) && TextUtils.isEmpty(this.merchantName)) {
            this.merchantName = cfg.strValues[16];
        }
    }

    /** Returns whether "status is one of markerBytes" equals {@code z}. */
    public final boolean matchesMarker(boolean z) {
        byte s = status;
        int i = 3;
        int hit = -1;
        // Scans markerBytes from its last index down to 0: --i yields 2, 1, 0 and then -1, which
        // ends the loop with hit below 0 when nothing matched. With status 0x07, the first probe
        // at index 2 matches and hit stays 2.
        while (true) {
            hit = --i;
            if (hit < 0) break;
            if (markerBytes[hit] == s) {
                hit = i;
                break;
            }
        }
        // matchesMarker(true) answers whether status is in the set, and matchesMarker(false)
        // answers the opposite.
        return z == (hit >= 0);
    }

    @Override
    public final TransDetailInfo clone() {
        TransDetailInfo result = null;
        try {
            result = (TransDetailInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return result;
    }

    public final void setErrorCode(int i) { this.errorCode = i; }

    public final void setMessage(String str) { this.message = str; }

    public final void useManualEntry() { this.entryMode = "m"; }

    public final void setRedeemResponse(TokmobGetRedeemResponse response) { this.redeemResponse = response; }

    public final void setCouponResponse(TokmobGetCouponResponse response) { this.couponResponse = response; }

    public final void setQrResponse(TokmobGetQrResponse response) { this.qrResponse = response; }

    public final void setQrSelectResp(TokmobQrSelectResp resp) { this.qrSelectResp = resp; }

    public final void setQrStatusResp(TokmobQrStatusResp resp) { this.qrStatusResp = resp; }

    /**
     * Keeps only the first i bytes of bArr, in a new array; a null array or one shorter than i
     * leaves trackData unchanged.
     */
    public final void copyTrackData(int i, byte[] bArr) { if (bArr != null && 0 + i <= bArr.length) { System.arraycopy(bArr, 0, this.trackData = new byte[i], 0, i); } }

    public final void setAuthCode(String str) { this.authCode = str; }

    @Override
    public final String getAuthResult() { return this.authCode; }

    /**
     * Null or empty input is ignored. The first call copies b into a new array, so later changes
     * to the caller's array don't reach extraData. Each further call grows the array: {1,2}
     * followed by {3} gives {1,2,3}.
     */
    public final void appendExtra(byte[] b) {
        if (b == null || b.length == 0) return;
        if (this.extraData == null) {
            this.extraData = new byte[b.length];
            System.arraycopy(b, 0, this.extraData, 0, b.length);
        } else {
            int orig = this.extraData.length;
            this.extraData = Arrays.copyOf(this.extraData, orig + b.length);
            System.arraycopy(b, 0, this.extraData, orig, b.length);
        }
    }

    /**
     * These getters return the stored arrays themselves, not copies.
     */
    public final byte[] getTrackData() { return this.trackData; }
    public final byte[] getEmvData() { return this.emvData; }
    public final byte[] getPinBlock() { return this.pinBlock; }
    public final byte[] getIccData() { return this.iccData; }
    public final long getTransAmount() { return this.transAmount; }
    public final String getEntryMode() { return this.entryMode; }
    public final byte getCardType() { return this.cardType; }

    /**
     * Stamps any TransRecord with the device's date and time and a new invoice token. Calendar
     * months count from 0, hence the +1. The seed has two year digits, four month-day digits and
     * six time digits, twelve in all, and goes to nextInvoiceNo without the HexCodec fitting that
     * copyFromAppState applies.
     */
    public static void stampDateTime(TransRecord rec) {
        Calendar cal = Calendar.getInstance();
        rec.year = String.format(Locale.ENGLISH, "%04d", cal.get(Calendar.YEAR));
        rec.monthDay = String.format(Locale.ENGLISH, "%02d%02d",
                cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DAY_OF_MONTH));
        rec.timeHms = String.format(Locale.ENGLISH, "%02d%02d%02d",
                cal.get(Calendar.HOUR_OF_DAY),
                cal.get(Calendar.MINUTE),
                cal.get(Calendar.SECOND));
        rec.token = nextInvoiceNo(rec.year.substring(2) + rec.monthDay + rec.timeHms);
    }

}
