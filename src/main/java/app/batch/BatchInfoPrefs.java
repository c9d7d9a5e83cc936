package app.batch;

import android.content.Context;
import android.content.SharedPreferences;

import f5.n;

public final class BatchInfoPrefs implements n {

    public final SharedPreferences prefs;

    public BatchInfoPrefs(Context context) {
        this.prefs = context.getSharedPreferences("TptpPBatchInfo", Context.MODE_PRIVATE);
    }

    @Override
    public String c(String key) {
        // Returns null when the key is absent.
        return prefs.getString(key, null);
    }

    @Override
    public boolean a(String key, String value) {
        // commit writes synchronously and returns whether the write succeeded.
        return prefs.edit().putString(key, value).commit();
    }

    @Override
    public boolean b(String key) {
        return prefs.edit().remove(key).commit();
    }

}
