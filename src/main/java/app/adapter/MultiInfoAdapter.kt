/*
 * Renders one row per dynamic currency conversion offer: the amounts in both currencies, the rate,
 * the markup and its percentage, optional extra text, a flag for each currency and a selection
 * checkbox. Both currencies are found from the offer's numeric codes through CurrencyCodes. That
 * lookup gives the alpha codes and exponents that AmountFormatter needs, and the numeric codes
 * used to look up flags. The constructor gives KeyStoreAdapter no list, so the rows come from
 * whatever items holds when bindItem runs, and each checkbox follows selectedPosition.
 */
package app.adapter

import android.content.Context
import android.view.View
import android.widget.CheckBox
import app.flags.AmountFormatter
import app.db.TransDetailInfo.DccCurrency
import app.flags.CountryFlagCodes
import app.flags.CurrencyCodes
import com.brarovik.paywizard.demo.R

class MultiInfoAdapter(context: Context?, amount: Long) : KeyStoreAdapter<Any>(context, null) {
    @JvmField
    var selectedPosition = 0
    /**
     * Amount shown on the right side. It is formatted with the exponent of the currency from
     * oriCurrencyCode.
     */
    private val amount: Long
    override fun bindItem(holder: ViewCacheHolder, position: Int, item: Any) {
        val dcc = item as DccCurrency
        val fromCurrency = CurrencyCodes.findByNumericCode(dcc.currencyCode.toInt())
        val toCurrency = CurrencyCodes.findByNumericCode(dcc.oriCurrencyCode.toInt())
        val fromCurrencyAlphaCode = fromCurrency.alphaCode
        val toCurrencyAlphaCode = toCurrency.alphaCode
        val amt: Long = dcc.amount.toLong()
        // Sets the top bit (grouping) alongside the currency exponent for formatting the
        // minor-unit amount.
        val fromExponent: Int = 0x80000000.toInt() or fromCurrency.exponent
        val toExponent: Int = 0x80000000.toInt() or toCurrency.exponent
        holder.findTextView(R.id.multiinfo_item_amount).text =
            fromCurrencyAlphaCode + " " + AmountFormatter.formatAmount(fromExponent, amt)
        holder.findTextView(R.id.multiinfo_item_rate).text =
            "Rate: 1 " + toCurrencyAlphaCode + " = " + dcc.rate + " " + fromCurrencyAlphaCode
        val fee: Long = dcc.fee.toLong()
        holder.findTextView(R.id.multiinfo_item_fee).text =
            "Markup: " + toCurrencyAlphaCode + " " + AmountFormatter.formatAmount(toExponent, fee)
        holder.findTextView(R.id.multiinfo_item_fee_percent).text =
            "Markup percentage: " + dcc.feePercent
        // When addInfo is null, the info view keeps whatever text it already had.
        if (dcc.addInfo != null) {
            holder.findTextView(R.id.multiinfo_item_info).text = dcc.addInfo
        }
        var resId: Int
        val flags: Map<Int, Int?> = CountryFlagCodes.flagsByCode
        val fromCountry = fromCurrency.numericCode
        // A code that is missing from the map, or mapped to null, falls back to the unknown
        // drawable. A stored 0 skips setImageResource.
        resId = flags[fromCountry] ?: R.drawable.vector_drawable_unknown
        if (fromCountry == 376) {
            holder.findImageView(R.id.multiinfo_item_image_left).visibility = View.INVISIBLE
        } else if (resId != 0) {
            holder.findImageView(R.id.multiinfo_item_image_left).setImageResource(resId)
        }
        holder.findTextView(R.id.multiinfo_item_amount_left).text =
            fromCurrencyAlphaCode + " " + AmountFormatter.formatAmount(fromExponent, dcc.amount.toLong())
        val toCountry = toCurrency.numericCode
        resId = flags[toCountry] ?: R.drawable.vector_drawable_unknown
        if (toCountry == 376) {
            holder.findImageView(R.id.multiinfo_item_image_right).visibility = View.INVISIBLE
        } else if (resId != 0) {
            holder.findImageView(R.id.multiinfo_item_image_right).setImageResource(resId)
        }
        holder.findTextView(R.id.multiinfo_item_amount_right).text =
            toCurrencyAlphaCode + " " + AmountFormatter.formatAmount(toExponent, amount)
        val cb = holder.findView(R.id.multiinfo_item_check) as CheckBox
        val list = items
        // With three offers the checkbox is visible and only the row at selectedPosition is
        // ticked. With one offer the checkbox is hidden. A null list leaves the box untouched.
        if (list != null) {
            cb.isChecked = position == selectedPosition
            cb.visibility = if (list.size > 1) View.VISIBLE else View.GONE
        }
    }

    override fun getItemLayoutId(): Int {
        return R.layout.act_select_multiinfo_item
    }

    init {
        this.amount = amount
    }
}
