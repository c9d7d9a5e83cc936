/*
 * Robolectric replaces MMKV's methods here: mmkvWithID hands out one MMKV object per id, and that
 * object's shadow holds the id's key-value map. Strings go in as they are, and Parcelables are
 * rebuilt through their class's CREATOR. Decoding a key that holds the other kind gives null. The
 * reset hook drops the id registry between tests.
 */
package shadows;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.mmkv.MMKV;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for MMKV's native key-value store (its .so is built for Android only): each store id
 * keeps its values in memory for the life of the process. Parcelables are kept as their
 * marshalled bytes, as MMKV keeps them.
 */
@Implements(MMKV.class)
public class ShadowMMKV {
    /**
     * Read and written only while holding its own monitor, in mmkvWithID and reset.
     */
    private static final Map<String, MMKV> stores = new HashMap<>();

    /**
     * Insertion order is kept, so allKeys lists keys in the order they were first written;
     * rewriting a key keeps its place.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    @Implementation
    protected static String initialize(Context context) {
        // Only builds the path; no directory is created and nothing native is loaded.
        return context.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    @Implementation
    protected static MMKV mmkvWithID(String mmapID) {
        synchronized (stores) {
            MMKV kv = stores.get(mmapID);
            if (kv == null) {
                // Built by reflection through the long-taking constructor; later calls with this
                // id get this same object, so its shadow's values persist.
                kv = ReflectionHelpers.callConstructor(MMKV.class, ReflectionHelpers.ClassParameter.from(long.class, 0L));
                stores.put(mmapID, kv);
            }
            return kv;
        }
    }

    @Implementation
    protected boolean encode(String key, String value) {
        values.put(key, value);
        return true;
    }

    @Implementation
    protected boolean encode(String key, Parcelable value) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, value.describeContents());
        values.put(key, parcel.marshall());
        parcel.recycle();
        return true;
    }

    @Implementation
    protected String decodeString(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }

    @Implementation
    protected <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass) {
        Object value = values.get(key);
        if (!(value instanceof byte[])) {
            return null;
        }
        byte[] bytes = (byte[]) value;
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the position at the end, so without rewinding createFromParcel would
        // read nothing.
        parcel.setDataPosition(0);
        try {
            // Only a public static CREATOR is found; a missing one surfaces as
            // IllegalStateException.
            Field creator = tClass.getField("CREATOR");
            @SuppressWarnings("unchecked")
            Parcelable.Creator<T> c = (Parcelable.Creator<T>) creator.get(null);
            return c.createFromParcel(parcel);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            parcel.recycle();
        }
    }

    @Implementation
    protected String[] allKeys() {
        return values.keySet().toArray(new String[0]);
    }

    @Implementation
    protected void removeValueForKey(String key) {
        values.remove(key);
    }

    @Implementation
    protected void clearAll() {
        values.clear();
    }

    @Resetter
    public static void reset() {
        // After this, mmkvWithID builds fresh objects whose maps start empty.
        synchronized (stores) {
            stores.clear();
        }
    }

    static ShadowMMKV of(MMKV kv) {
        return Shadow.extract(kv);
    }
}
