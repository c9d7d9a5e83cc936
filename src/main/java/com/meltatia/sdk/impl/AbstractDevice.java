/*
 * Base class for a Device that holds the open, run and wait flags, checks arguments and flags
 * before an operation, and turns raw result codes into DeviceException. The check methods throw as
 * soon as a value or flag is out of range. throwsExceptionByErrorResult maps a code first through
 * the software conversion and then the hardware one, and always throws. The handle methods clear
 * the matching flags under the instance lock and call the listener on a new thread. A separate
 * lock object lets one thread block in waitUntilNotify or waitUntilNotifyOrTimeout until another
 * calls notifyForWait.
 */
package com.meltatia.sdk.impl;

import android.util.Log;
import android.util.SparseArray;

import com.meltatia.Device;
import com.meltatia.DeviceException;
import com.meltatia.OperationListener;
import com.meltatia.OperationResult;
import com.meltatia.sdk.common.Common;
import com.meltatia.sdk.util.Debug;
import com.meltatia.sdk.util.ErrorCode;

public abstract class AbstractDevice implements Device {
	/**
	 * checkDefaultID accepts only this value.
	 */
	public static final int DEFAULT_ID = 0;

	/**
	 * -8 is also what checkTimeout, checkTimeoutBefore and the timeout branch of
	 * throwsExceptionByErrorResult throw.
	 */
	public static final int ERR_TIME_OUT = -8;
	public static final int ERR_CANCEL = -9;
	public static final int ERR_NO_INFO = -10;
	/**
	 * Software codes that throwsExceptionByErrorResult compares with the converted code; each
	 * group maps to one DeviceException code there, e.g. TIMEOUT_CODE and TIMEOUT_CODE_2 both give
	 * -8.
	 */
	protected static final int INTERRUPTED_CODE = -4;
	protected static final int DEVICE_NOT_OPENED_CODE = -255;
	protected static final int DEVICE_HAS_OPENED_CODE = -254;
	protected static final int NO_IMPLEMENT_CODE = -253;
	protected static final int INVALID_ARGUMENT_CODE = -252;
	protected static final int ARGUMENT_CODE = -22;
	protected static final int PERMISSION_CODE = -13;
	protected static final int TIMEOUT_CODE = -110;
	protected static final int TIMEOUT_CODE_2 = -202;
	/**
	 * Values returned by getDeviceType for a model string.
	 */
	protected static final int DEVICE_TYPE_Q1 = 1;
	protected static final int DEVICE_TYPE_W1 = 2;
	protected static final int DEVICE_TYPE_PAD1 = 3;
	protected static final int DEVICE_TYPE_Q2 = 4;
	/**
	 * Starts null and is only read in this class; throwsExceptionByErrorResult checks for null
	 * first, so until a table is assigned, hardware codes are reported by number alone.
	 */
	public static SparseArray<String> ERROR_HARD_INFOS = null;

