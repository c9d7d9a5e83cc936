package app.db;

/**
 * Row entity for a rate keyed by card BIN; minAmount and maxAmount are boxed, so null marks an
 * absent bound.
 */
public final class CardRateTable {
    public Long id;
    public String cardBin;
    public int rate;
    public int feeType;
    public String country;
    public String brand;
    public Long minAmount;
    public Long maxAmount;
    public String remark;

    /**
     * Leaves every reference field null and every int at 0, unlike the other entities, which start
     * strings as empty.
     */
    public CardRateTable() {
    }

    public CardRateTable(Long id, String cardBin, int rate, int feeType, String country, String brand, Long minAmount, Long maxAmount, String remark) {
        this.id = id;
        this.cardBin = cardBin;
        this.rate = rate;
        this.feeType = feeType;
        this.country = country;
        this.brand = brand;
        this.minAmount = minAmount;
        this.maxAmount = maxAmount;
        this.remark = remark;
    }

    /**
     * Leaves id null, so the row is treated as new and unsaved.
     */
    public CardRateTable(String cardBin, int rate, int feeType, String country, String brand, Long minAmount, Long maxAmount, String remark) {
        this.cardBin = cardBin;
        this.rate = rate;
        this.feeType = feeType;
        this.country = country;
        this.brand = brand;
        this.minAmount = minAmount;
        this.maxAmount = maxAmount;
        this.remark = remark;
    }
}
