package app.card;

import android.text.TextUtils;
import android.util.Log;

import com.brarovik.cup_lib.api.CupApi;
import com.brarovik.cup_lib.api.EnumCommand;
import com.brarovik.cup_lib.api.EnumTransErrCode;
import com.brarovik.jni.EMVKernelInterface;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import app.db.TransDetailInfo;
import app.device.DcService;
import app.nfc.TerminalApp;
import device.RequestDispatcher;
import pay.controller.EventReporter;
import trade.message.TxnMessageBuilder;
import util.HexCodec;

/**
 * Flow action 14, the online step: builds the host request with TxnMessageBuilder, hands it to
 * DcService (group 7000), parses the answer and ends the step.
 * <p>
 * Reversal: a pending reversal (reversal.txt, written by TerminalApp.saveReversal) is sent first.
 * In business 104 (the follow-up FlowController starts while reversalSaved is set) it is the only
 * message; in any other online step the current transaction is parked with swapTransactions, the
 * reversal is sent, and the request follows only once the host has answered it (as
 * CupApi.performSingleRequest does for single requests). For a transaction type with flag 32 the
 * reversal record is written before the request goes out: a connect error drops it again (nothing
 * reached the host), a host answer that declines drops it, an approval leaves it to
 * onOnlineSuccess / ProcessEmvCard, and a missing, unreadable or unverified answer leaves it for
 * business 104 or the next request.
 * <p>
 * Results: 3 goes on to the next action, 5 ends the business with the error code set. A card in
 * EMV kernel processing (keyType 1 or 2) always goes on to action 2810 with the outcome in the
 * kernel (tag 8A) and in errorCode; otherwise the step finishes the transaction itself.
 */
public final class OnlineTransProcess extends CupTransCallbacks {
    private static final String TAG = "OnlineTrans";

    /** Reason stored with a reversal written before the request goes out (no answer yet). */
    public static final byte REVERSAL_NO_ANSWER = 1;

    /** The pending reversal is being sent before the current transaction's request. */
    private boolean reversalFirst;
    /** Business 104: the pending reversal is the only message. */
    private boolean autoReversal;
    /** This step wrote the reversal record for the current request. */
    private boolean reversalWritten;
    /** TerminalApp.status before business 104 set it to 2 (reversal). */
    private byte savedStatus;

    /** The Tokmob request of this step is out; its result comes back as 701020. */
    private volatile boolean tokmobSent;
    private volatile int tokmobResult;

    /**
     * Every flag is reset on entry, so nothing from an earlier run of this step carries into this
     * one.
     */
    @Override
    public final void onPinCheck() {
        TerminalApp app = state;
        reversalFirst = false;
        autoReversal = false;
        reversalWritten = false;
        tokmobSent = false;
        // Tokmob businesses go through RequestDispatcher, not DcService, and skip reversal
        // handling entirely.
        int tokmob = tokmobCommand(app.transCode);
        if (tokmob != -1) {
            sendTokmob(tokmob);
            return;
        }
        if (app.transCode == 104) {
            if (!loadReversal(app.currentTrans)) {
                Log.w(TAG, "no reversal to send");
                // Cleared so the flow does not start business 104 again for a reversal that cannot
                // be read.
                app.reversalSaved = false;
                finishTrans();
                return;
            }
            autoReversal = true;
            // Restored when the host answers the reversal or the send fails.
            savedStatus = app.status;
            app.status = 2;
        } else if (reversalFile().exists() && app.pendingTransType == -1) {
            // Only when no transaction is already parked; the current one is parked and a cleared
            // record takes the reversal.
            app.swapTransactions();
            app.currentTrans.reset();
            if (loadReversal(app.currentTrans)) {
                Log.i(TAG, "send pending reversal first");
                reversalFirst = true;
                app.status = 2;
            } else {
                // Unreadable file: finishTransaction runs as after an answered reversal, and the
                // current request goes out with no reversal first.
                app.finishTransaction();
            }
        }
        sendCurrent();
    }