	/**
	 * Keys run from 1 to 124; throwsExceptionByErrorResult looks them up with the negated software
	 * code, so a code of -5 finds entry 5. The anonymous subclass fills the table in its instance
	 * initializer, once when the class loads.
	 */
	protected static final SparseArray<String> ERROR_INFOS = new SparseArray<String>() {
		{
			put(1, "Operation not permitted.");

			put(2, "No such file or directory.");

			put(3, "No such process.");

			put(4, "Interrupted system call.");

			put(5, "I/O error.");

			put(6, "No such device or address.");

			put(7, "Arg list too long.");

			put(8, "Exec format error.");

			put(9, "Bad file number.");

			put(10, "No child processes.");

			put(11, "Try again.");

			put(12, "Out of memory.");

			put(13, "Permission denied.");

			put(14, "Bad address.");

			put(15, "Block device required.");

			put(16, "Device or resource busy.");

			put(17, "File exists.");

			put(18, "Cross-device link.");

			put(19, "No such device.");

			put(20, "Not a directory.");

			put(21, "Is a directory.");

			put(22, "Invalid argument.");

			put(23, "File table overflow.");

			put(24, "Too many open files.");

			put(25, "Not a typewriter.");

			put(26, "Text file busy.");

			put(27, "File too large.");

			put(28, "No space left on device.");

			put(29, "Illegal seek.");

			put(30, "Read-only file system.");

			put(31, "Too many links.");

			put(32, "Broken pipe.");

			put(33, "Math argument out of domain of func.");

			put(34, "Math result not representable.");

			put(35, "Resource deadlock would occur.");

			put(36, "File name too long.");

			put(37, "No record locks available.");

			put(38, "Function not implemented.");

			put(39, "Directory not empty.");

			put(40, "Too many symbolic links encountered.");

			put(41, " Operation would block.");

			put(42, "No message of desired type.");

			put(43, "Identifier removed.");

			put(44, "Channel number out of range.");

			put(45, "Level 2 not synchronized.");

			put(46, "Level 3 halted.");

			put(47, "Level 3 reset.");

			put(48, "Link number out of range.");

			put(49, "Protocol driver not attached.");

			put(50, "No CSI structure available.");

			put(51, "Level 2 halted.");

			put(52, "Invalid exchange.");

			put(53, "Invalid request descriptor.");

			put(54, "Exchange full.");

			put(55, "No anode.");

			put(56, "Invalid request code.");

			put(57, "Invalid slot.");

			put(58, "Dead lock.");

			put(59, "Bad font file format.");

			put(60, "Device not a stream.");

			put(61, "No data available.");

			put(62, "Timer expired.");

			put(63, "Out of streams resources.");

			put(64, "Machine is not on the network.");

			put(65, "Package not installed.");

			put(66, "Object is remote.");

			put(67, "Link has been severed.");

			put(68, "Advertise error.");

			put(69, "Srmount error.");

			put(70, "Communication error on send.");

			put(71, "Protocol error.");

			put(72, "Multihop attempted.");

			put(73, "RFS specific error.");

			put(74, "Not a data message.");

			put(75, "Value too large for defined data type.");

			put(76, "Name not unique on network.");

			put(77, "File descriptor in bad state.");

			put(78, "Remote address changed.");

			put(79, "Can not access a needed shared library.");

			put(80, "Accessing a corrupted shared library.");

			put(81, ".lib section in a.out corrupted.");

			put(82, "Attempting to link in too many shared libraries.");

			put(83, "Cannot exec a shared library directly.");

			put(84, "Illegal byte sequence.");

			put(85, "Interrupted system call should be restarted.");

			put(86, "Streams pipe error.");

			put(87, "Too many users.");

			put(88, "Socket operation on non-socket.");

			put(89, "Destination address required.");

			put(90, "Message too long.");

			put(91, "Protocol wrong type for socket.");

			put(92, "Protocol not available.");

			put(93, "Protocol not supported.");

			put(94, "Socket type not supported.");

			put(95, "Operation not supported on transport endpoint.");

			put(96, "Protocol family not supported.");

			put(97, "Address family not supported by protocol.");

			put(98, "Address already in use.");

			put(99, "Cannot assign requested address.");

			put(100, "Network is down.");

			put(101, "Network is unreachable.");

			put(102, "Network dropped connection because of reset.");

			put(103, "Software caused connection abort.");

			put(104, "Connection reset by peer.");

			put(105, "No buffer space available.");

			put(106, "Transport endpoint is already connected.");

			put(107, "Transport endpoint is not connected.");

			put(108, "Cannot send after transport endpoint shutdown.");

			put(109, "Too many references: cannot splice.");

			put(110, "Connection timed out.");

			put(111, "Connection refused.");

			put(112, "Host is down.");

			put(113, "No route to host.");

			put(114, "Operation already in progress.");

			put(115, "Operation now in progress.");

			put(116, "Stale NFS file handle.");

			put(117, "Structure needs cleaning.");

			put(118, "Not a XENIX named type file.");

			put(119, "No XENIX semaphores available.");

			put(120, "Is a named type file.");

			put(121, "Remote I/O error.");

			put(122, "Quota exceeded.");

			put(123, "No medium found.");

			put(124, "Wrong medium type.");

		}
	};
	/**
	 * The general flags are cleared by handleResult, and the Present and Absent pairs by their own
	 * handle methods, so the three kinds of operation are tracked apart.
	 */
	protected boolean isOpened = false;

