/*
 * Floating action button callback built with a BottomAppBar and an int offset. Its a(fab) moves
 * the button horizontally to the translation that the bar's y returns for that offset, then calls
 * the button's k with a new callback and true.
 */
package app.bottombar;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/** Moves the FAB attached to the BottomAppBar to its translated position. */
public final class BottomAppBarFabListener extends FloatingActionButton.a_2 {
    public final BottomAppBar bottomAppBar;
    public final int offset;

    public BottomAppBarFabListener(BottomAppBar bottomAppBar, int offset) {
        this.bottomAppBar = bottomAppBar;
        this.offset = offset;
    }

    @Override
    public void a(FloatingActionButton fab) {
        fab.setTranslationX(bottomAppBar.y(offset));

        // The callback passed here overrides b() with an empty body.
        fab.k(
                new FloatingActionButton.a_2() {
                    @Override
                    public void b() {
                    }
                },
                true);
    }
}
