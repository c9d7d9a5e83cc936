/*
 * Holds a boxed id, a pan string and an int reason code; the full constructor takes reason before
 * id and pan.
 */
package app.db;

public final class BlackListTable {
    public Long id;

    public String pan;

    public int reason;

    public BlackListTable() {
        this.id = null;
        this.pan = "";
        this.reason = 0;
    }

    public BlackListTable(int reason, Long id, String pan) {
        this.id = id;
        this.pan = pan;
        this.reason = reason;
    }
}
