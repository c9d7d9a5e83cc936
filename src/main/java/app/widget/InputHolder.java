package app.widget;

import android.widget.EditText;

/** A view holding an input field that a clear button empties (ClickHandler kind 1). */
public interface InputHolder {
    /**
     * Returns the field that the clear button empties.
     */
    EditText getInputField();

    /**
     * Lets the holder react once its field has been cleared.
     */
    void onCleared();
}
