/*
 * Holds one configuration entry with a label, two byte fields and three optional long limits, and
 * carries it through a Parcel.
 */
package app.batch;

import android.os.Parcel;
import android.os.Parcelable;

public final class DrlConfigEntry implements Parcelable {
    public String label = null;
    public byte kind = 0;
    public byte status = 0;
    /**
     * Boxed Longs let each limit be absent; writeToParcel keeps that absence with a marker byte.
     */
    public Long minValue = null;
    public Long maxValue = null;
    public Long limit = null;

    public DrlConfigEntry(String label, byte kind, byte status, Long minValue, Long maxValue, Long limit) {
        if (label != null) {
            this.label = label;
        }
        this.kind = kind;
        this.status = status;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.limit = limit;
    }

    public DrlConfigEntry() {
    }

    /**
     * Mirrors writeToParcel field for field; each nullable Long is preceded by a presence byte, 0
     * meaning null and anything else meaning a long follows.
     */
    public DrlConfigEntry(Parcel in) {
        label = in.readString();
        kind = in.readByte();
        status = in.readByte();
        if (in.readByte() == 0) {
            minValue = null;
        } else {
            minValue = in.readLong();
        }
        if (in.readByte() == 0) {
            maxValue = null;
        } else {
            maxValue = in.readLong();
        }
        if (in.readByte() == 0) {
            limit = null;
        } else {
            limit = in.readLong();
        }
    }

    public static final Creator<DrlConfigEntry> CREATOR = new Creator<DrlConfigEntry>() {
        @Override
        public DrlConfigEntry createFromParcel(Parcel in) {
            return new DrlConfigEntry(in);
        }

        @Override
        public DrlConfigEntry[] newArray(int size) {
            return new DrlConfigEntry[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order here must match the Parcel constructor. For minValue null and maxValue 500, the bytes
     * go 0 for minValue, then 1 and the long 500 for maxValue, so the reader reads no long for the
     * first and reads one for the second.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeByte(kind);
        dest.writeByte(status);
        if (minValue == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(minValue);
        }
        if (maxValue == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(maxValue);
        }
        if (limit == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(limit);
        }
    }
}
