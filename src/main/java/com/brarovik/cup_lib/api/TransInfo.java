/*
 * Carries the data of one payment transaction in a single mutable object: amounts, trace and batch
 * numbers, card and EMV values, host response fields, details of an original transaction, DCC and
 * fee values, and Tokmob QR and redeem results. From outside, the fields are reached only through
 * plain getters and setters that neither validate nor copy, so every holder of the same instance
 * sees and can change the same state, and no call order is enforced. Unset values are marked by
 * field defaults: -1 for most numbers, Long.MIN_VALUE for the balance, and the empty string or
 * null for text. clone gives a shallow copy, and toString renders most fields as text with card
 * numbers masked.
 */
package com.brarovik.cup_lib.api;

import android.graphics.Bitmap;
import android.nfc.tech.IsoDep;

import com.brarovik.cup_lib.preference.TptpBatchInfo;
import com.brarovik.cup_lib.tokmob.bean.TokmobGetQrResponse;
import com.brarovik.cup_lib.tokmob.bean.TokmobQrSelectResp;
import com.brarovik.cup_lib.tokmob.bean.TokmobQrStatusResp;

import java.util.Arrays;
import java.util.List;

import app.db.TransDetailInfo;

import app.flags.AmountFormatter;

public class TransInfo implements Cloneable {
    /**
     * Each constant is a separate bit (1, 2, 4, 8), so several can be OR-ed into one int: scan
     * plus contact is 0x1 | 0x8 = 0x9, and (value & NEED_CONTACT) != 0 tests for one of them
     * without disturbing the others.
     */
    public static final int NEED_SCAN = 0x1;
    public static final int NEED_MSR = 0x2;
    public static final int NEED_CONTACTLESS = 0x4;
    public static final int NEED_CONTACT = 0x8;

