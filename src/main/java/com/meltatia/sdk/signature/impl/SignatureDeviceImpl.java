/*
 * Connects to a separate signature-board service through Android service binding and forwards
 * signature requests to it. The class keeps one shared instance. open starts and binds the
 * service, then waits until SignConnection.onServiceConnected stores the binder proxy and sets
 * isOpened. waitSignature runs signatureBody on the caller's thread and returns the result.
 * listenSignature runs the same body on a new thread and passes the result to an
 * OperationListener. The isRun flag is set while a request is in progress. close cancels any
 * running request, stops and unbinds the service, and clears the proxy and the connection.
 */
package com.meltatia.sdk.signature.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.meltatia.DeviceException;
import com.meltatia.OperationListener;
import com.meltatia.sdk.impl.AbstractDevice;
import com.meltatia.sdk.impl.POSTerminalImpl;
import com.meltatia.sdk.util.Debug;
import com.meltatia.signature.SignatureDevice;
import com.meltatia.signature.SignatureOperationResult;
import com.meltatia.signature.aidl.ISignatureService;
import com.meltatia.signature.aidl.SignatureResult;

public class SignatureDeviceImpl extends AbstractDevice implements
		SignatureDevice {
	private final String PACKAGE_NAME = "com.meltatia.signatureboard";
	private final String SERVICE_NAME = "com.meltatia.signatureboard.service.SignService";
	/**
	 * Only onServiceConnected sets this, and close clears it. While it is null, signatureBody
	 * skips the remote call and leaves the result code at its default.
	 */
	private ISignatureService signService;
	private static SignatureDeviceImpl instance;
	private SignConnection conn;
	private SignatureOperationResultImpl operationResult;

	/**
	 * Creates the single instance on first call and returns the same object after that.
	 */
	public static SignatureDeviceImpl getInstance() {
		if (instance == null) {
			instance = new SignatureDeviceImpl();
		}

		return instance;
	}

	private void cancel() {
		try {
			this.signService.cancelRequest();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only logical ID 0 is accepted: open(1) fails with code -2, and open(5) fails with code -7.
	 */
	private void checkLogicID(int paramInt) throws DeviceException {
		switch (paramInt) {
		case 0:
			break;
		case 1:
			throw new DeviceException(-2);
		default:
			throw new DeviceException(-7);
		}
	}

	/**
	 * Fills the caller's result object in place from one blocking remote sign call. The result
	 * code is always copied. The bitmap, compressed data and length are copied only when the code
	 * is 1. For any other code they stay null or 0.
	 */
	private void signatureBody(
			SignatureOperationResultImpl signatureOperationResult,
			String paramString, int timeout) throws RemoteException {
		Debug.debug("<<<<<signature signatureBody");
		this.checkNotOpened();
		this.checkNotRun();
		if (this.signService != null) {
			SignatureResult signatureResult = this.signService.sign(paramString,
					timeout);
			signatureOperationResult.setResultCode(signatureResult
					.getResultCode());
			if (signatureResult.getResultCode() == 1) {
				signatureOperationResult.setSignature(signatureResult
						.getBitmap());
				signatureOperationResult
						.setSignatureCompressData(signatureResult
								.getSignatureData());
				signatureOperationResult.setSignatureLength(signatureResult
						.getLength());
			}
		}
		Debug.debug("signature signatureBody>>>>>");
	}

	public void cancelRequest() {
		Debug.debug("<<<<<signature cancelRequest");
		checkNotOpened();
		checkNotRun();
		cancel();
		Debug.debug("signature cancelRequest>>>>>");
	}

	/**
	 * The service is stopped only if it was bound, and unbound only if a connection object exists.
	 * After this, open can bind again from scratch.
	 */
	public void close() {
		Debug.debug("<<<<<signature close");
		checkNotOpened();
		// A request that is still running is cancelled first, through the public cancelRequest, so
		// its own opened and running checks apply.
		if (isRun) {
			cancelRequest();
		}

		isRun = false;
		Context context = POSTerminalImpl.getAndoridContext();
		Intent srvintent = new Intent();
		srvintent.setClassName(PACKAGE_NAME, SERVICE_NAME);
		if (this.signService != null) {
			context.stopService(srvintent);
		}

		if (this.conn != null) {
			context.unbindService(this.conn);
		}

		this.conn = null;
		this.signService = null;
		this.isOpened = false;
		Debug.debug("signature close>>>>>");
	}

	public void listenSignature(final String transactionCode,
			final OperationListener listener, final int timeout)
			throws DeviceException {
		Debug.debug("<<<<<signature listenSignature");
		checkNotOpened();
		checkPending();
		checkNull(transactionCode);
		checkNull(listener);
		// This only validates the timeout. The caller's original timeout is the value passed on to
		// sign.
		this.checkAndTransferTimeout(timeout);
		this.isRun = true;
		Thread signatureThread = new Thread(new Runnable() {
			public void run() {
				// Each request gets a new result object in the shared field, so an earlier
				// listener keeps its own object.
				operationResult = new SignatureOperationResultImpl();

				try {
					// The device checks throw DeviceException undeclared; this keeps it catchable here.
					if (false) {
						throw (DeviceException) null;
					}
					signatureBody(operationResult, transactionCode, timeout);
					// isRun is cleared before the listener runs, so the listener may start another
					// request. If signatureBody throws, the listener gets the result with its default code.
					isRun = false;
					listener.handleResult(operationResult);
				} catch (RemoteException e) {
					e.printStackTrace();
					isRun = false;
					listener.handleResult(operationResult);
				} catch (DeviceException e) {
					e.printStackTrace();
					isRun = false;
					listener.handleResult(operationResult);
				}

			}
		});
		signatureThread.start();
		Debug.debug("signature listenSignature>>>>>");
	}

	public void open() {
		open(0);
	}

	public void open(int paramInt) {
		try {
			Debug.debug("<<<<<signature open:" + paramInt);
			checkLogicID(paramInt);
			this.checkOpened();
			Context context = POSTerminalImpl.getAndoridContext();
			Intent srvintent = new Intent();
			srvintent.setClassName(PACKAGE_NAME, SERVICE_NAME);
			// The service is started before it is bound, so it keeps running until close calls
			// stopService.
			context.startService(srvintent);
			if (this.conn == null) {
				this.conn = new SignConnection(null);
			}

			// Flag 1 is Context.BIND_AUTO_CREATE. The connection object is created once and reused
			// on later opens.
			context.bindService(srvintent, this.conn, 1);
			// Blocks until onServiceConnected calls notifyForWait or the 3000 timeout passes. The
			// binding only counts as successful if the callback has set both isOpened and
			// signService by then.
			this.waitUntilNotifyOrTimeout(3000);
			if (this.isOpened && this.signService != null) {
				Debug.debug("signature open>>>>>");
			} else {
				throw new DeviceException(-6, "bind signatureservice failed");
			}
		} catch (Throwable t) {
			// Any failure, including the DeviceException above, is rethrown without being
			// declared.
			throw sneakyThrow(t);
		}
	}

	public SignatureOperationResult waitSignature(String paramString,
			int timeout) throws DeviceException {
		Debug.debug("<<<<<signature waitSignature");
		this.checkNotOpened();
		this.checkPending();
		this.checkNull(paramString);
		this.checkAndTransferTimeout(timeout);
		this.isRun = true;
		// The result is stored in the shared field before the call, so a RemoteException leaves a
		// partly filled object behind while a DeviceException reaches the caller.
		operationResult = new SignatureOperationResultImpl();

		try {
			this.signatureBody(this.operationResult, paramString, timeout);
		} catch (RemoteException e) {
			e.printStackTrace();
			this.isRun = false;
			throw new DeviceException(e.getMessage());
		}

		this.isRun = false;
		Debug.debug("signature waitSignature>>>>>");
		return this.operationResult;
	}

	// Rethrows any throwable, checked ones included, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T {
		throw (T) thrown;
	}

	public class SignConnection implements ServiceConnection {

		private SignConnection() {
		}

		/**
		 * The argument is ignored. open passes null.
		 */
		public SignConnection(SignConnection connection) {
			this();
		}

		public void onServiceConnected(ComponentName paramComponentName,
				IBinder paramIBinder) {
			// Converts the raw binder into the ISignatureService proxy that the other methods
			// call. It then wakes the thread waiting in open.
			signService = ISignatureService.Stub.asInterface(paramIBinder);
			isOpened = true;
			notifyForWait();
		}

		/**
		 * Nothing is reset when the connection drops. signService and isOpened keep their values
		 * until close runs.
		 */
		public void onServiceDisconnected(ComponentName paramComponentName) {
		}
	}

}
