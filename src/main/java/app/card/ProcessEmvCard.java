package app.card;

import android.text.TextUtils;
import android.util.Log;

import com.brarovik.cup_lib.api.CupApi;
import com.brarovik.cup_lib.api.EnumTransErrCode;
import com.brarovik.cup_lib.preference.TptpBatchInfo;
import com.brarovik.jni.EMVKernelInterface;
import com.brarovik.paywizard.demo.R;

import java.util.Arrays;

import app.batch.TerminalConfig;
import app.db.TransDetailInfo;
import app.db.TransRecord;
import app.device.EmvFunction;
import app.device.LedController;
import pay.controller.EventReporter;
import app.business.FlowController;
import app.business.SecondaryFieldRules;
import app.nfc.TerminalApp;
import app.flags.AmountFormatter;
import app.payment.codes.DeclineCodes;
import app.transaction.api.CardReaderManager;
import tlv.TlvData;
import util.HexCodec;

public final class ProcessEmvCard extends CupTransCallbacks {

    public boolean pinpadClosed;   // 标记密码键盘是否已关闭
    public boolean cardReadPrompted;    // 标记是否已提示读卡成功，防重复播放提示音
    public boolean reTapPending = false;

    /**
     * 处理PIN密码检查回调
     */
    @Override
    public final void onPinCheck() {
        int index = 0;
        this.pinpadClosed = false;
        cardReadPrompted = false;
        TerminalApp app = state;
        if (app.currentTrans.matchesMarker(false)) {
            finishTrans();
            return;
        }
        CardReaderManager.instance.getDevice().isEnabled();
        Log.i("ProcessEMVCard", "getRunMode:" + this.handler.runMode);
        CupApi.getInstance().promptToast("PROCESSING..");
        FlowController flow = this.handler;
        int runMode = flow.runMode;
        // runMode 2 means a flag step group is active. runMode 3 means processTransaction has to
        // be re-entered. Any other mode resumes the kernel.
        if (runMode == 2) {
            int[] flagSteps = flow.savedActions;
            // When this is the last step of the group, a tapped card with a balance or credit
            // limit either restarts contact processing (status 5) or has the card presented again
            // (status 7), jumping to step 13.
            if ((flagSteps == null || flow.pendingValue + 1 >= flagSteps.length ? 0 : 1) == 0) {
                TransDetailInfo trans = app.currentTrans;
                if (trans.balance > 0L || trans.creditLimit > 0L) {
                    byte status = trans.status;
                    if (status == 5) {
                        CupApi.getInstance().progressAction(2810, TerminalApp.getStringRes(R.string.trans_processing));
                        EmvFunction.initEmvKernel();
                        EmvFunction.setTerminalParams();
                        app.needsReprint = true;
                        this.handler.runMode = 1;
                        EMVKernelInterface.emv_process_next();
                    } else if (status == 7) {
                        CupApi.getInstance().tryToggleTransState(null, 0, null, null);
                        stopAllReaders();
                        TransDetailInfo record = app.currentTrans;
                        record.status = 0;
                        int found = -1;
                        record.keyType = -1;
                        record.keyIndex = -1;
                        record.reversed = false;
                        EmvFunction.setTerminalParams();
                        app.needsReprint = true;
                        CupApi.getInstance().getTransInfo().setRePresentCard(true);
                        FlowController current = this.handler;
                        current.runMode = 0;
                        Log.i("Business", "jumpToAction:13");
                        if (current.actionIds != null) {
                            while (true) {
                                int[] steps = current.actionIds;
                                if (index >= steps.length) {
                                    break;
                                }
                                if (steps[index] == 13) {
                                    found = index;
                                    break;
                                }
                                index++;
                            }
                        }
                        if (found >= 0) {
                            current.doAction(found);
                        }
                    }
                    return;
                }
            }
            int next = flow.pendingValue + 1;
            flow.pendingValue = next;
            int hasNext;
            // Moves to the next step in the group. Once the group is finished, control returns to
            // the kernel through processKernelStep.
            if (next < flagSteps.length) {
                hasNext = 1;
            } else {
                hasNext = 0;
            }
            if (hasNext != 0) {
                flow.performAction(flagSteps[next], false);
            }
            if (hasNext == 0) {
                this.handler.runMode = 1;
                processKernelStep();
            }
        } else if (runMode == 3) {
            flow.runMode = 1;
            flow.dispatchResult(processTransaction());
        } else {
            flow.runMode = 1;
            if (!app.currentTrans.reversed) {
                EmvFunction.initEmvKernel();
            }
            CupApi.getInstance().progressAction(2810, TerminalApp.getStringRes(R.string.trans_processing));
            EMVKernelInterface.emv_process_next();
        }
    }

    /**
     * 密码键盘打开完成，开始处理交易
     */
    @Override
    public final int onOpenPinpadCompleted() {
        Log.d("ProcessEMVCard", "openPinpadCompleted");
        pinpadClosed = false;
        if (state.currentTrans.keyType == 1) {
            return processTransaction();
        }
        // Only keyType 1 continues at once. Otherwise 4 is returned and processing waits for the
        // next callback.
        return 4;
    }

