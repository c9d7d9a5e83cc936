/*
 * Shows the stored reader limit entries in a swipeable list and writes the list back when the
 * fragment pauses. On first view creation the entries come from DrlConfigRepo, become DrlItemData
 * carrying the currency exponent, are reversed and go to a ParamAdapter, whose item list swipe
 * actions shrink. In onPause that same list is turned back into DrlConfigEntry objects and the
 * MMKV store is cleared and refilled, so drlAdapter must exist before the first pause.
 */
package com.brarovik.tptp.ui.fragment;

import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mmkv.MMKV;
import com.brarovik.cup_lib.api.SetSingleParam;
import com.brarovik.paywizard.demo.R;

import app.adapter.ParamAdapter;
import com.qmuiteam.qmui.recyclerView.QMUIRVItemSwipeAction;
import com.qmuiteam.qmui.recyclerView.QMUISwipeAction;
import app.batch.DrlConfigEntry;
import app.batch.DrlConfigRepo;
import app.binding.DrlParamBinding;
import app.flags.CurrencyCodes;
import app.ui.model.DrlItemData;
import app.ui2.BaseFragment;
import app.ui2.ClickDispatcher;
import app.ui2.ClickHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DrlFragment extends BaseFragment<DrlParamBinding> {
    public DrlFragment() {
        super(DrlParamBinding.class);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.drl_param;
    }

    @Override
    public final void onFirstViewCreated() {
        getTopBar().setTitle("Dynamic Reader Limits");
        getTopBar().addLeftImageButton(R.drawable.icon_arrow_back,
                R.id.topbar_left_button).setOnClickListener(new ClickDispatcher(11, this));
        getTopBar().addRightImageButton(R.drawable.icon_add_black, R.id.topbar_right_hutton).setOnClickListener(new ClickHandler(11, this));

        DrlConfigRepo configRepo = DrlConfigRepo.getInstance();
        ArrayList<DrlConfigEntry> drlList = configRepo.loadAll();
        ArrayList<DrlItemData> itemList;

        // With no stored entries the adapter gets a null list, which onPause later turns into a
        // full clear of the store.
        if (drlList.isEmpty()) {
            itemList = null;
        } else {
            // The currency setting is parsed as a decimal numeric code, and a non-numeric value
            // throws NumberFormatException here; the found exponent is copied into every item.
            int cur = Integer.parseInt(SetSingleParam.getCurrency());
            var curInfo = CurrencyCodes.findByNumericCode(cur);
            itemList = new ArrayList<>();
            for (var entry : drlList) {
                itemList.add(new DrlItemData(entry.label, entry.kind, entry.status, entry.minValue,
                        entry.limit, entry.maxValue, curInfo.exponent));
            }
            // Rows appear in the reverse of loadAll order, e.g. stored A, B, C show as C, B, A.
            Collections.reverse(itemList);
        }
        Log.i("DrlFragment", "getDrlList: " + itemList);

        FragmentActivity activity = requireActivity();
        drlAdapter = new ParamAdapter(activity, itemList);

        QMUIRVItemSwipeAction.Callback swipeCallback =
                new QMUIRVItemSwipeAction.Callback() {
                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                        Log.i("DrlFragment", "onSwiped:" + direction);
                    }

                    @Override
                    public int getSwipeDirection(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                        // Every row reports the same swipe direction 1, so no row is exempt from
                        // swiping.
                        return 1;
                    }

                    @Override
                    public void onClickAction(QMUIRVItemSwipeAction swipeAction, RecyclerView.ViewHolder viewHolder, QMUISwipeAction action) {
                        ParamAdapter adapter = DrlFragment.this.drlAdapter;
                        // The position is read from the holder at click time, so earlier removals
                        // are already accounted for.
                        int pos = viewHolder.getAdapterPosition();
                        var items = adapter.items;
                        if (items != null) {
                            items.remove(pos);
                        }
                        adapter.notifyItemRemoved(pos);
                    }
                };
        var itemAnimationAdapter = new QMUIRVItemSwipeAction(false, swipeCallback);

        ((DrlParamBinding) binding).drlRecycler.setAdapter(drlAdapter);
        ((DrlParamBinding) binding).drlRecycler.setLayoutManager(
                new LinearLayoutManager(getContext()) {
                    @Override
                    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                        // Default rows span the full width (MATCH_PARENT, -1) and wrap their
                        // content height (WRAP_CONTENT, -2).
                        return new RecyclerView.LayoutParams(-1, -2);
                    }
                });
        itemAnimationAdapter.attachToRecyclerView(((DrlParamBinding) binding).drlRecycler);
    }

    @Override
    public void onPause() {
        super.onPause();
        ParamAdapter adapter = drlAdapter;
        List<DrlItemData> items = adapter.items;
        // Saving on every pause means swipe deletions persist even if the fragment is never
        // resumed.
        storeFragment(items);
    }

    // Replaces the stored limits with the current list, one entry per "ID-" key.
    private void storeFragment(List<DrlItemData> items) {
        DrlConfigRepo configRepo = DrlConfigRepo.getInstance();
        // A null list, left from an empty store at creation, clears everything and writes nothing.
        if (items == null) {
            configRepo.store.clearAll();
            return;
        }

        ArrayList<DrlConfigEntry> mmkvDrlList = new ArrayList<>();
        for (var item : items) {
            // The byte casts keep only the low 8 bits, so a value of 300 would be stored as 44.
            mmkvDrlList.add(new DrlConfigEntry(item.programId, (byte) item.statusCheck,
                    (byte) item.zeroCheck, item.contactlessLimit, item.contactlessFloorLimit,
                    item.contactlessCvmLimit));
        }
        MMKV mmkv = configRepo.store;
        // Clearing before encoding drops entries the user swiped away; two items with the same
        // programId share one key, so the later one wins.
        mmkv.clearAll();
        for (DrlConfigEntry entry : mmkvDrlList) {
            mmkv.encode("ID-" + entry.label, entry);
        }
    }

    public static final int DEFAULT_VALUE = 0;

    public ParamAdapter drlAdapter;
}
