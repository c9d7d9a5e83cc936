/*
 * Builds the settings list of transaction types the terminal supports, reading each row's current
 * value from SetSingleParam, mostly through getTransSupported with a numeric code, and writes
 * changes back in setItemValue. Each row that has its own id has a matching branch in setItemValue
 * that writes the same code or setter it was read from. Rows with R.id.none have no branch, so
 * setItemValue writes nothing for them. The merchant-return row chooses its label and code by
 * isTerminalTypeBank, both when the list is built and again on each write.
 */
package app.ui2

import com.brarovik.cup_lib.api.SetSingleParam
import com.brarovik.paywizard.demo.R

class SupportedTransMenu : BaseSettingFragment() {
    /**
     * Each value is evaluated while this method runs, so a row holds the setting as it stood when
     * the list was built. Rows with R.id.none get AlwaysFalseLambda or a literal false for
     * onToggle; the rows that setItemValue handles get AlwaysTrueSupplier or leave onToggle unset.
     */
    override fun getSettingItems() : ArrayList<SettingItem> {
        return arrayListOf(
            SettingItem(
                R.id.none,
                R.string.purchase,
                2,
                null,
                SetSingleParam.getTransSupported(1),
                maxLength = 0,
                onToggle = AlwaysFalseLambda.INSTANCE as () -> Boolean
            ),
            SettingItem(
                R.id.none,
                R.string.pre_auth,
                2,
                null,
                SetSingleParam.getTransSupported(2),
                maxLength = 0,
                onToggle = AlwaysFalseLambda.INSTANCE as () -> Boolean
            ),
            SettingItem(
                R.id.none,
                R.string.pre_auth_complete,
                2,
                null,
                SetSingleParam.getTransSupported(3),
                maxLength = 0,
                onToggle = AlwaysFalseLambda.INSTANCE as () -> Boolean
            ),
            SettingItem(
                R.id.none,
                R.string.mail_phone_order,
                2,
                null,
                SetSingleParam.getTransSupported(30),
                maxLength = 0,
                onToggle = AlwaysFalseLambda.INSTANCE as () -> Boolean
            ),

            SettingItem(
                R.id.setting_item_support_merchant_return,
                (
                        if (SetSingleParam.isTerminalTypeBank()) {
                            // Bank terminals show this label and are paired with code 4 below.
                            R.string.deposit
                        } else {
                            // Every other terminal type shows this label and is paired with code
                            // 19 below.
                            R.string.merchandise_return
                        }
                        ),
                2,
                null,
                (if (SetSingleParam.isTerminalTypeBank()) {
                    // The read depends on terminal type, and setItemValue writes the same code
                    // for the same terminal type.
                    SetSingleParam.getTransSupported(4)
                } else {
                    // This value is only read; the write for this row lives in setItemValue's
                    // merchant-return branch.
                    SetSingleParam.getTransSupported(19)
                }),
                maxLength = 0,
                onToggle = AlwaysTrueSupplier.INSTANCE as () -> Boolean
            ),
            SettingItem(
                R.id.none,
                R.string.cash_advance,
                2,
                null,
                SetSingleParam.getTransSupported(5),
                maxLength = 0,
                onToggle = AlwaysFalseLambda.INSTANCE as () -> Boolean
            ),
            SettingItem(
                R.id.none,
                R.string.card_verify,
                2,
                null,
                SetSingleParam.getTransSupported(6),
                maxLength = 0,
                onToggle = AlwaysFalseLambda.INSTANCE as () -> Boolean
            ),
            SettingItem(
                R.id.none,
                R.string.balance,
                2,
                null,
                SetSingleParam.getTransSupported(7),
                maxLength = 0,
                onToggle = AlwaysFalseLambda.INSTANCE as () -> Boolean
            ),
            SettingItem(
                R.id.none,
                R.string.purchase_cashback,
                2,
                null,
                SetSingleParam.getTransSupported(8),
                maxLength = 0,
                onToggle = AlwaysFalseLambda.INSTANCE as () -> Boolean
            ),
            SettingItem(
                R.id.none,
                R.string.purchase_adjustment,
                2,
                null,
                SetSingleParam.getTransSupported(9),
                maxLength = 0,
                onToggle = { false }
            ),
            SettingItem(
                R.id.none,
                (
                        if (SetSingleParam.isTerminalTypeBank()) {
                            // The label follows the terminal type, but code 10 is read in both
                            // cases.
                            R.string.deposit_adjustment
                        } else {
                            // Same row and same code 10 as the bank case; only the text differs.
                            R.string.merchandise_return_adjust
                        }
                        ),
                2,
                null,
                SetSingleParam.getTransSupported(10),
                maxLength = 0,
                onToggle = AlwaysFalseLambda.INSTANCE as () -> Boolean
            ),
            SettingItem(
                R.id.none,
                R.string.cash_advance_adjustment,
                2,
                null,
                SetSingleParam.getTransSupported(11),
                maxLength = 0,
                onToggle = AlwaysFalseLambda.INSTANCE as () -> Boolean
            ),
            SettingItem(
                R.id.setting_item_support_auth_increment,
                R.string.auth_increment,
                2,
                null,
                SetSingleParam.getTransSupported(12),
                maxLength = 0,
                onToggle = AlwaysTrueSupplier.INSTANCE as () -> Boolean
            ),
            SettingItem(
                R.id.none,
                R.string.auth_cancel,
                2,
                null,
                SetSingleParam.getTransSupported(14),
                maxLength = 0,
                onToggle = AlwaysFalseLambda.INSTANCE as () -> Boolean
            ),
            SettingItem(
                R.id.none,
                R.string.menu_mini_state,
                2,
                null,
                SetSingleParam.getTransSupported(18),
                maxLength = 0,
                onToggle = AlwaysFalseLambda.INSTANCE as () -> Boolean
            ),

            SettingItem(
                R.id.setting_item_support_reversal,
                R.string.menu_reversal,
                2,
                null,
                SetSingleParam.getTransSupported(102),
                maxLength = 0,
                onToggle = AlwaysTrueSupplier.INSTANCE as () -> Boolean
            ),
            SettingItem(
                R.id.setting_item_support_egift,
                R.string.menu_egift,
                2,
                null,
                SetSingleParam.getTransSupported(103),
                maxLength = 0,
                onToggle = AlwaysTrueSupplier.INSTANCE as () -> Boolean
            ),
            SettingItem(
                R.id.setting_item_support_tokmob_purchase,
                R.string.purchase_tokmob,
                2,
                null,
                SetSingleParam.getTokmobPurchaseSupport(),
                maxLength = 0
            ),
            SettingItem(
                R.id.setting_item_support_tokmob_coupon,
                R.string.tokmob_coupon,
                2,
                null,
                SetSingleParam.getTransSupported(37),
                maxLength = 0
            ),
            SettingItem(
                R.id.setting_item_support_tokmob_qr_pay,
                R.string.tokmob_qr_pay,
                2,
                null,
                SetSingleParam.getTransSupported(38),
                maxLength = 0
            ),
            SettingItem(
                R.id.setting_item_support_tokmob_qr_refund,
                R.string.tokmob_qr_refund,
                2,
                null,
                SetSingleParam.getTransSupported(44),
                maxLength = 0
            ),
            SettingItem(
                R.id.setting_item_support_batch_totals_auth,
                R.string.batch_totals_pre_auth,
                2,
                null,
                SetSingleParam.isEnablePrintAuthReport(),
                maxLength = 0
            ),
        )
    }

