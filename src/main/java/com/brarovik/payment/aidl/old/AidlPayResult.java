/*
 * Carries the outcome of a payment transaction between Android processes as a Parcelable record of
 * plain fields. The sending side fills an instance through the no-argument or response-only
 * constructor and the setters, and Android then calls writeToParcel. The receiving side gets the
 * record back through CREATOR, which calls the Parcel constructor. Both sides depend on
 * writeToParcel and the Parcel constructor handling the same fields, with the same types, in the
 * same order, because a Parcel holds values by position and not by name. Getters and setters only
 * read and store fields, and toString builds a readable dump.
 */
package com.brarovik.payment.aidl.old;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A mutable holder: no field is final and no method is synchronized, so an instance shared between
 * threads needs coordination outside this class.
 */
public class AidlPayResult implements Parcelable {

    /**
     * The order of field declarations has no effect on the Parcel layout. Only the order of calls
     * in writeToParcel and in the Parcel constructor decides which bytes belong to which field.
     */
    private String CallerName;
    private String TransIndexCode;
    /**
     * Crosses the Parcel as a single byte, 1 for true and 0 for false, because it is written with
     * writeByte rather than as a boolean.
     */
    private boolean TransResult;
    private String TransType;
    private int CountryCode;
    private int CurrencyCode;
    /**
     * Kept as a separate int; nothing in this class applies it to the amount strings, so any
     * scaling by it happens in the caller.
     */
    private int CurrencyExponent;
    /**
     * The amounts are stored as text exactly as the setter or the Parcel supplied them. They are
     * never parsed here, so their format is whatever the producer chose.
     */
    private String TransAmount;
    private String OtherAmount;
    private String TipAmount;
    private String BalanceAmount;
    private String TransDate;
    private String TransTime;
    private String RespCode;

    /**
     * The dump is built by concatenation, so a null field prints as null, and quoted fields show
     * it as 'null'. The byte EntryMode prints as a signed decimal: a byte set from 0x81 appears as
     * -127.
     */
    @Override
    public String toString() {
        return "AidlPayResult{" +
                "CallerName='" + CallerName + '\'' +
                ", TransIndexCode='" + TransIndexCode + '\'' +
                ", TransType='" + TransType + '\'' +
                ", CountryCode=" + CountryCode +
                ", CurrencyCode=" + CurrencyCode +
                ", CurrencyExponent=" + CurrencyExponent +
                ", TransAmount='" + TransAmount + '\'' +
                ", OtherAmount='" + OtherAmount + '\'' +
                ", TipAmount='" + TipAmount + '\'' +
                ", BalanceAmount='" + BalanceAmount + '\'' +
                ", TransDate='" + TransDate + '\'' +
                ", TransTime='" + TransTime + '\'' +
                ", RespCode='" + RespCode + '\'' +
                ", RespDesc='" + RespDesc + '\'' +
                ", EntryMode=" + EntryMode +
                ", CardNum='" + CardNum + '\'' +
                ", Expiry='" + Expiry + '\'' +
                ", CardBrand='" + CardBrand + '\'' +
                ", CardHolderName='" + CardHolderName + '\'' +
                ", TransId='" + TransId + '\'' +
                ", InvoiceNum='" + InvoiceNum + '\'' +
                ", AuthCode='" + AuthCode + '\'' +
                ", ReferCode='" + ReferCode + '\'' +
                ", OriTransId='" + OriTransId + '\'' +
                ", shiftNum=" + shiftNum +
                ", batchNum=" + batchNum +
                ", traceNum=" + traceNum +
                ", MerchantName='" + MerchantName + '\'' +
                ", MerchantAddr='" + MerchantAddr + '\'' +
                ", MID='" + MID + '\'' +
                ", TID='" + TID + '\'' +
                ", IssuerName='" + IssuerName + '\'' +
                ", AcquirerName='" + AcquirerName + '\'' +
                ", CSN='" + CSN + '\'' +
                ", UNPRNUM='" + UNPRNUM + '\'' +
                ", ARQC='" + ARQC + '\'' +
                ", TC='" + TC + '\'' +
                ", TVR='" + TVR + '\'' +
                ", AID='" + AID + '\'' +
                ", TSI='" + TSI + '\'' +
                ", ATC='" + ATC + '\'' +
                ", APPLAB='" + APPLAB + '\'' +
                ", APPNAME='" + APPNAME + '\'' +
                ", AIP='" + AIP + '\'' +
                ", IAD='" + IAD + '\'' +
                ", PaymentType='" + PaymentType + '\'' +
                ", DccAmount='" + DccAmount + '\'' +
                ", DccCurrency='" + DccCurrency + '\'' +
                ", DccFee='" + DccFee + '\'' +
                ", DccExchangeRate='" + DccExchangeRate + '\'' +
                ", DccMarkUp='" + DccMarkUp + '\'' +
                ", DccFooterText='" + DccFooterText + '\'' +
                '}';
    }

