/*
 * Defines the flat, public field set of one stored transaction and the defaults it starts from.
 * The no-argument constructor ends in reset(), which subclasses override, so a subclass's reset()
 * runs before its own constructor body. The long constructor instead fills the fields from
 * positional arguments and never calls reset(). Most text fields default to the empty string, and
 * many numeric fields start at -1. hasTransFlag checks per-type flag bits for transType through
 * CodeTable.
 */
package app.db;

import com.brarovik.cup_lib.model.Constant;

import app.business.CodeTable;

/**
 * Record of a single card transaction.
 */
public class TransRecord implements Constant {

    /**
     * Boxed so it can be null; reset() sets it back to null.
     */
    public Long recordId;

    public int slotIndex;

    public int batchNo;

    /** Shift number within the batch */
    public int shiftNo;

    public String operatorNo;

    public byte status;

    public byte padChar;

    public String cardNo;

    public byte pinFlag;

    /**
     * -1 after reset(); hasTransFlag looks this value up in CodeTable.
     */
    public int transType;

    public String year;
    public String monthDay;
    public String timeHms;

    public String systemTrace;

    public String merchantId;

    public String terminalNo;

    public String cardHolder;

    public String expiry;

    public long amount;

    public long feeAmount;

    public long reversalAmount;

    /**
     * An int, unlike the other amount fields, which are long.
     */
    public int tipAmount;

    /**
     * Long.MIN_VALUE after construction and after every reset().
     */
    public long startTime;

    public long balance;

    public String cardName;

    public long receiptNo;

    public String authorizer;

    public String cardBin;

    public String authMethod;

    public long discountAmount;

    public long cashbackAmount;

    public String voucherNo;

    public long creditLimit;

    public String issuerName;

    public String acquirerId;

    public String issuerId;

    public String txCurrency;

    public String merchantCode;

    public String countryCode;

    public String aid;

    public String token;

    public byte[] rawData;

    public byte[] signature;

    public String track1;

    public String aidName;

    public String appLabel;

    public int emvFlags;

    public String emvTags;

    public String pinKsn;

    public String kekId;

    public String keyLabel;

    public String serialNo;

    public String bankCode;

    public String batchSign;

    public byte cvmType;

    public String printInfo;
    public String printText;
    public String printHeader;
    public String printFooter;
    public String receiptLine;

    public String reversalReason;

    public String origAuthCode;
    public String origDate;
    public String origTime;
    public String origRef;
    public String origTrace;
    public String origAmount;

    public long sequenceNo;

    public String refundNo;
    public String refundDate;

    public String extraInfo;

    public String terminalSeq;

    public String bankName;
    public String bankDesc;
    public String merchantName;

    public int pinTryCount;
    public int maxPinTries;
    public int remainingTries;

    public String authResult;

    public String respMsg;

    public String hostMsg;

    public String cardAcceptor;

    public int batchCount;

    public String transTag;

    public String additionalInfo;

    public String printTemplate;

    public byte cardKind;

    public byte signFlag;

    public byte tipFlag;

    public byte refundFlag;

    public byte autoFlag;

    public byte offlineFlag;

    public byte forceFlag;

    public byte riskFlag;

    public byte timeoutFlag;

    public byte retryFlag;

    public byte ctrlFlag;

    public byte mchFlag;

    public int extraCount;

    public String memoField;

    public byte authFlag;

    public String sysData;

    public String extData;

    /**
     * reset() repeats these three assignments and sets the rest. Because it is overridable, a
     * subclass's version runs here, before that subclass's own constructor body and field
     * initializers.
     */
    public TransRecord() {
        sequenceNo = -1;
        startTime = Long.MIN_VALUE;
        extraCount = 0;
        reset();
    }

