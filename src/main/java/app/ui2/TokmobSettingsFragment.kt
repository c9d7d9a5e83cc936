/*
 * Defines the Tokmob URL, user and password settings and writes edited values back to
 * SetSingleParam. Each item's current value is read when the list is built.
 */
package app.ui2

import app.validation.InputRule
import com.brarovik.cup_lib.api.SetSingleParam
import com.brarovik.paywizard.demo.R

class TokmobSettingsFragment:BaseSettingFragment(){
    override fun getSettingItems(): ArrayList<SettingItem> {
        val itemList = arrayListOf<SettingItem>()
        // Each item pairs a view id and label with an input rule: InputRule.Url for the URL,
        // notEmpty for the user and NormalPass for the password.
        var item = SettingItem(R.id.setting_item_tokmob_url,R.string.param_tokmob_url,
            1,InputRule.Url,SetSingleParam.getTokmobUrl(),0)
        itemList.add(item)

        item = SettingItem(R.id.setting_item_tokmob_user,R.string.param_tokmob_user,1,InputRule.notEmpty,SetSingleParam.getTokmobUser(),0)
        itemList.add(item)

        item = SettingItem(R.id.setting_item_tokmob_pass,R.string.param_tokmob_pass,4,InputRule.NormalPass,SetSingleParam.getTokmobPass(),0)
        itemList.add(item)

        return itemList
    }

    override fun onItemClick(id: Int,
                             itemName: String,
                             updater: UpdateDetailText?) {
    }

    /**
     * Values are cast to String, so a null or non-String value throws. Ids other than the three
     * items are ignored.
     */
    override fun setItemValue(
        id: Int,
        value: Any?) {
        when (id) {
            R.id.setting_item_tokmob_pass -> {
                SetSingleParam.setTokmobPass(value as String)
            }
            R.id.setting_item_tokmob_url -> {
                SetSingleParam.setTokmobUrl(value as String)
            }
            R.id.setting_item_tokmob_user -> {
                SetSingleParam.setTokmobUser(value as String)
            }
        }
    }
}
