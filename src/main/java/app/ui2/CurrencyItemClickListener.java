/*
 * Item listener for the transaction-type filter popup. The clicked position picks a type from the
 * same list the adapter shows, stores it as the owner's filter and reapplies the filter, then
 * dismisses the popup. The popup is reached through a shared Ref because it is created after this
 * listener.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;

import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import app.ui.model.TransactionType;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;
import java.util.List;

public final class CurrencyItemClickListener implements AdapterView.OnItemClickListener {

    public final TransactionListFragment owner;

    public final List listItems;

    public final Ref.ObjectRef popupRef;

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        TransactionListFragment owner = this.owner;
        // The position indexes listItems directly, so this list must be the one backing the
        // adapter.
        owner.filter = (TransactionType) this.listItems.get(position);
        owner.applyFilter();

        QMUIPopup popup = (QMUIPopup) this.popupRef.element;
        if (popup != null) {
            popup.dismiss();
        }
    }

    public CurrencyItemClickListener(TransactionListFragment owner, ArrayList listItems, Ref.ObjectRef popup) {
        this.owner = owner;
        this.listItems = listItems;
        this.popupRef = popup;
    }

}