    /**
     * Copies each argument into the field at the same position without calling reset(), so no
     * field gets reset()'s defaults. Several parameter names differ from their fields: date and
     * time fill monthDay and timeHms, issuer fills issuerName, and header and footer fill
     * printHeader and printFooter. flag0 to flag10 fill signFlag, tipFlag, refundFlag, autoFlag,
     * offlineFlag, forceFlag, riskFlag, timeoutFlag, retryFlag, ctrlFlag and mchFlag, in that
     * order. A caller that swaps two same-typed arguments gets wrong fields and no error.
     */
    public TransRecord(Long id, int slotIdx, int batch, int shift, String operatorNo, byte status, byte pad,
                        String cardNo, byte pinFlag, int transType, String year, String date, String time,
                        String systemTrace, String merchantId, String terminalNo, String cardHolder,
                        String expiry, long amount, long fee, long reversalAmount, int tipAmount, long startTime,
                        long balance, String cardName, long receiptNo, String authorizer, String cardBin,
                        String authMethod, long discount, long cashback, String voucherNo, long creditLimit,
                        String issuer, String acquirerId, String issuerId, String currency, String merchantCode,
                        String country, String aid, String token,
                        byte[] rawData, byte[] signature, String track1, String aidName, String appLabel,
                        int emvFlags, String emvTags, String pinKsn, String kekId, String keyLabel,
                        String serial, String bankCode, String batchSign, byte cvmType, String printInfo,
                        String printText, String header, String footer, String receiptLine, String reversalReason,
                        String origAuth, String origDate, String origTime, String origRef, String origTrace,
                        String origAmount, long seqNo, String refundNo, String refundDate, String extraInfo,
                        String terminalSeq, String bankName, String bankDesc, String merchantName,
                        int pinTries, int maxPinTries, int remainingTries, String authResult,
                        String respMsg, String hostMsg, String cardAcceptor, int batchCount, String transTag,
                        String addlInfo, String printTemplate, byte cardKind,
                        byte flag0, byte flag1, byte flag2, byte flag3, byte flag4,
                        byte flag5, byte flag6, byte flag7, byte flag8, byte flag9,
                        byte flag10, int extraCount, String memoField,
                        byte authFlag, String sysData, String extData) {
        this.recordId = id;
        this.slotIndex = slotIdx;
        this.batchNo = batch;
        this.shiftNo = shift;
        this.operatorNo = operatorNo;
        this.status = status;
        this.padChar = pad;
        this.cardNo = cardNo;
        this.pinFlag = pinFlag;
        this.transType = transType;
        this.year = year;
        this.monthDay = date;
        this.timeHms = time;
        this.systemTrace = systemTrace;
        this.merchantId = merchantId;
        this.terminalNo = terminalNo;
        this.cardHolder = cardHolder;
        this.expiry = expiry;
        this.amount = amount;
        this.feeAmount = fee;
        this.reversalAmount = reversalAmount;
        this.tipAmount = tipAmount;
        this.startTime = startTime;
        this.balance = balance;
        this.cardName = cardName;
        this.receiptNo = receiptNo;
        this.authorizer = authorizer;
        this.cardBin = cardBin;
        this.authMethod = authMethod;
        this.discountAmount = discount;
        this.cashbackAmount = cashback;
        this.voucherNo = voucherNo;
        this.creditLimit = creditLimit;
        this.issuerName = issuer;
        this.acquirerId = acquirerId;
        this.issuerId = issuerId;
        this.txCurrency = currency;
        this.merchantCode = merchantCode;
        this.countryCode = country;
        this.aid = aid;
        this.token = token;
        this.rawData = rawData;
        this.signature = signature;
        this.track1 = track1;
        this.aidName = aidName;
        this.appLabel = appLabel;
        this.emvFlags = emvFlags;
        this.emvTags = emvTags;
        this.pinKsn = pinKsn;
        this.kekId = kekId;
        this.keyLabel = keyLabel;
        this.serialNo = serial;
        this.bankCode = bankCode;
        this.batchSign = batchSign;
        this.cvmType = cvmType;
        this.printInfo = printInfo;
        this.printText = printText;
        this.printHeader = header;
        this.printFooter = footer;
        this.receiptLine = receiptLine;
        this.reversalReason = reversalReason;
        this.origAuthCode = origAuth;
        this.origDate = origDate;
        this.origTime = origTime;
        this.origRef = origRef;
        this.origTrace = origTrace;
        this.origAmount = origAmount;
        this.sequenceNo = seqNo;
        this.refundNo = refundNo;
        this.refundDate = refundDate;
        this.extraInfo = extraInfo;
        this.terminalSeq = terminalSeq;
        this.bankName = bankName;
        this.bankDesc = bankDesc;
        this.merchantName = merchantName;
        this.pinTryCount = pinTries;
        this.maxPinTries = maxPinTries;
        this.remainingTries = remainingTries;
        this.authResult = authResult;
        this.respMsg = respMsg;
        this.hostMsg = hostMsg;
        this.cardAcceptor = cardAcceptor;
        this.batchCount = batchCount;
        this.transTag = transTag;
        this.additionalInfo = addlInfo;
        this.printTemplate = printTemplate;
        this.cardKind = cardKind;
        this.signFlag = flag0;
        this.tipFlag = flag1;
        this.refundFlag = flag2;
        this.autoFlag = flag3;
        this.offlineFlag = flag4;
        this.forceFlag = flag5;
        this.riskFlag = flag6;
        this.timeoutFlag = flag7;
        this.retryFlag = flag8;
        this.ctrlFlag = flag9;
        this.mchFlag = flag10;
        this.extraCount = extraCount;
        this.memoField = memoField;
        this.authFlag = authFlag;
        this.sysData = sysData;
        this.extData = extData;
    }

