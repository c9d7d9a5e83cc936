/*
 * Cloneable EdgeTreatment subclass that adds four public float fields for the cutout's left, top,
 * right and bottom.
 */
package app.bottombar;

import com.google.android.material.shape.EdgeTreatment;

public final class EdgeTreatmentState extends EdgeTreatment implements Cloneable {
    public float cutoutLeft;
    public float cutoutTop;
    public float cutoutRight;
    public float cutoutBottom;
}
