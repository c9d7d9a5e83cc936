/*
 * Computes and applies alpha for one view: disabledAlpha while the view is disabled, pressedAlpha
 * while an enabled, clickable view is pressed, and 1.0 otherwise, each subject to its own switch.
 * The target is held by a WeakReference, so every method does nothing once the view has been
 * garbage-collected.
 */
package ui.alpha;

import android.view.View;

import com.brarovik.paywizard.demo.R;

import java.lang.ref.WeakReference;

import com.qmuiteam.qmui.util.QMUIResHelper;

public final class AlphaViewHelper {
    
    public boolean changeAlphaWhenPress = true;
    public boolean changeAlphaWhenDisable = true;
    /**
     * Both 0.5 defaults are replaced by theme attribute values in the constructor.
     */
    public float pressedAlpha = 0.5f;
    public float disabledAlpha = 0.5f;
    public final WeakReference<View> view;

    public AlphaViewHelper(View view2) {
        this.view = new WeakReference<>(view2);
        this.pressedAlpha = QMUIResHelper.getAttrFloatValue(view2.getContext().getTheme(), R.attr.qmui_alpha_pressed);
        this.disabledAlpha = QMUIResHelper.getAttrFloatValue(view2.getContext().getTheme(), R.attr.qmui_alpha_disabled);
    }

    public final void setChangeAlphaWhenDisable(boolean z) {
        this.changeAlphaWhenDisable = z;
        View view2 = (View) this.view.get();
        if (view2 != null) {
            applyEnabled(view2, view2.isEnabled());
        }
    }

    public final void applyEnabled(View view, boolean z) {
        View view2 = (View) this.view.get();
        if (view2 != null) {
            float f = (!this.changeAlphaWhenDisable || z) ? 1.0f : this.disabledAlpha;
            // When a different view reports the change, the target's enabled state is synced too;
            // when the caller is the target itself, super.setEnabled already did it.
            if (!(view == view2 || view2.isEnabled() == z)) {
                view2.setEnabled(z);
            }
            view2.setAlpha(f);
        }
    }

    public final void applyPressed(View view, boolean z) {
        View view2 = (View) this.view.get();
        if (view2 != null) {
            float f;
            if (view.isEnabled()) {
                f = (this.changeAlphaWhenPress && z && view.isClickable()) ? this.pressedAlpha : 1.0f;
            } else if (!this.changeAlphaWhenDisable) {
                return;
            } else {
                f = this.disabledAlpha;
            }
            view2.setAlpha(f);
        }
    }
}
