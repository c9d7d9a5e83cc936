package app.ui.window;

import android.view.View;

import compat.InsetsListener;
import compat.InsetsWrapper;
import graphics.EdgeInsets;

public final class FitsSystemWindowsListener implements InsetsListener {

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
	public final InsetsWrapper onApplyInsets(final View v, final InsetsWrapper insets) {
		if (v.getFitsSystemWindows()) {
			final EdgeInsets padding = useConsumed ? insets.impl.getInsetsIgnoringVisibility(insetsType)
					: insets.getInsets(insetsType);
			applier.apply(v, padding);
			if (consumeResult)
				return InsetsWrapper.CONSUMED;
		}
		return insets;
	}
	
}