    /**
     * RespDesc and RespCode are the only two fields the two-argument constructor sets.
     */
    private String RespDesc;
    /**
     * Written with writeByte and read with readByte, so every value from -128 to 127 survives the
     * round trip unchanged. TransResult, by contrast, is collapsed to true or false.
     */
    private byte EntryMode;
    private String CardNum;
    private String Expiry;
    private String CardBrand;
    private String CardHolderName;
    private String TransId;
    private String InvoiceNum;
    private String AuthCode;
    private String ReferCode;
    private String OriTransId;
    /**
     * These counters stay 0 unless a setter or the Parcel gives them another value.
     */
    private int shiftNum;
    private int batchNum;
    private int traceNum;
    private String MerchantName;
    private String MerchantAddr;
    private String MerchantPhone;
    private String MID;
    private String TID;
    private String IssuerName;
    private String AcquirerName;
    private String CSN;
    private String UNPRNUM;
    private String ARQC;
    private String TC;
    private String TVR;
    private String AID;
    private String TSI;
    private String ATC;
    private String APPLAB;
    private String APPNAME;
    private String AIP;
    private String IAD;
    private String PaymentType;

    /**
     * These fields are the last ones written to and read from the Parcel. A field appended after
     * DccFooterText in both methods therefore leaves every earlier position where it was, provided
     * both processes run code with the same field list.
     */
    private String DccAmount;
    /**
     * Unlike the other Dcc values this is an int, so it goes through writeInt and readInt rather
     * than the string calls.
     */
    private int DccCurrency;
    private String DccFee;
    private String DccExchangeRate;
    private String DccMarkUp;
    private String DccFooterText;

    /**
     * Leaves every String null, every int 0, TransResult false and EntryMode 0 until setters fill
     * them.
     */
    public AidlPayResult() {
    }

    /**
     * Builds a result carrying only a response. For any pair of strings, a round trip through the
     * Parcel returns the same two strings, null for every other String, 0 for each int, and false
     * for TransResult.
     */
    public AidlPayResult(String RespCode, String RespDesc) {
        this.RespCode = RespCode;
        this.RespDesc = RespDesc;
    }

    /**
     * Reads in exactly the order writeToParcel writes. If one read is moved, dropped or given the
     * wrong type, every later field takes bytes meant for another, or the read fails. readString
     * gives back null wherever writeString was passed null.
     */
    public AidlPayResult(Parcel in) {
        CallerName = in.readString();
        TransIndexCode = in.readString();
        // Any nonzero byte maps to true, while writeToParcel only ever writes 0 or 1. For example,
        // true is written as 1, read as 1, and 1 != 0 yields true again.
        TransResult = in.readByte() != 0;
        TransType = in.readString();
        CountryCode = in.readInt();
        CurrencyCode = in.readInt();
        CurrencyExponent = in.readInt();
        TransAmount = in.readString();
        OtherAmount = in.readString();
        TipAmount = in.readString();
        BalanceAmount = in.readString();
        TransDate = in.readString();
        TransTime = in.readString();
        RespCode = in.readString();
        RespDesc = in.readString();
        // A raw byte read here, matching writeByte(EntryMode) at the same position in
        // writeToParcel.
        EntryMode = in.readByte();
        CardNum = in.readString();
        Expiry = in.readString();
        CardBrand = in.readString();
        CardHolderName = in.readString();

        TransId = in.readString();
        InvoiceNum = in.readString();
        AuthCode = in.readString();
        ReferCode = in.readString();
        OriTransId = in.readString();
        // Three consecutive ints whose order (shift, batch, trace) must match the three writeInt
        // calls in writeToParcel.
        shiftNum = in.readInt();
        batchNum = in.readInt();
        traceNum = in.readInt();
        MerchantName = in.readString();
        MerchantAddr = in.readString();
        // MerchantPhone sits between MerchantAddr and MID in the stream, the same slot it takes on
        // the writing side.
        MerchantPhone = in.readString();
        MID = in.readString();
        TID = in.readString();
        IssuerName = in.readString();
        AcquirerName = in.readString();
        CSN = in.readString();
        UNPRNUM = in.readString();
        ARQC = in.readString();
        TC = in.readString();
        TVR = in.readString();
        AID = in.readString();
        TSI = in.readString();
        ATC = in.readString();
        APPLAB = in.readString();
        APPNAME = in.readString();
        AIP = in.readString();
        IAD = in.readString();
        PaymentType = in.readString();
        DccAmount = in.readString();
        // An int read in the middle of the Dcc strings, matching writeInt(DccCurrency) on the
        // writing side.
        DccCurrency = in.readInt();
        DccFee = in.readString();
        DccExchangeRate = in.readString();
        DccMarkUp = in.readString();
        DccFooterText = in.readString();
    }