    /**
     * 启动指定标志位对应的流程步骤，已启动过则返回 false
     */
    public final boolean beginFlagStep(int flag) {
        FlowController flow = this.handler;
        int started = flow.savedFlags;
        // Each flag starts at most once per flow, which is tracked in startedFlags. Flag 1 uses
        // the default steps. Flags 2 and 4 pick the group matching flowType and fall back to the
        // default steps if no group matches. Any other flag value fails on the null groups.
        if ((started & flag) == 0) {
            flow.savedFlags = started | flag;
            flow.runMode = 2;
            int flowType = flow.initialState;
            int[] steps = SecondaryFieldRules.emptyFields;
            if (flag != 1) {
                SecondaryFieldRules.SecondaryFieldRule[] groups;
                if (flag == 2) {
                    groups = SecondaryFieldRules.secondaryRules;
                } else if (flag == 4) {
                    groups = SecondaryFieldRules.noRules;
                } else {
                    groups = null;
                }
                int length = groups.length;
                for (int i = 0; i < length; i++) {
                    SecondaryFieldRules.SecondaryFieldRule group = groups[i];
                    if (group.type == flowType) {
                        steps = group.fields;
                        break;
                    }
                }
            }
            flow.savedActions = steps;
            int first = -1 + 1;
            flow.pendingValue = first;
            boolean hasNext;
            if (first < steps.length) {
                hasNext = true;
            } else {
                hasNext = false;
            }
            if (hasNext) {
                flow.performAction(steps[first], false);
            }
            // An empty step list returns false, so the caller continues without a detour.
            if (!hasNext) {
                flow.runMode = 1;
            }
            return hasNext;
        }
        return false;
    }

