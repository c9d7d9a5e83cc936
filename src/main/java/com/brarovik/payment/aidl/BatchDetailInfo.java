/*
 * Holds the totals of one settlement batch so they can cross a process boundary as an Android
 * Parcelable. There are 32 counters, an amount and a count for debit and credit under each card
 * brand and overall, plus a batch summary and a list of settlement items, both of which are also
 * Parcelables. The Parcel constructor and writeToParcel walk the same fixed field order, and
 * Android rebuilds each object through its CREATOR. Null numbers become 0 on the way out. The
 * outer object keeps its summary and list non-null through its constructors and setters.
 */
package com.brarovik.payment.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 批次详情信息实体类
 */
public class BatchDetailInfo implements Parcelable {

    // 美国运通（American Express）相关金额/笔数
    private Integer amexCreditAmount;  // 美国运通贷记交易金额
    /**
     * All 32 counters are boxed Integers, so a setter can store null; writeToParcel sends null as
     * 0, so a copy rebuilt from a Parcel never holds null here.
     */
    private Integer amexCreditNum;     // 美国运通贷记交易笔数
    private Integer amexDebitAmount;   // 美国运通借记交易金额
    private Integer amexDebitNum;      // 美国运通借记交易笔数

    // 综合贷记（CREDIT）金额/笔数
    private Integer creditAmount;      // 贷记交易总金额
    /**
     * No code in this class sums the per-brand fields into these overall totals; they hold only
     * what a setter or the Parcel supplied.
     */
    private Integer creditNum;         // 贷记交易总笔数

    // 中国银联（UnionPay）贷记相关金额/笔数
    private Integer cupCreditAmount;   // 银联贷记交易金额
    private Integer cupCreditNum;      // 银联贷记交易笔数

    // 中国银联（UnionPay）借记相关金额/笔数
    private Integer cupDebitAmount;    // 银联借记交易金额
    private Integer cupDebitNum;       // 银联借记交易笔数

    // 综合借记（DEBIT）金额/笔数
    private Integer debitAmount;       // 借记交易总金额
    private Integer debitNum;          // 借记交易总笔数

    // 发现卡（Discover）贷记相关金额/笔数
    private Integer discoverCreditAmount; // 发现卡贷记交易金额
    private Integer discoverCreditNum;    // 发现卡贷记交易笔数

    // 发现卡（Discover）借记相关金额/笔数
    private Integer discoverDebitAmount;  // 发现卡借记交易金额
    private Integer discoverDebitNum;     // 发现卡借记交易笔数

    // 日本信用卡（JCB）贷记相关金额/笔数
    private Integer jcbCreditAmount;   // JCB贷记交易金额
    private Integer jcbCreditNum;      // JCB贷记交易笔数

    // 日本信用卡（JCB）借记相关金额/笔数
    private Integer jcbDebitAmount;    // JCB借记交易金额
    private Integer jcbDebitNum;       // JCB借记交易笔数

    // 万事达卡（MasterCard）贷记相关金额/笔数
    private Integer masterCardCreditAmount; // MasterCard贷记交易金额
    private Integer masterCardCreditNum;    // MasterCard贷记交易笔数

    // 万事达卡（MasterCard）借记相关金额/笔数
    private Integer masterCardDebitAmount;  // MasterCard借记交易金额
    private Integer masterCardDebitNum;     // MasterCard借记交易笔数

    // 其他类型（未归类）贷记相关金额/笔数
    private Integer otherCreditAmount; // 其他贷记交易金额
    private Integer otherCreditNum;    // 其他贷记交易笔数

    // 其他类型（未归类）借记相关金额/笔数
    private Integer otherDebitAmount;  // 其他借记交易金额
    private Integer otherDebitNum;     // 其他借记交易笔数

    // Visa贷记相关金额/笔数
    private Integer visaCreditAmount;  // Visa贷记交易金额
    private Integer visaCreditNum;     // Visa贷记交易笔数

    // Visa借记相关金额/笔数
    private Integer visaDebitAmount;   // Visa借记交易金额
    private Integer visaDebitNum;      // Visa借记交易笔数

