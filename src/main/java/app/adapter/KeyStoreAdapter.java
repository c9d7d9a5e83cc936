/*
 * This base RecyclerView adapter inflates every row from the one layout the subclass returns from
 * getItemLayoutId. Each row is wrapped in a ViewCacheHolder and filled by bindItem with its
 * position and item. setItems swaps in a new list and refreshes all rows. Click and long-click
 * handlers, AccountConfirmListener of kind 0 and ItemLongClickHandler, are attached per holder in
 * onCreateViewHolder, but only if clickListener or longClickListener is non-null at that moment.
 */
package app.adapter;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.TypeIntrinsics;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class KeyStoreAdapter<T> extends RecyclerView.Adapter {
	public final Context context;
	public final LayoutInflater inflater;
	public List<T> items;
    public OnItemClickListener clickListener;
    public OnItemLongClickListener longClickListener;
    
    public KeyStoreAdapter(Context context, List<? extends T> list) {
        super();
        this.context = context;
        // A null list becomes an empty ArrayList, so items is never null after construction.
        List itemList = TypeIntrinsics.asMutableList(list);
        if (itemList == null) {
            itemList = new ArrayList();
        }
        this.items = itemList;
        LayoutInflater layoutInflater = LayoutInflater.from(this.context);
        Intrinsics.checkNotNullExpressionValue(layoutInflater, "from(mContext)");
        this.inflater = layoutInflater;
    }

   

    public abstract void bindItem(ViewCacheHolder holder, int position, T item);

    public abstract int getItemLayoutId();

    public final void setItems(List<? extends T> list) {
        // The same null-to-empty rule applies here, so setItems(null) shows zero rows.
        List itemList = TypeIntrinsics.asMutableList(list);
        if (itemList == null) {
            itemList = new ArrayList();
        }

        this.items = itemList;
        // notifyDataSetChanged rebinds every visible row because no finer change information is
        // given. Holders keep the listeners they received when they were created.
        this.notifyDataSetChanged();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewCacheHolder holder = (ViewCacheHolder) viewHolder;
        Intrinsics.checkNotNullParameter(holder, "holder");
        List<T> list = this.items;
        Intrinsics.checkNotNull(list);
        this.bindItem(holder, position, list.get(position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // viewType is ignored, so every row uses the same layout.
        int layoutId = this.getItemLayoutId();
        View view = this.inflater.inflate(layoutId, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "mInflater.inflate(getIte\u2026viewType), parent, false)");
        ViewCacheHolder holder = new ViewCacheHolder(this.context, view);
        
        // Listeners assigned after holders exist are not attached to them; set clickListener and
        // longClickListener before the list first lays out.
        if (this.clickListener != null) 
        {
            holder.itemView.setOnClickListener(new AccountConfirmListener(this,0, holder));
        }

        if (this.longClickListener != null) 
        {
            holder.itemView.setOnLongClickListener(new ItemLongClickHandler(this, holder));
        }

        return holder;
    }

    @Override
    public final int getItemCount() {
        List<T> list = this.items;
        Intrinsics.checkNotNull(list);
        return list.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position, View view);
    }
}
