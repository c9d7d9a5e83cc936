/*
 * Overrides the PIN-related callbacks: onPinCheck decides whether to ask for a PIN or finish the
 * step, onCardRemoved records a card-removed error and posts event 103020, and onInputPinCompleted
 * turns the pinpad return code into the step result while keeping the error code and the PIN flag
 * on the shared transaction.
 */
package app.card;

import com.brarovik.cup_lib.api.EnumTransErrCode;
import com.brarovik.cup_lib.api.SetSingleParam;
import com.brarovik.jni.EMVKernelInterface;

import java.util.Arrays;

import app.db.TransDetailInfo;
import app.db.TransRecord;
import pay.controller.EventReporter;
import app.nfc.TerminalApp;
import app.transaction.api.CardReaderManager;

public final class EmvPinCallbacks extends CupTransCallbacks {

    @Override
    public final void onPinCheck() {
        // Event 103030 is posted only when switch (1,34) is on, switch (1,32) is on or transCode
        // is not 101, and none of these hold: status 3, status 1 with a transType other than 30,
        // forced PIN skip; e.g. status 1 with transType 30 still posts it, and every other path
        // finishes the transaction.
        if (emvState.getSwitch(1, 34) && (emvState.getSwitch(1, 32) || CupTransCallbacks.state.transCode != 101)) {
            TransRecord  transDetailInfo = CupTransCallbacks.state.currentTrans;
            if (!(transDetailInfo.status == (byte) 3 || ((transDetailInfo.status == (byte) 1 && transDetailInfo.transType != 30) || SetSingleParam.isForceSkipPin()))) {
                EventReporter.sendMessage(103030);
                return;
            }
        }
        finishTrans();
    }

    @Override
    public final int onCardRemoved() {
        int code = EnumTransErrCode.CardRemoved.getCode();
        CupTransCallbacks.state.setErrorCode2(code);
        EventReporter.sendMessage(103020);
        return 4;
    }

    @Override
    public final int onInputPinCompleted(int returnCode) {
        if (returnCode == 0) {
            TerminalApp state = CupTransCallbacks.state;
            if (state.currentTrans.matchesMarker(true)) {
                CardReaderManager.instance.getDevice().isEnabled();
                EMVKernelInterface.emv_set_online_pin_entered(1);
            }
            int result = 3;
            TransDetailInfo currentTrans = state.currentTrans;
            // For transType 27 the pending code picks the step: 7 keeps the PIN block in
            // trackData, 36 keeps it in emvData, and 37 compares emvData with the new block, so a
            // differing confirmation sets NewPinMismatch and returns 5.
            if (currentTrans.transType == 27) {
                if (pendingEventCode == 7) {
                    currentTrans.trackData = currentTrans.pinBlock;
                } else if (pendingEventCode == 36) {
                    currentTrans.emvData = currentTrans.pinBlock;
                } else if (pendingEventCode == 37 && !Arrays.equals(currentTrans.emvData, currentTrans.pinBlock)) {
                    state.setErrorCode2(EnumTransErrCode.NewPinMismatch.getCode());
                    result = 5;
                }
            }
            // the PIN is marked as entered even when the new PIN confirmation fails
            TransRecord transRecord = state.currentTrans;
            transRecord.pinFlag = (byte) (1 | transRecord.pinFlag);
            return result;
        } else if (returnCode == -3) {
            // On -3 the kernel is told the online PIN was entered only for transCode 10085, and
            // the method falls through to return 3 without setting pinFlag.
            if (state.currentTrans.matchesMarker(true)) {
                CardReaderManager.instance.getDevice().isEnabled();
                if (state.transCode == 10085) {
                    EMVKernelInterface.emv_set_online_pin_entered(1);
                } else {
                    EMVKernelInterface.emv_set_online_pin_entered(0);
                }
            }
        } else if (returnCode == -65646) {
            EnumTransErrCode transErrCode = EnumTransErrCode.PinTimeout;
            CupTransCallbacks.state.setErrorCode2(transErrCode.getCode());
            return 5;
        } else if (returnCode == -65792) {
            return 1;
        } else {
            // An error code set earlier is kept; PinpadError is only a fallback.
            if (CupTransCallbacks.state.errorCode == 0) {
                EnumTransErrCode transErrCode = EnumTransErrCode.PinpadError;
                CupTransCallbacks.state.setErrorCode2(transErrCode.getCode());
            }
            return 5;
        }
        return 3;
    }
}