    // 批次总结
    private BatchDetailSummary Summary; // 批次总汇总信息

    // 批次结算列表
    private List<BatchSettlementItem> SettlementList; // 批次内结算交易列表

    /**
     * 初始化对象（所有金额/笔数默认0，集合默认空列表）
     */
    public BatchDetailInfo() {
        // Runs first so each of the 32 counters starts at 0 rather than null, and getters on a
        // fresh object return 0.
        initializeTotals();          // 初始化所有金额/笔数默认值
        // Both constructors and setSummary keep Summary non-null, so getSummary always hands
        // callers an object.
        this.Summary = new BatchDetailSummary();    // 初始化批次总结（默认空实例）
        // This list belongs to the object, and getSettlementList returns this same instance rather
        // than a copy.
        this.SettlementList = new ArrayList<>();    // 初始化结算列表（空列表）
    }

    /**
     * 从Parcel反序列化（按字段定义顺序读写）
     * @param in 序列化的Parcel
     */
    public BatchDetailInfo(Parcel in) {
        // 按顺序读取各字段（与writeToParcel严格对应）
        amexCreditAmount = in.readInt();
        // A Parcel has no field tags, so these reads must mirror writeToParcel int for int, from
        // amex first to visa last. Swapping two lines would put each value in the wrong field
        // without any error, and adding a read without a matching write shifts everything after
        // it.
        amexCreditNum = in.readInt();
        amexDebitAmount = in.readInt();
        amexDebitNum = in.readInt();

        creditAmount = in.readInt();
        creditNum = in.readInt();

        cupCreditAmount = in.readInt();
        cupCreditNum = in.readInt();
        cupDebitAmount = in.readInt();
        cupDebitNum = in.readInt();

        debitAmount = in.readInt();
        debitNum = in.readInt();

        discoverCreditAmount = in.readInt();
        discoverCreditNum = in.readInt();
        discoverDebitAmount = in.readInt();
        discoverDebitNum = in.readInt();

        jcbCreditAmount = in.readInt();
        jcbCreditNum = in.readInt();
        jcbDebitAmount = in.readInt();
        jcbDebitNum = in.readInt();

        masterCardCreditAmount = in.readInt();
        masterCardCreditNum = in.readInt();
        masterCardDebitAmount = in.readInt();
        masterCardDebitNum = in.readInt();

        otherCreditAmount = in.readInt();
        otherCreditNum = in.readInt();
        otherDebitAmount = in.readInt();
        otherDebitNum = in.readInt();

        // The four Visa ints are the 29th to 32nd values; after them the read position sits at the
        // Summary written by writeParcelable.
        visaCreditAmount = in.readInt();
        visaCreditNum = in.readInt();
        visaDebitAmount = in.readInt();
        visaDebitNum = in.readInt();

        // 读取Parcelable对象（可能为空）
        Summary = in.readParcelable(BatchDetailSummary.class.getClassLoader());
        // createTypedArrayList reads the size and then each item through
        // BatchSettlementItem.CREATOR; it returns null when the writer wrote a null list.
        SettlementList = in.createTypedArrayList(BatchSettlementItem.CREATOR);

        // 空值兜底，避免NPE
        if (Summary == null) {
            // readParcelable returns null when a null Summary was written, so this restores the
            // non-null rule the other constructor sets.
            Summary = new BatchDetailSummary();
        }
        if (SettlementList == null) {
            // Same fallback for the list, so getSettlementList never returns null, even on a copy
            // rebuilt from a Parcel.
            SettlementList = new ArrayList<>();
        }
    }

