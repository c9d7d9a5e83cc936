/*
 * Drives smart card slots through the native SmartCardInterface. There is one device object per
 * slot ID, 0 to 3, and all four are created when the class loads. open checks the slot and stores
 * the native handle. powerOn reads the answer-to-reset bytes and marks the card connected, which
 * read, transmit, verify and write require. Card insertion and removal waits run either on the
 * caller's thread or on worker threads. Each kind of wait has its own running and waiting flags,
 * so the two kinds can overlap. SmartCardInterface.notifyEvent and isCardPresent are static, and
 * all slots share them.
 */
package com.meltatia.sdk.smartcardreader.impl;

import android.util.SparseArray;

import com.meltatia.DeviceException;
import com.meltatia.OperationListener;
import com.meltatia.jniinterface.SmartCardInterface;
import com.meltatia.jniinterface.SmartCardSlotInfo;
import com.meltatia.sdk.card.impl.CPUOrMemoryCardImpl;
import com.meltatia.sdk.common.Common;
import com.meltatia.sdk.helper.TerminalHelper;
import com.meltatia.sdk.impl.AbstractDevice;
import com.meltatia.sdk.util.ByteConvert2;
import com.meltatia.sdk.util.Debug;
import com.meltatia.smartcardreader.SmartCardReaderDevice;
import com.meltatia.smartcardreader.SmartCardReaderOperationResult;

