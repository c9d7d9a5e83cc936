package com.brarovik.payment.aidl;

interface ISelectDataResult {
    void doSelect(int index);
}
