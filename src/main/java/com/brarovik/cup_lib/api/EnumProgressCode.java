package com.brarovik.cup_lib.api;

/**
 * Progress codes that the transaction flow reports to the screens through
 * TradeListener.onProgress. The codes are the flow action ids below 100 (TransFieldRules,
 * CommandRegistry).
 */
public enum EnumProgressCode {
    // 2 is the confirm-card step (ConfirmCardFragment) that shows the PAN.
    ConfirmPAN(2, "Confirm PAN"),
    InputPIN(7, "Input PIN"),
    RequestCard(13, "Request card"),
    ProcessOnline(14, "Process online"),
    // ProcessEmvCard reports 22 for the offline PIN; CommandRegistry opens the PIN screen for it.
    InputOfflinePin(22, "Input offline PIN");

    /**
     * code is the flow action id; message is the fixed English text shown for it.
     */
    private final int code;
    private final String message;

    EnumProgressCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    /**
     * The message of the progress code, or "" for a code that has no constant here.
     */
    public static String getMessage(int code) {
        // values() copies the array on each call, which is cheap for five constants.
        for (EnumProgressCode progressCode : values()) {
            if (progressCode.code == code) {
                return progressCode.message;
            }
        }
        // A code that is not listed, such as 3 or 100, yields "" rather than throwing.
        return "";
    }
}
