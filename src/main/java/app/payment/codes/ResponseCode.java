package app.payment.codes;

/**
 * One host response code and the text shown for it.
 */
public final class ResponseCode {
    /**
     * Matched by exact string equality, so "00" is not "000".
     */
    public final String code;
    public final String text;

    public ResponseCode(String code, String text) {
        this.code = code;
        this.text = text;
    }
}
