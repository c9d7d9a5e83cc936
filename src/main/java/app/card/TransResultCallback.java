/*
 * Result callback that tryRedeem passes to the redeem call; onError wraps the result code in a
 * RedeemTask of kind 0 and hands it to CupApi.tryToggleTransState, ignoring the message and
 * record.
 */
package app.card;

import com.brarovik.cup_lib.api.CupApi;

import app.db.TransDetailInfo;
import device.RequestDispatcher;

public final class TransResultCallback implements RequestDispatcher.ResultCallback {
	public final CupApi api;

    public TransResultCallback(CupApi cupApi) {
        this.api = cupApi;
    }

    @Override
    public final void onError(int resultCode, String str, TransDetailInfo transDetailInfo) {
        api.tryToggleTransState(null, null, new RedeemTask(api, resultCode, 0), null);
    }
}