    /**
     * 初始化所有金额/笔数字段为0
     */
    private void initializeTotals() {
        // Sets the 32 counters in the same group order the Parcel uses. A new counter must also go
        // into the Parcel constructor, writeToParcel, toString and the accessors, and only the two
        // Parcel methods depend on order.
        amexCreditAmount = 0;
        amexCreditNum = 0;
        amexDebitAmount = 0;
        amexDebitNum = 0;
        creditAmount = 0;
        creditNum = 0;
        cupCreditAmount = 0;
        cupCreditNum = 0;
        cupDebitAmount = 0;
        cupDebitNum = 0;
        debitAmount = 0;
        debitNum = 0;
        discoverCreditAmount = 0;
        discoverCreditNum = 0;
        discoverDebitAmount = 0;
        discoverDebitNum = 0;
        jcbCreditAmount = 0;
        jcbCreditNum = 0;
        jcbDebitAmount = 0;
        jcbDebitNum = 0;
        masterCardCreditAmount = 0;
        masterCardCreditNum = 0;
        masterCardDebitAmount = 0;
        masterCardDebitNum = 0;
        otherCreditAmount = 0;
        otherCreditNum = 0;
        otherDebitAmount = 0;
        otherDebitNum = 0;
        visaCreditAmount = 0;
        visaCreditNum = 0;
        visaDebitAmount = 0;
        visaDebitNum = 0;
    }

    /**
     * Integer转int（避免NPE，空值返回0）
     * @param v 可能为空的Integer
     * @return int原始值
     */
    private static int valueOrZero(Integer v) {
        // Auto-unboxing a null Integer would throw, so null maps to 0; for example null gives 0
        // and 25 gives 25. The nested BatchDetailSummary also calls this private static helper,
        // which a static nested class may reach.
        return (v == null) ? 0 : v;
    }

    @Override
    public int describeContents() {
        // 0 means the flattened content carries no file descriptors.
        return 0; // 无特殊描述
    }

