package app.ui.model;

/**
 * One redeemable Tokmob entry: the merchant that issued it, its value as the server sends it, the
 * request code to redeem it, and whether the cashier has picked it.
 */
public final class RedeemItem {
    public final String merchant;
    /**
     * Kept as the server's text, not parsed.
     */
    public final String amount;
    public final String code;
    /**
     * Starts false and is the only field that can change.
     */
    public boolean selected;

    public RedeemItem(String merchant, String amount, String code) {
        this.merchant = merchant;
        this.amount = amount;
        this.code = code;
    }
}
