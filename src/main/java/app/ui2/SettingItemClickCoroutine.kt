package app.ui2

import android.widget.CompoundButton
import app.validation.InputRule
import com.brarovik.paywizard.demo.R
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope

/**
 * Runs a click on a settings row by the row's value type: 1 and 4 ask for new text under the row's
 * InputRule, 2 flips the row's switch, 3 asks for one of the row's options, and every other type
 * hands the click to the screen's onItemClick. A new value goes to setItemValue and then into the
 * row's detail text; a cancelled dialog changes nothing.
 */
class SettingItemClickCoroutine(
    private val valueType: Any?,
    private val fragment: BaseSettingFragment,
    private val item: QMUICommonListItemView,
    private val detailText: AtomicReference<CharSequence?>,
    private val valueControl: Any?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val name = item.text.toString()
        @Suppress("UNCHECKED_CAST")
        val applyInput = item.getTag(R.id.setting_item_tag_apply_input) as ((Any?) -> Unit)?
        when (valueType) {
            1, 4 -> {
                val rule = valueControl as InputRule
                // A password row shows only stars, so its dialog starts empty.
                val current = if (valueType == 4) "" else detailText.get()?.toString().orEmpty()
                val input = fragment.sendRequest(name, current, rule, 0) ?: return
                fragment.setItemValue(item.id, input)
                applyInput?.invoke(input)
                detailText.set(if (valueType == 4) "*".repeat(input.length) else input)
                item.setDetailText(detailText.get())
            }

            // The switch's own listener stores the new state.
            2 -> (item.accessoryContainerView.getChildAt(0) as? CompoundButton)?.toggle()

            3 -> {
                @Suppress("UNCHECKED_CAST")
                val options = valueControl as Array<String>
                // A cancelled choice resumes with null.
                val index: Int? = fragment.chooseOption(name, detailText.get()?.toString().orEmpty(), options)
                if (index == null || index !in options.indices) return
                fragment.setItemValue(item.id, index)
                applyInput?.invoke(index)
                detailText.set(options[index])
                item.setDetailText(options[index])
            }

            else -> fragment.onItemClick(item.id, name, BaseSettingFragment.UpdateDetailText {
                detailText.set(it)
                item.setDetailText(it)
            })
        }
    }
}