    /**
     * 序列化到Parcel（按对象持有顺序写入，与反序列化顺序一致）
     * @param dest 目标Parcel
     * @param flags 序列化标志
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each counter goes through valueOrZero, so a null field is written as 0 instead of
        // failing. Example: setAmexCreditNum(null) is sent as 0, and the rebuilt copy's
        // getAmexCreditNum() returns 0, not null.
        dest.writeInt(valueOrZero(amexCreditAmount));
        dest.writeInt(valueOrZero(amexCreditNum));
        dest.writeInt(valueOrZero(amexDebitAmount));
        dest.writeInt(valueOrZero(amexDebitNum));

        dest.writeInt(valueOrZero(creditAmount));
        dest.writeInt(valueOrZero(creditNum));

        dest.writeInt(valueOrZero(cupCreditAmount));
        dest.writeInt(valueOrZero(cupCreditNum));
        dest.writeInt(valueOrZero(cupDebitAmount));
        dest.writeInt(valueOrZero(cupDebitNum));

        dest.writeInt(valueOrZero(debitAmount));
        dest.writeInt(valueOrZero(debitNum));

        dest.writeInt(valueOrZero(discoverCreditAmount));
        dest.writeInt(valueOrZero(discoverCreditNum));
        dest.writeInt(valueOrZero(discoverDebitAmount));
        dest.writeInt(valueOrZero(discoverDebitNum));

        dest.writeInt(valueOrZero(jcbCreditAmount));
        dest.writeInt(valueOrZero(jcbCreditNum));
        dest.writeInt(valueOrZero(jcbDebitAmount));
        dest.writeInt(valueOrZero(jcbDebitNum));

        dest.writeInt(valueOrZero(masterCardCreditAmount));
        dest.writeInt(valueOrZero(masterCardCreditNum));
        dest.writeInt(valueOrZero(masterCardDebitAmount));
        dest.writeInt(valueOrZero(masterCardDebitNum));

        dest.writeInt(valueOrZero(otherCreditAmount));
        dest.writeInt(valueOrZero(otherCreditNum));
        dest.writeInt(valueOrZero(otherDebitAmount));
        dest.writeInt(valueOrZero(otherDebitNum));

        dest.writeInt(valueOrZero(visaCreditAmount));
        dest.writeInt(valueOrZero(visaCreditNum));
        dest.writeInt(valueOrZero(visaDebitAmount));
        dest.writeInt(valueOrZero(visaDebitNum));

        // Parcelable对象序列化（作为Parcel内部成员）
        dest.writeParcelable(Summary, flags);
        // The list follows the Summary because the Parcel constructor reads the Summary first.
        // writeTypedList writes the size and then each item behind a presence marker, so a null
        // element comes back as null.
        dest.writeTypedList(SettlementList); // 序列化Typed集合
    }

    // -------------------------- 字段Getter方法 --------------------------
    public Integer getAmexCreditAmount() { return amexCreditAmount; }
    /**
     * The getters return the stored boxed value, which is null when a setter stored null on this
     * object.
     */
    public Integer getAmexCreditNum() { return amexCreditNum; }
    public Integer getAmexDebitAmount() { return amexDebitAmount; }
    public Integer getAmexDebitNum() { return amexDebitNum; }
    public Integer getCreditAmount() { return creditAmount; }
    public Integer getCreditNum() { return creditNum; }
    public Integer getCupCreditAmount() { return cupCreditAmount; }
    public Integer getCupCreditNum() { return cupCreditNum; }
    public Integer getCupDebitAmount() { return cupDebitAmount; }
    public Integer getCupDebitNum() { return cupDebitNum; }
    public Integer getDebitAmount() { return debitAmount; }
    public Integer getDebitNum() { return debitNum; }
    public Integer getDiscoverCreditAmount() { return discoverCreditAmount; }
    public Integer getDiscoverCreditNum() { return discoverCreditNum; }
    public Integer getDiscoverDebitAmount() { return discoverDebitAmount; }
    public Integer getDiscoverDebitNum() { return discoverDebitNum; }
    public Integer getJcbCreditAmount() { return jcbCreditAmount; }
    public Integer getJcbCreditNum() { return jcbCreditNum; }
    public Integer getJcbDebitAmount() { return jcbDebitAmount; }
    public Integer getJcbDebitNum() { return jcbDebitNum; }
    public Integer getMasterCardCreditAmount() { return masterCardCreditAmount; }
    public Integer getMasterCardCreditNum() { return masterCardCreditNum; }
    public Integer getMasterCardDebitAmount() { return masterCardDebitAmount; }
    public Integer getMasterCardDebitNum() { return masterCardDebitNum; }
    public Integer getOtherCreditAmount() { return otherCreditAmount; }
    public Integer getOtherCreditNum() { return otherCreditNum; }
    public Integer getOtherDebitAmount() { return otherDebitAmount; }
    public Integer getOtherDebitNum() { return otherDebitNum; }
    public BatchDetailSummary getSummary() { return Summary; }
    /**
     * Returns the live list; adding or removing items through it changes what the next
     * writeToParcel sends.
     */
    public List<BatchSettlementItem> getSettlementList() { return SettlementList; }
    public Integer getVisaCreditAmount() { return visaCreditAmount; }
    public Integer getVisaCreditNum() { return visaCreditNum; }
    public Integer getVisaDebitAmount() { return visaDebitAmount; }
    public Integer getVisaDebitNum() { return visaDebitNum; }

