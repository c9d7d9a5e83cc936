/*
 * Runs a transaction as a sequence of numeric action ids. process loads the sequence for
 * initialState from TransFieldRules, and doAction runs one entry: it reports progress, skips the
 * entry, or passes it to performAction. performAction takes the handler registered for the code in
 * HandlerTable, binds it to this controller and starts it through onPinCheck. Device, card, host
 * and timer events reach onMessageResult, which calls the current handler and passes its int
 * result to dispatchResult to step forward, step back, jump or end. finishBusiness clears all step
 * state, resets the readers, and either starts the next business chosen by getNextBusinessId or
 * signals completion.
 */
package app.business;

import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.brarovik.cup_lib.api.CupApi;
import com.brarovik.cup_lib.api.EnumTransErrCode;
import com.brarovik.cup_lib.db.TokmobQrTableDao;
import com.brarovik.cup_lib.db.TokmobSaleTableDao;
import com.brarovik.cup_lib.model.Constant;

import java.util.ArrayList;
import java.util.Locale;

import app.card.CupTransCallbacks;
import app.card.HandlerTable;
import app.batch.TerminalConfig;
import app.transaction.api.CardReaderManager;
import app.db.TokmobQrTable;
import app.db.TokmobSaleTable;
import app.db.TransRecord;
import app.device.EmvFunction;
import app.device.LedController;
import app.device.MsrService;
import app.nfc.TerminalApp;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import pay.controller.EventReporter;
import util.HexCodec;

public final class FlowController implements Constant {

    /**
     * Both fields are taken from the TerminalApp singleton when the class loads, so every
     * FlowController shares the same terminal state and configuration.
     */
    public static final TerminalApp terminal = TerminalApp.instance;
    public static final TerminalConfig terminalConfig = FlowController.terminal.terminalConfig;
    private static final String TAG = "Business";
    /**
     * advanceAction branches on this value. 0 steps through actionIds and may jump to action 2810
     * after action 13. Values 1 to 3 run action 2810 directly. Any other value steps on while the
     * index is not negative.
     */
    public int runMode;
    /**
     * A negative value makes process do nothing. finishBusiness sets it to -1, so a new state must
     * be assigned before process can start another sequence.
     */
    public int initialState;
    /**
     * Stays null until process loads it; finishBusiness sets it back to null. While it is set, a
     * second call to process reuses the existing sequence instead of reloading it.
     */
    public int[] actionIds;
    public int actionIndex;
    /**
     * Receives every event forwarded by onMessageResult. While it is null, onMessageResult ignores
     * all messages.
     */
    public CupTransCallbacks currentAction;
    /**
     * Only transitionTo reads this flag, through stop flag 4. finishBusiness clears it.
     */
    public boolean finished;
    public int[] savedActions;
    public int pendingValue;
    public int savedFlags;

    /**
     * Both the index and the sequence must be usable before any action runs. An existing sequence
     * is kept, a null rule lookup leaves nothing to run, and a loaded sequence is assumed to hold
     * at least one entry, because index 0 is read directly.
     */
    public final void process() {
        Log.d(TAG, "process");
        if (initialState < 0) {
            return;
        }
        if (actionIds == null) {
            int[] initialRules = TransFieldRules.findFieldRules(initialState);
            actionIds = initialRules;
        }
        if (actionIds != null) {
            doAction(0);
        }
    }

    /**
     * Ids 3850 and 3820 are not executed: control moves straight on through advanceAction. Ids
     * below 100 are only reported through CupApi.progress and do not advance, so the flow waits
     * for a later event or call to move on. Every other id goes to performAction.
     */
    public final void doAction(int index) {
        Log.d(TAG, "doAction: " + actionIds[index]);
        actionIndex = index;
        int actionId = actionIds[index];
        if (actionId != 3850 && actionId != 3820) {
            if (actionId < 100) {
                CupApi.getInstance().progress(actionId);
            } else {
                performAction(actionId, false);
            }
            return;
        } else {
            advanceAction();
            return;
        }
    }

