/*
 * Packs one payment request for a binder call: caller package, trace index code, a numeric
 * transaction type, amounts kept as strings in cents, a currency code, print and flow flags, and
 * references to an original transaction. Callers build it with the no-argument constructor and
 * setters, then writeToParcel flattens fifteen fields. On the receiving side CREATOR passes the
 * Parcel to the Parcel constructor, which reads them back. Both methods use an order that differs
 * from the declaration order, and an added field has to go in at the same position in both. No
 * method here validates codes, flags or amounts.
 */
package com.brarovik.payment.aidl.old;

import android.os.Parcel;
import android.os.Parcelable;

public class AidlPayRequest implements Parcelable {
    //生成的唯一的轨迹id(由应用层传入)
    private String TransIndexCode;
    //发送请求的应用层的包名
    private String CallerName;
    //用户设定的金额(单位为分)
    private String TransAmount;
    /**
     * 0,消费
     * 1,退货
     * 2,预授权
     * 3,预授权完成
     * 4,余额查询
     * 5,预授权撤销
     * 6,预授权完成撤销
     * 7,离线上送
     * 8,参数下载
     * 9,电子签名
     * 10,脚本下载
     * 11,汇率下载
     * 12签到
     * 13签退
     * 14消费撤销
     * 15结算
     * 16内部分期
     * 17内部分期撤销
     * 18隐私转账
     * 19 TMS参数下载
     * 20新外部分期
     * 21新外部分期撤销
     */
    private int TransType;
    //手续费之类的其他金额(单位为分)
    private String OtherAmount;
    //是否不打印票据(1,不打印)
    private int NoPrintReceipt;
    /**
     * 币种
     * 156：CNY
     * 344：HKD
     * 840：USD
     * 978：EUR
     * 392：JPY
     */
    private int CurrencyCode;
    //退货,预授权完成，预授权撤销，预授权完成撤销需要的原交易id
    private String OriTransId;
    //退货,预授权完成，预授权撤销，预授权完成撤销需要的原班次号
    private int OriShift;
    //退货,预授权完成，预授权撤销，预授权完成撤销需要的原批次号
    private int OriBatch;
    //消费撤销，离线上送，退货,预授权完成，预授权撤销，预授权完成撤销需要的原无轨迹序列号
    private int OriTrace;
    //1不走确认交易信息确认，如果=2退货，高于底限金额也不下载EMV参数
    private int NoConfirmProcedure;
    //空结算单据打印开关
    private int NoEmptySettleReport;
    //2代表不需要走签购单，签退等取消流程，走自己的插卡流程
    private int NoCancelOperation;
    //1.不走凭证打印流程返回业务逻辑，如果=2，不走签购单，结算等取消流程返回业务逻辑
    private int ReturnAfterReceipt;

    /**
     * Prints ReturnAfterReceipt under the label ReturnAfterPrint, so logs show that label for this
     * field.
     */
    @Override
    public String toString() {
        return "AidlPayRequest{" +
                "CallerName='" + CallerName + '\'' +
                ", TransIndexCode='" + TransIndexCode + '\'' +
                ", TransType=" + TransType +
                ", TransAmount='" + TransAmount + '\'' +
                ", OtherAmount='" + OtherAmount + '\'' +
                ", NoPrintReceipt=" + NoPrintReceipt +
                ", CurrencyCode=" + CurrencyCode +
                ", OriTransId='" + OriTransId + '\'' +
                ", OriShift=" + OriShift +
                ", OriBatch=" + OriBatch +
                ", OriTrace=" + OriTrace +
                ", NoConfirmProcedure=" + NoConfirmProcedure +
                ", NoEmptySettleReport=" + NoEmptySettleReport +
                ", NoCancelOperation=" + NoCancelOperation +
                ", ReturnAfterPrint=" + ReturnAfterReceipt +
                '}';
    }

    public String getCallerName() {
        return CallerName;
    }

    public int getCurrencyCode() {
        return CurrencyCode;
    }

    public int getNoCancelOperation() {
        return NoCancelOperation;
    }

    public int getNoConfirmProcedure() {
        return NoConfirmProcedure;
    }


    public int getNoEmptySettleReport() {
        return NoEmptySettleReport;
    }

    public int getNoPrintReceipt() {
        return NoPrintReceipt;
    }

    public int getOriBatch() {
        return OriBatch;
    }

    public int getOriShift() {
        return OriShift;
    }

    public int getOriTrace() {
        return OriTrace;
    }

