package app.ui2;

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
        j8.i_2.f("this$0", owner);
        owner.keyDownListener = null;
    }
}