    /**
     * Moves the flow after the current action completes. The way it does this depends on runMode.
     */
    public final void advanceAction() {
        Log.d(TAG, "nextAction, runMode:" + runMode);
        int currentRunMode = runMode;
        if (currentRunMode == 0) {
            // After action 13, a transaction status of 5, -104 or 7 sends the flow to the first
            // 2810 action found by findActionIndex. A result of 0 or less is not used here, and
            // the flow steps on normally.
            if (actionIds[actionIndex] == 13) {
                byte errorCode2 = terminal.currentTrans.status;
                if (errorCode2 == 5 || errorCode2 == -104 || errorCode2 == 7) {
                    int triggerActionIndex = findActionIndex(2810, false);
                    if  (triggerActionIndex > 0) {
                        actionIndex = triggerActionIndex;
                        doAction(triggerActionIndex);
                        return;
                    }
                }
            }
            int nextActionIndex = actionIndex + 1;
            actionIndex = nextActionIndex;
            // Flag 2 with stop action 0x8000 ends the business once the index runs past the end.
            // For example, with 4 action ids and index 3, the new index 4 is not below 4, so
            // finishBusiness runs instead of doAction.
            transitionTo(nextActionIndex, 2, 32768);
            return;
        } else if (currentRunMode == 1 || currentRunMode == 2 || currentRunMode == 3) {
            // Here the index is left unchanged and action 2810 runs directly, whatever the
            // sequence holds.
            performAction(2810, false);
            return;
        } else {
            // A negative index ends the business at once. Otherwise the flow steps forward and
            // finishes past the end, as in mode 0.
            int currentActionIndex = actionIndex;
            if (currentActionIndex >= 0) {
                ++actionIndex;
                transitionTo(actionIndex, 2, 32768);
                return;
            } else {
                finishBusiness();
                return;
            }
        }
    }

    /**
     * Feeds code 109510 with no Message into onMessageResult. That calls the current handler's
     * onCancel and then dispatchResult(1), which is the cancel path. Nothing happens when no
     * handler is current.
     */
    public final void dispatchInternalEvent() {
        onMessageResult(null, 109510);
    }

    // stopFlags: 1 stops on a negative index, 2 stops past the end, 4 stops while not finished;
    // stopActions: 0x1000 next action, 0x100 internal event, 0x8000 finish
    public final void transitionTo(int index, int stopFlags, int stopActions) {
        // Runs the stop actions when any requested stop condition holds; otherwise the
        // action at index runs. With flags 3, an index of -1 stops, since it is negative.
        if (((stopFlags & 1) != 0 && index < 0)
                || ((stopFlags & 2) != 0 && actionIds.length <= index)
                || ((stopFlags & 4) != 0 && !finished)) {
            // Several stop bits can be combined. They run in this order: advance, then internal
            // cancel event, then finish.
            if ((stopActions & 0x1000) != 0) {
                advanceAction();
            }
            if ((stopActions & 0x100) != 0) {
                dispatchInternalEvent();
            }
            if ((stopActions & 0x8000) != 0) {
                finishBusiness();
            }
        } else {
            doAction(index);
        }
    }

