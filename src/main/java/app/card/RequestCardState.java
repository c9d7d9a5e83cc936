/*
 * Handles card-reader events during a card request: each callback updates state.currentTrans
 * (settled, status, keys), stops or restarts readers and returns an int code. onPinCheck restarts
 * the readers whose cardTypeNeed bit is set (2 swipe, 4 contactless, 8 contact), and other
 * callbacks narrow that mask in CupApi's trans info to force a fallback. retryCount counts contact
 * power-on failures and is reset by onPinCheck, while state.dirty, set after a chip card is
 * swiped, stops onPinCheck from restarting the swipe reader.
 */
package app.card;

import android.util.Log;

import com.brarovik.cup_lib.api.CupApi;
import com.brarovik.cup_lib.api.TradeListener;
import com.brarovik.cup_lib.api.EnumTransErrCode;
import com.brarovik.cup_lib.api.SetSingleParam;
import com.brarovik.jni.EMVKernelInterface;

import app.db.TransDetailInfo;
import app.device.LedController;
import pay.controller.EventReporter;
import app.transaction.api.CardReaderManager;
import util.HexCodec;

public final class RequestCardState extends CupTransCallbacks {
    private static final String TAG = "RequestCard";
    public static final int DEFAULT_VALUE = 0;
    /**
     * Counts contact power-on failures; onCardPowerOnError retries the contact reader while the
     * count is below 3, and onPinCheck resets it.
     */
    public int retryCount = 0;
    /**
     * Bit mask read from CupApi's trans info: in onPinCheck, bit 2 gates the swipe reader, bit 4
     * the contactless reader and bit 8 the contact reader.
     */
    public int cardTypeNeed = DEFAULT_VALUE;

    /**
     * Proceeds only when status is 0 or 1 or the trans is settled; any other state finishes the
     * transaction. A reader starts only if both its restart flag and its cardTypeNeed bit are set.
     */
    @Override
    public final void onPinCheck()
    {
        final TransDetailInfo currentTrans = state.currentTrans;
        if (currentTrans.status == 0 || currentTrans.status == 1 || currentTrans.settled) {
            currentTrans.status = 0;
            this.retryCount = 0;
            CardReaderManager.instance.getDevice().isEnabled();
            final TransDetailInfo trans = state.currentTrans;
            final boolean settled = trans.settled;
            boolean restartIcReader = !settled;
            boolean restartNfcReader = !settled;
            boolean rePresentCard = trans.status == 7 && trans.keyType == 0 &&
                    (trans.keyIndex == 10 || trans.keyIndex == 21);
            this.cardTypeNeed = CupApi.getInstance().getTransInfo().getCardTypeNeed();
            Log.i(TAG,String.format("card need :%02X",cardTypeNeed));
            boolean restartMsrReader = true;
            // A dirty state, set when a chip card was swiped, skips both the fallback choice and
            // the swipe restart; the contact and contactless readers still follow their flags.
            if (!state.dirty) {
                if (settled) {
                    if (rePresentCard) {
                        Log.w(TAG, "re present card");
                        CupApi.getInstance().promptToast(EnumTransErrCode.RePresentCard.getMessage());
                        CupApi.getInstance().progressAction(2820, EnumTransErrCode.RePresentCard.getMessage());
                        restartIcReader = true;
                        restartNfcReader = true;
                    } else {
                        if(state.currentTrans.status == 5 &&
                                (this.cardTypeNeed & 2) == 2){
                            Log.w(TAG, "fallback to msr");
                            // restart msr
                            restartMsrReader = true;
                            CupApi.getInstance().getTransInfo().setCardTypeNeed(2);
                            CupApi.getInstance().progressAction(2840, EnumTransErrCode.CardNotSupported.getMessage());
                        }else{
                            Log.w(TAG, "fallback to contact");
                            // Mask 8 leaves only the contact bit, so below the contact reader
                            // starts but the contactless check (8 & 4 = 0) fails, even though its
                            // flag is true.
                            CupApi.getInstance().getTransInfo().setCardTypeNeed(8);
                            this.cardTypeNeed = 8;
                            CupApi.getInstance().promptToast(EnumTransErrCode.RetryContact.getMessage());
                            CupApi.getInstance().progressAction(2830, EnumTransErrCode.RetryContact.getMessage());
                            restartMsrReader = false;
                            restartIcReader = true;
                            restartNfcReader = true;
                        }
                    }
                }
                if(restartMsrReader && (cardTypeNeed&2) == 2){
                    startMsrReader(true);
                }
            }
            if(restartIcReader &&(cardTypeNeed&8) == 8){
                startIcReader(true);
            }
            if(restartNfcReader && (cardTypeNeed&4) == 4){
                // Passes 0 when a card request timeout is configured and 1 otherwise.
                EMVKernelInterface.set_contactless_low_power_card_detect(SetSingleParam.getReqCardTimeout() > 0 ? DEFAULT_VALUE : 1);
                startNfcReader(true);
            }
        } else {
            finishTrans();
        }
    }

