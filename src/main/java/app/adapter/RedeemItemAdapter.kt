/*
 * Binds redeem rows that show a merchant, an amount and a checkbox mirroring each item's selected
 * flag.
 */
package app.adapter

import android.content.Context
import android.widget.CheckBox
import app.ui.model.RedeemItem
import com.brarovik.paywizard.demo.R

/**
 * Binds merchant, amount and checked state of a RedeemItem; a null entry fails.
 */
class RedeemItemAdapter(context: Context?, list: List<RedeemItem?>?) :
    KeyStoreAdapter<RedeemItem?>(context, list) {
    override fun bindItem(holder: ViewCacheHolder, position: Int, item: RedeemItem?) {
        holder.findTextView(R.id.tokmob_item_merchant).text = item!!.merchant
        holder.findTextView(R.id.tokmob_item_amount).text = item.amount
        // The box is reset from item.selected on every bind, so a recycled row never keeps the
        // check state of the item it showed before.
        val cb = holder.findView(R.id.tokmob_item_cbox) as CheckBox
        cb.isChecked = item.selected
    }

    override fun getItemLayoutId(): Int {
        return R.layout.tokmob_redeem_item
    }
}
