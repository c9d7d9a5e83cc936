package device;

import android.util.Log;

import com.brarovik.cup_lib.api.EnumCommand;
import com.brarovik.cup_lib.api.EnumTransErrCode;

import java.io.IOException;
import java.util.ArrayList;

import app.card.OnlineTransProcess;
import app.db.TokmobCouponTable;
import app.db.TokmobQrTable;
import app.db.TokmobSaleTable;
import app.db.TransDetailInfo;
import app.device.HostLink;
import app.nfc.TerminalApp;
import pay.controller.EventReporter;
import trade.message.TxnMessageBuilder;

/**
 * Runs single requests outside the flow, each on a worker thread (EventReporter.executeAsync), and
 * reports each exactly once through its callback's onError (0 = the host answered and the answer
 * passed the MAC check; otherwise an EnumTransErrCode).
 * <p>
 * Acquirer host requests (DCC rates, card verify, fee calculation, ...): the live transaction is
 * sent with its type set to the command code for the exchange, through the same framing and
 * transport as the flow (app.device.HostLink); the parsed answer lands in that transaction, which
 * the callback receives. send(code, callback, true) sends the pending reversal (reversal.txt)
 * instead, with the transaction parked the way the online step parks it.
 * <p>
 * Tokmob commands (loyalty, coupons, merchant QR over HTTP) go through device.TokmobClient: the
 * request is built from the task's Tokmob table (or TerminalApp's when the task names none), the
 * answer lands in the task's TransDetailInfo, and the callback gets 0, TokmobQrHttpErr with the
 * server's "code-message", or ConnectFailed.
 */
public final class RequestDispatcher {
    private static final String TAG = "RequestDispatcher";

    private static RequestDispatcher instance;

    /** Tasks not yet reported. */
    private final ArrayList<RequestTask> running = new ArrayList<>();

    public interface ResultCallback {
        void onError(int errorCode, String errMessage, TransDetailInfo trans);
    }

    public static synchronized RequestDispatcher getInstance() {
        if (instance == null) {
            instance = new RequestDispatcher();
        }
        return instance;
    }

    /** Ends every running request; each reports UserCancelled. */
    public static void cancelAll() {
        RequestDispatcher dispatcher = getInstance();
        ArrayList<RequestTask> tasks;
        synchronized (dispatcher.running) {
            tasks = new ArrayList<>(dispatcher.running);
        }
        for (RequestTask task : tasks) {
            task.cancel();
        }
    }

    /**
     * Queues a request for the command code. With reversal set, the pending reversal is sent
     * instead of the command.
     */
    public void send(int cmdCode, ResultCallback callback, boolean reversal) {
        RequestTask task = new RequestTask(cmdCode, false, TerminalApp.instance.currentTrans, callback);
        task.reversal = reversal;
        EventReporter.executeAsync(task);
    }

    public static boolean isTokmobCommand(int cmdCode) {
        for (EnumCommand command : EnumCommand.values()) {
            if (command.getCmdCode() == cmdCode && command.name().startsWith("Tokmob")) {
                return true;
            }
        }
        return false;
    }

    public final class RequestTask implements Runnable {
        public final int cmdCode;
        /** Tokmob: the request uses the QR table (TokmobQrTable) rather than the sale tables. */
        public final boolean secondTable;
        public final TransDetailInfo trans;
        public final ResultCallback callback;
        public TokmobSaleTable saleTable;
        public TokmobCouponTable couponTable;
        public TokmobQrTable qrTable;
        public boolean reversal;

        private final HostLink link = new HostLink();
        private volatile TokmobClient tokmob;
        private boolean reported;
        private volatile boolean cancelled;

        public RequestTask(int cmdCode, boolean secondTable, TransDetailInfo trans, ResultCallback callback) {
            this.cmdCode = cmdCode;
            this.secondTable = secondTable;
            this.trans = trans;
            this.callback = callback;
        }

        public RequestTask(int cmdCode, TransDetailInfo trans, TokmobSaleTable saleTable, ResultCallback callback) {
            this(cmdCode, false, trans, callback);
            this.saleTable = saleTable;
        }

        public RequestTask(int cmdCode, TransDetailInfo trans, TokmobCouponTable couponTable, ResultCallback callback) {
            this(cmdCode, false, trans, callback);
            this.couponTable = couponTable;
        }

        public RequestTask(int cmdCode, TransDetailInfo trans, TokmobQrTable qrTable, ResultCallback callback) {
            this(cmdCode, true, trans, callback);
            this.qrTable = qrTable;
        }

