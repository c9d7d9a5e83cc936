/*
 * Carries the outcome of one transact() call back to the client app. The service fills fields
 * through the setters or the three-argument constructor, and Gson writes them out under the
 * capitalized SerializedName keys. TransResult, RespCode and RespDesc give the outcome. The other
 * fields describe the merchant, the card, the EMV data, the amounts and the Ori* values, and
 * BatchDetailInfo is nested as its own JSON object. Fields that are never set keep their Java
 * defaults: null for the strings and the nested object, false for TransResult and 0 for EntryMode.
 */
package com.brarovik.payment.aidl;

import com.google.gson.annotations.SerializedName;

/**
 * Answer transact() returns to the client app as JSON.
 */
public class GlobalAidlResponse {

    /**
     * Primitive, so it reports false until it is set, including on a response built with the empty
     * constructor.
     */
    @SerializedName("TransResult")
    private boolean transResult;
    /**
     * RespCode and RespDesc are free strings; this class fixes no code values and does not tie a
     * code to its description.
     */
    @SerializedName("RespCode")
    private String respCode;
    @SerializedName("RespDesc")
    private String respDesc;
    /**
     * CallerName is stored as set; nothing here copies it from the request.
     */
    @SerializedName("CallerName")
    private String callerName;
    @SerializedName("TransIndexCode")
    private String transIndexCode;
    @SerializedName("TransType")
    private String transType;
    @SerializedName("TransScheme")
    private String transScheme;
    /**
     * The Java fields mid and tid are lowercase, but Gson emits them as MID and TID because the
     * annotation value overrides the field name.
     */
    @SerializedName("MID")
    private String mid;
    @SerializedName("TID")
    private String tid;
    @SerializedName("MerchantName")
    private String merchantName;
    @SerializedName("MerchantAddress")
    private String merchantAddress;
    /**
     * Date and time are separate strings in whatever format the setter receives; nothing here
     * formats or parses them.
     */
    @SerializedName("TransDate")
    private String transDate;
    @SerializedName("TransTime")
    private String transTime;
    /**
     * CardNum is stored exactly as set, and nothing here masks or shortens it.
     */
    @SerializedName("CardNum")
    private String cardNum;
    /**
     * Primitive int, so an unset entry mode is serialized as 0 rather than being left out.
     */
    @SerializedName("EntryMode")
    private int entryMode;
    @SerializedName("ExpiryDate")
    private String expiryDate;
    @SerializedName("AuthCode")
    private String authCode;
    @SerializedName("CardBrand")
    private String cardBrand;
    /**
     * CardUniqueId is kept apart from CardNum, and this class does not compute one from the other.
     */
    @SerializedName("CardUniqueId")
    private String cardUniqueId;
    @SerializedName("Rrn")
    private String rrn;
    /**
     * TransID, InvoiceNum, TraceNum and Rrn are separate identifier strings; each has its own
     * setter, and none is derived from another here.
     */
    @SerializedName("TransID")
    private String transID;
    @SerializedName("InvoiceNum")
    private String invoiceNum;
    @SerializedName("TraceNum")
    private String traceNum;
    /**
     * Amounts and Balance are strings, so the caller decides their format; no arithmetic happens
     * in this class.
     */
    @SerializedName("TransAmount")
    private String transAmount;
    @SerializedName("TipAmount")
    private String tipAmount;
    @SerializedName("Balance")
    private String balance;
    @SerializedName("CurrencyCode")
    private String currencyCode;
    @SerializedName("CountryCode")
    private String countryCode;
    /**
     * The four Emv fields are plain strings, and whatever encoding the setter passes is sent
     * unchanged.
     */
    @SerializedName("EmvCryptogram")
    private String emvCryptogram;
    @SerializedName("EmvTVR")
    private String emvTVR;
    @SerializedName("EmvAid")
    private String emvAid;
    @SerializedName("EmvAppName")
    private String emvAppName;
    @SerializedName("OriTransId")
    private String oriTransId;
    @SerializedName("OriTransIndexCode")
    private String oriTransIndexCode;
    @SerializedName("OriInvoiceNum")
    private String oriInvoiceNum;
    @SerializedName("OriRrn")
    private String oriRrn;
    /**
     * OriTransType sits beside the other Ori* keys; like TransType it is a string, with no check
     * against the request constants.
     */
    @SerializedName("OriTransType")
    private String oriTransType;
    @SerializedName("CardHolderName")
    private String cardHolderName;
    @SerializedName("PayloadData")
    private String payloadData;
    /**
     * Nested object written as a JSON object under the BatchDetailInfo key; null if it is never
     * set.
     */
    @SerializedName("BatchDetailInfo")
    private BatchDetailInfo batchDetailInfo;
    /**
     * UnifiedCategory and UnifiedCode are extra result strings separate from RespCode and
     * RespDesc, and nothing here links the two pairs.
     */
    @SerializedName("UnifiedCategory")
    private String unifiedCategory;
    @SerializedName("UnifiedCode")
    private String unifiedCode;

