/*
 * When the dialog it is attached to is dismissed, clears keyDownListener on the TipSelectFragment
 * given at construction. That fragment then holds no key handler after the dialog has closed.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;
import android.content.DialogInterface;

public final class AnimationDismissListener implements DialogInterface.OnDismissListener {
    public final TipSelectFragment owner;

    public AnimationDismissListener(TipSelectFragment tipSelectFragment) {
        this.owner = tipSelectFragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        int i = TipSelectFragment.DEFAULT_VALUE;
        TipSelectFragment owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        owner.keyDownListener = null;
    }
}