    /**
     * Because the class implements Cloneable, Object.clone copies every field value into a new
     * instance without running any constructor or field initializer, so the copy starts with
     * exactly the state the source has at that moment, including the confirmation flags and any -1
     * or empty-string defaults already overwritten.
     */
    @Override
    public TransInfo clone() {
        try {
            // The copy is shallow: the lists, the sEmvAppList array, the IsoDep, the Bitmap,
            // settleInfo and the Tokmob response objects are the same objects in both instances,
            // so changing one of their contents through either instance shows in the other, while
            // reassigning a field on one side does not affect the other.
            return (TransInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable in practice, since Object.clone only throws CloneNotSupportedException
            // for classes that do not implement Cloneable; converting it to an unchecked error
            // lets clone drop the checked exception from its signature.
            throw new AssertionError();
        }
    }

    public byte getCsn() {
        return csn;
    }

    public void setCsn(byte csn) {
        this.csn = csn;
    }

    public String getUnpredictableNumber() {
        return unpredictableNumber;
    }

    public void setUnpredictableNumber(String unpredictableNumber) {
        this.unpredictableNumber = unpredictableNumber;
    }

    public String getTc() {
        return tc;
    }

    public void setTc(String tc) {
        this.tc = tc;
    }

    public String getArqc() {
        return arqc;
    }

    public void setArqc(String arqc) {
        this.arqc = arqc;
    }

    public String getTvr() {
        return tvr;
    }

    public void setTvr(String tvr) {
        this.tvr = tvr;
    }

    public String getTermCap() {
        return termCap;
    }

    public void setTermCap(String termCap) {
        this.termCap = termCap;
    }

    /**
     * This EMV block has no initializers, so the Strings start null and csn and aosa start at 0,
     * unlike the transaction fields further down, which start at -1 or the empty string; a caller
     * can therefore not use -1 or "" to tell whether these were set.
     */
    private byte csn;
    private String unpredictableNumber;
    private String tc;
    private String arqc;
    private String tvr;
    private String termCap;
    private String aid;
    private String tsi;
    private String appLabel;
    private String appName;
    private String aip;
    private String iad;
    private String atc;
    private String productId;
    /**
     * Primitive long defaulting to 0, so an unset aosa and a stored value of 0 read the same from
     * getAosa.
     */
    private long aosa;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getTsi() {
        return tsi;
    }

    public void setTsi(String tsi) {
        this.tsi = tsi;
    }

    public String getAppLabel() {
        return appLabel;
    }

    public void setAppLabel(String appLabel) {
        this.appLabel = appLabel;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAip() {
        return aip;
    }

    public void setAip(String aip) {
        this.aip = aip;
    }

    public String getIad() {
        return iad;
    }

    public void setIad(String iad) {
        this.iad = iad;
    }

    public String getAtc() {
        return atc;
    }

    public void setAtc(String atc) {
        this.atc = atc;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public long getAosa() {
        return aosa;
    }

    public void setAosa(long aosa) {
        this.aosa = aosa;
    }




    /**
     * -1 marks a transaction type that has not been set; toString prints the raw number followed
     * by a name looked up through CupApi for it, so the lookup also runs with -1.
     */
    private int transType = -1;//交易类型
    /**
     * All these amounts start at -1 rather than 0, so a stored zero is still distinguishable from
     * "never set". Code that adds them must check for -1 first: a transAmount of 1000 plus an
     * unset tipAmount would give 999 instead of 1000.
     */
    private long transAmount = -1L;//交易金额
    private long otherAmount = -1L;//其他金额
    private long tipAmount = -1L;//小费金额
    private long oldAmount = -1L;//原金额
    private long reversalAmount = -1L;//冲正金额;

    /**
     * -1 until a trace number is assigned; plain int, so the setter accepts any value, including
     * negative numbers and numbers that collide with another transaction.
     */
    private int trace = -1;//交易流水号
    private String aidlCaller;//限制外部程序访问的标志
    private String aidlTrxIdx;//外部指定的交易流水号

    /**
     * Unlike the neighbouring text fields, transId, aidlCaller and aidlTrxIdx have no initializer
     * and start null, so getTransId can return null on a fresh object.
     */
    private String transId;
    private int batchNumber = -1;//批次号
    private int shiftNumber = -1;//班次号
    /**
     * Starts at Long.MIN_VALUE instead of -1, so a stored balance of -1, or any other negative
     * balance, stays distinguishable from the unset default.
     */
    private long balance = Long.MIN_VALUE;//余额
    /**
     * These text fields start as the empty string, so on a fresh object their getters return ""
     * rather than null; a setter called with null replaces that default with null.
     */
    private String pan = "";
    private String authCode = "";//授权码
    private String rrn = "";//参考号
    private String transYear = "";//交易年份
    private String transDate = "";//交易日期
    private String transTime = "";//交易时间
    private String tid = "";//终端号
    private String mid = "";//商户号
    private String merchantName = "";//商户名称
    private String merchantAddr = "";//商户地址
    private String issuerCode = "";//发卡行代码
    private String acquirerCode = "";//收单行代码
    private String expiryDate = "";//有效期限
    /**
     * Name spelled as it stands; getCardHolerName and setCardHolerName keep the same spelling and
     * toString prints it under that key.
     */
    private String cardHolerName = "";//持卡人姓名
    /**
     * This group stores details of an earlier transaction and mirrors the defaults of the current
     * ones: -1 for the numeric fields, "" for the text fields; nothing links these values to the
     * current fields, they are only set and read separately.
     */
    private int oldTransType = -1;//原交易类型
    private String oldTransDate = "";//原交易日期
    private String oldTransDateTime = "";//原交易时间
    private String oldTID = "";//原交易Tid
    private String oldAuthCode = "";//原交易授权码
    private String oldRRN = "";//原交易参考号
    private int oldBatch = -1;//原交易批次号
    private int oldTrace = -1;//原交易流水号
    private String sOldTransTypeName = "";//原交易类型
    /**
     * Both strings start empty and are independent of invoiceNumber and the current sequence
     * values; toString prints both, but oldAidlTrxIdx below is not printed there.
     */
    private String oldInvoiceNumber = ""; // 原卡序列号 | 设备流水号 (EMV IC卡支付)
    private String oldSequenceNumber = ""; // 原卡序列号 | 银行流水号 (EMV IC卡支付)
    private String oldTransactionId = "";//原交易 TransactionID
    private String oldAidlTrxIdx = "";//原外部指定的交易流水号

    /**
     * Response code and description start empty until a response is stored; no code here parses or
     * checks their contents.
     */
    private String respCode = "";//响应码
    private String respDesc = "";//响应描述
    /**
     * A byte starting at -1, so a real mode value must fit the byte range -128 to 127.
     */
    private byte entryMode = -1;//输入模式
    /**
     * Starts at 1, not 0, so getOfflineFlag returns 1 on any instance whose flag was never set.
     */
    private byte offlineFlag = 1;//离线标志位
    private String issuerName = "";//发卡行名称
    private String acquirerName = "";//收单行名称
    private String CardScheme = "";//卡组织
    /**
     * Explicitly null, unlike the empty-string text fields around it, so callers reading
     * getBrandNameToPrint must handle null.
     */
    private String brandNameToPrint = null;//品牌名称
    private boolean isCloseBatchReport = false;//是否为关闭批次报表
    /**
     * A boxed Long that starts null; assigning getBatchReportTimeStamp to a primitive long before
     * a value was stored throws NullPointerException on unboxing.
     */
    private Long batchReportTimeStamp = null;//批次查询时间
    /**
     * Holds the NFC IsoDep reference as given; clone shares the same object, and toString does not
     * print it.
     */
    private IsoDep isoDep;
    /**
     * Starts null; toString prints it through Bitmap's own toString, not the image content, and a
     * clone refers to the same Bitmap.
     */
    private Bitmap SignBitmap = null;//签名得到的图片
    private boolean comeFromAidl;
    /**
     * The getter returns this same array, not a copy, so writes into the returned array change
     * what this object holds.
     */
    private String[] sEmvAppList = null;//标签列表
    /**
     * -1 until set; the setter takes any int without checking it against the length of
     * sEmvAppList.
     */
    private int iEmvAppIndex = -1;//交易标签
    private boolean isVoided = false;
    private String SignMobile;
    private boolean ManualTag = false;//够刷需要手工输入sign
    private String SignCode;
    /**
     * The confirmation flags all start false and are only changed through their setters; because
     * clone copies them, a copy made after confirming keeps them true.
     */
    private boolean amountConfirmed = false;
    private boolean panConfirmed = false;
    private boolean superPassConfirmed = false;

    private boolean transInfoConfirmed = false;

    private String BarCode;

    /**
     * Starts false; toString does not print it.
     */
    private boolean rePresentCard = false;

    private boolean noSignApply = false;

    private SettleInfo settleInfo;

    /**
     * Kept by reference like the other lists here: the getter returns the stored list, and null
     * until one is set.
     */
    private List<SimpleTransInfo> transList;

    /**
     * Starts at 0, so no bit of the NEED_ constants is set on a fresh object.
     */
    private int cardTypeNeed = 0;

    private String transTypeName;

    private String invoiceNumber;

    /**
     * accountType is the only one of these four with a default, "00"; amountType, currencyCode and
     * paymentType start null, and paymentType is not printed by toString.
     */
    private String accountType = "00";
    private String amountType;
    private String currencyCode;
    private String paymentType;

    /**
     * Returns the stored value directly; null on a fresh object, since oldPan has no initializer
     * unlike the other fields describing the original transaction.
     */
    public String getOldPan() {
        return oldPan;
    }

    public void setOldPan(String oldPan) {
        this.oldPan = oldPan;
    }

    /**
     * Pan of original trans.
     */
    private String oldPan;

    /**
     * Returns the list stored by setMinistateRecords, or null if none was set; both methods pass
     * the same reference through.
     */
    public List<TransDetailInfo.MinistateRecord> getMinistateRecords() {
        return ministateRecords;
    }

    public void setMinistateRecords(List<TransDetailInfo.MinistateRecord> ministateRecords) {
        this.ministateRecords = ministateRecords;
    }

    /**
     * Returns the TptpBatchInfo.TransTotal stored by setTransTotal, or null if none was set.
     */
    public TptpBatchInfo.TransTotal getTransTotal() {
        return transTotal;
    }

    public void setTransTotal(TptpBatchInfo.TransTotal transTotal) {
        this.transTotal = transTotal;
    }

    private List<TransDetailInfo.MinistateRecord> ministateRecords;
    private TptpBatchInfo.TransTotal transTotal;

    /**
     * The fee amounts are primitive longs with no initializer, so they start at 0 rather than -1;
     * an unset fee and a zero fee read the same.
     */
    private long acquireFee;
    private long issuerFee;
    private String feeTransNumber;
    private long mdrFee;
    private String mdrFeePercent;
    /**
     * The DCC values are kept as strings exactly as set; none of them, nor dccCurrency, is printed
     * by toString, which only shows dccCurrencies and dccCurrencySelected.
     */
    private String dccAmount;
    private String dccExchangeRate;
    private String dccFee;
    private String dccFooterText;
    private String dccMarkUp;
    /**
     * Plain int starting at 0 when no DCC currency was set.
     */
    private int dccCurrency;
    private List<TransDetailInfo.DccCurrency> dccCurrencies;
    /**
     * Starts null; nothing here checks that it is one of the entries in dccCurrencies.
     */
    private TransDetailInfo.DccCurrency dccCurrencySelected;
    private String operator;
    /**
     * Held as given; toString only reveals whether it is set.
     */
    private String operatorPass;
    private String hostText1;
    /**
     * Starts false; like the other option flags below, it is only stored and read, and no code
     * here acts on it.
     */
    private boolean disableReceipt = false;

    /**
     * The field is declared below the method; Java resolves fields regardless of their order in
     * the class body.
     */
    public boolean isSkipConfirmProcedure() {
        return skipConfirmProcedure;
    }

    public void setSkipConfirmProcedure(final boolean skipConfirmProcedure) {
        this.skipConfirmProcedure = skipConfirmProcedure;
    }

    private boolean skipConfirmProcedure = false;

    public boolean isDisableEmptySettleReport() {
        return disableEmptySettleReport;
    }

    public void setDisableEmptySettleReport(boolean disableEmptySettleReport) {
        this.disableEmptySettleReport = disableEmptySettleReport;
    }

    private boolean disableEmptySettleReport = false;

    public boolean isDisableCancelOperation() {
        return disableCancelOperation;
    }

    public void setDisableCancelOperation(boolean disableCancelOperation) {
        this.disableCancelOperation = disableCancelOperation;
    }

    private boolean disableCancelOperation = false;

    public boolean isAidlReturnAfterReceipt() {
        return aidlReturnAfterReceipt;
    }

    public void setAidlReturnAfterReceipt(boolean aidlReturnAfterReceipt) {
        this.aidlReturnAfterReceipt = aidlReturnAfterReceipt;
    }

    /**
     * Starts false and is not printed by toString.
     */
    private boolean aidlReturnAfterReceipt = false;

    /**
     * The four Tokmob flags are bytes with no initializer, so they start at 0.
     */
    private byte tokmobSaleFlag;
    private byte tokmobRedeemFlag;
    private byte tokmobEarnFlag;
    private byte tokmobPayFlag;
    private String tokmobPrefix;
    private String tokmobPhone;
    private String tokmobRef;
    private String tokmobQr;
    /**
     * -1 marks that no Tokmob response code was stored; tokmobRespMsg stays null until set.
     */
    private int tokmobRespCode = -1;
    private String tokmobRespMsg;
    /**
     * A boxed Long that starts null, so unboxing getRedeemAmt before it is set throws
     * NullPointerException.
     */
    private Long redeemAmt;
    private String redeemCustomerId;
    /**
     * Starts null and is returned by reference, so changes to the returned list change this
     * object's list.
     */
    private List<String> redeemIdList;

    /**
     * The three response objects start null and are shared with any clone.
     */
    private TokmobGetQrResponse tokmobGetQrResponse;
    private TokmobQrSelectResp tokmobQrSelectResp;
    private TokmobQrStatusResp tokmobQrStatusResp;

    /**
     * Name spelled as it stands; starts false, and tokmobQrRefundAmt starts at 0.
     */
    private boolean tokmobQrPartialRefound;
    private long tokmobQrRefundAmt;

    public long getTokmobQrRefundAmt() {
        return tokmobQrRefundAmt;
    }

    public void setTokmobQrRefundAmt(long tokmobQrRefundAmt) {
        this.tokmobQrRefundAmt = tokmobQrRefundAmt;
    }

    public void setTokmobQrPartialRefound(boolean tokmobQrPartialRefound) {
        this.tokmobQrPartialRefound = tokmobQrPartialRefound;
    }

    public boolean isTokmobQrPartialRefound() {
        return tokmobQrPartialRefound;
    }

    public TokmobGetQrResponse getTokmobGetQrResponse() {
        return tokmobGetQrResponse;
    }

    public void setTokmobGetQrResponse(TokmobGetQrResponse tokmobGetQrResponse) {
        this.tokmobGetQrResponse = tokmobGetQrResponse;
    }

    public TokmobQrSelectResp getTokmobQrSelectResp() {
        return tokmobQrSelectResp;
    }

    public void setTokmobQrSelectResp(TokmobQrSelectResp tokmobQrSelectResp) {
        this.tokmobQrSelectResp = tokmobQrSelectResp;
    }

    public TokmobQrStatusResp getTokmobQrStatusResp() {
        return tokmobQrStatusResp;
    }

    public void setTokmobQrStatusResp(TokmobQrStatusResp tokmobQrStatusResp) {
        this.tokmobQrStatusResp = tokmobQrStatusResp;
    }

    public int getTransType() {
        return transType;
    }

    public void setTransType(int transType) {
        this.transType = transType;
    }

    public String getTransTypeName() {
        return transTypeName;
    }

    public void setTransTypeName(String transTypeName) {
        this.transTypeName = transTypeName;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    /**
     * Returns -1 when no amount was stored, so callers must not treat the result as a usable
     * amount without checking.
     */
    public long getTransAmount() {
        return transAmount;
    }

    public void setTransAmount(long transAmount) {
        this.transAmount = transAmount;
    }

    public long getOtherAmount() {
        return otherAmount;
    }

    public void setOtherAmount(long otherAmount) {
        this.otherAmount = otherAmount;
    }

    public long getTipAmount() {
        return tipAmount;
    }

    public void setTipAmount(long tipAmount) {
        this.tipAmount = tipAmount;
    }

    public long getOldAmount() {
        return oldAmount;
    }

    public void setOldAmount(long oldAmount) {
        this.oldAmount = oldAmount;
    }

    public long getReversalAmount() {
        return reversalAmount;
    }

    public void setReversalAmount(long reversalAmount) {
        this.reversalAmount = reversalAmount;
    }

    public int getTrace() {
        return trace;
    }

    public void setTrace(int trace) {
        this.trace = trace;
    }

    public String getAidlCaller() {
        return aidlCaller;
    }

    public void setAidlCaller(String aidlCaller) {
        this.aidlCaller = aidlCaller;
    }

    public String getAidlTrxIdx() {
        return aidlTrxIdx;
    }

    public void setAidlTrxIdx(String aidlTrxIdx) {
        this.aidlTrxIdx = aidlTrxIdx;
    }

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public int getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(int batchNumber) {
        this.batchNumber = batchNumber;
    }

    public int getShiftNumber() {
        return shiftNumber;
    }

    public void setShiftNumber(int shiftNumber) {
        this.shiftNumber = shiftNumber;
    }

    /**
     * Returns Long.MIN_VALUE when no balance was stored.
     */
    public long getBalance() {
        return balance;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public String getPan() {
        return pan;
    }

    /**
     * Stores the value unchanged, with no masking or format check; masking happens only when
     * toString builds its text.
     */
    public void setPan(String pan) {
        this.pan = pan;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getRrn() {
        return rrn;
    }

    public void setRrn(String rrn) {
        this.rrn = rrn;
    }

    public String getTransYear() {
        return transYear;
    }

    public void setTransYear(String transYear) {
        this.transYear = transYear;
    }

    public String getTransDate() {
        return transDate;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public String getTransTime() {
        return transTime;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantAddr() {
        return merchantAddr;
    }

    public void setMerchantAddr(String merchantAddr) {
        this.merchantAddr = merchantAddr;
    }

    public String getIssuerCode() {
        return issuerCode;
    }

    public void setIssuerCode(String issuerCode) {
        this.issuerCode = issuerCode;
    }

    public String getAcquirerCode() {
        return acquirerCode;
    }

    public void setAcquirerCode(String acquirerCode) {
        this.acquirerCode = acquirerCode;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getCardHolerName() {
        return cardHolerName;
    }

    public void setCardHolerName(String cardHolerName) {
        this.cardHolerName = cardHolerName;
    }

    public int getOldTransType() {
        return oldTransType;
    }

    public void setOldTransType(int oldTransType) {
        this.oldTransType = oldTransType;
    }

    public String getOldTransDate() {
        return oldTransDate;
    }

    public void setOldTransDate(String oldTransDate) {
        this.oldTransDate = oldTransDate;
    }

    public String getOldTransDateTime() {
        return oldTransDateTime;
    }

    public void setOldTransDateTime(String oldTransDateTime) {
        this.oldTransDateTime = oldTransDateTime;
    }

    public String getOldTID() {
        return oldTID;
    }

    public void setOldTID(String oldTID) {
        this.oldTID = oldTID;
    }

    public String getOldAuthCode() {
        return oldAuthCode;
    }

    public void setOldAuthCode(String oldAuthCode) {
        this.oldAuthCode = oldAuthCode;
    }

    public String getOldRRN() {
        return oldRRN;
    }

    public void setOldRRN(String oldRRN) {
        this.oldRRN = oldRRN;
    }

    public int getOldBatch() {
        return oldBatch;
    }

    public void setOldBatch(int oldBatch) {
        this.oldBatch = oldBatch;
    }

    public int getOldTrace() {
        return oldTrace;
    }

    public void setOldTrace(int oldTrace) {
        this.oldTrace = oldTrace;
    }

    public String getsOldTransTypeName() {
        return sOldTransTypeName;
    }

    public void setsOldTransTypeName(String sOldTransTypeName) {
        this.sOldTransTypeName = sOldTransTypeName;
    }

    public String getOldInvoiceNumber() {
        return oldInvoiceNumber;
    }

    public void setOldInvoiceNumber(String oldInvoiceNumber) {
        this.oldInvoiceNumber = oldInvoiceNumber;
    }

    public String getOldSequenceNumber() {
        return oldSequenceNumber;
    }

    public void setOldSequenceNumber(String oldSequenceNumber) {
        this.oldSequenceNumber = oldSequenceNumber;
    }

    public String getOldTransactionId() {
        return oldTransactionId;
    }

    public void setOldTransactionId(String oldTransactionId) {
        this.oldTransactionId = oldTransactionId;
    }

    public String getOldAidlTrxIdx() {
        return oldAidlTrxIdx;
    }

    public void setOldAidlTrxIdx(String oldAidlTrxIdx) {
        this.oldAidlTrxIdx = oldAidlTrxIdx;
    }

    public String getRespCode() {
        return respCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public String getRespDesc() {
        return respDesc;
    }

    public void setRespDesc(String respDesc) {
        this.respDesc = respDesc;
    }

    public byte getEntryMode() {
        return entryMode;
    }

    public void setEntryMode(byte entryMode) {
        this.entryMode = entryMode;
    }

    public byte getOfflineFlag() {
        return offlineFlag;
    }

    public void setOfflineFlag(byte offlineFlag) {
        this.offlineFlag = offlineFlag;
    }

    public String getIssuerName() {
        return issuerName;
    }

    public void setIssuerName(String issuerName) {
        this.issuerName = issuerName;
    }

    public String getAcquirerName() {
        return acquirerName;
    }

    public void setAcquirerName(String acquirerName) {
        this.acquirerName = acquirerName;
    }

    /**
     * The field name starts with a capital letter, so the setter below assigns it without this.;
     * the parameter cardScheme differs only in case and does not shadow it.
     */
    public String getCardScheme() {
        return CardScheme;
    }

    public void setCardScheme(String cardScheme) {
        CardScheme = cardScheme;
    }

    public String getBrandNameToPrint() {
        return brandNameToPrint;
    }

    public void setBrandNameToPrint(String brandNameToPrint) {
        this.brandNameToPrint = brandNameToPrint;
    }

    public boolean isCloseBatchReport() {
        return isCloseBatchReport;
    }

    /**
     * The parameter closeBatchReport does not shadow the field isCloseBatchReport, so the
     * assignment needs no this..
     */
    public void setCloseBatchReport(boolean closeBatchReport) {
        isCloseBatchReport = closeBatchReport;
    }

    public Long getBatchReportTimeStamp() {
        return batchReportTimeStamp;
    }

    public void setBatchReportTimeStamp(Long batchReportTimeStamp) {
        this.batchReportTimeStamp = batchReportTimeStamp;
    }

    public IsoDep getIsoDep() {
        return isoDep;
    }

    public void setIsoDep(IsoDep isoDep) {
        this.isoDep = isoDep;
    }

    public boolean isComeFromAidl() {
        return comeFromAidl;
    }

    public void setComeFromAidl(boolean comeFromAidl) {
        this.comeFromAidl = comeFromAidl;
    }

    public Bitmap getSignBitmap() {
        return SignBitmap;
    }

    /**
     * Same pattern as setCardScheme: SignBitmap and signBitmap differ in case, so the plain
     * assignment writes the field.
     */
    public void setSignBitmap(Bitmap signBitmap) {
        SignBitmap = signBitmap;
    }

    public String[] getsEmvAppList() {
        return sEmvAppList;
    }

    public void setsEmvAppList(String[] sEmvAppList) {
        this.sEmvAppList = sEmvAppList;
    }

    public int getiEmvAppIndex() {
        return iEmvAppIndex;
    }

    public void setiEmvAppIndex(int iEmvAppIndex) {
        this.iEmvAppIndex = iEmvAppIndex;
    }

    public boolean isVoided() {
        return isVoided;
    }

    /**
     * The parameter voided and the field isVoided have different names, so the assignment writes
     * the field directly.
     */
    public void setVoided(boolean voided) {
        isVoided = voided;
    }

    public String getSignMobile() {
        return SignMobile;
    }

    public void setSignMobile(String signMobile) {
        SignMobile = signMobile;
    }

    public boolean isManualTag() {
        return ManualTag;
    }

    public void setManualTag(boolean manualTag) {
        ManualTag = manualTag;
    }

    public String getSignCode() {
        return SignCode;
    }

    public void setSignCode(String signCode) {
        SignCode = signCode;
    }


    /**
     * May return null; see the redeemAmt field.
     */
    public Long getRedeemAmt() {
        return redeemAmt;
    }

    public void setRedeemAmt(Long redeemAmt) {
        this.redeemAmt = redeemAmt;
    }

    public String getRedeemCustomerId() {
        return redeemCustomerId;
    }

    public void setRedeemCustomerId(String redeemCustomerId) {
        this.redeemCustomerId = redeemCustomerId;
    }

    public List<String> getRedeemIdList() {
        return redeemIdList;
    }

    public void setRedeemIdList(List<String> redeemIdList) {
        this.redeemIdList = redeemIdList;
    }
    public int getTokmobRespCode() {
        return tokmobRespCode;
    }

    public void setTokmobRespCode(int tokmobRespCode) {
        this.tokmobRespCode = tokmobRespCode;
    }

    public String getTokmobRespMsg() {
        return tokmobRespMsg;
    }

    public void setTokmobRespMsg(String tokmobRespMsg) {
        this.tokmobRespMsg = tokmobRespMsg;
    }

    public String getTokmobQr() {
        return tokmobQr;
    }

    public void setTokmobQr(String tokmobQr) {
        this.tokmobQr = tokmobQr;
    }

    public String getTokmobRef() {
        return tokmobRef;
    }

    public void setTokmobRef(String tokmobRef) {
        this.tokmobRef = tokmobRef;
    }

    public String getTokmobPhone() {
        return tokmobPhone;
    }

    public void setTokmobPhone(String tokmobPhone) {
        this.tokmobPhone = tokmobPhone;
    }

    public String getTokmobPrefix() {
        return tokmobPrefix;
    }

    public void setTokmobPrefix(String tokmobPrefix) {
        this.tokmobPrefix = tokmobPrefix;
    }

    public byte getTokmobPayFlag() {
        return tokmobPayFlag;
    }

    public void setTokmobPayFlag(byte tokmobPayFlag) {
        this.tokmobPayFlag = tokmobPayFlag;
    }

    public byte getTokmobEarnFlag() {
        return tokmobEarnFlag;
    }

    public void setTokmobEarnFlag(byte tokmobEarnFlag) {
        this.tokmobEarnFlag = tokmobEarnFlag;
    }

    public byte getTokmobRedeemFlag() {
        return tokmobRedeemFlag;
    }

    public void setTokmobRedeemFlag(byte tokmobRedeemFlag) {
        this.tokmobRedeemFlag = tokmobRedeemFlag;
    }

    public byte getTokmobSaleFlag() {
        return tokmobSaleFlag;
    }

    public void setTokmobSaleFlag(byte tokmobSaleFlag) {
        this.tokmobSaleFlag = tokmobSaleFlag;
    }


    public String getBarCode() {
        return BarCode;
    }

    public void setBarCode(String barCode) {
        BarCode = barCode;
    }

    /**
     * Only stores the flag; nothing here resets it when other fields change.
     */
    public void setTransInfoConfirmed(boolean b) {
        this.transInfoConfirmed = b;
    }

    public boolean isTransInfoConfirmed() {
        return transInfoConfirmed;
    }

    public boolean isSuperPassConfirmed() {
        return superPassConfirmed;
    }

    public void setSuperPassConfirmed(boolean superPassConfirmed) {
        this.superPassConfirmed = superPassConfirmed;
    }

    public boolean isPanConfirmed() {
        return panConfirmed;
    }

    public void setPanConfirmed(boolean panConfirmed) {
        this.panConfirmed = panConfirmed;
    }

    public boolean isAmountConfirmed() {
        return amountConfirmed;
    }

    public void setAmountConfirmed(boolean amountConfirmed) {
        this.amountConfirmed = amountConfirmed;
    }

    public boolean isRePresentCard() {
        return rePresentCard;
    }

    public void setRePresentCard(boolean rePresentCard) {
        this.rePresentCard = rePresentCard;
    }

    public boolean isNoSignApply() {
        return noSignApply;
    }

    public void setNoSignApply(boolean noSignApply) {
        this.noSignApply = noSignApply;
    }

    public SettleInfo getSettleInfo() {
        return settleInfo;
    }

    public void setSettleInfo(SettleInfo settleInfo) {
        this.settleInfo = settleInfo;
    }

    public List<SimpleTransInfo> getTransList() {
        return transList;
    }

    public void setTransList(List<SimpleTransInfo> transList) {
        this.transList = transList;
    }

    /**
     * To test one requirement, mask it: a value of 0x6 (MSR plus contactless) gives (0x6 &
     * NEED_CONTACT) == 0, so contact is not needed.
     */
    public int getCardTypeNeed() {
        return cardTypeNeed;
    }

    /**
     * Stores any int without masking, so bits outside the four NEED_ constants are kept as given.
     */
    public void setCardTypeNeed(int cardTypeNeed) {
        this.cardTypeNeed = cardTypeNeed;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public long getAcquireFee() {
        return acquireFee;
    }

    public void setAcquireFee(long acquireFee) {
        this.acquireFee = acquireFee;
    }

    public long getIssuerFee() {
        return issuerFee;
    }

    public void setIssuerFee(long issuerFee) {
        this.issuerFee = issuerFee;
    }

    public String getFeeTransNumber() {
        return feeTransNumber;
    }

    public void setFeeTransNumber(String feeTransNumber) {
        this.feeTransNumber = feeTransNumber;
    }

    public long getMdrFee() {
        return mdrFee;
    }

    public void setMdrFee(long mdrFee) {
        this.mdrFee = mdrFee;
    }

    public String getMdrFeePercent() {
        return mdrFeePercent;
    }

    public void setMdrFeePercent(String mdrFeePercent) {
        this.mdrFeePercent = mdrFeePercent;
    }

    public String getDccAmount() {
        return dccAmount;
    }

    public void setDccAmount(String dccAmount) {
        this.dccAmount = dccAmount;
    }

    public String getDccExchangeRate() {
        return dccExchangeRate;
    }

    public void setDccExchangeRate(String dccExchangeRate) {
        this.dccExchangeRate = dccExchangeRate;
    }

    public String getDccFee() {
        return dccFee;
    }

    public void setDccFee(String dccFee) {
        this.dccFee = dccFee;
    }

    public String getDccFooterText() {
        return dccFooterText;
    }

    public void setDccFooterText(String dccFooterText) {
        this.dccFooterText = dccFooterText;
    }

    public String getDccMarkUp() {
        return dccMarkUp;
    }

    public void setDccMarkUp(String dccMarkUp) {
        this.dccMarkUp = dccMarkUp;
    }

    public int getDccCurrency() {
        return dccCurrency;
    }

    public void setDccCurrency(int dccCurrency) {
        this.dccCurrency = dccCurrency;
    }

    public List<TransDetailInfo.DccCurrency> getDccCurrencies() {
        return dccCurrencies;
    }

    public void setDccCurrencies(List<TransDetailInfo.DccCurrency> dccCurrencies) {
        this.dccCurrencies = dccCurrencies;
    }

    public TransDetailInfo.DccCurrency getDccCurrencySelected() {
        return dccCurrencySelected;
    }

    public void setDccCurrencySelected(TransDetailInfo.DccCurrency dccCurrencySelected) {
        this.dccCurrencySelected = dccCurrencySelected;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getOperatorPass() {
        return operatorPass;
    }

    public void setOperatorPass(String operatorPass) {
        this.operatorPass = operatorPass;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * @param currencyCode The transaction currency code (ISO 4217).
     */
    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    /**
     * Starts null; the value is kept as text exactly as passed.
     */
    public String getAmountType() {
        return amountType;
    }

    /**
     * @param amountType The transaction amount type
     */
    public void setAmountType(String amountType) {
        this.amountType = amountType;
    }

    /**
     * Starts null and is not printed by toString.
     */
    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getHostText1() {
        return hostText1;
    }

    public void setHostText1(String hostText1) {
        this.hostText1 = hostText1;
    }

    /**
     * Starts false.
     */
    public boolean isDisableReceipt() {
        return disableReceipt;
    }

    public void setDisableReceipt(boolean disableReceipt) {
        this.disableReceipt = disableReceipt;
    }

    /**
     * Returns -1 if no total was stored; this field is not printed by toString.
     */
    public long getTotalAuthAmt() {
        return totalAuthAmt;
    }

    public void setTotalAuthAmt(long totalAuthAmt) {
        this.totalAuthAmt = totalAuthAmt;
    }

    // Total Authorization Amount
    private long totalAuthAmt = -1L;

    /**
     * Returns -1 if no increment was stored; this field is not printed by toString either.
     */
    public long getIncrementAmt() {
        return incrementAmt;
    }

    public void setIncrementAmt(long incrementAmt) {
        this.incrementAmt = incrementAmt;
    }

    // Increment Authorization Amount
    private long incrementAmt = -1L;

    // PANs are masked; the operator password is never written out.
    @Override
    public String toString() {
        // Builds one string by concatenation in a fixed field order. Nested objects (settleInfo,
        // lists, response objects, Bitmap) print through their own toString, and null fields print
        // as null. For operatorPass the ternary yields null or "****", so an unset password shows
        // as operatorPass='null' and a set one as operatorPass='****'. Only the fields named here
        // appear, so a new field must be added to this list before it shows in the text.
        return "TransInfo{transType=" + transType + ":" + CupApi.getInstance().getNameByTransType(transType) +
                ", transAmount=" + transAmount +
                ", otherAmount=" + otherAmount +
                ", tipAmount=" + tipAmount +
                ", oldAmount=" + oldAmount +
                ", reversalAmount=" + reversalAmount +
                ", trace=" + trace +
                ", aidlCaller='" + aidlCaller + '\'' +
                ", aidlTrxIdx='" + aidlTrxIdx + '\'' +
                ", transId='" + transId + '\'' +
                ", batchNumber=" + batchNumber +
                ", shiftNumber=" + shiftNumber +
                ", balance=" + balance +
                ", pan='" + AmountFormatter.maskNumber(pan) + '\'' +
                ", authCode='" + authCode + '\'' +
                ", rrn='" + rrn + '\'' +
                ", transYear='" + transYear + '\'' +
                ", transDate='" + transDate + '\'' +
                ", transTime='" + transTime + '\'' +
                ", tid='" + tid + '\'' +
                ", mid='" + mid + '\'' +
                ", merchantName='" + merchantName + '\'' +
                ", merchantAddr='" + merchantAddr + '\'' +
                ", issuerCode='" + issuerCode + '\'' +
                ", acquirerCode='" + acquirerCode + '\'' +
                ", expiryDate='" + expiryDate + '\'' +
                ", cardHolerName='" + cardHolerName + '\'' +
                ", oldTransType=" + oldTransType +
                ", oldTransDate='" + oldTransDate + '\'' +
                ", oldTransDateTime='" + oldTransDateTime + '\'' +
                ", oldTID='" + oldTID + '\'' +
                ", oldAuthCode='" + oldAuthCode + '\'' +
                ", oldRRN='" + oldRRN + '\'' +
                ", oldBatch=" + oldBatch +
                ", oldTrace=" + oldTrace +
                ", sOldTransTypeName='" + sOldTransTypeName + '\'' +
                ", oldInvoiceNumber='" + oldInvoiceNumber + '\'' +
                ", oldSequenceNumber='" + oldSequenceNumber + '\'' +
                ", oldTransactionId='" + oldTransactionId + '\'' +
                ", respCode='" + respCode + '\'' +
                ", respDesc='" + respDesc + '\'' +
                ", entryMode=" + entryMode +
                ", offlineFlag=" + offlineFlag +
                ", issuerName='" + issuerName + '\'' +
                ", acquirerName='" + acquirerName + '\'' +
                ", CardScheme='" + CardScheme + '\'' +
                ", brandNameToPrint='" + brandNameToPrint + '\'' +
                ", isCloseBatchReport=" + isCloseBatchReport +
                ", batchReportTimeStamp=" + batchReportTimeStamp +
                ", csn=" + csn +
                ", unpredictableNumber='" + unpredictableNumber + '\'' +
                ", tc='" + tc + '\'' +
                ", arqc='" + arqc + '\'' +
                ", tvr='" + tvr + '\'' +
                ", aid='" + aid + '\'' +
                ", tsi='" + tsi + '\'' +
                ", appLabel='" + appLabel + '\'' +
                ", appName='" + appName + '\'' +
                ", aip='" + aip + '\'' +
                ", iad='" + iad + '\'' +
                ", atc='" + atc + '\'' +
                ", productId='" + productId + '\'' +
                ", aosa=" + aosa +
                ", termCap='" + termCap + '\'' +
                ", SignCode='" + SignCode + '\'' +
                ", SignBitmap=" + SignBitmap +
                ", sEmvAppList=" + Arrays.toString(sEmvAppList) +
                ", iEmvAppIndex=" + iEmvAppIndex +
                ", isVoided=" + isVoided +
                ", SignMobile='" + SignMobile + '\'' +
                ", ManualTag=" + ManualTag +
                ", amountConfirmed=" + amountConfirmed +
                ", panConfirmed=" + panConfirmed +
                ", superPassConfirmed=" + superPassConfirmed +
                ", transInfoConfirmed=" + transInfoConfirmed +
                ", BarCode='" + BarCode + '\'' +
                ", noSignApply=" + noSignApply +
                ", settleInfo=" + settleInfo +
                ", transList=" + transList +
                ", cardTypeNeed=" + cardTypeNeed +
                ", transTypeName='" + transTypeName + '\'' +
                ", invoiceNumber='" + invoiceNumber + '\'' +
                ", accountType='" + accountType + '\'' +
                ", amountType='" + amountType + '\'' +
                ", currencyCode='" + currencyCode + '\'' +
                ", oldPan='" + AmountFormatter.maskNumber(oldPan) + '\'' +
                ", ministateRecords=" + ministateRecords +
                ", transTotal=" + transTotal +
                ", acquireFee=" + acquireFee +
                ", issuerFee=" + issuerFee +
                ", feeTransNumber='" + feeTransNumber + '\'' +
                ", mdrFee=" + mdrFee +
                ", mdrFeePercent='" + mdrFeePercent + '\'' +
                ", dccCurrencies=" + dccCurrencies +
                ", dccCurrencySelected=" + dccCurrencySelected +
                ", operator='" + operator + '\'' +
                ", operatorPass='" + (operatorPass == null ? null : "****") + '\'' +
                ", hostText1='" + hostText1 + '\'' +
                ", disableReceipt=" + disableReceipt +
                ", skipConfirmProcedure=" + skipConfirmProcedure +
                ", disableEmptySettleReport=" + disableEmptySettleReport +
                ", disableCancelOperation=" + disableCancelOperation +
                ", tokmobSaleFlag=" + tokmobSaleFlag +
                ", tokmobRedeemFlag=" + tokmobRedeemFlag +
                ", tokmobEarnFlag=" + tokmobEarnFlag +
                ", tokmobPayFlag=" + tokmobPayFlag +
                ", tokmobPrefix='" + tokmobPrefix + '\'' +
                ", tokmobPhone='" + tokmobPhone + '\'' +
                ", tokmobRef='" + tokmobRef + '\'' +
                ", tokmobQr='" + tokmobQr + '\'' +
                ", tokmobRespCode=" + tokmobRespCode +
                ", tokmobRespMsg='" + tokmobRespMsg + '\'' +
                ", redeemAmt=" + redeemAmt +
                ", redeemCustomerId='" + redeemCustomerId + '\'' +
                ", redeemIdList=" + redeemIdList +
                ", tokmobGetQrResponse=" + tokmobGetQrResponse +
                ", tokmobQrSelectResp=" + tokmobQrSelectResp +
                ", tokmobQrStatusResp=" + tokmobQrStatusResp +
                ", tokmobQrPartialRefound=" + tokmobQrPartialRefound +
                ", tokmobQrRefundAmt=" + tokmobQrRefundAmt +
                '}';
    }
}
