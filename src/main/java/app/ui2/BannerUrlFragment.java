/*
 * Screen for editing the banner URL list held by SetSingleParam, where rows can be clicked,
 * dragged up and down to reorder, and removed through a swipe action. onFirstViewCreated fills
 * dataList and oriUrlList from two separate calls to getBannerUrls. It hands dataList to a
 * BannerAdapter and attaches two touch helpers to the same RecyclerView: a drag ItemTouchHelper
 * and a QMUIRVItemSwipeAction. Drags swap entries in dataList, and swipe action clicks remove
 * entries from the adapter's urls. onPause writes dataList back only when it no longer equals
 * oriUrlList, so both fields must be set before the first pause.
 */
package app.ui2;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;

import app.adapter.BannerAdapter;
import app.binding.BannerUrlsBinding;
import app.decoration.DividerItemDecoration;
import com.qmuiteam.qmui.recyclerView.QMUIRVItemSwipeAction;
import com.qmuiteam.qmui.recyclerView.QMUISwipeAction;

import com.brarovik.cup_lib.api.SetSingleParam;
import com.brarovik.paywizard.demo.R;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

public final class BannerUrlFragment extends BaseFragment<BannerUrlsBinding> {
    public static final int INDEX_DEFAULT;

    /**
     * The list the adapter is built on and the one row drags reorder in place; onPause saves it
     * when it differs from oriUrlList.
     */
    public ArrayList<String> dataList;

    /**
     * Second result of getBannerUrls, taken at setup and not edited here; onPause reads it only as
     * the baseline for the change check.
     */
    public ArrayList<String> oriUrlList;

    /**
     * Created in onFirstViewCreated and used by both touch callbacks to report moves and removals
     * to the list.
     */
    public BannerAdapter adapter;

    static {
        INDEX_DEFAULT = 0;
    }

    public BannerUrlFragment() {
        super(BannerUrlsBinding.class);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Reading either lateinit list before onFirstViewCreated has set it throws, so a pause
        // before setup fails here instead of saving anything.
        ArrayList<String> arrayList = this.dataList;
        if (arrayList == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dataList");
            throw null;
        }
        ArrayList<String> arrayList2 = this.oriUrlList;
        if (arrayList2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("oriUrlList");
            throw null;
        }
        // Intrinsics.areEqual falls back to ArrayList.equals, which compares element by element in
        // order. A reorder from [a, b] to [b, a] or a removal counts as a change and is saved,
        // while an untouched list causes no write.
        if (!Intrinsics.areEqual(arrayList, arrayList2)) {
            ArrayList<String> arrayList3 = this.dataList;
            if (arrayList3 != null) {
                SetSingleParam.setBannerUrls(arrayList3);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("dataList");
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
        // The back button and the add button on the right each get a click handler built with this
        // fragment.
        getTopBar().addLeftBackImageButton().setOnClickListener(new ClickDispatcher(9, this));
        getTopBar().setTitle("Banners URL");
        getTopBar().addRightImageButton(R.drawable.icon_add, R.id.topbar_right_hutton).setOnClickListener(new ClickHandler(10, this));

        // The null checks throw at once if getBannerUrls returns null, before anything is stored
        // in the field.
        ArrayList<String> bannerUrls = SetSingleParam.getBannerUrls();
        Intrinsics.checkNotNullExpressionValue(bannerUrls, "getBannerUrls()");
        this.dataList = bannerUrls;
        ArrayList<String> bannerUrls2 = SetSingleParam.getBannerUrls();
        Intrinsics.checkNotNullExpressionValue(bannerUrls2, "getBannerUrls()");
        this.oriUrlList = bannerUrls2;
        androidx.viewbinding.ViewBinding t = this.binding;
        Intrinsics.checkNotNull(t);
        BannerUrlsBinding bannerUrlsBinding = (BannerUrlsBinding) t;
        Context requireContext = requireContext();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext);
        bannerUrlsBinding.bannerRecycler.setLayoutManager(linearLayoutManager);
        androidx.viewbinding.ViewBinding t5 = this.binding;
        Intrinsics.checkNotNull(t5);
        BannerUrlsBinding bannerUrlsBinding2 = (BannerUrlsBinding) t5;
        Context requireContext2 = requireContext();
        Intrinsics.checkNotNullExpressionValue(requireContext2, "requireContext()");
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(requireContext2);
        bannerUrlsBinding2.bannerRecycler.addItemDecoration(dividerItemDecoration);
        Context requireContext3 = requireContext();
        Intrinsics.checkNotNullExpressionValue(requireContext3, "requireContext()");
        ArrayList<String> arrayList = this.dataList;
        if (arrayList == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dataList");
            throw null;
        }
        // The adapter is built on dataList, the same list onMove swaps and onPause saves.
        this.adapter = new BannerAdapter(requireContext3, arrayList);
        this.adapter.itemClickListener = new BannerAdapter.OnItemClickListener() {
            @Override
            public final void onItemClick(int position, View view) {
                Intrinsics.checkNotNullParameter(view, "itemView");
                // Each click starts a BannerItemClickTask on the main dispatcher, passing the
                // fragment and the clicked position.
                BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new BannerItemClickTask(BannerUrlFragment.this, position, null));
            }
        };
        // Drag-only callback: UP|DOWN allows vertical dragging, and 0 gives this helper no swipe
        // directions, which leaves swipes to the QMUI swipe action below.
        final ItemTouchHelper.Callback rvOnDragListener = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            // The row being dragged, held weakly so this callback does not keep a recycled or
            // detached view alive.
            public WeakReference<View> draggedView;

            @Override
            public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
                Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
                // Both positions are read before the swap, and the list swap and notifyItemMoved
                // use the same pair so the data and the rows stay in step. For example, dropping
                // row 2 onto row 1 swaps entries 2 and 1 and moves the row from 2 to 1.
                int adapterPosition = viewHolder.getAdapterPosition();
                int adapterPosition2 = target.getAdapterPosition();
                ArrayList<String> arrayList2 = BannerUrlFragment.this.dataList;
                if (arrayList2 != null) {
                    Collections.swap(arrayList2, adapterPosition, adapterPosition2);
                    RecyclerView.Adapter listAdapter = BannerUrlFragment.this.adapter;
                    if (listAdapter != null) {
                        listAdapter.notifyItemMoved(adapterPosition, adapterPosition2);
                        return true;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                }
                Intrinsics.throwUninitializedPropertyAccessException("dataList");
                throw null;
            }

            @Override
            public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
                Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
                super.clearView(recyclerView, viewHolder);
            }