    /**
     * Returns the controller to its idle values. Because initialState becomes -1, process stays a
     * no-op until a new state is set.
     */
    public final void finishBusiness() {
        Log.d(TAG, "Business.finish");
        runMode = 0;
        initialState = -1;
        actionIds = null;
        actionIndex = 0;
        currentAction = null;
        finished = false;
        savedActions = null;
        pendingValue = 0;
        savedFlags = 0;
        TerminalApp terminalAppInstance = EventReporter.initialState;
        Log.d("a", "Controller.reset, errorCode = " + terminalAppInstance.errorCode);
        CupTransCallbacks.stopAllReaders();
        CardReaderManager.instance.getDevice().reset();
        // The false call only checks whether work is queued and leaves the terminal flags in
        // place. The later true call clears the flag it chose and returns the id passed to
        // startBusiness.
        if (getNextBusinessId(false) != -1) {
            terminalAppInstance.setApiTransInfo();
            terminalAppInstance.resetState();
            int nextBusinessId = getNextBusinessId(true);
            EventReporter.startBusiness(nextBusinessId);
        } else {
            // No business is queued. The readers are stopped again, events 103020 and 107020 are
            // sent, and CupApi is told the transaction has finished.
            CupTransCallbacks.stopAllReaders();
            EventReporter.sendMessage(103020);
            EventReporter.sendMessage(107020);
            CupApi.getInstance().preTransFinish();
            // The reprint flag is cleared before the terminal parameters are reapplied, so this
            // branch runs once for each time the flag is set.
            if (terminalAppInstance.needsReprint) {
                terminalAppInstance.needsReprint = false;
                CardReaderManager.instance.getDevice().isEnabled();
                EmvFunction.setTerminalParams();
            }
        }
        LedController ledController = terminal.appSettings;
        // The updates run while holding the LED controller's monitor, and notifyAll at the end
        // wakes any thread waiting on it.
        synchronized (ledController) {
            boolean shouldActivate = false;
            // The timers are kept only while some expiry time is still in the future. For example,
            // with expireTimes {0, now + 500}, the second entry is later than now, so only
            // pendingReset is set and nothing is cleared.
            if (ledController.active || ledController.ledState == 1) {
                long currentTime = SystemClock.elapsedRealtime();
                long[] expireTimes = ledController.expireTimes;
                int length = expireTimes.length;
                int index = 0;
                while (index < length) {
                    if (expireTimes[index] > currentTime) {
                        shouldActivate = true;
                        break;
                    }
                    ++index;
                }
            }
            if (shouldActivate) {
                ledController.pendingReset = true;
            } else {
                ledController.pendingReset = false;
                // Clears the timers in slots 0 to 4, resets the controller, marks it dirty and
                // inactive.
                for (int i2 = 0; i2 < 5; i2++) {
                    ledController.clearTimes(i2);
                }
                ledController.resetAll();
                ledController.dirty = true;
                ledController.active = false;
            }
            ledController.notifyAll();
        }
    }

    /**
     * A true argument passes direction -1 and false passes 1, always starting from the current
     * actionIndex. Callers treat a negative result as not found.
     */
    public final int findActionIndex(int targetAction, boolean forward) {
        int direction = forward ? -1 : 1;
        return HexCodec.indexOf(targetAction, direction, actionIndex, actionIds);
    }

    /**
     * Starts the handler for an action code. A code below 100 with isSuccess false only records
     * the code on the current handler, creating a bare CupTransCallbacks if there is none, and
     * reports progress.
     */
    public final void performAction(int actionCode, boolean isSuccess) {
        Log.d(TAG, "directAction " + actionCode);

        CupApi.getInstance().onBusinessActionChanged(actionCode);

        if (actionCode < 100 && !isSuccess) {
            if (currentAction == null) {
                currentAction = new CupTransCallbacks();
            }
            currentAction.pendingEventCode = actionCode;
            CupApi.getInstance().progress(actionCode);
            return;
        }

        HandlerTable.HandlerEntry[] handlers = HandlerTable.handlers;
        CupTransCallbacks foundAction = null;
        int currentIndex = 0;
        // Only the first six HandlerTable entries are searched, and the first entry whose code
        // list contains actionCode wins. Its handler is created once and cached in the entry, so
        // later codes mapped to the same entry reuse that instance and whatever state it holds.
        while (currentIndex < 6) {
            HandlerTable.HandlerEntry entry = handlers[currentIndex];
            int[] codes = entry.codes;
            Class<? extends CupTransCallbacks> handlerClass = entry.handlerClass;
            int i = 0;
            int length = codes.length;
            boolean codeMatched = false;
            while (i < length) {
                if (codes[i] == actionCode) {
                    codeMatched = true;
                    break;
                }
                i++;
            }
            if (codeMatched) {
                if (entry.handler == null) {
                    try {
                        entry.handler = handlerClass.newInstance();
                    } catch (Exception e) {
                        // When instantiation throws, the entry's handler stays null. currentAction
                        // then becomes null, the failure is logged below, and no handler runs.
                        Log.e("d", "Failed to create Action: " + handlerClass.getName());
                        e.printStackTrace();
                    }
                }
                foundAction = entry.handler;
                if (foundAction != null) {
                    foundAction.pendingEventCode = actionCode;
                }
                break;
            }
            currentIndex++;
        }

        currentAction = foundAction;

        if (foundAction == null) {
            Log.e(TAG, "Failed to getAction: " + actionCode);
            return;
        }

        foundAction.pendingEventCode = actionCode;
        Log.i(foundAction.getClass().getSimpleName(), "onCreate()");
        // Binding the controller lets the handler reach back into the flow, for example through
        // dispatchResult or advanceAction.
        foundAction.handler = FlowController.this;
        // The value -1 lets the code tell afterwards whether onPinCheck requested a host. A
        // positive id sends 106010 with that id, 0 sends 106020, and a negative value sends
        // nothing.
        foundAction.pendingHostCode = -1;
        foundAction.onPinCheck();

        int hostId = foundAction.pendingHostCode;
        if (hostId > 0) {
            EventReporter.sendMessageWithArg(106010, hostId);
        } else if (hostId == 0) {
            EventReporter.sendMessage(106020);
        }
    }

