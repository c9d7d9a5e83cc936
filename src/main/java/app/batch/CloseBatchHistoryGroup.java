/*
 * Bundles the histories settled together under one settle time and moves them through a Parcel as
 * a long followed by a typed list.
 */
package app.batch;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class CloseBatchHistoryGroup implements Parcelable {

    public long settleTime; // group等于结算的时间戳
    public ArrayList<CloseBatchHistory> histories;

    public CloseBatchHistoryGroup() {
        histories = new ArrayList<>();
    }

    public CloseBatchHistoryGroup(long settleTime, List<CloseBatchHistory> histories) {
        this.settleTime = settleTime;
        // Copies into a new list, so later changes to the caller's list do not alter the group;
        // the history objects themselves are shared. A null list becomes empty.
        this.histories = histories == null ? new ArrayList<>() : new ArrayList<>(histories);
    }

    public CloseBatchHistoryGroup(Parcel in) {
        settleTime = in.readLong();
        ArrayList<CloseBatchHistory> historiesFromParcel = in.createTypedArrayList(CloseBatchHistory.CREATOR);
        // A null list written to the parcel reads back as null, so it is replaced with an empty
        // list to keep histories non-null after unparcelling.
        this.histories = (historiesFromParcel != null) ? historiesFromParcel : new ArrayList<>();
    }

    public static final Parcelable.Creator<CloseBatchHistoryGroup> CREATOR = new Parcelable.Creator<CloseBatchHistoryGroup>() {
        @Override
        public CloseBatchHistoryGroup createFromParcel(Parcel in) {
            return new CloseBatchHistoryGroup(in);
        }

        @Override
        public CloseBatchHistoryGroup[] newArray(int size) {
            return new CloseBatchHistoryGroup[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(settleTime);
        dest.writeTypedList(histories);
    }

    @Override
    public String toString() {
        return "CloseBatchHistoryGroup{" +
                "settleTime=" + settleTime +
                ", histories=" + histories +
                '}';
    }
}
