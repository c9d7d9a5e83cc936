package com.brarovik.payment.aidl;

import com.brarovik.payment.aidl.IPaymentPayCallback;
import com.brarovik.payment.aidl.IPinpadCallback;
import com.brarovik.payment.aidl.ISelectPaymentDataCallback;

interface IPaymentPay {
    String transact(String json);
    String setParam(String json);
    boolean cancelRequest(String transaction);
    void addProcedureCallback(IPaymentPayCallback callback);
    void addSelectPaymentDataCallback(String type, ISelectPaymentDataCallback callback);
    void addPinpadCallback(IPinpadCallback callback);
}
