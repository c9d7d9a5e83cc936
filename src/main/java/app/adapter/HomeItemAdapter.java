/*
 * Fills each home menu row, inflated from the home_item layout, with the item's name string
 * resource and, when it has one, its icon.
 */
package app.adapter;

import androidx.fragment.app.FragmentActivity;

import app.ui.model.HomeItemData;
import kotlin.jvm.internal.Intrinsics;
import com.brarovik.paywizard.demo.R;

import java.util.List;

    public final class HomeItemAdapter extends KeyStoreAdapter<HomeItemData> {
    @Override
    public final int getItemLayoutId() {
        return R.layout.home_item;
    }

    @Override
    public final void bindItem(ViewCacheHolder holder, int position, HomeItemData item) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(item, "item");
        holder.findTextView(R.id.item_name).setText(item.getNameRes());
        int iconResId = item.getIconResId();
        // An icon id of 0 means the item has no icon, and the image view is then left as it is.
        if (iconResId != 0) {
            holder.findImageView(R.id.item_icon).setImageResource(iconResId);
        }

    }
    public HomeItemAdapter(FragmentActivity activity, List list) {
        super(activity, list);
    }

}