        @Override
        public void run() {
            synchronized (running) {
                running.add(this);
            }
            try {
                if (!reversal && isTokmobCommand(cmdCode)) {
                    sendTokmobRequest();
                } else if (reversal) {
                    sendReversal();
                } else {
                    sendHostRequest();
                }
            } catch (RuntimeException e) {
                Log.e(TAG, "request " + cmdCode + " failed", e);
                report(EnumTransErrCode.UnknownError.getCode(), trans);
            } finally {
                link.close();
                synchronized (running) {
                    running.remove(this);
                }
            }
        }

        public void cancel() {
            cancelled = true;
            link.close();
            TokmobClient client = tokmob;
            if (client != null) {
                client.cancel();
            }
            report(EnumTransErrCode.UserCancelled.getCode(), trans);
        }

        private void sendTokmobRequest() {
            TransDetailInfo target = trans != null ? trans : TerminalApp.instance.currentTrans;
            TokmobClient client = new TokmobClient(cmdCode, secondTable, target, saleTable, couponTable, qrTable);
            tokmob = client;
            if (cancelled) {
                client.cancel();
            }
            int result = client.run();
            report(result, client.message, target);
        }

        private void sendHostRequest() {
            TerminalApp app = TerminalApp.instance;
            TransDetailInfo current = app.currentTrans;
            int result;
            synchronized (TxnMessageBuilder.class) {
                int savedType = current.transType;
                current.transType = cmdCode;
                try {
                    result = exchange();
                } finally {
                    current.transType = savedType;
                }
            }
            if (result == 0 && TerminalApp.isHostApproved(current)) {
                OnlineTransProcess.advanceTrace(current);
            }
            report(result, current);
        }

        private void sendReversal() {
            TerminalApp app = TerminalApp.instance;
            TransDetailInfo reversalTrans;
            int result;
            synchronized (TxnMessageBuilder.class) {
                if (app.pendingTransType != -1) {
                    // A transaction is already parked; the reversal waits for the flow's online step.
                    report(EnumTransErrCode.Busy.getCode(), app.currentTrans);
                    return;
                }
                app.swapTransactions();
                reversalTrans = app.currentTrans;
                reversalTrans.reset();
                if (!OnlineTransProcess.loadReversal(reversalTrans)) {
                    app.finishTransaction();
                    // Nothing pending: the request may go on.
                    report(0, reversalTrans);
                    return;
                }
                app.status = 2;
                result = exchange();
                if (result != 0 && result != EnumTransErrCode.ConnectFailed.getCode()
                        && result != EnumTransErrCode.UserCancelled.getCode()) {
                    reversalTrans.signStatus++;
                    app.saveReversal(reversalTrans.cvmResult);
                    app.reversalSaved = false;
                }
                app.finishTransaction();
            }
            report(result, reversalTrans);
        }

        /** Builds from TerminalApp.currentTrans, exchanges, parses; 0 or an EnumTransErrCode. */
        private int exchange() {
            boolean built;
            try {
                built = TxnMessageBuilder.buildRequest();
            } catch (RuntimeException e) {
                Log.e(TAG, "build failed", e);
                built = false;
            }
            if (!built) {
                return EnumTransErrCode.Pack8583Error.getCode();
            }
            byte[] answer;
            try {
                link.connect();
            } catch (IOException e) {
                Log.e(TAG, "connect failed", e);
                return cancelled ? EnumTransErrCode.UserCancelled.getCode() : EnumTransErrCode.ConnectFailed.getCode();
            }
            try {
                link.send(TxnMessageBuilder.outBuffer, TxnMessageBuilder.outLength);
                answer = link.receive();
            } catch (IOException e) {
                Log.e(TAG, "read failed", e);
                return cancelled ? EnumTransErrCode.UserCancelled.getCode() : EnumTransErrCode.CommReadTimeout.getCode();
            }
            if (cancelled) {
                return EnumTransErrCode.UserCancelled.getCode();
            }
            try {
                return TxnMessageBuilder.parseResponse(answer);
            } catch (RuntimeException e) {
                Log.e(TAG, "unpack failed", e);
                return EnumTransErrCode.Unpack8583Error.getCode();
            }
        }

        private void report(int errorCode, TransDetailInfo result) {
            String message = errorCode == 0
                    ? (result != null && result.rawData != null ? new String(result.rawData) : "")
                    : EnumTransErrCode.getMessage(errorCode);
            report(errorCode, message, result);
        }

        private void report(int errorCode, String message, TransDetailInfo result) {
            synchronized (this) {
                if (reported) {
                    return;
                }
                reported = true;
            }
            Log.i(TAG, "command " + cmdCode + " result " + errorCode + " " + message);
            callback.onError(errorCode, message, result);
        }
    }
}
