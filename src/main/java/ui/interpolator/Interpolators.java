/*
 * Creates interpolator instances once at class load and exposes four of them as public static
 * fields, so callers share them instead of building their own.
 */
package ui.interpolator;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

public final class Interpolators {
    public static final FastOutLinearInInterpolator standardInterpolator;

    public static final LinearOutSlowInInterpolator decelerateInterpolator;

    public static final AccelerateInterpolator accelerateInterpolator;

    public static final Interpolator easeOutQuint;

    static {
        new LinearInterpolator();
        new FastOutSlowInInterpolator();
        standardInterpolator = new FastOutLinearInInterpolator();
        decelerateInterpolator = new LinearOutSlowInInterpolator();
        new DecelerateInterpolator();
        accelerateInterpolator = new AccelerateInterpolator();
        new AccelerateDecelerateInterpolator();
        // easeOutQuint computes (t - 1)^5 + 1, which starts fast and flattens out: t = 0 gives 0,
        // t = 0.5 gives 0.96875, and t = 1 gives 1.
        easeOutQuint = new Interpolator() {

            @Override
            public final float getInterpolation(float input) {
                // Shifting by 1 places the curve's flat point at t = 1, so the output reaches 1
                // with zero slope.
                float shifted = input - 1.0F;
                return shifted * shifted * shifted * shifted * shifted + 1.0F;
            }
        };
    }

}
