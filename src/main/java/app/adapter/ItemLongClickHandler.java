package app.adapter;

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
        j8.i_2.f("this$0", adapter);
        j8.i_2.f("$holder", holder);
        KeyStoreAdapter.OnItemLongClickListener listener = adapter.longClickListener;
        j8.i_2.c(listener);
        View itemView = holder.itemView;
        j8.i_2.e("holder.itemView", itemView);
        listener.onItemLongClick(holder.getLayoutPosition(), itemView);
        return true;
    }

    public final KeyStoreAdapter adapter;

    public final ViewCacheHolder holder;
}
