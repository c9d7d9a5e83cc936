/*
 * Shows tip choices as rows from TipSelectItem values, inflating the tip_item layout through
 * TipItemBinding and writing each item's percent, tip and message strings into three text views.
 */
package app.adapter;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import app.binding.TipItemBinding;
import com.brarovik.paywizard.demo.R;

import java.util.ArrayList;

    public final class TipAdapter extends BaseBindingAdapter<TipSelectItem, TipItemBinding> {
    public final Context context;
    @Override
    public ViewBinding createViewHolder(final ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Inflation uses the adapter's own context instead of the parent's, and attachToRoot is
        // false so RecyclerView adds the row itself.
        final TipItemBinding bind = TipItemBinding.bind(LayoutInflater.from(this.context)
                .inflate(
                        R.layout.tip_item,
                        parent,
                        false
                ));
        Intrinsics.checkNotNullExpressionValue(bind, "inflate(LayoutInflater.f\u2026(context), parent, false)");
        return bind;
    }

    @Override
    public void bindItem(final BindingViewHolder holder, final TipSelectItem item) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(item, "item");
        final TipItemBinding tipItemBindingItem = (TipItemBinding) holder.binding;
        final TipItemBinding boundItem = tipItemBindingItem;
        // All three texts are set on every bind, so a recycled row shows only the current item's
        // values.
        boundItem.tvPercent.setText(item.percent);
        boundItem.tvTip.setText(item.tip);
        boundItem.tvMsg.setText(item.msg);
    }
    public TipAdapter(final Context context, final ArrayList items) {
        super(items);
        this.context = context;
    }
}
