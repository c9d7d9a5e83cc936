/*
 * Helpers for ripple colors and drawables. hasEnabledAndActiveState checks that a state set holds
 * enabled together with focused, pressed or hovered. sanitizeColor turns null into a transparent
 * list, and on API 22 to 27 warns when the default color is transparent but the enabled-pressed
 * color is not. RippleFactory builds a RippleDrawable over a white oval inset on all four sides.
 * That drawable is tinted with the theme's colorControlHighlight, or with transparent when the
 * attribute is missing.
 */
package app.ui.ripple;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;

import com.brarovik.paywizard.demo.R;

public final class RippleUtils {
    public static final String tag = RippleUtils.class.getSimpleName();
    /**
     * State set used by sanitizeColor to read the enabled-pressed color.
     */
    public static final int[] enabledPressedStates = {android.R.attr.state_enabled, android.R.attr.state_pressed};

    public static boolean hasEnabledAndActiveState(int[] stateSet) {
        boolean hasEnabledState = false;
        boolean hasActiveState = false;

        // Order does not matter: {pressed, enabled} returns true, {enabled} alone returns false,
        // and an empty array returns false.
        for (int state : stateSet) {
            if (state == android.R.attr.state_enabled) {
                hasEnabledState = true;
            } else if (state == android.R.attr.state_focused ||
                    state == android.R.attr.state_pressed ||
                    state == android.R.attr.state_hovered) {
                hasActiveState = true;
            }
        }

        return hasEnabledState && hasActiveState;
    }

    public static ColorStateList sanitizeColor(ColorStateList rippleColor) {
        if (rippleColor != null) {
            // Example: on API 26, a default color of 0x00000000 with an enabled-pressed color of
            // 0x33000000 logs the warning; the color is returned unchanged either way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
                    && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1
                    && Color.alpha(rippleColor.getDefaultColor()) == 0
                    && Color.alpha(rippleColor.getColorForState(enabledPressedStates, 0)) != 0) {
                Log.w(tag, "Use a non-transparent color for the default color as it will be used to finish ripple animations.");
            }

            return rippleColor;
        } else {
            // Null becomes a fully transparent list, so callers always get a non-null value.
            return ColorStateList.valueOf(0);
        }
    }

    public static final class RippleFactory {
        public static Drawable createRipple(int inset, Context context) {
            return buildRippleDrawable(context, inset);
        }

        private static Drawable buildRippleDrawable(Context context, int inset) {
            // 创建圆形背景
            GradientDrawable backgroundDrawable = new GradientDrawable();
            backgroundDrawable.setColor(Color.WHITE);  // 设置默认背景颜色
            backgroundDrawable.setShape(GradientDrawable.OVAL);


            // 四周内缩背景
            InsetDrawable insetDrawable = new InsetDrawable(backgroundDrawable, inset, inset, inset, inset);

            // Fallback when the theme attribute is missing or resolves to no color list.
            ColorStateList defaultColor = ColorStateList.valueOf(Color.TRANSPARENT);

            TypedValue colorValue = com.google.android.material.resources.MaterialAttributes.resolve(context, R.attr.colorControlHighlight);
            ColorStateList colorStateList = null;
            if (colorValue != null) {
                // A non-zero resource id points at a color resource, possibly a state list;
                // otherwise data holds the color value itself.
                if (colorValue.resourceId != 0) {
                    colorStateList = androidx.appcompat.content.res.AppCompatResources.getColorStateList(context, colorValue.resourceId);
                } else {
                    colorStateList = android.content.res.ColorStateList.valueOf(colorValue.data);
                }
            }

            if (colorStateList == null) {
                colorStateList = defaultColor;
            }

            // 创建并返回水波纹Drawable
            return new RippleDrawable(colorStateList, null, insetDrawable);
        }
    }
}
