/*
 * Animator listener for one BottomAppBar that sets the bar's d0_3 field to null when the animation
 * ends, which Android also reports after a cancel. Its start callback is empty.
 */
package app.bottombar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.bottomappbar.BottomAppBar;

public final class BottomAppBarAnimListener extends AnimatorListenerAdapter {
    public final BottomAppBar bottomAppBar;

    public BottomAppBarAnimListener(BottomAppBar bottomAppBar) {
        this.bottomAppBar = bottomAppBar;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Clear the animator reference.
        bottomAppBar.d0_3 = null;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }
}
