/*
 * Plain data holder for one conversion-rate row with no logic of its own; its two filling
 * constructors differ only in whether they set id.
 */
package app.db;

/**
 * Row entity for a rate from one currency to another; amountFrom and amountTo are boxed, so null marks an
 * absent bound.
 */
public final class CardRateTable {
    public Long id;
    public String expiration;
    public int currencyFrom;
    public int currencyTo;
    public String currencyStrFrom;
    public String currencyStrTo;
    public Long amountFrom;
    public Long amountTo;
    public String addiInfo;

    /**
     * Sets nothing, so the strings and boxed fields stay null and both currency codes stay 0,
     * unlike AIDTable's constructor, which fills empty strings.
     */
    public CardRateTable() {
    }

    public CardRateTable(Long id, String expiration, int currencyFrom, int currencyTo, String currencyStrFrom, String currencyStrTo, Long amountFrom, Long amountTo, String addiInfo) {
        this.id = id;
        this.expiration = expiration;
        this.currencyFrom = currencyFrom;
        this.currencyTo = currencyTo;
        this.currencyStrFrom = currencyStrFrom;
        this.currencyStrTo = currencyStrTo;
        this.amountFrom = amountFrom;
        this.amountTo = amountTo;
        this.addiInfo = addiInfo;
    }

    /**
     * Leaves id null and copies the other eight arguments as given, for building a row that has no
     * key yet.
     */
    public CardRateTable(String expiration, int currencyFrom, int currencyTo, String currencyStrFrom, String currencyStrTo, Long amountFrom, Long amountTo, String addiInfo) {
        this.expiration = expiration;
        this.currencyFrom = currencyFrom;
        this.currencyTo = currencyTo;
        this.currencyStrFrom = currencyStrFrom;
        this.currencyStrTo = currencyStrTo;
        this.amountFrom = amountFrom;
        this.amountTo = amountTo;
        this.addiInfo = addiInfo;
    }
}
