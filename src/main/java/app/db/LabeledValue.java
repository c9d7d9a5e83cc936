package app.db;

/**
 * Row entity for one BIN of the white list table.
 */
public final class LabeledValue {
    public Long id;
    public String bin;
    public int binLength;

    /**
     * Argument order differs from the field order: binLength comes first, then id, then bin.
     */
    public LabeledValue(int i, Long offset, String l) {
        this.id = offset;
        this.bin = l;
        this.binLength = i;
    }
    public LabeledValue() {
    }
}
