/*
 * Opens the soft keyboard when a QMUI edit-text dialog is shown. onShow makes the dialog's
 * EditText focusable, then posts a runnable that focuses it and asks the input method to show.
 */
package app.ui2

import android.content.Context
import android.content.DialogInterface
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

class ShowFocusListener(private val host: QMUIDialog.EditTextDialogBuilder?) :
    DialogInterface.OnShowListener {
    class ShowKeyboardRunnable(private val editText: EditText) :
        Runnable {
        override fun run() {
            editText.requestFocus()
            val imm =
                editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    override fun onShow(dialog: DialogInterface?) {
        // host must be non-null here, or the !! throws.
        val editText: EditText = host!!.editText
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.post(ShowKeyboardRunnable(editText))
    }
}
