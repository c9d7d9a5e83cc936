/*
 * Keeps the current batch number and clears a fixed set of per-batch counters held in one
 * SharedPreferences file. The constructor takes the preferences and opens a single editor that
 * stays for the object's life. loadCounters reads the stored batch number into the public field.
 * resetCounters writes that field back while zeroing every sales count and amount and blanking the
 * batch date, time, settle flag and identifiers, all in one commit. A caller that changes
 * batchNumber between the two calls therefore has the new value saved by the next reset.
 */
package app.batch;

import android.content.SharedPreferences;

import com.brarovik.cup_lib.model.Constant;

public final class BatchCounters implements Constant {
    /**
     * Shared store that both methods work against; it is passed in, so the caller picks which
     * preferences file holds the counters.
     */
    public final SharedPreferences prefs;
    /**
     * One editor made once and reused by every reset. Edits staged on it by any holder of this
     * public field stay pending until the next commit, so resetCounters writes those too.
     */
    public final SharedPreferences.Editor editor;

    /**
     * Starts at 1 before any load, the same default loadCounters uses when the key has never been
     * written.
     */
    public int batchNumber = 1;

    public BatchCounters(SharedPreferences prefs) {
        this.prefs = prefs;
        this.editor = prefs.edit();
    }

    /**
     * Only the batchNumber read changes this object's state; with no stored value the field
     * becomes 1.
     */
    public final void loadCounters() {
        SharedPreferences sharedPref = prefs;
        batchNumber = sharedPref.getInt("batchNumber", 1);
        
        sharedPref.getInt("cupSaleCount", 0);
        sharedPref.getLong("cupSaleAmount", 0L);
        sharedPref.getInt("cupAuthCompCount", 0);
        sharedPref.getLong("cupAuthCompAmount", 0L);
        sharedPref.getInt("cupAuthSettleCount", 0);
        sharedPref.getLong("cupAuthSettleAmount", 0L);
        sharedPref.getInt("cupRefundCount", 0);
        sharedPref.getLong("cupRefundAmount", 0L);
        sharedPref.getInt("cupOfflineCount", 0);
        sharedPref.getLong("cupOfflineAmount", 0L);
        sharedPref.getInt("cupCashCount", 0);
        sharedPref.getLong("cupCashAmount", 0L);
        sharedPref.getInt("cupLoadCount", 0);
        sharedPref.getLong("cupLoadAmount", 0L);
        sharedPref.getInt("cupDebitCount", 0);
        sharedPref.getLong("cupDebitAmount", 0L);
        sharedPref.getInt("cupCreditCount", 0);
        sharedPref.getLong("cupCreditAmount", 0L);
        
        sharedPref.getInt("abrSaleCount", 0);
        sharedPref.getLong("abrSaleAmount", 0L);
        sharedPref.getInt("abrPurchaseCashBackCount", 0);
        sharedPref.getLong("abrPurchaseCashBackAmount", 0L);
        sharedPref.getLong("abrPurchaseCashBackOtherAmount", 0L);
        sharedPref.getInt("abrCashAdvanceCount", 0);
        sharedPref.getLong("abrCashAdvanceAmount", 0L);
        sharedPref.getInt("abrAuthCount", 0);
        sharedPref.getLong("abrAuthAmount", 0L);
        sharedPref.getInt("abrAuthCompCount", 0);
        sharedPref.getLong("abrAuthCompAmount", 0L);
        sharedPref.getInt("abrRefundCount", 0);
        sharedPref.getLong("abrRefundAmount", 0L);
        sharedPref.getInt("abrReversalCount", 0);
        sharedPref.getLong("abrReversalAmount", 0L);
        sharedPref.getInt("abrAuthSettleCount", 0);
        sharedPref.getLong("abrAuthSettleAmount", 0L);
        sharedPref.getInt("abrOfflineCount", 0);
        sharedPref.getLong("abrOfflineAmount", 0L);
        sharedPref.getInt("abrCashCount", 0);
        sharedPref.getLong("abrCashAmount", 0L);
        sharedPref.getInt("abrLoadCount", 0);
        sharedPref.getLong("abrLoadAmount", 0L);
        sharedPref.getInt("abrDebitCount", 0);
        sharedPref.getLong("abrDebitAmount", 0L);
        sharedPref.getInt("abrCreditCount", 0);
        sharedPref.getLong("abrCreditAmount", 0L);
        
        sharedPref.getInt("offlineCount", 0);
        sharedPref.getInt("unsettleCount", 0);
        sharedPref.getString("batchDate", "");
        sharedPref.getString("batchTime", "");
        sharedPref.getInt("settleFlag", 0);
        
        sharedPref.getString("mid", "");
        sharedPref.getString("tid", "");
        sharedPref.getString("operator", "");

        batchNumber = sharedPref.getInt("batchNumber", 1);
    }

