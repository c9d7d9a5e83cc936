package app.bottombar;

import app.shape.ShapeEdge;

public final class EdgeTreatmentState extends ShapeEdge implements Cloneable {
    /**
     * These are mutable bounds. Cloneable lets Object.clone copy these fields shallowly.
     */
    public float cutoutLeft;
    public float cutoutTop;
    public float cutoutRight;
    public float cutoutBottom;
}
