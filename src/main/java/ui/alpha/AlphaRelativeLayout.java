/*
 * RelativeLayout that fades when pressed or disabled, keeping that logic in an AlphaViewHelper
 * built lazily the first time any of its setters runs.
 */
package ui.alpha;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.brarovik.paywizard.demo.R;

public class AlphaRelativeLayout extends RelativeLayout {
    
    public AlphaViewHelper alphaViewHelper;

    public AlphaRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Uses the QMUITopBarStyle theme attribute as the default style.
     */
    public AlphaRelativeLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, R.attr.QMUITopBarStyle);
    }
    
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
     * changeAlphaWhenPress is only a field write, while this setter also re-applies the disabled
     * alpha right away.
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
