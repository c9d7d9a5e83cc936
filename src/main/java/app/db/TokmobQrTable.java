/*
 * Holds one QR payment record as public fields, with setters and getters for only some of them, so
 * callers can also write fields directly. The full constructor fills the fields from id through
 * flag; the refund and receipt fields declared after flag are set only by direct assignment. clone
 * gives an independent copy.
 */
package app.db;

public final class TokmobQrTable implements Cloneable {
    /**
     * Boxed so it can be null; the no-argument constructor leaves it null, like every other
     * reference field, while numbers stay 0 and paid stays false.
     */
    public Long id;
    public byte status;
    public String invoiceNum;
    public long timeStamp;
    /**
     * These amounts and times are plain longs with no range checks here; redeemAmt is not compared
     * against amount anywhere in this class.
     */
    public long amount;
    public long redeemAmt;
    public long updateTime;
    /**
     * Read through isPaid, which returns this stored value and does not derive it from status or
     * the amounts.
     */
    public boolean paid;
    public String qrCode;
    public String qrContent;
    public String mobile;
    public String countryPrefix;
    public String customId;
    public String requestId;
    public String merchantId;
    public String terminalId;
    public String operator;
    public String remark;
    public long expiry;
    public String payerName;
    public String payerPhone;
    public String payerEmail;
    public String couponCode;
    public String bankCode;
    public String currency;
    public byte flag;

    /** Set for a refund of this payment: the Tokmob transaction code, the amount and whether it is partial. */
    public String transactionCode;
    /**
     * Not a constructor argument, so it stays 0 unless assigned, and partialRefund stays false.
     */
    public long refundAmount;
    public boolean partialRefund;

    /** The receipt texts of the payment, as the Tokmob server describes it (not stored). */
    public String title;
    public String number;
    public String numberDetail;
    public String timeIssued;
    public String timeModified;
    public String authDate;
    public String subtotal;
    public String fee;
    public String refundedAmount;
    public String total;
    
    /**
     * Assigns the argument as given, with no null or format check; the other setters below follow
     * the same pattern.
     */
    public final void setCustomId(String customId) {
        this.customId = customId;
    }
    
    public final void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }
    
    public final void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }
    
    public final void setOperator(String s) {
        this.operator = s;
    }
    
    public final void setRemark(String remark) {
        this.remark = remark;
    }
    
    public final String getPayerName() {
        return this.payerName;
    }
    
    public final void setPayerName(String payerName) {
        this.payerName = payerName;
    }
    
    public final void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }
    
    public final void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }
    
    public final void setQrContent(String qrContent) {
        this.qrContent = qrContent;
    }
    
    public final void setRedeemAmt(long redeemAmt) {
        this.redeemAmt = redeemAmt;
    }
    
    public final long getUpdateTime() {
        return this.updateTime;
    }
    
    public final String getRequestId() {
        return this.requestId;
    }
    
    public final long getAmount() {
        return this.amount;
    }
    
    public final String getQrCode() {
        return this.qrCode;
    }
    
    public final void setMobile(String mobile) {
        this.mobile = mobile;
    }
    
    public final void setCurrency(String currency) {
        this.currency = currency;
    }
    
    public final void setCountryPrefix(String countryPrefix) {
        this.countryPrefix = countryPrefix;
    }
    
    public final void setPayerEmail(String payerEmail) {
        this.payerEmail = payerEmail;
    }
    
    public final void setPayerPhone(String payerPhone) {
        this.payerPhone = payerPhone;
    }
    
    /**
     * Returns a field-by-field copy; every field is a primitive, a Long or a String, so changing a
     * field of the copy never changes the original, and the catch is unreachable because the class
     * implements Cloneable.
     */
    @Override
    public final TokmobQrTable clone() {
        try {
            Object copy = super.clone();
            return (TokmobQrTable)copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }
    
    
    
    public final boolean isPaid() {
        return this.paid;
    }
    
    public final long getExpiry() {
        return this.expiry;
    }
    
    public final void setExpiry(long expiry) {
        this.expiry = expiry;
    }
    
    
    /**
     * Copies 26 arguments one to one in declaration order, stopping at flag; transactionCode, the
     * refund fields and the receipt texts keep their defaults.
     */
    public TokmobQrTable(Long id, byte status, String invoiceNum, long timeStamp, long amount, long redeemAmt, long updateTime, boolean paid, String qrCode, String qrContent, String mobile, String countryPrefix, String customId, String requestId, String merchantId, String terminalId, String operator, String remark, long expiry, String payerName, String payerPhone, String payerEmail, String couponCode, String bankCode, String currency, byte flag) {
        this.id = id;
        this.status = status;
        this.invoiceNum = invoiceNum;
        this.timeStamp = timeStamp;
        this.amount = amount;
        this.redeemAmt = redeemAmt;
        this.updateTime = updateTime;
        this.paid = paid;
        this.qrCode = qrCode;
        this.qrContent = qrContent;
        this.mobile = mobile;
        this.countryPrefix = countryPrefix;
        this.customId = customId;
        this.requestId = requestId;
        this.merchantId = merchantId;
        this.terminalId = terminalId;
        this.operator = operator;
        this.remark = remark;
        this.expiry = expiry;
        this.payerName = payerName;
        this.payerPhone = payerPhone;
        this.payerEmail = payerEmail;
        this.couponCode = couponCode;
        this.bankCode = bankCode;
        this.currency = currency;
        this.flag = flag;
    }
    
    /**
     * Leaves every field at its Java default, with strings and id null.
     */
    public TokmobQrTable() {
    }
}
