/*
 * Drives card and wallet payment transactions for one caller through a single shared instance,
 * reporting every step to a TradeListener. execTransaction starts a business flow; the flow calls
 * progress for each step, which either fills the step from the caller's TransInfo and advances, or
 * reports it and sets mWaitProgress so the next execTransaction with the same command runs
 * processNext. The flow ends in preTransFinish, which leads to transFinish or error and so to the
 * listener. curTransState changes only inside the synchronized tryToggleTransState, which gates
 * starting, going online and stopping. The static referenceOwners map lets only one transaction
 * hold an original at a time.
 */
package com.brarovik.cup_lib.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.nfc.TerminalApp;

import app.batch.CloseBatchHistory;
import app.batch.CloseBatchHistoryRepo;

import app.card.CupTransCallbacks;

import util.HexCodec;

import app.payment.codes.DeclineCodes;
import app.payment.codes.ResponseCode;

import com.brarovik.cup_lib.db.OperatorTableDao;
import com.brarovik.cup_lib.db.TokmobCouponTableDao;
import com.brarovik.cup_lib.db.TransDetailQuery;
import com.brarovik.cup_lib.db.TransDetailTableDao;
import com.brarovik.cup_lib.model.Constant;
import com.brarovik.cup_lib.preference.TptpBatchInfo;
import com.brarovik.cup_lib.tokmob.bean.TokmobQrSelectResp;
import com.brarovik.jni.EMVKernelInterface;
import com.brarovik.jni.PinPadCallbackHandler;
import com.brarovik.paywizard.demo.R;

import app.device.EmvCardService;
import app.device.EmvFunction;
import app.device.FreeSlotCondition;
import app.device.PrinterService;
import app.device.ReceiptPrinter;
import device.RequestDispatcher;
import app.device.SoundPlayer;

import app.db.Operator;
import app.db.TokmobCouponTable;
import app.db.TokmobQrTable;
import app.db.TokmobSaleTable;
import app.db.TransDetailInfo;
import app.db.TransRecord;

import pay.controller.EventReporter;

import app.business.CodeTable;
import app.business.FlowController;
import app.business.TransFieldRules;


import app.transaction.api.CardReaderManager;

import app.textdraw.ReceiptElement;

import tlv.TlvData;

import app.flags.AmountFormatter;
import app.flags.CurrencyCodes;
import app.flags.HexTextUtil;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * API 公开接口
 */
public class CupApi implements Constant {

	private static final String TAG = "CupApi";
	/**
	 * Shared terminal state built once by setContext; nearly every method reads it, so setContext
	 * must succeed before any transaction, print or query call.
	 */
	private TerminalApp mAppState = null;
	/**
	 * Created on the first getInstance call and reused for the life of the process.
	 */
	private static CupApi sApi;
	/** 交易回调接口 */
	private TradeListener mTradeListener = null;
	/** 是否已签到 */
	private boolean mLogon;
	/** 交易结束时的错误码 */
	private int mErrorCode = 0;
	/**
	 * The caller's request object for the running command; checkProgressState replaces it,
	 * progress and processNext read and write it, and the card-wait methods compare it by identity
	 * to tell one transaction from another.
	 */
	private TransInfo mTransInfo;
	/** 当前执行的命令 */
	private EnumCommand mCurrCommand;
	/**
	 * When set, preTransFinish reports the TransInfo and error code saved by cachePackedTransInfo
	 * instead of the live ones; init clears it.
	 */
	private boolean mPacked = false;
	/** 打包交易的数据 */
	private TransInfo mPackedTransInfo;
	/**
	 * Error code saved next to mPackedTransInfo and restored by preTransFinish, which then resets
	 * it to 0.
	 */
	private int mPackedErrorCode = 0;
	/**
	 * Step id last passed to progress; processNext branches on it to know which caller-supplied
	 * field to take.
	 */
	private int mCurActionId = -1;
	/**
	 * Step id last reported to the listener; progressAction(String) reuses it so extra text
	 * attaches to the prompt on screen.
	 */
	private int mLastActionId = -1;
	/**
	 * Set when a command is accepted and by abortTransaction, cleared only by init; while set and
	 * no step is waiting for input, any new command fails with Busy.
	 */
	private boolean mBusy = false;
	/**
	 * True after progress has shown a step to the listener; the next execTransaction for the same
	 * command is then routed to processNext instead of starting a new flow.
	 */
	private boolean mWaitProgress = false;
	/** 当前交易状态，-1表示终止，0表示正在进行交易，1表示正在进行联机交易 */
	private volatile int curTransState = -1;
	/**
	 * A fresh Object while step 13 waits for a card in state 0, else null; callers hold it as a
	 * token so endTransIfWaitingCard can prove it is ending the same wait.
	 */
	private Object mCardWaitToken;
	/** 被引用的原交易ID与占用它的交易 */
	private static final Map<String, TransDetailInfo> referenceOwners =
			new HashMap<>();
	// 用于判断当前消息是否是需要显示的
	private final Lock mMsgLock = new ReentrantLock();
	/**
	 * Signalled when a repeated command clears mProcessForShowMsg and again by init.
	 */
	private final Condition mMsgCondition = mMsgLock.newCondition();
	/**
	 * While true, an execTransaction for the current command only clears it and signals
	 * mMsgCondition; no flow step runs.
	 */
	private volatile boolean mProcessForShowMsg;
	/**
	 * Request and command of the transaction stopped by abortTransaction; a late execTransaction
	 * carrying the same pair while stopped is ignored, and the next start clears both.
	 */
	private TransInfo mEndedTransInfo;
	private EnumCommand mEndedTransCommand;
	private PinPadCallbackHandler mPinPadCallbackHandler = null;
	/**
	 * Values of curTransState; dispatchOnlineAction accepts only 1, 3 and 4, and endTrans and
	 * continueWithNewTrans accept only 0.
	 */
	public static final int TRANS_STATE_NORMAL_RUNNING = 0;
	public static final int TRANS_STATE_ONLINE_AUTHORIZING = 1;
	public static final int TRANS_STATE_ONLINE_SUCCESS = 2;
	public static final int TRANS_STATE_TO_REVERSAL = 3;
	public static final int TRANS_STATE_NEXT_STEP = 4;
	public static final int TRANS_STATE_STOPPED = -1;
	/**
	 * Listener id used both to add the card event listener in waitingCard and to remove it in
	 * cancelWaitingCard, so the two must match.
	 */
	private static final int API_CARD_EVENT_ID = 999;
	/**
	 * Ten-hex-digit application identifier prefixes mapped to the card scheme names shown to
	 * users.
	 */
	private static final HashMap<String, String> RID_ORG = new HashMap<String, String>() {
		{
			// AMEX卡
			put("A000000025", "American Express");
			// MASTER卡
			put("A000000004", "MasterCard");
			// MASTER卡
			put("A000000005", "MasterCard");
			// VISA卡
			put("A000000003", "Visa");
			// CB卡
			put("A000000042", "CB");
			// JCB卡
			put("A000000065", "JCB");
			// UnionPay卡
			put("A000000333", "UnionPay");
			// Dankort
			put("A000000121", "Dankort");
			// Discover
			put("A000000324", "Discover");
			// Diners Club/Discover
			put("A000000152", "Diners Club/Discover");
			// RuPay
			put("A000000524", "RuPay");
			// MIR
			put("A000000658", "MIR");
			// VERVE
			put("A000000371", "Verve");
			// GIM-UEMOA
			put("A000000337", "GIM-UEMOA");
			// CONSORZIO BANCOMAT
			put("A000000141", "Consorzio Bancomat");
			// SPAN
			put("A000000228", "SPAN2");
			// ACCEL
			put("A000000439", "Accel");
			// INTERAC
			put("A000000277", "Interac");
			// LINK
			put("A000000029", "LINK ATM network");
			// BANRISUL
			put("A000000154", "Banrisul");
			// EDENRED
			put("A000000436", "Edenred");
			// EFTPOS
			put("A000000384", "EFTPOS");
			// Meeza
			put("A000000732", "Meeza");
		}
	};

	/**
	 * Replaces the tip on a completed purchase: new amount = amount - old tip + adjustment. With
	 * amount 1000 holding tip 100 and adjustment 250, oldAmount becomes 1000, amount 1150,
	 * tipAmount 250 and feeAmount 0. Returns false and leaves the record unchanged when any check
	 * fails.
	 */
	public static boolean applyPurchaseAdjustmentAmounts(TransDetailInfo trans,
														 long adjustmentAmount) {
		// The upper bound exists because tipAmount is an int; a zero or negative adjustment is
		// rejected too.
		if (adjustmentAmount <= 0 || adjustmentAmount > Integer.MAX_VALUE) {
			return false;
		}
		long totalAmount = trans.amount;
		long approvedAmount = totalAmount - trans.tipAmount + adjustmentAmount;
		// Amount 100 holding tip 400 with adjustment 200 gives -100, so nothing is written and
		// false is returned.
		if (totalAmount > 0 && approvedAmount > 0) {
			trans.oldAmount = totalAmount;
			trans.amount = approvedAmount;
			trans.feeAmount = 0L;
			trans.tipAmount = (int)adjustmentAmount;
			return true;
		}
		return false;
	}

	/**
	 * Loads every card transaction ordered by invoice number, newest invoice first, and keeps only
	 * records whose extraCount is 1, converting each to the summary form.
	 */
	private List<SimpleTransInfo> buildAllFailedTransList() {
		TransDetailQuery transDetailQuery = mAppState.transDao;
		Log.i("CUP", "GetAllFailedTrans in");
		List<SimpleTransInfo> failedTransactions = new ArrayList<>();
		QueryBuilder queryBuilder = transDetailQuery.dao.queryBuilder();
		queryBuilder.orderDesc(TransDetailTableDao.Properties.InvoiceNum);
		for (TransRecord trans : (List<TransRecord>) queryBuilder.list()) {
			// extraCount 1 is the same marker that the original-transaction lookups below refuse
			// to use.
			if (trans.extraCount == 1) {
				failedTransactions.add(TransDetailQuery.toSimpleTransInfo(trans));
			}
		}
		Log.i("CUP", "GetAllFailedTrans out");
		return failedTransactions;
	}

	/**
	 * Merges three sources into one list: wallet sale records first, then successful card records
	 * and QR records. Entries that SimpleTransInfo.equals matches are merged into the existing
	 * entry rather than added twice, and the result is sorted then reversed, so it runs in
	 * descending natural order.
	 */
	private List<SimpleTransInfo> buildAllTransList() {
		List<SimpleTransInfo> allTrans = mAppState.transDao.getAllTransByOrg(null);
		List<SimpleTransInfo> gemsTrans = mAppState.tokmobSaleDao.queryTransactions(true);
		List<SimpleTransInfo> qrPayTrans = mAppState.tokmobQrDao.queryTransactions(true);
		List<SimpleTransInfo> resultTrans = new ArrayList<>(gemsTrans);
		int allTransSize = allTrans.size();
		int qrTransSize = qrPayTrans.size();
		// One index walks both lists together: with 3 card and 5 QR records the loop runs 5 times
		// and indexes 3 and 4 only touch the QR list.
		for (int i = 0; i < Math.max(allTransSize, qrTransSize); i++) {
			if (i < allTransSize) {
				SimpleTransInfo simpleTransInfo = allTrans.get(i);
				// Failed card records are dropped before the merge, so they never overwrite an
				// entry that already exists.
				if (!simpleTransInfo.isState()) { // not success trans
					continue;
				}
				int index = resultTrans.indexOf(simpleTransInfo);
				if (index < 0) {
					resultTrans.add(simpleTransInfo);
				} else {
					// A matching wallet entry keeps its own data and only takes the card number,
					// id, state and void flag from the card record.
					SimpleTransInfo gemsInfo = resultTrans.get(index);
					gemsInfo.setPan(simpleTransInfo.getPan());
					gemsInfo.setTransId(simpleTransInfo.getTransId());
					gemsInfo.setState(simpleTransInfo.isState());
					gemsInfo.setVoidFlag(simpleTransInfo.getVoidFlag());
				}
			}
			// QR records are merged whatever their state, unlike card records.
			if (i < qrPayTrans.size()) {
				SimpleTransInfo simpleTransInfo = qrPayTrans.get(i);
				int index = resultTrans.indexOf(simpleTransInfo);
				if (index < 0) {
					resultTrans.add(simpleTransInfo);
				} else {
					SimpleTransInfo gemsInfo = resultTrans.get(index);
					gemsInfo.setTransId(simpleTransInfo.getTransId());
					gemsInfo.setQrTransStatus(simpleTransInfo
							.getQrTransStatus());
					gemsInfo.setState(simpleTransInfo.isState());
				}
			}
		}
		// Sort and reverse together give descending order by SimpleTransInfo's natural ordering.
		Collections.sort(resultTrans);
		Collections.reverse(resultTrans);
		return resultTrans;
	}

	/**
	 * 检查参照交易是否已被冲正及是否已结算
	 * 
	 * @param trans
	 *            参照交易
	 * @param refToSettle
	 *            是否去判断参照交易是否已结算
	 */
	public static int checkReferenceOriginalStatus(TransDetailInfo trans,
			boolean refToSettle) {
		// The reversed check comes first, so a record that is both reversed and settled reports
		// TransAlreadyReversed.
		if (trans.tipFlag == 1) {
			return EnumTransErrCode.TransAlreadyReversed.getCode();
		}
		if (refToSettle && trans.offlineFlag == 1) {
			return EnumTransErrCode.AlreadySettled.getCode();
		}
		return 0;
	}

	/**
	 * Common failure path: stops readers, cancels two pending events, resets state, builds a
	 * message and tells the listener. Non-negative codes come from the host and need mTransInfo;
	 * the message is then taken from the host description, the decline table or the wallet reply.
	 */
	private void error(int errorCode) {
		Log.i("API", "onError " + errorCode);
		TerminalApp appState = EventReporter.initialState;
		CupTransCallbacks.stopAllReaders();
		EventReporter.cancelEvent(103020);
		EventReporter.cancelEvent(107020);
		mAppState.appSettings.turnOnFor(1000, 3);
		// These five codes are reported for a rejected second command or a card retry, so the
		// running transaction must survive them and init is skipped.
		if (errorCode != EnumTransErrCode.EndFailed.getCode()
				&& errorCode != EnumTransErrCode.Busy.getCode()
				&& errorCode != EnumTransErrCode.TransUncompleted.getCode()
				&& errorCode != EnumTransErrCode.UseICCard.getCode()
				&& errorCode != EnumTransErrCode.ICPowerOnError.getCode()) {
			init();
		}
		Log.i("****API****", (mTransInfo == null) ? "onTransFailed = null"
				: "onTransFailed,transInfo:" + mTransInfo);
		String errMsg;
		// Negative codes are local errors; the enum message is extended with the TVR and any
		// wallet reply text when present.
		if (errorCode < 0) {
			errMsg = EnumTransErrCode.getMessage(errorCode);
			if (mTransInfo != null && !TextUtils.isEmpty(mTransInfo.getTvr())) {
				errMsg += "\nTVR:" + mTransInfo.getTvr();
			}
			if (mTransInfo != null && !TextUtils.isEmpty(mTransInfo.getTokmobRespMsg())) {
				errMsg += "\n" + mTransInfo.getTokmobRespMsg();
			}
		} else if (mTransInfo.getTokmobRespCode() == -1) {
			if (!TextUtils.isEmpty(mTransInfo.getRespDesc())) {
				errMsg = mTransInfo.getRespCode() + " "
						+ mTransInfo.getRespDesc();
			} else {
				TlvData errorTlv = DeclineCodes.lookup(mTransInfo
						.getRespCode());
				if (errorTlv != null) {
					// The listener receives the decline table's own numeric code, not the one
					// passed in.
					errorCode = Integer.parseInt((String) errorTlv.code);
					errMsg = errorTlv.describe();
					// For American Express card numbers the first host text line, joined onto one
					// line, is looked up too, and a match replaces the message.
					if ("American Express".equals(
							HexTextUtil.lookupByIin(mTransInfo.getPan()))
							&& !TextUtils.isEmpty(mTransInfo.getHostText1())) {
						TlvData hostTlv = DeclineCodes
								.lookup(mTransInfo.getHostText1().replace("\n", ""));
						if (hostTlv != null) {
							errMsg = hostTlv.describe();
						}
					}
				} else {
					errMsg = mTransInfo.getRespCode()
							+ " "
							+ TerminalApp
									.getStringRes(R.string.error_trans_failed);
				}
			}
		} else {
			errMsg = mTransInfo.getTokmobRespCode() + "-"
					+ mTransInfo.getTokmobRespMsg();
		}
		// With text-to-speech on, cancellation plays its own sound and other failures play the
		// failure sound, except the four codes that do not end the active transaction; the current
		// stream is stopped first so sounds never overlap.
		if (SetSingleParam.isEnableTTS()) {
			if (errorCode == EnumTransErrCode.UserCancelled.getCode()) {
				SoundPlayer soundPlayer = mAppState.soundPlayer;
				if (soundPlayer.cancelledSound != -1) {
					soundPlayer.soundPool.stop(soundPlayer.streamId);
					soundPlayer.streamId = soundPlayer.soundPool.play(soundPlayer.cancelledSound,
							1.0F, 1.0F, 0, 0, 1.0F);
				}
			} else if (!(errorCode == EnumTransErrCode.EndFailed.getCode()
					|| errorCode == EnumTransErrCode.Busy.getCode()
					|| errorCode == EnumTransErrCode.TransUncompleted
							.getCode() || errorCode == EnumTransErrCode.MifareCardDetected
						.getCode())) {
				SoundPlayer soundPlayer = mAppState.soundPlayer;
				if (soundPlayer.failedSound != -1) {
					soundPlayer.soundPool.stop(soundPlayer.streamId);
					soundPlayer.streamId = soundPlayer.soundPool.play(soundPlayer.failedSound,
							1.0F, 1.0F, 0, 0, 1.0F);
				}
			}
		}
		// mTradeListener must be set by now; the command reported is whatever mCurrCommand holds
		// at this point.
		mTradeListener.onTransFailed(this.mCurrCommand, errorCode, errMsg);
	}