    /**
     * Persists the in-memory batchNumber as it stands rather than incrementing it, so any advance
     * to the next batch has to be made on the field before this call. Counts are written as ints
     * and amounts as longs, matching the types loadCounters reads, because reading a key with a
     * different type than it was stored under throws ClassCastException.
     */
    public final void resetCounters() {
        SharedPreferences.Editor editor = this.editor;
        // Staged in the same set of edits as the zeroed counters, so the number and the counters
        // are stored together.
        editor.putInt("batchNumber", batchNumber);
        
        // Reset all counters
        editor.putInt("cupSaleCount", 0);
        editor.putLong("cupSaleAmount", 0);
        editor.putInt("cupAuthCompCount", 0);
        editor.putLong("cupAuthCompAmount", 0);
        editor.putInt("cupAuthSettleCount", 0);
        editor.putLong("cupAuthSettleAmount", 0);
        editor.putInt("cupRefundCount", 0);
        editor.putLong("cupRefundAmount", 0);
        editor.putInt("cupOfflineCount", 0);
        editor.putLong("cupOfflineAmount", 0);
        editor.putInt("cupCashCount", 0);
        editor.putLong("cupCashAmount", 0);
        editor.putInt("cupLoadCount", 0);
        editor.putLong("cupLoadAmount", 0);
        editor.putInt("cupDebitCount", 0);
        editor.putLong("cupDebitAmount", 0);
        editor.putInt("cupCreditCount", 0);
        editor.putLong("cupCreditAmount", 0);
        
        editor.putInt("abrSaleCount", 0);
        editor.putLong("abrSaleAmount", 0);
        editor.putInt("abrPurchaseCashBackCount", 0);
        editor.putLong("abrPurchaseCashBackAmount", 0);
        editor.putLong("abrPurchaseCashBackOtherAmount", 0);
        editor.putInt("abrAuthCount", 0);
        editor.putLong("abrAuthAmount", 0);
        editor.putInt("abrCashAdvanceCount", 0);
        editor.putLong("abrCashAdvanceAmount", 0);
        editor.putInt("abrAuthCompCount", 0);
        editor.putLong("abrAuthCompAmount", 0);
        editor.putInt("abrRefundCount", 0);
        editor.putLong("abrRefundAmount", 0);
        editor.putInt("abrReversalCount", 0);
        editor.putLong("abrReversalAmount", 0);
        editor.putInt("abrAuthSettleCount", 0);
        editor.putLong("abrAuthSettleAmount", 0);
        editor.putInt("abrOfflineCount", 0);
        editor.putLong("abrOfflineAmount", 0);
        editor.putInt("abrCashCount", 0);
        editor.putLong("abrCashAmount", 0);
        editor.putInt("abrLoadCount", 0);
        editor.putLong("abrLoadAmount", 0);
        editor.putInt("abrDebitCount", 0);
        editor.putLong("abrDebitAmount", 0);
        editor.putInt("abrCreditCount", 0);
        editor.putLong("abrCreditAmount", 0);
        
        editor.putInt("offlineCount", 0);
        editor.putInt("unsettleCount", 0);
        editor.putString("batchDate", "");
        editor.putString("batchTime", "");
        editor.putInt("settleFlag", 0);
        editor.putString("tid", "");
        editor.putString("mid", "");
        editor.putString("operator", "");
        // commit writes synchronously and applies all of these edits as one step, whereas apply
        // would return before the data reaches storage.
        editor.commit();
    }
}
