package app.ui2;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.o_2;

import app.adapter.BannerAdapter;
import app.binding.BannerUrlsBinding;
import app.decoration.DividerItemDecoration;
import app.ui.animation.ItemAnimationAdapter;

import com.brarovik.cup_lib.api.SetSingleParam;
import com.brarovik.paywizard.demo.R;

import j8.i_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Editable list of banner URLs that supports drag to reorder and swipe to delete, and saves the
 * list when the screen pauses.
 */
public final class BannerUrlFragment extends BaseFragment<BannerUrlsBinding> {
    public static final int INDEX_DEFAULT;

    public ArrayList<String> dataList;

    public ArrayList<String> oriUrlList;

    public BannerAdapter adapter;

    static {
        INDEX_DEFAULT = 0;
    }

    public BannerUrlFragment() {
        super(BannerUrlsBinding.class);
    }

    /**
     * Saves only when the edited list differs from the list loaded at start, so an unchanged list
     * is not written back.
     */
    @Override
    public final void onPause() {
        super.onPause();
        ArrayList<String> arrayList = this.dataList;
        if (arrayList == null) {
            i_2.l("dataList");
            throw null;
        }
        ArrayList<String> arrayList2 = this.oriUrlList;
        if (arrayList2 == null) {
            i_2.l("oriUrlList");
            throw null;
        }
        // Lists are compared by their elements and order, so reordering counts as a change.
        if (!i_2.a(arrayList, arrayList2)) {
            ArrayList<String> arrayList3 = this.dataList;
            if (arrayList3 != null) {
                SetSingleParam.setBannerUrls(arrayList3);
            } else {
                i_2.l("dataList");
                throw null;
            }
        }
    }