    @Override
    public final int onCardInserted() {
        // A contact insert takes over: the pinpad is cancelled, contactless detection is finished
        // and stopped, and status 5 is recorded with settled cleared.
        cancelPinpad(true);
        EMVKernelInterface.emv_anti_shake_finish(1);
        stopNfcReader(true);
        state.appSettings.turnOnSteady(1);
        LedController led = state.appSettings;
        // Locks the LED controller while starting the blink, so other code synchronized on the
        // same object cannot interleave with it.
        synchronized (led) {
            led.startBlinkLed4();
        }
        TransDetailInfo transDetailInfo = state.currentTrans;
        transDetailInfo.settled = false;
        transDetailInfo.status = 5;
        CupApi.getInstance().progressInterceptor(TradeListener.INTERCEPT_CARD_PRESENT, null); // a Tokmob sale: the card pays the rest
        return 3;
    }

    @Override
    public final void onCardManualInputed() {
        state.activeSlot = 1;
        stopAllReaders();
        TransDetailInfo transRecord = state.currentTrans;
        // Copies the manually entered PAN into operatorNo and sets status 1, one of the statuses
        // onPinCheck accepts.
        transRecord.operatorNo = CupApi.getInstance().getTransInfo().getPan();
        transRecord.status = 1;
        handler.performAction(5, false);
    }

    @Override
    public final int onCardManualInputting() {
        state.activeSlot = 1;
        stopAllReaders();
        return 3;
    }

    @Override
    public final int onCardPowerOnError() {
        playBeep();
        CupApi.getInstance().promptToast("ICC power on error");
        // At retryCount 1 and 2 the contact reader is restarted and 4 is returned; the third
        // failure stops every reader and tries the swipe fallback.
        retryCount++;
        if(retryCount < 3) {
            stopIcReader(false);
            startIcReader(false);
            state.currentTrans.settled = true;
            CupApi.getInstance().promptToast(EnumTransErrCode.RetryCardForPowerErr.getMessage());
            return 4;
        }
        stopAllReaders();
        // The swipe fallback needs flag 256 clear, no fee amount above zero and swipe enabled; it
        // narrows cardTypeNeed to 2, swipe only. Otherwise ReadIcError is recorded and 5 is
        // returned.
        if(!state.hasFlag(256) && (state.currentTrans.feeAmount <= 0L) && SetSingleParam.isEnableMSR())
        {
            startMsrReader(false);
            state.currentTrans.settled = true;
            CupApi.getInstance().promptToast(EnumTransErrCode.ICPowerOnError.getMessage());
            CupApi.getInstance().getTransInfo().setCardTypeNeed(2);
            return 4;
        }
        state.setErrorCode2(EnumTransErrCode.ReadIcError.getCode());
        return 5;
    }

    @Override
    public final int onCardTaped() {
        cancelPinpad(true);
        state.appSettings.turnOnSteady(1);
        TransDetailInfo transDetailInfo = state.currentTrans;
        transDetailInfo.settled = false;
        transDetailInfo.status = 7;
        CupApi.getInstance().progressInterceptor(TradeListener.INTERCEPT_CARD_PRESENT, null);
        return 3;
    }

