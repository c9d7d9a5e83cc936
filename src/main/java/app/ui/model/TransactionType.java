package app.ui.model;

/** The transaction list's filters, in the order of their labels: all, card payments, refunds. */
public enum TransactionType {
    /**
     * The ordinal matches the label position; reordering changes which filter each label picks.
     */
    ALL, CARD, REFUND
}