    /**
     * 处理交易
     */
    public final int processTransaction() {
        TerminalApp app = state;
        boolean empty = TextUtils.isEmpty(app.currentTrans.operatorNo);
        TerminalConfig config = emvState;
        int resultCode = 3;
        int result = 4;
        if (empty) {
            TransDetailInfo trans = app.currentTrans;
            byte keyType = trans.keyType;
            if (keyType != 0) {
                byte status = trans.status;
                // An empty card number with kernel data present means the card record still has to
                // be loaded. keyType 1 with keyIndex 0 to 5 during a tap (7 or -104) is excluded.
                // The tag checks need either 87, or both 24356 and 90.
                if ((status != 7 && status != -104 || keyType != 1 || trans.keyIndex > 5) && (EMVKernelInterface.emv_is_tag_present(87) >= 0
                        || EMVKernelInterface.emv_is_tag_present(24356) >= 0
                        && EMVKernelInterface.emv_is_tag_present(90) >= 0)) {
                    EmvFunction.loadEmvAppData();
                    EmvFunction.loadEmvCardInfo();
                    // With switch 90 on, only card numbers in the white list may go on.
                    if (config.intValues[90] == 1 && !app.whiteListDao.isBinWhiteListed(app.currentTrans.operatorNo)) {
                        app.setErrorCode2(EnumTransErrCode.CardBinUnSupported.getCode());
                        return 5;
                    }
                    FlowController flow = this.handler;
                    flow.runMode = 3;
                    // runMode 3 makes the next onPinCheck call processTransaction again instead of
                    // resuming the kernel.
                    flow.performAction(51, false);
                    return 4;
                }
            }
        }
        byte status;
        // The simple (no kernel) path is taken when a card number is known, and either flag 64 is
        // clear or the card was tapped. Otherwise the keyType dispatch below runs.
        if ((!app.hasFlag(64) || (status = app.currentTrans.status) == 7 || status == -104) && !TextUtils.isEmpty(app.currentTrans.operatorNo)) {
            byte entryStatus = app.currentTrans.status;
            // cardReadPrompted keeps the remove-card tone to one play per read. onPinCheck resets
            // it.
            if ((entryStatus == 7 || entryStatus == -104) && !cardReadPrompted) {
                cardReadPrompted = true;
                CupApi.getInstance().promptToast("CARD READ OK, REMOVE CARD");
                app.soundPlayer.play();
            }
            this.handler.runMode = 0;
            TransDetailInfo trans = app.currentTrans;
            trans.keyType = -1;
            trans.keyIndex = -1;
            int transType = trans.transType;
            // Types 54 and 55 always return 3 here. Types 101, 100 and 19, and any tapped card, go
            // online at step 14. Everything else returns 3.
            if (transType != 54 && transType != 55) {
                if (transType != 101 && transType != 100 && transType != 19) {
                    byte currentStatus = trans.status;
                    if (currentStatus != 7 && currentStatus != -104) {
                        return 3;
                    }
                }
                Log.i("ProcessEMVCard", "direct online in simple flow");
                this.handler.performAction(14, false);
                return 4;
            }
            Log.i("ProcessEMVCard", "read card token or verify card pan, next");
            return 3;
        }
        byte keyType = app.currentTrans.keyType;
        if (keyType != 0) {
            if (keyType != 1) {
                if (keyType == 2) {
                    this.handler.runMode = 0;
                    EmvFunction.loadEmvAppData();
                    EmvFunction.loadEmvCardInfo();
                    TransDetailInfo trans = app.currentTrans;
                    byte keyIndex = trans.keyIndex;
                    // Each keyIndex branch exits with break resultBlock, so result ends as
                    // resultCode. That is 3 by default, or 4 when an online flow was started.
                    resultBlock: {
                        if (keyIndex != 1) {
                            if (keyIndex != 2) {
                                if (keyIndex != 3) {
                                    if (keyIndex == 4) {
                                        if (app.hasFlag(32)) {
                                            TransDetailInfo current = app.currentTrans;
                                            if (current.voided && current.reversalMode == 1 && app.errorCode != EnumTransErrCode.ConnectFailed.getCode()) {
                                                // Marks the stored response before the reversal is
                                                // saved and the decline message is chosen below.
                                                app.currentTrans.rawData = new byte[]{48, 53};
                                                app.setErrorCode2(EnumTransErrCode.TransDeclined.getCode());
                                                int reversalType;
                                                if (app.currentTrans.reversalMode == 1) {
                                                    byte[] tagData = new byte[512];
                                                    int[] tags = EmvFunction.tagListCard;
                                                    TerminalApp emvApp = EmvFunction.app;
                                                    // keyIndex is always 4 on this path, so the two
                                                    // extra tags are always appended. That grows the
                                                    // list to 33 entries and puts them last.
                                                    if (emvApp.currentTrans.keyIndex == 4) {
                                                        // 追加 95 与 9F10 标签
                                                        tags = Arrays.copyOf(tags, 33);
                                                        tags[tags.length - 2] = 149;
                                                        tags[tags.length - 1] = 40720;
                                                    }
                                                    // The tag data buffer is 512 bytes. The returned
                                                    // length is passed on unchanged, which may be
                                                    // negative if the call fails.
                                                    int length = EMVKernelInterface.emv_get_tag_list_data(tags,
                                                            tags.length, tagData, 512);
                                                    emvApp.currentTrans.iccData = length > 0 ? Arrays.copyOf(tagData, length) : null;
                                                    reversalType = 6;
                                                } else {
                                                    EmvFunction.storeCardTags();
                                                    reversalType = -104;
                                                }
                                                // reversalType is 6 when the ICC data was captured
                                                // from the tag list, and -104 when the card tags
                                                // were stored instead.
                                                app.saveReversal((byte) reversalType);
                                            }
                                        }
                                        // A response of "001" is shown as a generic decline.
                                        // Otherwise the response code table is used, then the
                                        // recorded error code, then a generic decline when the
                                        // code is 0.
                                        if (Arrays.equals(app.currentTrans.rawData, "001".getBytes())) {
                                            app.currentTrans.memoField = EnumTransErrCode.TransDeclined.getMessage();
                                        } else {
                                            TlvData response = DeclineCodes.lookup(app.currentTrans.rawData == null ? null : new String(app.currentTrans.rawData));
                                            TransDetailInfo detail;
                                            String message;
                                            if (response != null) {
                                                detail = app.currentTrans;
                                                message = response.getText();
                                                detail.memoField = message;
                                            } else {
                                                int errorCode = app.errorCode;
                                                if (errorCode == 0) {
                                                    app.currentTrans.memoField = EnumTransErrCode.TransDeclined.getMessage();
                                                } else {
                                                    detail = app.currentTrans;
                                                    message = EnumTransErrCode.getMessage(errorCode);
                                                    detail.memoField = message;
                                                }
                                            }
                                            // For AMEX, the host response text (with newlines
                                            // removed) replaces the memo when it can be parsed.
                                            if ("AMEX".equals(CupApi.getInstance().getCardOrg())) {
                                                String hostResponse = app.currentTrans.track1;
                                                if (!TextUtils.isEmpty(hostResponse)) {
                                                    TlvData amexResponse = DeclineCodes.lookup(hostResponse.replace("\n", ""));
                                                    if (amexResponse != null) {
                                                        app.currentTrans.memoField = amexResponse.getText();
                                                    }
                                                }
                                            }
                                        }
                                        // Flag 2 suppresses saving failed transactions, here and
                                        // in the other branches.
                                        if (!app.hasFlag(2)) {
                                            app.saveFailedTrans();
                                        }
                                    }
                                } else {
                                    int transType = trans.transType;
                                    if (transType == 101 || transType == 100 || transType == 19) {
                                        if (TextUtils.isEmpty(trans.operatorNo)) {
                                            EmvFunction.loadEmvAppData();
                                        }
                                        FlowController flow;
                                        int step;
                                        // The first decline of a refund-type transaction (101,
                                        // 100, 19) retries once at step 7 when switch 122 is on.
                                        // The fallback flag keeps this from looping.
                                        if (!app.currentTrans.fallback && config.getSwitch(1, 122)) {
                                            app.currentTrans.fallback = true;
                                            flow = this.handler;
                                            flow.runMode = 3;
                                            step = 7;
                                            flow.performAction(step, false);
                                            return result;
                                        }
                                        this.handler.runMode = 0;
                                        TransDetailInfo current = app.currentTrans;
                                        current.keyType = -1;
                                        current.keyIndex = -1;
                                        // A voided refund decline falls out with result 4 but
                                        // makes no jump.
                                        if (!current.voided) {
                                            Log.i("ProcessEMVCard", "refund decline, next procedure");
                                            flow = this.handler;
                                            step = 14;
                                            flow.performAction(step, false);
                                            return result;
                                        }
                                    } else {
                                        trans.rawData = new byte[]{48, 53};
                                        int errorCode = app.errorCode;
                                        // A zero error code becomes TransDeclined. A connection
                                        // failure drops the pending reversal, because nothing
                                        // reached the host.
                                        if (errorCode == 0) {
                                            app.setErrorCode2(EnumTransErrCode.TransDeclined.getCode());
                                        } else if (errorCode == EnumTransErrCode.ConnectFailed.getCode()) {
                                            app.deleteReversal();
                                        }
                                        if (TextUtils.isEmpty(app.currentTrans.operatorNo)) {
                                            EmvFunction.loadEmvAppData();
                                        }
                                    }
                                }
                            } else {
                                int transCode = app.transCode;
                                // For these transaction codes, extraData must decode to a first
                                // byte of 32. If it doesn't, or decoding returns null, the branch
                                // is treated as a decline (keyIndex 4) and does not go online. An
                                // empty decoded array would throw here.
                                if (transCode == 10084 || transCode == 10085 || transCode == 10082 || transCode == 10083) {
                                    byte[] data = trans.extraData == null ? null : HexCodec.hexToBytes(new String(trans.extraData));
                                    if (data == null || data[0] != 32) {
                                        app.currentTrans.keyIndex = 4;
                                        break resultBlock;
                                    }
                                }
                                // startOnlineFlow returning true means a flow step took over, so
                                // the result is 4. Otherwise the transaction is completed as an
                                // online success at once.
                                if (beginFlagStep(4)) {
                                    resultCode = 4;
                                } else {
                                    app.onOnlineSuccess();
                                }
                            }
                        } else {
                            if (trans.status == 7) {
                                LedController led = app.appSettings;
                                synchronized (led) {
                                    led.turnOnFor(1500, 0, 1, 2);
                                }
                            }
                            app.setErrorCode2(0);
                            Log.i("MainApp", "offline success");
                            // An offline approval cancels any pending reversal when flag 32 is
                            // set.
                            if (app.hasFlag(32)) {
                                Log.d("MainApp", "delete reversal");
                                app.deleteReversal();
                            }
                            app.currentTrans.autoFlag = 1;
                            // The transaction is saved and counted into the batch totals unless
                            // flag 2 is set.
                            if (!app.hasFlag(2)) {
                                app.saveTrans(app.currentTrans);
                                TransDetailInfo saved = app.currentTrans;
                                Log.d("MainApp", "save batch");
                                TptpBatchInfo.calcTrans(saved);
                                AmountFormatter.run_commad_sync();
                            }
                        }
                    }
                    result = resultCode;
                }
            } else {
                result = processKernelStep();
            }
        } else {
            this.handler.runMode = 0;
            done: {
                TransDetailInfo trans;
                // With flag 32 set, a voided transaction that has a reversal mode is stored as a
                // reversal of type 6 and declined with GenAcError before keyIndex is looked at.
                if (app.hasFlag(32) && (trans = app.currentTrans).voided && trans.reversalMode != 0) {
                    EmvFunction.storeCardTags();
                    app.saveReversal((byte) 6);
                    app.setErrorCode2(EnumTransErrCode.GenAcError.getCode());
                    app.currentTrans.memoField = EnumTransErrCode.TransDeclined.getMessage();
                    app.saveFailedTrans();
                    result = 5;
                } else {
                    int cardTypeNeed = CupApi.getInstance().getTransInfo().getCardTypeNeed();
                    TransDetailInfo current = app.currentTrans;
                    byte keyIndex = current.keyIndex;
                    finish: {
                        declined: {
                            EnumTransErrCode code;
                            setCode: {
                                acceptCheck: {
                                    if (keyIndex != 1) {
                                        if (keyIndex != 2) {
                                            readError: {
                                                if (keyIndex != 3 && keyIndex != 4) {
                                                    if (keyIndex != 5) {
                                                        if (keyIndex != 15) {
                                                            retap: {
                                                                if (keyIndex != 36) {
                                                                    if (keyIndex != 38 && keyIndex != 39) {
                                                                        cmdError: {
                                                                            // keyIndex values reaching this switch are already
                                                                            // known not to be 1, 2, 3, 4, 5, 15, 36, 38 or 39.
                                                                            // Cases 9, 11 and 12 pick an error code, 10 and 21
                                                                            // fall through to the re-tap check, 18 goes to the
                                                                            // read-error branch, and any other value is a plain
                                                                            // decline.
                                                                            switchEnd: switch (keyIndex) {
                                                                                case 9:
                                                                                    code = EnumTransErrCode.GenAcError;
                                                                                    break setCode;
                                                                                case 10:
                                                                                    break;
                                                                                case 11:
                                                                                    code = EnumTransErrCode.NotAccepted;
                                                                                    break setCode;
                                                                                case 12:
                                                                                    code = EnumTransErrCode.PinTimeout;
                                                                                    break setCode;
                                                                                default:
                                                                                    switch (keyIndex) {
                                                                                        case 18:
                                                                                            break readError;
                                                                                        case 19:
                                                                                            code = EnumTransErrCode.DataMissing;
                                                                                            break;
                                                                                        case 20:
                                                                                            code = EnumTransErrCode.AppBlocked;
                                                                                            break;
                                                                                        case 21:
                                                                                            break switchEnd;
                                                                                        case 22: {
                                                                                            // 改用接触式读卡重新处理
                                                                                            CupApi.getInstance()
                                                                                                    .progressAction(2810,
                                                                                                    TerminalApp.getStringRes(R.string.trans_processing));
                                                                                            // Switches from the contactless reader to the
                                                                                            // contact reader. If the contact reader fails to
                                                                                            // open (negative return), the result is
                                                                                            // SmartCardCMDError. Otherwise the kernel resumes
                                                                                            // and the method returns 4.
                                                                                            stopNfcReader(false);
                                                                                            TransDetailInfo retry = app.currentTrans;
                                                                                            retry.settled = false;
                                                                                            retry.status = 5;
                                                                                            EmvFunction.initEmvKernel();
                                                                                            if (EMVKernelInterface.open_reader_ex(1, 1) < 0) {
                                                                                                break cmdError;
                                                                                            }
                                                                                            this.handler.runMode = 1;
                                                                                            app.appSettings.turnOnSteady(1);
                                                                                            app.appSettings.blinkIndicator();
                                                                                            EMVKernelInterface.emv_process_next();
                                                                                            break retap;
                                                                                        }
                                                                                        default:
                                                                                            app.setErrorCode2(EnumTransErrCode.TransDeclined.getCode());
                                                                                            if (TextUtils.isEmpty(app.currentTrans.operatorNo)) {
                                                                                                EmvFunction.loadEmvAppData();
                                                                                            }
                                                                                            EmvFunction.loadEmvCardInfo();
                                                                                            break declined;
                                                                                    }
                                                                                    break setCode;
                                                                            }
                                                                            // Re-tap is offered only for a contactless read
                                                                            // (status 7). For any other entry mode, keyIndex 10
                                                                            // and 21 end as SmartCardCMDError.
                                                                            if (current.status == 7) {
                                                                                this.handler.runMode = 1;
                                                                                stopNfcReader(false);
                                                                                setCardWait(true);
                                                                                startNfcReader(false);
                                                                                app.currentTrans.status = 0;
                                                                                CupApi.getInstance()
                                                                                        .promptToast(TerminalApp.appContext.getString(R.string.re_tap_card));
                                                                                CupApi.getInstance()
                                                                                        .progressAction(2820,
                                                                                        TerminalApp.appContext.getString(R.string.re_tap_card));
                                                                                // onCancel reads this flag and swallows the next
                                                                                // cancel, so the re-tap prompt does not end the
                                                                                // transaction. It is cleared after one use.
                                                                                reTapPending = true;
                                                                                break retap;
                                                                            }
                                                                        }
                                                                        code = EnumTransErrCode.SmartCardCMDError;
                                                                        break setCode;
                                                                    }
                                                                    break acceptCheck;
                                                                }
                                                                this.handler.runMode = 1;
                                                                current.settled = false;
                                                                CupApi.getInstance()
                                                                        .progressAction(2850,
                                                                        "Please refer to your device for more instruction then tap it again");
                                                                stopNfcReader(false);
                                                                // The pause lets the cardholder read the message
                                                                // before NFC polling restarts. An interrupt only
                                                                // cuts the wait short.
                                                                try {
                                                                    Thread.sleep(1500L);
                                                                } catch (InterruptedException e) {
                                                                    e.printStackTrace();
                                                                }
                                                                setCardWait(true);
                                                                startNfcReader(false);
                                                                app.currentTrans.status = 0;
                                                            }
                                                            result = 4;
                                                            break finish;
                                                        }
                                                        code = EnumTransErrCode.UserCancelled;
                                                        break setCode;
                                                    }
                                                    code = EnumTransErrCode.ExpiryCard;
                                                    break setCode;
                                                }
                                            }
                                            // Only 3, 4 and 18 get here with a value other than 1
                                            // or 39. keyIndex 18 maps to TryOtherCard, and 3 and 4
                                            // map to ReadIcError. The branch below that returns 16
                                            // runs only for keyIndex 39.
                                            if (keyIndex != 1 && keyIndex != 39) {
                                                code = keyIndex == 18 ? EnumTransErrCode.TryOtherCard
                                                        : EnumTransErrCode.ReadIcError;
                                                break setCode;
                                            }
                                            app.dirty = false;
                                            current.settled = true;
                                            current.reversed = false;
                                            current.keyType = -1;
                                            current.keyIndex = -1;
                                            playBeep();
                                            stopAllReaders();
                                            result = 16;
                                            break finish;
                                        }
                                        code = EnumTransErrCode.CardBlocked;
                                        break setCode;
                                    }
                                }
                                // 检查当前读卡方式是否为交易所需的卡类型
                                byte entryStatus = current.status;
                                // Accepts the card unless it was tapped (7) without bit 8 set in
                                // cardTypeNeed, or inserted (5) without bit 2 set. Any other
                                // status is always accepted.
                                if ((entryStatus != 7 || (cardTypeNeed & 8) != 0) && (entryStatus != 5 || (cardTypeNeed & 2) != 0)) {
                                    app.dirty = false;
                                    current.settled = true;
                                    current.reversed = false;
                                    // clearSession may reset the entry status, so it is saved
                                    // before the call and written back after.
                                    current.clearSession();
                                    app.currentTrans.status = entryStatus;
                                    app.setErrorCode2(0);
                                    playBeep();
                                    stopAllReaders();
                                    CupApi.getInstance().tryToggleTransState(null, 0, null, null);
                                    result = 16;
                                    break done;
                                }
                                code = EnumTransErrCode.CardNotAccepted;
                            }
                            app.setErrorCode2(code.getCode());
                        }
                        result = 5;
                    }
                    // Any failure result (5) on a transaction marked voided is stored as a failed
                    // transaction with its error message, unless flag 2 is set.
                    if (app.currentTrans.voided && !app.hasFlag(2)) {
                        app.currentTrans.memoField = EnumTransErrCode.getMessage(app.errorCode);
                        app.saveFailedTrans();
                    }
                }
            }
        }
        return result;
    }