    /** Builds the message of state.currentTrans and hands it to DcService. */
    private void sendCurrent() {
        TerminalApp app = state;
        boolean built;
        try {
            // A build that throws is handled as one that returned false.
            built = TxnMessageBuilder.buildRequest();
        } catch (RuntimeException e) {
            Log.e(TAG, "build request failed", e);
            built = false;
        }
        if (!built) {
            // Nothing is sent and no reversal is written when the request cannot be built.
            EventReporter.sendMessage(701030);
            return;
        }
        // Written after a successful build and before sending, so a request that goes out always
        // has its reversal on file first. Reversal messages never get one of their own.
        if (!reversalFirst && !autoReversal && app.hasFlag(32)) {
            app.saveReversal(REVERSAL_NO_ANSWER);
            reversalWritten = true;
        }
        // Cleared so the code read after the answer is this answer's, not one left from an earlier
        // message, which would reach tag 8A below.
        app.currentTrans.responseCode = null;
        DcService.send(TxnMessageBuilder.outBuffer, TxnMessageBuilder.outLength);
    }

    @Override
    public final void onHostConnecting() {
        CupApi.getInstance().progressAction(14, "Connecting..");
    }

    @Override
    public final void onConnectHostSuccess() {
        Log.d(TAG, "connected");
    }

    @Override
    public final void onHostReading() {
        CupApi.getInstance().progressAction(14, "Receiving..");
    }

    /**
     * The Tokmob command a Tokmob business sends in its online step (device.RequestDispatcher,
     * Tokmob server): the business's own code (33 earn, 35 redeem, 37 coupon redeem, 38 merchant QR,
     * 44 QR refund), and MerchantQrCancel for business 42 (the automatic cancel of an unfinished QR
     * that FlowController.getNextBusinessId queues); -1 for the acquirer host's businesses.
     */
    public static int tokmobCommand(int transCode) {
        if (transCode == 42) {
            return EnumCommand.TokmobQrCancel.getCmdCode();
        }
        return RequestDispatcher.isTokmobCommand(transCode) ? transCode : -1;
    }

    private void sendTokmob(int command) {
        TerminalApp app = state;
        tokmobSent = true;
        CupApi.getInstance().progressAction(14, "Connecting..");
        // Runs on the async task; the result is kept in a volatile field and handed back through
        // the 701020 event.
        RequestDispatcher.ResultCallback callback = (errorCode, errMessage, trans) -> {
            tokmobResult = errorCode;
            EventReporter.sendMessage(701020);
        };
        // no table named: TokmobClient reads TerminalApp's sale, coupon or QR record for the command
        EventReporter.executeAsync(RequestDispatcher.getInstance().new RequestTask(command, false, app.currentTrans, callback));
    }

    /**
     * The Tokmob answer: a refusal ends the business with its code (the server's message is in
     * currentTrans.message). The merchant QR (38) goes on to ShowQrFragment, whose action 45 saves
     * the QR record with its last status; an upload (33, 35) or a cancel (42) updates the record
     * it was read from; a coupon redeem or a refund saves its Tokmob record.
     */
    private int tokmobDone() {
        TerminalApp app = state;
        tokmobSent = false;
        // Set before the check, so a refusal's 5 carries the server's code.
        app.setErrorCode2(tokmobResult);
        if (tokmobResult != 0) {
            return 5;
        }
        switch (app.transCode) {
            case 38:
                break;
            case 33:
            case 35:
                app.tokmobSaleDao.tokmobSaleTableDao.update(app.saleTrans);
                break;
            case 42:
                app.tokmobQrDao.tokmobQrTableDao.update(app.qrTrans);
                break;
            default:
                app.saveTokmobTrans();
                break;
        }
        return 3;
    }

