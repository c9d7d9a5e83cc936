/*
 * Runnable that carries a redeem result code. With kind 0 it hides the tip dialog, then on result
 * 0 reports online success, and on any other result records RedeemFailedAfterTrans and sets
 * reversalSaved; other kinds pass the code to CupApi.notifyResult. TransResultCallback creates it
 * with kind 0.
 */
package app.card;

import com.brarovik.cup_lib.api.CupApi;
import com.brarovik.cup_lib.api.EnumTransErrCode;

import pay.controller.EventReporter;
import app.nfc.TerminalApp;

public final class RedeemTask implements Runnable {
    // 0 finishes the redeem on this side, any other value hands the result back to CupApi
    public final int kind;
    public final CupApi api;
    public final int resultCode;

    public RedeemTask(CupApi cupApi, int resultCode, int kind) {
        this.kind = kind;
        this.api = cupApi;
        this.resultCode = resultCode;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                api.hideTipDialog();
                TerminalApp terminalApp = CupTransCallbacks.state;
                if (resultCode == 0) {
                    terminalApp.onOnlineSuccess();
                } else {
                    terminalApp.setErrorCode2(EnumTransErrCode.RedeemFailedAfterTrans.getCode());
                    terminalApp.reversalSaved = true;
                }
                // Runs for success and failure alike, so the business flow moves on either way.
                EventReporter.currentBusiness.advanceAction();
                return;
            }
            default:
                CupApi.notifyResult(api, resultCode);
                return;
        }
    }
}