    /**
     * Android locates a Parcelable's factory through a public static field named CREATOR. Renaming
     * this field or changing its type stops the receiving side from rebuilding instances.
     */
    public static final Creator<AidlPayResult> CREATOR = new Creator<AidlPayResult>() {
        @Override
        public AidlPayResult createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, so the field order lives in that constructor
            // and in writeToParcel only.
            return new AidlPayResult(in);
        }

        @Override
        public AidlPayResult[] newArray(int size) {
            // The returned array holds only null entries; callers fill the slots.
            return new AidlPayResult[size];
        }
    };

    /**
     * Getters return the stored value as is, null included, with no formatting or defaults
     * applied.
     */
    public String getAID() {
        return AID;
    }

    public String getAIP() {
        return AIP;
    }

    public String getAPPLAB() {
        return APPLAB;
    }

    public String getAPPNAME() {
        return APPNAME;
    }

    public String getARQC() {
        return ARQC;
    }

    public String getATC() {
        return ATC;
    }

    public String getAcquirerName() {
        return AcquirerName;
    }

    public String getAuthCode() {
        return AuthCode;
    }

    public String getBalanceAmount() {
        return BalanceAmount;
    }

    public int getBatchNum() {
        return batchNum;
    }

    public String getCSN() {
        return CSN;
    }

    public String getCallerName() {
        return CallerName;
    }

    public String getCardBrand() {
        return CardBrand;
    }

    public String getCardHolderName() {
        return CardHolderName;
    }

    public String getCardNum() {
        return CardNum;
    }

    public int getCountryCode() {
        return CountryCode;
    }

    public int getCurrencyCode() {
        return CurrencyCode;
    }

    public int getCurrencyExponent() {
        return CurrencyExponent;
    }

    public String getDccAmount() {
        return DccAmount;
    }

    public int getDccCurrency() {
        return DccCurrency;
    }

    public String getDccExchangeRate() {
        return DccExchangeRate;
    }

    public String getDccFee() {
        return DccFee;
    }

    public String getDccFooterText() {
        return DccFooterText;
    }

    public String getDccMarkUp() {
        return DccMarkUp;
    }

    /**
     * Returns the signed byte, so a caller that compares against values above 127 must first mask
     * it with 0xFF.
     */
    public byte getEntryMode() {
        return EntryMode;
    }

    public String getExpiry() {
        return Expiry;
    }

    public String getIAD() {
        return IAD;
    }

    public String getInvoiceNum() {
        return InvoiceNum;
    }

    public String getIssuerName() {
        return IssuerName;
    }

    public String getMID() {
        return MID;
    }

    public String getMerchantAddr() {
        return MerchantAddr;
    }

    public String getMerchantName() {
        return MerchantName;
    }

    public String getMerchantPhone() {
        return MerchantPhone;
    }

    public String getOriTransId() {
        return OriTransId;
    }

    public String getOtherAmount() {
        return OtherAmount;
    }

    public String getPaymentType() {
        return PaymentType;
    }

    public String getReferCode() {
        return ReferCode;
    }

    public String getRespCode() {
        return RespCode;
    }

    public String getRespDesc() {
        return RespDesc;
    }

    public int getShiftNum() {
        return shiftNum;
    }

    public String getTC() {
        return TC;
    }

    public String getTID() {
        return TID;
    }

    public String getTSI() {
        return TSI;
    }

    public String getTVR() {
        return TVR;
    }

    public String getTipAmount() {
        return TipAmount;
    }

    public int getTraceNum() {
        return traceNum;
    }

    public String getTransAmount() {
        return TransAmount;
    }

    public String getTransDate() {
        return TransDate;
    }

    public String getTransId() {
        return TransId;
    }

    public String getTransIndexCode() {
        return TransIndexCode;
    }

    /**
     * Uses the get prefix instead of is, and returns false for any instance built without setting
     * it.
     */
    public boolean getTransResult() {
        return TransResult;
    }

    public String getTransTime() {
        return TransTime;
    }

    public String getTransType() {
        return TransType;
    }

    /**
     * Setters store their argument unchanged, including null, and perform no validation. Later
     * getters and writeToParcel see exactly this value.
     */
    public void setAID(String AID) {
        this.AID = AID;
    }

    public String getUNPRNUM() {
        return UNPRNUM;
    }

    public void setAIP(String AIP) {
        this.AIP = AIP;
    }

    public void setAPPLAB(String APPLAB) {
        this.APPLAB = APPLAB;
    }

    public void setAPPNAME(String APPNAME) {
        this.APPNAME = APPNAME;
    }

    public void setARQC(String ARQC) {
        this.ARQC = ARQC;
    }

    public void setATC(String ATC) {
        this.ATC = ATC;
    }

    /**
     * The parameter differs from the field only in the case of its first letter, so the assignment
     * reaches the field without this.
     */
    public void setAcquirerName(String acquirerName) {
        AcquirerName = acquirerName;
    }

    public void setAuthCode(String authCode) {
        AuthCode = authCode;
    }

    public void setBalanceAmount(String balanceAmount) {
        BalanceAmount = balanceAmount;
    }

    public void setBatchNum(int batchNum) {
        this.batchNum = batchNum;
    }

    public void setCSN(String CSN) {
        this.CSN = CSN;
    }

    public void setCallerName(String callerName) {
        CallerName = callerName;
    }

    public void setCardBrand(String cardBrand) {
        CardBrand = cardBrand;
    }

    public void setCardHolderName(String cardHolderName) {
        CardHolderName = cardHolderName;
    }

    public void setCardNum(String cardNum) {
        CardNum = cardNum;
    }

    public void setCountryCode(int countryCode) {
        CountryCode = countryCode;
    }

    public void setCurrencyCode(int currencyCode) {
        CurrencyCode = currencyCode;
    }

    public void setCurrencyExponent(int currencyExponent) {
        CurrencyExponent = currencyExponent;
    }

    public void setDccAmount(String dccAmount) {
        DccAmount = dccAmount;
    }

    public void setDccCurrency(int dccCurrency) {
        DccCurrency = dccCurrency;
    }

    public void setDccExchangeRate(String dccExchangeRate) {
        DccExchangeRate = dccExchangeRate;
    }

    public void setDccFee(String dccFee) {
        DccFee = dccFee;
    }

    public void setDccFooterText(String dccFooterText) {
        DccFooterText = dccFooterText;
    }

    public void setDccMarkUp(String dccMarkUp) {
        DccMarkUp = dccMarkUp;
    }

    /**
     * Accepts the full byte range, and writeToParcel transmits it unchanged.
     */
    public void setEntryMode(byte entryMode) {
        EntryMode = entryMode;
    }

    public void setExpiry(String expiry) {
        Expiry = expiry;
    }

    public void setIAD(String IAD) {
        this.IAD = IAD;
    }

    public void setInvoiceNum(String invoiceNum) {
        InvoiceNum = invoiceNum;
    }

    public void setIssuerName(String issuerName) {
        IssuerName = issuerName;
    }

    public void setMID(String MID) {
        this.MID = MID;
    }

    public void setMerchantAddr(String merchantAddr) {
        MerchantAddr = merchantAddr;
    }

    public void setMerchantName(String merchantName) {
        MerchantName = merchantName;
    }

    public void setMerchantPhone(String merchantPhone) {
        MerchantPhone = merchantPhone;
    }

    public void setOriTransId(String oriTransId) {
        OriTransId = oriTransId;
    }

    public void setOtherAmount(String otherAmount) {
        OtherAmount = otherAmount;
    }

    public void setPaymentType(String paymentType) {
        PaymentType = paymentType;
    }

    public void setReferCode(String referCode) {
        ReferCode = referCode;
    }

    public void setRespCode(String respCode) {
        RespCode = respCode;
    }

    public void setRespDesc(String respDesc) {
        RespDesc = respDesc;
    }

    public void setShiftNum(int shiftNum) {
        this.shiftNum = shiftNum;
    }

    public void setTC(String TC) {
        this.TC = TC;
    }

    public void setTID(String TID) {
        this.TID = TID;
    }

    public void setTSI(String TSI) {
        this.TSI = TSI;
    }

    public void setTVR(String TVR) {
        this.TVR = TVR;
    }

    public void setTipAmount(String tipAmount) {
        TipAmount = tipAmount;
    }

    public void setTraceNum(int traceNum) {
        this.traceNum = traceNum;
    }

    public void setTransAmount(String transAmount) {
        TransAmount = transAmount;
    }

    public void setTransDate(String transDate) {
        TransDate = transDate;
    }

    public void setTransId(String transId) {
        TransId = transId;
    }

    public void setTransIndexCode(String transIndexCode) {
        TransIndexCode = transIndexCode;
    }

    /**
     * Only true or false can be stored, which is why the Parcel form needs just 0 or 1.
     */
    public void setTransResult(boolean transResult) {
        TransResult = transResult;
    }

    public void setTransTime(String transTime) {
        TransTime = transTime;
    }

    public void setTransType(String transType) {
        TransType = transType;
    }

    public void setUNPRNUM(String UNPRNUM) {
        this.UNPRNUM = UNPRNUM;
    }

    /**
     * Returns 0 because every field is a string or a primitive, so the Parcel carries no file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields one after another in a fixed sequence that the Parcel constructor mirrors
     * line for line. Any field added, removed or reordered here must change there in the same way.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(CallerName);
        dest.writeString(TransIndexCode);
        // A boolean becomes one byte: true gives 1, false gives 0.
        dest.writeByte((byte) (TransResult ? 1 : 0));
        dest.writeString(TransType);
        dest.writeInt(CountryCode);
        dest.writeInt(CurrencyCode);
        dest.writeInt(CurrencyExponent);
        dest.writeString(TransAmount);
        dest.writeString(OtherAmount);
        dest.writeString(TipAmount);
        dest.writeString(BalanceAmount);
        dest.writeString(TransDate);
        dest.writeString(TransTime);
        dest.writeString(RespCode);
        dest.writeString(RespDesc);
        // The raw byte is written with no conversion, so negative values keep their sign.
        dest.writeByte(EntryMode);
        dest.writeString(CardNum);
        dest.writeString(Expiry);
        dest.writeString(CardBrand);
        dest.writeString(CardHolderName);
        dest.writeString(TransId);
        dest.writeString(InvoiceNum);
        dest.writeString(AuthCode);
        dest.writeString(ReferCode);
        dest.writeString(OriTransId);
        // Three ints in the order shift, batch, trace, which is the order the reader expects.
        dest.writeInt(shiftNum);
        dest.writeInt(batchNum);
        dest.writeInt(traceNum);
        dest.writeString(MerchantName);
        dest.writeString(MerchantAddr);
        // Written between MerchantAddr and MID, the same position from which the Parcel
        // constructor reads MerchantPhone back.
        dest.writeString(MerchantPhone);
        dest.writeString(MID);
        dest.writeString(TID);
        dest.writeString(IssuerName);
        dest.writeString(AcquirerName);
        dest.writeString(CSN);
        dest.writeString(UNPRNUM);
        dest.writeString(ARQC);
        dest.writeString(TC);
        dest.writeString(TVR);
        dest.writeString(AID);
        dest.writeString(TSI);
        dest.writeString(ATC);
        dest.writeString(APPLAB);
        dest.writeString(APPNAME);
        dest.writeString(AIP);
        dest.writeString(IAD);
        dest.writeString(PaymentType);
        dest.writeString(DccAmount);
        // The single int inside the Dcc group. Writing it as a string would shift every read after
        // it.
        dest.writeInt(DccCurrency);
        dest.writeString(DccFee);
        dest.writeString(DccExchangeRate);
        dest.writeString(DccMarkUp);
        // This is the final write, so the reader's last readString, for DccFooterText, ends the
        // record.
        dest.writeString(DccFooterText);
    }
}
