/*
 * Keeps a record of closed batches in one MMKV store, reached through a lazily created singleton.
 * Single histories sit under their millisecond timestamp as a decimal key and groups under GROUP_
 * plus the settle time; keys with the BATCH_INFO_ prefix are skipped by lookups. Every write is
 * followed by dumpAll, which logs the whole store. hasInvoice scans all keys to tell whether any
 * stored range covers an invoice for a brand.
 */
package app.batch;

import android.util.Log;

import com.tencent.mmkv.MMKV;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stores close-batch histories and history groups in MMKV.
 * Keys are the timestamp, "GROUP_" plus the settle time, or "BATCH_INFO_" plus a time for batch info snapshots.
 */
public final class CloseBatchHistoryRepo {

    private static final String TAG = "CloseBatchHistoryRepo";
    private static final String GROUP_PREFIX = "GROUP_";
    private static final String BATCH_INFO_PREFIX = "BATCH_INFO_";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built repo to other
     * threads.
     */
    public static volatile CloseBatchHistoryRepo instance;

    public final MMKV store;

    public CloseBatchHistoryRepo() {
        // MMKV must be initialized before the first getInstance call, or opening the store throws.
        store = MMKV.mmkvWithID("CloseBatchHistory");
    }

    public static CloseBatchHistoryRepo getInstance() {
        if (instance == null) {
            synchronized (CloseBatchHistoryRepo.class) {
                if (instance == null) {
                    instance = new CloseBatchHistoryRepo();
                }
            }
        }
        return instance;
    }

    public final void addHistory(CloseBatchHistory history) {
        Log.i(TAG, "addCloseBatchHistory:" + history);
        // The key is the timestamp alone, so two histories with the same millisecond overwrite
        // each other.
        store.encode("" + history.timeStamp, history);
        dumpAll();
    }

    public final void addHistories(ArrayList<CloseBatchHistory> histories) {
        if (!histories.isEmpty()) {
            for (CloseBatchHistory history : histories) {
                addHistory(history);
            }
        }
    }

    /**
     * Stamps every history with the group time before storing, which changes the caller's objects;
     * a null or empty list stores nothing.
     */
    public final void addHistoryGroup(long group, List<CloseBatchHistory> histories) {
        if (histories != null && !histories.isEmpty()) {
            for (CloseBatchHistory history : histories) {
                history.timeStamp = group;
            }
            CloseBatchHistoryGroup newGroup = new CloseBatchHistoryGroup(group, histories);
            Log.i(TAG, "addCloseBatchHistoryGroup:" + newGroup);
            store.encode(GROUP_PREFIX + group, newGroup);
            dumpAll();
        }
    }

    public final ArrayList<CloseBatchHistory> getHistories(Long group) {
        ArrayList<CloseBatchHistory> arrayList = new ArrayList<>();
        if (group == null) {
            return arrayList;
        }
        // Looks up the group key first, then falls back to a single history under the bare time:
        // for group 5000 it tries "GROUP_5000" and then "5000".
        CloseBatchHistoryGroup historyGroup = store.decodeParcelable(GROUP_PREFIX + group, CloseBatchHistoryGroup.class);
        if (historyGroup != null && historyGroup.histories != null) {
            arrayList.addAll(historyGroup.histories);
        }
        if (!arrayList.isEmpty()) {
            return arrayList;
        }
        CloseBatchHistory history = store.decodeParcelable("" + group, CloseBatchHistory.class);
        if (history != null) {
            // The returned history takes the requested time as its timestamp, matching what
            // addHistoryGroup does for grouped entries.
            history.timeStamp = group;
            arrayList.add(history);
        }
        return arrayList;
    }

    public final boolean hasInvoice(String brand, String invoice) {
        String[] keys = store.allKeys();
        if (keys == null) {
            Log.i(TAG, "brand:" + brand + ", invoice:" + invoice + " keys is null, return false");
            return false;
        }

        for (String key : keys) {
            if (isBatchInfoKey(key)) {
                continue;
            }
            if (key != null && key.startsWith(GROUP_PREFIX)) {
                CloseBatchHistoryGroup group = store.decodeParcelable(key, CloseBatchHistoryGroup.class);
                if (group == null || group.histories == null) {
                    Log.e(TAG, "group history is null! key=" + key);
                    // A key that fails to decode ends the whole scan with false, even if a later
                    // key would have matched.
                    return false;
                }
                for (CloseBatchHistory history : group.histories) {
                    if (history.matchesInvoice(brand, invoice)) {
                        return true;
                    }
                }
            } else {
                CloseBatchHistory history = store.decodeParcelable(key, CloseBatchHistory.class);
                if (history == null) {
                    Log.e(TAG, "brand:" + brand + ", invoice:" + invoice + " history is null! key=" + key);
                    return false;
                }
                if (history.matchesInvoice(brand, invoice)) {
                    return true;
                }
            }
        }

        Log.i(TAG, "brand:" + brand + ", invoice:" + invoice + " return false");
        return false;
    }

    public static boolean isBatchInfoKey(String key) {
        return key != null && (key.startsWith(BATCH_INFO_PREFIX));
    }

    /**
     * Strips a known prefix and parses the rest as a long; a key that is not a number after that
     * throws NumberFormatException.
     */
    public static long parseKeyTime(String key) {
        if (key != null && key.startsWith(GROUP_PREFIX)) {
            return Long.parseLong(key.substring(GROUP_PREFIX.length()));
        }
        if (isBatchInfoKey(key)) {
            return Long.parseLong(key.substring(BATCH_INFO_PREFIX.length()));
        }
        return Long.parseLong(key);
    }

    public final void dumpAll() {
        String[] keys = store.allKeys();
        if (keys == null) {
            Log.w(TAG, "history is empty");
            return;
        }
        // Times are logged in the device's default time zone as fourteen digits, from the year
        // down to the seconds.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
        for (String key : keys) {
            if (key != null && key.startsWith(GROUP_PREFIX)) {
                CloseBatchHistoryGroup group = store.decodeParcelable(key, CloseBatchHistoryGroup.class);
                Log.i(TAG, fmt.format(new Date(parseKeyTime(key))) + "->" + group);
            } else if (isBatchInfoKey(key)) {
                Log.i(TAG, fmt.format(new Date(parseKeyTime(key))) + "->BatchInfoSnapshot");
            } else {
                CloseBatchHistory history = store.decodeParcelable(key, CloseBatchHistory.class);
                // Parses the key directly, so a key without a known prefix must be a plain number.
                Log.i(TAG, fmt.format(new Date(Long.parseLong(key))) + "->" + history);
            }
        }
    }
}
