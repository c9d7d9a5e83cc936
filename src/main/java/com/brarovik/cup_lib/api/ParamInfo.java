/*
 * Mutable holder for a terminal's merchant, server, communication and per-transaction option
 * settings, with no logic beyond storing and returning them. Callers fill it through the setters
 * in any order, read values back through the matching getters, and can print it with toString.
 * Every field starts at a fixed default: empty string, -1 or false. A field still at that default
 * has not been written, unless a setter wrote that same value. No setter checks or normalises its
 * argument.
 */
package com.brarovik.cup_lib.api;

/**
 * Instances share no state; each object keeps its own copy of every field, so two terminals'
 * settings never mix.
 */
public class ParamInfo {
    /**
     * String fields default to empty rather than null, so getters and toString return text until a
     * setter is given null.
     */
    private String mid = "";
    private String tid = "";
    private String merchantName = "";
    private String merchantType = "";
    //main ip
    private String serverIP = "";
    /**
     * The -1 default lies outside the 0 to 65535 TCP port range, so an unset port can't be taken
     * for a real one.
     */
    private int serverPort = -1;
    //backup ip
    private String serverIP2 = "";
    private int serverPort2 = -1;

    private String tpdu = "";
    /**
     * These int settings share the -1 default; the unit and meaning of each value are not fixed
     * here.
     */
    private int commTimeout = -1;
    private int keyIndex = -1;
    /**
     * Unlike the other fields, this has no separate "unset" value; false is both the default and a
     * real setting.
     */
    private boolean signOn = false;
    private String termCap = "";

    private int commType = -1;
    private int Trace = -1;
    private int BatchNum = -1;
    private int RetryTimes = -1;
    private int MaxTransStore = -1;
    private int Tip = -1;

    /**
     * These byte fields also default to -1 and hold only -128 to 127. An int passed in needs a
     * cast, which keeps the low eight bits: 300 becomes 300 - 256 = 44.
     */
    private byte CardInVoidSale = -1;
    private byte CardInAuthVoidComplete = -1;
    private byte PinInVoidSale = -1;
    private byte PinInAuthCancel = -1;
    private byte PinInAuthComplete = -1;
    private byte PinInAuthVoidComplete = -1;
    private byte SignSw = -1;
    private byte SignWithPhoneSw = -1;
    private byte TipSw = -1;
    private byte EncryptTrackSw = -1;
    private byte ManualCardSw = -1;
    private byte ContactlessType = -1;
    /**
     * Amount limits are plain ints, so the largest storable value is 2147483647; the currency unit
     * is not shown here.
     */
    private int MaxRefundAmount = -1;
    private int MaxQPSAmount = -1;



    @Override
    public String toString() {
        // Lists every field in declaration order. String values sit in single quotes, so an empty
        // one prints as '' and a null one as 'null'. Byte and int values print as signed decimals,
        // so an unset field shows -1.
        return "ParamInfo{" +
                "mid='" + mid + '\'' +
                ", tid='" + tid + '\'' +
                ", merchantName='" + merchantName + '\'' +
                ", merchantType='" + merchantType + '\'' +
                ", serverIP='" + serverIP + '\'' +
                ", serverPort=" + serverPort +
                ", serverIP2='" + serverIP2 + '\'' +
                ", serverPort2=" + serverPort2 +
                ", tpdu='" + tpdu + '\'' +
                ", commTimeout=" + commTimeout +
                ", keyIndex=" + keyIndex +
                ", signOn=" + signOn +
                ", termCap='" + termCap + '\'' +
                ", commType=" + commType +
                ", Trace=" + Trace +
                ", BatchNum=" + BatchNum +
                ", RetryTimes=" + RetryTimes +
                ", MaxTransStore=" + MaxTransStore +
                ", Tip=" + Tip +
                ", CardInVoidSale=" + CardInVoidSale +
                ", CardInAuthVoidComplete=" + CardInAuthVoidComplete +
                ", PinInVoidSale=" + PinInVoidSale +
                ", PinInAuthCancel=" + PinInAuthCancel +
                ", PinInAuthComplete=" + PinInAuthComplete +
                ", PinInAuthVoidComplete=" + PinInAuthVoidComplete +
                ", SignSw=" + SignSw +
                ", SignWithPhoneSw=" + SignWithPhoneSw +
                ", TipSw=" + TipSw +
                ", EncryptTrackSw=" + EncryptTrackSw +
                ", ManualCardSw=" + ManualCardSw +
                ", ContactlessType=" + ContactlessType +
                ", MaxRefundAmount=" + MaxRefundAmount +
                ", MaxQPSAmount=" + MaxQPSAmount +
                '}';
    }

    /**
     * Each getter returns the stored field as is, with no fallback for a field still at its
     * default, so callers must check for -1 or "" themselves.
     */
    public int getBatchNum() {
        return BatchNum;
    }

    public byte getCardInAuthVoidComplete() {
        return CardInAuthVoidComplete;
    }

    public byte getCardInVoidSale() {
        return CardInVoidSale;
    }

    public int getCommTimeout() {
        return commTimeout;
    }

    public int getCommType() {
        return commType;
    }

    public byte getContactlessType() {
        return ContactlessType;
    }

    public byte getEncryptTrackSw() {
        return EncryptTrackSw;
    }

