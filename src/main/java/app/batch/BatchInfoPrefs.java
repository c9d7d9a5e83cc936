/*
 * Adapts a private SharedPreferences file to Hawk's Storage interface, keeping every value as a
 * string and committing each change synchronously.
 */
package app.batch;

import android.content.Context;
import android.content.SharedPreferences;

import com.orhanobut.hawk.Storage;

public final class BatchInfoPrefs implements Storage {

    public final SharedPreferences prefs;

    public BatchInfoPrefs(Context context) {
        this.prefs = context.getSharedPreferences("TptpPBatchInfo", Context.MODE_PRIVATE);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        // Returns null for a missing key; the cast is unchecked, so a caller expecting a
        // non-String type fails where it uses the result.
        return (T) prefs.getString(key, null);
    }

    @Override
    public <T> boolean put(String key, T value) {
        // String.valueOf turns a null value into the text "null".
        return prefs.edit().putString(key, String.valueOf(value)).commit();
    }

    @Override
    public boolean delete(String key) {
        return prefs.edit().remove(key).commit();
    }

    @Override
    public boolean deleteAll() {
        return prefs.edit().clear().commit();
    }

    @Override
    public long count() {
        return prefs.getAll().size();
    }

    @Override
    public boolean contains(String key) {
        return prefs.contains(key);
    }

}
