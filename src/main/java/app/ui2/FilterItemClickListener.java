package app.ui2;

import android.view.View;
import android.widget.AdapterView;

import app.binding.TopbarRightBinding;
import app.popup.PopupBase;
import app.popup.PopupBuilder;
import app.util.Checks;
import app.util.FilterPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles a pick from the filter popup's list: shows the chosen text in the top bar, closes the
 * popup and shows a notice instead of filtering.
 */
public final class FilterItemClickListener implements AdapterView.OnItemClickListener {
    public final TopbarRightBinding topRightBinding;
    public final List listItems;
    public final FilterPopup popup;
    public final HomeFragment owner;

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        TopbarRightBinding binding = this.topRightBinding;
        Checks.checkParam("$topRightBinding", binding);
        List list = this.listItems;
        Checks.checkParam("$listItems", list);
        FilterPopup filterPopup = this.popup;
        Checks.checkParam("$popup", filterPopup);
        BaseFragment fragment = this.owner;
        Checks.checkParam("this$0", fragment);
        // Position indexes the same list the popup was built from, so it must match the adapter's
        // order.
        CharSequence selected = (CharSequence) list.get(position);
        binding.tvLanguage.setText(selected);
        PopupBase builder = (PopupBuilder) filterPopup.builder;
        // The popup may not have been built yet; dismiss only when a window exists.
        if (builder != null) {
            builder.window.dismiss();
        }
        fragment.showProgress("The function is not yet implemented.", false);
    }

    public FilterItemClickListener(TopbarRightBinding topRightBinding, ArrayList listItems, FilterPopup popup,
            HomeFragment owner) {
        this.topRightBinding = topRightBinding;
        this.listItems = listItems;
        this.popup = popup;
        this.owner = owner;
    }
}
