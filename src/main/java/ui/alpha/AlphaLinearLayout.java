/*
 * LinearLayout with press and disable fading, delegating each setPressed and setEnabled call to an
 * AlphaViewHelper created on first use.
 */
package ui.alpha;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.brarovik.paywizard.demo.R;

public class AlphaLinearLayout extends LinearLayout {
    public AlphaViewHelper alphaViewHelper;

    public AlphaLinearLayout(Context context) {
        super(context);
    }

    /**
     * Uses the qmui_dialog_action_container_style theme attribute as the default style.
     */
    public AlphaLinearLayout(Context context, int i) {
        super(context, null, R.attr.qmui_dialog_action_container_style);
    }

    public AlphaLinearLayout(Context context, AttributeSet attributeSet) { super(context, attributeSet); }
    
    private AlphaViewHelper getAlphaViewHelper() {
    	if (alphaViewHelper == null) {
			alphaViewHelper = new AlphaViewHelper(this);
		}
    	return alphaViewHelper;
    }

    public void setChangeAlphaWhenPress(boolean z) {
        getAlphaViewHelper().changeAlphaWhenPress = z;
    }

    /**
     * The helper re-applies the enabled alpha at once, so toggling this on a disabled layout
     * changes its look immediately.
     */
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
        getAlphaViewHelper().applyPressed(this, z);
    }
}
