package app.ui.model;

import com.brarovik.cup_lib.api.EnumCommand;

/**
 * One home-menu entry: an icon, a name, and either the command it starts or the screen it opens.
 */
public final class HomeItemData {
    public final int iconResId;
    public final int nameRes;
    public final EnumCommand command;
    /**
     * The raw Class of the screen; null for command entries.
     */
    public final Class fragment;

    /**
     * The last argument is the default-argument mask of the menu tables: bit 4 leaves command
     * unset and bit 8 leaves fragment unset, so a command entry passes 8 and a screen entry 4.
     */
    public HomeItemData(int iconResId, int nameRes, EnumCommand command, Class fragment, int defaults) {
        this.iconResId = iconResId;
        this.nameRes = nameRes;
        // Example: defaults 8 keeps command and nulls fragment, 12 nulls both, and 0 keeps both.
        this.command = (defaults & 4) != 0 ? null : command;
        this.fragment = (defaults & 8) != 0 ? null : fragment;
    }

    public final int getIconResId() {
        return iconResId;
    }

    public final int getNameRes() {
        return nameRes;
    }
}