    /**
     * 处理内核步骤 (keyType=1)
     */
    public final int processKernelStep() {
        TerminalApp app = state;
        TransDetailInfo trans = app.currentTrans;
        byte keyIndex = trans.keyIndex;
        byte status = trans.status;
        // Same one-time remove-card prompt as processTransaction, limited to keyIndex 6 and 8.
        if ((status == 7 || status == -104) && (keyIndex == 6 || keyIndex == 8) && !cardReadPrompted) {
            cardReadPrompted = true;
            CupApi.getInstance().promptToast("CARD READ OK, REMOVE CARD");
            app.soundPlayer.play();
        }
        if (keyIndex != 12) {
            TerminalConfig config = emvState;
            FlowController flow;
            int step;
            EnumTransErrCode code;
            switch (keyIndex) {
                case 1: {
                    byte[] appData = app.emvAppData;
                    // The candidate count is stored for the selection step. With exactly one
                    // candidate it is chosen automatically. Zero or several jump to step 21.
                    if ((app.emvAppCount = EMVKernelInterface.emv_get_candidate_list(appData, appData.length)) == 1) {
                        EMVKernelInterface.emv_set_candidate_list_result(0);
                        break;
                    }
                    flow = this.handler;
                    step = 21;
                    flow.performAction(step, false);
                    return 4;
                }
                case 2: {
                    byte[] data = new byte[32];
                    int length = EMVKernelInterface.emv_get_tag_data(40710, data, 32);
                    // An empty AID string when tag 40710 is absent means CardOrgs.fromAid sees "".
                    String aid = length > 0 ? HexCodec.toHex(data, length) : "";
                    if (config.intValues[48] == 1
                            && (EMVKernelInterface.emv_get_kernel_id() == 4 || "AMEX".equals(CupApi.getInstance().getCardOrg(aid, app.currentTrans.operatorNo)))) {
                        EMVKernelInterface.emv_set_tag_data(40757, new byte[]{34}, 1);
                        EMVKernelInterface.emv_set_force_online(0);
                    }
                    break;
                }
                case 3: {
                    app.currentTrans.posType = (byte) EMVKernelInterface.emv_get_kernel_type();
                    int transCode = app.transCode;
                    // Transaction code 10080 is switched with 1 according to the kernel type, so
                    // host code and kernel path stay consistent.
                    if (transCode == 10080 && app.currentTrans.posType == 1) {
                        app.setTransCode(1);
                        app.currentTrans.transType = 1;
                    } else if (transCode == 1 && app.currentTrans.posType == 3) {
                        app.setTransCode(10080);
                        app.currentTrans.transType = 10080;
                    }
                    EmvFunction.loadEmvAppData();
                    break;
                }
                case 4:
                    break;
                case 5: {
                    EmvFunction.loadEmvAppData();
                    EmvFunction.loadEmvCardInfo();
                    int transType = app.currentTrans.transType;
                    if (transType != 10082 && transType != 10084 && transType != 10085) {
                        // beginFlagStep(2) runs the pre-online steps only once. After they finish,
                        // the next call reaches the lines below it.
                        if (beginFlagStep(2)) {
                            return 4;
                        }
                        app.currentTrans.pinFlag |= 1;
                        CupApi.getInstance().progress(22);
                        EventReporter.sendMessage(103020);
                        return 4;
                    }
                    break;
                }
                case 6: {
                    if (app.currentTrans.fallback) {
                        break;
                    }
                    EmvFunction.loadEmvAppData();
                    EmvFunction.loadEmvCardInfo();
                    // This AID allows only the listed 1008x types. Types 1 and 10080 end as
                    // InsufficientBalance, and all other types end as NotSupport.
                    if (app.currentTrans.reversalReason.equals("A000000333010106")) {
                        int transType = app.currentTrans.transType;
                        if (transType != 10084 && transType != 10085 && transType != 10082 && transType != 10083 && transType != 10081) {
                            if (transType != 1 && transType != 10080) {
                                code = EnumTransErrCode.NotSupport;
                                app.setErrorCode2(code.getCode());
                                this.handler.runMode = 0;
                                return 5;
                            }
                            code = EnumTransErrCode.InsufficientBalance;
                            app.setErrorCode2(code.getCode());
                            this.handler.runMode = 0;
                            return 5;
                        }
                    }
                    if (app.transCode == 10080) {
                        app.setTransCode(1);
                        app.currentTrans.transType = 1;
                    }
                    if (beginFlagStep(2)) {
                        return 4;
                    }
                    int transCode = app.transCode;
                    if (transCode != 10082 && transCode != 10083 && transCode != 10084 && transCode != 10085) {
                        TransDetailInfo detail;
                        int needPinStep;
                        // PIN entry (step 7) is skipped only for codes 1, 2, 5 or 8 on a tapped
                        // card whose AID is not one of the two listed and whose amount is below
                        // config value 29. Otherwise fallback is set and step 7 runs.
                        if ((transCode == 1 || transCode == 2 || transCode == 5 || transCode == 8) && (detail = app.currentTrans).status == 7
                                && !detail.reversalReason.contains("A000000333010102") && !app.currentTrans.reversalReason.contains("A000000333010103")
                                && app.currentTrans.amount < app.terminalConfig.intValues[29]) {
                            needPinStep = 0;
                        } else {
                            needPinStep = 1;
                        }
                        if (needPinStep != 0) {
                            app.currentTrans.fallback = true;
                            flow = this.handler;
                            step = 7;
                            flow.performAction(step, false);
                            return 4;
                        }
                    }
                    // The kernel is told an online PIN was entered, whether it was collected or
                    // skipped.
                    EMVKernelInterface.emv_set_online_pin_entered(1);
                    break;
                }
                case 7:
                    flow = this.handler;
                    step = 31;
                    flow.performAction(step, false);
                    return 4;
                case 8: {
                    EmvFunction.loadEmvAppData();
                    EmvFunction.loadEmvCardInfo();
                    int kernelId = EMVKernelInterface.emv_get_kernel_id();
                    int processType = EMVKernelInterface.emv_get_process_type();
                    // Pseudo tracks are built only for kernels 4 and 6 with process type 3. The
                    // buffer is 128 bytes.
                    if ((kernelId == 4 || kernelId == 6) && processType == 3) {
                        byte[] pseudoTrack = new byte[128];
                        int track1Len = EMVKernelInterface.emv_generate_pseudo_track1(pseudoTrack, 128);
                        if (track1Len > 0) {
                            String pt1 = new String(Arrays.copyOf(pseudoTrack, track1Len));
                            // Drops the leading '%' and trailing '?' sentinels. For example,
                            // "%B123^X?" is stored as "B123^X".
                            if (pt1.charAt(0) == '%') {
                                pt1 = pt1.substring(1);
                            }
                            String track1 = pt1.charAt(pt1.length() - 1) == '?' ? pt1.substring(0, pt1.length() - 1) : pt1;
                            app.currentTrans.pinKsn = track1;
                        }
                        int track2Len = EMVKernelInterface.emv_generate_pseudo_track2(pseudoTrack, 128);
                        if (track2Len > 0) {
                            String pt2 = new String(Arrays.copyOf(pseudoTrack, track2Len));
                            if (pt2.charAt(0) == ';') {
                                pt2 = pt2.substring(1);
                            }
                            String track2 = pt2.charAt(pt2.length() - 1) == '?' ? pt2.substring(0, pt2.length() - 1) : pt2;
                            app.currentTrans.kekId = track2;
                        }
                    }
                    if (app.transCode == 10080) {
                        app.setTransCode(1);
                        app.currentTrans.transType = 1;
                    }
                    if (app.currentTrans.reversalReason.equals("A000000333010106")) {
                        int transType = app.currentTrans.transType;
                        if (transType != 10084 && transType != 10085 && transType != 10082 && transType != 10083 && transType != 10081) {
                            if (transType != 1 && transType != 10080) {
                                code = EnumTransErrCode.NotSupport;
                                app.setErrorCode2(code.getCode());
                                this.handler.runMode = 0;
                                return 5;
                            }
                            code = EnumTransErrCode.InsufficientBalance;
                            app.setErrorCode2(code.getCode());
                            this.handler.runMode = 0;
                            return 5;
                        }
                    }
                    if (beginFlagStep(2)) {
                        return 4;
                    }
                    // Goes to PIN (step 7) once when switch 122 is on, or when the stored response
                    // is "065" and no PIN retry is pending. rawData is cleared so the second
                    // condition does not repeat.
                    if (!app.currentTrans.fallback && config.getSwitch(1, 122) || Arrays.equals(app.currentTrans.rawData, "065".getBytes()) && !app.needsPinRetry) {
                        TransDetailInfo current = app.currentTrans;
                        current.rawData = null;
                        current.fallback = true;
                        flow = this.handler;
                        flow.runMode = 3;
                        step = 7;
                        flow.performAction(step, false);
                        return 4;
                    }
                    // The online steps run once through beginFlagStep(4), and only then does step
                    // 14 go online.
                    if (beginFlagStep(4)) {
                        return 4;
                    }
                    if (!app.hasFlag(64)) {
                        this.handler.runMode = 0;
                    }
                    // Setting voided here makes a later failure save the transaction as failed.
                    app.currentTrans.voided = true;
                    flow = this.handler;
                    step = 14;
                    flow.performAction(step, false);
                    return 4;
                }
                case 9: {
                    byte[] emvFlags = new byte[1];
                    // Tag 40801 is read into a fixed 40-byte buffer, and all 40 bytes are
                    // hex-encoded whatever the tag's real length.
                    byte[] emvTagsTemp = new byte[40];
                    EMVKernelInterface.emv_get_tag_data(40802, emvFlags, 1);
                    EMVKernelInterface.emv_get_tag_data(40801, emvTagsTemp, 40);
                    TransDetailInfo detail = app.currentTrans;
                    detail.emvFlags = emvFlags[0];
                    detail.emvTags = HexCodec.toHex(emvTagsTemp, emvTagsTemp.length);
                    flow = this.handler;
                    step = 30;
                    flow.performAction(step, false);
                    return 4;
                }
                default: {
                    EMVKernelInterface.emv_process_next();
                    return 4;
                }
            }
        } else {
            CupApi.getInstance().progressAction(2810, TerminalApp.getStringRes(R.string.trans_processing));
        }
        EMVKernelInterface.emv_process_next();
        return 4;
    }

