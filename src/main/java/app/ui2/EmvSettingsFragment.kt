/*
 * Lists and stores EMV terminal parameters kept by SetSingleParam. getSettingItems builds the
 * entries, each filled with the current value from a SetSingleParam getter. setItemValue writes an
 * edited value back through the setter picked by item id. Entries fall into four numbered groups:
 * EMV, MasterCard, AMEX and Dynamic Reader Limits. The last entry has no rule or value, and a
 * click on it is handled by onItemClick, which opens DrlFragment.
 */
package app.ui2

import app.payment.HexCodec
import app.nfc.TerminalApp
import app.validation.InputRule
import com.brarovik.cup_lib.api.SetSingleParam
import com.brarovik.paywizard.demo.R
import com.brarovik.tptp.ui.fragment.DrlFragment

/**
 * The same R.id value links an entry in getSettingItems to its branch in setItemValue; an id with
 * no branch there is dropped silently, because the when has no else.
 */
class EmvSettingsFragment : BaseSettingFragment() {
    /**
     * Each branch casts value to the type its setter takes: the String? branches accept null but
     * throw for any other non-String type, while the Boolean branches throw on null as well as on
     * a non-Boolean value, since as Boolean is a non-null cast.
     */
    override fun setItemValue(itemId: Int, value: Any?) {
        when (itemId) {
            // Six branches also set TerminalApp.instance.needsReprint after their setter returns:
            // terminal type, capability, addi capability, contactless limit, contactless CVM limit
            // and contactless floor limit. The per-currency CVM limits, the TACs and all the rest
            // do not.
            R.id.setting_item_term_type -> {
                SetSingleParam.setTerminalType(value as String?)
                TerminalApp.instance.needsReprint = true
            }

            R.id.setting_item_term_capability -> {
                SetSingleParam.setTerminalCapability(value as String?)
                TerminalApp.instance.needsReprint = true
            }

            R.id.setting_item_term_addi_capability -> {
                SetSingleParam.setAddiCapability(value as String?)
                TerminalApp.instance.needsReprint = true
            }

            R.id.setting_item_contactless_lmt -> {
                SetSingleParam.setContactlessLimit(value as String?)
                TerminalApp.instance.needsReprint = true
            }

            R.id.setting_item_contactless_cvm -> {
                SetSingleParam.setContactlessCVMLimit(value as String?)
                TerminalApp.instance.needsReprint = true
            }

            // These three per-currency limits are stored here without any check of the onToggle
            // functions attached to their entries in getSettingItems.
            R.id.setting_item_contactless_cvm_jod -> SetSingleParam.setContactlessCVMLimitJOD(value as String?)
            R.id.setting_item_contactless_cvm_ils -> SetSingleParam.setContactlessCVMLimitILS(value as String?)
            R.id.setting_item_contactless_cvm_usd -> SetSingleParam.setContactlessCVMLimitUSD(value as String?)
            R.id.setting_item_contactless_floor_lmt -> {
                SetSingleParam.setContactlessFloorLimit(value as String?)
                TerminalApp.instance.needsReprint = true
            }

            // TAC strings are checked by InputRule.TacData only in the entries built by
            // getSettingItems; this method does no format check of its own and hands the string
            // straight to the setter.
            R.id.setting_item_tac_default -> SetSingleParam.setTacDefault(value as String?)
            R.id.setting_item_tac_denial -> SetSingleParam.setTacDenial(value as String?)
            R.id.setting_item_tac_online -> SetSingleParam.setTacOnline(value as String?)
            R.id.setting_item_tac_default_amex -> SetSingleParam.setTacDefaultAmex(value as String?)
            R.id.setting_item_tac_denial_amex -> SetSingleParam.setTacDenialAmex(value as String?)
            R.id.setting_item_tac_online_amex -> SetSingleParam.setTacOnlineAmex(value as String?)
            R.id.setting_item_risk_data -> SetSingleParam.setTerminalRiskManageData(value as String?)
            R.id.setting_item_kernel_config -> SetSingleParam.setKernelConfig(value as String?)
            R.id.setting_item_no_cvm_cap -> SetSingleParam.setCvmcapNocvm(value as String?)
            R.id.setting_item_cvm_cap -> SetSingleParam.setCvmcapOncvm(value as String?)
            R.id.setting_item_support_rrp -> SetSingleParam.setSupportRRP(value as Boolean)
            R.id.setting_item_sys_detail_brand_report -> SetSingleParam.setPrintDetailBrandReport(
                value as Boolean
            )

            // ctl capability and enhanced ctl capability sit in the AMEX group of getSettingItems
            // and, like the AMEX TACs, leave needsReprint untouched.
            R.id.setting_item_ctl_capability -> SetSingleParam.setCtlCapabilities(value as String?)
            R.id.setting_item_enhanced_ctl_capability -> SetSingleParam.setEnhancedCtlCapabilities(
                value as String?
            )

            R.id.setting_item_sys_duplicate_batch_report -> SetSingleParam.setDuplicateBatchReport(
                value as Boolean
            )
        }
    }

