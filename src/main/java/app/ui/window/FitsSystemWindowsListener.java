/*
 * Insets listener that, for views with fitsSystemWindows set, copies the insets of the insetsType
 * mask into the view's padding through WindowInsetsHelper.paddingApplier. consumeResult is false,
 * so the insets are returned as received rather than consumed.
 */
package app.ui.window;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class FitsSystemWindowsListener implements OnApplyWindowInsetsListener {

	/**
	 * True selects getInsetsIgnoringVisibility, so the padding stays the same while the bars are
	 * hidden.
	 */
	public final boolean useConsumed;
	public final int insetsType;
	public final WindowInsetsHelper.PaddingApplier applier;
	public final boolean consumeResult;

	public FitsSystemWindowsListener() {
		this.useConsumed = true;
		this.insetsType = 2;
		this.applier = WindowInsetsHelper.paddingApplier;
		this.consumeResult = false;
	}

	@Override
	public final WindowInsetsCompat onApplyWindowInsets(final View v, final WindowInsetsCompat insets) {
		// Views without fitsSystemWindows keep their padding and simply get the insets back.
		if (v.getFitsSystemWindows()) {
			final Insets padding = useConsumed ? insets.getInsetsIgnoringVisibility(insetsType)
					: insets.getInsets(insetsType);
			applier.apply(v, padding);
			if (consumeResult)
				return WindowInsetsCompat.CONSUMED;
		}
		return insets;
	}
	
}
