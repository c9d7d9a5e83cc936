/*
 * Callback for a text span that receives clicks and pressed-state changes.
 */
package app.text;

import android.view.View;

public interface ClickableSpanListener {
	void onClick(View widget);
	void onPressedChanged(boolean pressed);
}