	protected boolean isRun = false;

	protected boolean isWaiting = false;

	protected boolean isRunPresent = false;

	protected boolean isRunAbsent = false;

	protected boolean isWaitingPresent = false;

	protected boolean isWaitingAbsent = false;

	/**
	 * Monitor shared by the two wait methods and notifyForWait; it is separate from the instance
	 * lock taken by the synchronized handle methods.
	 */
	protected Object object = new Object();

	protected int currentID = -1;

	/**
	 * Counters are not kept here; both methods return 0 unless a subclass overrides them.
	 */
	@Override
	public long getFailCount() {
		return 0L;
	}

	@Override
	public long getUsageCount() {
		return 0L;
	}

	/**
	 * Always throws: -5 when the software code equals PERMISSION_CODE, otherwise a message
	 * carrying the raw result, not the converted code.
	 */
	public void dealWithErrorResultInOpen(int result) throws DeviceException{
		Debug.debug("<<<<<AbstractDevice dealWithErrorResultInOpen ");
		int softCode = ErrorCode.transfer2SoftWareErrorCode(result);
		if (softCode == PERMISSION_CODE) {
			throw new DeviceException(-5);
		}
		Debug.debug("AbstractDevice dealWithErrorResultInOpen>>>>>");
		throw new DeviceException(new StringBuilder()
				.append("open error! Error code = ").append(result)
				.toString());
	}

	/**
	 * Always throws. A nonzero software code is matched against the constants in the order below
	 * before the message table is tried; only a software code of 0 moves on to the hardware
	 * conversion.
	 */
	public final void throwsExceptionByErrorResult(int code) {
		try {
			Debug.debug("<<<<<  AbstractDevice throwsExceptionByErrorResult" + code);
			int softCode = ErrorCode.transfer2SoftWareErrorCode(code);
			if (softCode != 0) {
				if (softCode == PERMISSION_CODE) {
					throw new DeviceException(-5);
				}
				if (softCode == NO_IMPLEMENT_CODE) {
					throw new DeviceException(-2);
				}
				if ((softCode == TIMEOUT_CODE) || (softCode == TIMEOUT_CODE_2)) {
					throw new DeviceException(-8);
				}
				if (softCode == INTERRUPTED_CODE) {
					throw new DeviceException(-4);
				}
				if ((softCode == DEVICE_HAS_OPENED_CODE)
						|| (softCode == DEVICE_NOT_OPENED_CODE)) {
					throw new DeviceException(-1);
				}
				if ((softCode == INVALID_ARGUMENT_CODE) || (softCode == ARGUMENT_CODE)) {
					throw new DeviceException(-7);
				}
				// E.g. a software code of -5 matches no constant above, and ERROR_INFOS.get(5)
				// exists, so the message reports -5 with that entry.
				if (ERROR_INFOS.get(-softCode) != null) {
					throw new DeviceException(String.format(
							"Operation error! Error code = %s, Error message = %s",
							new Object[] { Integer.valueOf(softCode),
									ERROR_INFOS.get(-softCode) }));
				}
				// A software code outside -1 to -124 has no table entry and ends here, reporting
				// the raw input code.
				throw new DeviceException(new StringBuilder()
						.append("Operation error! Error code = ").append(code)
						.toString());
			}
			int code2 = ErrorCode.transfer2HardWareErrorCode(code);
			// When the hardware conversion also gives 0, the raw code is reported.
			if (code2 == 0) {
				Debug.debug("AbstractDevice throwsExceptionByErrorResult>>>>>");
				throw new DeviceException(new StringBuilder()
						.append("Operation error! Hard Error code = ").append(code)
						.toString());
			}
			// Hardware messages are looked up the same way, by the negated code.
			if ((ERROR_HARD_INFOS != null) && (ERROR_HARD_INFOS.get(-code2) != null)) {
				throw new DeviceException(String.format(
						"Operation error! Hard Error code = %s, Hard Error message = %s",
						new Object[] { Integer.valueOf(code2),
								ERROR_HARD_INFOS.get(-code2) }));
			}
			throw new DeviceException(new StringBuilder()
					.append("Operation error! Hard Error code = ").append(code2)
					.toString());
		} catch (Throwable e) {
			// Each DeviceException built above is caught here and rethrown unchanged, so the
			// method needs no throws clause; the check methods below use the same pattern.
			throw sneakyThrow(e);
		}
	}

