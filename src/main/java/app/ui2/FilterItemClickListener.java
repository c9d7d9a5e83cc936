/*
 * Handles a click on an item in a top-bar popup list. The chosen entry's text goes into
 * tvLanguage, the popup is dismissed, and the owning fragment shows a progress message through
 * showProgress.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;

import app.binding.TopbarRightBinding;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;
import java.util.List;

public final class FilterItemClickListener implements AdapterView.OnItemClickListener {
    public final TopbarRightBinding topRightBinding;
    public final List listItems;
    /**
     * Read through the holder at click time, not at construction, so it sees a popup stored after
     * this listener was built. A null element just skips dismissal.
     */
    public final Ref.ObjectRef<QMUIPopup> popup;
    public final HomeFragment owner;

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        TopbarRightBinding binding = this.topRightBinding;
        Intrinsics.checkNotNullParameter(binding, "$topRightBinding");
        List list = this.listItems;
        Intrinsics.checkNotNullParameter(list, "$listItems");
        Ref.ObjectRef<QMUIPopup> filterPopup = this.popup;
        Intrinsics.checkNotNullParameter(filterPopup, "$popup");
        BaseFragment fragment = this.owner;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // The entry at position must be a CharSequence, or a ClassCastException is thrown.
        CharSequence selected = (CharSequence) list.get(position);
        binding.tvLanguage.setText(selected);
        QMUIPopup builder = filterPopup.element;
        if (builder != null) {
            builder.dismiss();
        }
        fragment.showProgress("The function is not yet implemented.", false);
    }

    public FilterItemClickListener(TopbarRightBinding topRightBinding, ArrayList listItems, Ref.ObjectRef<QMUIPopup> popup,
            HomeFragment owner) {
        this.topRightBinding = topRightBinding;
        this.listItems = listItems;
        this.popup = popup;
        this.owner = owner;
    }
}