	/**
	 * 根据调用方填入的数据继续当前步骤
	 */
	private void processNext() {
		Log.i(TAG, "processNext in " + mCurActionId);
		// A reply arriving after endTrans or a failure must not move a stopped flow.
		if (curTransState == TRANS_STATE_STOPPED) {
			Log.w(TAG, "ignore processNext, transaction already stopped");
			return;
		}
		// Cleared first; any progress call below sets it again if the step has to be prompted once
		// more.
		mWaitProgress = false;
		int actionId = mCurActionId;
		// Step 13: for transaction code 101 with switch (1, 24) off the card step is skipped;
		// otherwise the step is performed again and mWaitProgress stays set for its next answer.
		if (actionId == 13) {
			if (mAppState.transCode == 101 && !mAppState.terminalConfig.getSwitch(1, 24)) {
				EventReporter.currentBusiness.advanceAction();
				return;
			}
			Log.d(TAG, "processNext, Controller.business.directAction("
					+ mCurActionId + ")");
			mWaitProgress = true;
			EventReporter.currentBusiness.performAction(mCurActionId, true);
			return;
		}
		if (actionId == 7 || actionId == 36 || actionId == 37) {
			Log.d(TAG, "processNext, Controller.business.directAction("
					+ mCurActionId + ")");
			EventReporter.currentBusiness.performAction(mCurActionId, true);
			return;
		}
		// Step 14 may move only from state 0 to 1 and then run; in any other state
		// dispatchOnlineAction runs instead, which performs the step for states 1, 3 and 4 and
		// only logs for state 2.
		if (actionId == 14) {
			Log.d(TAG, "processNext, Controller.business.directAction("
					+ mCurActionId + ")");
			tryToggleTransState(TRANS_STATE_NORMAL_RUNNING,
					TRANS_STATE_ONLINE_AUTHORIZING, this::dispatchCurrentAction,
					this::dispatchOnlineAction);
			return;
		}
		// Step 22 returns without advancing the flow.
		if (actionId == 22) {
			Log.i(TAG, "offline pin process");
			return;
		}
		switch (actionId) {
		case 16:
			// The card number is kept as the old one so the step-2 check in progress can compare a
			// re-read card against it.
			mTransInfo.setOldPan(mTransInfo.getPan());
			break;
		case 21: {
			int appIndex = mTransInfo.getiEmvAppIndex();
			// A negative index means no application was chosen, so the list is reloaded and the
			// step is prompted again.
			if (appIndex < 0) {
				mAppState.setEmvAppList();
				progress(mCurActionId);
				return;
			}
			EMVKernelInterface.emv_set_candidate_list_result(appIndex);
			break;
		}
		case 1:
			// Marking the step confirmed makes progress advance past it next time without asking
			// the listener.
			if (!mTransInfo.isAmountConfirmed()) {
				mTransInfo.setAmountConfirmed(true);
			}
			break;
		case 2:
			if (!mTransInfo.isPanConfirmed()) {
				mTransInfo.setPanConfirmed(true);
			}
			break;
		case 3:
			if (!mTransInfo.isSuperPassConfirmed()) {
				mTransInfo.setSuperPassConfirmed(true);
			}
			break;
		case 4: {
			String authCode = mTransInfo.getAuthCode();
			if (TextUtils.isEmpty(authCode)) {
				progress(mCurActionId);
				return;
			}
			// The auth code is padded to six characters with spaces before it is stored.
			mAppState.currentTrans.authCode = HexCodec.pad(authCode, 6, ' ', false);
			break;
		}
		case 5: {
			String expiryDate = mTransInfo.getExpiryDate();
			// Only records with status 1 take an expiry here; for any other status the step passes
			// through untouched.
			if (mAppState.currentTrans.status != 1) {
				break;
			}
			// Exactly four characters are required; "12" or "12345" prompts again.
			if (!TextUtils.isEmpty(expiryDate) && expiryDate.length() == 4) {
				mAppState.currentTrans.printInfo = mTransInfo.getExpiryDate();
				break;
			}
			progress(mCurActionId);
			return;
		}
		case 6: {
			int oldBatch = mTransInfo.getOldBatch();
			if (oldBatch < 1) {
				progress(mCurActionId);
				return;
			}
			// The old batch number goes into maxPinTries, the field loadOriginalTransLocked also
			// fills from the original batchNo.
			mAppState.currentTrans.maxPinTries = oldBatch;
			break;
		}
		case 8: {
			String refNum = mTransInfo.getOldRRN();
			// The reference number must be exactly 12 characters and is kept in respMsg; the
			// original is then looked up and reserved according to the current transaction type.
			if (TextUtils.isEmpty(refNum) || refNum.length() != 12) {
				progress(mCurActionId);
				return;
			}
			TransRecord currentTrans = mAppState.currentTrans;
			currentTrans.respMsg = refNum;
			int transType = currentTrans.transType;
			// Type 100 looks among types 1, 8 and 5; a missing original is CanFindOriginalTrans,
			// while a reversed or failed one is TransNotFound.
			if (transType == 100) {
				TransDetailInfo cashTrans = new TransDetailInfo();
				if (!mAppState.transDao.loadByRrn(refNum, cashTrans,
						new int[] { 1, 8, 5 })) {
					error(EnumTransErrCode.CanFindOriginalTrans.getCode());
					return;
				}
				if (cashTrans.tipFlag == 1 || cashTrans.extraCount == 1) {
					error(EnumTransErrCode.TransNotFound.getCode());
					return;
				}
				// Reserving blocks a second transaction from using the same original until
				// releaseReferenceTransaction runs.
				int reserveCode = reserveReferenceTransaction(mAppState.currentTrans,
						cashTrans.serialNo);
				if (reserveCode != 0) {
					errorReferenceTransaction(reserveCode);
					return;
				}
				mAppState.currentTrans.additionalInfo = cashTrans.serialNo;
				mTransInfo.setOldTransDateTime(cashTrans.monthDay
						+ cashTrans.timeHms);
				mTransInfo.setOldAmount(cashTrans.amount);
				TransDetailInfo trans = mAppState.currentTrans;
				trans.pinTryCount = cashTrans.slotIndex;
				trans.oldAmount = cashTrans.amount;
			} else if (transType == 3) {
				TransDetailInfo voidTrans = new TransDetailInfo();
				if (!mAppState.transDao.loadByRrn(refNum, voidTrans,
						new int[] { 2 })) {
					break;
				}
				if (voidTrans.tipFlag == 1 || voidTrans.extraCount == 1) {
					error(EnumTransErrCode.TransNotFound.getCode());
					return;
				}
				int reserveCode = reserveReferenceTransaction(mAppState.currentTrans,
						voidTrans.serialNo);
				if (reserveCode != 0) {
					errorReferenceTransaction(reserveCode);
					return;
				}
				mAppState.currentTrans.additionalInfo = voidTrans.getSerialNo();
				mTransInfo.setOldTransDateTime(voidTrans.getMonthDay()
						+ voidTrans.getTimeHms());
				mTransInfo.setOldTrace(voidTrans.getSlotIndex());
				mAppState.currentTrans.setPinTryCount(voidTrans.getSlotIndex());
			} else {
				if (transType == 102) {
					TransDetailInfo offlineTrans = new TransDetailInfo();
					if (!mAppState.transDao.loadByRrn(refNum, offlineTrans,
							new int[] { 1, 8, 5, 2, 3 })) {
						error(EnumTransErrCode.CanFindOriginalTrans.getCode());
						return;
					}
					if (offlineTrans.tipFlag == 1) {
						error(EnumTransErrCode.TransNotFound.getCode());
						return;
					}
					int reserveCode = reserveReferenceTransaction(mAppState.currentTrans,
							offlineTrans.serialNo);
					if (reserveCode != 0) {
						errorReferenceTransaction(reserveCode);
						return;
					}
					mAppState.currentTrans.additionalInfo = offlineTrans.serialNo;
					mTransInfo.setOldTransDateTime(offlineTrans.monthDay
							+ offlineTrans.timeHms);
					TransRecord trans = mAppState.currentTrans;
					trans.setPinTryCount(trans.getSlotIndex());
					mAppState.currentTrans.setAuthCode(mTransInfo
							.getOldTransDateTime());
					TransDetailInfo info = mAppState.currentTrans;
					// The stored hex is decoded and cut to half its text length, one byte per two
					// digits: "A1B2" gives two bytes.
					byte[] extra = HexCodec.hexToBytes(info.getExtraInfo());
					info.iccData = java.util.Arrays.copyOf(
							extra, mAppState.currentTrans.getExtraInfo().length() / 2);
				}
				break;
			}
			// Only types 100 and 3 with a found original reach this line.
			mAppState.currentTrans.setAuthCode(mTransInfo.getOldTransDateTime());
			break;
		}
		case 9: {
			int oldTrace = mTransInfo.getOldTrace();
			if (oldTrace < 1) {
				progress(mCurActionId);
				return;
			}
			// The old trace goes into pinTryCount, the field loadOriginalTransLocked fills from
			// the original slotIndex.
			mAppState.currentTrans.pinTryCount = oldTrace;
			break;
		}
		case 10: {
			String oldDate = mTransInfo.getOldTransDate();
			// The old date must be exactly four characters.
			if (TextUtils.isEmpty(oldDate) || oldDate.length() != 4) {
				progress(mCurActionId);
				return;
			}
			mAppState.currentTrans.authResult = oldDate;
			break;
		}
		case 11: {
			// Amounts below 1 prompt again. The QR record takes the amount before any fee is
			// added, so it excludes the fee.
			long transAmount = mTransInfo.getTransAmount();
			if (transAmount < 1L) {
				progress(mCurActionId);
				return;
			}
			mAppState.qrTrans.amount = transAmount;
			if (SetSingleParam.isSupportFee()) {
				int transType = mAppState.currentTrans.transType;
				// For types 1, 8 and 5 the configured fee, or the per-currency fee for 376, 400 or
				// 840 when its multi-currency switch is on, is converted with the currency's
				// exponent and added: 1000 plus a converted fee of 150 stores 1150 in both the
				// request and the record.
				if (transType == 1 || transType == 8 || transType == 5) {
					int currencyCode = Integer.parseInt(mTransInfo.getCurrencyCode());
					CurrencyCodes.CurrencyInfo currency = CurrencyCodes.findByNumericCode(currencyCode);
					String fee = SetSingleParam.getFee();
					if (currencyCode == 376) {
						if (SetSingleParam.isEnableMultiILS()) {
							fee = SetSingleParam.getFeeIls();
						}
					} else if (currencyCode == 400) {
						if (SetSingleParam.isEnableMultiJOD()) {
							fee = SetSingleParam.getFeeJod();
						}
					} else if (currencyCode == 840 && SetSingleParam.isEnableMultiUSD()) {
						fee = SetSingleParam.getFeeUsd();
					}
					transAmount += AmountFormatter.parseAmount(currency.exponent, fee);
					mTransInfo.setTransAmount(transAmount);
				}
			}
			TransRecord trans = mAppState.currentTrans;
			trans.amount = transAmount;
			trans.countryCode = mTransInfo.getAccountType();
			// A currency other than the terminal default at config index 16 is stored in
			// merchantName, a reprint flag is raised and terminal parameters are reapplied; the
			// code must be numeric text.
			if (!TextUtils.isEmpty(mTransInfo.getCurrencyCode())
					&& Integer.parseInt(mTransInfo.getCurrencyCode())
					!= Integer.parseInt(mAppState.terminalConfig.strValues[16])) {
				mAppState.currentTrans.merchantName = mTransInfo.getCurrencyCode();
				mAppState.needsReprint = true;
				EmvFunction.setTerminalParams();
			}
			// Wallet sales take the country prefix and QR, and fall back to the phone number only
			// when no QR was given.
			if (mTransInfo.getTokmobSaleFlag() == 1) {
				mAppState.saleTrans.countryPrefix = mTransInfo.getTokmobPrefix();
				mAppState.saleTrans.qr = mTransInfo.getTokmobQr();
				if (TextUtils.isEmpty(mTransInfo.getTokmobQr())) {
					mAppState.saleTrans.mobile = mTransInfo.getTokmobPhone();
				}
			}
			break;
		}
		case 12: {
			// The other amount must be at least 1; it is added to the amount and also kept as
			// feeAmount, so 1000 plus 200 stores 1200 with feeAmount 200.
			if (mTransInfo.getOtherAmount() < 1L) {
				progress(mCurActionId);
				return;
			}
			long transAmount = mTransInfo.getTransAmount();
			mTransInfo.setTransAmount(mTransInfo.getOtherAmount() + transAmount);
			mAppState.currentTrans.amount = mTransInfo.getTransAmount();
			mAppState.currentTrans.feeAmount = mTransInfo.getOtherAmount();
			break;
		}
		case 27: {
			// The old date and time must be exactly ten characters.
			String oldDatetime = mTransInfo
					.getOldTransDateTime();
			if (TextUtils.isEmpty(oldDatetime)
					|| oldDatetime.length() != 10) {
				progress(mCurActionId);
				return;
			}
			mAppState.currentTrans.authResult = oldDatetime;
			break;
		}
		case 28: {
			long oldAmount = mTransInfo.getOldAmount();
			if (oldAmount < 1L) {
				progress(mCurActionId);
				return;
			}
			mAppState.currentTrans.oldAmount = oldAmount;
			break;
		}
		case 29:
			mAppState.currentTrans.countryCode = mTransInfo
					.getAccountType();
			break;
		case 32:
			// Zero leaves the existing fee fields as they are, and an empty fee transaction number
			// is not copied.
			if (mTransInfo.getAcquireFee() != 0L) {
				mAppState.currentTrans.discountAmount = mTransInfo
						.getAcquireFee();
			}
			if (mTransInfo.getIssuerFee() != 0L) {
				mAppState.currentTrans.cashbackAmount = mTransInfo
						.getIssuerFee();
			}
			if (!TextUtils.isEmpty(mTransInfo.getFeeTransNumber())) {
				mAppState.currentTrans.batchSign = mTransInfo.getFeeTransNumber();
			}
			break;
		case 33:
		case 40: {
			// Loads and reserves the original by invoice number or transaction id. For types 3, 12
			// and 19 a missing original is allowed and the caller's ids are stored for the host;
			// any other negative code aborts the transaction.
			TransDetailInfo reference = mAppState.currentTrans;
			int transType = reference.transType;
			int queryResultCode = loadOriginalTrans(reference,
					mTransInfo.getOldInvoiceNumber(),
					mTransInfo.getOldTransactionId());
			if (queryResultCode == EnumTransErrCode.CanFindOriginalTrans.getCode()
					&& (transType == 3 || transType == 12 || transType == 19)) {
				if (!TextUtils.isEmpty(mTransInfo.getOldTransactionId())) {
					mAppState.currentTrans.additionalInfo = mTransInfo
							.getOldTransactionId();
				}
				if (!TextUtils.isEmpty(mTransInfo.getOldInvoiceNumber())) {
					mAppState.currentTrans.transTag = mTransInfo
							.getOldInvoiceNumber();
				}
			} else if (queryResultCode < 0) {
				errorReferenceTransaction(queryResultCode);
				return;
			}
			mTransInfo.setOldAidlTrxIdx(mAppState.currentTrans.oldAidlTrxIdx);
			TransDetailInfo trans = mAppState.currentTrans;
			int currentType = trans.transType;
			// For types 3 and 12 the original's amount, date, time and caller index go back into
			// the request so the listener can show them.
			if (currentType == 3 || currentType == 12) {
				mTransInfo.setOldAmount(trans.oldAmount);
				mTransInfo.setOldTransDateTime(mAppState.currentTrans.monthDay
						+ mAppState.currentTrans.timeHms);
				mTransInfo.setOldAidlTrxIdx(mAppState.currentTrans.sysData);
				Log.i(TAG, "oldAidlTrxIdx:" + mTransInfo.getOldAidlTrxIdx());
				// For type 3 the type-12 amounts that reference the same original are summed:
				// original 5000 with increments 1000 and 500 gives increment 1500 and total 6500.
				if (mAppState.currentTrans.transType == 3) {
					TransDetailQuery transDao = mAppState.transDao;
					String oldTransactionId = mTransInfo.getOldTransactionId();
					long sumIncrementAmt = transDao.sumAmount(new int[] { 12 },
							oldTransactionId);
					if (sumIncrementAmt > 0L) {
						mTransInfo.setIncrementAmt(sumIncrementAmt);
						mTransInfo.setTotalAuthAmt(mTransInfo
								.getOldAmount() + sumIncrementAmt);
					}
				}
			}
			// A card number copied from the original counts as confirmed, so step 2 will not ask
			// again.
			if (!TextUtils.isEmpty(mAppState.currentTrans.operatorNo)) {
				mTransInfo.setPanConfirmed(true);
			}
			break;
		}
		case 34: {
			TransDetailInfo trans = mAppState.currentTrans;
			// Type 9 treats the tip amount as a tip adjustment; any rejection prompts again.
			if (trans.transType == 9) {
				if (!applyPurchaseAdjustmentAmounts(trans,
						mTransInfo.getTipAmount())) {
					progress(mCurActionId);
					return;
				}
				mTransInfo.setOldAmount(mAppState.currentTrans.oldAmount);
				mTransInfo.setTransAmount(mAppState.currentTrans.amount);
				mTransInfo.setOtherAmount(0L);
				mTransInfo.setTipAmount(mAppState.currentTrans.tipAmount);
				break;
			}
			long otherAmount = mTransInfo.getOtherAmount();
			TransRecord currentTrans = mAppState.currentTrans;
			// Other types take otherAmount minus the existing tip as the fee: 1200 with tip 200
			// gives 1000, while 200 with tip 200 gives 0 and prompts again.
			long adjustAmount = otherAmount - currentTrans.tipAmount;
			if (adjustAmount < 1L) {
				progress(mCurActionId);
				return;
			}
			currentTrans.feeAmount = adjustAmount;
			break;
		}
		case 35:
			mAppState.currentTrans.reversalAmount = mTransInfo.getReversalAmount();
			break;
		case 38: {
			TransDetailInfo.DccCurrency dccCurrencySelected = mTransInfo.getDccCurrencySelected();
			// A null selection keeps the local currency. A chosen currency moves the local amount
			// plus fee into balance and the local currency code into cardName, then replaces
			// amount and currency with the selected ones; fee and amount must be numeric text.
			if (dccCurrencySelected != null) {
				Log.i(TAG, "DCC selected:" + dccCurrencySelected);
				TransRecord trans = mAppState.currentTrans;
				long amount = trans.amount;
				trans.balance = Long.parseLong(dccCurrencySelected.fee) + amount;
				trans.cardName = trans.merchantName;
				trans.amount = Long.parseLong(dccCurrencySelected.amount);
				trans.merchantName = dccCurrencySelected.currencyCode;
				trans.receiptNo = Long.parseLong(dccCurrencySelected.fee);
				trans.authorizer = dccCurrencySelected.rate;
				trans.authMethod = dccCurrencySelected.addInfo;
				trans.cardBin = dccCurrencySelected.feePercent;
			}
			break;
		}
		case 39:
			// The old sequence number carries three three-digit fields: "001002003" gives
			// remainingTries 1, maxPinTries 2 and pinTryCount 3; fewer than nine characters
			// throws.
			mAppState.currentTrans.remainingTries = Integer.parseInt(mTransInfo.getOldSequenceNumber()
					.substring(0, 3));
			mAppState.currentTrans.maxPinTries = Integer.parseInt(mTransInfo.getOldSequenceNumber()
					.substring(3, 6));
			mAppState.currentTrans.pinTryCount = Integer.parseInt(mTransInfo.getOldSequenceNumber()
					.substring(6, 9));
			break;
		case 41:
			// A positive tip is stored and added to the amount: 1000 with tip 150 becomes 1150 in
			// both the record and the request.
			if (mTransInfo.getTipAmount() > 0L) {
				mAppState.currentTrans.tipAmount = (int) mTransInfo.getTipAmount();
				TransRecord trans = mAppState.currentTrans;
				long amount = trans.amount;
				trans.amount = mTransInfo.getTipAmount() + amount;
				mTransInfo.setTransAmount(mAppState.currentTrans.amount);
			}
			break;
		case 42: {
			// A typed card number sets status 1 and becomes the record's card number.
			if (TextUtils.isEmpty(mTransInfo.getPan())) {
				progress(mCurActionId);
				return;
			}
			TransRecord trans = mAppState.currentTrans;
			trans.status = 1;
			trans.operatorNo = mTransInfo.getPan();
			break;
		}
		case 43:
			mAppState.couponTrans.customerCouponId = mTransInfo
					.getRedeemCustomerId();
			break;
		case 44: {
			// The redeemed amount is taken off the total: total 1000 with 300 redeemed leaves 700
			// on the record, the request and the QR record.
			mAppState.currentTrans.amount = mTransInfo.getTransAmount()
					- mTransInfo.getRedeemAmt();
			mAppState.saleTrans.customId = mTransInfo.getRedeemCustomerId();
			mAppState.saleTrans.totalAmt = mTransInfo.getTransAmount();
			mAppState.saleTrans.redeemAmt = mTransInfo.getRedeemAmt();
			mAppState.saleTrans.redeemFlag = mTransInfo.getTokmobRedeemFlag();
			mAppState.saleTrans.earnFlag = mTransInfo.getTokmobEarnFlag();
			// 拼接idlist
			StringBuilder sb = new StringBuilder();
			if (mTransInfo.getRedeemIdList() != null) {
				for (String code : mTransInfo.getRedeemIdList()) {
					// Each id is followed by a comma, so ["a", "b"] becomes "a,b,"; an empty list
					// leaves requestIdList unchanged.
					sb.append(code).append(",");
				}
			}
			if (sb.length() > 0) {
				mAppState.saleTrans.requestIdList = sb.toString();
			}
			mTransInfo.setTransAmount(mAppState.currentTrans.amount);
			mAppState.qrTrans.amount = mAppState.currentTrans.amount;
			// Pay flag 1, or a fully redeemed total, finishes the sale at once and ends the flow
			// without advancing. With a balance left, flag 3 switches to a QR payment command and
			// any other flag advances so the balance is paid by card.
			if (mTransInfo.getTokmobPayFlag() != 1) {
				TokmobSaleTable sale = mAppState.saleTrans;
				if (sale.redeemAmt < sale.totalAmt) {
					// 积分不足时剩余金额改用二维码支付
					if (mTransInfo.getTokmobPayFlag() == 3) {
						mAppState.finishTransaction();
						continueWithNewTrans(EnumCommand.TokmobQrPay);
						return;
					}
					break;
				}
			}
			mAppState.finishTransaction();
			EventReporter.currentBusiness.finishBusiness();
			return;
		}
		case 45: {
			String status = mAppState.qrTrans.qrContent;
			Log.i(TAG, "qr status:" + status);
			mAppState.saveTokmobTrans(); // the QR record with its last status: an unfinished one is cancelled by business 42
			TokmobSaleTable sale = mAppState.tokmobSaleDao.findByInvoiceNum(mAppState.qrTrans.invoiceNum);
			// "Waiting" and "Verified" mean the QR was not paid: the linked wallet sale is deleted
			// and the transaction ends as a manual cancel. Any other status than "Paid" keeps the
			// sale and only refreshes the reported info.
			if (!"Waiting".equals(status) && !"Verified".equals(status)) {
				if ("Paid".equals(status)) {
					// A paid QR that also redeems wallet points sends the redeem request and
					// returns; the callback records the result and advances, so this branch skips
					// the advance below.
					if (sale != null && sale.redeemFlag == 1) {
						showTipDialog("Gems Redeeming..", 1, -1L);
						performTokmobRedeem((errorCode, errMessage, trans) -> {
							hideTipDialog();
							if (errorCode == 0) {
								sale.status = 2;
								mAppState.tokmobSaleDao.tokmobSaleTableDao.update(sale);
							} else {
								// A failed redeem deletes the sale, marks the QR record for
								// automatic reversal and sets RedeemFailedAfterTrans.
								mAppState.tokmobSaleDao.tokmobSaleTableDao.deleteByKey(sale.id);
								mAppState.qrTrans.qrContent = "AutoReversal";
								mAppState.setErrorCode2(EnumTransErrCode.RedeemFailedAfterTrans.getCode());
							}
							mAppState.finishTransaction();
							EventReporter.currentBusiness.advanceAction();
						});
						return;
					}
					mAppState.finishTransaction();
				}
			} else {
				if (sale != null) {
					mAppState.tokmobSaleDao.tokmobSaleTableDao.deleteByKey(sale.id);
				}
				mAppState.finishTransaction();
				mAppState.setErrorCode2(EnumTransErrCode.TokmobQrManualCancel.getCode());
			}
			mAppState.setApiTransInfo();
			break;
		}
		case 46: {
			TokmobQrSelectResp tokmobQrSelectResp = mTransInfo.getTokmobQrSelectResp();
			// The selected QR reply gives an alphabetic currency code; its numeric code is stored
			// as text in qrCode, and amount and tip are converted with that currency's exponent.
			CurrencyCodes.CurrencyInfo currency = CurrencyCodes.findByAlphaCode(tokmobQrSelectResp.getTransactionCurrencyCode());
			mAppState.qrTrans.qrCode = "" + currency.numericCode;
			mAppState.qrTrans.currency = tokmobQrSelectResp.getTransactionCurrencyCode();
			mAppState.qrTrans.amount = AmountFormatter.parseAmount(currency.exponent,
					"" + tokmobQrSelectResp.getTransactionAmount());
			mAppState.qrTrans.redeemAmt = AmountFormatter.parseAmount(currency.exponent,
					"" + tokmobQrSelectResp.getTransactionTipValue());
			mAppState.qrTrans.transactionCode = tokmobQrSelectResp.getTransactionCode();
			break;
		}
		case 47:
			mAppState.qrTrans.refundAmount = mTransInfo.getTokmobQrRefundAmt();
			mAppState.qrTrans.partialRefund = mTransInfo.isTokmobQrPartialRefound();
			break;
		case 48:
			// Brand handling runs only for types 24 and 21 when empty batches are not allowed. For
			// each chosen source, non-empty unbatched records for which hasApprovedTrans is false
			// are written as a history entry and marked batched, and the flow then ends with
			// NoTransInTerminal.
			if (!SetSingleParam.isEnableEmptyBatch()) {
				int transType = mAppState.currentTrans.transType;
				if (transType == 24 || transType == 21) {
					String brandNameToPrint = mTransInfo.getBrandNameToPrint();
					Log.i(TAG, "selected brand:" + brandNameToPrint);
					// No brand chosen means all brands.
					if (brandNameToPrint == null) {
						brandNameToPrint = "ALL";
					}
					ArrayList<CloseBatchHistory> histories = new ArrayList<>();
					ArrayList<Long> qrIds = new ArrayList<>();
					ArrayList<Long> gemsIds = new ArrayList<>();
					ArrayList<Long> cardIds = new ArrayList<>();
					boolean noTrans = false;
					switch (brandNameToPrint) {
					case "QR": {
						List<SimpleTransInfo> qrTrans = mAppState.tokmobQrDao.queryUnbatched();
						noTrans = qrTrans.isEmpty();
						if (!qrTrans.isEmpty() && !SimpleTransInfo.hasApprovedTrans(qrTrans)) {
							histories.add(genBatchHistory(brandNameToPrint, qrTrans));
							for (SimpleTransInfo info : qrTrans) {
								qrIds.add(Long.valueOf(info.getId()));
							}
						}
						break;
					}
					case "ALL": {
						List<SimpleTransInfo> qrTrans = mAppState.tokmobQrDao.queryUnbatched();
						// For "ALL", noTrans is set only when the QR, wallet and card lists are
						// all empty.
						boolean qrEmpty = qrTrans.isEmpty();
						if (!qrTrans.isEmpty() && !SimpleTransInfo.hasApprovedTrans(qrTrans)) {
							histories.add(genBatchHistory("QR", qrTrans));
							for (SimpleTransInfo info : qrTrans) {
								qrIds.add(Long.valueOf(info.getId()));
							}
						}
						List<SimpleTransInfo> gemsTrans = mAppState.tokmobSaleDao.queryUnbatched();
						boolean qrAndGemsEmpty = qrEmpty && gemsTrans.isEmpty();
						if (!gemsTrans.isEmpty() && !SimpleTransInfo.hasApprovedTrans(gemsTrans)) {
							histories.add(genBatchHistory("GEMS", gemsTrans));
							for (SimpleTransInfo info : gemsTrans) {
								gemsIds.add(Long.valueOf(info.getId()));
							}
						}
						List<SimpleTransInfo> cardTrans = mAppState.transDao.getAllTrans();
						if (qrAndGemsEmpty && cardTrans.isEmpty()) {
							noTrans = true;
						}
						if (!cardTrans.isEmpty() && !SimpleTransInfo.hasApprovedTrans(cardTrans)) {
							histories.add(genBatchHistory(null, cardTrans));
							for (SimpleTransInfo info : cardTrans) {
								cardIds.add(Long.valueOf(info.getId()));
							}
						}
						break;
					}
					case "GEMS": {
						List<SimpleTransInfo> gemsTrans = mAppState.tokmobSaleDao.queryUnbatched();
						noTrans = gemsTrans.isEmpty();
						if (!gemsTrans.isEmpty() && !SimpleTransInfo.hasApprovedTrans(gemsTrans)) {
							histories.add(genBatchHistory(brandNameToPrint, gemsTrans));
							for (SimpleTransInfo info : gemsTrans) {
								gemsIds.add(Long.valueOf(info.getId()));
							}
						}
						break;
					}
					case "MASTERCARD":
					case "AMEX":
					case "VISA": {
						List<SimpleTransInfo> cardTrans = mAppState.transDao.getAllTransByOrg(brandNameToPrint);
						noTrans = cardTrans.isEmpty();
						if (!cardTrans.isEmpty() && !SimpleTransInfo.hasApprovedTrans(cardTrans)) {
							histories.add(genBatchHistory(brandNameToPrint, cardTrans));
							for (SimpleTransInfo info : cardTrans) {
								cardIds.add(Long.valueOf(info.getId()));
							}
						}
						break;
					}
					// A brand not listed here collects nothing, so the flow advances to the normal
					// close.
					default:
						break;
					}
					// If any source had records but nothing was written, the flow advances and the
					// close goes ahead.
					if (noTrans || !histories.isEmpty()) {
						if (!histories.isEmpty()) {
							CloseBatchHistoryRepo.getInstance().addHistories(histories);
							mAppState.tokmobQrDao.markBatched(qrIds);
							mAppState.tokmobSaleDao.markBatched(gemsIds);
							mAppState.transDao.markBatched(cardIds);
						}
						error(EnumTransErrCode.NoTransInTerminal.getCode());
						return;
					}
				}
			}
			break;
		case 49: {
			long transAmount = mTransInfo.getTransAmount();
			// The MDR fee from step 49 is added to the amount and kept in creditLimit: 1000 with
			// fee 25 stores 1025.
			mTransInfo.setTransAmount(mTransInfo.getMdrFee() + transAmount);
			mAppState.currentTrans.creditLimit = mTransInfo.getMdrFee();
			mAppState.currentTrans.amount = mTransInfo.getTransAmount();
			break;
		}
		case 50: {
			TransRecord trans = mAppState.currentTrans;
			// The record's token becomes its serial number.
			trans.serialNo = trans.token;
			break;
		}
		default:
			break;
		}
		EventReporter.currentBusiness.advanceAction();
	}

