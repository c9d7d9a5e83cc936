/*
 * Keeps a view shifted by target offsets measured from the position its last layout gave it.
 * onViewLayout records the laid-out top and left. applyOffsets moves the view only by the gap
 * between the target and its current offset, so repeated calls do not add up.
 */
package app.ui.window;

import android.view.View;

import androidx.core.view.ViewCompat;

public final class ViewOffsetHelper {

	public final View view;
	
	public int layoutTop;
	public int layoutLeft;
	public int targetTop;
	public int targetLeft;

	public ViewOffsetHelper(final View view) {
		this.view = view;
	}

	public final void applyOffsets() {
		// Example: layoutTop 100, view now at 110 (offset 10) and targetTop 25 gives a move of 15,
		// so the view ends at 125.
		ViewCompat.offsetTopAndBottom(view, targetTop - (view.getTop() - layoutTop));
		ViewCompat.offsetLeftAndRight(view, targetLeft - (view.getLeft() - layoutLeft));
	}

	/**
	 * Until this is first called, layoutTop and layoutLeft are 0, so offsets are measured from the
	 * parent's origin.
	 */
	public final void onViewLayout(final boolean offsets) {
		layoutTop = view.getTop();
		layoutLeft = view.getLeft();
		if (offsets)
			applyOffsets();
	}

	public final void setLeftOffset(final int offset) {
		if (targetLeft != offset) {
			targetLeft = offset;
			applyOffsets();
		}
	}

	public final boolean setTopOffset(final int offset) {
		if (targetTop != offset) {
			targetTop = offset;
			applyOffsets();
			return true;
		}
		return false;
	}
}
