/*
 * QR payment settings page with URL, user, password, terminal id and query timeout. Each value is
 * read from SetSingleParam when the list is built and written back through setItemValue. The
 * timeout is stored as an Int but is shown and edited as a string. Clicks do nothing, and unlike
 * the merchant page, saving sets no reprint flag.
 */
package app.ui2

import app.validation.InputRule
import com.brarovik.cup_lib.api.SetSingleParam
import com.brarovik.paywizard.demo.R

class QrSettingsFragment : BaseSettingFragment() {

    /**
     * Each item's rule matches its field: Url for the address, NormalPass for the password,
     * Minutes for the timeout and notEmpty for user and terminal id.
     */
    override fun getSettingItems(): ArrayList<SettingItem> =
        arrayListOf(
            SettingItem(
                menuId = R.id.setting_item_qr_url,
                nameResId = R.string.param_qr_url,
                1,
                rule = InputRule.Url,
                value = SetSingleParam.getQrUrl(),
                0
            ),
            SettingItem(
                menuId = R.id.setting_item_qr_user,
                nameResId = R.string.param_qr_user,
                1,
                rule = InputRule.notEmpty,
                value = SetSingleParam.getQrUser(),
                0
            ),
            SettingItem(
                menuId = R.id.setting_item_qr_pass,
                nameResId = R.string.param_qr_pass,
                4,
                rule = InputRule.NormalPass,
                value = SetSingleParam.getQrPass(),
                0
            ),
            SettingItem(
                menuId = R.id.setting_item_qr_tid,
                nameResId = R.string.param_qr_tid,
                1,
                rule = InputRule.notEmpty,
                value = SetSingleParam.getQrTid(),
                0
            ),
            SettingItem(
                menuId = R.id.setting_item_qr_query_timeout,
                nameResId = R.string.param_qr_query_timeout,
                1,
                rule = InputRule.Minutes,
                value = SetSingleParam.getQrQueryTimeout().toString(),
                0
            )
        )

    override fun onItemClick(id: Int, name: String, updateDetailText: UpdateDetailText?) {
    }

    /**
     * Every branch casts to non-null String, so a null value for a listed id fails here. Ids that
     * are not listed are ignored.
     */
    override fun setItemValue(id: Int, value: Any?) {
        when (id) {
            R.id.setting_item_qr_pass -> SetSingleParam.setQrPass(value as String)
            // The edited text is converted back to an Int, so "15" is stored as 15. Text that is
            // not a number makes toInt throw.
            R.id.setting_item_qr_query_timeout -> SetSingleParam.setQrQueryTimeout(
                (value as String).toInt()
            )
            R.id.setting_item_qr_tid -> SetSingleParam.setQrTid(value as String)
            R.id.setting_item_qr_url -> SetSingleParam.setQrUrl(value as String)
            R.id.setting_item_qr_user -> SetSingleParam.setQrUser(value as String)
        }
    }

}
