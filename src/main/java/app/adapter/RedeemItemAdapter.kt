package app.adapter

import android.content.Context
import android.widget.CheckBox
import app.ui.model.RedeemItem
import com.brarovik.paywizard.demo.R

/**
 * Binds merchant, amount and checked state of a RedeemItem; the cast fails if the list holds
 * another type.
 */
class RedeemItemAdapter(context: Context?, list: List<RedeemItem?>?) :
    KeyStoreAdapter(context, list) {
    override fun onBind(holder: ViewCacheHolder, position: Int, item: Any) {
        holder.findTextView(R.id.tokmob_item_merchant).text = (item as RedeemItem).merchant
        holder.findTextView(R.id.tokmob_item_amount).text = item.amount
        val cb = holder.findView(R.id.tokmob_item_cbox) as CheckBox
        cb.isChecked = item.checked
    }

    /**
     * Row layout inflated for each redeem entry.
     */
    override fun getLayoutId(): Int {
        return R.layout.tokmob_redeem_item
    }
}
