package app.widget;

import android.widget.EditText;

/** A view whose text a button shows or hides as a password (ClickHandler kind 3). */
public interface TextToggle {
    /**
     * The field whose text is shown or hidden as a password.
     */
    EditText getTextView();

    /**
     * Lets the view update after the password display changes.
     */
    void refresh();
}
