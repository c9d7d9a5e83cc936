/*
 * One click listener serves three callers, chosen by kind. Kind 0 forwards a KeyStoreAdapter row
 * click with the holder's layout position. Kind 1 passes a FallbackTransItem to a
 * QueryTransAdapter's onItemClick callback. Any other kind treats the click as a cancel request
 * for the transaction running in a RequestCardFrontFragment. Target and payload are cast according
 * to kind, so a kind that does not match their types throws ClassCastException.
 */
package app.adapter;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;

import com.brarovik.cup_lib.api.TransInfo;

import java.lang.ref.Reference;

import app.transaction.Transaction;
import app.ui.model.FallbackTransItem;
import app.ui2.PaymentService;
import app.ui2.RequestCardFrontFragment;

public final class AccountConfirmListener implements View.OnClickListener{

    public final Object target;
    public final int kind;
    public final Object payload;

    public AccountConfirmListener(Object target,int kind, Object payload) {

        this.kind = kind;
        this.target =target;
        this.payload = payload;
    }


    @Override
	public void onClick(View view) {
		switch(kind) {
			case 0: 
			{	KeyStoreAdapter self = (KeyStoreAdapter) target;
				ViewCacheHolder holder = (ViewCacheHolder) payload;
				Intrinsics.checkNotNullParameter(self, "this$0");
				Intrinsics.checkNotNullParameter(holder, "$holder");
		    
				// The listener must still be set when the click arrives, or the check throws.
				// KeyStoreAdapter only attaches this listener when clickListener was already set
				// at holder creation.
				KeyStoreAdapter.OnItemClickListener listener = self.clickListener;
				Intrinsics.checkNotNull(listener);
				View itemView = holder.itemView;
				Intrinsics.checkNotNullExpressionValue(itemView, "holder.itemView");
				listener.onItemClick(holder.getLayoutPosition(), itemView);
				break;
			}
			case 1: {
				QueryTransAdapter self = (QueryTransAdapter) target;
				FallbackTransItem item = (FallbackTransItem) payload;
				Intrinsics.checkNotNullParameter(self, "this$0");
				Intrinsics.checkNotNullParameter(item, "$item");
				self.onItemClick.invoke(item);
				break;
			}
			default: {
			    RequestCardFrontFragment target2 = (RequestCardFrontFragment) target;
                final TransInfo trans = (TransInfo) payload;
                Intrinsics.checkNotNullParameter(target2, "this$0");
                Intrinsics.checkNotNullParameter(trans, "$owner");
                    // Locking on the transaction object makes this check-and-cancel atomic against
                    // other code that synchronises on the same object. The do/while(false) lets
                    // each failed guard break straight out to the end of the lock.
                    synchronized (target2.transaction) {
                        do {
                            if (!view.isEnabled() || !target2.isResumed()) break;
                            final Reference callerRef = target2.transaction.getViewRef();
                            final PaymentService caller = callerRef != null ? (PaymentService) callerRef.get() : null;
                            // The click only acts while this fragment is the view the transaction
                            // currently refers to.
                            if (caller != target2) break;

                            final Transaction t = target2.transaction;
                            // The cancel is ignored unless all of these hold: the transaction
                            // still carries this same TransInfo, it is executing, it is not
                            // already ending, and the TransInfo allows cancelling.
                            if (t.transInfo != trans || !t.transExecuting || t.ending || trans.isDisableCancelOperation()) {
                                break;
                            }
                            // Disabling the view first blocks a second tap while onBackPressed
                            // runs. The finally block re-enables it only if the transaction did
                            // not move into ending, and it does so even when onBackPressed throws.
                            view.setEnabled(false);
                            try {
                                target2.onBackPressed();

                            } finally {
                                view.setEnabled(!target2.transaction.ending);

                            }
                        }
                        while (false);
                    }

                    break;
			}
		}
	}

}