    // -------------------------- 字段Setter方法 --------------------------
    public void setAmexCreditAmount(Integer amexCreditAmount) { this.amexCreditAmount = amexCreditAmount; }
    /**
     * The counter setters store the value as given, null included, and check neither range nor
     * sign.
     */
    public void setAmexCreditNum(Integer amexCreditNum) { this.amexCreditNum = amexCreditNum; }
    public void setAmexDebitAmount(Integer amexDebitAmount) { this.amexDebitAmount = amexDebitAmount; }
    public void setAmexDebitNum(Integer amexDebitNum) { this.amexDebitNum = amexDebitNum; }
    public void setCreditAmount(Integer creditAmount) { this.creditAmount = creditAmount; }
    public void setCreditNum(Integer creditNum) { this.creditNum = creditNum; }
    public void setCupCreditAmount(Integer cupCreditAmount) { this.cupCreditAmount = cupCreditAmount; }
    public void setCupCreditNum(Integer cupCreditNum) { this.cupCreditNum = cupCreditNum; }
    public void setCupDebitAmount(Integer cupDebitAmount) { this.cupDebitAmount = cupDebitAmount; }
    public void setCupDebitNum(Integer cupDebitNum) { this.cupDebitNum = cupDebitNum; }
    public void setDebitAmount(Integer debitAmount) { this.debitAmount = debitAmount; }
    public void setDebitNum(Integer debitNum) { this.debitNum = debitNum; }
    public void setDiscoverCreditAmount(Integer discoverCreditAmount) { this.discoverCreditAmount = discoverCreditAmount; }
    public void setDiscoverCreditNum(Integer discoverCreditNum) { this.discoverCreditNum = discoverCreditNum; }
    public void setDiscoverDebitAmount(Integer discoverDebitAmount) { this.discoverDebitAmount = discoverDebitAmount; }
    public void setDiscoverDebitNum(Integer discoverDebitNum) { this.discoverDebitNum = discoverDebitNum; }
    public void setJcbCreditAmount(Integer jcbCreditAmount) { this.jcbCreditAmount = jcbCreditAmount; }
    public void setJcbCreditNum(Integer jcbCreditNum) { this.jcbCreditNum = jcbCreditNum; }
    public void setJcbDebitAmount(Integer jcbDebitAmount) { this.jcbDebitAmount = jcbDebitAmount; }
    public void setJcbDebitNum(Integer jcbDebitNum) { this.jcbDebitNum = jcbDebitNum; }
    public void setMasterCardCreditAmount(Integer masterCardCreditAmount) { this.masterCardCreditAmount = masterCardCreditAmount; }
    public void setMasterCardCreditNum(Integer masterCardCreditNum) { this.masterCardCreditNum = masterCardCreditNum; }
    public void setMasterCardDebitAmount(Integer masterCardDebitAmount) { this.masterCardDebitAmount = masterCardDebitAmount; }
    public void setMasterCardDebitNum(Integer masterCardDebitNum) { this.masterCardDebitNum = masterCardDebitNum; }
    public void setOtherCreditAmount(Integer otherCreditAmount) { this.otherCreditAmount = otherCreditAmount; }
    public void setOtherCreditNum(Integer otherCreditNum) { this.otherCreditNum = otherCreditNum; }
    public void setOtherDebitAmount(Integer otherDebitAmount) { this.otherDebitAmount = otherDebitAmount; }
    public void setOtherDebitNum(Integer otherDebitNum) { this.otherDebitNum = otherDebitNum; }
    public void setSummary(BatchDetailSummary summary) {
        // A null argument is replaced with an all-default summary, so getSummary and toString
        // never see null.
        this.Summary = summary == null ? new BatchDetailSummary() : summary; // 空值兜底
    }
    public void setSettlementList(List<BatchSettlementItem> settlementList) {
        // The copy means the caller's later changes to its own list do not reach this object. The
        // copy is shallow, so the item objects themselves are still shared.
        this.SettlementList = settlementList == null ? new ArrayList<>() : new ArrayList<>(settlementList); // 复制列表+空值兜底
    }
    public void setVisaCreditAmount(Integer visaCreditAmount) { this.visaCreditAmount = visaCreditAmount; }
    public void setVisaCreditNum(Integer visaCreditNum) { this.visaCreditNum = visaCreditNum; }
    public void setVisaDebitAmount(Integer visaDebitAmount) { this.visaDebitAmount = visaDebitAmount; }
    public void setVisaDebitNum(Integer visaDebitNum) { this.visaDebitNum = visaDebitNum; }

    /**
     * Parcelable.Creator（反序列化创建对象，固定名称CREATOR）
     */
    public static final Creator<BatchDetailInfo> CREATOR = new Creator<BatchDetailInfo>() {
        // Android's Parcel machinery looks up a static field named CREATOR to rebuild this type,
        // and it delegates to the Parcel constructor.
        @Override
        public BatchDetailInfo createFromParcel(Parcel in) {
            return new BatchDetailInfo(in);
        }

        @Override
        public BatchDetailInfo[] newArray(int size) {
            // Returns an array of the given size filled with nulls.
            return new BatchDetailInfo[size];
        }
    };

