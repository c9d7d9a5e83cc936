/*
 * Builds the communication settings list from the values currently held by SetSingleParam and
 * writes edits back to it. getSettingItems reads each value when the list is built, so the items
 * show the stored state at that moment. The base class then sends clicks to onItemClick and edited
 * values to setItemValue, both keyed by the menu ids. Text items carry strings, which setItemValue
 * converts to the type SetSingleParam stores, while the SSL item carries a Boolean.
 */
package app.ui2

import android.content.Intent
import app.validation.InputRule
import com.brarovik.cup_lib.api.SetSingleParam
import com.brarovik.paywizard.demo.R

class CommSettingsFragment : BaseSettingFragment() {
    override fun getSettingItems(): ArrayList<SettingItem> {
        // The APN entry has neither a value nor a rule, and its click is handled in onItemClick.
        return arrayListOf(
            SettingItem(
                menuId = R.id.setting_item_comm_ip,
                nameResId = R.string.host_ip,
                type = 1,
                maxLength = 0,
                rule = InputRule.ip,
                value = SetSingleParam.getIp()
            ),
            SettingItem(
                menuId = R.id.setting_item_comm_port,
                nameResId = R.string.port,
                type = 1,
                maxLength = 0,
                rule = InputRule.port,
                value = SetSingleParam.getPort().toString()
            ),
            SettingItem(
                menuId = R.id.setting_item_comm_ssl,
                nameResId = R.string.ssl,
                type = 2,
                rule = null,
                maxLength = 0,
                value = SetSingleParam.isUseSSL()
            ),
            SettingItem(
                menuId = R.id.setting_item_comm_timeout,
                nameResId = R.string.timeout,
                type = 1,
                maxLength = 0,
                rule = InputRule.CommTimeout,
                value = SetSingleParam.getCommTimeout().toString()
            ),
            SettingItem(
                menuId = R.id.setting_item_comm_apn,
                nameResId = R.string.apn,
                type = 0,
                rule = null,
                value = null,
                maxLength = 0,
            ),
        )
    }

    override fun onItemClick(id: Int, name: String, updateDetailText: UpdateDetailText?) {
        when (id) {
            R.id.setting_item_comm_apn -> {
                // Uses the platform APN settings action, which opens a system screen, so nothing
                // is written back to SetSingleParam from here.
                val intent = Intent().apply {
                    action = "android.settings.APN_SETTINGS"
                    putExtra("sub_id", 1)
                }
                startActivity(intent)
            }

            R.id.setting_item_comm_keystore_select -> {
                openFragment(KeyStoreSelectFragment())
            }
        }
    }

    /**
     * Each cast follows the item's value kind: Booleans for switches and strings otherwise. Port
     * and timeout text goes through toInt, which throws NumberFormatException on text that does
     * not parse, such as "80a". An id not listed here is ignored.
     */
    override fun setItemValue(id: Int, value: Any?) {
        when (id) {
            R.id.setting_item_comm_ssl -> SetSingleParam.setUseSSL(value as Boolean)
            R.id.setting_item_comm_ip -> SetSingleParam.setIp(value as String?)
            R.id.setting_item_comm_port -> SetSingleParam.setPort((value as String).toInt())
            R.id.setting_item_comm_timeout -> SetSingleParam.setCommTimeout((value as String).toInt())
            R.id.setting_item_comm_enable_switch_sim_trans -> SetSingleParam.setEnableSwitchSimIntrans(value as Boolean)
            R.id.setting_item_comm_switch_sim_telnet_ip -> SetSingleParam.setSwitchSimTelnetIp(value as String)
            R.id.setting_item_comm_switch_sim_telnet_port -> SetSingleParam.setSwitchSimTelnetPort(value as String)
            R.id.setting_item_comm_leased_line -> SetSingleParam.setUseLeasedLine(value as Boolean)
        }
    }

}
