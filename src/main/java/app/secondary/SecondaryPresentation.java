/*
 * A Presentation on the given display whose content comes from the callback: onCreate builds its
 * view through createView, then hands the callback the window.
 */
package app.secondary;

import android.app.Presentation;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;

/** The customer display's window: its content is the view the callback creates. */
public final class SecondaryPresentation extends Presentation {
    public final SecondaryScreenManager.Callback callback;

    public SecondaryPresentation(Context outerContext, Display display, SecondaryScreenManager.Callback callback) {
        super(outerContext, display);
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(callback.createView(getContext()));
        // Runs after setContentView, so the window already holds the callback's view.
        callback.onWindowAttached(getWindow());
    }
}