    @Override
    public final int onEmvProcess(byte keyType, byte keyIndex) {
        cancelPinpad(true);
        stopIcReader(true);
        state.appSettings.turnOnSteady(DEFAULT_VALUE);
        TransDetailInfo trans = state.currentTrans;
        trans.settled = false;
        trans.status = 7;
        trans.posType = (byte) EMVKernelInterface.emv_get_kernel_type();
        trans.keyType = keyType;
        trans.keyIndex = keyIndex;
        return 3;
    }

    @Override
    public final void onMoreCardsTaped() {
        CupApi.getInstance().promptToast(EnumTransErrCode.MoreCard.getMessage());
        stopNfcReader(false);
        startNfcReader(false);
    }

    @Override
    public final void onTimerOccurred() {
        stopAllReaders();
    }

    @Override
    public final void onContactlessAntishake(){
        EventReporter.postRunnable(new EmvAntiShakeTask());
    }

    @Override
    public final int onMifareCardTaped(){
        Log.w(TAG,"mifareCardTapped");
        if(CupApi.getInstance().getTransInfo().isComeFromAidl()) {
            //Detected Mifare Card,tell app more info
            byte[] buf = new byte[32];
            int ret;
            // Status -103 with a stored operatorNo means this card was already reported, so the
            // error is raised again without reading the ATR.
            if(state.currentTrans.status == -103 && state.currentTrans.operatorNo != null && state.currentTrans.operatorNo.length() > 0){
                Log.i(TAG,"mifareCardTapped uid:" + state.currentTrans.operatorNo);
                state.setErrorCode2(EnumTransErrCode.MifareCardDetected.getCode());
                return 5;
            }else if((ret=EMVKernelInterface.get_card_atr(buf))>0) {
                String atr = HexCodec.toHex(buf,ret);
                Log.i(TAG,"mifareCardTapped atr:" + atr);
                // Drops the first six hex characters when the string is longer than six: a
                // 10-character string "ABCDEF0123" becomes "0123".
                state.currentTrans.operatorNo = atr.length()>6 ? atr.substring(6) : atr;
                state.currentTrans.status = -103;
                state.setErrorCode2(EnumTransErrCode.MifareCardDetected.getCode());
                return 5;
            }
        }
        CupApi.getInstance().progressAction(2820, EnumTransErrCode.RePresentCard.getMessage());
        CupApi.getInstance().promptToast(EnumTransErrCode.CardUnSupported.getMessage());
        stopNfcReader(false);
        startNfcReader(false);
        return 4;
    }

    @Override
    public final int onMsrReadCompleted(int errCode) {
        Log.i(TAG, "msrReadCompleted: " + errCode);
        if (errCode != 0) {
            startMsrReader(false);
        } else {
            TransDetailInfo trans = state.currentTrans;
            // service code starting with 2 or 6 means a chip card was swiped
            boolean isIcc = !trans.settled && (trans.serviceCode != null && "26".indexOf(trans.serviceCode.charAt(0)) >= 0);
            if (isIcc) {
                startMsrReader(false);	// restart reader
                // Marks the state dirty so onPinCheck stops restarting the swipe reader, then
                // clears the swiped card data.
                state.dirty = true;	//dirty card
                trans.operatorNo = "";
                trans.pinKsn = "";
                trans.kekId = "";
                trans.keyLabel = "";
                trans.printInfo = "";
                trans.serviceCode = "";
                trans.status = 0;
                state.activeSlot = -1;
                // Mask 12 is 8 | 4: contact and contactless are allowed, and swipe bit 2 is
                // cleared.
                CupApi.getInstance().getTransInfo().setCardTypeNeed(12);
                CupApi.getInstance().promptToast(EnumTransErrCode.UseICCard.getMessage());
            } else {
                stopAllReaders();
                // When emvState.intValues[90] is 1, a card whose BIN is not whitelisted is refused
                // with CardBinUnSupported before the action runs.
                if (emvState.intValues[90] == 1 && !state.whiteListDao.isBinWhiteListed(state.currentTrans.operatorNo)) {
                    state.setErrorCode2(EnumTransErrCode.CardBinUnSupported.getCode());
                    return 5;
                }
                handler.performAction(51, false);
            }
        }
        return 4;
    }

}
