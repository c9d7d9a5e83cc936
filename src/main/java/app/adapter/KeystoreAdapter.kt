/*
 * Shows keystore names as checkable rows, and checks a row when its name is in a selection list
 * owned by the caller.
 */
package app.adapter

import android.content.Context
import android.widget.CheckBox
import com.brarovik.paywizard.demo.R
import java.util.ArrayList

/**
 * Lists keystore names and checks the ones contained in the selection.
 */
class KeystoreAdapter(context: Context?, list: List<String>?, selected: MutableList<String>) :
    KeyStoreAdapter<Any>(context, list) {
    /**
     * Holds the caller's list itself rather than a copy, so names added or removed elsewhere show
     * on the next bind. checkedNames returns this same list.
     */
    @JvmField
    val selectedItems: MutableList<String>
    val checkedNames: MutableList<String> get() = selectedItems
    override fun bindItem(holder: ViewCacheHolder, position: Int, item: Any) {
        holder.findTextView(R.id.ks_item_name).text = item as String
        val cb = holder.findView(R.id.ks_item_check) as CheckBox
        cb.isChecked = selectedItems!!.contains(item)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.keystores_item
    }

    init {
        selectedItems = selected
    }
}
