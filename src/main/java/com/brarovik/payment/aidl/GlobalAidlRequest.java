/*
 * Carries one transact() call from a client app: Gson maps the JSON onto these fields through the
 * SerializedName keys, and the service reads them back through the getters. TransType selects the
 * operation and is meant to hold one of the constant strings declared here. The amount fields, the
 * Ori* fields and the option flags are read as that operation needs. Field initializers set
 * defaults that remain in place when a key is absent from the JSON.
 */
package com.brarovik.payment.aidl;

import com.google.gson.annotations.SerializedName;

/**
 * Request a client app sends to transact() as JSON; the trans-type constants are the TransType values it accepts.
 */
public class GlobalAidlRequest {

    /**
     * Values for TransType, spelled as a client sends them; changing a string here changes what
     * clients must send.
     */
    public static final String Purchase = "Purchase";
    public static final String PreAuth = "PreAuth";
    public static final String AuthIncrement = "AuthIncrement";
    public static final String AuthCompletion = "AuthCompletion";
    public static final String BalanceInquiry = "BalanceInquiry";
    public static final String Reversal = "Reversal";
    public static final String PartialReversal = "PartialReversal";
    public static final String Refund = "Refund";
    public static final String Settle = "Settle";
    public static final String PrintLast = "PrintLast";
    public static final String PrintByInvoice = "PrintByInvoice";
    public static final String PrintTotal = "PrintTotal";
    public static final String PrintDetail = "PrintDetail";
    public static final String PrintParameter = "PrintParameter";
    public static final String VerifyCardPan = "VerifyCardPan";
    public static final String TipAdjust = "TipAdjust";
    public static final String ReadCard = "ReadCard";
    public static final String GetPosInfo = "GetPosInfo";
    public static final String GetCurrentBatchInfo = "GetCurrentBatchInfo";
    public static final String GetLastSettleInfo = "GetLastSettleInfo";
    public static final String QueryTransaction = "QueryTransaction";

    /**
     * Keys are capitalized on the wire while the Java fields are camel case; Gson matches the
     * SerializedName value, not the field name.
     */
    @SerializedName("TransType")
    private String transType;
    /**
     * TransScheme, like TransType, is a free string, and this class defines no allowed values for
     * it.
     */
    @SerializedName("TransScheme")
    private String transScheme;
    @SerializedName("CallerName")
    private String callerName;
    /**
     * TransIndexCode is kept as given; nothing here generates or checks it.
     */
    @SerializedName("TransIndexCode")
    private String transIndexCode;
    /**
     * Amounts travel as strings, and this class does no parsing or validation, so an empty or
     * malformed value reaches whatever code reads it.
     */
    @SerializedName("TransAmount")
    private String transAmount;
    @SerializedName("TipAmount")
    private String tipAmount;
    @SerializedName("OtherAmount")
    private String otherAmount;
    @SerializedName("IncrementalAmount")
    private String incrementalAmount;
    @SerializedName("CurrencyCode")
    private String currencyCode;
    /**
     * OriTransId, OriInvoiceNum, OriRrn and OriTransIndexCode are separate optional keys; nothing
     * here requires any of them to be set, so a reader must check each one for null.
     */
    @SerializedName("OriTransId")
    private String oriTransId;
    @SerializedName("OriInvoiceNum")
    private String oriInvoiceNum;
    @SerializedName("OriRrn")
    private String oriRrn;
    @SerializedName("OriTransIndexCode")
    private String oriTransIndexCode;
    /**
     * Opaque string that passes through this class without inspection.
     */
    @SerializedName("PayloadData")
    private String payloadData;
    /**
     * Primitive, so an absent SkipUI key yields false rather than null.
     */
    @SerializedName("SkipUI")
    private boolean skipUI;
    /**
     * Gson builds the object with the no-argument constructor, so these initializers run first. A
     * request that omits EnableReceipt or EnableCancelInPayment therefore gets true, while omitted
     * boolean keys without an initializer become false.
     */
    @SerializedName("EnableReceipt")
    private boolean enableReceipt = true;
    @SerializedName("EnableCancelInPayment")
    private boolean enableCancelInPayment = true;
    @SerializedName("SkipConfirmProcedure")
    private boolean skipConfirmProcedure;
    /**
     * Primitive int: an absent EntryMode reads as 0, which cannot be told apart from an explicit
     * 0.
     */
    @SerializedName("EntryMode")
    private int entryMode;

    public GlobalAidlRequest() {
    }

    public String getTransType() {
        return transType;
    }

    /**
     * The setters let a request be built in code before it is serialized; none of them checks the
     * value it is given.
     */
    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getTransScheme() {
        return transScheme;
    }

    public void setTransScheme(String transScheme) {
        this.transScheme = transScheme;
    }

    public String getCallerName() {
        return callerName;
    }

    public void setCallerName(String callerName) {
        this.callerName = callerName;
    }

    public String getTransIndexCode() {
        return transIndexCode;
    }

    public void setTransIndexCode(String transIndexCode) {
        this.transIndexCode = transIndexCode;
    }

    public String getTransAmount() {
        return transAmount;
    }

    public void setTransAmount(String transAmount) {
        this.transAmount = transAmount;
    }

    public String getTipAmount() {
        return tipAmount;
    }

    public void setTipAmount(String tipAmount) {
        this.tipAmount = tipAmount;
    }

    public String getOtherAmount() {
        return otherAmount;
    }

    public void setOtherAmount(String otherAmount) {
        this.otherAmount = otherAmount;
    }

    public String getIncrementalAmount() {
        return incrementalAmount;
    }

    public void setIncrementalAmount(String incrementalAmount) {
        this.incrementalAmount = incrementalAmount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getOriTransId() {
        return oriTransId;
    }

    public void setOriTransId(String oriTransId) {
        this.oriTransId = oriTransId;
    }

    public String getOriInvoiceNum() {
        return oriInvoiceNum;
    }

    public void setOriInvoiceNum(String oriInvoiceNum) {
        this.oriInvoiceNum = oriInvoiceNum;
    }

    public String getOriRrn() {
        return oriRrn;
    }

    public void setOriRrn(String oriRrn) {
        this.oriRrn = oriRrn;
    }

    public String getOriTransIndexCode() {
        return oriTransIndexCode;
    }

    public void setOriTransIndexCode(String oriTransIndexCode) {
        this.oriTransIndexCode = oriTransIndexCode;
    }

    public String getPayloadData() {
        return payloadData;
    }

    public void setPayloadData(String payloadData) {
        this.payloadData = payloadData;
    }

    /**
     * Returns the primitive flag directly, so the result is never null.
     */
    public boolean getSkipUI() {
        return skipUI;
    }

    public void setSkipUI(boolean skipUI) {
        this.skipUI = skipUI;
    }

    public boolean getEnableReceipt() {
        return enableReceipt;
    }

    public void setEnableReceipt(boolean enableReceipt) {
        this.enableReceipt = enableReceipt;
    }

    public boolean getEnableCancelInPayment() {
        return enableCancelInPayment;
    }

    public void setEnableCancelInPayment(boolean enableCancelInPayment) {
        this.enableCancelInPayment = enableCancelInPayment;
    }

    public boolean getSkipConfirmProcedure() {
        return skipConfirmProcedure;
    }

    public void setSkipConfirmProcedure(boolean skipConfirmProcedure) {
        this.skipConfirmProcedure = skipConfirmProcedure;
    }

    public int getEntryMode() {
        return entryMode;
    }

    public void setEntryMode(int entryMode) {
        this.entryMode = entryMode;
    }
}
