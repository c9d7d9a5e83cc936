/*
 * Edits a list of DrlItemData entries, one row per entry, with a program id field, a status
 * switch, a zero-check spinner and amount fields for the contactless, CVM and floor limits. Each
 * bind first detaches the row's listeners, then fills the views from the item, then attaches new
 * listeners that write edits straight back into that item, so the list itself holds the edited
 * values. swapWatcher keeps each text watcher in a view tag so the next bind can remove it. Every
 * row also gets the shared DELETE swipe action.
 */
package app.adapter;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.recyclerView.QMUISwipeAction;
import com.qmuiteam.qmui.recyclerView.QMUISwipeViewHolder;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import app.ui.model.DrlItemData;
import com.brarovik.paywizard.demo.R;
import com.brarovik.tptp.ui.views.SwitchButton;
import app.flags.AmountFormatter;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

    public final class ParamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final QMUISwipeAction deleteMenu;

    /**
     * Null or empty makes the adapter report zero rows.
     */
    public List<DrlItemData> items;

    public ParamAdapter(final FragmentActivity context, final ArrayList<DrlItemData> items) {
        this.context = context;
        this.items = items;
        final QMUISwipeAction.ActionBuilder config = new QMUISwipeAction.ActionBuilder();
        config.text("DELETE");
        config.textSize(QMUIDisplayHelper.sp2px(context, 14));
        config.textColor(-1);
        config.paddingStartEnd(QMUIDisplayHelper.dp2px(context, 14));
        config.backgroundColor(ContextCompat.getColor(context,
                R.color.colorRed_3
        ));
        this.deleteMenu = config.build();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder_, final int position) {
        // The cast holds because onCreateViewHolder only creates QMUISwipeViewHolder instances.
        RecyclerView.ViewHolder holder = (QMUISwipeViewHolder) holder_;
        Intrinsics.checkNotNullParameter(holder, "holder");

        // 아이템이 없으면 바인딩하지 않음.
        final Collection collection = this.items;
        if (collection == null || collection.isEmpty()) {
            return;
        }
        final View itemView = holder.itemView;
        Intrinsics.checkNotNullExpressionValue(itemView, "holder.itemView");
        final List<DrlItemData> list = this.items;
        Intrinsics.checkNotNull(list);
        final DrlItemData item = list.get(position);
        final EditText editProgramId = itemView.findViewById(R.id.drl_edit_program_id);
        final View switchView = itemView.findViewById(R.id.drl_switch_status_check);
        Intrinsics.checkNotNullExpressionValue(switchView, "itemView.findViewById(R.\u2026.drl_switch_status_check)");
        final SwitchButton switchStatusCheck = (SwitchButton) switchView;
        final View spinnerView = itemView.findViewById(R.id.drl_spin_zero_check);
        Intrinsics.checkNotNullExpressionValue(spinnerView, "itemView.findViewById(R.id.drl_spin_zero_check)");
        final Spinner spinZeroCheck = (Spinner) spinnerView;
        final EditText editCtlLimit = itemView.findViewById(R.id.drl_edit_ctl_limit);
        final EditText editCvmLimit = itemView.findViewById(R.id.drl_edit_cvm_limit);
        final EditText editFloorLimit = itemView.findViewById(R.id.drl_edit_floor_limit);
        // Positions 0, 1 and 2 are the zero-check values that ItemSpinnerListener stores, so
        // item.getZeroCheck() must stay in that range for setSelection.
        final List spinnerList = CollectionsKt.arrayListOf(new String[]{"OFF", "Option 1", "Option 2"});
        final Spinner spinner = spinZeroCheck;
        final ArrayAdapter adapter = new ArrayAdapter(this.context, R.layout.support_simple_spinner_dropdown_item, spinnerList);
        spinner.setAdapter(adapter);
        // Listeners are removed before the views are filled; otherwise setText, setChecked and
        // setSelection would fire the previous item's listeners and write this item's values into
        // that item.
        swapWatcher(editProgramId, null);
        swapWatcher(editCtlLimit, null);
        swapWatcher(editCvmLimit, null);
        swapWatcher(editFloorLimit, null);
        switchStatusCheck.setOnCheckedChangeListener((SwitchButton.OnCheckedChangeListener) null);
        spinZeroCheck.setOnItemSelectedListener(null);
        editProgramId.setText(item.getProgramId());
        // A status of 1 turns the switch on, and any other value turns it off.
        switchStatusCheck.setChecked(item.getStatusCheck() == 1);
        spinZeroCheck.setSelection(item.getZeroCheck());
        final Long contactlessLimit = item.getContactlessLimit();
        final int currencyDecimal = item.getCurrencyDecimal();
        // A null limit shows an empty field; otherwise the stored amount is formatted with the
        // item's currency decimal count.
        editCtlLimit.setText((contactlessLimit != null) ? AmountFormatter.formatAmount(currencyDecimal, contactlessLimit) : null);
        final Long contactlessCvmLimit = item.getContactlessCvmLimit();
        editCvmLimit.setText((contactlessCvmLimit != null) ? AmountFormatter.formatAmount(currencyDecimal, contactlessCvmLimit) : null);
        final Long contactlessFloorLimit = item.getContactlessFloorLimit();
        editFloorLimit.setText((contactlessFloorLimit != null) ? AmountFormatter.formatAmount(currencyDecimal, contactlessFloorLimit) : null);
        // Each bind replaces the watchers added earlier, so a recycled row only writes into the
        // item it currently shows.
        swapWatcher(editProgramId, new UppercaseTextWatcher(item));
        switchStatusCheck.setOnCheckedChangeListener(new SwitchCheckListener(item));
        spinZeroCheck.setOnItemSelectedListener(new ItemSpinnerListener(item));
        swapWatcher(editCtlLimit, new CtlLimitWatcher(item));
        swapWatcher(editCvmLimit, new CvmLimitWatcher(item));
        swapWatcher(editFloorLimit, new FloorLimitWatcher(item));
        // One filter serves all three amount fields because it only reads the item's currency
        // decimal count.
        final ItemLengthFilter item2 = new ItemLengthFilter(item);
        editCtlLimit.setFilters(new InputFilter[]{item2});
        editCvmLimit.setFilters(new InputFilter[]{item2});
        editFloorLimit.setFilters(new InputFilter[]{item2});
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        final View view = LayoutInflater.from(this.context).inflate(
                R.layout.drl_param_item,
                parent,
                false);
        final QMUISwipeViewHolder holder = new QMUISwipeViewHolder(view);
        holder.addSwipeAction(this.deleteMenu);
        return holder;
    }

    /**
     * Removes the watcher last stored for this field and attaches the new one, keeping it in the
     * view's tag keyed by the field's own id so the next call can find it. Passing null only
     * detaches, and the tag is then cleared. The key is an R.id value, and setTag requires a
     * resource id as its key.
     */
    private static void swapWatcher(final EditText edit, final TextWatcher watcher) {
        final Object old = edit.getTag(edit.getId());
        if (old instanceof TextWatcher) {
            edit.removeTextChangedListener((TextWatcher) old);
        }
        if (watcher != null) {
            edit.addTextChangedListener(watcher);
        }
        edit.setTag(edit.getId(), watcher);
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list and otherwise the list size.
        final Collection collection = this.items;
        if (collection == null || collection.isEmpty()) {
            return 0;
        }
        Intrinsics.checkNotNull(this.items);
        return this.items.size();
    }
}