            @Override
            public final void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int i4) {
                View view;
                // State 0 is ItemTouchHelper's idle state. When a drag ends, the last dragged row
                // gets its normal list background back; nothing is restored if no drag was seen or
                // the view is gone.
                if (i4 == 0) {
                    WeakReference<View> weakReference = this.draggedView;
                    if (weakReference == null || (view = weakReference.get()) == null) {
                        return;
                    }
                    view.setBackgroundResource(R.drawable.qmui_s_list_item_bg_1);
                    return;
                }
                // Only state 2, a drag, is handled further; the swipe state and any other state
                // return with no change.
                if (i4 != 2) {
                    return;
                }
                // A drag start records the new row before tinting it gray, so the idle branch
                // later restores the same view.
                if (viewHolder != null && viewHolder.itemView != null) {
                    this.draggedView = new WeakReference<>(viewHolder.itemView);
                }
                WeakReference<View> weakReference2 = this.draggedView;
                if (weakReference2 == null || (view = weakReference2.get()) == null) {
                    return;
                }
                view.setBackgroundColor(ContextCompat.getColor(BannerUrlFragment.this.requireContext(), R.color.colorgray_3));
            }

            @Override
            public final void onSwiped(RecyclerView.ViewHolder viewHolder, int i4) {
                Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
                // Only logs the direction; removal is done by the swipe action's onClickAction.
                Log.i("BannerUrlFragment", "onSwiped: " + i4);
            }
        };
        final ItemTouchHelper itemTouchHelperExtension = new ItemTouchHelper(rvOnDragListener);
        QMUIRVItemSwipeAction.Callback rvOnSwipes = new QMUIRVItemSwipeAction.Callback() {
            @Override
            public final void onClickAction(QMUIRVItemSwipeAction swipeAction, RecyclerView.ViewHolder viewHolder, QMUISwipeAction action) {
                BannerAdapter bannerAdapter2 = BannerUrlFragment.this.adapter;
                if (bannerAdapter2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                Intrinsics.checkNotNull(viewHolder);
                // The row's current adapter position picks the entry removed from the adapter's
                // urls, and then that row is animated out.
                int adapterPosition = viewHolder.getAdapterPosition();
                ArrayList<String> arrayList2 = bannerAdapter2.urls;
                if (arrayList2 != null) {
                    String remove = arrayList2.remove(adapterPosition);
                }
                bannerAdapter2.notifyItemRemoved(adapterPosition);
            }

            @Override
            public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // ItemTouchHelper ignores a request to attach to the RecyclerView it already
                // holds. So the drag helper is detached first and then attached again, which gives
                // it fresh touch listeners each time the swipe action clears a row.
                itemTouchHelperExtension.attachToRecyclerView(null);
                androidx.viewbinding.ViewBinding t6 = BannerUrlFragment.this.binding;
                Intrinsics.checkNotNull(t6);
                itemTouchHelperExtension.attachToRecyclerView(((BannerUrlsBinding) t6).bannerRecycler);
            }

            @Override
            public final int getSwipeDirection(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
                Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
                // Every row gets the same swipe direction value, 1, whatever the holder.
                return 1;
            }

            @Override
            public final void onSwiped(RecyclerView.ViewHolder viewHolder, int i4) {
                Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
                Log.i("BannerUrlFragment", "rvOnSwipes:" + i4);
            }
        };
        // The swipe action is attached to bannerRecycler first and the drag helper second, and the
        // adapter is set after both.
        QMUIRVItemSwipeAction itemAnimationAdapter = new QMUIRVItemSwipeAction(false, rvOnSwipes);
        androidx.viewbinding.ViewBinding t6 = this.binding;
        Intrinsics.checkNotNull(t6);
        itemAnimationAdapter.attachToRecyclerView(((BannerUrlsBinding) t6).bannerRecycler);
        androidx.viewbinding.ViewBinding t10 = this.binding;
        Intrinsics.checkNotNull(t10);
        itemTouchHelperExtension.attachToRecyclerView(((BannerUrlsBinding) t10).bannerRecycler);

        androidx.viewbinding.ViewBinding t11 = this.binding;
        Intrinsics.checkNotNull(t11);
        RecyclerView recyclerView = ((BannerUrlsBinding) t11).bannerRecycler;
        BannerAdapter bannerAdapter2 = this.adapter;
        if (bannerAdapter2 != null) {
            recyclerView.setAdapter(bannerAdapter2);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.banner_urls;
    }
}
