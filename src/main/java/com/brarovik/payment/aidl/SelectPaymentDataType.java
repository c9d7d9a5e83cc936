/*
 * Names three kinds of payment-selection request, each paired with a string equal to its constant
 * name; value() returns that string and fromValue maps it back.
 */
package com.brarovik.payment.aidl;

/**
 * 请求选择支付的类型
 */
public enum SelectPaymentDataType {
    AppSelect("AppSelect"),

    AccountSelect("AccountSelect"),

    PanActionSelect("PanActionSelect");

    private final String value;

    SelectPaymentDataType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans values() for an exact, case-sensitive match, so "AccountSelect" gives AccountSelect,
     * while "accountselect" or null finds nothing and throws IllegalArgumentException.
     */
    public static SelectPaymentDataType fromValue(String v) {
        for (SelectPaymentDataType c : SelectPaymentDataType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