    @Override
    public String toString() {
        // Includes the summary's and each item's own toString, so card numbers in the list print
        // as the masked form set in BatchSettlementItem.
        return "BatchDetailInfo{" +
                "amexCreditAmount=" + amexCreditAmount +
                ", amexCreditNum=" + amexCreditNum +
                ", amexDebitAmount=" + amexDebitAmount +
                ", amexDebitNum=" + amexDebitNum +
                ", creditAmount=" + creditAmount +
                ", creditNum=" + creditNum +
                ", cupCreditAmount=" + cupCreditAmount +
                ", cupCreditNum=" + cupCreditNum +
                ", cupDebitAmount=" + cupDebitAmount +
                ", cupDebitNum=" + cupDebitNum +
                ", debitAmount=" + debitAmount +
                ", debitNum=" + debitNum +
                ", discoverCreditAmount=" + discoverCreditAmount +
                ", discoverCreditNum=" + discoverCreditNum +
                ", discoverDebitAmount=" + discoverDebitAmount +
                ", discoverDebitNum=" + discoverDebitNum +
                ", jcbCreditAmount=" + jcbCreditAmount +
                ", jcbCreditNum=" + jcbCreditNum +
                ", jcbDebitAmount=" + jcbDebitAmount +
                ", jcbDebitNum=" + jcbDebitNum +
                ", masterCardCreditAmount=" + masterCardCreditAmount +
                ", masterCardCreditNum=" + masterCardCreditNum +
                ", masterCardDebitAmount=" + masterCardDebitAmount +
                ", masterCardDebitNum=" + masterCardDebitNum +
                ", otherCreditAmount=" + otherCreditAmount +
                ", otherCreditNum=" + otherCreditNum +
                ", otherDebitAmount=" + otherDebitAmount +
                ", otherDebitNum=" + otherDebitNum +
                ", visaCreditAmount=" + visaCreditAmount +
                ", visaCreditNum=" + visaCreditNum +
                ", visaDebitAmount=" + visaDebitAmount +
                ", visaDebitNum=" + visaDebitNum +
                ", summary=" + Summary +
                ", settlementList=" + SettlementList +
                '}';
    }

    // -------------------------- 静态嵌套类：批次明细汇总 --------------------------
    public static class BatchDetailSummary implements Parcelable {
        /**
         * The summary keeps its counts as Integer and its totals as Long, while the outer counters
         * are all Integer.
         */
        private String Mid;               // 商户号（Merchant ID）
        private String Tid;               // 终端号（Terminal ID）
        private String BatchId;           // 批次ID
        private String CurrencyCode;      // 货币码
        private Integer DebitTotalCount;  // 借记总笔数
        private Long DebitTotalAmount;    // 借记总金额
        private Integer CreditTotalCount; // 贷记总笔数
        private Long CreditTotalAmount;   // 贷记总金额
        private String SettleStatus;      // 结算状态

        // 初始化默认值
        public BatchDetailSummary() {
            // Every string starts empty and every number at 0, so getters on a fresh summary
            // return no nulls.
            Mid = "";
            Tid = "";
            BatchId = "";
            CurrencyCode = "";
            DebitTotalCount = 0;
            DebitTotalAmount = 0L;
            CreditTotalCount = 0;
            CreditTotalAmount = 0L;
            SettleStatus = "";
        }

        // 从Parcel反序列化
        public BatchDetailSummary(Parcel in) {
            // Unlike the outer class, nothing replaces a null here: a string written as null is
            // read back as null.
            Mid = in.readString();
            Tid = in.readString();
            BatchId = in.readString();
            CurrencyCode = in.readString();
            // The read order must match writeToParcel exactly: four strings, then int, long, int,
            // long, and a final string.
            DebitTotalCount = in.readInt();
            DebitTotalAmount = in.readLong();
            CreditTotalCount = in.readInt();
            CreditTotalAmount = in.readLong();
            SettleStatus = in.readString();
        }