	/**
	 * -1 means no limit and becomes Integer.MAX_VALUE; values below -1 throw -7; 0 and positive
	 * values pass unchanged, e.g. 3000 returns 3000.
	 */
	public final int checkAndTransferTimeout(int timeout) {
		try {
			Debug.debug("<<<<<AbstractDevice checkAndTransferTimeout " + timeout);
			if (timeout < -1) {
				throw new DeviceException(-7);
			}
			if (timeout == -1) {
				timeout = 2147483647;
			}
			Debug.debug("AbstractDevice checkAndTransferTimeout>>>>>");
			return timeout;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	public void checkDefaultID(int id) {
		try {
			if (id != 0) {
				throw new DeviceException(-7);
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Lets 0 through; checkIntLessFrom0 below rejects it.
	 */
	public void checkIntLess0(int value) {
		try {
			if (value < 0) {
				throw new DeviceException(-7);
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	public void checkIntLessFrom0(int value) throws DeviceException {

		if (value <= 0) {

			throw new DeviceException(-7);

		}
	}

	public void checkLongLessFrom0(long value) throws DeviceException {
		if (value <= 0) {
			throw new DeviceException(-7);
		}
	}

	/**
	 * Accepts arrays of 8, 16 or 24 bytes only; a null array fails at .length with
	 * NullPointerException, not DeviceException.
	 */
	public void checkMasterKeyLength(byte[] masterKey) throws DeviceException {
		Debug.debug("<<<<<AbstractDevice checkMasterKeyLength ");

		int i = masterKey.length;
		if ((i != 8) && (i != 16) && (i != 24)) {
			throw new DeviceException(-7);
		}

		Debug.debug("AbstractDevice checkMasterKeyLength>>>>>");
	}

	/**
	 * Throws -1 while isOpened is false, so it passes only once the device is marked open;
	 * checkOpened below tests the reverse.
	 */
	public final void checkNotOpened() {
		try {
			if (!this.isOpened) {
				throw new DeviceException(-1);
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Passes only while isRun is true; otherwise throws -4.
	 */
	public void checkNotRun() {
		try {
			if (!this.isRun) {
				throw new DeviceException(-4);
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Passes only while isWaiting is true; otherwise throws -1.
	 */
	public void checkNotWaiting() {
		try {
			if (!this.isWaiting) {
				throw new DeviceException(-1);
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	public final void checkNull(Object obj) throws DeviceException{
		if ((obj == null) || (obj.equals(null))) {
			throw new DeviceException(-7);
		}
	}

	/**
	 * Throws -1 when isOpened is already true.
	 */
	public final void checkOpened() {
		try {
			if (this.isOpened) {
				throw new DeviceException(-1);
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Throws -3 while isRun is set, so it passes again only after the flag is cleared, e.g. by
	 * handleResult.
	 */
	public void checkPending() {
		try {
			if (this.isRun) {
				throw new DeviceException(-3);
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Elapsed time is currentTime minus startTime, in whatever unit the caller uses for all three
	 * values; reaching the limit exactly also throws, e.g. start 1000, now 4000, timeout 3000
	 * throws -8.
	 */
	public void checkTimeout(long startTime, long currentTime, int timeout)
			throws DeviceException{
		if (currentTime - startTime >= timeout) {
			throw new DeviceException(-8);
		}
	}

	/**
	 * Only 0 is rejected; negative values pass here.
	 */
	public void checkTimeoutBefore(int timeout) throws DeviceException {
		if (timeout == 0) {
			throw new DeviceException(-8);
		}
	}

	/**
	 * Null and empty arrays both give 0.
	 */
	public int getArryLength(byte[] data) {
		if ((data == null) || (data.length == 0)) {
			return 0;
		}
		return data.length;
	}

	/**
	 * The first three model names map to Q1, the other two in that group and the next pair map to
	 * W1, the pair after that to Q2, and any other model, including an unknown one, to W1.
	 */
	public int getDeviceType() {
		Debug.debug("<<<<<AbstractDevice getDeviceType");
		String str = Common.getModel();
		Log.d("model", str);
		int i;
		if ((str.equals("WIZARHAND_Q1")) || (str.equals("MSM8610"))
				|| (str.equals("WIZARHAND_Q0")) || (str.equals("FARS72_W_KK"))
				|| (str.equals("WIZARHAND_M0"))) {
			if ((str.equals("WIZARHAND_Q1")) || (str.equals("MSM8610"))
					|| (str.equals("WIZARHAND_Q0"))) {
				i = DEVICE_TYPE_Q1;
			} else {
				i = DEVICE_TYPE_W1;
			}
		} else if ((str.equals("BRAROVIK_1")) || (str.equals("BRAROVIK1"))) {
			i = DEVICE_TYPE_W1;
		} else if ((str.equals("BRAROVIK_Q2")) || (str.equals("WIZARPOSQ2"))) {
			i = DEVICE_TYPE_Q2;
		} else {
			i = DEVICE_TYPE_W1;
		}
		Debug.debug("AbstractDevice getDeviceType>>>>>");
		return i;
	}

	/**
	 * The listener runs on its own thread, so the caller is not held up by the callback; a null
	 * listener fails on that thread, not here. The flags are cleared under this object's lock before
	 * the listener starts, so it may start the next operation at once.
	 */
	public synchronized void handleAbsentResult(OperationListener listener,
			OperationResult result) {
		this.isWaitingAbsent = false;
		this.isRunAbsent = false;
		new HandleResultThread(listener, result).start();
	}

	public synchronized void handlePresentResult(
			OperationListener listener,
			OperationResult result) {
		this.isWaitingPresent = false;
		this.isRunPresent = false;
		new HandleResultThread(listener, result).start();
	}

	/**
	 * Clearing isRun lets checkPending pass again before the listener thread starts.
	 */
	public synchronized void handleResult(OperationListener listener,
			OperationResult result) {
		this.isWaiting = false;
		this.isRun = false;
		new HandleResultThread(listener, result).start();
	}

	/**
	 * notify wakes at most one thread blocked on the lock object; if none is waiting the signal is
	 * lost, since no flag records it.
	 */
	public void notifyForWait() {
		synchronized (this.object) {
			this.object.notify();
			return;
		}
	}

	/**
	 * An interrupt becomes a DeviceException rethrown unchecked through sneakyThrow; Thread.sleep
	 * has already cleared the thread's interrupt flag by then.
	 */
	public void sleep(long millis) {
		try {
			try {
				Thread.sleep(millis);
				return;
			} catch (InterruptedException e) {
				throw new DeviceException("opertation(sleep) is interrupted!");
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Uses the platform default charset; null gives null, not an empty array.
	 */
	public byte[] string2ByteArray(String str) {
		if (str == null) {
			return null;
		}
		return str.getBytes();
	}

	/**
	 * Blocks with no limit until notifyForWait, an interrupt, or a spurious wakeup.
	 */
	public void waitUntilNotify() throws DeviceException{
		try {
			synchronized (this.object) {
				this.object.wait();
				return;
			}
		} catch (InterruptedException e) {
			throw new DeviceException("opertation(wait) is interrupted!");
		}
	}

	/**
	 * Returns after notifyForWait, after timeout milliseconds, or spuriously, with no way to tell
	 * which; 0 waits without limit, as Object.wait(0) does, and a negative value throws
	 * IllegalArgumentException.
	 */
	public void waitUntilNotifyOrTimeout(int timeout) throws DeviceException{
		try {
			synchronized (this.object) {
				this.object.wait(timeout);
				return;
			}
		} catch (InterruptedException e) {
			throw new DeviceException("opertation(wait) is interrupted!");
		}
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * An inner class, so each result is delivered on a fresh thread that calls the listener once
	 * and ends.
	 */
	public class HandleResultThread extends Thread {
		OperationListener listener;
		OperationResult result;

		public HandleResultThread(OperationListener l, OperationResult r) {
			this.listener = l;
			this.result = r;
		}

		@Override
		public void run() {
			this.listener.handleResult(this.result);
		}
	}
}