    /**
     * 检测联系式IC卡插入，重置EMV流程
     */
    @Override
    public final int onCardInserted() {
        setCardWait(false);
        Log.i("ProcessEMVCard", "cardInserted");
        CupApi instance = CupApi.getInstance();
        TerminalApp app = state;
        instance.progressAction(2810, TerminalApp.getStringRes(R.string.trans_processing));
        cancelPinpad(true);
        // The contactless anti-shake wait is ended and the NFC reader is stopped before contact
        // processing restarts as status 5.
        EMVKernelInterface.emv_anti_shake_finish(1);
        stopNfcReader(true);
        app.appSettings.turnOnSteady(1);
        LedController led = app.appSettings;
        synchronized (led) {
            led.startBlinkLed4();
        }
        TransDetailInfo trans = app.currentTrans;
        trans.settled = false;
        trans.status = 5;
        EmvFunction.initEmvKernel();
        EMVKernelInterface.emv_process_next();
        return 4;
    }

    /**
     * 检测非接EMV卡，重置EMV流程
     */
    @Override
    public final int onCardTaped() {
        setCardWait(false);
        Log.i("ProcessEMVCard", "cardTaped");
        CupApi instance = CupApi.getInstance();
        TerminalApp app = state;
        instance.progressAction(2810, TerminalApp.getStringRes(R.string.trans_processing));
        app.appSettings.turnOnSteady(1);
        TransDetailInfo trans = app.currentTrans;
        trans.settled = false;
        // Status 7 marks the entry as contactless. Later checks for re-tap, the remove-card prompt
        // and the allowed card type rely on it.
        trans.status = 7;
        EmvFunction.initEmvKernel();
        EMVKernelInterface.emv_process_next();
        return 4;
    }

