/*
 * Shows operator names as swipeable rows, each offering one red DEL swipe action that is built
 * once in the constructor and shared by every holder. The adapter keeps its own copy of the names,
 * which setItems replaces as a whole before redrawing all rows.
 */
package app.adapter;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.recyclerView.QMUISwipeAction;
import com.qmuiteam.qmui.recyclerView.QMUISwipeViewHolder;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.brarovik.paywizard.demo.R;

import java.util.ArrayList;
import java.util.List;

    public final class OperatorsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final QMUISwipeAction deleteMenu;

    public final ArrayList<String> data = new ArrayList<>();

    public OperatorsAdapter(Context context) {
        final QMUISwipeAction.ActionBuilder config = new QMUISwipeAction.ActionBuilder();
        //textSize = 14
        config.textSize(QMUIDisplayHelper.sp2px(context, 14));
        // -1 as an ARGB int is opaque white.
        config.textColor(-1);
        // leftMargin = (14)
        config.paddingStartEnd(QMUIDisplayHelper.dp2px(context, 14));
        //text = "DEL"
        config.text("DEL");
        config.backgroundColor(ContextCompat.getColor(context, R.color.colorRed_3));
        this.deleteMenu = config.build();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int m) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // The cast holds because onCreateViewHolder only creates QMUISwipeViewHolder instances.
        QMUISwipeViewHolder animHolder = (QMUISwipeViewHolder) holder;
        TextView id = animHolder.itemView.findViewById(R.id.operaotrs_item_tv);
            id.setText(data.get(m));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.operators_item,
                parent,
                false);
        QMUISwipeViewHolder holder = new QMUISwipeViewHolder(view);
        holder.addSwipeAction(this.deleteMenu);
        return holder;
    }

    /**
     * Copies the given names into the adapter's own list, so later changes to the caller's list do
     * not show until the next call; null leaves the list empty.
     */
    public void setItems(List<String> data) {
        this.data.clear();
        if (data != null) this.data.addAll(data);
        Log.i("test", "data:" + this.data.size());
        // Every row is rebound because the whole list may have changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }


}
