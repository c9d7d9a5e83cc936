/*
 * Writes the contactless limit typed into an amount field back into its DrlItemData after each
 * edit, passing the item's currency decimal count and the text to AmountFormatter.parseAmount.
 */
package app.adapter;

import android.text.Editable;
import android.text.TextWatcher;

import app.ui.model.DrlItemData;

    public final class CtlLimitWatcher implements TextWatcher {
    public final DrlItemData item;
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        Long value = null;
        // Empty or null text stores null, so clearing the field clears the limit instead of
        // parsing an empty string.
        if (s != null && s.length() > 0)
            value = app.flags.AmountFormatter.parseAmount(item.getCurrencyDecimal(), s.toString());
        item.setContactlessLimit(value);
    }

    public CtlLimitWatcher(DrlItemData item) {
        this.item = item;
    }
}
