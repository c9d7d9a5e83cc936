package app.device;

import app.db.TransDetailInfo;
import app.nfc.TerminalApp;
import device.RequestDispatcher;
import pay.controller.EventReporter;
import trade.message.TxnMessageBuilder;

/**
 * Sends a transaction that the bound service built (not the flow's live one) to the host in the
 * background, and reports once through the callback: 0 with the answered transaction, otherwise an
 * EnumTransErrCode. The request is RequestDispatcher's, with the transaction's own type as the
 * command; the live transaction is set aside while it goes out.
 */
public final class AccountConfirmListener {
    private static final AccountConfirmListener instance = new AccountConfirmListener();

    public static AccountConfirmListener getInstance() {
        return instance;
    }

    public void send(TransDetailInfo trans, RequestDispatcher.ResultCallback callback) {
        EventReporter.executeAsync(() -> {
            TerminalApp app = TerminalApp.instance;
            // The lock on TxnMessageBuilder keeps other message building from seeing the swapped
            // transaction. The finally restores the live one even when the request throws.
            synchronized (TxnMessageBuilder.class) {
                TransDetailInfo live = app.currentTrans;
                app.currentTrans = trans;
                try {
                    // run() is called on this background thread, so the swap lasts until it
                    // returns.
                    RequestDispatcher.getInstance().new RequestTask(trans.transType, false, trans, callback).run();
                } finally {
                    app.currentTrans = live;
                }
            }
        });
    }
}
