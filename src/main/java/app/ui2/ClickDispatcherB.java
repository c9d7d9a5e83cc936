/*
 * Handles two clicks that need a payload along with their fragment. Kind 0 saves the acquirer logo
 * chosen in a list and leaves the screen. Any other kind runs the cancel button of a card request
 * screen. The cancel branch locks the fragment's transaction, acts only when every guard holds,
 * and keeps the button disabled while back handling runs.
 */
package app.ui2;

import android.view.View;

import com.brarovik.cup_lib.api.SetSingleParam;
import com.brarovik.cup_lib.api.TransInfo;

import java.lang.ref.Reference;
import java.util.List;

import app.adapter.AcquirerLogoAdapter;
import kotlin.jvm.internal.Intrinsics;
import app.transaction.Transaction;

public final class ClickDispatcherB implements View.OnClickListener {
    /**
     * 0 selects the logo branch; every other value selects the cancel branch.
     */
    public final int kind;
    public final BaseFragment target;
    /**
     * A List of bank names for kind 0, otherwise the TransInfo the screen was built for.
     */
    public final Object payload;

    public ClickDispatcherB(final BaseFragment target, final Object payload, final int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                final AcquirerLogoFragment logoFragment = (AcquirerLogoFragment) target;
                final List list = (List) payload;
                Intrinsics.checkNotNullParameter(logoFragment, "this$0");
                Intrinsics.checkNotNullParameter(list, "$bankNameList");
                final AcquirerLogoAdapter logoAdapter = logoFragment.logoAdapter;
                if (logoAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                // -1 means no row is selected, and the logo is then set to an empty string;
                // position 2, for example, saves the third name in the list.
                final int selectedPosition = logoAdapter.selectedPosition;
                SetSingleParam.setAcquirerLogo((selectedPosition != -1) ? ((String) list.get(selectedPosition)) : "");
                logoFragment.popBackStack();
                return;
            }
            default: {
                // The cancel button of a card request screen (ReqCardTop kind 1, RequestCardFront
                // kind 2).
                final BaseFragment topFragment = target;
                final TransInfo transInfo = (TransInfo) payload;
                Intrinsics.checkNotNullParameter(topFragment, "this$0");
                Intrinsics.checkNotNullParameter(transInfo, "$owner");
                // Holding the transaction's lock keeps these checks and the back press together
                // against other code that synchronizes on the same transaction.
                synchronized (topFragment.transaction) {
                    // Every nested check must pass: the button is enabled, the fragment is resumed
                    // and is still the transaction's current view, the TransInfo is the one the
                    // screen was built for, the transaction is executing and not ending, and
                    // cancel is not disabled for it.
                    if (view.isEnabled()) {
                        if (topFragment.isResumed()) {
                            final Transaction transaction = topFragment.transaction;
                            final Reference viewRef = transaction.viewRef;
                            PaymentService currentView;
                            if (viewRef != null) {
                                currentView = (PaymentService) viewRef.get();
                            }
                            else {
                                currentView = null;
                            }
                            // This compares references, so a screen that is no longer the
                            // transaction's view does nothing.
                            if (currentView == topFragment) {
                                final Transaction transaction2 = topFragment.transaction;
                                if (transaction2.transInfo == transInfo) {
                                    if (transaction2.transExecuting) {
                                        if (!topFragment.transaction.ending && !transInfo.isDisableCancelOperation()) {
                                            // Disabling first blocks a second tap while
                                            // onBackPressed runs; the finally re-enables the
                                            // button unless the transaction is now ending, even if
                                            // onBackPressed throws.
                                            view.setEnabled(false);
                                            try {
                                                topFragment.onBackPressed();
                                            }
                                            finally {
                                                view.setEnabled(!topFragment.transaction.ending);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                return;
            }
        }
    }
}
