/*
 * Contract for supplying a map from attribute name to integer value.
 */
package app.skin;

import androidx.collection.SimpleArrayMap;

public interface SkinAttrsProvider {
    SimpleArrayMap<String, Integer> getDefaultSkinAttrs();
}
