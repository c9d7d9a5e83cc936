/*
 * Holds private string constants for settle statuses and brand names. The class has no methods, so
 * nothing in it reads them.
 */
package com.brarovik.tptp.service;

public final class AidlBatchInfoUtilKt {
	private static final String SETTLE_STATUS_CLOSED = "CLOSED";
	private static final String SETTLE_STATUS_OPEN = "OPEN";
	private static final String BRAND_ALL = "ALL";
	private static final String BRAND_QR = "QR";
	private static final String BRAND_GEMS = "GEMS";
	private static final String BRAND_OTHER = "OTHER";
}
