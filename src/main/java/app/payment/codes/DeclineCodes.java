package app.payment.codes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tlv.TlvData;

/**
 * Host response codes grouped by outcome. knownCodes holds the codes of the approval group: a
 * response carrying one of them is a success (CupApi.isRespSuccess, TerminalApp.isHostApproved).
 * The tree names only "000" as the approval code (TerminalApp, QR approval); codes the table
 * lacks fall back to the caller's own text.
 */
public final class DeclineCodes {
    public static final String APPROVED = "Approved";

    public static final Map<String, List<ResponseCode>> codesByName = new HashMap<>();
    /**
     * Filled from the approval group only, so it holds exactly the approval codes.
     */
    public static final Set<String> knownCodes = new HashSet<>();

    static {
        List<ResponseCode> approved = new ArrayList<>();
        approved.add(new ResponseCode("000", "Approved"));
        codesByName.put(APPROVED, approved);
        for (ResponseCode responseCode : approved) {
            knownCodes.add(responseCode.code);
        }
    }

    /** The entry for a response code, or null when the table does not list it. */
    public static TlvData lookup(String code) {
        if (code == null) {
            return null;
        }
        // Linear scan over every group; the first entry with an equal code wins.
        for (List<ResponseCode> group : codesByName.values()) {
            for (ResponseCode responseCode : group) {
                if (responseCode.code.equals(code)) {
                    // A fresh TlvData per call, built from the entry's code and text.
                    return new TlvData(responseCode.code, responseCode.text);
                }
            }
        }
        return null;
    }

    /** The entry for a response code kept as its ASCII bytes (TransRecord.rawData). */
    public static TlvData lookup(byte[] code) {
        // The bytes are decoded with the platform charset, so an ASCII code such as "000" reads
        // back unchanged.
        return code == null ? null : lookup(new String(code));
    }
}
