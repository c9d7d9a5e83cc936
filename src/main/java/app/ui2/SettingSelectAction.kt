/*
 * Runs the edit action for one settings row and waits for the user through the owner's suspend
 * dialogs. The choice value picks the dialog: 1 and 4 ask for text, 3 for one of the options, and
 * 0 and -1 go through owner.inputText; any other value only refreshes. A value the user enters is
 * saved under the row id, handed to the row's apply hook and shown as detail text. The list is
 * refreshed in every branch.
 */
package app.ui2

import android.util.Log
import app.validation.InputRule
import kotlin.jvm.internal.Ref
import com.brarovik.paywizard.demo.R
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView as SettingItem

/**
 * options must be an InputRule for choices 1 and 4 and an Array<String> for choice 3; textRef
 * holds the row's current text used to prefill the input.
 */
internal class SettingSelectAction(
    private val choice: Any?,
    private val owner: BaseSettingFragment,
    private val item: SettingItem,
    private val textRef: Ref.ObjectRef<CharSequence>,
    private val options: Any?,
) {
    /**
     * choice must be an Int, since the cast fails otherwise.
     */
    suspend fun run() {
        when (choice as Int) {
            // 1: text input, 4: password input
            1,
            4,
                -> {
                val isPasswordInput = choice == 4
                if (isPasswordInput) {
                    // A password row starts empty instead of prefilled; the holder is cleared for
                    // whoever passed it as well.
                    textRef.element = ""
                }
                // A timeout of 0 means the dialog never closes on its own.
                val textDialog = owner.sendRequest(
                    item.text.toString(),
                    textRef.element.toString(),
                    options as InputRule, 0L
                )
                Log.i("BaseSettingFragment", "textDialog:" + (if (isPasswordInput && textDialog != null) "****" else textDialog) + ",len:" + (if (textDialog == null) null else textDialog.length))
                if (textDialog != null) {
                    owner.saveSetting(item.id, textDialog)
                    applyUserInput(textDialog)
                    var displayText = textDialog
                    if (isPasswordInput) {
                        // mask the password in the displayed value
                        displayText = "*".repeat(textDialog.length)
                    }
                    item.detailText = displayText
                }
                owner.refreshList()
                return
            }

            // 3: choose one of the given options
            3 -> {
                val selectDialog = owner.chooseOption(
                    item.text.toString(),
                    item.detailText.toString(),
                    options as Array<String>
                )
                Log.i("BaseSettingFragment", "selectDialog:" + selectDialog)
                if (selectDialog != null) {
                    owner.saveSetting(item.id, selectDialog)
                    applyUserInput(selectDialog)
                    // The chosen index selects the shown text: index 1 of ["Off", "On"] shows
                    // "On".
                    item.detailText = options[selectDialog]
                }
                owner.refreshList()
                return
            }

            // Choices 0 and -1 behave the same: inputText gets the row id and title, and its
            // callback sets the detail text.
            0 -> {
                owner.inputText(
                    item.id,
                    item.text.toString(),
                    { text -> item.detailText = text }
                )
                owner.refreshList()
                return
            }

            -1 -> {
                owner.inputText(
                    item.id,
                    item.text.toString(),
                    { text -> item.detailText = text }
                )
                owner.refreshList()
                return
            }

            else -> {
                owner.refreshList()
                return
            }
        }
    }

    /**
     * Hands a value the user entered to the row's own actionApplyUserInput, if it has one.
     */
    @Suppress("UNCHECKED_CAST")
    private fun applyUserInput(value: Any?) {
        (item.getTag(R.id.setting_item_tag_apply_input) as ((Any?) -> Unit)?)?.invoke(value)
    }
}
