/*
 * Merchant settings page with name, address, phone, merchant ID, terminal ID and Amex merchant ID.
 * Each value is read from SetSingleParam when the list is built. Edits come back through
 * setItemValue, keyed by the same menu ids, are written to SetSingleParam and then flag the
 * terminal app for a reprint. Clicks on items do nothing.
 */
package app.ui2

import app.nfc.TerminalApp
import app.validation.InputRule
import com.brarovik.cup_lib.api.SetSingleParam
import com.brarovik.paywizard.demo.R

class MerchantSettingsFragment : BaseSettingFragment() {

    /**
     * The values are read each time this list is built, so it shows what SetSingleParam holds at
     * that moment. Free text uses InputRule.any, the IDs use mid and tid, and the Amex ID uses
     * notEmpty. Only the Amex item passes an onToggle, taken from AlwaysFalseLambda.INSTANCE.
     */
    override fun getSettingItems(): ArrayList<SettingItem> =
        arrayListOf(
            SettingItem(
                menuId = R.id.setting_item_merchant_name,
                nameResId = R.string.merchant_name,
                1,
                rule = InputRule.any,
                value = SetSingleParam.getMerName(),
                0
            ),
            SettingItem(
                menuId = R.id.setting_item_merchant_address,
                nameResId = R.string.merchant_address,
                1,
                rule = InputRule.any,
                value = SetSingleParam.getMerAddress(),
                0
            ),
            SettingItem(
                menuId = R.id.setting_item_merchant_phone,
                nameResId = R.string.merchant_phone,
                1,
                rule = InputRule.any,
                value = SetSingleParam.getMerPhone(),
                0
            ),
            SettingItem(
                menuId = R.id.setting_item_merchant_mid,
                nameResId = R.string.merchant_id,
                1,
                rule = InputRule.mid,
                value = SetSingleParam.getMid(),
                0
            ),
            SettingItem(
                menuId = R.id.setting_item_merchant_tid,
                nameResId = R.string.terminal_id,
                1,
                rule = InputRule.tid,
                value = SetSingleParam.getTid(),
                0
            ),
            SettingItem(
                menuId = R.id.setting_item_amex_merchant_mid,
                nameResId = R.string.amex_merchant_id,
                1,
                rule = InputRule.notEmpty,
                value = SetSingleParam.getAmexMid(),
                0,
                onToggle = AlwaysFalseLambda.INSTANCE as () -> Boolean
            )
        )

    override fun onItemClick(id: Int, name: String, updateDetailText: UpdateDetailText?) {
        // nothing to do
    }

    override fun setItemValue(id: Int, value: Any?) {
        when (id) {
            R.id.setting_item_merchant_name -> SetSingleParam.setMerName(value as String?)
            R.id.setting_item_merchant_address -> SetSingleParam.setMerAddress(value as String?)
            // Phone is the only entry cast to non-null String, so a null value fails at this cast
            // instead of being passed on.
            R.id.setting_item_merchant_phone -> SetSingleParam.setMerPhone(value as String)
            R.id.setting_item_merchant_mid -> SetSingleParam.setMid(value as String?)
            R.id.setting_item_merchant_tid -> SetSingleParam.setTid(value as String?)
            R.id.setting_item_amex_merchant_mid -> SetSingleParam.setAmexMid(value as String?)
        }
        // This runs after any id, including ids not matched above, so every setItemValue call sets
        // needsReprint.
        TerminalApp.instance.needsReprint = true
    }

}