    public int getKeyIndex() {
        return keyIndex;
    }

    public byte getManualCardSw() {
        return ManualCardSw;
    }

    public int getMaxQPSAmount() {
        return MaxQPSAmount;
    }

    public int getMaxRefundAmount() {
        return MaxRefundAmount;
    }

    public int getMaxTransStore() {
        return MaxTransStore;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getMerchantType() {
        return merchantType;
    }

    public String getMid() {
        return mid;
    }

    public byte getPinInAuthCancel() {
        return PinInAuthCancel;
    }

    public byte getPinInAuthComplete() {
        return PinInAuthComplete;
    }

    public byte getPinInAuthVoidComplete() {
        return PinInAuthVoidComplete;
    }

    public byte getPinInVoidSale() {
        return PinInVoidSale;
    }

    public int getRetryTimes() {
        return RetryTimes;
    }

    public String getServerIP() {
        return serverIP;
    }

    public String getServerIP2() {
        return serverIP2;
    }

    public int getServerPort() {
        return serverPort;
    }

    public int getServerPort2() {
        return serverPort2;
    }

    public byte getSignSw() {
        return SignSw;
    }

    public byte getSignWithPhoneSw() {
        return SignWithPhoneSw;
    }

    public String getTermCap() {
        return termCap;
    }

    public String getTid() {
        return tid;
    }

    public int getTip() {
        return Tip;
    }

    public byte getTipSw() {
        return TipSw;
    }

    public String getTpdu() {
        return tpdu;
    }

    public int getTrace() {
        return Trace;
    }

    /**
     * Boolean getter using the is-prefix form instead of get.
     */
    public boolean isSignOn() {
        return signOn;
    }

    /**
     * Each setter overwrites the field with whatever it receives, including -1. To mark a field as
     * unset again, pass its default value.
     */
    public void setBatchNum(int batchNum) {
        BatchNum = batchNum;
    }

    /**
     * Byte setters take the byte exactly as passed; a negative value such as -1 is stored and
     * cannot be told apart from the default.
     */
    public void setCardInAuthVoidComplete(byte cardInAuthVoidComplete) {
        CardInAuthVoidComplete = cardInAuthVoidComplete;
    }

    public void setCardInVoidSale(byte cardInVoidSale) {
        CardInVoidSale = cardInVoidSale;
    }

    public void setCommTimeout(int commTimeout) {
        this.commTimeout = commTimeout;
    }

    public void setCommType(int commType) {
        this.commType = commType;
    }

    public void setContactlessType(byte contactlessType) {
        ContactlessType = contactlessType;
    }

    public void setEncryptTrackSw(byte encryptTrackSw) {
        EncryptTrackSw = encryptTrackSw;
    }

    public void setKeyIndex(int keyIndex) {
        this.keyIndex = keyIndex;
    }

    public void setManualCardSw(byte manualCardSw) {
        ManualCardSw = manualCardSw;
    }

    public void setMaxQPSAmount(int maxQPSAmount) {
        MaxQPSAmount = maxQPSAmount;
    }

    public void setMaxRefundAmount(int maxRefundAmount) {
        MaxRefundAmount = maxRefundAmount;
    }

    public void setMaxTransStore(int maxTransStore) {
        MaxTransStore = maxTransStore;
    }

    /**
     * String setters store the reference they receive. Passing null replaces the empty default,
     * and toString then prints 'null'.
     */
    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setMerchantType(String merchantType) {
        this.merchantType = merchantType;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setPinInAuthCancel(byte pinInAuthCancel) {
        PinInAuthCancel = pinInAuthCancel;
    }

    public void setPinInAuthComplete(byte pinInAuthComplete) {
        PinInAuthComplete = pinInAuthComplete;
    }

    public void setPinInAuthVoidComplete(byte pinInAuthVoidComplete) {
        PinInAuthVoidComplete = pinInAuthVoidComplete;
    }

    public void setPinInVoidSale(byte pinInVoidSale) {
        PinInVoidSale = pinInVoidSale;
    }

    public void setRetryTimes(int retryTimes) {
        RetryTimes = retryTimes;
    }

    public void setServerIP(String serverIP) {
        this.serverIP = serverIP;
    }

    public void setServerIP2(String serverIP2) {
        this.serverIP2 = serverIP2;
    }

    /**
     * No range check is made, so a negative or out-of-range port is stored as given.
     */
    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public void setServerPort2(int serverPort2) {
        this.serverPort2 = serverPort2;
    }

    public void setSignOn(boolean signOn) {
        this.signOn = signOn;
    }

    public void setSignSw(byte signSw) {
        SignSw = signSw;
    }

    public void setSignWithPhoneSw(byte signWithPhoneSw) {
        SignWithPhoneSw = signWithPhoneSw;
    }

    public void setTermCap(String termCap) {
        this.termCap = termCap;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setTip(int tip) {
        Tip = tip;
    }

    public void setTipSw(byte tipSw) {
        TipSw = tipSw;
    }

    public void setTpdu(String tpdu) {
        this.tpdu = tpdu;
    }

    /**
     * Overwrites the stored value with no increment or wraparound; any counting stays with the
     * caller.
     */
    public void setTrace(int trace) {
        Trace = trace;
    }
}
