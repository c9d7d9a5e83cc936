/*
 * Records one closed batch, with its creation time in milliseconds, batch number, brand text and
 * inclusive invoice range, and carries it through a Parcel. matchesInvoice tests whether an
 * invoice falls inside that range for a given brand.
 */
package app.batch;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public final class CloseBatchHistory implements Parcelable {
    public long timeStamp; // unit ms
    public String batchNumber;
    public String specificBrand;
    public String invoiceStart;
    public String invoiceEnd;

    public CloseBatchHistory() {
        timeStamp = System.currentTimeMillis();
    }

    /**
     * Reads fields in the exact order writeToParcel writes them, the long first and then the four
     * strings; changing one side without the other shifts every field.
     */
    public CloseBatchHistory(Parcel in) {
        timeStamp = in.readLong();
        batchNumber = in.readString();
        specificBrand = in.readString();
        invoiceStart = in.readString();
        invoiceEnd = in.readString();
    }

    public CloseBatchHistory(String specificBrand, String batchNumber, String invoiceStart, String invoiceEnd) {
        timeStamp = System.currentTimeMillis();
        this.specificBrand = specificBrand;
        this.batchNumber = batchNumber;
        this.invoiceStart = invoiceStart;
        this.invoiceEnd = invoiceEnd;
    }

    public static final Creator<CloseBatchHistory> CREATOR = new Creator<CloseBatchHistory>() {
        @Override
        public CloseBatchHistory createFromParcel(Parcel in) {
            return new CloseBatchHistory(in);
        }

        @Override
        public CloseBatchHistory[] newArray(int size) {
            return new CloseBatchHistory[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timeStamp);
        dest.writeString(batchNumber);
        dest.writeString(specificBrand);
        dest.writeString(invoiceStart);
        dest.writeString(invoiceEnd);
    }

    public boolean matchesInvoice(String brand, String invoice) {
        // The brand filter applies only when both brands are non-null, and it is a substring test,
        // so brand "AB" passes against "XABY".
        if (specificBrand != null && brand != null && !specificBrand.contains(brand)) {
            return false;
        }
        boolean isMatch = false;
        if (invoice != null) {
            // Comparison is lexicographic and inclusive, and String.compareTo throws on a null
            // argument, so both bounds must be set. With start "000100" and end "000200", "000150"
            // matches, but "150" does not, because '1' sorts after '0' and puts it past the end.
            isMatch = invoice.compareTo(invoiceStart) >= 0 && invoice.compareTo(invoiceEnd) <= 0;
        }
        if (isMatch) {
            Log.i("CloseBatchHistory", "brand:" + brand + ", invoice:" + invoice + " return true");
        }
        return isMatch;
    }

    @Override
    public String toString() {
        return "CloseBatchHistory{" +
                "timeStamp=" + timeStamp +
                ", batchNumber='" + batchNumber + '\'' +
                ", specificBrand='" + specificBrand + '\'' +
                ", invoiceStart='" + invoiceStart + '\'' +
                ", invoiceEnd='" + invoiceEnd + '\'' +
                '}';
    }
}
