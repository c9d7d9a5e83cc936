/*
 * Holds one CardRateTableDao in a final field that the constructor sets once.
 */
package com.brarovik.cup_lib.db;

public final class CardRateDaoHolder {

    public final CardRateTableDao cardRateTableDao;

    public CardRateDaoHolder(CardRateTableDao cardRateTableDao) {
        this.cardRateTableDao = cardRateTableDao;
    }


}
