/*
 * This base RecyclerView adapter keeps a list of items; subclasses create a ViewBinding per row
 * and fill it in bindItem, and each row is wrapped in a BindingViewHolder. The click dispatcher is
 * attached in onCreateViewHolder only when clickListener is already set. clickListener therefore
 * has to be assigned before the first holders are created, or those rows get no click handling.
 */
package app.adapter;

import androidx.viewbinding.ViewBinding;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.TypeIntrinsics;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBindingAdapter<T, VB extends ViewBinding> extends RecyclerView.Adapter {
    public List<T> items;
    public OnBindingItemClickListener clickListener;

    public interface OnBindingItemClickListener {
        void onItemClick(int pos, View view);
    }

    public BaseBindingAdapter(ArrayList items) {

        // A null list passed in becomes a new empty ArrayList, so items is non-null after
        // construction.
        this.items = TypeIntrinsics.asMutableList(items);
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
    }

    // 子类实现：创建 ViewBinding
    public abstract ViewBinding createViewHolder(ViewGroup parent);

    // 子类实现：绑定数据
    public abstract void bindItem(BindingViewHolder holder, T item);

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Intrinsics.checkNotNullParameter(parent, "parent");
        RecyclerView.ViewHolder holder = new BindingViewHolder(createViewHolder(parent));
        // The check happens once per holder; setting clickListener later does not reach holders
        // that already exist.
        if (clickListener != null) {
            View itemView = holder.itemView;
            itemView.setOnClickListener(new ActionClickDispatcher(this,0,holder));

        }

       return holder;
      }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BindingViewHolder holder = (BindingViewHolder) viewHolder;

        Intrinsics.checkNotNullParameter(holder, "holder");

        List<T> listItems = this.items;
        Intrinsics.checkNotNull(listItems);
        // The position must be within the current list. Changing the list without notifying the
        // adapter can make get throw IndexOutOfBoundsException.
        T t = listItems.get(position);

        this.bindItem(holder,t);
    
     }

    @Override
    public final int getItemCount() {
        List<T> list = items;
        Intrinsics.checkNotNull(list);
        return list.size();
    }

}
