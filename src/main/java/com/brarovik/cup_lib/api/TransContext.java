/*
 * Bundles one transaction's database records and its TransInfo under a timestamp that
 * TransContextCache uses as the map key. The no-arg constructor stamps the current wall-clock
 * milliseconds, while the full constructor takes the timestamp as given. Every reference is stored
 * exactly as passed, with no null checks.
 */
package com.brarovik.cup_lib.api;

import app.db.TokmobCouponTable;
import app.db.TokmobQrTable;
import app.db.TokmobSaleTable;
import app.db.TransDetailInfo;

public class TransContext {
    private long timestamp;
    private TransDetailInfo trans;
    private TransInfo transInfo;
    private TokmobSaleTable tokmobSale;
    private TokmobCouponTable tokmobCoupon;
    private TokmobQrTable tokmobQr;

    public TransContext() {
        // Two contexts built in the same millisecond get the same key, so the later
        // addTransContext replaces the earlier one in the cache.
        timestamp = System.currentTimeMillis();
    }

    public TransContext(long timestamp, TransDetailInfo trans, TransInfo transInfo, TokmobSaleTable tokmobSale, TokmobCouponTable tokmobCoupon, TokmobQrTable tokmobQr) {
        this.timestamp = timestamp;
        this.trans = trans;
        this.transInfo = transInfo;
        this.tokmobSale = tokmobSale;
        this.tokmobCoupon = tokmobCoupon;
        this.tokmobQr = tokmobQr;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public TokmobCouponTable getTokmobCoupon() {
        return tokmobCoupon;
    }

    public TokmobQrTable getTokmobQr() {
        return tokmobQr;
    }

    public TokmobSaleTable getTokmobSale() {
        return tokmobSale;
    }

    public TransDetailInfo getTrans() {
        return trans;
    }

    public TransInfo getTransInfo() {
        return transInfo;
    }

    /**
     * Changing this after the context is cached does not move its map entry; lookups and removal
     * still need the old key.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTokmobCoupon(TokmobCouponTable tokmobCoupon) {
        this.tokmobCoupon = tokmobCoupon;
    }

    public void setTokmobQr(TokmobQrTable tokmobQr) {
        this.tokmobQr = tokmobQr;
    }

    public void setTokmobSale(TokmobSaleTable tokmobSale) {
        this.tokmobSale = tokmobSale;
    }

    public void setTrans(TransDetailInfo trans) {
        this.trans = trans;
    }

    public void setTransInfo(TransInfo transInfo) {
        this.transInfo = transInfo;
    }
}
