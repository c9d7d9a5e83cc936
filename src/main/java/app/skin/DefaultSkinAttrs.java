package app.skin;

import p.h_2;

public final class DefaultSkinAttrs implements SkinAttrsProvider {
    /**
     * Starts empty and is handed out directly by getDefaultSkinAttrs.
     */
    public final h_2<String, Integer> defaultSkinAttrs;

    public DefaultSkinAttrs() {
        this.defaultSkinAttrs = new h_2<>();
    }

    @Override
    public final h_2<String, Integer> getDefaultSkinAttrs() {
        return defaultSkinAttrs;
    }
}