    /**
     * OriTransId, OriShift, OriBatch and OriTrace together point at an earlier transaction for the
     * types listed on those fields; this class does not require them for any TransType, and unset
     * ints stay 0.
     */
    public String getOriTransId() {
        return OriTransId;
    }

    public String getOtherAmount() {
        return OtherAmount;
    }


    public int getReturnAfterReceipt() {
        return ReturnAfterReceipt;
    }

    /**
     * The amount stays a string in cents and is never parsed here: 12.50 in the currency's main
     * unit is passed as "1250", and a string like "12.50" would pass through unchanged.
     */
    public String getTransAmount() {
        return TransAmount;
    }

    public String getTransIndexCode() {
        return TransIndexCode;
    }

    /**
     * Returns the code unchecked, so a value outside the listed 0 to 21 passes through as is; for
     * example, 14 is the sale-void entry in that list.
     */
    public int getTransType() {
        return TransType;
    }

    public void setCallerName(String callerName) {
        CallerName = callerName;
    }

    public void setCurrencyCode(int currencyCode) {
        CurrencyCode = currencyCode;
    }

    public void setNoCancelOperation(int noCancelOperation) {
        NoCancelOperation = noCancelOperation;
    }

    public void setNoConfirmProcedure(int noConfirmProcedure) {
        NoConfirmProcedure = noConfirmProcedure;
    }

    public void setNoEmptySettleReport(int noEmptySettleReport) {
        NoEmptySettleReport = noEmptySettleReport;
    }

    public void setNoPrintReceipt(int noPrintReceipt) {
        NoPrintReceipt = noPrintReceipt;
    }

    public void setOriBatch(int oriBatch) {
        OriBatch = oriBatch;
    }

    public void setOriShift(int oriShift) {
        OriShift = oriShift;
    }

    public void setOriTrace(int oriTrace) {
        OriTrace = oriTrace;
    }

    public void setOriTransId(String oriTransId) {
        OriTransId = oriTransId;
    }

    public void setOtherAmount(String otherAmount) {
        OtherAmount = otherAmount;
    }


    public void setReturnAfterReceipt(int returnAfterReceipt) {
        ReturnAfterReceipt = returnAfterReceipt;
    }

    public void setTransAmount(String transAmount) {
        TransAmount = transAmount;
    }

    public void setTransIndexCode(String transIndexCode) {
        TransIndexCode = transIndexCode;
    }

    public void setTransType(int transType) {
        TransType = transType;
    }

    /**
     * Leaves strings null and ints 0, so an untouched request has TransType 0, the first listed
     * type, and CurrencyCode 0, which matches none of the listed currencies.
     */
    public AidlPayRequest() {
    }

    /**
     * Reads in exactly writeToParcel's order: two strings, an int, two strings, two ints, a
     * string, then seven ints. A receiver with a different field list would misread every value
     * after the first slot that differs.
     */
    public AidlPayRequest(Parcel in) {
        CallerName = in.readString();
        TransIndexCode = in.readString();
        TransType = in.readInt();
        TransAmount = in.readString();
        OtherAmount = in.readString();
        NoPrintReceipt = in.readInt();
        CurrencyCode = in.readInt();
        OriTransId = in.readString();
        OriShift = in.readInt();
        OriBatch = in.readInt();
        OriTrace = in.readInt();
        NoConfirmProcedure = in.readInt();
        NoEmptySettleReport = in.readInt();
        NoCancelOperation = in.readInt();
        ReturnAfterReceipt = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // CallerName goes first even though TransIndexCode is declared first; the Parcel
        // constructor also starts with CallerName.
        dest.writeString(CallerName);
        dest.writeString(TransIndexCode);
        dest.writeInt(TransType);
        dest.writeString(TransAmount);
        dest.writeString(OtherAmount);
        dest.writeInt(NoPrintReceipt);
        dest.writeInt(CurrencyCode);
        dest.writeString(OriTransId);
        dest.writeInt(OriShift);
        dest.writeInt(OriBatch);
        dest.writeInt(OriTrace);
        dest.writeInt(NoConfirmProcedure);
        dest.writeInt(NoEmptySettleReport);
        dest.writeInt(NoCancelOperation);
        dest.writeInt(ReturnAfterReceipt);
    }

    public static final Creator<AidlPayRequest> CREATOR = new Creator<AidlPayRequest>() {
        @Override
        public AidlPayRequest createFromParcel(Parcel in) {
            return new AidlPayRequest(in);
        }

        @Override
        public AidlPayRequest[] newArray(int size) {
            return new AidlPayRequest[size];
        }
    };
}
