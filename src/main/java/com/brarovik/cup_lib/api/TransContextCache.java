/*
 * Keeps TransContext objects in one process-wide static map keyed by each context's timestamp, in
 * insertion order. Callers add a context, then fetch or remove it with that same timestamp, and
 * both add and remove are logged.
 */
package com.brarovik.cup_lib.api;

import android.util.Log;

import java.util.LinkedHashMap;

public class TransContextCache {
    private static final LinkedHashMap<Long, TransContext> TRANS_CONTEXT_MAP = new LinkedHashMap<>();
    private static final String TAG = "TransContextCache";

    public static void addTransContext(TransContext transContext) {
        // A repeated timestamp overwrites the context already stored under it.
        TRANS_CONTEXT_MAP.put(transContext.getTimestamp(), transContext);
        Log.i(TAG, "add trans context: " + transContext.getTimestamp() + "->" + transContext);
    }

    public static void clearAll() {
        TRANS_CONTEXT_MAP.clear();
    }

    public static void clearTransContext(long timestamp) {
        // remove yields null for an unknown timestamp, which is then logged as "null".
        Log.i(TAG, "clear tokmob context: " + timestamp + "->" + TRANS_CONTEXT_MAP.remove(timestamp));
    }

    public static TransContext getTransContext(long timestamp) {
        // Returns null when nothing is stored under the timestamp.
        return TRANS_CONTEXT_MAP.get(timestamp);
    }
}
