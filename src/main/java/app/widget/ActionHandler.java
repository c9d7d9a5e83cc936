package app.widget;

/** A target whose single action a button runs (ClickHandler kind 2). */
public interface ActionHandler {
    /**
     * Takes no argument; the implementer alone decides what the action does.
     */
    void onAction();
}
