/*
 * Holds one tip option's percent, tip and message strings in final fields, with equality, hashing
 * and text form based on all three fields.
 */
package app.adapter;

import kotlin.jvm.internal.Intrinsics;
    public final class TipSelectItem {

    public final String percent;

    public final String tip;

    public final String msg;


    public TipSelectItem(final String percent, final String tip, final String msg) {
        // Percent and tip are checked for null here, and msg is not.
        Intrinsics.checkNotNullParameter(percent, "percent");
        Intrinsics.checkNotNullParameter(tip, "tip");
        this.percent = percent;
        this.tip = tip;
        this.msg = msg;
    }

    @Override
    public int hashCode() {
        // Combines the fields as (percent*31 + tip)*31 + msg, matching equals, which compares the
        // same three fields.
        int hash = this.percent.hashCode() * 31;
        int tipHash = (this.tip.hashCode() + hash) * 31;
        return this.msg.hashCode() + tipHash;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof TipSelectItem) {
            final TipSelectItem tipSelectItem = (TipSelectItem) o;
            // areEqual treats two nulls as equal, so a null msg is compared without an exception.
            if (!Intrinsics.areEqual(this.percent, tipSelectItem.percent)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.tip, tipSelectItem.tip)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.msg, tipSelectItem.msg)) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "TipSelectItem(percent=" + this.percent + ", tip=" + this.tip + ", msg=" + this.msg + ")";
    }
}
