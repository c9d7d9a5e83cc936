/*
 * Shared base for card-transaction callbacks: static helpers start and stop the IC, NFC and
 * magnetic-stripe readers and the pinpad, and instance methods receive kernel and host events.
 * Start helpers reset the current transaction status, switch LEDs on the LedController held in
 * appSettings and post event codes through EventReporter; stop helpers switch LEDs off and post
 * the matching stop codes. All state lives on the TerminalApp singleton held in state, which
 * subclasses, EmvAntiShakeTask and RedeemTask also read. Most callbacks here only log and return
 * 4, so subclasses such as EmvPinCallbacks override the ones a step needs, and finishTrans passes
 * control on to the FlowController in handler.
 */
package app.card;

import android.nfc.NfcAdapter;
import android.util.Log;

import com.brarovik.cup_lib.api.CupApi;
import com.brarovik.cup_lib.model.Constant;
import com.brarovik.jni.EMVKernelInterface;

import app.batch.TerminalConfig;
import app.db.TransRecord;
import app.device.LedController;
import app.device.SoundPlayer;
import pay.controller.EventReporter;
import app.business.FlowController;
import app.nfc.TagReader;
import app.nfc.TerminalApp;

public class CupTransCallbacks implements Constant {

    /**
     * Read statically by the other classes of this package, so every callback object works on the
     * same terminal and transaction state.
     */
    public static final TerminalApp state = TerminalApp.instance;
    /**
     * Filled by the static block at the end of the class; static initializers run in source order,
     * so state is already set when that block reads terminalConfig.
     */
    public static final TerminalConfig emvState;
    private static final String TAG = "c";

    /**
     * EmvPinCallbacks reads this to tell apart the codes 7, 36 and 37 that HandlerTable maps to
     * it.
     */
    public int pendingEventCode;
    public int pendingHostCode;
    /**
     * Must be set before finishTrans is called, or that call fails with a NullPointerException.
     */
    public FlowController handler;

    /**
     * The status reset runs even when the rest is skipped: with clearFlag true and flag 512 set,
     * only currentTrans.status changes and no LED change or event 105020 follows.
     */
    public static void startIcReader(boolean clearFlag) {
        TerminalApp terminalApp = state;
        terminalApp.currentTrans.status = 0;
        if (!clearFlag || !terminalApp.hasFlag(512)) {
            terminalApp.appSettings.turnOff(1);
            terminalApp.appSettings.turnOff(3);
            LedController led = terminalApp.appSettings;
            // notifyAll needs the lock on led, so the LED mode change and the wake-up of threads
            // waiting on it happen under one monitor.
            synchronized (led) {
                if (LedController.isValidIndex(4)) {
                    led.pendingReset = false;
                    led.setMode((byte) 1, 4, true);
                    led.notifyAll();
                }
            }
            EventReporter.sendMessage(105020);
        }
    }

    public static void startNfcReader(boolean clearFlag) {
        TerminalApp terminalApp = state;
        terminalApp.currentTrans.status = 0;
        if (!clearFlag || !terminalApp.hasFlag(1024)) {
            terminalApp.appSettings.turnOff(1);
            terminalApp.appSettings.turnOff(3);
            LedController led = terminalApp.appSettings;
            synchronized (led) {
                if (LedController.isValidIndex(0)) {
                    led.pendingReset = false;
                    led.setMode((byte) 1, 0, true);
                    led.notifyAll();
                }
            }
            // For wizarType 14 tags arrive through Android reader mode and a TagReader instead of
            // an event; stopNfcReader undoes this with disableReaderMode.
            if (terminalApp.wizarType == 14) {
                NfcAdapter.getDefaultAdapter(TerminalApp.appContext).enableReaderMode(TerminalApp.activity, new TagReader(), 131, null);
            } else {
                EventReporter.sendMessage(105030);
            }
        }
    }

    public static void startMsrReader(boolean clearFlag) {
        TerminalApp terminalApp = state;
        terminalApp.currentTrans.status = 0;
        // Uses flag 256, the same bit cancelPinpad checks.
        if (!clearFlag || !terminalApp.hasFlag(256)) {
            EventReporter.sendMessage(104010);
        }
    }

    /**
     * Starts a redeem only when transType, authFlag and the sale's redeemFlag are all 1, and
     * returns whether it did; the result comes back through TransResultCallback and RedeemTask.
     */
    public static boolean tryRedeem() {
        TerminalApp terminalApp = state;
        TransRecord transDetailInfo = terminalApp.currentTrans;
        if (transDetailInfo.transType != 1 || transDetailInfo.authFlag != 1 || terminalApp.saleTrans.redeemFlag != 1) {
            return false;
        }
        CupApi cupApi = CupApi.getInstance();
        cupApi.showTipDialog("Gems Redeeming..", 1, -1L);
        cupApi.performTokmobRedeem(new TransResultCallback(cupApi));
        return true;
    }

    public static void playBeep() {
        SoundPlayer soundPlayer = state.soundPlayer;
        // A clickSound of -1 means there is no sound to play; otherwise it plays once at full
        // volume on both channels at normal rate.
        if (soundPlayer.clickSound != -1) {
            soundPlayer.soundPool.play(soundPlayer.clickSound, 1.0f, 1.0f, 0, 0, 1.0f);
        }
    }

