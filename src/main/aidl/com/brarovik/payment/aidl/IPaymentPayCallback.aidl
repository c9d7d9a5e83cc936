package com.brarovik.payment.aidl;

interface IPaymentPayCallback {
    void process(int code, String msg);
}
