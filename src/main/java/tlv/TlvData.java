package tlv;

/**
 * A response code with its text, as found in the response-code table (DeclineCodes.lookup).
 */
public final class TlvData {
    public final String code;
    public final String text;

    public TlvData(String code, String text) {
        this.code = code;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /** The code followed by its text, as shown to the operator. */
    public String describe() {
        // Code "05" with text "Declined" gives "05 Declined"; a null part prints as "null".
        return code + " " + text;
    }
}