    @Override
    public final int onReadHostDataCompleted() {
        TerminalApp app = state;
        if (tokmobSent) {
            return tokmobDone();
        }
        byte[] answer = DcService.getInstance().response;
        int result;
        try {
            result = TxnMessageBuilder.parseResponse(answer);
        } catch (RuntimeException e) {
            Log.e(TAG, "unpack failed", e);
            EventReporter.sendMessage(701040);
            // A failed unpack leaves the trace number and any reversal record untouched.
            return 4;
        }
        if (result != 0) {
            app.setErrorCode2(result);
            EventReporter.sendMessage(701070);
            return 4;
        }
        TransDetailInfo trans = app.currentTrans;
        boolean approved = TerminalApp.isHostApproved(trans);
        Log.i(TAG, "host answer " + (trans.rawData == null ? null : new String(trans.rawData)) + ", approved " + approved);
        if (approved) {
            // Advanced on any approval, an answered reversal's included.
            advanceTrace(trans);
        }
        // Any parsed answer to a reversal deletes it, approved or not.
        if (reversalFirst || autoReversal) {
            // The host has answered the reversal: it is done.
            app.deleteReversal();
            if (reversalFirst) {
                reversalFirst = false;
                // finishTransaction runs before sendCurrent, which builds from state.currentTrans.
                // The request's answer comes back here with reversalFirst cleared and takes the
                // normal path.
                app.finishTransaction();
                sendCurrent();
                return 4;
            }
            app.status = savedStatus;
            // The code is 0 even when the host declined the reversal; status goes back to its
            // value before business 104.
            app.setErrorCode2(0);
            return 3;
        }
        if (!approved && reversalWritten) {
            // A declined request needs no reversal.
            app.deleteReversal();
        }
        if (trans.keyType > 0) {
            // EMV kernel path: the kernel completes the card at action 2810.
            String code = !TextUtils.isEmpty(trans.responseCode) && trans.responseCode.length() == 2
                    ? trans.responseCode : approved ? "00" : "05";
            // The host's code is used when it has two characters, e.g. "51" stays "51" whatever
            // isHostApproved decided; otherwise "00" when approved, "05" when declined. Two ASCII
            // characters, matching the length 2.
            EMVKernelInterface.emv_set_tag_data(0x8A, code.getBytes(), 2);
            app.setErrorCode2(approved ? 0 : EnumTransErrCode.TransDeclined.getCode());
            return 3;
        }
        if (approved) {
            app.setErrorCode2(0);
            app.onOnlineSuccess();
            return 3;
        }
        app.setErrorCode2(EnumTransErrCode.TransDeclined.getCode());
        // Businesses with flag 2 keep no record of a decline.
        if (!app.hasFlag(2)) {
            app.saveFailedTrans();
        }
        return 5;
    }

    @Override
    public final int onPack8583Error() {
        return fail(EnumTransErrCode.Pack8583Error.getCode(), false);
    }

    @Override
    public final int onUnpack8583Error() {
        return fail(EnumTransErrCode.Unpack8583Error.getCode(), true);
    }

    @Override
    public final int onCheckMacError() {
        int code = state.errorCode;
        // A PIN pad error already set is kept instead of being reported as a MAC error.
        return fail(code == EnumTransErrCode.PinpadError.getCode() ? code : EnumTransErrCode.MacCheckError.getCode(), true);
    }

    @Override
    public final int onConnectHostError() {
        TerminalApp app = state;
        // Only a record this step wrote is dropped; a reversal sent first is handled in fail.
        if (reversalWritten) {
            // Nothing reached the host.
            app.deleteReversal();
            reversalWritten = false;
        }
        return fail(EnumTransErrCode.ConnectFailed.getCode(), false);
    }

    @Override
    public final int onReadHostDataError() {
        return fail(EnumTransErrCode.CommReadTimeout.getCode(), true);
    }

    /**
     * Ends the step after a failed exchange. reached: the request may have reached the host, so a
     * reversal written for it stays.
     */
    private int fail(int errorCode, boolean reached) {
        TerminalApp app = state;
        Log.e(TAG, "online failed: " + errorCode + (reversalFirst ? " (pending reversal)" : autoReversal ? " (auto reversal)" : ""));
        if (reversalFirst || autoReversal) {
            // The reversal stays on file for a later try, counted in reversalTimes; reversalSaved
            // is cleared so the flow does not start business 104 again at once.
            TransDetailInfo reversal = app.currentTrans;
            // signStatus holds reversalTimes and cvmResult holds reversalReason (see
            // loadReversal), so the record is saved back with the count raised and its reason
            // kept.
            reversal.signStatus++;
            app.saveReversal(reversal.cvmResult);
            app.reversalSaved = false;
            // With a parked transaction, finishTransaction runs and its request is never sent;
            // business 104 gets its status back.
            if (reversalFirst) {
                reversalFirst = false;
                app.finishTransaction();
            } else {
                app.status = savedStatus;
            }
            app.setErrorCode2(errorCode);
            return 5;
        }
        app.setErrorCode2(errorCode);
        // A pack error, with nothing sent, ends the business even on the kernel path.
        if (state.currentTrans.keyType > 0 && errorCode != EnumTransErrCode.Pack8583Error.getCode()) {
            // The kernel completes the card as unable to go online; ProcessEmvCard reads errorCode.
            return 3;
        }
        // Only a request that may have reached the host is kept as a failed record.
        if (reached && !app.hasFlag(2)) {
            app.saveFailedTrans();
        }
        return 5;
    }

