/*
 * Forwards PIN pad events to the IPinpadCallback stored on the transaction, and drops them when
 * none is set. The two-int overload passes both values to processOfflinePin. The byte-array
 * overload forwards only the first byte to processOnlinePin.
 */
package app.transaction;

import android.os.RemoteException;
import android.util.Log;

import com.brarovik.jni.PinPadCallbackHandler;
import com.brarovik.payment.aidl.IPinpadCallback;

public final class PinPadCallback implements PinPadCallbackHandler {
	public final Transaction transaction;


	@Override
	public final void processCallback(int isOnline, int entryBy) throws RemoteException {
		IPinpadCallback ipc = transaction.pinpadCallback;
		if (ipc != null) {
			ipc.processOfflinePin(isOnline, entryBy);
		}
	}


	@Override
	public final void processCallback(byte[] data) throws RemoteException {
		// An empty array forwards nothing, which avoids reading data[0] when there is no element.
		boolean empty = data.length == 0;
		boolean result = !empty;

		if (result) {
			Log.i("Transaction", "online pin:" + data[0]);
			IPinpadCallback ipc = transaction.pinpadCallback;
			if (ipc != null) {
				ipc.processOnlinePin(data[0]);
			}
		}
	}


	public PinPadCallback(Transaction transaction) {
		this.transaction = transaction;
	}
}
