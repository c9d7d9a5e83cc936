/*
 * Immutable snapshot of one transaction-list row: every field is final and set once by the
 * constructor, so a detail screen given this object sees the values the list had.
 */
package app.ui.model;

/**
 * One row of the transaction list, kept whole so the detail screen can show it when the stored
 * record is not found.
 */
public final class FallbackTransItem {
    public final long id;
    public final int transType;
    public final long amount;
    public final int currencyCode;
    public final String transYear;
    public final String transDate;
    /** The display time of the row ("MM/DD hh:mm AM"). */
    public final String transTime;
    public final String pan;
    public final String qrStatus;
    public final String invoice;
    public final String transId;
    public final int tokmobFlag;
    public final int voidFlag;
    /**
     * Both state and voided are kept as given; nothing here ties them to voidFlag.
     */
    public final boolean state;
    public final String cardBrand;
    /**
     * Boxed Integer, so unlike the int fields it can hold null.
     */
    public final Integer brandIcon;
    public final boolean voided;
    public final String amountText;
    public final String methodLabel;
    public final String methodMeta;

    /**
     * Stores each argument as given, with no checks or conversion; null strings stay null, and the
     * arguments come in the fields' order.
     */
    public FallbackTransItem(long id, int transType, long amount, int currencyCode, String transYear, String transDate,
            String transTime, String pan, String qrStatus, String invoice, String transId, int tokmobFlag, int voidFlag,
            boolean state, String cardBrand, Integer brandIcon, boolean voided, String amountText, String methodLabel,
            String methodMeta) {
        this.id = id;
        this.transType = transType;
        this.amount = amount;
        this.currencyCode = currencyCode;
        this.transYear = transYear;
        this.transDate = transDate;
        this.transTime = transTime;
        this.pan = pan;
        this.qrStatus = qrStatus;
        this.invoice = invoice;
        this.transId = transId;
        this.tokmobFlag = tokmobFlag;
        this.voidFlag = voidFlag;
        this.state = state;
        this.cardBrand = cardBrand;
        this.brandIcon = brandIcon;
        this.voided = voided;
        this.amountText = amountText;
        this.methodLabel = methodLabel;
        this.methodMeta = methodMeta;
    }
}
