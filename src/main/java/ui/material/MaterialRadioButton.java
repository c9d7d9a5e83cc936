package ui.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.activity.m_2;
import androidx.activity.n;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.brarovik.paywizard.demo.R;

import compat.CompoundButtonHelper;
import resources.ResourceHelper;
import styling.ThemeEnforcer;
import theme.ThemeOverlayWrapper;

public final class MaterialRadioButton extends AppCompatRadioButton {
    /**
     * Row order must match the colors array built below: enabled+checked, enabled+unchecked,
     * disabled+checked, disabled+unchecked.
     */
    public static final int[][] tintStates = new int[][]{
            new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}
    };

    public ColorStateList materialTintList;
    public boolean useMaterialThemeColors;

    public MaterialRadioButton(Context context, AttributeSet attributeSet) {
        // The context is wrapped before the superclass sees it, so the theme overlay applies to
        // every attribute the superclass reads.
        super(ThemeOverlayWrapper.wrap(context, attributeSet, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton), attributeSet);
        Context context2 = getContext();
        TypedArray obtainStyledAttributes = ThemeEnforcer.obtainStyledAttributes(context2, attributeSet, m_2.z_3, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton);
        // An explicit button tint from the styled attributes is applied only when index 0 is
        // present.
        if (obtainStyledAttributes.hasValue(0)) {
            ColorStateList tintList = ResourceHelper.getColorStateList(context2, obtainStyledAttributes, 0);
            CompoundButtonHelper.TintAccess.setButtonTintList(this, tintList);
        }
        this.useMaterialThemeColors = obtainStyledAttributes.getBoolean(1, false);
        // The TypedArray must be recycled after the last read; no attribute may be read from it
        // after this call.
        obtainStyledAttributes.recycle();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Theme colors are applied on attach only when no button tint is set, so an explicit tint
        // from XML or code is not overwritten.
        if (this.useMaterialThemeColors && CompoundButtonHelper.TintAccess.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    /**
     * Passing false clears the button tint entirely rather than restoring an earlier one.
     */
    public void setUseMaterialThemeColors(boolean enabled) {
        this.useMaterialThemeColors = enabled;
        CompoundButtonHelper.TintAccess.setButtonTintList(this, enabled ? getMaterialThemeColorsTintList() : null);
    }

    /**
     * Built once and cached; later theme changes do not rebuild it.
     */
    private ColorStateList getMaterialThemeColorsTintList() {
        if (this.materialTintList == null) {
            int activatedColor = n.s(R.attr.colorControlActivated, this);
            int onSurfaceColor = n.s(R.attr.colorOnSurface, this);
            int surfaceColor = n.s(R.attr.colorSurface, this);
            // Each color is layered over the surface color: full opacity when checked, 0.54 when
            // unchecked, 0.38 for both disabled states.
            int[] colors = {n.G(surfaceColor, 1.0f, activatedColor), n.G(surfaceColor, 0.54f, onSurfaceColor), n.G(surfaceColor, 0.38f, onSurfaceColor), n.G(surfaceColor, 0.38f, onSurfaceColor)};
            this.materialTintList = new ColorStateList(tintStates, colors);
        }
        return this.materialTintList;
    }
}
