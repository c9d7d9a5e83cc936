package app.ui.model;

import app.flags.CurrencyCodes;

import com.brarovik.cup_lib.api.SetSingleParam;

/**
 * One Dynamic Reader Limit as the DRL screen edits it: the program id (hex), the status check
 * switch, the zero-amount check option (0 OFF, 1 Option 1, 2 Option 2), the contactless
 * transaction, CVM and floor limits in minor units (null when not set), and the decimals of the
 * terminal currency the limits are typed in.
 */
public final class DrlItemData {
    /**
     * Kept as the typed hex text, not converted to bytes.
     */
    public String programId;
    public int statusCheck;
    public int zeroCheck;
    /**
     * Amounts are in minor units; null means not set, which differs from a limit of 0.
     */
    public Long contactlessLimit;
    public Long contactlessCvmLimit;
    public Long contactlessFloorLimit;
    /**
     * Fixed at creation, so a limit keeps the decimals it was typed in: with exponent 2, 1000 is
     * shown as 10.00.
     */
    public final int currencyDecimal;

    public DrlItemData(String programId, int statusCheck, int zeroCheck, Long contactlessLimit,
            Long contactlessCvmLimit, Long contactlessFloorLimit, int currencyDecimal) {
        this.programId = programId;
        this.statusCheck = statusCheck;
        this.zeroCheck = zeroCheck;
        this.contactlessLimit = contactlessLimit;
        this.contactlessCvmLimit = contactlessCvmLimit;
        this.contactlessFloorLimit = contactlessFloorLimit;
        this.currencyDecimal = currencyDecimal;
    }

    /**
     * A new, empty limit with the given status check; its amounts are typed in the decimals of the
     * terminal currency, the same ones DrlFragment uses when it loads the stored limits.
     */
    public DrlItemData(int statusCheck) {
        // Integer.parseInt throws NumberFormatException when the stored currency is not a decimal
        // number, so the setting must hold a numeric code.
        this(null, statusCheck, 0, null, null, null,
                CurrencyCodes.findByNumericCode(Integer.parseInt(SetSingleParam.getCurrency())).exponent);
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public int getStatusCheck() {
        return statusCheck;
    }

    public void setStatusCheck(int statusCheck) {
        this.statusCheck = statusCheck;
    }

    public int getZeroCheck() {
        return zeroCheck;
    }

    public void setZeroCheck(int zeroCheck) {
        this.zeroCheck = zeroCheck;
    }

    public Long getContactlessLimit() {
        return contactlessLimit;
    }

    public void setContactlessLimit(Long contactlessLimit) {
        this.contactlessLimit = contactlessLimit;
    }

    public Long getContactlessCvmLimit() {
        return contactlessCvmLimit;
    }

    public void setContactlessCvmLimit(Long contactlessCvmLimit) {
        this.contactlessCvmLimit = contactlessCvmLimit;
    }

    public Long getContactlessFloorLimit() {
        return contactlessFloorLimit;
    }

    public void setContactlessFloorLimit(Long contactlessFloorLimit) {
        this.contactlessFloorLimit = contactlessFloorLimit;
    }

    public int getCurrencyDecimal() {
        return currencyDecimal;
    }

    @Override
    public String toString() {
        // Every field is listed so logs show the whole limit.
        return "DrlItemData(programId=" + programId + ", statusCheck=" + statusCheck + ", zeroCheck="
                + zeroCheck + ", contactlessLimit=" + contactlessLimit + ", contactlessCvmLimit="
                + contactlessCvmLimit + ", contactlessFloorLimit=" + contactlessFloorLimit
                + ", currencyDecimal=" + currencyDecimal + ")";
    }
}