    /**
     * Turns a handler's result into a flow move. Results 4, 7, 8 and any unlisted value do
     * nothing, which leaves the current action waiting for its next event.
     */
    public final void dispatchResult(int resultCode) {
        switch (resultCode) {
            case 1:
                terminal.setErrorCode2(EnumTransErrCode.UserCancelled.getCode());
                handleError();
                return;
            case 2:
                // Steps back one action. With flag 1, an index below 0 stops the step and sends
                // the internal cancel event instead. For example, at actionIndex 0 the index
                // becomes -1, then onCancel runs and result 1 finishes the business with
                // UserCancelled.
                int index4 = actionIndex - 1;
                transitionTo(index4, 1, 256);
                return;
            case 3:
                advanceAction();
                return;
            case 5:
                handleError();
                return;
            case 6:
                // Starts business 1 when config value 3 equals 1, and business 2 otherwise.
                EventReporter.startBusiness(terminalConfig.intValues[3] != 1 ? 2 : 1);
                return;
            case 9:
                terminal.currentTrans.rawData = null;
                int targetActionCode = 7;
                int index = findActionIndex(targetActionCode, true);
                // With flags 3, a target action that is not found (a negative index) or lies past
                // the end falls back to advanceAction instead of a jump. Results 16 and 17 do the
                // same for actions 13 and 11, but they keep the raw data.
                transitionTo(index, 3, 4096);
                return;
            case 16:
                int targetActionCode2 = 13;
                int targetIndex = -1;
                for (int i = 0; i < 1; i++) {
                    targetIndex = findActionIndex(targetActionCode2, true);
                    // 查找成功就退出循环
                    if (targetIndex >= 0) break;
                }
                int index2 = targetIndex;
                transitionTo(index2, 3, 4096);
                return;
            case 17:
                int targetActionCode3 = 11;
                int index3 = findActionIndex(targetActionCode3, true);
                transitionTo(index3, 3, 4096);
                return;
            default:
                return;
        }
    }

    public final void handleError() {
        Log.d(TAG, "Business.error");
        finishBusiness();
    }

