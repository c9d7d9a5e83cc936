package app.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for view-binding rows. A null item list becomes an empty one.
 */
public abstract class BaseBindingAdapter<T, VB extends p1.a_2> extends RecyclerView.Adapter {
    public List<T> items;
    public OnBindingItemClickListener clickListener;

    public interface OnBindingItemClickListener {
        void onItemClick(int pos, View view);
    }

    public BaseBindingAdapter(ArrayList items) {

        this.items = j8.u_2.a(items);
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
    }

    // 子类实现：创建 ViewBinding
    public abstract p1.a_2 createBinding(ViewGroup parent);

    // 子类实现：绑定数据
    public abstract void bindItem(BindingViewHolder holder, T item);

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        j8.i_2.f("parent", parent);
        RecyclerView.ViewHolder holder = new BindingViewHolder(createBinding(parent));
        // The click listener is attached only if it was set before the holder was created. Setting
        // it later leaves existing rows without one.
        if (clickListener != null) {
            View itemView = holder.itemView;
            itemView.setOnClickListener(new ActionClickDispatcher(this,0,holder));

        }

       return holder;
      }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BindingViewHolder holder = (BindingViewHolder) viewHolder;

        j8.i_2.f("holder", holder);

        List<T> listItems = this.items;
        j8.i_2.c(listItems);
        // position indexes items directly. bindItem gets only the item, not its position.
        T t = listItems.get(position);

        this.bindItem(holder,t);
    
     }

    @Override
    public final int getItemCount() {
        List<T> list = items;
        j8.i_2.c(list);
        return list.size();
    }

}
