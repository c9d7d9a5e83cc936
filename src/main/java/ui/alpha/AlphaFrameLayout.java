/*
 * FrameLayout that applies the same press and disable fading as the other alpha layouts through a
 * lazily created AlphaViewHelper.
 */
package ui.alpha;

import android.content.Context;
import android.widget.FrameLayout;

public class AlphaFrameLayout extends FrameLayout {
    public AlphaViewHelper alphaViewHelper;

    public AlphaFrameLayout(Context context) {
        super(context);
    }
    
    /**
     * Created on demand, so the theme lookup in the helper's constructor happens at first use
     * rather than at construction.
     */
    private AlphaViewHelper getAlphaViewHelper() {
        if (this.alphaViewHelper == null) {
            this.alphaViewHelper = new AlphaViewHelper(this);
        }
        return this.alphaViewHelper;
    }

    public void setChangeAlphaWhenPress(boolean z) {
        getAlphaViewHelper().changeAlphaWhenPress = z;
    }

    public void setChangeAlphaWhenDisable(boolean z) {
        getAlphaViewHelper().setChangeAlphaWhenDisable(z);
    }

    @Override // android.view.View
    public void setEnabled(boolean z) {
        super.setEnabled(z);
        getAlphaViewHelper().applyEnabled(this, z);
    }

    @Override // android.view.View
    public void setPressed(boolean z) {
        super.setPressed(z);
        // applyPressed reads isEnabled and isClickable from this view, so the pressed alpha shows
        // only on an enabled, clickable layout.
        getAlphaViewHelper().applyPressed(this, z);
    }
}
