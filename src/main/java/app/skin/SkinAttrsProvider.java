package app.skin;

import p.h_2;

public interface SkinAttrsProvider {
    /**
     * The returned map is the provider's own, not a copy.
     */
    h_2<String, Integer> getDefaultSkinAttrs();
}
