/*
 * This long-click listener for KeyStoreAdapter rows forwards the holder's current layout position
 * and item view to the adapter's longClickListener. It returns true, which consumes the long press
 * so no ordinary click follows it.
 */
package app.adapter;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;

public final class ItemLongClickHandler implements View.OnLongClickListener{

    public ItemLongClickHandler(KeyStoreAdapter adapter, ViewCacheHolder holder) {
        super();
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View view) {
        KeyStoreAdapter adapter = this.adapter;
        ViewCacheHolder holder = this.holder;
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(holder, "$holder");
        KeyStoreAdapter.OnItemLongClickListener listener = adapter.longClickListener;
        // longClickListener must still be set when the long press arrives, or this check throws.
        Intrinsics.checkNotNull(listener);
        View itemView = holder.itemView;
        Intrinsics.checkNotNullExpressionValue(itemView, "holder.itemView");
        listener.onItemLongClick(holder.getLayoutPosition(), itemView);
        return true;
    }

    public final KeyStoreAdapter adapter;

    public final ViewCacheHolder holder;
}
