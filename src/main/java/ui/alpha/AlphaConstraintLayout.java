/*
 * ConstraintLayout that fades itself when pressed or disabled by forwarding each setPressed and
 * setEnabled to a lazily built AlphaViewHelper that targets this layout.
 */
package ui.alpha;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class AlphaConstraintLayout extends ConstraintLayout {
    public AlphaViewHelper alphaViewHelper;

    public AlphaConstraintLayout(Context context) {
        super(context);
    }
    

    /**
     * Passes no attribute set and uses i as the default style attribute.
     */
    public AlphaConstraintLayout(Context context, int i) {
        super(context, (AttributeSet) null, i);
    }
    

    public AlphaConstraintLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
    
    /**
     * Built on first use; the helper reads its alpha values from the theme when created.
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
        // super runs first so isEnabled already holds the new value, and passing this lets the
        // helper skip calling setEnabled back on the same view, which would recurse.
        getAlphaViewHelper().applyEnabled(this, z);
    }

    @Override // android.view.View
    public void setPressed(boolean z) {
        super.setPressed(z);
        getAlphaViewHelper().applyPressed(this, z);
    }
}
