/*
 * Holds one batch record (two strings, a nested summary of counts and amounts, and a list of
 * TransBean entries) that can be passed between processes as an Android Parcelable and mapped to
 * JSON through Gson's SerializedName keys. Each parcel constructor must read fields in exactly the
 * order and types its writeToParcel writes them. Summary and SettlementList start non-null, and
 * both the parcel constructor and their setters replace null with empty instances, so their
 * getters never return null. Sn and PackageName have no such guard and can become null through a
 * setter or a parcel.
 */
package com.brarovik.payment.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class BatchInfo implements Parcelable {

    /**
     * Android rebuilds instances through this static CREATOR, which delegates to the parcel
     * constructor; newArray only allocates an array of null slots.
     */
    public static final Creator<BatchInfo> CREATOR = new Creator<BatchInfo>() {
        @Override
        public BatchInfo createFromParcel(Parcel in) {
            return new BatchInfo(in);
        }

        @Override
        public BatchInfo[] newArray(int size) {
            return new BatchInfo[size];
        }
    };

    @SerializedName("Sn")
    private String Sn = "";

    @SerializedName("PackageName")
    private String PackageName = "";

    @SerializedName("Summary")
    private SummaryInfo Summary = new SummaryInfo();

    @SerializedName("SettlementList")
    private List<TransBean> SettlementList = new ArrayList<>();

    public BatchInfo() {

    }

    /**
     * Must mirror writeToParcel exactly: two strings, then the summary, then the typed list,
     * because a parcel has no field names to realign on.
     */
    public BatchInfo(Parcel in) {
        Sn = in.readString();
        PackageName = in.readString();
        // The SummaryInfo class loader is passed so the class name stored by writeParcelable can
        // be resolved; a null entry reads back as null and is replaced below.
        Summary = in.readParcelable(SummaryInfo.class.getClassLoader());
        // Pairs with writeTypedList and builds each element through TransBean.CREATOR; it yields
        // null when a null list was written.
        SettlementList = in.createTypedArrayList(TransBean.CREATOR);

        // Keeps the invariant that getSummary and getSettlementList never return null, even for
        // parcels written without these values.
        if (Summary == null) Summary = new SummaryInfo();
        if (SettlementList == null) SettlementList = new ArrayList<>();
    }

    public String getPackageName() {
        return PackageName;
    }

    /**
     * Returns the live internal list, so changes made through it alter this batch.
     */
    public List<TransBean> getSettlementList() {
        return SettlementList;
    }

    public String getSn() {
        return Sn;
    }

    public SummaryInfo getSummary() {
        return Summary;
    }

    public void setPackageName(String packageName) {
        PackageName = packageName;
    }

    public void setSettlementList(List<TransBean> settlementList) {
        // The argument is copied, so later edits to the caller's list do not reach this batch;
        // null becomes an empty list.
        this.SettlementList = settlementList == null ? new ArrayList<TransBean>() : new ArrayList<TransBean>(settlementList);
    }

    public void setSn(String sn) {
        Sn = sn;
    }

    public void setSummary(SummaryInfo summary) {
        // Unlike the list setter, a non-null summary is stored by reference, so the caller and
        // this batch share it.
        Summary = summary == null ? new SummaryInfo() : summary;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here (Sn, PackageName, Summary, SettlementList) is the contract the parcel
     * constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Sn);
        dest.writeString(PackageName);
        dest.writeParcelable(Summary, flags);
        dest.writeTypedList(SettlementList);
    }


    /**
     * Per-batch totals, kept as separate debit and credit counts (int) and amounts (long), plus
     * two identifier strings, a batch number, a currency code and a status string.
     */
    public static class SummaryInfo implements Parcelable {

        public static final Creator<SummaryInfo> CREATOR = new Creator<SummaryInfo>() {
            @Override
            public SummaryInfo createFromParcel(Parcel in) {
                return new SummaryInfo(in);
            }

            @Override
            public SummaryInfo[] newArray(int size) {
                return new SummaryInfo[size];
            }
        };

        @SerializedName("Mid")
        private String Mid = "";

        @SerializedName("Tid")
        private String Tid = "";

        @SerializedName("BatchId")
        private int BatchId = 0;

        @SerializedName("CurrencyCode")
        private int CurrencyCode = 0;

        @SerializedName("DebitTotalCount")
        private int DebitTotalCount = 0;

        @SerializedName("DebitTotalAmount")
        private long DebitTotalAmount = 0;

        @SerializedName("CreditTotalCount")
        private int CreditTotalCount = 0;

        @SerializedName("CreditTotalAmount")
        private long CreditTotalAmount = 0;

        @SerializedName("SettleStatus")
        private String SettleStatus = "";

        public SummaryInfo() {
        }

        /**
         * Reads nine values in the same order and widths as writeToParcel; swapping an int and a
         * long read, such as DebitTotalCount and DebitTotalAmount, would misalign every later
         * field.
         */
        public SummaryInfo(Parcel in) {
            Mid = in.readString();
            Tid = in.readString();
            BatchId = in.readInt();
            CurrencyCode = in.readInt();
            DebitTotalCount = in.readInt();
            DebitTotalAmount = in.readLong();
            CreditTotalCount = in.readInt();
            CreditTotalAmount = in.readLong();
            SettleStatus = in.readString();
        }


        public int getBatchId() {
            return BatchId;
        }

        public long getCreditTotalAmount() {
            return CreditTotalAmount;
        }

        public int getCreditTotalCount() {
            return CreditTotalCount;
        }

        public int getCurrencyCode() {
            return CurrencyCode;
        }

        public long getDebitTotalAmount() {
            return DebitTotalAmount;
        }

        public int getDebitTotalCount() {
            return DebitTotalCount;
        }

        public String getMid() {
            return Mid;
        }

        public String getSettleStatus() {
            return SettleStatus;
        }

        public String getTid() {
            return Tid;
        }

        public void setBatchId(int batchId) {
            BatchId = batchId;
        }

        public void setCreditTotalAmount(long creditTotalAmount) {
            CreditTotalAmount = creditTotalAmount;
        }

        public void setCreditTotalCount(int creditTotalCount) {
            CreditTotalCount = creditTotalCount;
        }

        public void setCurrencyCode(int currencyCode) {
            CurrencyCode = currencyCode;
        }

        public void setDebitTotalAmount(long debitTotalAmount) {
            DebitTotalAmount = debitTotalAmount;
        }

        public void setDebitTotalCount(int debitTotalCount) {
            DebitTotalCount = debitTotalCount;
        }

        public void setMid(String mid) {
            Mid = mid;
        }

        public void setSettleStatus(String settleStatus) {
            SettleStatus = settleStatus;
        }

        public void setTid(String tid) {
            Tid = tid;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(Mid);
            dest.writeString(Tid);
            dest.writeInt(BatchId);
            dest.writeInt(CurrencyCode);
            dest.writeInt(DebitTotalCount);
            dest.writeLong(DebitTotalAmount);
            dest.writeInt(CreditTotalCount);
            dest.writeLong(CreditTotalAmount);
            dest.writeString(SettleStatus);
        }
    }


}
