/*
 * Copies the program id field's text into its DrlItemData after each edit and stores it
 * uppercased, while the field itself keeps the case that was typed.
 */
package app.adapter;

import kotlin.jvm.internal.Intrinsics;
import android.text.Editable;
import android.text.TextWatcher;

import java.util.Locale;

import app.ui.model.DrlItemData;

    public final class UppercaseTextWatcher implements TextWatcher {
    public final DrlItemData item;
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        item.setProgramId(String.valueOf(s));
        if (item.getProgramId() != null) {
            // A fixed English locale gives the same result on every device: "abc1" becomes "ABC1"
            // even under a Turkish locale, where i would map to a dotted capital.
            Locale locale = Locale.ENGLISH;
            Intrinsics.checkNotNullExpressionValue(locale, "ENGLISH");
            String upperCase = item.getProgramId().toUpperCase(locale);
            Intrinsics.checkNotNullExpressionValue(upperCase, "this as java.lang.String).toUpperCase(locale)");
            item.setProgramId(upperCase);
        }

    }

    public UppercaseTextWatcher(DrlItemData item) {

        this.item = item;
    }
}