    /**
     * Empty constructor, used by Gson and for building a response field by field through the
     * setters.
     */
    public GlobalAidlResponse() {
    }

    /**
     * Fills only the outcome trio; every other field keeps its default, so this suits replies that
     * carry no transaction data.
     */
    public GlobalAidlResponse(boolean transResult, String respCode, String respDesc) {
        this.transResult = transResult;
        this.respCode = respCode;
        this.respDesc = respDesc;
    }

    /**
     * Named getTransResult rather than isTransResult; Gson reads the field directly, so the
     * accessor name does not change the JSON.
     */
    public boolean getTransResult() {
        return transResult;
    }

    /**
     * The setters do no validation and return nothing, so fields are filled one statement at a
     * time before serialization.
     */
    public void setTransResult(boolean transResult) {
        this.transResult = transResult;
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

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getTransScheme() {
        return transScheme;
    }

    public void setTransScheme(String transScheme) {
        this.transScheme = transScheme;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantAddress() {
        return merchantAddress;
    }

    public void setMerchantAddress(String merchantAddress) {
        this.merchantAddress = merchantAddress;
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

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public int getEntryMode() {
        return entryMode;
    }

    public void setEntryMode(int entryMode) {
        this.entryMode = entryMode;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getCardBrand() {
        return cardBrand;
    }

    public void setCardBrand(String cardBrand) {
        this.cardBrand = cardBrand;
    }

    public String getCardUniqueId() {
        return cardUniqueId;
    }

    public void setCardUniqueId(String cardUniqueId) {
        this.cardUniqueId = cardUniqueId;
    }

    public String getRrn() {
        return rrn;
    }

    public void setRrn(String rrn) {
        this.rrn = rrn;
    }

    public String getTransID() {
        return transID;
    }

    public void setTransID(String transID) {
        this.transID = transID;
    }

    public String getInvoiceNum() {
        return invoiceNum;
    }

    public void setInvoiceNum(String invoiceNum) {
        this.invoiceNum = invoiceNum;
    }

    public String getTraceNum() {
        return traceNum;
    }

    public void setTraceNum(String traceNum) {
        this.traceNum = traceNum;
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

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getEmvCryptogram() {
        return emvCryptogram;
    }

    public void setEmvCryptogram(String emvCryptogram) {
        this.emvCryptogram = emvCryptogram;
    }

    public String getEmvTVR() {
        return emvTVR;
    }

    public void setEmvTVR(String emvTVR) {
        this.emvTVR = emvTVR;
    }

    public String getEmvAid() {
        return emvAid;
    }

    public void setEmvAid(String emvAid) {
        this.emvAid = emvAid;
    }

    public String getEmvAppName() {
        return emvAppName;
    }

    public void setEmvAppName(String emvAppName) {
        this.emvAppName = emvAppName;
    }

    public String getOriTransId() {
        return oriTransId;
    }

    public void setOriTransId(String oriTransId) {
        this.oriTransId = oriTransId;
    }

    public String getOriTransIndexCode() {
        return oriTransIndexCode;
    }

    public void setOriTransIndexCode(String oriTransIndexCode) {
        this.oriTransIndexCode = oriTransIndexCode;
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

    public String getOriTransType() {
        return oriTransType;
    }

    public void setOriTransType(String oriTransType) {
        this.oriTransType = oriTransType;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public String getPayloadData() {
        return payloadData;
    }

    public void setPayloadData(String payloadData) {
        this.payloadData = payloadData;
    }

    /**
     * Returns the stored nested object itself, so changes made through the returned object show up
     * in this response.
     */
    public BatchDetailInfo getBatchDetailInfo() {
        return batchDetailInfo;
    }

    /**
     * Stores the reference passed in, so later changes to that object are reflected when this
     * response is serialized.
     */
    public void setBatchDetailInfo(BatchDetailInfo batchDetailInfo) {
        this.batchDetailInfo = batchDetailInfo;
    }

    public String getUnifiedCategory() {
        return unifiedCategory;
    }

    public void setUnifiedCategory(String unifiedCategory) {
        this.unifiedCategory = unifiedCategory;
    }

    public String getUnifiedCode() {
        return unifiedCode;
    }

    /**
     * The last field setter; like the others, it overwrites any earlier value.
     */
    public void setUnifiedCode(String unifiedCode) {
        this.unifiedCode = unifiedCode;
    }
}