        @Override
        public int describeContents() {
            // No file descriptors are written.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // 按定义顺序写入（与反序列化顺序一致）
            dest.writeString(Mid);
            dest.writeString(Tid);
            dest.writeString(BatchId);
            dest.writeString(CurrencyCode);
            // Counts go through the enclosing class's valueOrZero. The Long totals use an inline
            // null check because that helper takes only Integer. Example: a null DebitTotalAmount
            // is written as 0 and read back as 0.
            dest.writeInt(valueOrZero(DebitTotalCount));
            dest.writeLong(DebitTotalAmount == null ? 0L : DebitTotalAmount);
            dest.writeInt(valueOrZero(CreditTotalCount));
            dest.writeLong(CreditTotalAmount == null ? 0L : CreditTotalAmount);
            // SettleStatus is written last; a reader that stops early would leave it unread and
            // misplace whatever follows in the outer Parcel.
            dest.writeString(SettleStatus);
        }

        // Getter/Setter
        public String getMid() {
            return Mid;
        }

        public void setMid(String Mid) {
            // The setters accept null. A null string crosses the Parcel as null, and a null number
            // crosses as 0.
            this.Mid = Mid;
        }

        public String getTid() {
            return Tid;
        }

        public void setTid(String Tid) {
            this.Tid = Tid;
        }

        public String getBatchId() {
            return BatchId;
        }

        public void setBatchId(String BatchId) {
            this.BatchId = BatchId;
        }

        public String getCurrencyCode() {
            return CurrencyCode;
        }

        public void setCurrencyCode(String CurrencyCode) {
            this.CurrencyCode = CurrencyCode;
        }

        public Integer getDebitTotalCount() {
            return DebitTotalCount;
        }

        public void setDebitTotalCount(Integer DebitTotalCount) {
            this.DebitTotalCount = DebitTotalCount;
        }

        public Long getDebitTotalAmount() {
            return DebitTotalAmount;
        }

        public void setDebitTotalAmount(Long DebitTotalAmount) {
            this.DebitTotalAmount = DebitTotalAmount;
        }

        public Integer getCreditTotalCount() {
            return CreditTotalCount;
        }

        public void setCreditTotalCount(Integer CreditTotalCount) {
            this.CreditTotalCount = CreditTotalCount;
        }

        public Long getCreditTotalAmount() {
            return CreditTotalAmount;
        }

        public void setCreditTotalAmount(Long CreditTotalAmount) {
            this.CreditTotalAmount = CreditTotalAmount;
        }

        public String getSettleStatus() {
            return SettleStatus;
        }

        public void setSettleStatus(String SettleStatus) {
            this.SettleStatus = SettleStatus;
        }

        // Parcelable.Creator（反序列化）
        public static final Creator<BatchDetailSummary> CREATOR = new Creator<BatchDetailSummary>() {
            @Override
            public BatchDetailSummary createFromParcel(Parcel in) {
                // Rebuilds a summary from the Parcel in the order its writeToParcel used;
                // readParcelable in the outer class locates this CREATOR through the given class
                // loader.
                return new BatchDetailSummary(in);
            }

            @Override
            public BatchDetailSummary[] newArray(int size) {
                // Returns an array of nulls of the given size.
                return new BatchDetailSummary[size];
            }
        };

        @Override
        public String toString() {
            // Strings are printed in single quotes, so a null field shows as 'null' and an empty
            // one as ''.
            return "BatchDetailSummary{" +
                    "Mid='" + Mid + '\'' +
                    ", Tid='" + Tid + '\'' +
                    ", BatchId='" + BatchId + '\'' +
                    ", CurrencyCode='" + CurrencyCode + '\'' +
                    ", DebitTotalCount=" + DebitTotalCount +
                    ", DebitTotalAmount=" + DebitTotalAmount +
                    ", CreditTotalCount=" + CreditTotalCount +
                    ", CreditTotalAmount=" + CreditTotalAmount +
                    ", SettleStatus='" + SettleStatus + '\'' +
                    '}';
        }
    }

