package app.linespacing;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.brarovik.paywizard.demo.R;
import com.google.android.material.resources.MaterialAttributes;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

/**
 * 从属性及textAppearance样式中读取行高并应用
 */
public final class LineHeightTextView extends AppCompatTextView {
    public LineHeightTextView(Context context, AttributeSet attrs) {
        // super receives the wrapped context, so the lookups below use getContext() rather than
        // the raw argument.
        super(MaterialThemeOverlay.wrap(context, attrs, android.R.attr.textViewStyle, 0), attrs,
                android.R.attr.textViewStyle);
        Context context2 = getContext();
        // Line-height handling is on unless the theme sets textAppearanceLineHeightEnabled to
        // false.
        if (MaterialAttributes.resolveBoolean(context2, R.attr.textAppearanceLineHeightEnabled, true)) {
            Resources.Theme theme = context2.getTheme();
            int textViewStyle = android.R.attr.textViewStyle;

            // Resolve the line height from the view's own attributes.
            TypedArray textAppearanceAttributes =
                    theme.obtainStyledAttributes(attrs, R.styleable.MaterialTextView, textViewStyle, 0);

            // Entries 1 and 2 of R.styleable.MaterialTextView are tried in that order; the first non-negative pixel size
            // wins, or -1 if neither is set.
            int lineHeight =
                    resolveLineHeight(
                            context2, textAppearanceAttributes, 1, 2);
            textAppearanceAttributes.recycle();

            // -1 is the "not set" sentinel, so a resolved 0 counts as provided.
            boolean didAttributesProvideLineHeight =
                    lineHeight != -1;
            // If the combination of lineHeight and lineHeightMultiplier were not defined. See if we
            // have it defined in the style pointed to by the textAppearance attribute.
            if (!didAttributesProvideLineHeight) {
                TypedArray lineHeightAttributes =
                        theme.obtainStyledAttributes(attrs, R.styleable.MaterialTextView, textViewStyle, 0);
                // Entry 0 of the same array is the textAppearance style. A result of -1 means
                // there is none and nothing more is applied.
                int textAppearanceStyleResId =
                        lineHeightAttributes.getResourceId(0 /* textAppearance */, -1);

                lineHeightAttributes.recycle();

                if (textAppearanceStyleResId != -1) {
                    applyLineHeightStyle(textAppearanceStyleResId, theme);
                }
            }
        }
    }

    /**
     * Returns the first non-negative pixel size among attrResIds, or -1. For example, with 1 unset
     * and 2 set to 8dp at density 2, the result is 16.
     */
    public static int resolveLineHeight(
            Context context, TypedArray attributes, int... attrResIds) {
        int lineHeight = -1;
        for (int i = 0; i < attrResIds.length && lineHeight < 0; i++) {
            int attrResID = attrResIds[i];
            TypedValue value = new TypedValue();
            if (attributes.getValue(attrResID, value) && value.type == TypedValue.TYPE_ATTRIBUTE) {
                // Resolve the lineHeight value if it is a reference to another attribute.
                TypedArray resolvedAttribute =
                        context.getTheme().obtainStyledAttributes(new int[] {value.data});
                // The reference is resolved against the context's theme, not this TypedArray. An
                // unresolved reference gives -1 and the loop tries the next id.
                lineHeight = resolvedAttribute.getDimensionPixelSize(0, -1);
                resolvedAttribute.recycle();
            } else {
                lineHeight = attributes.getDimensionPixelSize(attrResID, -1);
            }
        }
        return lineHeight;
    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        // super runs first. The style's line height then overrides the current one only when the
        // style sets it.
        super.setTextAppearance(context, resId);
        if (MaterialAttributes.resolveBoolean(context, R.attr.textAppearanceLineHeightEnabled, true)) {
            applyLineHeightStyle(resId, context.getTheme());
        }
    }

    /** Reads the text appearance attributes and applies the line height attribute. */
    public void applyLineHeightStyle(int resId, Resources.Theme theme) {
        TypedArray textAppearanceAttributes = theme.obtainStyledAttributes(resId, R.styleable.MaterialTextAppearance);
        int lineHeight =
                resolveLineHeight(
                        getContext(),
                        textAppearanceAttributes,
                        1,
                        2);
        textAppearanceAttributes.recycle();
        // A negative value means neither attribute was set, so the current line height is kept.
        if (lineHeight >= 0) {
            setLineHeight(lineHeight);
        }
    }
}
