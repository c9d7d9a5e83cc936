package app.adapter;

import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.animation.AnimatedItemHolder;
import app.ui.animation.TextLabel;
import app.ui.model.DrlItemData;
import com.brarovik.paywizard.demo.R;
import com.brarovik.tptp.ui.views.SwitchButton;
import listener.SwitchCheckListener;
import util.DeviceInitializer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

    /**
     * Edits a list of item entries in place. Each row's widgets write their changes straight into
     * the DrlItemData at that position.
     */
    public final class ParamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final TextLabel deleteMenu;

    public List<DrlItemData> items;

    /**
     * One delete label is built here and shared by every holder this adapter creates.
     */
    public ParamAdapter(final FragmentActivity context, final ArrayList<DrlItemData> items) {
        this.context = context;
        this.items = items;
        final TextLabel.LabelConfig config = new TextLabel.LabelConfig();
        config.text = "DELETE";
        config.textSize = DeviceInitializer.spToPx(14, context);
        config.rightMargin = -1;
        config.leftMargin = DeviceInitializer.dpToPx(14, context);
        // The red colour value is passed through the topMargin field of the label config.
        config.topMargin = ContextCompat.getColor(context,
                R.color.colorRed_3
        );
        this.deleteMenu = new TextLabel(config);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder_, final int position) {
        RecyclerView.ViewHolder holder = (AnimatedItemHolder) holder_;
        j8.i_2.f("holder", holder);

        // 아이템이 없으면 바인딩하지 않음.
        final Collection collection = this.items;
        // With no items, binding returns early; getItemCount reports 0 in that case as well.
        if (collection == null || collection.isEmpty()) {
            return;
        }
        final View itemView = holder.itemView;
        j8.i_2.e("holder.itemView", itemView);
        final List<DrlItemData> list = this.items;
        j8.i_2.c(list);
        final DrlItemData item = list.get(position);
        final EditText editProgramId = itemView.findViewById(R.id.drl_edit_program_id);
        final View switchView = itemView.findViewById(R.id.drl_switch_status_check);
        j8.i_2.e("itemView.findViewById(R.\u2026.drl_switch_status_check)", switchView);
        final SwitchButton switchStatusCheck = (SwitchButton) switchView;
        final View spinnerView = itemView.findViewById(R.id.drl_spin_zero_check);
        j8.i_2.e("itemView.findViewById(R.id.drl_spin_zero_check)", spinnerView);
        final Spinner spinZeroCheck = (Spinner) spinnerView;
        final EditText editCtlLimit = itemView.findViewById(R.id.drl_edit_ctl_limit);
        final EditText editCvmLimit = itemView.findViewById(R.id.drl_edit_cvm_limit);
        final EditText editFloorLimit = itemView.findViewById(R.id.drl_edit_floor_limit);
        // The entry order must match the zeroCheck values that ItemSpinnerListener stores and
        // setSelection reads.
        final List spinnerList = androidx.activity.m_2.D(new String[]{"OFF", "Option 1", "Option 2"});
        final Spinner spinner = spinZeroCheck;
        final ArrayAdapter adapter = new ArrayAdapter(this.context, R.layout.support_simple_spinner_dropdown_item, spinnerList);
        spinner.setAdapter(adapter);
        // The views are filled before any listener is attached, so setting the stored values does
        // not write back through the watchers.
        editProgramId.setText(item.getProgramId());
        switchStatusCheck.setChecked(item.getStatusCheck() == 1);
        spinZeroCheck.setSelection(item.getZeroCheck());
        final Long contactlessLimit = item.getContactlessLimit();
        final int currencyDecimal = item.getCurrencyDecimal();
        // A null limit leaves the field empty. Stored amounts are formatted with the item's
        // currency decimals, the reverse of the parsing done in the watchers.
        editCtlLimit.setText((contactlessLimit != null) ? androidx.activity.m_2.v(currencyDecimal, contactlessLimit) : null);
        final Long contactlessCvmLimit = item.getContactlessCvmLimit();
        editCvmLimit.setText((contactlessCvmLimit != null) ? androidx.activity.m_2.v(currencyDecimal, contactlessCvmLimit) : null);
        final Long contactlessFloorLimit = item.getContactlessFloorLimit();
        editFloorLimit.setText((contactlessFloorLimit != null) ? androidx.activity.m_2.v(currencyDecimal, contactlessFloorLimit) : null);
        // Each bind adds a fresh set of watchers without removing the ones added earlier, so a
        // recycled row keeps listeners tied to the items it showed before.
        editProgramId.addTextChangedListener(new UppercaseTextWatcher(item));
        switchStatusCheck.setOnCheckedChangeListener(new SwitchCheckListener(item));
        spinZeroCheck.setOnItemSelectedListener(new ItemSpinnerListener(item));
        editCtlLimit.addTextChangedListener(new CtlLimitWatcher(item));
        editCvmLimit.addTextChangedListener(new CvmLimitWatcher(item));
        editFloorLimit.addTextChangedListener(new FloorLimitWatcher(item));
        // One filter instance serves all three limit fields, since it depends only on the item's
        // currency decimals.
        final ItemLengthFilter item2 = new ItemLengthFilter(item);
        editCtlLimit.setFilters(new InputFilter[]{item2});
        editCvmLimit.setFilters(new InputFilter[]{item2});
        editFloorLimit.setFilters(new InputFilter[]{item2});
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        j8.i_2.f("parent", parent);
        final View view = LayoutInflater.from(this.context).inflate(
                R.layout.drl_param_item,
                parent,
                false);
        final AnimatedItemHolder holder = new AnimatedItemHolder(view);
        holder.addAnimation(this.deleteMenu);
        return holder;
    }

    @Override
    public int getItemCount() {
        final Collection collection = this.items;
        if (collection == null || collection.isEmpty()) {
            return 0;
        }
        j8.i_2.c(this.items);
        return this.items.size();
    }
}
