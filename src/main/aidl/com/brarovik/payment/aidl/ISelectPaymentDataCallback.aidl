package com.brarovik.payment.aidl;

import com.brarovik.payment.aidl.ISelectDataResult;

interface ISelectPaymentDataCallback {
    void processSelect(in List<String> data, ISelectDataResult result);
}