    /**
     * Builds a new list on each call and reads every value from SetSingleParam at that moment, so
     * a list built before a setItemValue call keeps the old value. The general contactless, CVM
     * and floor limits use HexCodec.amountRule(), the JOD limit uses InputRule.amount3, and the
     * ILS and USD limits use InputRule.amount. The three MasterCard entries share
     * InputRule.KernelCfg, and the AMEX ctl capability reuses InputRule.TerminalType.
     */
    override fun getSettingItems(): ArrayList<SettingItem> {
        // Every editable entry passes 1 as the third argument and its group number, 1 to 4, as the
        // seventh; groupText is set only on the first entry of each group. The DRL entry instead
        // passes 0, a null rule and a null value, and is acted on through onItemClick. The three
        // per-currency CVM entries get onToggle by casting a provider object to () -> Boolean.
        // That cast leaves the Boolean result unchecked, so it fails at run time only if the
        // object is not a zero-argument function.
        return arrayListOf(
            SettingItem(
                R.id.setting_item_term_type,
                R.string.term_type,
                1,
                InputRule.TerminalType,
                SetSingleParam.getTerminalType(),
                0,
                1,
                groupText = "EMV Parameter"
            ),
            SettingItem(
                R.id.setting_item_term_capability,
                R.string.term_capability,
                1,
                InputRule.Capability,
                SetSingleParam.getTerminalCapability(),
                0,
                1
            ),
            SettingItem(
                R.id.setting_item_term_addi_capability,
                R.string.term_addi_capability,
                1,
                InputRule.AddiCapability,
                SetSingleParam.getAddiCapability(),
                0,
                1
            ),
            SettingItem(
                R.id.setting_item_contactless_lmt,
                R.string.contactless_limit,
                1,
                HexCodec.amountRule(),
                SetSingleParam.getContactlessLimit(),
                0,
                1
            ),
            SettingItem(
                R.id.setting_item_contactless_cvm,
                R.string.contactless_cvm,
                1,
                HexCodec.amountRule(),
                SetSingleParam.getContactlessCVMLimit(),
                0,
                1
            ),
            SettingItem(
                R.id.setting_item_contactless_cvm_jod,
                R.string.contactless_cvm_jod,
                1,
                InputRule.amount3,
                SetSingleParam.getContactlessCVMLimitJOD(),
                0,
                1,
                onToggle = MultiJodFlagProvider.INSTANCE as () -> Boolean
            ),
            SettingItem(
                R.id.setting_item_contactless_cvm_ils,
                R.string.contactless_cvm_ils,
                1,
                InputRule.amount,
                SetSingleParam.getContactlessCVMLimitILS(),
                0,
                1,
                onToggle = MultiIlsFlagProvider.INSTANCE as () -> Boolean
            ),
            SettingItem(
                R.id.setting_item_contactless_cvm_usd,
                R.string.contactless_cvm_usd,
                1,
                InputRule.amount,
                SetSingleParam.getContactlessCVMLimitUSD(),
                0,
                1,
                onToggle = EnableMultiUsdSupplier.INSTANCE as () -> Boolean
            ),
            SettingItem(
                R.id.setting_item_contactless_floor_lmt,
                R.string.contactless_floor_limit,
                1,
                HexCodec.amountRule(),
                SetSingleParam.getContactlessFloorLimit(),
                0,
                1
            ),
            SettingItem(
                R.id.setting_item_tac_denial,
                R.string.tac_denial,
                1,
                InputRule.TacData,
                SetSingleParam.getTacDenial(),
                0,
                1
            ),
            SettingItem(
                R.id.setting_item_tac_online,
                R.string.tac_online,
                1,
                InputRule.TacData,
                SetSingleParam.getTacOnline(),
                0,
                1
            ),
            SettingItem(
                R.id.setting_item_tac_default,
                R.string.tac_default,
                1,
                InputRule.TacData,
                SetSingleParam.getTacDefault(),
                0,
                1
            ),
            SettingItem(
                R.id.setting_item_risk_data,
                R.string.risk_manage_data,
                1,
                InputRule.RiskData,
                SetSingleParam.getTerminalRiskManageData(),
                0,
                1
            ),
            SettingItem(
                R.id.setting_item_kernel_config,
                R.string.kernel_config,
                1,
                InputRule.KernelCfg,
                SetSingleParam.getKernelConfig(),
                0,
                2,
                groupText = "MasterCard Parameter"
            ),
            SettingItem(
                R.id.setting_item_no_cvm_cap,
                R.string.no_cvm_cap,
                1,
                InputRule.KernelCfg,
                SetSingleParam.getCvmcapNocvm(),
                0,
                2
            ),
            SettingItem(
                R.id.setting_item_cvm_cap,
                R.string.cvm_cap,
                1,
                InputRule.KernelCfg,
                SetSingleParam.getCvmcapOncvm(),
                0,
                2
            ),

            SettingItem(
                R.id.setting_item_ctl_capability,
                R.string.ctl_capability,
                1,
                InputRule.TerminalType,
                SetSingleParam.getCtlCapabilities(),
                0,
                3,
                groupText = "AMEX Parameter"
            ),
            SettingItem(
                R.id.setting_item_enhanced_ctl_capability,
                R.string.enhanced_ctl_capability,
                1,
                InputRule.EnhancedCtlCapability,
                SetSingleParam.getEnhancedCtlCapabilities(),
                0,
                3
            ),
            SettingItem(
                R.id.setting_item_tac_denial_amex,
                R.string.tac_denial_amex,
                1,
                InputRule.TacData,
                SetSingleParam.getTacDenialAmex(),
                0,
                3
            ),
            SettingItem(
                R.id.setting_item_tac_online_amex,
                R.string.tac_online_amex,
                1,
                InputRule.TacData,
                SetSingleParam.getTacOnlineAmex(),
                0,
                3
            ),
            SettingItem(
                R.id.setting_item_tac_default_amex,
                R.string.tac_default_amex,
                1,
                InputRule.TacData,
                SetSingleParam.getTacDefaultAmex(),
                0,
                3
            ),
            SettingItem(
                R.id.setting_item_drl,
                R.string.drl,
                0,
                null,
                null,
                0,
                4,
                groupText = "Dynamic Reader Limits"
            )
        )
    }

    /**
     * Only the DRL entry reacts to a click; every other id is ignored, itemName and item are
     * unused, and a new DrlFragment is created on each click.
     */
    override fun onItemClick(itemId: Int, itemName: String, item: UpdateDetailText?) {
        if (itemId == R.id.setting_item_drl) {
            openFragment(DrlFragment())
        }
    }
}
