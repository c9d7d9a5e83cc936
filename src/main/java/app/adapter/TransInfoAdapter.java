package app.adapter;

import android.content.Context;

import com.brarovik.paywizard.demo.R;

import java.util.ArrayList;

/**
 * Each row shows item.i in the key view and item.j in the value view. Items must be y7.c_2, or the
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
        y7.c_2 item = (y7.c_2) rawItem;
        j8.i_2.f("holder", holder);
        j8.i_2.f("item", item);

        holder.findTextView(R.id.confirm_trans_key).setText((CharSequence) item.i);

        holder.findTextView(R.id.confirm_trans_value).setText((CharSequence) item.j);
    }


}