    /**
     * Unlike startIcReader this leaves currentTrans.status unchanged.
     */
    public static void stopIcReader(boolean clearFlag) {
        TerminalApp terminalApp = state;
        if (!clearFlag || !terminalApp.hasFlag(512)) {
            terminalApp.appSettings.turnOff(4);
            EventReporter.sendMessage(105040);
        }
    }

    public static void stopNfcReader(boolean clearFlag) {
        TerminalApp terminalApp = state;
        if (!clearFlag || !terminalApp.hasFlag(1024)) {
            terminalApp.appSettings.turnOff(0);
            if (terminalApp.wizarType == 14) {
                // The kernel's IsoDep is cleared before reader mode is disabled.
                EMVKernelInterface.setIsoDep(null);
                NfcAdapter.getDefaultAdapter(TerminalApp.appContext).disableReaderMode(TerminalApp.activity);
            } else {
                EventReporter.sendMessage(105050);
            }
        }
    }

    public static void cancelPinpad(boolean clearFlag) {
        if (!clearFlag || !state.hasFlag(256)) {
            EventReporter.sendMessage(104020);
        }
    }

    public void onCancel() {
        EventReporter.sendMessage(106020);
        Log.d(TAG, "onCancel()");
    }

    public static void stopAllReaders() {
        // Passing false makes each stop run regardless of the flag bits, and the LED reset follows
        // the individual turnOff calls.
        cancelPinpad(false);
        stopIcReader(false);
        stopNfcReader(false);
        state.appSettings.reset();
    }

    public void onPinCheck() {
    }

    /**
     * Default callbacks like this one only log and return 4; overrides in subclasses supply the
     * real handling.
     */
    public int onOpenPinpadCompleted() {
        Log.d(TAG, "openPinpadCompleted");
        return 4;
    }

    public int onPack8583Error() {
        Log.d(TAG, "pack8583Error");
        return 4;
    }

    public int onReadHostDataCompleted() {
        Log.d(TAG, "readHostDataCompleted");
        return 4;
    }

    public int onReadHostDataError() {
        Log.d(TAG, "readHostDataError");
        return 4;
    }

    

    public final void finishTrans() {
        handler.finishBusiness();
    }

    public void onTimerOccurred() {
        Log.d(TAG, "timerOccured");
    }

    public int onUnpack8583Error() {
        Log.d(TAG, "unpack8583Error");
        return 4;
    }

    public int onUpdateMasterKeyCompleted(int i) {
        Log.d(TAG, "updateMasterKeyCompleted");
        return 4;
    }

    public int onUpdateWorkingKeyCompleted(int i) {
        Log.d(TAG, "updateWorkingKeyCompleted");
        return 4;
    }

    public void onCalculateMacCompleted() {
        Log.d(TAG, "calculateMACCompleted");
    }

    public int onCardInserted() {
        Log.d(TAG, "cardInserted");
        return 4;
    }

    public int onCardManualInputting() {
        Log.d(TAG, "cardManualInputting");
        return 4;
    }

    public void onCardManualInputed() {
        Log.d(TAG, "cardManualInputed");
    }

    public int onCardPowerOnError() {
        Log.d(TAG, "cardPowerOnError");
        return 4;
    }

    public int onCardRemoved() {
        Log.d(TAG, "cardRemoved");
        return 4;
    }

    public int onCardTaped() {
        Log.d(TAG, "cardTaped");
        return 4;
    }

    public int onCheckMacError() {
        Log.d(TAG, "checkMACError");
        return 4;
    }

    public void onIdle() {
    }

    public void onClosePinpadCompleted() {
        Log.d(TAG, "closePinpadCompleted");
    }

    public int onConnectHostError() {
        Log.d(TAG, "connectHostError");
        return 4;
    }

    public void onConnectHostSuccess() {
        Log.d(TAG, "connectHostSuccess");
    }

    /**
     * Finishes anti-shake at once with 0, whereas EmvAntiShakeTask waits 400 ms and passes a value
     * chosen from the active slot.
     */
    public void onContactlessAntishake() {
        Log.d(TAG, "contactlessAntishake");
        EMVKernelInterface.emv_anti_shake_finish(0);
    }

    public int onEmvProcess(byte b, byte b2) {
        Log.d(TAG, "emvProcessCallback");
        return 4;
    }

    public void onHostConnecting() {
        Log.d(TAG, "hostConnecting");
    }

    public void onHostReading() {
        Log.d(TAG, "hostReading");
    }

    public int onInputPinCompleted(int i) {
        Log.d(TAG, "inputPINCompleted");
        return 4;
    }

    public int onMifareCardTaped() {
        Log.d(TAG, "mifareCardTapped");
        return 4;
    }

    public void onMoreCardsTaped() {
        Log.d(TAG, "moreCardsTaped");
    }

    public int onMsrReadCompleted(int result) {
        Log.d(TAG, "msrReadCompleted");
        return 4;
    }

    static {
        emvState = state.terminalConfig;
    }

}
