/*
 * Outcome of a background settle: it succeeded, was busy, or failed.
 */
package com.brarovik.tptp.service;

public enum BackgroundSettleStatus {
    SUCCESS,
    BUSY,
    FAILED
}
