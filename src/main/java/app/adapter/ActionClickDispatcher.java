/*
 * One click listener serves three callers, chosen by kind. Kind 0 forwards a BaseBindingAdapter
 * row click with the holder's layout position. Kind 1 opens a language-picker popup anchored on a
 * HomeFragment's top-bar language layout. Any other kind reports a BannerAdapter row click with
 * the holder's adapter position; BannerAdapter creates it with kind 2. Target and payload are cast
 * according to kind, so mismatched types throw ClassCastException.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovik.paywizard.demo.R;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIWrapContentListView;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;

import app.binding.TopbarRightBinding;
import app.ui2.FilterItemClickListener;
import app.ui2.HomeFragment;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class ActionClickDispatcher implements android.view.View.OnClickListener {
	
	
    public ActionClickDispatcher(Object target, int kind, final Object payload) 
    {
        super();
        this.target = target;
        this.kind = kind;
        this.payload = payload;

    }

    
    public final int kind;
    public final Object payload;
    public final Object target;
    
    @Override
    public void onClick(View view) {
        switch (this.kind) {
            case 0: 
            {
                BaseBindingAdapter adapter = (BaseBindingAdapter) target;
                RecyclerView.ViewHolder holder = (BindingViewHolder) payload;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Intrinsics.checkNotNullParameter(holder, "$holder");
                BaseBindingAdapter.OnBindingItemClickListener listener = adapter.clickListener;
                // clickListener must still be non-null at click time. BaseBindingAdapter only
                // installs this listener when it was set as the holder was created.
                Intrinsics.checkNotNull(listener);
                View itemView = holder.itemView;
                Intrinsics.checkNotNullExpressionValue(itemView, "holder.itemView");
                // The position is read when the click happens, not when the row was bound, so it
                // follows later moves of the row.
                listener.onItemClick(holder.getLayoutPosition(), itemView);
                break;

            }

            case 1:
            {
                HomeFragment fragment = (HomeFragment) target;
                TopbarRightBinding topRightBinding = (TopbarRightBinding) payload;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(topRightBinding, "$topRightBinding");
                Log.i("HomeFragment", "topRightBinding.layLanguage");
                
                // The reference is created empty and handed to FilterItemClickListener before the
                // popup exists. It is filled only after show(), so the item listener reaches the
                // popup through this shared holder.
                Ref.ObjectRef<QMUIPopup> popup = new Ref.ObjectRef<>();
                
                // The same seven-entry list backs both the ArrayAdapter and the item listener, so
                // a tapped index maps to the same label in both.
                ArrayList data = CollectionsKt.arrayListOf(new String[]{"English", "中文", "Español", "Français", "Deutsch", "Português", "日本語"});
                Context context = fragment.getContext();
                Intrinsics.checkNotNull(context);
                ArrayAdapter adapter = new ArrayAdapter(context, R.layout.language_item, data);


                FilterItemClickListener filterListener = new FilterItemClickListener(topRightBinding, data, popup, fragment);
                
            	FragmentActivity activity = fragment.getActivity();
                // The popup is 150dp wide and the list stops growing at 300dp tall. dp2px converts
                // both values for the screen density.
                int parentWidth = QMUIDisplayHelper.dp2px(fragment.getContext(), 150);
                int maxPixels = QMUIDisplayHelper.dp2px(fragment.getContext(), 300);

                QMUIWrapContentListView listView = new QMUIWrapContentListView(activity, maxPixels);
                listView.setAdapter(adapter);
                listView.setVerticalScrollBarEnabled(false);
                listView.setOnItemClickListener(filterListener);
                listView.setDivider(null);

                QMUIPopup builder = new QMUIPopup(activity, parentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                builder.view(listView);
                builder.animStyle(0);
                builder.preferredDirection(0);
                builder.shadow(true);
                builder.arrow(true);
                builder.offsetYIfBottom(QMUIDisplayHelper.dp2px(fragment.getContext(), 10));

                QMUISkinManager resourceCache = QMUISkinManager.defaultInstance(fragment.getContext());
                builder.skinManager(resourceCache);
                builder.show(topRightBinding.languageLayout);
                // Assigning after show() means a tap handled before this line would still see an
                // empty reference.
                popup.element = builder;
            	
            	break;

            }

            default:
                // A banner row: the adapter's listener gets the row's position.
                BannerAdapter bannerAdapter = (BannerAdapter) target;
                // itemClickListener is dereferenced without a check, so it must be set before any
                // banner row can be clicked.
                bannerAdapter.itemClickListener.onItemClick(((RecyclerView.ViewHolder) payload).getAdapterPosition(), view);
                break;
         }

    }

}
