/*
 * Holds one coupon record as public fields with two getters, a debug string and a copy method.
 */
package app.db;

public final class TokmobCouponTable implements Cloneable {
    public Long id;
    public String invoiceNum;
    public long timeStamp;
    public String couponRef;
    public String customerCouponId;
    public byte status;
    
    public final String getCustomerCouponId() {
        return this.customerCouponId;
    }
    
    public final String getCouponRef() {
        return this.couponRef;
    }
    
    /**
     * Prints id, invoiceNum, couponRef and customerCouponId only; timeStamp and status are left
     * out.
     */
    @Override
    public String toString() {
        return "TokmobCouponTable{" +
                "id=" + this.id +
                ", invoiceNum='" + this.invoiceNum + '\'' +
                ", couponRef='" + this.couponRef + '\'' +
                ", customerCouponId='" + this.customerCouponId + '\'' +
                '}';
    }
    
    
    public TokmobCouponTable(Long id, String invoiceNum, long timeStamp, String couponRef, String customerCouponId, byte status) {
        this.id = id;
        this.invoiceNum = invoiceNum;
        this.timeStamp = timeStamp;
        this.couponRef = couponRef;
        this.customerCouponId = customerCouponId;
        this.status = status;
    }
    
    public TokmobCouponTable() {
    }
    
    
    @Override
    public final TokmobCouponTable clone() {
        try {
            Object copy = super.clone();
            return (TokmobCouponTable)copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }
}
