/*
 * Stand-in for the PIN pad library's callback interface: the PIN pad (PinPadInterface.inputPIN)
 * and the EMV kernel (offline PIN entry) call it while the cardholder types, so the app can show
 * one mask character per digit. The app implements it (app/transaction/PinPadCallback,
 * ActInputPinFragment).
 */
package com.brarovik.jni;

import android.os.RemoteException;

public interface PinPadCallbackHandler {

    /** Offline PIN entry by the EMV kernel: digits typed so far, and a flag (always 0 here). */
    void processCallback(int digits, int flag) throws RemoteException;

    /** Online PIN entry on the PIN pad: data[0] is the number of digits typed so far. */
    void processCallback(byte[] data) throws RemoteException;
}
