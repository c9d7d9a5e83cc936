package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.animation.AnimatedItemHolder;
import app.ui.animation.TextLabel;
import com.brarovik.paywizard.demo.R;
import util.DeviceInitializer;

import java.util.ArrayList;
import java.util.List;

    /**
     * Simple operator list with a swipe DEL label. The adapter owns its own copy of the strings.
     */
    public final class OperatorsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final TextLabel deleteMenu;

    public final ArrayList<String> data = new ArrayList<>();

    public OperatorsAdapter(Context context) {
        final TextLabel.LabelConfig config = new TextLabel.LabelConfig();
        //textSize = 14
        config.textSize = DeviceInitializer.spToPx(14, context);
        config.rightMargin = -1;
        // leftMargin = (14)
        config.leftMargin = DeviceInitializer.dpToPx(14, context);
        //text = "DEL"
        config.text = "DEL";
        // The red colour value is passed through the topMargin field of the label config.
        config.topMargin = ContextCompat.getColor(context, R.color.colorRed_3);
        this.deleteMenu = new TextLabel(config);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int m) {
        j8.i_2.f("holder", holder);
        AnimatedItemHolder animHolder = (AnimatedItemHolder) holder;
        TextView id = animHolder.itemView.findViewById(R.id.operaotrs_item_tv);
            id.setText(data.get(m));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        j8.i_2.f("parent", parent);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.operators_item,
                parent,
                false);
        AnimatedItemHolder holder = new AnimatedItemHolder(view);
        holder.addAnimation(this.deleteMenu);
        return holder;
    }

    /**
     * Copies the incoming list, so later changes to the caller's list are not shown. Null clears
     * the list. The whole list is redrawn.
     */
    public void setItems(List<String> data) {
        this.data.clear();
        if (data != null) this.data.addAll(data);
        Log.i("test", "data:" + this.data.size());
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }


}