    /**
     * Does nothing for any row, and updateDetailText is not called.
     */
    override fun onItemClick(id: Int, itemName: String, updateDetailText: UpdateDetailText?) {

    }

    /**
     * Every branch casts newValue to Boolean, so a null or non-Boolean value throws instead of
     * being written.
     */
    override fun setItemValue(id: Int, newValue: Any?) {
        // An id with no branch, such as R.id.none, falls through the when and nothing is written.
        when (id) {
            // Writes code 12, the same code the auth-increment row reads.
            R.id.setting_item_support_auth_increment ->
                SetSingleParam.setTransSupport(12, newValue as Boolean)
            // Uses its own setter, matching isEnablePrintAuthReport, not a transaction code.
            R.id.setting_item_support_batch_totals_auth ->
                SetSingleParam.setEnablePrintAuthReport(newValue as Boolean)
            // Writes code 103, matching the read for the egift row.
            R.id.setting_item_support_egift ->
                SetSingleParam.setTransSupport(103, newValue as Boolean)
            // The code is chosen again at write time: on a bank terminal the write goes to code 4,
            // on any other to code 19.
            R.id.setting_item_support_merchant_return ->
                SetSingleParam.setTransSupport(if (SetSingleParam.isTerminalTypeBank()) 4 else 19, newValue as Boolean)
            // Writes code 102, matching the reversal row's read.
            R.id.setting_item_support_reversal ->
                SetSingleParam.setTransSupport(102, newValue as Boolean)
            // Writes code 37, matching the tokmob coupon row.
            R.id.setting_item_support_tokmob_coupon ->
                SetSingleParam.setTransSupport(37, newValue as Boolean)
            // Uses its own setter, the counterpart of getTokmobPurchaseSupport.
            R.id.setting_item_support_tokmob_purchase ->
                SetSingleParam.setTokmobPurchaseSupport(newValue as Boolean)
            // Writes code 38, matching the tokmob QR pay row.
            R.id.setting_item_support_tokmob_qr_pay ->
                SetSingleParam.setTransSupport(38, newValue as Boolean)
            // Writes code 44, matching the tokmob QR refund row.
            R.id.setting_item_support_tokmob_qr_refund ->
                SetSingleParam.setTransSupport(44, newValue as Boolean)
        }
    }
}
