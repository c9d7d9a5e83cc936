/*
 * Before each draw, copies the rotation of fab.q into fab.j and calls fab.m() only when the value
 * changed; returning true never cancels the draw.
 */
package ui.fab;

import android.view.ViewTreeObserver;

import com.google.android.material.floatingactionbutton.d;

public final class RotationPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final d fab;

    public RotationPreDrawListener(d fab) {
        this.fab = fab;
    }

    @Override
    public final boolean onPreDraw() {
        d fab = this.fab;
        float rotation = fab.q.getRotation();
        if (fab.j != rotation) {
            fab.j = rotation;
            fab.m();
        }
        return true;
    }
}