    /**
     * 密码键盘关闭完成，继续后续处理
     */
    @Override
    public final void onClosePinpadCompleted() {
        Log.d("ProcessEMVCard", "closePinpadCompleted");
        pinpadClosed = true;
        if (state.currentTrans.keyIndex == 5) {
            EMVKernelInterface.emv_process_next();
        }
    }

    /**
     * EMV主流程回调
     */
    @Override
    public final int onEmvProcess(byte keyType, byte keyIndex) {
        Log.i("ProcessEMVCard", "emvProcessCallBack:" + (int) keyType + ", " + (int) keyIndex);
        TransDetailInfo trans = state.currentTrans;
        trans.keyType = keyType;
        trans.keyIndex = keyIndex;
        int result;
        // While the pinpad is closed, every callback except keyType 1 with keyIndex 5 is reported
        // and ignored. onClosePinpadCompleted resumes keyIndex 5 itself.
        if (pinpadClosed && (keyType != 1 || keyIndex != 5)) {
            EventReporter.sendMessage(103010);
            result = 4;
        } else {
            result = processTransaction();
        }
        return result;
    }

    /**
     * 检测到 Mifare 卡
     */
    @Override
    public final int onMifareCardTaped() {
        Log.w("ProcessEMVCard", "mifareCardTapped");
        if (CupApi.getInstance().getTransInfo().isComeFromAidl()) {
            TerminalApp app = state;
            TransDetailInfo trans = app.currentTrans;
            if (trans.status == -103 && !TextUtils.isEmpty(trans.operatorNo)) {
                Log.i("ProcessEMVCard", "mifareCardTapped uid:" + app.currentTrans.operatorNo);
                app.setErrorCode2(EnumTransErrCode.MifareCardDetected.getCode());
                return 5;
            }
            byte[] atr = new byte[32];
            int atrLength = EMVKernelInterface.get_card_atr(atr);
            if (atrLength > 0) {
                String atrHex = HexCodec.toHex(atr, atrLength);
                Log.i("ProcessEMVCard", "mifareCardTapped atr:" + atrHex);
                // The ATR hex is stored in place of a card number with its first 6 hex digits
                // removed, or whole if it is 6 digits or shorter. Status -103 makes the next tap
                // report the same card.
                app.currentTrans.operatorNo = atrHex.length() > 6 ? atrHex.substring(6) : atrHex;
                app.currentTrans.status = -103;
                app.setErrorCode2(EnumTransErrCode.MifareCardDetected.getCode());
                return 5;
            }
        }
        // For non-AIDL use, or when no ATR can be read, the card is rejected and polling restarts.
        CupApi.getInstance().progressAction(2820, EnumTransErrCode.RePresentCard.getMessage());
        CupApi.getInstance().promptToast(EnumTransErrCode.CardUnSupported.getMessage());
        stopNfcReader(false);
        setCardWait(true);
        startNfcReader(false);
        return 4;
    }

    /**
     * 更新等待卡放入的UI状态
     */
    public static void setCardWait(boolean wait) {
        CupApi api = CupApi.getInstance();
        synchronized (api) {
            api.updateCardWait(api.getTransInfo(), wait);
        }
    }

    /**
     * 卡片被移除
     */
    @Override
    public final int onCardRemoved() {
        int code = EnumTransErrCode.CardRemoved.getCode();
        state.setErrorCode2(code);
        stopAllReaders();
        return 5;
    }

    /**
     * 防抖回调，发布异步任务
     */
    @Override
    public final void onContactlessAntishake() {
        EventReporter.postRunnable(new EmvAntiShakeTask());
    }

    /**
     * 检测到多张非接卡
     */
    @Override
    public final void onMoreCardsTaped() {
        CupApi.getInstance().promptToast(EnumTransErrCode.MoreCard.getMessage());
        stopNfcReader(false);
        setCardWait(true);
        startNfcReader(false);
    }

    /**
     * 重写取消回调：当 reTapPending 为 true 时，忽略本次取消，不终止流程。
     */
    @Override
    public final void onCancel() {
        if (reTapPending) {
            reTapPending = false;
            return;
        }
        super.onCancel();
    }
}
