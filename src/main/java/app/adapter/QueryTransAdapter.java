/*
 * Binds transaction rows from FallbackTransItem data: time, invoice number, amount, an optional
 * card brand icon, payment method and a meta line. Text colors depend on whether the transaction
 * is voided, and a meta value of "--" is dimmed. Each row's click listener is an
 * AccountConfirmListener built from this adapter, the constant 1 and the row's item.
 */
package app.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewbinding.ViewBinding;

import app.binding.QueryTransRowItemBinding;
import app.ui.model.FallbackTransItem;
import com.brarovik.paywizard.demo.R;

    public final class QueryTransAdapter extends BaseBindingAdapter<app.ui.model.FallbackTransItem, QueryTransRowItemBinding> {

    public final kotlin.jvm.functions.Function1<FallbackTransItem, kotlin.Unit> onItemClick;

    public QueryTransAdapter(kotlin.jvm.functions.Function1<FallbackTransItem, kotlin.Unit> onItemClick) {
        // The base adapter receives null as its initial list.
        super(null);
        this.onItemClick = onItemClick;
    }

    @Override
    public ViewBinding createViewHolder(ViewGroup parent) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parent, "parent");
        final QueryTransRowItemBinding inflate = QueryTransRowItemBinding.bind(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.query_trans_row_item,
                                parent,
                                false
                        ));
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(inflate, "inflate(\n            Lay\u2026          false\n        )");
        return inflate;
    }

    @Override
    public void bindItem(final BindingViewHolder holder, final FallbackTransItem item) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(holder, "holder");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(item, "item");
        final QueryTransRowItemBinding binding = (QueryTransRowItemBinding) holder.binding;
        final QueryTransRowItemBinding boundItem = binding;
        boundItem.queryTransItemTime.setText(item.transTime);
        final TextView amountView = boundItem.queryTransItemAmount;
        final TextView tvItemInvoice = boundItem.queryTransItemInvoice;
        // An invoice of 1024 shows as "#1024".
        final String invoice = "#" + item.invoice;
        tvItemInvoice.setText(invoice);
        final TextView textView = amountView;
        final String amount = item.amountText;
        final TextView textView2 = textView;
        textView2.setText(amount);
        final Integer iconRes = item.brandIcon;
        final ImageView brandIconView = boundItem.queryTransItemBrandIcon;

        // Visibility is set in both branches because a recycled row may still be hidden from an
        // earlier item that had no icon.
        if (iconRes == null) {
            brandIconView.setVisibility(View.GONE);
        } else {
            brandIconView.setVisibility(View.VISIBLE);
            brandIconView.setImageResource(iconRes);
        }
        final TextView methodView = boundItem.queryTransItemMethod;
        final String method = item.methodLabel;
        methodView.setText(method);
        final TextView metaView = boundItem.queryTransItemMeta;
        final String meta = item.methodMeta;
        metaView.setText(meta);

        //보이드 된 거래 컬러링 처리
        final boolean voided = item.voided;
        final View root = boundItem.getRoot();
        // Voided rows gray out amount, method and meta alike; all three colors are set in both
        // branches, so a recycled row does not keep the previous item's colors.
        if (voided) {
            final int themeColor = ContextCompat.getColor(root.getContext(),
                    R.color.colorgray_5);
            amountView.setTextColor(themeColor);
            methodView.setTextColor(themeColor);
            metaView.setTextColor(themeColor);
        } else {
            final TextView textView3 = amountView;
            final String amountText = amount;
            // The amount is red when its text starts with a minus sign, as in "-12.50", and dark
            // gray otherwise, as in "12.50".
            final int amountColor = kotlin.text.StringsKt.startsWith(amountText, "-", false) ? Color.RED : Color.DKGRAY;
            final TextView textView4 = textView3;
            textView4.setTextColor(amountColor);
            int themeColor2 = ContextCompat.getColor(root.getContext(),
                    R.color.colorgray_7);
            methodView.setTextColor(themeColor2);
            int gray  = Color.parseColor("#94A3B8");
            metaView.setTextColor(gray);
        }

        final TextView textView5 = metaView;
        final String meta2 = item.methodMeta;
        // A meta text of exactly "--" is drawn at 65% opacity and any other text at full opacity,
        // whether or not the row is voided.
        float alpha = kotlin.jvm.internal.Intrinsics.areEqual(meta2, "--") ? 0.65f : 1.0f;
        textView5.setAlpha(alpha);
        // A new listener is created on every bind, so a click refers to the item the row shows
        // now.
        root.setOnClickListener(new AccountConfirmListener(this, 1, item));
    }

}
