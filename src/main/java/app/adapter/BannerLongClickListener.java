/*
 * This long-click listener for banner rows checks that its adapter is non-null and returns false.
 * Returning false leaves the long press unconsumed, so normal handling continues.
 */
package app.adapter;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;

public final class BannerLongClickListener implements View.OnLongClickListener {
    public BannerLongClickListener(BannerAdapter adapter, int index) {
        super();
        this.adapter = adapter;
    }

    @Override
    public final boolean onLongClick(View view) {
        Intrinsics.checkNotNullParameter(this.adapter, "this$0");
        return false;
    }

    public final BannerAdapter adapter;
}
