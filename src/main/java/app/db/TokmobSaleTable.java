/*
 * Holds one sale record that pairs a total amount with a redeemed amount and four byte flags, as
 * public fields plus getters for nine of them. The no-argument constructor zeros the flags
 * explicitly, the full constructor copies all 16 arguments, toString prints a readable dump and
 * clone gives an independent copy.
 */
package app.db;

public final class TokmobSaleTable implements Cloneable {
    public Long id;
    public String invoiceNum;
    public  long timeStamp;
    public String currencyCode;
    public  long totalAmt;
    public long redeemAmt;
    public byte payResult;
    public byte redeemFlag;
    public byte cardPayFlag;
    public byte earnFlag;
    public String mobile;
    public String countryPrefix;
    public String qr;
    public String customId;
    /**
     * A single String; nothing in this class splits or checks it, so any list format is up to its
     * writers and readers.
     */
    public String requestIdList;
    public  byte status;
    
    public final String getInvoiceNum() {
        return this.invoiceNum;
    }
    
    public final String getCurrencyCode() {
        return this.currencyCode;
    }
    
    public final String getMobile() {
        return this.mobile;
    }
    
    public final String getCountryPrefix() {
        return this.countryPrefix;
    }
    
    public final String getQr() {
        return this.qr;
    }
    
    public final String getCustomId() {
        return this.customId;
    }
    
    public final String getRequestIdList() {
        return this.requestIdList;
    }
    
    /**
     * Returns totalAmt as stored; it is not reduced by redeemAmt here.
     */
    public final long getTotalAmt() {
        return this.totalAmt;
    }
    
    public final long getRedeemAmt() {
        return this.redeemAmt;
    }
    
    @Override
    public String toString() {
        return "TokmobSaleTable{" +
                "id=" + this.id +
                ", invoiceNum='" + this.invoiceNum + '\'' +
                ", timeStamp=" + this.timeStamp +
                ", currencyCode='" + this.currencyCode + '\'' +
                ", totalAmt=" + this.totalAmt +
                ", redeemAmt=" + this.redeemAmt +
                ", payResult=" + this.payResult +
                ", redeemFlag=" + this.redeemFlag +
                ", cardPayFlag=" + this.cardPayFlag +
                ", earnFlag=" + this.earnFlag +
                ", mobile='" + this.mobile + '\'' +
                ", countryPrefix='" + this.countryPrefix + '\'' +
                ", qr='" + this.qr + '\'' +
                ", customId='" + this.customId + '\'' +
                ", requestIdList='" + this.requestIdList + '\'' +
                '}';
    }
    
    
    /**
     * The four zero assignments match Java's defaults, so every flag, status and amount is 0 and
     * strings and id are null on a new object.
     */
    public TokmobSaleTable() {
        this.payResult = 0;
        this.redeemFlag = 0;
        this.cardPayFlag = 0;
        this.earnFlag = 0;
    }
    
    
    public TokmobSaleTable(Long id, String invoiceNum, long timeStamp, String currencyCode, long totalAmt, long redeemAmt, byte payResult, byte redeemFlag, byte cardPayFlag, byte earnFlag, String mobile, String countryPrefix, String qr, String customId, String requestIdList, byte status) {
        this.id = id;
        this.invoiceNum = invoiceNum;
        this.timeStamp = timeStamp;
        this.currencyCode = currencyCode;
        this.totalAmt = totalAmt;
        this.redeemAmt = redeemAmt;
        this.payResult = payResult;
        this.redeemFlag = redeemFlag;
        this.cardPayFlag = cardPayFlag;
        this.earnFlag = earnFlag;
        this.mobile = mobile;
        this.countryPrefix = countryPrefix;
        this.qr = qr;
        this.customId = customId;
        this.requestIdList = requestIdList;
        this.status = status;
    }
    
    @Override
    public final TokmobSaleTable clone() {
        try {
            Object copy = super.clone();
            return (TokmobSaleTable)copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }
}
