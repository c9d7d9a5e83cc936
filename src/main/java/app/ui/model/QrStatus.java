package app.ui.model;

/**
 * One step of the merchant-QR status poll: loading before each check, then the status the server
 * reports and the time it gives.
 */
public final class QrStatus {
    public final boolean loading;
    public final String status;
    public final String time;

    /**
     * A loading step carries no status or time; both stay null.
     */
    public QrStatus(boolean loading) {
        this(loading, null, null);
    }

    public QrStatus(boolean loading, String status, String time) {
        this.loading = loading;
        this.status = status;
        this.time = time;
    }
}
