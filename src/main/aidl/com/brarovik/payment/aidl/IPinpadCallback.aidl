package com.brarovik.payment.aidl;

interface IPinpadCallback {
    void processOfflinePin(int isOnline, int entryBy);
    void processOnlinePin(byte digits);
}