    /**
     * A Message is routed by its what field, and eventCode is ignored. With no Message, code
     * 109510 cancels and the other codes are card events. Callbacks that return an int pass it to
     * dispatchResult; void callbacks are followed by result 4, which leaves the flow unchanged.
     */
    public final void onMessageResult(Message message, int eventCode) {
        if (currentAction != null) {
            TerminalApp state = CupTransCallbacks.state;
            if (message != null) {
                // obj is used only by case 1001003 and is expected to be a Bundle or null.
                Bundle bundle = (Bundle) message.obj;
                int arg1 = message.arg1;
                int arg2 = message.arg2;
                int what = message.what;
                switch (what) {
                    case 301010:
                        this.dispatchResult(currentAction.onOpenPinpadCompleted());
                        break;
                    case 301020:
                        this.currentAction.onClosePinpadCompleted();
                        this.dispatchResult(4);
                        break;
                    case 301030:
                        this.dispatchResult(currentAction.onInputPinCompleted(arg1));
                        break;
                    case 301040:
                        this.currentAction.onCalculateMacCompleted();
                        this.dispatchResult(4);
                        break;
                    case 301050:
                        Log.d("c", "encryptDataCompleted");
                        this.dispatchResult(4);
                        break;
                    case 301060:
                        this.dispatchResult(currentAction.onUpdateMasterKeyCompleted(arg1));
                        break;
                    case 301070:
                        this.dispatchResult(currentAction.onUpdateWorkingKeyCompleted(arg1));
                        break;
                    case 401010:
                        // A read with arg1 0 copies the magnetic-stripe fields into the current
                        // transaction and marks its status -112, unless an entry mode is already
                        // recorded. In that case result 4 is sent and onMsrReadCompleted is not
                        // called.
                        if (arg1 == 0) {
                            Log.i("c", "setMSRTransInfo");
                            TransRecord currentTrans = state.currentTrans;
                            if (currentTrans.status != 0) {
                                Log.e("setMSRTransInfo", "entryMode:" + ((int) state.currentTrans.status));
                                this.dispatchResult(4);
                                break;
                            }
                            currentTrans.status = -112;
                            currentTrans.operatorNo = MsrService.getInstance().pan;
                            state.currentTrans.printInfo = MsrService.getInstance().expiryDate;
                            state.currentTrans.serviceCode = MsrService.getInstance().serviceCode;
                            state.currentTrans.kekId = MsrService.getInstance().track1Data;
                            // The two later track fields are copied only when present, so an
                            // earlier value is kept when they are null.
                            if (MsrService.getInstance().track2Data != null) {
                                state.currentTrans.keyLabel = MsrService.getInstance().track2Data;
                            }

                            if (MsrService.getInstance().track0Data != null) {
                                state.currentTrans.pinKsn = MsrService.getInstance().track0Data;
                            }
                        }
                        this.dispatchResult(currentAction.onMsrReadCompleted(arg1));
                        break;
                    case 501010:
                        this.dispatchResult(currentAction.onEmvProcess((byte) arg1, (byte) arg2));
                        break;
                    case 501030:
                        Log.d("c", "readUPCardCompleted");
                        this.dispatchResult(4);
                        break;
                    case 501040:
                        Log.d("c", "closeContactlessCardCompleted");
                        this.dispatchResult(4);
                        break;
                    case 501050:
                        Log.d("c", "readKeyCardCompleted");
                        this.dispatchResult(4);
                        break;
                    case 601010:
                        // Unlike the other void callbacks, a timer event is followed by result 1,
                        // which cancels the transaction.
                        this.currentAction.onTimerOccurred();
                        this.dispatchResult(1);
                        break;
                    case 701010:
                        this.currentAction.onConnectHostSuccess();
                        this.dispatchResult(4);
                        break;
                    case 701020:
                        this.dispatchResult(currentAction.onReadHostDataCompleted());
                        break;
                    case 701030:
                        this.dispatchResult(currentAction.onPack8583Error());
                        break;
                    case 701040:
                        this.dispatchResult(currentAction.onUnpack8583Error());
                        break;
                    case 701050:
                        this.dispatchResult(currentAction.onConnectHostError());
                        break;
                    case 701060:
                        this.dispatchResult(currentAction.onReadHostDataError());
                        break;
                    case 701070:
                        this.dispatchResult(currentAction.onCheckMacError());
                        break;
                    case 701080:
                        this.currentAction.onHostConnecting();
                        this.dispatchResult(4);
                        break;
                    case 701090:
                        this.currentAction.onHostReading();
                        this.dispatchResult(4);
                        break;
                    case 801010:
                        this.currentAction.onIdle();
                        this.dispatchResult(4);
                        break;
                    case 901010:
                        Log.i("c", "printCompleted: " + arg1);
                        this.dispatchResult(4);
                        break;
                    case 1001001:
                        this.currentAction.onCardManualInputed();
                        this.dispatchResult(4);
                        break;
                    case 1001002:
                        this.dispatchResult(currentAction.onCardManualInputting());
                        break;
                    case 1001003:
                        int isMifare = 0;
                        // The tag type is read from "sTag". A MifareClassic tag goes to
                        // onMifareCardTaped and any other tag to onCardTaped.
                        if (bundle != null && "android.nfc.tech.MifareClassic".equals(bundle.getString("sTag"))) {
                            isMifare = 1;
                        }
                        if (isMifare != 0) {
                            String sValue = bundle.getString("sValue");
                            boolean isCome = false;
                            if (CupApi.getInstance().getTransInfo() != null && CupApi.getInstance().getTransInfo().isComeFromAidl()) {
                                isCome = true;
                            }
                            // The "sValue" string is stored, with status -103, only for
                            // transactions started over AIDL and only when the string is not
                            // empty.
                            if (isCome && !TextUtils.isEmpty(sValue)) {
                                TransRecord twt = state.currentTrans;
                                twt.operatorNo = sValue;
                                twt.status = -103;
                            }
                            this.dispatchResult(currentAction.onMifareCardTaped());
                        } else {
                            this.dispatchResult(currentAction.onCardTaped());
                        }
                        break;
                    default:
                        this.dispatchResult(4);
                        break;
                }
            } else if (eventCode == 109510) {
                this.currentAction.onCancel();
                this.dispatchResult(1);
            } else {
                int result = 4;
                switch (eventCode) {
                    case 109520:
                        // Inserted or tapped cards reach the handler only while no entry mode is
                        // recorded (status 0). Otherwise result 4 leaves the flow unchanged.
                        if (state.currentTrans.status == 0) {
                            result = currentAction.onCardInserted();
                        }
                        this.dispatchResult(result);
                        break;
                    case 109521:
                        if (state.currentTrans.status == 0) {
                            result = currentAction.onCardTaped();
                        }
                        this.dispatchResult(result);
                        break;
                    case 109522:
                        this.dispatchResult(currentAction.onCardPowerOnError());
                        break;
                    case 109523:
                        this.dispatchResult(currentAction.onCardRemoved());
                        break;
                    case 109524:
                        this.currentAction.onMoreCardsTaped();
                        this.dispatchResult(4);
                        break;
                    case 109525:
                        this.currentAction.onContactlessAntishake();
                        this.dispatchResult(4);
                        break;
                    case 109526:
                        this.dispatchResult(currentAction.onMifareCardTaped());
                        break;
                    default:
                        this.dispatchResult(4);
                        break;
                }
            }
        }
    }