public class SmartCardReaderDeviceImpl extends AbstractDevice implements
		SmartCardReaderDevice {
	/**
	 * Slot instances are created eagerly. Each construction below replaces the inherited
	 * error-text map.
	 */
	private static SmartCardReaderDevice instance0 = new SmartCardReaderDeviceImpl(
			0);
	private static SmartCardReaderDevice instance1 = new SmartCardReaderDeviceImpl(
			1);
	private static SmartCardReaderDevice instance2 = new SmartCardReaderDeviceImpl(
			2);
	private static SmartCardReaderDevice instance3 = new SmartCardReaderDeviceImpl(
			3);
	private static SmartCardReaderDevice[] instanceArr = { instance0, instance1,
			instance2, instance3 };
	private SmartCardReaderOperationResultImpl operationResult;
	private SmartCardReaderOperationResultImpl absentResult;
	private SmartCardReaderOperationResultImpl presentResult;
	private boolean isConnected;
	private int handle;
	private int slotID;

	public SmartCardReaderDeviceImpl(int slotID) {
		this.handle = 0;
		this.isConnected = false;
		this.slotID = slotID;
		// This assigns a new map to a static field on every construction. The four static
		// instances therefore install it four times, each time with the same entries.
		AbstractDevice.ERROR_HARD_INFOS = new SparseArray<String>() {
			{
				put(1, "CMD_FAILED");
				put(0x10, "AU9540_MSG_TYPE_NOT_MATCH");
				put(0x11, "AU9540_MSG_SLOT_NOT_MATCH");
				put(0x12, "AU9540_MSG_SEQ_NOT_MATCH");
				put(0x13, "AU9540_MSG_NEED_MORE_WAIT_TIME");

				put(0xf4, "PROCEDURE_BYTE_CONFLICT");
				put(0xf6, "ICC_PROTOCOL_NOT_SUPPORTED");
				put(0xf7, "BAD_ATR_TCK");
				put(0xf8, "BAD_ATR_TS");
				put(0xfb, "An all inclusive hardware error occurred");
				put(0xfd, "Parity error while talking to the ICC");
				put(0xfe, "timed out while talking to the ICC");
				put(0xff, "Host aborted the current activity");
			};
		};
	}

	private final void checkAbsentPending() throws DeviceException {
		if (this.isRunAbsent) {
			throw new DeviceException(-3);
		}
	}

	/**
	 * Throws when a card is already connected. powerOn uses it to refuse powering on twice.
	 */
	private void checkConnected() throws DeviceException {
		if (this.isConnected) {
			throw new DeviceException(-1);
		}
	}

	/**
	 * Only logical ID 0 may wait for removal.
	 */
	private void checkCurrentID() throws DeviceException {
		if (currentID != 0) {
			throw new DeviceException(-2);
		}
	}

	/**
	 * After a wait, event ID 0 or 1 passes. Event ID 3 becomes code -9. Any other ID becomes a
	 * DeviceException whose message includes the ID.
	 */
	private void checkEvent() throws DeviceException {
		switch (SmartCardInterface.notifyEvent.eventID) {
		case 0:
		case 1:
			break;
		case 3:
			throw new DeviceException(-9);
		default:
			throw new DeviceException(
					"Notify event error! Error eventID = "
							+ SmartCardInterface.notifyEvent.eventID);
		}
	}

	private void checkLogicalID(int i) throws DeviceException {
		if (!Common.isInner(i, getLogicalIDs())) {
			throw new DeviceException(-7);
		}
	}

	private void checkNotConnected() throws DeviceException {
		if (!this.isConnected) {
			throw new DeviceException(-1);
		}
	}

	private final void checkPresentPending() throws DeviceException {
		if (this.isRunPresent) {
			throw new DeviceException(-3);
		}
	}

	/**
	 * A wait that ends with no event recorded counts as timed out, code -8.
	 */
	private void checkTimeout() throws DeviceException {
		if (SmartCardInterface.notifyEvent == null) {
			throw new DeviceException(-8);
		}
	}

	private void dealWithDeviceException(DeviceException e) {
		this.dealWithDeviceException(e, this.operationResult);
	}

	/**
	 * Maps wait exceptions to result codes. For example, if the native wait returns with
	 * notifyEvent still null, checkTimeout throws -8 and the result code becomes -4. Event 3 gives
	 * -9 and result code 2. Everything else gives -3.
	 */
	private void dealWithDeviceException(DeviceException e,
			SmartCardReaderOperationResultImpl result) {
		switch (e.getCode()) {
		case -9:
			result.setResultCode(2);
			break;
		case -8:
			result.setResultCode(-4);
			break;
		default:
			result.setResultCode(-3);
		}

	}

	/**
	 * Powers the card on only long enough to capture its ATR, so the card ends up unpowered and
	 * isConnected is false.
	 */
	private byte[] getCardATR() throws DeviceException {
		byte[] resultByte = this.powerOn();
		this.powerOff();
		return resultByte;
	}

	public static SmartCardReaderDevice getInstance() {
		return getInstance(0);
	}

	/**
	 * On terminal type 0 all four slots are available. On other types only slots 0 and 1 are, and
	 * slots 2 and 3 return null. An ID outside 0 to 3 indexes past the array and throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static SmartCardReaderDevice getInstance(int slotID) {
		if (TerminalHelper.getTerminalType() == 0 || slotID <= 1) {
			return instanceArr[slotID];
		}
		return null;
	}

	/**
	 * Device types 1 and 4 use the Q1 ID table. Every other type, including 2, uses LOGICAL_ID.
	 */
	private int[] getLogicalIDs() {
		int[] ids;
		if (this.getDeviceType() == 2) {
			ids = SmartCardInterface.LOGICAL_ID;
		} else if (this.getDeviceType() == 1
				|| this.getDeviceType() == 4) {
			ids = SmartCardInterface.LOGICAL_ID_Q1;
		} else {
			ids = SmartCardInterface.LOGICAL_ID;
		}
		return ids;
	}

	/**
	 * Only logical ID 0 actually asks the native layer. A positive count means a card is there.
	 * Any other opened ID is treated as always present.
	 */
	private boolean isCardPresent() {
		Debug.debug("<<<<<smartcard isCardPresent");
		boolean resultBoo = false;
		if (currentID == 0) {
			if (this.queryPresence() > 0) {
				resultBoo = true;
			} else {
				resultBoo = false;
			}
		} else {
			resultBoo = true;
		}

		Debug.debug("smartcard isCardPresent>>>>>");
		return resultBoo;
	}

	private int queryPresence() {
		int result = SmartCardInterface.queryPresence(currentID);
		if (result < 0) {
			this.throwsExceptionByErrorResult(result);
		}
		return result;
	}

	private void waitForCardAbsentBody(int timeout) {
		Debug.debug("<<<<<smartcard waitForCardAbsentBody");
		// Each wait replaces the result object, and the worker thread reads it back from this
		// field once this method returns.
		this.absentResult = new SmartCardReaderOperationResultImpl();

		try {
			this.checkTimeoutBefore(timeout);
			// If the card is already out, the wait is skipped and the result code is 1 straight
			// away.
			if (this.isCardPresent()) {
				this.waitUntilCardAbsent(timeout);
			}

			this.absentResult.setResultCode(1);
		} catch (DeviceException e) {
			e.printStackTrace();
			this.dealWithDeviceException(e, this.absentResult);
		} catch (InterruptedException e) {
			e.printStackTrace();
			this.absentResult.setResultCode(-1);
		}

		// Runs after success and after both caught failures, so the native wait state is cleared
		// before the result is reported.
		SmartCardInterface.clear();
		Debug.debug("smartcard waitForCardAbsentBody>>>>>");
	}

	private void waitForCardPresentBody(int timeout) {
		Debug.debug("<<<<<smartcard waitForCardPresentBody");
		this.presentResult = new SmartCardReaderOperationResultImpl();

		try {
			this.checkTimeoutBefore(timeout);
			if (!this.isCardPresent()) {
				this.waitUntilCardPresent(timeout);
			}

			// The card is powered on and off here to read its ATR. The resulting card object is
			// bound to this reader.
			byte[] cardATR = this.getCardATR();
			this.presentResult.setResultCode(1);
			CPUOrMemoryCardImpl cpuCard = new CPUOrMemoryCardImpl(cardATR,
					this);
			this.presentResult.setCard(cpuCard);
		} catch (InterruptedException e) {
			e.printStackTrace();
			this.presentResult.setResultCode(-1);
		} catch (DeviceException e) {
			e.printStackTrace();
			this.dealWithDeviceException(e, this.presentResult);
		}

		SmartCardInterface.clear();
		Debug.debug("smartcard waitForCardPresentBody>>>>>");
	}

	/**
	 * The caller must have set a waiting flag first, or checkNotWaiting throws -1 before the
	 * native wait starts.
	 */
	private void waitUntilCardAbsent(int timeOut) throws DeviceException,
			InterruptedException {
		this.checkNotWaiting();
		SmartCardInterface.waitForCardAbsent(timeOut);
		this.checkTimeout();
		this.checkEvent();
	}

	private void waitUntilCardPresent(int timeOut) throws DeviceException,
			InterruptedException {
		this.checkNotWaiting();
		SmartCardInterface.waitForCardPresent(timeOut);
		this.checkTimeout();
		this.checkEvent();
	}

	/**
	 * Requires the device to be open, a wait to be running, and a waiting flag to be set.
	 * notifyCancel then signals the native wait that is in progress.
	 */
	public void cancelRequest() {
		Debug.debug("<<<<<smartcard cancelRequest");
		this.checkNotOpened();
		this.checkNotRun();
		this.checkNotWaiting();
		SmartCardInterface.notifyCancel();
		Debug.debug("smartcard cancelRequest>>>>>");
	}

	/**
	 * These public checks throw DeviceException without declaring it. checkNotRun throws -4 when
	 * no wait of either kind is running. checkPending throws -3 when either kind is running.
	 */
	public void checkNotRun() {
		try {
			if (!this.isRunPresent && !this.isRunAbsent) {
				throw new DeviceException(-4);
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}

	}

	public void checkNotWaiting() {
		try {
			if (!this.isWaitingPresent && !this.isWaitingAbsent) {
				throw new DeviceException(-1);
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}

	}

	public void checkPending() {
		try {
			if (this.isRunPresent || this.isRunAbsent) {
				throw new DeviceException(-3);
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}

	}

	/**
	 * Flags are reset before the native close, so the object is marked closed even if that call
	 * fails. Resetting the static isCardPresent affects every slot.
	 */
	public synchronized void close() {
		Debug.debug("<<<<<smartcard close");
		checkNotOpened();
		if (isWaitingPresent || isWaitingAbsent) {
			cancelRequest();
		}

		isOpened = false;
		SmartCardInterface.isCardPresent = false;
		isConnected = false;
		isRun = false;
		isWaiting = false;
		isWaitingPresent = false;
		isWaitingAbsent = false;
		int result = SmartCardInterface.close(handle);
		if (result < 0) {
			throwsExceptionByErrorResult(result);
		}
		Debug.debug("smartcard close>>>>>");
	}

	/**
	 * Returns 0 when the card is present and powered, 1 when it is present but not powered, and 2
	 * when it is absent. The answer comes from the shared static presence flag.
	 */
	public int getCardStatus() {
		checkNotOpened();
		if (SmartCardInterface.isCardPresent) {
			if (this.isConnected) {
				return 0;
			}
			return 1;
		} else {
			return 2;
		}
	}

	/**
	 * Only removal waits are checked here, not insertion waits, so an insertion wait and a removal
	 * wait can be pending at the same time.
	 */
	public synchronized void listenForCardAbsent(OperationListener listener,
			int timeOut) throws DeviceException {
		Debug.debug("<<<<<smartcard listenForCardAbsent");
		checkNotOpened();
		checkCurrentID();
		checkAbsentPending();
		checkNull(listener);
		int timeout = checkAndTransferTimeout(timeOut);
		// Both flags are set before the thread starts, so the thread's own checkNotWaiting passes
		// and cancelRequest can reach it straight away.
		isRunAbsent = true;
		isWaitingAbsent = true;
		new WaitForCardAbsentThread(listener, timeout).start();
		Debug.debug("smartcard listenForCardAbsent>>>>>");
	}

	public synchronized void listenForCardPresent(OperationListener listener,
			int timeOut) throws DeviceException {
		Debug.debug("<<<<<smartcard listenForCardPresent");
		checkNotOpened();
		checkPresentPending();
		checkNull(listener);
		int timeout = checkAndTransferTimeout(timeOut);
		isRunPresent = true;
		isWaitingPresent = true;
		new WaitForCardPresentThread(listener, timeout).start();
		Debug.debug("smartcard listenForCardPresent>>>>>");
	}

	public void open() {
		open(slotID);
	}

	/**
	 * The ID must equal this instance's slot, so getInstance(1).open(0) fails with -7. The ID must
	 * also appear in the device type's logical-ID table.
	 */
	public synchronized void open(int currentID) {
		try {
			if (currentID != slotID) {
				throw new DeviceException(-7);
			}
			Debug.debug("<<<<<smartcard open:" + currentID);
			checkLogicalID(currentID);
			checkOpened();
			int result = SmartCardInterface.open(currentID);
			if (result < 0) {
				throwsExceptionByErrorResult(result);
			} else {
				isOpened = true;
				this.currentID = currentID;
				// A non-negative native result is the handle that every later native call uses.
				this.handle = result;
			}
			Debug.debug("smartcard open>>>>>");
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	public void powerOff() throws DeviceException {
		checkNotOpened();
		checkNotConnected();
		int result = SmartCardInterface.powerOff(handle);
		if (result < 0) {
			throwsExceptionByErrorResult(result);
		} else {
			isConnected = false;
		}
	}

	/**
	 * The native call returns the ATR length in a 64-byte buffer, and the buffer is trimmed to
	 * that length. For example, a result of 13 gives a 13-byte array.
	 */
	public byte[] powerOn() throws DeviceException {
		checkNotOpened();
		checkConnected();
		int result = 0;
		byte[] resultbyte = new byte[64];
		SmartCardSlotInfo slotinfo = new SmartCardSlotInfo();
		result = SmartCardInterface.powerOn(handle, resultbyte, slotinfo);
		if (result < 0) {
			throwsExceptionByErrorResult(result);
		} else {
			resultbyte = ByteConvert2.subByteArray(resultbyte, result);
			isConnected = true;

		}
		return resultbyte;
	}

	/**
	 * The output buffer is sized to the requested length and trimmed to the byte count the native
	 * read reports. The header value is passed through to the native read as is.
	 */
	public byte[] read(int address, int apduHeader, int length)
			throws DeviceException {
		checkNotOpened();
		checkNotConnected();
		checkIntLess0(address);
		checkIntLess0(apduHeader);
		checkIntLess0(length);
		byte[] output = new byte[length];
		int result = SmartCardInterface.read(handle, address, output,
				apduHeader);
		if (result < 0) {
			throwsExceptionByErrorResult(result);
		} else {
			output = ByteConvert2.subByteArray(output, result);
		}
		return output;
	}

	public byte[] transmit(byte[] inputBuffer) throws DeviceException {
		checkNotOpened();
		checkNotConnected();
		checkNull(inputBuffer);
		// A response is read into a 256-byte buffer and trimmed to the length the native call
		// returns.
		byte[] output = new byte[256];
		int result = SmartCardInterface.transmit(handle, inputBuffer, output);
		if (result < 0) {
			throwsExceptionByErrorResult(result);
		} else {
			output = ByteConvert2.subByteArray(output, result);
		}
		return output;
	}

	/**
	 * Returns true when the native result is non-negative. false is reached only if
	 * throwsExceptionByErrorResult returns without throwing.
	 */
	public boolean verify(byte[] password) throws DeviceException {
		checkNotOpened();
		checkNotConnected();
		checkNull(password);
		boolean flag = true;
		int result = SmartCardInterface.verify(handle, password);
		if (result < 0) {
			throwsExceptionByErrorResult(result);
			flag = false;
		}

		return flag;
	}

	public SmartCardReaderOperationResult waitForCardAbsent(int timeOut)
			throws DeviceException {
		Debug.debug("<<<<<smartcard waitForCardAbsent");
		int timeout = 0;
		// Only the checks and the flag setting hold the lock. The blocking wait runs outside it,
		// so close can still get in and cancel the wait.
		synchronized (this) {
			checkNotOpened();
			checkCurrentID();
			checkAbsentPending();
			timeout = this.checkAndTransferTimeout(timeOut);
			this.isRunAbsent = true;
			this.isWaitingAbsent = true;
		}
		this.waitForCardAbsentBody(timeout);
		// The flags are cleared after the body on every path, because the body catches its own
		// exceptions and records them in the result code.
		this.isWaitingAbsent = false;
		this.isRunAbsent = false;
		Debug.debug("smartcard waitForCardAbsent>>>>>");
		return this.absentResult;
	}

	public SmartCardReaderOperationResult waitForCardPresent(int timeOut)
			throws DeviceException {
		Debug.debug("<<<<<smartcard waitForCardPresent");
		int timeout = 0;
		synchronized (this) {
			this.checkNotOpened();
			this.checkPresentPending();
			timeout = this.checkAndTransferTimeout(timeOut);
			this.isRunPresent = true;
			this.isWaitingPresent = true;
		}

		this.waitForCardPresentBody(timeout);
		this.isWaitingPresent = false;
		this.isRunPresent = false;
		Debug.debug("smartcard waitForCardPresent>>>>>");
		return this.presentResult;
	}

	public void write(int address, int cardType, byte[] writeData)
			throws DeviceException {
		checkNotOpened();
		checkNotConnected();
		checkIntLess0(address);
		checkIntLess0(cardType);
		checkNull(writeData);
		int result = SmartCardInterface.write(handle, address, writeData,
				cardType);
		if (result < 0) {
			throwsExceptionByErrorResult(result);
		}
	}

	// Rethrows any throwable, checked ones included, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Runs the removal wait off the caller's thread and hands the removal wait's result to the
	 * listener.
	 */
	public class WaitForCardAbsentThread extends Thread {
		OperationListener listener;
		int timeout;

		public WaitForCardAbsentThread(OperationListener listener, int timeout) {
			this.listener = listener;
			this.timeout = timeout;
		}

		public void run() {
			SmartCardReaderDeviceImpl.this.waitForCardAbsentBody(this.timeout);
			SmartCardReaderDeviceImpl.this.handleAbsentResult(this.listener,
					SmartCardReaderDeviceImpl.this.absentResult);
		}
	}

	/**
	 * Runs the insertion wait off the caller's thread, then reads presentResult back from the
	 * device and hands it to handlePresentResult.
	 */
	public class WaitForCardPresentThread extends Thread {
		OperationListener listener;
		int timeout;

		public WaitForCardPresentThread(OperationListener listener, int timeout) {
			this.listener = listener;
			this.timeout = timeout;
		}

		public void run() {
			SmartCardReaderDeviceImpl.this.waitForCardPresentBody(this.timeout);
			SmartCardReaderDeviceImpl.this.handlePresentResult(this.listener,
					SmartCardReaderDeviceImpl.this.presentResult);
		}
	}
}
