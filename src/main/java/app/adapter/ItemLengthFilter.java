package app.adapter;

import kotlin.jvm.internal.Intrinsics;
import android.text.InputFilter;
import android.text.Spanned;

import java.util.Locale;
import java.util.regex.Pattern;

import app.ui.model.DrlItemData;

    /**
     * Rejects any edit whose resulting text would not be a plain decimal amount for the item's
     * currency. The integer and fraction digits together never exceed 12.
     */
    public final class ItemLengthFilter implements InputFilter {
    public final DrlItemData item;
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        Intrinsics.checkNotNullParameter(item, "$item");
        // Integer part: up to (12 - decimals) digits, fraction: up to the currency's decimals
        String regex = String.format(Locale.ENGLISH,
                "^[0-9]{1,%d}([.][0-9]{0,%d})?$",
                12 - item.getCurrencyDecimal(),
                item.getCurrencyDecimal()
        );
        Intrinsics.checkNotNullExpressionValue(regex, "format(locale, format, *args)");
        String origin = source.toString();
        Intrinsics.checkNotNullExpressionValue(dest, "dest");
        CharSequence replacement = origin.subSequence(start, end);
        Intrinsics.checkNotNullParameter(replacement, "replacement");
        // Checked before the buffer is built so that a reversed replacement range fails loudly
        // instead of producing a wrong candidate string.
        if (dend < dstart) {
            throw new IndexOutOfBoundsException("End index (" + dend + ") is less than start index (" + dstart + ").");
        }
        // Rebuilds the text as it would read after the edit, so the whole value is validated, not
        // just the typed characters.
        StringBuilder sb = new StringBuilder();
        sb.append(dest, 0, dstart);
        sb.append(replacement);
        sb.append(dest, dend, dest.length());
        CharSequence value = sb.toString();
        // Returning null keeps the edit and returning the replaced part of dest drops it. With 2 decimals,
        // "1234567890.12" passes but "12345678901" and "1.234" are rejected. An empty result is
        // let through so the field can still be cleared.
        return value.length() == 0 || Pattern.compile(regex).matcher(value).matches() ? null : dest.subSequence(dstart, dend);
    }

    public ItemLengthFilter(DrlItemData item) {
        this.item = item;
    }
}