	/**
	 * Holds the referenceOwners lock across both loading and reserving, so no other thread can
	 * reserve the same original in between. The reservation key is the additionalInfo the loader
	 * has just filled.
	 */
	public static int loadOriginalTrans(TransDetailInfo trans, String oldInvoiceNo, String oldTransId) {
		synchronized (referenceOwners) {
			int errorCode = loadOriginalTransLocked(trans, oldInvoiceNo, oldTransId);
			if (errorCode == 0) {
				errorCode = reserveReferenceTransaction(trans, trans.additionalInfo);
			}
			return errorCode;
		}
	}

	/**
	 * Loads the original for the current transaction type and copies its reference fields into
	 * trans. Each lookup tries the transaction id first, then the invoice number. Returns 0 on
	 * success or a negative EnumTransErrCode value.
	 */
	private static int loadOriginalTransLocked(TransDetailInfo trans, String oldInvoiceNo, String oldTransId) {
		TransDetailQuery transDao = TerminalApp.instance.transDao;
		int transType = trans.transType;
		EnumTransErrCode errCode;
		// Types 3 and 12 need an original of type 2 with extraCount 0 that is not reversed;
		// settlement does not matter here.
		if (transType == 3 || transType == 12) {
			TransDetailInfo originalTrans = new TransDetailInfo();
			if ((transDao.loadByTransactionId(oldTransId, originalTrans, new int[] { 2 })
					|| transDao.loadByInvoiceNum(oldInvoiceNo, originalTrans, new int[] { 2 }))
					&& originalTrans.extraCount == 0) {
				int statusCode = checkReferenceOriginalStatus(originalTrans, false);
				if (statusCode != 0) {
					return statusCode;
				}
				TransRecord alreadyCompleteTrans = new TransRecord();
				// The original is still usable when no type-3 record references it or the one
				// found has failed; otherwise the result is AlreadyComplete.
				if (!transDao.loadByOldTransactionId(originalTrans.serialNo,
						alreadyCompleteTrans, new int[] { 3 })
						|| alreadyCompleteTrans.extraCount == 1) {
					trans.batchCount = originalTrans.transType;
					trans.transTag = originalTrans.token;
					trans.additionalInfo = originalTrans.serialNo;
					trans.pinTryCount = originalTrans.slotIndex;
					trans.maxPinTries = originalTrans.batchNo;
					trans.remainingTries = originalTrans.shiftNo;
					trans.oldAmount = originalTrans.amount;
					trans.hostMsg = originalTrans.authCode;
					trans.origAmount = originalTrans.origAmount;
					trans.merchantName = originalTrans.merchantName;
					trans.operatorNo = originalTrans.operatorNo;
					trans.cardType = originalTrans.cardType;
					int currentType = trans.transType;
					// 从原交易带入卡片数据
					if ((currentType == 3 || currentType == 12) && !SetSingleParam.isEnableCardInAuthComp()) {
						trans.kekId = originalTrans.kekId;
						trans.keyLabel = originalTrans.keyLabel;
						trans.status = 1;
						trans.operatorNo = originalTrans.operatorNo;
						trans.cvmType = originalTrans.cvmType;
						trans.printInfo = originalTrans.printInfo;
						trans.serviceCode = originalTrans.serviceCode;
						trans.iccData = originalTrans.iccData;
						trans.appLabel = originalTrans.appLabel;
					}
					trans.authResult = originalTrans.monthDay;
					return 0;
				}
				errCode = EnumTransErrCode.AlreadyComplete;
			} else {
				errCode = EnumTransErrCode.CanFindOriginalTrans;
			}
		} else if (transType == 102) {
			// Type 102 loads the original straight into trans; the caller index and caller saved
			// first are put back afterwards, and the serial number, raw data and signature are
			// cleared so the record is stored as a new transaction.
			int[] originalType = { 1, 8, 2, 3, 5, 4, 11, 19, 30, 45 };
			String aidlTrxIdx = trans.sysData;
			String aidlCaller = trans.extData;
			// 原交易直接载入当前交易对象
			if ((transDao.loadByTransactionId(oldTransId, trans, originalType)
					|| transDao.loadByInvoiceNum(oldInvoiceNo, trans, originalType))
					&& trans.extraCount != 1) {
				trans.oldAidlTrxIdx = trans.sysData;
				// The original's type, token and serial number are copied into the reference
				// fields before transType is overwritten with 102.
				trans.batchCount = trans.transType;
				trans.transTag = trans.token;
				trans.additionalInfo = trans.serialNo;
				trans.authResult = trans.year + trans.monthDay;
				trans.oldAmount = trans.amount;
				trans.hostMsg = trans.authCode;
				trans.transType = 102;
				trans.sysData = aidlTrxIdx;
				trans.extData = aidlCaller;
				trans.serialNo = null;
				trans.rawData = null;
				trans.signature = null;
				// Checks run in order: reversed, then adjusted, then for a type-2 original whether
				// it was already completed, otherwise whether it was settled.
				if (trans.tipFlag == 1) {
					errCode = EnumTransErrCode.TransAlreadyReversed;
				} else if (trans.refundFlag == 1) {
					errCode = EnumTransErrCode.ReversalAdjustFirst;
				} else if (trans.batchCount == 2) {
					TransRecord alreadyCompleteTrans = new TransRecord();
					if (!transDao.loadByOldTransactionId(trans.additionalInfo,
							alreadyCompleteTrans, new int[] { 3 })
							|| alreadyCompleteTrans.extraCount == 1) {
						return 0;
					}
					errCode = EnumTransErrCode.AlreadyComplete;
				} else {
					if (trans.offlineFlag != 1) {
						return 0;
					}
					errCode = EnumTransErrCode.AlreadySettled;
				}
			} else {
				errCode = EnumTransErrCode.CanFindOriginalTrans;
			}
		} else if (transType == 14) {
			// Type 14 accepts originals of type 3 or 12 and loads them into trans, marking it as
			// type 14 again afterwards.
			int[] originalType = { 3, 12 };
			if ((transDao.loadByTransactionId(oldTransId, trans, originalType)
					|| transDao.loadByInvoiceNum(oldInvoiceNo, trans, originalType))
					&& trans.extraCount != 1) {
				trans.batchCount = trans.transType;
				trans.transTag = trans.token;
				trans.additionalInfo = trans.serialNo;
				trans.authResult = trans.year + trans.monthDay;
				trans.transType = 14;
				trans.rawData = null;
				trans.signature = null;
				return 0;
			}
			errCode = EnumTransErrCode.CanFindOriginalTrans;
		} else if (transType == 19) {
			// Type 19 copies the original's reference fields and its card data, so the card is not
			// read again.
			int[] originalType = { 1, 8, 2, 3, 5, 4, 9 };
			TransDetailInfo originalTrans = new TransDetailInfo();
			if ((transDao.loadByTransactionId(oldTransId, originalTrans, originalType)
					|| transDao.loadByInvoiceNum(oldInvoiceNo, originalTrans, originalType)
					|| originalTrans.offlineFlag == 1)
					&& originalTrans.extraCount != 1) {
				trans.batchCount = originalTrans.transType;
				trans.transTag = originalTrans.token;
				trans.additionalInfo = originalTrans.serialNo;
				trans.authResult = originalTrans.year + originalTrans.monthDay;
				trans.pinTryCount = originalTrans.slotIndex;
				trans.maxPinTries = originalTrans.batchNo;
				trans.remainingTries = originalTrans.shiftNo;
				trans.cvmResult = originalTrans.cvmResult;
				trans.origAmount = originalTrans.origAmount;
				trans.kekId = originalTrans.kekId;
				trans.keyLabel = originalTrans.keyLabel;
				trans.status = 1;
				trans.operatorNo = originalTrans.operatorNo;
				trans.cvmType = originalTrans.cvmType;
				trans.printInfo = originalTrans.printInfo;
				trans.serviceCode = originalTrans.serviceCode;
				trans.iccData = originalTrans.iccData;
				trans.appLabel = originalTrans.appLabel;
				trans.cardType = originalTrans.cardType;
				trans.oldAidlTrxIdx = originalTrans.sysData;
				return 0;
			}
			errCode = EnumTransErrCode.CanFindOriginalTrans;
		} else {
			int[] originalType = null;
			// Types 9, 10, 11 and 20 each accept one original type; any other type passes a null
			// type filter.
			if (transType == 9) {
				originalType = new int[] { 1 };
			} else if (transType == 10) {
				originalType = new int[] { 4 };
			} else if (transType == 11) {
				originalType = new int[] { 5 };
			} else if (transType == 20) {
				originalType = new int[] { 19 };
			}
			TransDetailInfo originalTrans = new TransDetailInfo();
			if ((transDao.loadByTransactionId(oldTransId, originalTrans, originalType)
					|| transDao.loadByInvoiceNum(oldInvoiceNo, originalTrans, originalType))
					&& originalTrans.extraCount != 1) {
				// Type 9 also refuses settled originals and takes the original's card number and
				// print info.
				if (trans.transType == 9) {
					int statusCode = checkReferenceOriginalStatus(originalTrans, true);
					if (statusCode != 0) {
						return statusCode;
					}
					trans.operatorNo = originalTrans.operatorNo;
					trans.printInfo = originalTrans.printInfo;
					trans.status = 1;
				}
				trans.amount = originalTrans.amount;
				trans.oldAmount = originalTrans.amount;
				trans.tipAmount = originalTrans.tipAmount;
				trans.merchantName = originalTrans.merchantName;
				trans.batchCount = originalTrans.transType;
				trans.additionalInfo = originalTrans.serialNo;
				trans.transTag = originalTrans.token;
				trans.authResult = originalTrans.year + originalTrans.monthDay;
				trans.pinTryCount = originalTrans.slotIndex;
				trans.maxPinTries = originalTrans.batchNo;
				trans.remainingTries = originalTrans.shiftNo;
				trans.oldAidlTrxIdx = originalTrans.sysData;
				return 0;
			}
			errCode = EnumTransErrCode.CanFindOriginalTrans;
		}
		return errCode.getCode();
	}

