/*
 * Supplies one map, empty at construction; every caller gets that same mutable instance, so one
 * caller's entries are seen by all.
 */
package app.skin;

import androidx.collection.SimpleArrayMap;

public final class DefaultSkinAttrs implements SkinAttrsProvider {
    public final SimpleArrayMap<String, Integer> defaultSkinAttrs;

    public DefaultSkinAttrs() {
        this.defaultSkinAttrs = new SimpleArrayMap<>();
    }

    @Override
    public final SimpleArrayMap<String, Integer> getDefaultSkinAttrs() {
        return defaultSkinAttrs;
    }
}
