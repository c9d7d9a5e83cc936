/*
 * Answers whether a BIN is white-listed by counting rows with that Bin in the table; any count
 * above zero means yes.
 */
package com.brarovik.cup_lib.db;

public final class WhiteListQuery {
    public WhiteListQuery(WhiteListTableDao whiteListDao) {
        this.whiteListDao = whiteListDao;
    }

    public boolean isBinWhiteListed(String bin) {
        return whiteListDao.queryBuilder().where(WhiteListTableDao.Properties.Bin.eq(bin)).buildCount().count() > 0L;
    }

    public final WhiteListTableDao whiteListDao;
}