    /** Moves the trace number on after an approval, unless the answer already did (field h). */
    public static void advanceTrace(TransDetailInfo trans) {
        if (emvState.intValues[22] == trans.slotIndex) {
            emvState.incrementTraceNo();
        }
    }

    public static File reversalFile() {
        // Kept under state.filesDirPath; in onPinCheck the file's existence alone marks a pending
        // reversal.
        return new File(state.filesDirPath, "reversal.txt");
    }

    /**
     * Reads reversal.txt into trans, the reverse of TerminalApp.saveReversal (same keys, same
     * fields). Returns false when there is no readable reversal.
     */
    public static boolean loadReversal(TransDetailInfo trans) {
        File file = reversalFile();
        if (!file.exists()) {
            return false;
        }
        try (FileInputStream input = new FileInputStream(file)) {
            // An empty file reads -1, which Math.max turns into an empty string. JSONObject
            // rejects that, so false is returned.
            byte[] bytes = new byte[(int) file.length()];
            int read = input.read(bytes);
            JSONObject json = new JSONObject(new String(bytes, 0, Math.max(read, 0)));
            // Keys and fields pair as saveReversal writes them, not by name. An absent key gives
            // null, 0 or false rather than an error, so a renamed key loses its value without
            // notice.
            trans.systemTrace = json.optString("authCode", null);
            trans.status = (byte) json.optInt("entryMode");
            trans.printInfo = json.optString("expiry", null);
            trans.pinTryCount = json.optInt("oldTrace");
            trans.maxPinTries = json.optInt("oldBatch");
            trans.remainingTries = json.optInt("oldShift");
            trans.authCode = json.optString("oldTransDate", null);
            trans.respMsg = json.optString("oldRrn", null);
            trans.hostMsg = json.optString("oldAuthCode", null);
            trans.operatorNo = json.optString("pan", null);
            trans.padChar = (byte) json.optInt("pinMode");
            trans.signStatus = (byte) json.optInt("reversalTimes");
            trans.cvmResult = (byte) json.optInt("reversalReason");
            trans.merchantId = json.optString("rrn", null);
            trans.tipAmount = json.optInt("tipAmount");
            trans.slotIndex = json.optInt("trace");
            trans.amount = json.optLong("transAmount");
            trans.monthDay = json.optString("transDate", null);
            trans.timeHms = json.optString("transTime", null);
            trans.transType = json.optInt("transType");
            trans.year = json.optString("transYear", null);
            trans.tipFlag = (byte) json.optInt("voidFlag");
            trans.cvmType = (byte) json.optInt("csn");
            trans.settled = json.optBoolean("emvCardError");
            trans.issuerName = json.optString("mid", null);
            trans.issuerId = json.optString("tid", null);
            trans.merchantName = json.optString("currencyCode", null);
            trans.pinKsn = json.optString("track1", null);
            trans.kekId = json.optString("track2", null);
            trans.keyLabel = json.optString("track3", null);
            trans.token = json.optString("invoiceNum", null);
            trans.batchNo = json.optInt("batchNum");
            trans.shiftNo = json.optInt("shiftNum");
            // An absent or empty iccRevData leaves iccData null.
            String icc = json.optString("iccRevData", "");
            trans.iccData = TextUtils.isEmpty(icc) ? null : HexCodec.hexToBytes(icc);
            trans.subType = (byte) json.optInt("requestService");
            // Any parsable JSON object counts, even "{}", which loads every field at its default.
            return true;
        } catch (IOException | org.json.JSONException e) {
            Log.e(TAG, "read reversal failed", e);
            return false;
        }
    }
}
