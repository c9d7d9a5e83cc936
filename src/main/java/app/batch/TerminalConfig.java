/*
 * Holds the terminal's string, int and bit-switch settings in memory and writes each change to
 * SharedPreferences right away. Each save updates the array slot, puts the value under a key built
 * from its index ("str" or "int" plus the index, or "switchers<type>.<word>"), commits through the
 * one shared editor, then calls AmountFormatter.run_commad_sync.
 */
package app.batch;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.util.Log;

import app.flags.AmountFormatter;

public final class TerminalConfig implements ParamMapping {

    @SuppressLint("CommitPrefEdits")
    public TerminalConfig(SharedPreferences prefs) {
        this.prefs = prefs;
        // One editor is created here and reused by every save, each of which commits immediately.
        editor = prefs.edit();
    }

    public final SharedPreferences prefs;
    public final SharedPreferences.Editor editor;

    /**
     * Index is the array position, so string and int keys must be 0 to 255; unset slots read as
     * null and 0.
     */
    public final String[] strValues = new String[256];
    public final int[] intValues = new int[256];
    /**
     * Two switch stores, each four 64-bit words, give 256 bits per store; type picks the store and
     * must be 0 or 1.
     */
    public final long[][] switchValues = {new long[4], new long[4]};

    public final int getInt(final int key) {
        return intValues[key];
    }

    public final String getStr(final int key) {
        return strValues[key];
    }

    public final boolean getSwitch(int type, int key) {
        long[] whole = switchValues[type];
        // Key 106 selects word 1 (106 / 64) and bit 42 (106 % 64).
        int quot = key / 64;
        int rem = key % 64;
        long mask = 1L << rem;
        return (0L != (whole[quot] & mask));
    }

    public final void saveInt(final int key, final int value) {
        // Saves only when the value changes, so storage writes and the file system sync
        // happen only on a real change.
        if (intValues[key] != value) {
            String intKey = "int" + key;
            intValues[key] = value;
            Log.i("TerminalConfig", "saveInt " + intKey + ":" + value);
            editor.putInt(intKey, value);
            editor.commit();
            AmountFormatter.run_commad_sync();
        }
    }

    public final void saveStr(final int key, final String value) {
        String storedValue = strValues[key];
        // strValues entries start out null, so an unfilled slot is compared by reference.
        if (storedValue == null ? value != null : !storedValue.equals(value)) {
            String strKey = "str" + key;
            strValues[key] = value;
            Log.i("TerminalConfig", "saveStr " + strKey);
            editor.putString(strKey, value);
            editor.commit();
            AmountFormatter.run_commad_sync();
        }
    }

    public final void saveSwitch(final int type, final int key, final boolean value) {
        Log.i("TerminalConfig", String.format("setSwitch type=%d, index=%d, value=%b", type, key, value));
        long[] whole = switchValues[type];
        int quot = key / 64;
        int rem = key % 64;
        long mask = 1L << rem;
        // Writes only when the bit actually changes, and then persists the whole 64-bit word.
        if (value != ((whole[quot] & mask) != 0L)) {
            // bit manipulation
            if (value) {
                whole[quot] |= mask;
            } else {
                whole[quot] &= ~mask;
            }
            // E.g. type 1, key 106 is saved as "switchers1.1", holding all 64 bits of that word.
            String longKey = "switchers" + type + "." + quot;
            long longValue = whole[quot];
            Log.i("TerminalConfig", "saveLong " + longKey + ":" + longValue);
            editor.putLong(longKey, longValue);
            editor.commit();
            AmountFormatter.run_commad_sync();
        }
    }

    public final void resetMapped(final int key) {
        // Only indexes in remapTable do anything; e.g. 54 zeroes int slot 72 through saveInt,
        // which skips the write if that slot is already 0.
        if (remapTable.containsKey(key)) {
            saveInt(remapTable.get(key), 0);
        }
    }

    public final void incrementTraceNo() {
        // The trace number in int slot 22 runs from 1 to 999 and wraps, so 999 becomes 1; unlike
        // saveInt, it always writes.
        intValues[22]++;
        if (intValues[22] > 999) {
            intValues[22] = 1;
        }

        editor.putInt("int22", intValues[22]);
        editor.commit();
        AmountFormatter.run_commad_sync();
    }
}
