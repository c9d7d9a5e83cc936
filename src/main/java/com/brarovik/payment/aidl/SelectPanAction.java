/*
 * Carries one selection answer for a transaction across a binder call: an index code, an action
 * string, and optionally a card number and a card unique id, all held as strings. The sender fills
 * it through a constructor or the setters and calls writeToParcel. The receiver gets it back
 * through CREATOR, which passes the Parcel to the Parcel constructor, so both sides must keep the
 * same four-field order. Two action constants are offered, but no setter or constructor checks
 * that Action holds one of them.
 */
package com.brarovik.payment.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectPanAction implements Parcelable {
    private String TransIndexCode;
    private String Action;
    private String CardNum;
    private String CardUniqueId;

    @Override
    public String toString() {
        return "SelectPanAction{" +
                "TransIndexCode='" + TransIndexCode + '\'' +
                ", Action='" + Action + '\'' +
                ", CardNum='" + CardNum + '\'' +
                ", CardUniqueId='" + CardUniqueId + '\'' +
                '}';
    }

    public static final String ACTION_CONTINUE = "CONTINUE";
    public static final String ACTION_DECLINE = "DECLINE";

    public String getAction() {
        return Action;
    }

    public String getCardNum() {
        return CardNum;
    }

    public String getCardUniqueId() {
        return CardUniqueId;
    }

    public String getTransIndexCode() {
        return TransIndexCode;
    }

    public void setAction(String action) {
        Action = action;
    }

    public void setCardNum(String cardNum) {
        CardNum = cardNum;
    }

    public void setCardUniqueId(String cardUniqueId) {
        CardUniqueId = cardUniqueId;
    }

    public void setTransIndexCode(String transIndexCode) {
        TransIndexCode = transIndexCode;
    }

    public SelectPanAction(String transIndexCode, String action, String cardNum, String cardUniqueId) {
        TransIndexCode = transIndexCode;
        Action = action;
        CardNum = cardNum;
        CardUniqueId = cardUniqueId;
    }

    public SelectPanAction(Parcel in) {
        TransIndexCode = in.readString();
        Action = in.readString();
        CardNum = in.readString();
        CardUniqueId = in.readString();
    }

    /**
     * Leaves CardNum and CardUniqueId null; writeString accepts null and readString returns it, so
     * such an instance arrives on the other side with both still null.
     */
    public SelectPanAction(String transIndexCode, String action) {
        TransIndexCode = transIndexCode;
        Action = action;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes TransIndexCode, Action, CardNum, then CardUniqueId, matching the reads in the
        // Parcel constructor; swapping two lines here would swap those two values on the receiving
        // side.
        dest.writeString(TransIndexCode);
        dest.writeString(Action);
        dest.writeString(CardNum);
        dest.writeString(CardUniqueId);
    }

    public static final Creator<SelectPanAction> CREATOR = new Creator<SelectPanAction>() {
        @Override
        public SelectPanAction createFromParcel(Parcel in) {
            return new SelectPanAction(in);
        }

        @Override
        public SelectPanAction[] newArray(int size) {
            return new SelectPanAction[size];
        }
    };
}
