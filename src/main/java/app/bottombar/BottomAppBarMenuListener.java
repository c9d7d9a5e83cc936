/*
 * Animator listener that runs once an animation on a BottomAppBar finishes without being
 * cancelled. It inflates any pending menu id held in the bar's l0 in place of the current menu,
 * then hands the captured view, alignment and show flag to the bar's B, along with whether a swap
 * happened.
 */
package app.bottombar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.appcompat.widget.ActionMenuView;

import com.google.android.material.bottomappbar.BottomAppBar;

public final class BottomAppBarMenuListener extends AnimatorListenerAdapter {
    public final BottomAppBar bottomAppBar;
    public final ActionMenuView menuView;

    public final int menuAlignment;
    public final boolean showMenu;
    /**
     * onAnimationCancel sets this flag, and Android calls that before onAnimationEnd, so a
     * cancelled animation skips all end work.
     */
    public boolean cancelled;

    public BottomAppBarMenuListener(
            BottomAppBar bottomAppBar,
            ActionMenuView menuView,
            int menuAlignment,
            boolean showMenu) {
        this.bottomAppBar = bottomAppBar;
        this.menuView = menuView;
        this.menuAlignment = menuAlignment;
        this.showMenu = showMenu;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!cancelled) {
            // Replace the menu with the pending one, if any.
            int pendingMenuResId = bottomAppBar.l0;
            boolean shouldAnimateMenuItems = pendingMenuResId != 0;
            if (pendingMenuResId != 0) {
                // The id is zeroed before inflating, so a second end callback finds 0 and does not
                // load the same menu again.
                bottomAppBar.l0 = 0;
                bottomAppBar.getMenu().clear();
                bottomAppBar.k(pendingMenuResId);
            }
            bottomAppBar.B(
                    menuView, menuAlignment, showMenu, shouldAnimateMenuItems);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }
}
