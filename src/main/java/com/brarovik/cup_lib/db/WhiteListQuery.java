package com.brarovik.cup_lib.db;

import android.database.Cursor;

import p9.j_2;

/**
 * Checks whether a card BIN appears in the white list table.
 */
public final class WhiteListQuery {
    public WhiteListQuery(WhiteListTableDao whiteListDao) {
        this.whiteListDao = whiteListDao;
    }

    public boolean isBinWhiteListed(String bin) {
        l9.a_2 dao = this.whiteListDao;
        p9.h_2 qb = new p9.h_2<>(dao);
        j_2.b_2 binCondition = WhiteListTableDao.Properties.Bin.a(bin);
        qb.a.a(binCondition, new j_2[0]);
        String tableName = dao.a.j;
        // Count query over the table with the builder's where clause appended
        StringBuilder builder = new StringBuilder("SELECT COUNT(*) FROM \"" + tableName + "\" T ");
        qb.a(builder);
        String sql = builder.toString();
        Object[] values = qb.c.toArray();
        p9.a_2 countQuery = (p9.d) new p9.d.a_2<>(dao, sql, p9.a_2.b(values)).b();
        countQuery.a();
        m9.a_2 db = countQuery.a.b;
        String querySql = countQuery.c;
        Cursor cursor = db.f(countQuery.d, querySql);
        long count;
        try {
            // The count query must return exactly one row with one column. Anything else throws
            // instead of returning false, and the cursor is always closed.
            if (!cursor.moveToNext()) {
                throw new l9.c_2("No result for count");
            }
            if (!cursor.isLast()) {
                throw new l9.c_2("Unexpected row count: " + cursor.getCount());
            }
            if (cursor.getColumnCount() != 1) {
                throw new l9.c_2("Unexpected column count: " + cursor.getColumnCount());
            }
            count = cursor.getLong(0);
        } finally {
            cursor.close();
        }
        return count > 0L;
    }

    public final WhiteListTableDao whiteListDao;
}