	/**
	 * 占用参照交易，避免同一原交易被多个交易同时引用
	 */
	private static int reserveReferenceTransaction(TransDetailInfo owner,
			String refTransId) {
		synchronized (CupApi.referenceOwners) {
			TransDetailQuery transDao = TerminalApp.instance.transDao;
			TransDetailInfo refTrans = new TransDetailInfo();
			// A missing id, a record that cannot be found or one with extraCount 1 is
			// TransNotFound.
			if (refTransId == null || refTransId.isEmpty()
					|| !transDao.loadByTransactionId(refTransId, refTrans, null)
					|| refTrans.extraCount == 1) {
				return EnumTransErrCode.TransNotFound.getCode();
			}
			int ownerType = owner.transType;
			// Settlement is checked only when the owner is type 9, or type 102 referencing
			// something other than type 2.
			int endCode = checkReferenceOriginalStatus(refTrans, ownerType == 9
					|| (ownerType == 102 && refTrans.transType != 2));
			if (endCode != 0) {
				return endCode;
			}
			if (ownerType == 102 && refTrans.refundFlag == 1) {
				return EnumTransErrCode.ReversalAdjustFirst.getCode();
			}
			TransDetailInfo finalTrans;
			int refType = refTrans.transType;
			if (refType != 3 && refType != 12 && refType != 9) {
				finalTrans = refTrans;
			} else {
				// 完成、撤销等交易需再找到其原交易
				finalTrans = new TransDetailInfo();
				// A type-9 reference leads to a type-1 original; types 3 and 12 lead to a type-2
				// original.
				int type = refTrans.transType == 9 ? 1 : 2;
				if (!transDao.loadByTransactionId(refTrans.additionalInfo,
						finalTrans, new int[] { type })) {
					// Only the live type-19 transaction may fall back to the reference itself when
					// the root cannot be found.
					if (owner != TerminalApp.instance.currentTrans || ownerType != 19) {
						return EnumTransErrCode.TransNotFound.getCode();
					}
					finalTrans = refTrans;
				}
				if (finalTrans.extraCount == 1) {
					return EnumTransErrCode.TransNotFound.getCode();
				}
				endCode = checkReferenceOriginalStatus(finalTrans, false);
				if (endCode != 0) {
					return endCode;
				}
			}
			String transactionId = finalTrans.serialNo;
			if (transactionId != null && !transactionId.isEmpty()) {
				TransDetailInfo previous = referenceOwners.get(transactionId);
				// Allowing the same owner lets processNext reserve again after loadOriginalTrans
				// without failing.
				if (previous != null && previous != owner) {
					return EnumTransErrCode.Busy.getCode();
				}
				// Completion owners are refused once a type-3 record that has not failed exists
				// for the root.
				if (ownerType == 3 || ownerType == 12
						|| (ownerType == 102 && refTrans.transType == 2)) {
					TransRecord alreadyCompleteTrans = new TransRecord();
					if (transDao.loadByOldTransactionId(transactionId,
							alreadyCompleteTrans, new int[] { 3 })
							&& alreadyCompleteTrans.extraCount != 1) {
						return EnumTransErrCode.AlreadyComplete.getCode();
					}
				}
				// Entries stay until releaseReferenceTransaction removes every key held by this
				// owner.
				referenceOwners.put(transactionId, owner);
				return 0;
			}
			return EnumTransErrCode.TransNotFound.getCode();
		}
	}

	/**
	 * Copies wallet request fields into the table each command sends: customer, id list and redeem
	 * amount for redeem, coupon reference for coupon fetch, and the numeric transaction id as
	 * expiry for QR select; other commands change nothing.
	 */
	private void setupTokmobTransInfo(EnumCommand command, TransInfo transInfo, TokmobSaleTable sale, TokmobCouponTable coupon, TokmobQrTable qrTable) {
		if (command == EnumCommand.TokmobRedeem) {
			sale.customId = transInfo.getRedeemCustomerId();
			// 拼接idlist
			StringBuilder sb = new StringBuilder();
			if (transInfo.getRedeemIdList() != null) {
				for (String code : transInfo.getRedeemIdList()) {
					sb.append(code).append(",");
				}
			}
			if (sb.length() > 0) {
				sale.requestIdList = sb.toString();
			}
			sale.redeemAmt = transInfo.getRedeemAmt();
		} else if (command == EnumCommand.TokmobGetCoupon) {
			coupon.couponRef = transInfo.getTokmobRef();
		} else if (command == EnumCommand.TokmobQrSelect) {
			qrTable.expiry = Long.parseLong(transInfo.getTransId());
		}
	}

	/**
	 * Success path: tracks logon for Logon and Logout, otherwise copies the result into the API
	 * info. init runs before the listener is told, so the listener may start the next command from
	 * its callback.
	 */
	private void transFinish() {
		Log.d(TAG, "transFinish");
		if (mCurrCommand == EnumCommand.Logon) {
			mLogon = true;
		} else if (mCurrCommand != EnumCommand.Logout) {
			mAppState.setApiTransInfo();
			Log.d("API", "pan:" + AmountFormatter.maskNumber(mTransInfo.getPan()));
			Log.d("API", "transAmount:" + mTransInfo.getTransAmount());
			Log.d("API", "transDate:" + mTransInfo.getTransDate());
			Log.d("API", "transTime:" + mTransInfo.getTransTime());
		} else {
			mLogon = false;
		}
		init();
		Log.i("****API****", (mTransInfo == null) ? "onTransSucceed = null"
				: "onTransSucceed,transInfo:" + mTransInfo);
		if (SetSingleParam.isEnableTTS()) {
			SoundPlayer soundPlayer = mAppState.soundPlayer;
			if (soundPlayer.successSound != -1) {
				soundPlayer.soundPool.stop(soundPlayer.streamId);
				soundPlayer.streamId = soundPlayer.soundPool.play(soundPlayer.successSound,
						1.0F, 1.0F, 0, 0, 1.0F);
			}
		}
		mTradeListener.onTransSucceed(mCurrCommand, mTransInfo);
	}

	/**
	 * Removes the card listener added by waitingCard and closes reader 1.
	 */
	public void cancelWaitingCard() {
		CardReaderManager.instance.getAdapter().isEnabled();
		EMVKernelInterface.removeCardEventListener(API_CARD_EVENT_ID);
		EMVKernelInterface.close_reader(1);
	}

	/**
	 * The stored token time is in milliseconds and is valid for one hour: stored 1000000 with now
	 * 4500000 differs by 3500000, under 3600000, so it is valid. An empty value is never valid.
	 */
	public boolean checkTokmobTokenAvailable(boolean isUat) {
		String tokmobTokenTime = mAppState.terminalConfig
				.strValues[isUat ? 88 : 82];
		if (TextUtils.isEmpty(tokmobTokenTime)) {
			return false;
		}
		long currentTime = System.currentTimeMillis();
		Log.i(TAG, "token time " + tokmobTokenTime + ", current time "
				+ currentTime);
		return currentTime - Long.parseLong(tokmobTokenTime) < 3600 * 1000;
	}

