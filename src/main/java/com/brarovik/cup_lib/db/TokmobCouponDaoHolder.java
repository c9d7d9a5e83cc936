/*
 * Holds one TokmobCouponTableDao in a final field that the constructor sets once.
 */
package com.brarovik.cup_lib.db;

public final class TokmobCouponDaoHolder {
    final public TokmobCouponTableDao tokmobCouponTableDao;

    public TokmobCouponDaoHolder(TokmobCouponTableDao tokmobCouponTableDao) {
        this.tokmobCouponTableDao = tokmobCouponTableDao;
    }
}
