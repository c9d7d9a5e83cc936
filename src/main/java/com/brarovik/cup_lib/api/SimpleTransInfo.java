/*
 * A plain holder for one transaction's summary fields, starting from defaults of -1 for id, type
 * and amounts, empty strings for text, 840 for currencyCode and false for state. Identity rests on
 * invoiceNum alone: compareTo, equals and hashCode all read only that field, so sorting orders by
 * invoice number string and hash-based collections treat records with the same invoice number as
 * one. The static hasApprovedTrans scans a list and reads nothing but each entry's state flag.
 */
package com.brarovik.cup_lib.api;

import android.text.TextUtils;

import java.util.List;

public class SimpleTransInfo implements Comparable<SimpleTransInfo> {
    /**
     * Stays -1 until setId is called; no setter here checks the range of any value.
     */
    private long id = -1; // 交易的id
    private int transType = -1; // 交易类型
    private String transYear = "";
    private String transDate = ""; // 交易日期
    private String transTime = "";
    private long transAmount = -1; // 交易金额
    private long redeemAmount = -1;
    /**
     * Defaults to 840 until setCurrencyCode overrides it; toString prints the raw number.
     */
    private int currencyCode = 840;
    private int voidFlag = 0;   //撤销标志
    private String pan = "";
    /**
     * The only field hasApprovedTrans reads, and false by default, so a freshly built record
     * counts as not approved.
     */
    private boolean state = false; // 交易状态
    /**
     * Sole key for compareTo, equals and hashCode; setInvoiceNum accepts null, after which
     * compareTo throws NullPointerException whichever side holds the null, while hashCode returns
     * 0.
     */
    private String invoiceNum = ""; // 小票单号
    private String transId = ""; // 交易ID
    private String cardBrand = ""; // 品牌
    private byte tokmobFlag = 0;
    private byte tokmobPayFlag = 0;

    private String qrTransStatus = "";

    @Override
    public String toString() {
        // Lists all seventeen fields in declaration order, with string fields single-quoted so an
        // empty value shows as ''.
        return "SimpleTransInfo{" +
                "id=" + id +
                ", transType=" + transType +
                ", transYear='" + transYear + '\'' +
                ", transDate='" + transDate + '\'' +
                ", transTime='" + transTime + '\'' +
                ", transAmount=" + transAmount +
                ", redeemAmount=" + redeemAmount +
                ", currencyCode=" + currencyCode +
                ", voidFlag=" + voidFlag +
                ", pan='" + pan + '\'' +
                ", state=" + state +
                ", invoiceNum='" + invoiceNum + '\'' +
                ", transId='" + transId + '\'' +
                ", cardBrand='" + cardBrand + '\'' +
                ", tokmobFlag=" + tokmobFlag +
                ", tokmobPayFlag=" + tokmobPayFlag +
                ", qrTransStatus='" + qrTransStatus + '\'' +
                '}';
    }

    /**
     * 判断列表中是否存在状态为成功的交易
     * @param list
     * @return true表示存在成功的，false表示不存在成功
     */
    public static boolean hasApprovedTrans(List<SimpleTransInfo> list) {
        if(list != null && !list.isEmpty()) {
            for(SimpleTransInfo simpleTransInfo : list) {
                // Returns at the first entry whose state is true; a null element reached before
                // that throws NullPointerException.
                if(simpleTransInfo.isState()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int compareTo(SimpleTransInfo info) {
        // Character order, not numeric: "000012" sorts before "000102", but "12" sorts after "102"
        // because '2' is greater than '0' at the second character.
        return this.invoiceNum.compareTo(info.invoiceNum);
    }

    @Override
    public boolean equals( Object info) {
        // A null or empty invoiceNum on this object makes it unequal to everything, itself
        // included, so such records never collapse into one in a set.
        if(info == null || TextUtils.isEmpty(invoiceNum)) {
            return false;
        }

        // Casts without a type check, so a non-SimpleTransInfo argument throws ClassCastException;
        // hashCode below also goes by invoiceNum to match.
        return ((SimpleTransInfo)info).invoiceNum.equals(invoiceNum);
    }

    @Override
    public int hashCode() {
        // Records that are equal share the same invoiceNum and so the same hash; a null invoice
        // number maps to 0.
        return invoiceNum == null ? 0 : invoiceNum.hashCode();
    }

    public String getCardBrand() {
        return cardBrand;
    }

    public int getCurrencyCode() {
        return currencyCode;
    }

    public long getId() {
        return id;
    }

    public String getInvoiceNum() {
        return invoiceNum;
    }

    public String getPan() {
        return pan;
    }

    public String getQrTransStatus() {
        return qrTransStatus;
    }

    public long getRedeemAmount() {
        return redeemAmount;
    }

    public byte getTokmobFlag() {
        return tokmobFlag;
    }

    public byte getTokmobPayFlag() {
        return tokmobPayFlag;
    }

    public long getTransAmount() {
        return transAmount;
    }

    public String getTransDate() {
        return transDate;
    }

    public String getTransId() {
        return transId;
    }

    public String getTransTime() {
        return transTime;
    }

    public int getTransType() {
        return transType;
    }

    public String getTransYear() {
        return transYear;
    }

    public int getVoidFlag() {
        return voidFlag;
    }

    public boolean isState() {
        return state;
    }

    public void setCardBrand(String cardBrand) {
        this.cardBrand = cardBrand;
    }

    public void setCurrencyCode(int currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInvoiceNum(String invoiceNum) {
        this.invoiceNum = invoiceNum;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public void setQrTransStatus(String qrTransStatus) {
        this.qrTransStatus = qrTransStatus;
    }

    public void setRedeemAmount(long redeemAmount) {
        this.redeemAmount = redeemAmount;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setTokmobFlag(byte tokmobFlag) {
        this.tokmobFlag = tokmobFlag;
    }

    public void setTokmobPayFlag(byte tokmobPayFlag) {
        this.tokmobPayFlag = tokmobPayFlag;
    }

    public void setTransAmount(long transAmount) {
        this.transAmount = transAmount;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public void setTransType(int transType) {
        this.transType = transType;
    }

    public void setTransYear(String transYear) {
        this.transYear = transYear;
    }

    public void setVoidFlag(int voidFlag) {
        this.voidFlag = voidFlag;
    }
}