	/**
	 * With true only the stored reversal is deleted; with false the current batch's counters are
	 * reset, config slot 0 is set to 0 and transactions are cleared.
	 */
	public synchronized void clearTransSync(boolean includeSettlement) {
		if (includeSettlement) {
			mAppState.deleteReversal();// 删除冲正
			return;
		}
		mAppState.batchInfos[mAppState.terminalConfig.intValues[1]]
				.resetCounters();// 清批次
		mAppState.terminalConfig.saveInt(0, 0);
		Log.d("MainApp", "clearTrans");
		mAppState.clearTrans();
	}

	/**
	 * Switches the printer service to buffering, runs printTransSync, takes the buffered lines and
	 * resets the printer service.
	 */
	public synchronized ArrayList<ReceiptElement> collectPrintDataSync(EnumCommand enumCommand,
			TransInfo transInfo, boolean isReprint) {
		PrinterService printerService = PrinterService.getInstance();
		printerService.beginBuffer();
		printTransSync(enumCommand, transInfo, isReprint);
		ArrayList<ReceiptElement> items = printerService.pendingLines;
		printerService.reset();
		return items;
	}

	/**
	 * Entry point for every caller command. It rejects a null command, routes EndTrans to
	 * endTrans, drops replies for a stopped transaction and applies the busy and in-progress rules
	 * in checkProgressState. A reply to a waiting step goes to processNext; otherwise the code is
	 * normalised and a flow starts only if none is running.
	 */
	public synchronized void execTransaction(EnumCommand enumCommand, TransInfo transInfo) {
		if (enumCommand == null) {
			Log.e(TAG, "execTransaction: command is null");
			error(EnumTransErrCode.UnknownError.getCode());
			return;
		}
		if (enumCommand == EnumCommand.EndTrans) {
			endTrans();
			return;
		}
		if (isEndedTransCallback(enumCommand, transInfo)) {
			Log.w(TAG, "ignore ended transaction callback, command:" + enumCommand);
			return;
		}
		int transCode = enumCommand.getCmdCode();
		CodeTable.findByType(transCode);
		if (!checkProgressState(enumCommand, transInfo)) {
			return;
		}
		// The caller and caller index are taken only when the record has none yet, so the first
		// value wins.
		if (!TextUtils.isEmpty(transInfo.getAidlCaller())
				&& TextUtils.isEmpty(mAppState.currentTrans.extData)) {
			mAppState.currentTrans.extData = transInfo.getAidlCaller();
		}
		if (!TextUtils.isEmpty(transInfo.getAidlTrxIdx())
				&& TextUtils.isEmpty(mAppState.currentTrans.sysData)) {
			mAppState.currentTrans.sysData = transInfo.getAidlTrxIdx();
		}
		// 当前交易受控于命令及请求参数mTransInfo
		if (mWaitProgress) {
			processNext();
			return;
		}
		Log.i(TAG, "execute transaction, start:" + mTransInfo.toString());
		if (enumCommand == EnumCommand.PurchaseTokmob) {
			mTransInfo.setTokmobSaleFlag((byte) 1);
			mAppState.currentTrans.authFlag = 1;
		}

		switch (transCode) {
		case 1:
		case 2:
		case 12:
		case 19:
			if (mAppState.terminalConfig.getSwitch(1, 22)) {
				mTransInfo.setManualTag(true);
			}
			break;
		case 56:
			break;
		// Open batch totals turn the request into a batch close (code 21) first.
		case 22:
			if (TptpBatchInfo.getBatchTotal().debitNum != 0
					|| TptpBatchInfo.getBatchTotal().creditNum != 0
					|| TptpBatchInfo.getBatchTotal().adjustNum != 0) {
				Log.i(TAG, "close batch first");
				mAppState.isSettling = true;
				transCode = 21;
			}
			break;
		// Both checks run in order, so open shift totals override to 22 even when batch totals
		// were also open: debit 1 in both gives 22.
		case 23:
			// 需要先关批日结
			if (TptpBatchInfo.getBatchTotal().debitNum != 0
					|| TptpBatchInfo.getBatchTotal().creditNum != 0
					|| TptpBatchInfo.getBatchTotal().adjustNum != 0) {
				Log.i(TAG, "close batch/shift first");
				mAppState.isSettling = true;
				mAppState.isOnline = true;
				transCode = 21;
			}
			// 需要先关班日结
			if (TptpBatchInfo.getShiftTotal().debitNum != 0
					|| TptpBatchInfo.getShiftTotal().creditNum != 0
					|| TptpBatchInfo.getShiftTotal().adjustNum != 0) {
				Log.i(TAG, "close shift first");
				mAppState.isOnline = true;
				transCode = 22;
			}
			break;
		// Codes other than the listed ones need field rules; a code with none is NotSupport.
		default:
			int[] handlers = TransFieldRules.findFieldRules(transCode);
			if (handlers == null || handlers.length == 0) {
				error(EnumTransErrCode.NotSupport.getCode());
				return;
			}
		}
		final int actionCode = transCode;
		// Starting needs state -1; in any other state the command is rejected as Busy.
		tryToggleTransState(-1, 0, () -> resumeExecTransaction(actionCode), this::reportBusy);
	}

	public String getCardOrg() {
		TransRecord trans = mAppState.currentTrans;
		return getCardOrg(trans.aid, trans.operatorNo);
	}

	/** 当前批次的卡交易笔数 */
	public int getCardTransCount() {
		TptpBatchInfo.TransTotal transTotal = TptpBatchInfo.getBatchTotal();
		return transTotal.debitNum + transTotal.creditNum
				+ transTotal.adjustNum;
	}

	/**
	 * Returns the ids of the operators loaded in memory, in list order.
	 */
	public synchronized ArrayList<String> getOperators() {
		ArrayList<String> operators = new ArrayList<String>();
		Iterator iterator = mAppState.operatorList.iterator();
		while (iterator.hasNext()) {
			operators.add(((Operator) iterator.next()).operId);
		}
		return operators;
	}

	/**
	 * Builds a snapshot of terminal settings from fixed config indexes; each switch becomes byte 1
	 * when on and 0 when off.
	 */
	public synchronized ParamInfo getParam() {
		Log.d(TAG, "getParam");
		ParamInfo paramInfo = new ParamInfo();
		paramInfo.setMid(mAppState.terminalConfig.strValues[1]);
		paramInfo.setTid(mAppState.terminalConfig.strValues[2]);
		paramInfo.setMerchantName(mAppState.terminalConfig.strValues[0]);
		paramInfo.setMerchantType(mAppState.terminalConfig.strValues[20]);
		paramInfo
				.setCardInVoidSale((byte) (mAppState.terminalConfig
						.getSwitch(1, 24) ? 1 : 0));
		paramInfo
				.setCardInAuthVoidComplete((byte) (mAppState.terminalConfig
						.getSwitch(1, 26) ? 1 : 0));
		paramInfo
				.setPinInVoidSale((byte) (mAppState.terminalConfig
						.getSwitch(1, 32) ? 1 : 0));
		paramInfo.setPinInAuthCancel((byte) (mAppState.terminalConfig
				.getSwitch(1, 34) ? 1 : 0));
		paramInfo
				.setPinInAuthComplete((byte) (mAppState.terminalConfig
						.getSwitch(1, 36) ? 1 : 0));
		paramInfo
				.setPinInAuthVoidComplete((byte) (mAppState.terminalConfig
						.getSwitch(1, 38) ? 1 : 0));
		paramInfo.setKeyIndex(mAppState.terminalConfig.intValues[14]);
		paramInfo.setServerIP(mAppState.terminalConfig.strValues[3]);
		paramInfo.setServerPort(mAppState.terminalConfig.intValues[18]);
		paramInfo.setServerIP2(mAppState.terminalConfig.strValues[4]);
		paramInfo.setServerPort2(mAppState.terminalConfig.intValues[19]);
		paramInfo.setTpdu(mAppState.terminalConfig.strValues[5]);
		paramInfo.setCommTimeout(mAppState.terminalConfig.intValues[13]);
		paramInfo.setSignOn(mAppState.terminalConfig.getSwitch(1, 0));
		paramInfo.setTermCap(mAppState.terminalConfig.strValues[13]);
		paramInfo.setTrace(mAppState.terminalConfig.intValues[22]);
		paramInfo.setBatchNum(mAppState.batchInfos[mAppState.terminalConfig.intValues[1]].batchNumber);
		paramInfo.setRetryTimes(mAppState.terminalConfig.intValues[11]);
		paramInfo.setMaxTransStore(mAppState.terminalConfig.intValues[16]);
		paramInfo.setTip(mAppState.terminalConfig.intValues[21]);
		paramInfo.setSignSw((byte) (mAppState.terminalConfig
				.getSwitch(1, 52) ? 1 : 0));
		paramInfo.setSignWithPhoneSw((byte) (mAppState.terminalConfig
				.getSwitch(1, 54) ? 1 : 0));
		paramInfo.setTipSw((byte) (mAppState.terminalConfig
				.getSwitch(1, 95) ? 1 : 0));
		paramInfo.setEncryptTrackSw((byte) (mAppState.terminalConfig
				.getSwitch(1, 85) ? 1 : 0));
		paramInfo
				.setManualCardSw((byte) (mAppState.terminalConfig
						.getSwitch(1, 22) ? 1 : 0));
		paramInfo.setContactlessType((byte) mAppState.terminalConfig.intValues[25]);
		paramInfo.setMaxQPSAmount(mAppState.terminalConfig.intValues[26]);
		paramInfo.setCommType(mAppState.terminalConfig.intValues[105]);
		return paramInfo;
	}

	/** 获得交易所属组织 */
	public String getTransOrg(TransRecord record) {
		return getCardOrg(record.aid, record.operatorNo);
	}

	/**
	 * True only for codes in DeclineCodes.knownCodes; null always gives false.
	 */
	public boolean isRespSuccess(String respCode) {
		if (respCode != null) {
			if (DeclineCodes.knownCodes.contains(respCode)) {
				return true;
			}
		} else {
			Map<String, List<ResponseCode>> map = DeclineCodes.codesByName;
		}
		return false;
	}

	/**
	 * Returns -1 when adding an id that exists, -2 when removing one that does not, otherwise 0,
	 * and reloads the in-memory operator list after a change.
	 */
	public synchronized int operateUsers(String id, String name, boolean isAdd) {
		OperatorTableDao operatorTableDao = mAppState.operatorManager.operatorTableDao;
		QueryBuilder queryBuilder = operatorTableDao.queryBuilder();
		WhereCondition condition = OperatorTableDao.Properties.OperId.eq(id);
		queryBuilder.where(condition, new WhereCondition[0]);
		List nowList = queryBuilder.list();
		Operator temp = null;
		if (nowList.size() > 0) {
			temp = (Operator) nowList.get(0);
		}
		if (isAdd) {
			if (temp != null) {
				return -1;
			}
			mAppState.operatorManager.operatorTableDao.insert(new Operator(id, name));
		} else {
			if (temp == null) {
				return -2;
			}
			mAppState.operatorManager.deleteOperator(id);
		}
		mAppState.operatorList = mAppState.operatorManager.loadOperators(false);
		return 0;
	}

