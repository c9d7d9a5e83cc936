/*
 * Stores the position picked in the zero-check spinner into its DrlItemData; with ParamAdapter's
 * list, 0 is OFF, 1 is Option 1 and 2 is Option 2. Clearing the selection changes nothing.
 */
package app.adapter;

import android.view.View;
import android.widget.AdapterView;

import app.ui.model.DrlItemData;

    public final class ItemSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final DrlItemData item;
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        item.setZeroCheck(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public ItemSpinnerListener(DrlItemData item) {
        this.item = item;
    }
}
