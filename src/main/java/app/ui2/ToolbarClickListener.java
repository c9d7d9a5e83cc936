/*
 * Click listener for the transaction list toolbar. Mode 0 toggles the search box, and any other
 * mode opens a popup listing every TransactionType under the filter layout. The popup's item
 * listener gets a Ref that is filled only after show, which lets that listener dismiss the popup
 * it belongs to.
 */
package app.ui2;

import android.view.View;
import android.widget.ArrayAdapter;

import app.ui.model.TransactionType;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.brarovik.paywizard.demo.R;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;

public final class ToolbarClickListener implements View.OnClickListener {

    public final int mode;

    public final TransactionListFragment owner;

    @Override
    public void onClick(View view) {
        switch (this.mode) {
            // Opening the search is ClickDispatcher 17's toggle of the search box.
            case 0 -> new ClickDispatcher(17, this.owner).onClick(view);
            default -> {
                TransactionListFragment owner = this.owner;
                Ref.ObjectRef popup = new Ref.ObjectRef();
                // This one list feeds both the adapter and the item listener, so a clicked
                // position maps to the type shown at that row.
                ArrayList transactionTypes = CollectionsKt.arrayListOf(TransactionType.values());

                ArrayAdapter adapter = new ArrayAdapter(owner.getContext(), R.layout.language_item, transactionTypes);
                // The 150 dp and 300 dp sizes are converted to pixels for the device's screen
                // density before the popup is built.
                QMUIPopup pop = QMUIPopups.listPopup(owner.getContext(), QMUIDisplayHelper.dp2px(owner.getContext(), 150),
                        QMUIDisplayHelper.dp2px(owner.getContext(), 300), adapter,
                        new CurrencyItemClickListener(owner, transactionTypes, popup));
                pop.animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER);
                pop.preferredDirection(QMUIPopup.DIRECTION_BOTTOM);
                // Shifts the popup down by 10 dp when it opens below the anchor.
                pop.offsetYIfBottom(QMUIDisplayHelper.dp2px(owner.getContext(), 10));
                // The skin manager is QMUI's shared "default" one.
                pop.skinManager(QMUISkinManager.defaultInstance(owner.getContext()));
                // The popup is anchored to the filter layout in the owner's top-right binding.
                pop.show(owner.topRightBinding.layFilter);
                // Stored after show; the item listener reads it only on a click, so by then the
                // Ref is already filled.
                popup.element = pop;
            }
        }
    }

    public ToolbarClickListener(TransactionListFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }
}
