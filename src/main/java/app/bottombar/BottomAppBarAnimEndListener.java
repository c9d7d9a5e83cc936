/*
 * Animator listener tied to one BottomAppBar that sets the bar's e0 field to null when its
 * animation ends. Android also calls onAnimationEnd after a cancel, so e0 is cleared either way,
 * and the start callback does nothing.
 */
package app.bottombar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.bottomappbar.BottomAppBar;

public final class BottomAppBarAnimEndListener extends AnimatorListenerAdapter {
    public final BottomAppBar bottomAppBar;

    public BottomAppBarAnimEndListener(BottomAppBar bottomAppBar) {
        this.bottomAppBar = bottomAppBar;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Clear the animator reference.
        bottomAppBar.e0 = null;
    }
}