	public synchronized void performSingleRequest(EnumCommand command, RequestDispatcher.ResultCallback callback) {
		File file = new File(mAppState.filesDirPath, "reversal.txt");
		// A pending reversal file means the last request may have gone through, so a reversal is
		// sent first and the calling thread blocks on the semaphore until its callback runs.
		if (file.exists()) {
			final Semaphore sem = new Semaphore(0);
			final AtomicBoolean succeed = new AtomicBoolean(false);
			Log.i(TAG, "perform auto reversal in single request");
			RequestDispatcher.getInstance()
					.send(command.getCmdCode(), new RequestDispatcher.ResultCallback() {

						@Override
						public void onError(int errorCode, String errMessage,
								TransDetailInfo trans) {
							if (errorCode == 0) {
								// After a successful auto reversal the trace number is moved
								// forward when the host approved it, then the reversal file
								// is deleted. The real request is sent only after the reversal
								// succeeded.
								if (TerminalApp.isHostApproved(trans)) {
									// When the host approved the reversal the trace counter at
									// config index 22 moves one past the reversal's trace.
									mAppState.terminalConfig.saveInt(22, trans.slotIndex + 1);
								}
								mAppState.deleteReversal();
								succeed.set(true);
							} else {
								// A failed reversal is reported to the caller and the real request
								// is never sent.
								callback.onError(errorCode, errMessage, null);
							}
							sem.release();
						}

					}, true);

			try {
				sem.acquire();
				Log.i(TAG, "continue perform " + command);
				if (succeed.get()) {
					setupTokmobTransInfo(command, mTransInfo, mAppState.saleTrans,
							mAppState.couponTrans, mAppState.qrTrans);
					RequestDispatcher.getInstance().send(command.getCmdCode(),
							callback, false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			setupTokmobTransInfo(command, mTransInfo, mAppState.saleTrans,
					mAppState.couponTrans, mAppState.qrTrans);
			RequestDispatcher.getInstance().send(command.getCmdCode(),
					callback, false);
		}
	}

	/**
	 * Sends a wallet request on a background task, using the live records or, when transId is
	 * given, those of a cached context, which must exist. The command picks the table sent and
	 * overrides secondTable for table commands; other commands keep the caller's flag and send
	 * only the transaction record.
	 */
	public void performTokmobRequestBackground(Long transId,
			EnumCommand command, boolean secondTable,
			RequestDispatcher.ResultCallback callback) {
		TransDetailInfo trans = mAppState.currentTrans;
		TransInfo transInfo = mTransInfo;
		TokmobSaleTable saleTable = mAppState.saleTrans;
		TokmobCouponTable couponTable = mAppState.couponTrans;
		TokmobQrTable qrTable = mAppState.qrTrans;
		if (transId != null) {
			TransContext context = TransContextCache
					.getTransContext(transId);
			trans = context.getTrans();
			transInfo = context.getTransInfo();
			saleTable = context.getTokmobSale();
			couponTable = context.getTokmobCoupon();
			qrTable = context.getTokmobQr();
		}
		Object data = null;
		switch (command) {
		case TokmobEarn:
		case TokmobRedeem:
			data = saleTable;
			secondTable = false;
			break;
		case TokmobGetCoupon:
		case TokmobCouponRedeem:
			data = couponTable;
			secondTable = false;
			break;
		case TokmobQrCancel:
		case TokmobQrGet:
		case TokmobQrRefund:
		case TokmobQrSelect:
		case TokmobQrStatusCheck:
		case TokmobQrPay:
			data = qrTable;
			secondTable = true;
			break;
		default:
			break;
		}
		setupTokmobTransInfo(command, transInfo, saleTable,
				couponTable, qrTable);
		RequestDispatcher dispatcher = RequestDispatcher.getInstance();
		int commandCode = command.getCmdCode();
		RequestDispatcher.RequestTask requestTask = data == null ?
				dispatcher.new RequestTask(commandCode, secondTable, trans, callback) :
				(data instanceof TokmobSaleTable ?
						dispatcher.new RequestTask(commandCode, trans, (TokmobSaleTable) data, callback) :
						(data instanceof TokmobCouponTable ?
								dispatcher.new RequestTask(commandCode,
										trans, (TokmobCouponTable) data, callback) :
								(data instanceof TokmobQrTable ?
										dispatcher.new RequestTask(commandCode,
												trans, (TokmobQrTable) data,
												callback) :
										null)));
		EventReporter.executeAsync(requestTask);
	}

	/**
	 * Called when the flow ends. Restores packed data, sets the card scheme unless a contactless
	 * memory card was detected, and publishes the info. Success needs a non-negative error code
	 * and a known response code; anything else fails.
	 */
	public void preTransFinish() {
		if (isPacked()) {
			mTransInfo = mPackedTransInfo;
			mPackedTransInfo = null;
			mErrorCode = mPackedErrorCode;
			mPackedErrorCode = 0;
		}

		if (mErrorCode != EnumTransErrCode.MifareCardDetected.getCode()) {
			PackCardScheme();
		}
		mAppState.setApiTransInfo();
		if (mErrorCode >= 0 && isAPIRespSuccess()) {
			Log.d("API", "In Controller.reset, CupApi.transFinish");
			byte entryMode = mAppState.currentTrans.status;
			// For entry modes -104 and 7 the indicator set is switched on for 1500, under the
			// settings lock.
			if (entryMode == -104 || entryMode == 7) {
				synchronized (mAppState.appSettings) {
					mAppState.appSettings.turnOnFor(1500, 0, 1, 2);
				}
			}
			transFinish();
		} else {
			Log.d("API", "In Controller.reset, CupApi.error");
			if (mErrorCode != EnumTransErrCode.UserCancelled.getCode()
					&& mErrorCode != EnumTransErrCode.MifareCardDetected
							.getCode()) {
				CupTransCallbacks.playBeep();
			}
			int errorCode = mErrorCode;
			if (errorCode >= 0) {
				if (isAPIRespSuccess()) {
					return;
				}
				// A non-negative code with an unknown response is reported as 4095, which error
				// treats as a host failure and builds its message from the response code.
				errorCode = 4095;
			}
			error(errorCode);
		}
	}

	/**
	 * Prints a receipt or report for a print command and returns 0 or more on success, 1 for
	 * reports and lists, -10 when the invoice is not found, or the printer's negative result.
	 * Reprints search wallet sales, then coupons, then QR payments, then card transactions.
	 */
	public synchronized int printTransSync(EnumCommand enumCommand, TransInfo transInfo,
			boolean isReprint) {
		Log.d(TAG, "printTrans:" + enumCommand.getCmdCode() + ", transInfo: "
				+ transInfo);
		int[] handlers = null;
		// Code 157 reprints from the request's own transaction type, keeps the current state and
		// limits the card lookup to that type.
		if (enumCommand.getCmdCode() != 157) {
			mAppState.resetState();
			mAppState.setTransCode(enumCommand.getCmdCode());
			mAppState.currentTrans.transType = enumCommand.getCmdCode();
			mAppState.currentTrans.copyFromAppState();
		} else {
			handlers = new int[] { transInfo.getTransType() };
		}
		// "ALL" (the brand list's first entry) is no brand filter, as the printer's reports take null
		String brandName = "ALL".equals(transInfo.getBrandNameToPrint()) ? null : transInfo.getBrandNameToPrint();
		Long timeStamp = transInfo.getBatchReportTimeStamp();
		boolean original = transInfo.isCloseBatchReport();

		int printType = -1;
		int payType = -1;
		int result = 0;
		boolean reprint = false;
		switch (enumCommand.getCmdCode()) {
		case 147:
		case 152:
			reprint = true;
			break;
		case 153:
			printType = 4;
			break;
		case 154:
			if (transInfo.getTransType() == 21) {
				printType = 12;
				break;
			}
			printType = 1;
			break;
		case 155:
			printType = 3;
			break;
		case 156:
			printType = 5;
			break;
		case 157:
			// Type 18 prints a short statement from data supplied in the request.
			if (transInfo.getTransType() == 18) {
				mAppState.currentTrans.ministateRecords = transInfo
						.getMinistateRecords();
				mAppState.currentTrans.monthDay = transInfo.getTransDate();
				mAppState.currentTrans.timeHms = transInfo.getTransTime();
				mAppState.currentTrans.year = transInfo.getTransYear();
				mAppState.currentTrans.operatorNo = transInfo.getPan();
				mAppState.currentTrans.merchantName = transInfo.getCurrencyCode();
				printType = 8;
				break;
			}
			if (transInfo.getTransType() != 21 && transInfo.getTransType() != 22
					&& transInfo.getTransType() != 23 && transInfo.getTransType() != 24
					&& transInfo.getTransType() != 25 && transInfo.getTransType() != 26) {
				if (transInfo.getTransType() == 167) {
					printType = 25;
					break;
				}
				reprint = true;
				break;
			}
			// Types 21 to 26 print summary reports from the totals and date in the request; other
			// types except 167 fall through to a reprint by invoice.
			if (transInfo.getTransType() == 21 || transInfo.getTransType() == 24) {
				printType = 9;
			} else if (transInfo.getTransType() == 22 || transInfo.getTransType() == 25) {
				printType = 10;
			} else if (transInfo.getTransType() == 23 || transInfo.getTransType() == 26) {
				printType = 11;
			} else {
				printType = -1;
			}
			mAppState.currentTrans.monthDay = transInfo.getTransDate();
			mAppState.currentTrans.timeHms = transInfo.getTransTime();
			mAppState.currentTrans.year = transInfo.getTransYear();
			mAppState.currentTrans.rawData = transInfo.getRespCode().getBytes();
			mAppState.currentTrans.batchInfo = transInfo.getTransTotal();
			mAppState.currentTrans.merchantName = transInfo.getCurrencyCode();
			mAppState.setTransCode(transInfo.getTransType());
			break;
		case 158:
			if (transInfo.getTransType() == 21) {
				printType = 15;
				break;
			}
			printType = 13;
			break;
		case 159:
			printType = 14;
			break;
		case 160:
			printType = 19;
			break;
		case 161:
			printType = 20;
			break;
		case 162:
			printType = 21;
			break;
		case 163:
			printType = 22;
			break;
		case 164:
			printType = 23;
			break;
		case 165:
			printType = 24;
			break;
		case 166:
			printType = 25;
			break;
		default:
			printType = -1;
			break;
		}
		if (reprint) {
			// A repeated reprint raises the copy mode each time; a first print resets it to 0.
			if (isReprint) {
				mAppState.mode++;
			} else {
				mAppState.mode = 0;
			}
			String invoiceNum = transInfo.getOldInvoiceNumber();
			if (TextUtils.isEmpty(invoiceNum)) {
				// With no invoice given, the invoice kept at config index 34 is used.
				invoiceNum = mAppState.terminalConfig.strValues[34];
			}
			Log.i(TAG, "print trans invoice:" + invoiceNum);
			boolean transExists;
			if (!TextUtils.isEmpty(invoiceNum)) {
				// 积分交易
				mAppState.saleTrans = mAppState.tokmobSaleDao
						.findByInvoiceNum(invoiceNum);
				transExists = mAppState.saleTrans != null;
				if (transExists) {
					// A wallet sale prints with its payment: the card receipt when a card record
					// shares the invoice, otherwise the QR receipt if one exists.
					if (mAppState.transDao.loadByInvoiceNum(
							invoiceNum, mAppState.currentTrans, handlers)) {
						printType = 16;
						payType = 0;
					} else {
						mAppState.qrTrans = mAppState.tokmobQrDao
								.findByInvoiceNum(invoiceNum);
						printType = 16;
						payType = mAppState.qrTrans != null ? 18 : -1;
					}
				} else {
					printType = 0;
					payType = -1;
				}

				// 优惠券数据
				if (!transExists) {
					QueryBuilder couponQuery = mAppState.tokmobCouponDao.tokmobCouponTableDao.queryBuilder();
					WhereCondition condition = TokmobCouponTableDao.Properties.InvoiceNum.eq(invoiceNum);
					couponQuery.where(condition, new WhereCondition[0]);
					mAppState.couponTrans = (TokmobCouponTable) couponQuery.unique();
					transExists = mAppState.couponTrans != null;
					if (transExists) {
						printType = 17;
					}
				}

				// 二维码交易
				if (!transExists) {
					mAppState.qrTrans = mAppState.tokmobQrDao
							.findByInvoiceNum(invoiceNum);
					transExists = mAppState.qrTrans != null;
					if (transExists) {
						printType = 18;
					}
				}

				// 普通交易
				if (!transExists) {
					transExists = mAppState.transDao.loadByInvoiceNum(
							invoiceNum, mAppState.currentTrans, handlers);
					if (transExists) {
						printType = 0;
					}
				}
			} else {
				printType = 0;
				transExists = false;
				payType = -1;
			}
			result = transExists ? 0 : -10;
		}
		if (result >= 0) {
			if (transInfo.getTransType() == 7) {
				mAppState.mode = 1;
			}
			int printResult;
			// Type 16 is printed through printType, every other type through printByType with the
			// report filters.
			if (printType == 16) {
				printResult = PrinterService.getInstance().printType(printType);
			} else {
				printResult = PrinterService.getInstance().printByType(printType, timeStamp, brandName, original);
			}
			if (printResult >= 0 && payType != -1) {
				printResult = PrinterService.getInstance().printByType(payType, null, null, false);
			}
			// Reports, lists and type-7 transactions return 1 on success; other prints return the
			// printer's result.
			result = printResult >= 0
					&& (mAppState.currentTrans.transType == 7
							|| transInfo.getTransType() == 18
							|| transInfo.getTransType() == 21
							|| transInfo.getTransType() == 22
							|| transInfo.getTransType() == 23
							|| transInfo.getTransType() == 24
							|| transInfo.getTransType() == 25
							|| transInfo.getTransType() == 26) ? 1 : printResult;
		}
		// State is reset after every print so printing never leaves a partial transaction behind.
		mAppState.resetState();
		return result;
	}

	/**
	 * Called by the flow for each step. Under the lock it ignores stopped transactions and records
	 * the step, turning card waiting on only for step 13. Each case either uses data already
	 * supplied and advances or calls processNext, or breaks to show the step to the listener.
	 */
	public void progress(int actionId) {
		Log.i("CupApi", "onProgress " + actionId);
		boolean transFinished;
		synchronized (this) {
			if (isTransStoppedLocked("progress", actionId)) {
				return;
			}
			transFinished = mTransInfo == null;
			if (!transFinished) {
				mCurActionId = actionId;
				setCardWaitingLocked(actionId == 13);
			}
		}
		// A step arriving after the request was dropped fails with UnknownError.
		if (transFinished) {
			error(EnumTransErrCode.UnknownError.getCode());
			return;
		}
		switch (actionId) {
		case 1:
			if (mTransInfo.isAmountConfirmed()) {
				EventReporter.currentBusiness.advanceAction();
				return;
			}
			break;
		case 2:
			if (!mTransInfo.isPanConfirmed()) {
				TransRecord trans = mAppState.currentTrans;
				// Once a card is read, types 102, 14 and 3 with an old card number need the same
				// number again, else PanMisMatch. Status -112 without the skip flag is shown to
				// the listener for confirmation.
				if (trans.status != 0 && !TextUtils.isEmpty(trans.operatorNo)) {
					PackCardScheme();
					mTransInfo.setPan(mAppState.currentTrans.operatorNo);
					int transCode = mAppState.transCode;
					if ((transCode != 102 && transCode != 14 && transCode != 3)
							|| TextUtils.isEmpty(mTransInfo.getOldPan())
							|| mTransInfo.getPan().equals(mTransInfo.getOldPan())) {
						if (!mTransInfo.isSkipConfirmProcedure()
								&& mAppState.currentTrans.status == -112) {
							break;
						}
						processNext();
						return;
					}
					error(EnumTransErrCode.PanMisMatch.getCode());
					return;
				}
			}
			EventReporter.currentBusiness.advanceAction();
			return;
		case 3:
			if (mTransInfo.isSuperPassConfirmed()) {
				EventReporter.currentBusiness.advanceAction();
				return;
			}
			break;
		case 4: {
			String authCode = mTransInfo.getAuthCode();
			if (!TextUtils.isEmpty(authCode)) {
				mAppState.currentTrans.authCode = HexCodec.pad(authCode,
						6, ' ', false);
				EventReporter.currentBusiness.advanceAction();
				return;
			}
			break;
		}
		case 5:
			if (!TextUtils.isEmpty(mAppState.currentTrans.printInfo)) {
				EventReporter.currentBusiness.advanceAction();
				return;
			}
			if (!TextUtils.isEmpty(mTransInfo.getExpiryDate())) {
				mAppState.currentTrans.printInfo = mTransInfo.getExpiryDate();
				EventReporter.currentBusiness.advanceAction();
				return;
			}
			break;
		case 6:
			if (mTransInfo.getOldBatch() > 0) {
				mAppState.currentTrans.maxPinTries = mTransInfo.getOldBatch();
				EventReporter.currentBusiness.advanceAction();
				return;
			}
			break;
		// PIN entry is shown only when both switches allow it, the entry mode is neither 3 nor 1
		// (1 is allowed for type 30), type 30 has config 44 set, and PIN is not forced off;
		// otherwise the step is skipped.
		case 7:
			if (mAppState.terminalConfig.getSwitch(1, 34)
					&& (mAppState.terminalConfig.getSwitch(1, 32) || mAppState.transCode != 101)) {
				TransRecord trans = mAppState.currentTrans;
				byte entryMode = trans.status;
				if (entryMode != 3 && (entryMode != 1 || trans.transType == 30)
						&& (trans.transType != 30 || mAppState.terminalConfig.intValues[44] != 0)
						&& !SetSingleParam.isForceSkipPin()) {
					if (mAppState.currentTrans.transType == 30
							&& mAppState.terminalConfig.intValues[44] == 0) {
						EventReporter.currentBusiness.advanceAction();
						return;
					}
					PackCardScheme();
					mTransInfo.setPan(mAppState.currentTrans.operatorNo);
					break;
				}
			}
			EventReporter.currentBusiness.advanceAction();
			return;
		case 8: {
			String oldRRN = mTransInfo.getOldRRN();
			if (!TextUtils.isEmpty(oldRRN) && oldRRN.length() == 12) {
				mAppState.currentTrans.respMsg = oldRRN;
				EventReporter.currentBusiness.advanceAction();
				return;
			}
			break;
		}
		case 9:
			if (mTransInfo.getOldTrace() > 0) {
				mAppState.currentTrans.pinTryCount = mTransInfo.getOldTrace();
				EventReporter.currentBusiness.advanceAction();
				return;
			}
			break;
		case 10: {
			String oldTransDate = mTransInfo.getOldTransDate();
			if (!TextUtils.isEmpty(oldTransDate) && oldTransDate.length() == 4) {
				mAppState.currentTrans.authResult = oldTransDate;
				EventReporter.currentBusiness.advanceAction();
				return;
			}
			break;
		}
		case 11:
			if (mTransInfo.getTransAmount() > 0L) {
				// For type 3 the amount may not exceed the original plus earlier type-12
				// increments: 5000 plus 1500 allows 6500, so 7000 fails with AmountOverLimit.
				if (mAppState.currentTrans.transType == 3 && mTransInfo.getOldAmount() > 0L) {
					long oldAmount = mTransInfo.getOldAmount();
					TransDetailQuery transDao = mAppState.transDao;
					String oldTransactionId = mTransInfo.getOldTransactionId();
					long maxAmount = transDao.sumAmount(new int[] { 12 }, oldTransactionId) + oldAmount;
					if (mTransInfo.getTransAmount() > maxAmount) {
						error(EnumTransErrCode.AmountOverLimit.getCode());
						return;
					}
				}
				processNext();
				return;
			}
			break;
		case 12:
		case 34:
			// A tip from the caller service is applied at once: type 9 rewrites amounts as a tip
			// adjustment, others set otherAmount to tip plus amount before processNext.
			if (mTransInfo.isComeFromAidl() && mTransInfo.getTipAmount() > 0L) {
				TransDetailInfo trans = mAppState.currentTrans;
				if (trans.transType == 9) {
					applyPurchaseAdjustmentAmounts(trans,
							mTransInfo.getTipAmount());
				} else {
					long amount = trans.amount;
					mTransInfo.setOtherAmount(mTransInfo.getTipAmount() + amount);
				}
				processNext();
				return;
			}
			if (mTransInfo.getOtherAmount() > 0L) {
				mAppState.currentTrans.feeAmount = mTransInfo.getOtherAmount();
				processNext();
				return;
			}
			break;
		case 13: {
			// The card step is skipped when a card number is already known, except for type 3 when
			// the card must be presented again.
			if (!TextUtils.isEmpty(mAppState.currentTrans.operatorNo)
					&& (mAppState.currentTrans.transType != 3 || !SetSingleParam
								.isEnableCardInAuthComp())) {
				EventReporter.currentBusiness.advanceAction();
				return;
			}
			if (mAppState.currentTrans.transType == 12
					&& !TextUtils.isEmpty(mAppState.currentTrans.operatorNo)) {
				EventReporter.currentBusiness.advanceAction();
				return;
			}
			if (mAppState.currentTrans.transType == 19
					&& !TextUtils.isEmpty(mAppState.currentTrans.operatorNo)) {
				EventReporter.currentBusiness.advanceAction();
				return;
			}
			// The card type mask starts at 13, or 15 when config 87 is 1 and the terminal type is
			// not 17. Only the first matching flag clears one bit: 15 with flag 512 becomes 7, and
			// 13 with none of the four flags loses bit 1 and becomes 12.
			int cardTypeNeed = 13;
			if (mAppState.wizarType != 17 && mAppState.terminalConfig.intValues[87] == 1) {
				cardTypeNeed = 15;
			}
			if (mAppState.hasFlag(1024)) {
				cardTypeNeed &= ~4;
			} else if (mAppState.hasFlag(512)) {
				cardTypeNeed &= ~8;
			} else if (mAppState.hasFlag(256)) {
				cardTypeNeed &= ~2;
			} else if (!mAppState.hasFlag(2048)) {
				cardTypeNeed &= ~1;
			}
			mTransInfo.setCardTypeNeed(cardTypeNeed);
			if (SetSingleParam.isEnableTTS()) {
				SoundPlayer soundPlayer = mAppState.soundPlayer;
				if (soundPlayer.presentCardSound != -1) {
					soundPlayer.soundPool.stop(soundPlayer.streamId);
					soundPlayer.streamId = soundPlayer.soundPool.play(soundPlayer.presentCardSound,
							1.0F, 1.0F, 0, 0, 1.0F);
				}
			}
			break;
		}
		case 14:
			mTransInfo.setEntryMode(mAppState.currentTrans.status);
			// Type 38 with a QR reply already present moves to state 1 whatever the current state
			// and advances without asking the listener.
			if (mAppState.currentTrans.transType == 38 && mTransInfo.getTokmobGetQrResponse() != null) {
				tryToggleTransState(null, TRANS_STATE_ONLINE_AUTHORIZING,
						() -> EventReporter.currentBusiness.advanceAction(), null);
				return;
			}
			break;
		case 16: {
			// Without a card number the step is answered at once through processNext.
			if (TextUtils.isEmpty(mAppState.currentTrans.operatorNo)) {
				processNext();
				return;
			}
			// Copies the record's card, amount, date and original-transaction fields into the
			// request so the listener can show them for confirmation; empty amounts in the request
			// are filled from the record.
			PackCardScheme();
			mTransInfo.setAuthCode(mAppState.currentTrans.authCode);
			mTransInfo.setExpiryDate(mAppState.currentTrans.printInfo);
			mTransInfo.setIssuerCode(mAppState.currentTrans.expiry);
			mTransInfo.setMerchantName(mAppState.currentTrans.merchantName);
			mTransInfo.setMid(mAppState.currentTrans.issuerName);
			mTransInfo.setTrace(mAppState.currentTrans.slotIndex);
			mTransInfo.setBatchNumber(mAppState.currentTrans.batchNo);
			mTransInfo.setShiftNumber(mAppState.currentTrans.shiftNo);
			mTransInfo.setInvoiceNumber(mAppState.currentTrans.token);
			mTransInfo.setPan(mAppState.currentTrans.operatorNo);
			if (mTransInfo.getTransAmount() <= 0L) {
				mTransInfo.setTransAmount(mAppState.currentTrans.amount);
			}
			if (mTransInfo.getOtherAmount() <= 0L) {
				mTransInfo.setOtherAmount(mAppState.currentTrans.feeAmount);
			}
			mTransInfo.setCurrencyCode(mAppState.currentTrans.merchantName);
			mTransInfo.setTransDate(mAppState.currentTrans.monthDay);
			mTransInfo.setTransTime(mAppState.currentTrans.timeHms);
			mTransInfo.setTransType(mAppState.currentTrans.transType);
			CodeTable.CodeEntry entry = CodeTable
					.findByType(mAppState.currentTrans.batchCount);
			if (entry != null) {
				mTransInfo.setsOldTransTypeName(entry.getName());
			}
			mTransInfo.setOldTransType(mAppState.currentTrans.batchCount);
			mTransInfo.setOldTransactionId(mAppState.currentTrans.additionalInfo);
			mTransInfo.setOldInvoiceNumber(mAppState.currentTrans.transTag);
			mTransInfo.setOldTransDate(mAppState.currentTrans.authResult);
			mTransInfo.setOldAmount(mAppState.currentTrans.oldAmount);
			mTransInfo.setOldAuthCode(mAppState.currentTrans.hostMsg);
			if (mTransInfo.isSkipConfirmProcedure()) {
				processNext();
				return;
			}
			break;
		}
		case 21:
			mAppState.setEmvAppList();
			// A preset application index is handed to the EMV kernel and no prompt is shown.
			if (mTransInfo.getiEmvAppIndex() >= 0) {
				EMVKernelInterface.emv_set_candidate_list_result(mTransInfo.getiEmvAppIndex());
				EventReporter.currentBusiness.advanceAction();
				return;
			}
			break;
		case 22:
			// The offline PIN step only passes the card number and scheme to the listener.
			PackCardScheme();
			mTransInfo.setPan(mAppState.currentTrans.operatorNo);
			break;
		case 27: {
			String oldTransDateTime = mTransInfo.getOldTransDateTime();
			if (!TextUtils.isEmpty(oldTransDateTime) && oldTransDateTime.length() == 10) {
				mAppState.currentTrans.authResult = oldTransDateTime;
				EventReporter.currentBusiness.advanceAction();
				return;
			}
			break;
		}
		case 28:
			if (mTransInfo.getOldAmount() > 0L) {
				mAppState.currentTrans.oldAmount = mTransInfo.getOldAmount();
				EventReporter.currentBusiness.advanceAction();
				return;
			}
			break;
		case 33:
			if (!TextUtils.isEmpty(mTransInfo.getOldInvoiceNumber())) {
				mAppState.currentTrans.transTag = mTransInfo.getOldInvoiceNumber();
				EventReporter.currentBusiness.advanceAction();
				return;
			}
			break;
		case 35:
			if (mTransInfo.getReversalAmount() > 0L) {
				mAppState.currentTrans.reversalAmount = mTransInfo.getReversalAmount();
				EventReporter.currentBusiness.advanceAction();
				return;
			}
			break;
		case 38:
			// Currency conversion is offered only when switch 120 is on, the record has no auth
			// flag and no balance yet, and the card is foreign. A card counts as local when its
			// currency equals the transaction currency, its issuer country equals config index 15,
			// or both are unknown.
			if (mAppState.terminalConfig.getSwitch(1, 120)) {
				TransRecord trans = mAppState.currentTrans;
				if (trans.authFlag == 0 && trans.balance <= 0L) {
					Log.i(TAG, "card currency:" + mAppState.currentTrans.cardCurrency);
					Log.i("CupApi", "issuer country code:"
							+ mAppState.currentTrans.issuerCountryCode);
					// 本地卡无需DCC
					if (!TextUtils.isEmpty(mAppState.currentTrans.cardCurrency)
							&& Integer.parseInt(mAppState.currentTrans.cardCurrency)
							== Integer.parseInt(mAppState.currentTrans.merchantName)
							|| !TextUtils.isEmpty(mAppState.currentTrans.issuerCountryCode)
							&& Integer.parseInt(mAppState.currentTrans.issuerCountryCode)
							== Integer.parseInt(mAppState.terminalConfig.strValues[15])
							|| TextUtils.isEmpty(mAppState.currentTrans.cardCurrency)
							&& TextUtils.isEmpty(mAppState.currentTrans.issuerCountryCode)) {
						EventReporter.currentBusiness.advanceAction();
						return;
					}
					break;
				}
			}
			EventReporter.currentBusiness.advanceAction();
			return;
		case 39:
			// A non-negative remainingTries means the sequence fields are already set.
			if (mAppState.currentTrans.remainingTries >= 0) {
				EventReporter.currentBusiness.advanceAction();
				return;
			}
			break;
		case 40:
			// The old transaction id is asked for only when it is missing, the type is not 19 or
			// refund-id input is enabled, and the request is not from the caller service;
			// otherwise processNext loads the original at once.
			if (TextUtils.isEmpty(mTransInfo.getOldTransactionId())
					&& (mAppState.currentTrans.transType != 19 || SetSingleParam.isEnableInputRefundTransId())
					&& !mTransInfo.isComeFromAidl()) {
				break;
			}
			processNext();
			return;
		case 41:
			// A tip from the caller service is stored without being added to the amount; config 43
			// equal to 0 skips the tip step.
			if (mTransInfo.isComeFromAidl() && mTransInfo.getTipAmount() > 0L) {
				mAppState.currentTrans.tipAmount = (int) mTransInfo.getTipAmount();
				EventReporter.currentBusiness.advanceAction();
				return;
			}
			if (mAppState.terminalConfig.intValues[43] == 0) {
				EventReporter.currentBusiness.advanceAction();
				return;
			}
			if (mTransInfo.getTipAmount() > 0L) {
				mAppState.currentTrans.tipAmount = (int) mTransInfo.getTipAmount();
				TransRecord trans = mAppState.currentTrans;
				long amount = trans.amount;
				trans.amount = mTransInfo.getTipAmount() + amount;
				mTransInfo.setTransAmount(mAppState.currentTrans.amount);
				EventReporter.currentBusiness.advanceAction();
				return;
			}
			break;
		case 42:
			if (!TextUtils.isEmpty(mAppState.currentTrans.operatorNo)) {
				EventReporter.currentBusiness.advanceAction();
				return;
			}
			if (!TextUtils.isEmpty(mTransInfo.getPan())) {
				mAppState.currentTrans.operatorNo = mTransInfo.getPan();
				mAppState.currentTrans.status = 1;
				EventReporter.currentBusiness.advanceAction();
				return;
			}
			break;
		case 44:
			if (mTransInfo.getTokmobSaleFlag() == 0) {
				EventReporter.currentBusiness.advanceAction();
				return;
			}
			break;
		case 45:
			// With both the QR reply and its status present, the step is answered at once;
			// otherwise the stored QR reply is handed to the listener.
			if (mTransInfo.getTokmobGetQrResponse() != null && mTransInfo.getTokmobQrStatusResp() != null) {
				processNext();
				return;
			}
			mTransInfo.setTokmobGetQrResponse(mAppState.currentTrans.qrResponse);
			break;
		case 48: {
			// 不按品牌选择时直接继续
			boolean skipBrandSelection = (mTransInfo.getTransType() == 24 && !SetSingleParam.isUseAuditSettleFormat())
					|| (mTransInfo.getTransType() == 21 && !SetSingleParam.isEnableCloseBatchByBrand())
					|| (mTransInfo.getTransType() == 167 && !SetSingleParam.isEnablePrintAuthByBrand());
			if (skipBrandSelection) {
				processNext();
				return;
			}
			break;
		}
		case 49: {
			TransRecord trans = mAppState.currentTrans;
			int transType = trans.transType;
			// The MDR fee applies only to types 1, 8 and 5 with config 80 equal to 1 and no fee
			// set yet.
			if (transType != 1 && transType != 8 && transType != 5
					|| mAppState.terminalConfig.intValues[80] != 1 || trans.creditLimit > 0L) {
				EventReporter.currentBusiness.advanceAction();
				return;
			}
			NumberFormat instance = NumberFormat.getInstance(Locale.ENGLISH);
			instance.setRoundingMode(RoundingMode.HALF_UP);
			instance.setGroupingUsed(false);
			instance.setMaximumFractionDigits(0);
			Log.i(TAG, "card currency:" + mAppState.currentTrans.cardCurrency);
			Log.i("CupApi", "issuer country code:"
					+ mAppState.currentTrans.issuerCountryCode);
			BigDecimal mdrPercent;
			if (!TextUtils.isEmpty(mAppState.currentTrans.cardCurrency)
					&& Integer.parseInt(mAppState.currentTrans.cardCurrency)
					== Integer.parseInt(mAppState.currentTrans.merchantName)
					|| !TextUtils.isEmpty(mAppState.currentTrans.issuerCountryCode)
					&& Integer.parseInt(mAppState.currentTrans.issuerCountryCode)
					== Integer.parseInt(mAppState.terminalConfig.strValues[15])
					|| TextUtils.isEmpty(mAppState.currentTrans.cardCurrency)
					&& TextUtils.isEmpty(mAppState.currentTrans.issuerCountryCode)) {
				Log.i(TAG, "local MDR fee percent:" + mAppState.terminalConfig.strValues[102]);
				// Local cards use the percent at config index 102 and foreign ones that at 103,
				// with the same local test as step 38.
				mdrPercent = new BigDecimal(mAppState.terminalConfig.strValues[102]);
				mTransInfo.setMdrFeePercent(mAppState.terminalConfig.strValues[102]);
			} else {
				Log.i(TAG, "international MDR fee percent:" + mAppState.terminalConfig.strValues[103]);
				mdrPercent = new BigDecimal(mAppState.terminalConfig.strValues[103]);
				mTransInfo.setMdrFeePercent(mAppState.terminalConfig.strValues[103]);
			}
			// The fee is percent times amount rounded half up to a whole number: 0.025 and 1000
			// give 25.
			BigDecimal mdrFee = mdrPercent.multiply(BigDecimal.valueOf(mTransInfo.getTransAmount()));
			mTransInfo.setMdrFee(Long.parseLong(instance.format(mdrFee)));
			Log.i(TAG, "MDR fee:" + mTransInfo.getMdrFee());
			if (mTransInfo.isSkipConfirmProcedure()) {
				processNext();
				return;
			}
			break;
		}
		case 50:
			mAppState.currentTrans.tokmobQr = mTransInfo.getTokmobQr();
			break;
		case 51:
			if (mTransInfo.isComeFromAidl()) {
				mTransInfo.setPan(mAppState.currentTrans.operatorNo);
				break;
			}
			processNext();
			return;
		default:
			break;
		}
		EnumCommand command;
		TransInfo transInfo;
		String message;
		// State is checked again because the transaction may have been stopped while the step
		// above ran.
		synchronized (this) {
			if (isTransStoppedLocked("progress callback", actionId)) {
				return;
			}
			mWaitProgress = true;
			Log.i(TAG, "onProgress,actionID:" + actionId);
			mLastActionId = actionId;
			command = mCurrCommand;
			transInfo = mTransInfo;
			message = EnumProgressCode.getMessage(actionId);
		}
		mTradeListener.onProgress(command, actionId, message, transInfo, false);
	}

	public void setTokmobSalePayMethod(byte payMethod) {
		mTransInfo.setTokmobPayFlag(payMethod);
		mAppState.saleTrans.cardPayFlag = payMethod;
		// Pay method 3 finishes the current transaction at once, matching the switch to a QR
		// payment in processNext step 44.
		if (payMethod == 3) {
			mAppState.finishTransaction();
		}
	}

	public void setupTokmobRespMsg(TransDetailInfo transDetailInfo) {
		TransDetailInfo trans = mAppState.currentTrans;
		trans.errorCode = transDetailInfo.errorCode;
		trans.message = transDetailInfo.message;
	}

	/**
	 * Waits for reader 1 to be free, registers a listener that maps event 0 to insert and 1 to
	 * removal and ignores others, then opens the reader; returns whether opening gave a
	 * non-negative result.
	 */
	public synchronized boolean waitingCard(final WaitingCardCallback callback) {
		CardReaderManager.instance.getAdapter().isEnabled();
		EventReporter.cancelEvent(105040);
		EmvCardService.waitForState(
				EmvCardService.getReader(1), 0L, new FreeSlotCondition());
		EMVKernelInterface.addCardEventListener(API_CARD_EVENT_ID, (slot, event) -> {
			if (event == 0) {
				callback.cardInsert();
			} else if (event == 1) {
				callback.cardRemoved();
			}
		});
		return EMVKernelInterface.open_reader(1) >= 0;
	}

	/**
	 * Stores the scheme name of the current record's card in the request.
	 */
	private void PackCardScheme() {
		mTransInfo.setCardScheme(getCardOrg());
	}

	/**
	 * Admits a command or reports why not. The error is raised before mCurrCommand changes, so the
	 * listener sees the running command, and Busy and TransUncompleted leave that transaction
	 * running. On acceptance it stores the command and request and sets the type name if missing.
	 */
	private boolean checkProgressState(EnumCommand command, TransInfo transInfo) {
		// 当消息需要提示用户时，等待有效的消息回调
		mMsgLock.lock();
		// A repeat of the command whose message is being shown only releases the waiting message
		// and does nothing else.
		if (command == mCurrCommand && mProcessForShowMsg) {
			mProcessForShowMsg = false;
			mMsgCondition.signalAll();
			mMsgLock.unlock();
			return false;
		}
		mMsgLock.unlock();

		if (mBusy && !mWaitProgress) {
			error(EnumTransErrCode.Busy.getCode());
			return false;
		}
		if (mWaitProgress && command != mCurrCommand) {
			error(EnumTransErrCode.TransUncompleted.getCode());
			return false;
		}
		mBusy = true;
		mCurrCommand = command;
		// A new request object means any card wait belongs to the old one and is cleared.
		if (mTransInfo != transInfo) {
			setCardWaitingLocked(false);
		}
		mTransInfo = transInfo;
		mTransInfo.setTransType(mCurrCommand.getCmdCode());
		if (mTransInfo.getTransTypeName() == null) {
			mTransInfo.setTransTypeName(this
					.getNameByTransType(mCurrCommand.getCmdCode()));
		}
		return true;
	}

	private void clearEndedTransMarker() {
		mEndedTransInfo = null;
		mEndedTransCommand = null;
	}

	/**
	 * error() normally keeps state for Busy; here Busy means the original is held by another
	 * transaction, so this one is reset before reporting.
	 */
	private void errorReferenceTransaction(int errorCode) {
		if (errorCode == EnumTransErrCode.Busy.getCode()) {
			init();
		}
		this.error(errorCode);
	}

	/** 生成批次历史记录 */
	private CloseBatchHistory genBatchHistory(String brandName,
			List<SimpleTransInfo> infos) {
		if (infos == null || infos.isEmpty()) {
			return null;
		}
		Collections.sort(infos);
		return new CloseBatchHistory(brandName, "" + TptpBatchInfo.getBatchNum(),
				infos.get(0).getInvoiceNum(), infos.get(infos.size() - 1).getInvoiceNum());
	}

	public static CupApi getInstance() {
		if (sApi == null) {
			sApi = new CupApi();
		}

		return sApi;
	}

	/**
	 * Returns every flag to idle and forces the state to stopped, which always succeeds because no
	 * old state is required and also clears any card wait.
	 */
	private void init() {
		mBusy = false;
		mWaitProgress = false;
		mPacked = false;
		mErrorCode = 0;
		mAppState.resetState();
		try {
			mMsgCondition.signalAll();
		} catch (Exception e) {
			Log.w(TAG, "mMsgCondition.signalAll()");
		}
		mPinPadCallbackHandler = null;

		tryToggleTransState(null, -1, null, null);
	}

	private boolean isAPIRespSuccess() {
		return isRespSuccess(mTransInfo.getRespCode());
	}

	/**
	 * True only for a command and request object identical to the pair abortTransaction saved, and
	 * only while stopped.
	 */
	private boolean isEndedTransCallback(EnumCommand command, TransInfo transInfo) {
		return curTransState == TRANS_STATE_STOPPED
				&& transInfo != null
				&& transInfo == mEndedTransInfo
				&& command == mEndedTransCommand;
	}

	private boolean isTransStoppedLocked(String source, int actionId) {
		if (curTransState == TRANS_STATE_STOPPED) {
			Log.w(TAG, "ignore " + source + ", transaction already stopped, actionId:" + actionId);
			return true;
		}
		return false;
	}

	/**
	 * A card wait counts only while the transaction is in state 0.
	 */
	private boolean isWaitingCardLocked() {
		return mCardWaitToken != null && curTransState == TRANS_STATE_NORMAL_RUNNING;
	}

	/**
	 * Runs inside tryToggleTransState after the state became stopped. It saves the pair for
	 * isEndedTransCallback, marks the API busy with EndTrans so other commands are refused, stores
	 * the error and lets the flow finish. With no flow present the failure is reported directly.
	 */
	private void abortTransaction(EnumTransErrCode code) {
		mEndedTransInfo = mTransInfo;
		mEndedTransCommand = mCurrCommand;
		mBusy = true;
		mCurrCommand = EnumCommand.EndTrans;
		mAppState.setErrorCode2(code.getCode());
		FlowController flowController = EventReporter.currentBusiness;
		if (flowController != null) {
			flowController.finishBusiness();
		} else {
			error(EnumTransErrCode.UnknownError.getCode());
		}
	}

	private static void logEndTransFailed() {
		Log.e(TAG, "endTrans failed");
	}

	private void resumeExecTransaction(int eventActionId) {
		clearEndedTransMarker();
		EventReporter.startBusiness(eventActionId);
	}

	/**
	 * Body of a start queued through tryToggleTransState as a RedeemTask (kinds other than 0), the
	 * same work as the execTransaction start lambda.
	 */
	public static void notifyResult(CupApi api, int eventActionId) {
		api.resumeExecTransaction(eventActionId);
	}

	private void reportBusy() {
		error(EnumTransErrCode.Busy.getCode());
	}

	private void dispatchCurrentAction() {
		EventReporter.currentBusiness.performAction(mCurActionId, true);
	}

	/**
	 * Only states 1, 3 and 4 may run the online step; others are logged and dropped.
	 */
	private void dispatchOnlineAction() {
		if (curTransState != TRANS_STATE_ONLINE_AUTHORIZING
				&& curTransState != TRANS_STATE_TO_REVERSAL
				&& curTransState != TRANS_STATE_NEXT_STEP) {
			Log.e(TAG, "not allow online");
			return;
		}
		EventReporter.currentBusiness.performAction(mCurActionId, true);
	}

	/**
	 * Switches the running flow to another command while keeping the same request and state: the
	 * new field rules are loaded and processing restarts from them.
	 */
	private void applyNewCommand(EnumCommand command) {
		this.mCurrCommand = command;
		mTransInfo.setTransTypeName(getNameByTransType(command.getCmdCode()));
		mAppState.setTransCode(command.getCmdCode());
		mAppState.currentTrans.transType = command.getCmdCode();
		FlowController flowController = EventReporter.currentBusiness;
		flowController.actionIds = TransFieldRules.findFieldRules(flowController.initialState = command.getCmdCode());
		flowController.process();
	}

	/**
	 * Reads the listener under the lock but calls it outside, so the listener can call back into
	 * this object.
	 */
	private void notifyCardWaitChanged(TransInfo transInfo) {
		TradeListener listener;
		synchronized (this) {
			listener = mTradeListener;
		}
		if (listener != null) {
			listener.onCardWaitChanged(transInfo);
		}
	}

	/**
	 * Removes every key held by owner, compared by identity; null is ignored.
	 */
	public static void releaseReferenceTransaction(TransDetailInfo owner) {
		if (owner == null) {
			return;
		}
		synchronized (CupApi.referenceOwners) {
			Iterator<TransDetailInfo> iterator =
					CupApi.referenceOwners.values().iterator();
			while (iterator.hasNext()) {
				if (iterator.next() == owner) {
					iterator.remove();
				}
			}
		}
	}

	/**
	 * Posts a notification only when waiting actually changes, and waiting is allowed only in
	 * state 0. Each new wait gets a new token, so an older token no longer matches.
	 */
	private void setCardWaitingLocked(boolean waitForCard) {
		boolean shouldWaitForCard = waitForCard
				&& curTransState == TRANS_STATE_NORMAL_RUNNING;
		if (shouldWaitForCard == (mCardWaitToken != null)) {
			return;
		}
		mCardWaitToken = shouldWaitForCard ? new Object() : null;
		TransInfo info = mTransInfo;
		if (!EventReporter.postRunnable(() -> notifyCardWaitChanged(info))) {
			Log.w(TAG, "cannot queue card-wait stage notification");
		}
	}

	/**
	 * Clones the current records and request and caches them under the current time in
	 * milliseconds, which is returned as the lookup id.
	 */
	public long cacheCurrentTransContext() {
		TransDetailInfo trans = mAppState.currentTrans.clone();
		TransInfo info = mTransInfo.clone();
		TokmobSaleTable sale = mAppState.saleTrans.clone();
		TokmobCouponTable coupon = mAppState.couponTrans.clone();
		TokmobQrTable qr = mAppState.qrTrans.clone();
		long id = System.currentTimeMillis();
		TransContextCache.addTransContext(new TransContext(id, trans, info, sale, coupon, qr));
		return id;
	}

	public void cachePackedTransInfo() {
		mPackedTransInfo = mTransInfo.clone();
		mPackedErrorCode = mErrorCode;
	}

	public boolean cancelCurrentAidlTrans(String caller) {
		return endTrans();
	}

	public synchronized void cancelSingleRequest() {
		RequestDispatcher.getInstance();
		RequestDispatcher.cancelAll();
	}

	public boolean checkReversalSupport(int code) {
		// Only these transaction codes can be reversed.
		final int[] supportedCodes = { 1, 8, 2, 3, 5, 4, 11, 30, 45 };
		for (int transCode : supportedCodes) {
			if (transCode == code) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A transaction goes online when its field rules include step 14, the step processNext moves
	 * to online authorizing; codes with no rules return false.
	 */
	public boolean checkTransNeedOnline(int transCode) {
		int[] fields = TransFieldRules.findFieldRules(transCode);
		if (fields != null) {
			for (int field : fields) {
				if (field == 14) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}

	public void clearTransContextCache(long timestamp) {
		TransContextCache.clearTransContext(timestamp);
	}

	/**
	 * Allowed only while the transaction is in state 0, and the state stays 0.
	 */
	public boolean continueWithNewTrans(EnumCommand command) {
		return tryToggleTransState(TRANS_STATE_NORMAL_RUNNING,
				TRANS_STATE_NORMAL_RUNNING, () -> applyNewCommand(command), null);
	}

	public boolean endTrans() {
		return endTrans(EnumTransErrCode.UserCancelled);
	}

	/**
	 * Ends only a transaction in state 0; once it is online or already stopped the call logs and
	 * returns false.
	 */
	public boolean endTrans(EnumTransErrCode errorCode) {
		Log.d(TAG, "endTrans");
		return tryToggleTransState(TRANS_STATE_NORMAL_RUNNING, TRANS_STATE_STOPPED,
				() -> abortTransaction(errorCode), CupApi::logEndTransFailed);
	}

	/**
	 * Ends the transaction only if the same request is still waiting for a card with the same
	 * token, so a stale request cannot stop a later transaction.
	 */
	public synchronized boolean endTransIfWaitingCard(TransInfo expectedTrans, Object expectedToken) {
		if (expectedTrans == null || mTransInfo != expectedTrans
				|| expectedToken == null
				|| mCardWaitToken != expectedToken
				|| !isWaitingCardLocked()) {
			return false;
		}
		return endTrans();
	}

	/**
	 * An empty application id, one shorter than ten characters, or the one listed value is ignored
	 * and the card number's issuer range is used instead; no match gives an empty string.
	 */
	public String getCardOrg(String iccRid, String panNum) {
		String org;
		if (TextUtils.isEmpty(iccRid) || iccRid.length() < 10 || iccRid.equals("A0000000291010")) {
			org = HexTextUtil.lookupByIin(panNum);
		} else {
			org = HexTextUtil.lookupByAid(iccRid);
		}
		return (org == null) ? "" : org;
	}

	public synchronized Object getCardWaitToken(TransInfo transInfo) {
		if (transInfo != null && mTransInfo == transInfo &&
				isWaitingCardLocked()) {
			return mCardWaitToken;
		}
		return null;
	}

	public synchronized int getCurTransState() {
		return curTransState;
	}

	/**
	 * The first line of the transaction type name, or null when the type is unknown.
	 */
	public String getEnNameByTransType(int transCode) {
		String name = getNameByTransType(transCode);
		if (name == null) {
			return null;
		}
		return name.split("\n")[0];
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public PinPadCallbackHandler getInputPinListener() {
		return mPinPadCallbackHandler;
	}

	public String getNameByTransType(int transCode) {
		CodeTable.CodeEntry entry = CodeTable.findByType(transCode);
		if (entry != null) {
			return entry.getName();
		}
		return null;
	}

	public TransInfo getPackedTransInfo() {
		return mPackedTransInfo;
	}

	public TransContext getTransContextCache(long timestamp) {
		return TransContextCache.getTransContext(timestamp);
	}

	public TransInfo getTransInfo() {
		return mTransInfo;
	}

	public void hideTipDialog() {
		mTradeListener.onHideDialog();
	}

	public boolean isLogon() {
		return mLogon;
	}

	public boolean isPacked() {
		return mPacked;
	}

	/**
	 * Keeps the card-wait token in step with the flow: waiting holds only on step 13.
	 */
	public synchronized void onBusinessActionChanged(int eventActionId) {
		setCardWaitingLocked(eventActionId == 13);
	}

	/**
	 * Logs in first when the stored token has expired, then redeems; a failed login goes straight
	 * to the callback.
	 */
	public void performTokmobRedeem(final RequestDispatcher.ResultCallback callback) {
		if (!checkTokmobTokenAvailable(false)) {
			performSingleRequest(EnumCommand.TokmobLogin, new RequestDispatcher.ResultCallback() {

				@Override
				public void onError(int errorCode, String errMessage, TransDetailInfo trans) {
					if (errorCode == 0) {
						// 获取兑换积分
						performSingleRequest(EnumCommand.TokmobRedeem, callback);
					} else {
						callback.onError(errorCode, errMessage, trans);
					}
				}
			});
		} else {
			// 获取兑换积分
			performSingleRequest(EnumCommand.TokmobRedeem, callback);
		}
	}

	/**
	 * Adds text to a step already shown; the last argument marks the call as an update rather than
	 * a new prompt.
	 */
	public void progressAction(int actionId, String text) {
		EnumCommand command;
		TransInfo transInfo;
		synchronized (this) {
			if (isTransStoppedLocked("progressAction", actionId)) {
				return;
			}
			command = mCurrCommand;
			transInfo = mTransInfo;
		}
		mTradeListener.onProgress(command, actionId, text, transInfo, true);
	}

	public void progressAction(String text) {
		progressAction(mLastActionId, text);
	}

	public boolean progressInterceptor(int actionType, Object extra) {
		return mTradeListener.onIntercept(actionType, extra);
	}

	public void promptToast(String message) {
		mTradeListener.onPromptToast(message);
	}

	public List<SimpleTransInfo> queryAllFailedTransDirect() {
		Log.d(TAG, "queryAllFailedTransDirect");
		try {
			return buildAllFailedTransList();
		} catch (Exception e) {
			Log.e(TAG, "queryAllFailedTransDirect failed", e);
			return new ArrayList<SimpleTransInfo>();
		}
	}

	public List<SimpleTransInfo> queryAllTransDirect() {
		Log.d(TAG, "queryAllTransDirect");
		try {
			return buildAllTransList();
		} catch (Exception e) {
			Log.e(TAG, "queryAllTransDirect failed", e);
			return new ArrayList<SimpleTransInfo>();
		}
	}

	/**
	 * Restores one record type from a cached context, or all four when type is null; any other
	 * class changes nothing, and a missing context is ignored.
	 */
	public <T> void resumeTransContext(long timestamp, Class<T> type) {
		TransContext context = getTransContextCache(timestamp);
		if (context == null) {
			return;
		}
		if (type == TokmobQrTable.class) {
			mAppState.qrTrans = context.getTokmobQr();
		} else if (type == TokmobSaleTable.class) {
			mAppState.saleTrans = context.getTokmobSale();
		} else if (type == TokmobCouponTable.class) {
			mAppState.couponTrans = context.getTokmobCoupon();
		} else if (type == TransRecord.class) {
			mAppState.currentTrans = context.getTrans();
		} else {
			if (type == null) {
				mAppState.qrTrans = context.getTokmobQr();
				mAppState.saleTrans = context.getTokmobSale();
				mAppState.couponTrans = context.getTokmobCoupon();
				mAppState.currentTrans = context.getTrans();
			}
		}
	}

	/**
	 * Only the first non-null context builds the terminal state; later calls are ignored.
	 */
	public synchronized void setContext(Context context) {
		Log.d(TAG, "setContext");
		if (context == null || mAppState != null) {
			return;
		}
		mAppState = new TerminalApp(context,
				context.getApplicationInfo().nativeLibraryDir + "/libEMVKernal.so");
	}

	public void setErrorCode(int code) {
		mErrorCode = code;
	}

	public void setInputPinListener(PinPadCallbackHandler handler) {
		mPinPadCallbackHandler = handler;
		EMVKernelInterface.setEmvOfflinePinCallbackHandler(mPinPadCallbackHandler);
	}

	public void setPacked(boolean pack) {
		mPacked = pack;
	}

	public synchronized void setTradeListener(TradeListener listener) {
		mTradeListener = listener;
	}

	public void showTipDialog(String message, int cardModeTipFlag, long tipBase) {
		mTradeListener.onTipDialog(message, cardModeTipFlag, tipBase);
	}

	/**
	 * Moves curTransState when it equals oldState, or always when oldState is null, then runs
	 * onSuccess; otherwise runs onFail and returns false. Both callbacks run while the monitor is
	 * held: from -1, a (-1, 0) call starts a flow, and from 0 the same call runs the busy
	 * callback. Leaving state 0 clears any card wait.
	 */
	public synchronized boolean tryToggleTransState(Integer oldState, Integer newState,
			Runnable onSuccess, Runnable onFail) {
		if (oldState != null && curTransState != oldState) {
			Log.w(TAG, "setTransState, cur:" + curTransState + ", "
					+ oldState + "->" + newState + ",runnable:" + onFail);
			if (onFail != null) {
				onFail.run();
			}
			return false;
		} else {
			if (newState != null) {
				curTransState = newState;
				if (newState != 0) {
					setCardWaitingLocked(false);
				}
			}
			if (onSuccess != null) {
				onSuccess.run();
			}
			return true;
		}
	}

	/**
	 * Changes card waiting only for the same request in a running transaction; waiting on needs
	 * state 0.
	 */
	public synchronized boolean updateCardWait(TransInfo transInfo, boolean waitForCard) {
		if (transInfo == null || mTransInfo != transInfo
				|| curTransState == TRANS_STATE_STOPPED
				|| (waitForCard && curTransState != TRANS_STATE_NORMAL_RUNNING)) {
			return false;
		}
		setCardWaitingLocked(waitForCard);
		return true;
	}

	public interface WaitingCardCallback {
		void cardInsert();

		void cardRemoved();
	}
}