    /**
     * Picks the next business id from the terminal flags in fixed priority: settling 22, online
     * 23, saved reversal 104, locked 69, busy 61, then pending Tokmob sales (35 redeem, 33 earn),
     * then Tokmob QR records 42. Returns -1 when none applies, while the terminal is running, or
     * after a user cancel. With commit false it only checks; with commit true it consumes what it
     * picked.
     */
    public static int getNextBusinessId(boolean commit) {
        int nextId = -1;
        if (!terminal.isRunning && terminal.errorCode != EnumTransErrCode.UserCancelled.getCode()) {
            // config flag 69 forces both the lock and the busy step once
            int ieDfltAppnamePresFlag = terminalConfig.intValues[69];
            // This config flag is consumed even when commit is false. It is saved back as 0, and
            // both terminal flags are set, so the following calls return 69 and then 61.
            if (ieDfltAppnamePresFlag == 1) {
                terminal.isLocked = true;
                terminal.isBusy = true;
                terminalConfig.saveInt(69, 0);
            }

            if (terminal.isSettling) {
                nextId = 22;
                if (commit) {
                    terminal.isSettling = false;
                }
            }
            else if (terminal.isOnline) {
                nextId = 23;
                if (commit) {
                    terminal.isOnline = false;
                }
            }
            else if (terminal.reversalSaved) {
                nextId = 104;
                if (commit) {
                    terminal.reversalSaved = false;
                }
            }
            else if (terminal.isLocked) {
                nextId = 69;
                if (commit) {
                    terminal.isLocked = false;
                }
            }
            else if (terminal.isBusy) {
                nextId = 61;
                if (commit) {
                    terminal.isBusy = false;
                }
            }

            // check if tokmob transaction need upload: redeem or earn
            else {
                Byte one = (byte) 1;
                // read uncompleted tokmob sale transaction
                if (terminal.pendingList == null) {
                    TokmobSaleTableDao saleDao = terminal.tokmobSaleDao.tokmobSaleTableDao;
                    QueryBuilder<TokmobSaleTable> query = saleDao.queryBuilder();
                    WhereCondition condition = query.or(TokmobSaleTableDao.Properties.RedeemFlag.eq(one),
                            TokmobSaleTableDao.Properties.EarnFlag.eq(one));
                    query.where(condition);
                    // Sorting by invoice number in descending order makes entry 0 the highest
                    // invoice, and that entry is handled first.
                    query.orderDesc(TokmobSaleTableDao.Properties.InvoiceNum);
                    terminal.pendingList = (ArrayList) query.list();
                }
                Log.i("MainApp", "uncompleted tokmob sale count:" + terminal.pendingList.size());

                // read uncompleted tokmob qr transaction
                if (terminal.retryList == null) {
                    TokmobQrTableDao qrDao = terminal.tokmobQrDao.tokmobQrTableDao;
                    QueryBuilder<TokmobQrTable> query = qrDao.queryBuilder();
                    Property property = TokmobQrTableDao.Properties.TransStatus;
                    WhereCondition condition = query.or(property.eq("Waiting"), property.eq("Verified"), property.eq("AutoReversal"));
                    query.where(condition);
                    terminal.retryList = (ArrayList) query.list();
                }
                Log.i("MainApp", "uncompleted tokmob qr count:" + terminal.retryList.size());
                if (terminal.pendingList != null && terminal.pendingList.size() > 0) {
                    TokmobSaleTable transData = (TokmobSaleTable) terminal.pendingList.get(0);
                    Log.i("MainApp", String.format("invoice:%s, redeem:%d, earn:%d", transData.invoiceNum,
                        transData.redeemFlag, transData.earnFlag));
                    // redeem
                    if (transData.redeemFlag == 1) {
                        Log.i("MainApp", "tokmob need redeem");
                        nextId = 35;
                        if (commit) {
                            transData.redeemFlag = 2;
                        }
                    }
                    // earn
                    else if (transData.earnFlag == 1) {
                        Log.i("MainApp", "tokmob need earn");
                        nextId = 33;
                        if (commit) {
                            transData.earnFlag = 2;
                        }
                    }

                    // On commit the record becomes the terminal's current sale and leaves the
                    // pending list, so the next call looks at the following invoice.
                    if (commit) {
                        terminal.saleTrans = transData;
                        terminal.pendingList.remove(0);
                    }
                } else if (terminal.retryList != null && terminal.retryList.size() > 0) {
                    // The QR record is set as the current QR transaction even when only checking.
                    // Only commit removes it from the retry list.
                    TokmobQrTable tokmobQr = (TokmobQrTable) terminal.retryList.get(0);
                    terminal.qrTrans = tokmobQr;
                    Log.i("MainApp", String.format(Locale.ENGLISH, "cancel tokmob qr, invoice:%s, status:%s",
                        tokmobQr.invoiceNum, tokmobQr.qrContent));
                    if (commit) {
                        terminal.retryList.remove(0);
                    }
                    nextId = 42;
                }

                // nothing left to do: drop the cached lists
                if (nextId == -1) {
                    terminal.pendingList = null;
                    terminal.retryList = null;
                }
            }

            Log.i(TAG, "*********getNextBusinessID->theNext::" + nextId);

            // The transaction state is toggled only when a business is actually committed.
            if (nextId != -1 && commit) {
                CupApi.getInstance().tryToggleTransState(null, 4, null, null);
            }
        } else {
            Log.e(TAG, "skip next business");
        }
        return nextId;
    }
}
