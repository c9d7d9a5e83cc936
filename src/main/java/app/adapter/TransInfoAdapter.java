package app.adapter;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import android.content.Context;

import com.brarovik.paywizard.demo.R;

import java.util.ArrayList;

/**
 * Each row shows item.i in the key view and item.j in the value view. Items must be Pair, or the
 * cast throws.
 */
public final class TransInfoAdapter extends KeyStoreAdapter {


    // 构造函数
    public TransInfoAdapter(Context context, ArrayList data) {
        super(context, data);
    }

    @Override
    public final int getItemLayoutId() {
        return R.layout.act_confirm_trans_item;
    }

    @Override
    public final void bindItem(ViewCacheHolder holder, int position, Object rawItem) {
        Pair item = (Pair) rawItem;
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(item, "item");

        holder.findTextView(R.id.confirm_trans_key).setText((CharSequence) item.getFirst());

        holder.findTextView(R.id.confirm_trans_value).setText((CharSequence) item.getSecond());
    }


}