    // -------------------------- 静态嵌套类：批次结算项 --------------------------
    public static class BatchSettlementItem implements Parcelable {
        /**
         * The item amount is a Long, so one transaction amount can exceed the int range that the
         * outer Integer counters allow.
         */
        private Long Amount;               // 交易金额
        private String TransId;            // 交易ID
        private String TranTime;           // 交易时间
        private String TransType;          // 交易类型
        private String OriTransType;       // 原交易类型
        private String CardType;           // 卡类型
        private String CardNum;            // 卡号

        // 初始化默认值
        public BatchSettlementItem() {
            // Every string starts empty and Amount at 0, so a fresh item has no null fields.
            Amount = 0L;
            TransId = "";
            TranTime = "";
            TransType = "";
            OriTransType = "";
            CardType = "";
            CardNum = "";
        }

        // 从Parcel反序列化
        public BatchSettlementItem(Parcel in) {
            // The order must match writeToParcel: one long, then six strings from TransId to
            // CardNum.
            Amount = in.readLong();
            TransId = in.readString();
            TranTime = in.readString();
            TransType = in.readString();
            OriTransType = in.readString();
            CardType = in.readString();
            CardNum = in.readString();
        }

        @Override
        public int describeContents() {
            // No file descriptors are written.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A null Amount is written as 0, so the rebuilt item returns 0 rather than null.
            dest.writeLong(Amount == null ? 0L : Amount);
            dest.writeString(TransId);
            dest.writeString(TranTime);
            dest.writeString(TransType);
            dest.writeString(OriTransType);
            dest.writeString(CardType);
            // The card number is written exactly as stored; only toString replaces it with a mask.
            dest.writeString(CardNum);
        }

        // Getter/Setter
        public Long getAmount() {
            return Amount;
        }

        public void setAmount(Long Amount) {
            // The setters store values as given, null included, with no format check on the time,
            // type or card fields.
            this.Amount = Amount;
        }

        public String getTransId() {
            return TransId;
        }

        public void setTransId(String TransId) {
            this.TransId = TransId;
        }

        public String getTranTime() {
            return TranTime;
        }

        public void setTranTime(String TranTime) {
            this.TranTime = TranTime;
        }

        public String getTransType() {
            return TransType;
        }

        public void setTransType(String TransType) {
            this.TransType = TransType;
        }

        public String getOriTransType() {
            return OriTransType;
        }

        public void setOriTransType(String OriTransType) {
            this.OriTransType = OriTransType;
        }

        public String getCardType() {
            return CardType;
        }

        public void setCardType(String CardType) {
            this.CardType = CardType;
        }

        public String getCardNum() {
            return CardNum;
        }

        public void setCardNum(String CardNum) {
            this.CardNum = CardNum;
        }

        // Parcelable.Creator
        public static final Creator<BatchSettlementItem> CREATOR = new Creator<BatchSettlementItem>() {
            @Override
            public BatchSettlementItem createFromParcel(Parcel in) {
                // Used by createTypedArrayList in the outer Parcel constructor to rebuild each
                // list element.
                return new BatchSettlementItem(in);
            }

            @Override
            public BatchSettlementItem[] newArray(int size) {
                // Returns an array of nulls of the given size.
                return new BatchSettlementItem[size];
            }
        };

        @Override
        public String toString() {
            // CardNum is replaced by a fixed '***' whatever its value, so logging an item, or the
            // outer object that prints its list, never shows the stored card number.
            return "BatchSettlementItem{" +
                    "Amount=" + Amount +
                    ", TransId='" + TransId + '\'' +
                    ", TranTime='" + TranTime + '\'' +
                    ", TransType='" + TransType + '\'' +
                    ", OriTransType='" + OriTransType + '\'' +
                    ", CardType='" + CardType + '\'' +
                    ", CardNum='***'" + // 脱敏处理，避免日志泄露完整卡号
                    '}';
        }
    }
}
