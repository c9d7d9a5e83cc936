package app.adapter;

import app.ui.model.DrlItemData;
import com.brarovik.tptp.ui.views.SwitchButton;

    /**
     * Stores the status check switch in the item: 1 when on, 0 when off, the values ParamAdapter
     * reads back when it binds the row.
     */
    public final class SwitchCheckListener implements SwitchButton.OnCheckedChangeListener {
    public final DrlItemData item;

    @Override
    public void onCheckedChanged(boolean checked) {
        // The item only ever gets 0 or 1 from here, and the latest toggle overwrites any earlier
        // value.
        item.setStatusCheck(checked ? 1 : 0);
    }

    public SwitchCheckListener(DrlItemData item) {
        this.item = item;
    }
}