    /**
     * Resets the fields to their default values.
     */
    public void reset() {
        // cardBin, additionalInfo, aid, rawData, signature and creditLimit are not set here. They
        // keep their earlier values, or Java's null and 0 on a new object.
        recordId = null;
        slotIndex = 0;
        batchNo = 0;
        shiftNo = 0;
        operatorNo = "";
        status = 0;
        padChar = 0x20;           // space
        printInfo = "";
        cardNo = "";
        // transType, the three PIN counters, cvmType, sequenceNo, batchCount, receiptNo and
        // cardKind all start at -1, so a 0 in any of them was set after the reset.
        transType = -1;
        year = "";
        monthDay = "";
        timeHms = "";
        systemTrace = "";
        pinFlag = 0;
        merchantId = "";
        terminalNo = "";
        cardHolder = "";
        expiry = "";
        amount = 0;
        feeAmount = 0;
        tipAmount = 0;
        reversalAmount = 0;
        track1 = "";
        aidName = "";
        appLabel = "";
        emvFlags = 0;
        emvTags = "";
        startTime = Long.MIN_VALUE;
        cvmType = (byte) -1;
        printText = "";
        printHeader = "";
        printFooter = "";
        receiptLine = "";
        reversalReason = "";
        origAuthCode = "";
        origDate = "";
        origTrace = "";
        origTime = "";
        origRef = "";
        sequenceNo = -1;
        refundNo = "";
        refundDate = "";
        extraInfo = "";
        pinTryCount = -1;
        maxPinTries = -1;
        remainingTries = -1;
        authResult = "";
        respMsg = "";
        hostMsg = "";
        cardAcceptor = "";
        tipFlag = (byte)0;
        refundFlag = (byte)0;
        // Flag fields default to 0, except autoFlag at 1 and riskFlag and ctrlFlag at -1.
        autoFlag = (byte)1;
        offlineFlag = (byte)0;
        kekId = "";
        keyLabel = "";
        pinKsn = "";
        serialNo = "";
        bankCode = "";
        forceFlag = (byte)0;
        riskFlag = (byte)-1;
        timeoutFlag = (byte)0;
        retryFlag = (byte)0;
        origAmount = "";
        issuerId = "";
        issuerName = "";
        acquirerId = "";
        token = "";
        txCurrency = "";
        terminalSeq = "";
        bankName = "";
        ctrlFlag = (byte)-1;
        mchFlag = (byte)0;
        bankDesc = "";
        merchantName = "";
        printTemplate = "";
        cardKind = (byte)-1;
        signFlag = (byte)0;
        memoField = "";
        extraCount = 0;
        batchCount = -1;
        transTag = "";
        merchantCode = "";
        // countryCode resets to the string "0", not to the empty string that the other text fields
        // get.
        countryCode = "0";
        batchSign = "";
        discountAmount = 0;
        cashbackAmount = 0;
        voucherNo = "";
        balance = 0;
        receiptNo = -1;
        cardName = "";
        authMethod = "";
        authorizer = "";
        authFlag = 0;
        // extData and sysData become null rather than empty, so readers must handle null.
        extData = null;
        sysData = null;
    }

