/*
 * Holds one transaction record, an amount as a long plus id, time, type and card type as strings,
 * in a form used by both Gson JSON mapping and Android Parcel transfer. Gson takes its JSON keys
 * from the SerializedName annotations. The Parcel path is separate and depends only on
 * writeToParcel and the Parcel constructor handling the five fields in the same order. CREATOR
 * links the receiving side to that constructor.
 */
package com.brarovik.payment.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TransBean implements Parcelable {
    /**
     * The SerializedName names mirror the field names, so renaming a Java field leaves the annotated key
     * unchanged.
     */
    @SerializedName("Amount")
    private long Amount;
    @SerializedName("TransId")
    private String TransId;
    @SerializedName("TranTime")
    private String TranTime;
    @SerializedName("TransType")
    private String TransType;
    @SerializedName("CardType")
    private String CardType;

    @Override
    public String toString() {
        return "TransBean{" +
                "Amount=" + Amount +
                ", TransId='" + TransId + '\'' +
                ", TranTime='" + TranTime + '\'' +
                ", TransType='" + TransType + '\'' +
                ", CardType='" + CardType + '\'' +
                '}';
    }

    public long getAmount() {
        return Amount;
    }

    public String getCardType() {
        return CardType;
    }

    public String getTranTime() {
        return TranTime;
    }

    public String getTransId() {
        return TransId;
    }

    public String getTransType() {
        return TransType;
    }

    public void setAmount(long amount) {
        Amount = amount;
    }

    public void setCardType(String cardType) {
        CardType = cardType;
    }

    public void setTranTime(String tranTime) {
        TranTime = tranTime;
    }

    public void setTransId(String transId) {
        TransId = transId;
    }

    public void setTransType(String transType) {
        TransType = transType;
    }

    /**
     * Leaves Amount at 0 and every string null; Gson uses a no-argument constructor like this one
     * when it is present.
     */
    public TransBean() {
    }

    public TransBean(long amount, String transId, String tranTime, String transType, String cardType) {
        Amount = amount;
        TransId = transId;
        TranTime = tranTime;
        TransType = transType;
        CardType = cardType;
    }

    public TransBean(Parcel in) {
        // Reads the long first and then four strings, mirroring writeToParcel; because the first
        // slot is a long, reading it in any other position would misalign every field after it.
        Amount = in.readLong();
        TransId = in.readString();
        TranTime = in.readString();
        TransType = in.readString();
        CardType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(Amount);
        dest.writeString(TransId);
        dest.writeString(TranTime);
        dest.writeString(TransType);
        dest.writeString(CardType);
    }

    public static final Creator<TransBean> CREATOR = new Creator<TransBean>() {
        @Override
        public TransBean createFromParcel(Parcel in) {
            return new TransBean(in);
        }

        @Override
        public TransBean[] newArray(int size) {
            return new TransBean[size];
        }
    };
}
