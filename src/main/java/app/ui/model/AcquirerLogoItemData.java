package app.ui.model;

/**
 * One row of the acquirer logo list: the logo's name as stored in the terminal settings and its
 * drawable (0 when the name has no picture).
 */
public final class AcquirerLogoItemData {
    public final String name;
    /**
     * 0 when the name has no picture, so check before using it as a resource.
     */
    public final int imageRes;

    public AcquirerLogoItemData(String name, int imageRes) {
        this.name = name;
        this.imageRes = imageRes;
    }
}
