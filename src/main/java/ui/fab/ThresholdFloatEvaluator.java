/*
 * Interpolates linearly between two Float values through FloatEvaluator, then returns 0 for any
 * result below 0.1. For example, from 0 to 1 a fraction of 0.05 gives 0, while 0.5 gives 0.5.
 */
package ui.fab;

import android.animation.FloatEvaluator;
import android.animation.TypeEvaluator;

public final class ThresholdFloatEvaluator implements TypeEvaluator {
    public final FloatEvaluator floatEvaluator = new FloatEvaluator();

    @Override
    public final Object evaluate(float f, Object obj, Object obj2) {
        float evaluate = this.floatEvaluator.evaluate(f, (Float) obj, (Float) obj2).floatValue();
        if (evaluate < 0.1f) {
            return Float.valueOf(0.0f);
        }
        return Float.valueOf(evaluate);
    }
}