    /**
     * Sets up the top bar, loads the banner URLs and wires the list:
     * 1. Sets the top bar buttons and title.
     * 2. Loads the banner URLs twice, one copy to edit and one to compare against.
     * 3. Sets up a RecyclerView with a layout manager, item decoration, and adapter.
     * 4. Listens for item click events.
     * 5. Listens for item drag events and handles the reordering of items.
     * 6. Listens for item swipe events and handles the removal of items.
     */
    @Override
    public final void onFirstViewCreated() {
        getTopBar().c().setOnClickListener(new ClickDispatcher(9, this));
        getTopBar().n("Banners URL");
        getTopBar().h(R.drawable.icon_add).setOnClickListener(new ClickHandler(10, this));

        ArrayList<String> bannerUrls = SetSingleParam.getBannerUrls();
        i_2.e("getBannerUrls()", bannerUrls);
        this.dataList = bannerUrls;
        // Loaded a second time so the edited copy and the comparison copy are separate lists;
        // sharing one list would hide every edit from onPause.
        ArrayList<String> bannerUrls2 = SetSingleParam.getBannerUrls();
        i_2.e("getBannerUrls()", bannerUrls2);
        this.oriUrlList = bannerUrls2;
        p1.a_2 t = this.binding;
        i_2.c(t);
        BannerUrlsBinding bannerUrlsBinding = (BannerUrlsBinding) t;
        Context requireContext = requireContext();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext);
        bannerUrlsBinding.bannerRecycler.setLayoutManager(linearLayoutManager);
        p1.a_2 t5 = this.binding;
        i_2.c(t5);
        BannerUrlsBinding bannerUrlsBinding2 = (BannerUrlsBinding) t5;
        Context requireContext2 = requireContext();
        i_2.e("requireContext()", requireContext2);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(requireContext2);
        bannerUrlsBinding2.bannerRecycler.addItemDecoration(dividerItemDecoration);
        Context requireContext3 = requireContext();
        i_2.e("requireContext()", requireContext3);
        ArrayList<String> arrayList = this.dataList;
        if (arrayList == null) {
            i_2.l("dataList");
            throw null;
        }
        // The adapter gets the same list that drag swaps act on, so the data and the rows stay in
        // step.
        this.adapter = new BannerAdapter(requireContext3, arrayList);
        this.adapter.onItemClickListener = new BannerAdapter.OnItemClickListener() {
            @Override
            public final void onItemClick(int position, View view) {
                i_2.f("itemView", view);
                // The click is handled by a coroutine task that receives the clicked position.
                androidx.activity.n.F(r8.p0_2.i, kotlinx.coroutines.internal.k_2.a, new BannerItemClickTask(BannerUrlFragment.this, position, null), 2);
            }
        };
        final o_2.d rvOnDragListener = new o_2.d() {
            public WeakReference<View> draggedView;

            @Override
            public final void e(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                i_2.f("recyclerView", recyclerView);
                i_2.f("viewHolder", viewHolder);
                int adapterPosition = viewHolder.getAdapterPosition();
                int adapterPosition2 = target.getAdapterPosition();
                ArrayList<String> arrayList2 = BannerUrlFragment.this.dataList;
                if (arrayList2 != null) {
                    // The list is swapped before notifyItemMoved, so the adapter reads the new
                    // order when the rows animate.
                    Collections.swap(arrayList2, adapterPosition, adapterPosition2);
                    RecyclerView.Adapter listAdapter = BannerUrlFragment.this.adapter;
                    if (listAdapter != null) {
                        listAdapter.notifyItemMoved(adapterPosition, adapterPosition2);
                        return;
                    } else {
                        i_2.l("adapter");
                        throw null;
                    }
                }
                i_2.l("dataList");
                throw null;
            }

            @Override
            public final void b(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                i_2.f("recyclerView", recyclerView);
                i_2.f("viewHolder", viewHolder);
            }

            @Override
            public final void f(RecyclerView.ViewHolder viewHolder, int i4) {
                View view;
                // State 0 ends the interaction and restores the dragged row background; state 2
                // records the row being dragged and greys it. Other states are ignored.
                if (i4 == 0) {
                    WeakReference<View> weakReference = this.draggedView;
                    if (weakReference == null || (view = weakReference.get()) == null) {
                        return;
                    }
                    view.setBackgroundResource(R.drawable.qmui_s_list_item_bg_1);
                    return;
                }
                if (i4 != 2) {
                    return;
                }
                if (viewHolder != null && viewHolder.itemView != null) {
                    // Held weakly so a recycled row view is not kept alive after the drag.
                    this.draggedView = new WeakReference<>(viewHolder.itemView);
                }
                WeakReference<View> weakReference2 = this.draggedView;
                if (weakReference2 == null || (view = weakReference2.get()) == null) {
                    return;
                }
                view.setBackgroundColor(a0.a_2.b(BannerUrlFragment.this.requireContext(), R.color.colorgray_3));
            }

            @Override
            public final void g(RecyclerView.ViewHolder viewHolder, int i4) {
                i_2.f("viewHolder", viewHolder);
                Log.i("BannerUrlFragment", "onSwiped: " + i4);
            }
        };
        final o_2 itemTouchHelperExtension = new o_2(rvOnDragListener);
        ItemAnimationAdapter.Callback rvOnSwipes = new ItemAnimationAdapter.Callback() {
            @Override
            public final void onItemDelete(RecyclerView.ViewHolder viewHolder) {
                BannerAdapter bannerAdapter2 = BannerUrlFragment.this.adapter;
                if (bannerAdapter2 == null) {
                    i_2.l("adapter");
                    throw null;
                }
                i_2.c(viewHolder);
                int adapterPosition = viewHolder.getAdapterPosition();
                ArrayList<String> arrayList2 = bannerAdapter2.urls;
                if (arrayList2 != null) {
                    // Removes the entry from the adapter's own urls list, which is the dataList
                    // passed to it, so the removal reaches onPause.
                    String remove = arrayList2.remove(adapterPosition);
                }
                bannerAdapter2.notifyItemRemoved(adapterPosition);
            }

            @Override
            public final void onRestore() {
                // Detaching and reattaching the touch helper resets its swipe state after a
                // restore.
                itemTouchHelperExtension.d(null);
                p1.a_2 t6 = BannerUrlFragment.this.binding;
                i_2.c(t6);
                itemTouchHelperExtension.d(((BannerUrlsBinding) t6).bannerRecycler);
            }

            @Override
            public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                i_2.f("recyclerView", recyclerView);
                i_2.f("viewHolder", viewHolder);
                // Returns fixed movement flags whatever the row.
                return 1;
            }

            @Override
            public final void onSwiped(RecyclerView.ViewHolder viewHolder, int i4) {
                i_2.f("viewHolder", viewHolder);
                Log.i("BannerUrlFragment", "rvOnSwipes:" + i4);
            }
        };
        ItemAnimationAdapter itemAnimationAdapter = new ItemAnimationAdapter(rvOnSwipes);
        p1.a_2 t6 = this.binding;
        i_2.c(t6);
        itemAnimationAdapter.attachToRecyclerView(((BannerUrlsBinding) t6).bannerRecycler);
        p1.a_2 t10 = this.binding;
        i_2.c(t10);
        // The swipe helper and the drag helper are attached to the same RecyclerView, so both sets
        // of gestures act on the list.
        itemTouchHelperExtension.d(((BannerUrlsBinding) t10).bannerRecycler);

        p1.a_2 t11 = this.binding;
        i_2.c(t11);
        RecyclerView recyclerView = ((BannerUrlsBinding) t11).bannerRecycler;
        BannerAdapter bannerAdapter2 = this.adapter;
        if (bannerAdapter2 != null) {
            recyclerView.setAdapter(bannerAdapter2);
        } else {
            i_2.l("adapter");
            throw null;
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.banner_urls;
    }
}
