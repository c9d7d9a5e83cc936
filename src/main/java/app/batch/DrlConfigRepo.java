/*
 * Reads every entry in a dedicated MMKV store as a DrlConfigEntry, through a lazily created
 * singleton.
 */
package app.batch;

import com.tencent.mmkv.MMKV;

import java.util.ArrayList;

public final class DrlConfigRepo {

    public static DrlConfigRepo instance = null;

    public static DrlConfigRepo getInstance() {
        if (instance == null) {
            synchronized (DrlConfigRepo.class) {
                if (instance == null) {
                    instance = new DrlConfigRepo();
                }
            }
        }
        return instance;
    }

    public final MMKV store;

    public DrlConfigRepo() {
        store = MMKV.mmkvWithID("DrlConfig");
    }

    public ArrayList<DrlConfigEntry> loadAll() {
        ArrayList<DrlConfigEntry> configList = new ArrayList<>();
        String[] keys = store.allKeys();
        if (keys != null) {
            for (String key : keys) {
                // Every key is decoded as a DrlConfigEntry; decodeParcelable returns null when a
                // value cannot be read, so the list may hold nulls. Order follows allKeys.
                DrlConfigEntry drlConfigEntry = store.decodeParcelable(key, DrlConfigEntry.class);
                configList.add(drlConfigEntry);
            }
        }
        return configList;
    }

}
