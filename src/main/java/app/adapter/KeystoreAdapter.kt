package app.adapter

import android.content.Context
import android.widget.CheckBox
import com.brarovik.paywizard.demo.R
import java.util.ArrayList

/**
 * Lists keystore names and checks the ones contained in the selection.
 */
class KeystoreAdapter(context: Context?, list: ArrayList<String?>?, selected: ArrayList<String?>?) :
    KeyStoreAdapter(context, list) {
    private val selectedItems: ArrayList<String?>?
    override fun onBind(holder: ViewCacheHolder, position: Int, item: Any) {
        holder.findTextView(R.id.ks_item_name).text = item as String
        val cb = holder.findView(R.id.ks_item_check) as CheckBox
        // selected must be non-null when rows are bound, or this throws; matching uses string
        // equality via contains.
        cb.isChecked = selectedItems!!.contains(item)
    }

    override fun getLayoutId(): Int {
        return R.layout.keystores_item
    }

    init {
        selectedItems = selected
    }
}