    /**
     * Check a specific transaction-type flag bit for the current {@link #transType}.
     * The flags are looked up in {@link CodeTable}.
     */
    public final boolean hasTransFlag(int flagBit) {
        // If findByType returns null the answer is false. Otherwise every bit of flagBit must be
        // set in the entry: with entry flags 0x06, flagBit 0x02 gives true, but 0x03 gives false
        // because 0x06 & 0x03 is 0x02. flagBit 0 gives true whenever an entry exists.
        CodeTable.CodeEntry entry = CodeTable.findByType(transType);
        return entry != null && flagBit == (entry.flags & flagBit);
    }

    /**
     * Overridable: TransDetailInfo returns its authCode field instead, so on such an object this
     * field is not what callers get.
     */
    public String getAuthResult() { return this.authResult; }

    public final void setCardBin(String str) { this.cardBin = str; }

    public final void setPinTryCount(int i) { this.pinTryCount = i; }

    public final void setAdditionalInfo(String str) { this.additionalInfo = str; }

    public final String getSerialNo() { return this.serialNo; }

    public final int getTransType() { return this.transType; }

    public final String getYear() { return this.year; }

    public final String getMonthDay() { return this.monthDay; }

    public final String getTimeHms() { return this.timeHms; }

    public final long getAmount() { return this.amount; }

    public final String getOrigAuthCode() { return this.origAuthCode; }

    public final String getPrintInfo() { return this.printInfo; }

    public final int getBatchCount() { return this.batchCount; }

    public final String getBatchSign() { return this.batchSign; }

    public final int getBatchNo() { return this.batchNo; }

    public final int getMaxPinTries() { return this.maxPinTries; }

    public final int getSlotIndex() { return this.slotIndex; }

    public final int getShiftNo() { return this.shiftNo; }

    public final String getOperatorNo() { return this.operatorNo; }

    public final byte getStatus() { return this.status; }

    public final String getCountryCode() { return this.countryCode; }

    public final String getIssuerName() { return this.issuerName; }

    public final String getIssuerId() { return this.issuerId; }

    public final String getToken() { return this.token; }

    public final String getTransTag() { return this.transTag; }

    public final long getReversalAmount() { return this.reversalAmount; }

    public final long getFeeAmount() { return this.feeAmount; }

    public final String getAdditionalInfo() { return this.additionalInfo; }

    public final long getReceiptNo() { return this.receiptNo; }

    public final long getBalance() { return this.balance; }

    public final String getCardName() { return this.cardName; }

    public final String getReversalReason() { return this.reversalReason; }

    public final String getMerchantName() { return this.merchantName; }

    public final String getAidName() { return this.aidName; }

    public final String getExtraInfo() { return this.extraInfo; }

    public final int getRemainingTries() { return this.remainingTries; }

    public final int getPinTryCount() { return this.pinTryCount; }

    /**
     * Returns the stored array itself, so changing its contents changes the record.
     */
    public final byte[] getRawData() { return this.rawData; }

    public final String getAid() { return this.aid; }

    public final String getPinKsn() { return this.pinKsn; }

    public final String getKekId() { return this.kekId; }
}
