package app.db;

public final class LabeledValue {
    public Long offsetMs;
    public String label;
    public int kind;

    /**
     * Argument order differs from the field order: kind comes first, then offset, then label.
     */
    public LabeledValue(int i, Long offset, String l) {
        this.offsetMs = offset;
        this.label = l;
        this.kind = i;
    }
    public LabeledValue() {
    }
}
