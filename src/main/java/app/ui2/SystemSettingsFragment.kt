/*
 * Builds the rows of a system settings screen from the values stored in SetSingleParam and writes
 * each edited value back through the matching setter. getSettingItems seeds each row with its
 * current state: a Boolean for switches, a position for spinners and a String for text fields.
 * setItemValue gets the raw value back and casts it to match the row type. onItemClick handles
 * rows that open another screen or a time picker instead of taking a value. Only the terminal
 * scheme, country code and currency code branches fall through to set
 * TerminalApp.instance.needsReprint; every other branch returns before that line.
 */
package app.ui2

import android.provider.Settings
import android.util.Log
import androidx.lifecycle.lifecycleScope
import app.autowork.AutoWorkUtil
import app.nfc.TerminalApp
import app.validation.InputRule
import com.brarovik.cup_lib.api.SetSingleParam
import com.brarovik.paywizard.demo.R
import kotlinx.coroutines.launch

/**
 * System settings: terminal scheme, country/currency codes, card reading, PIN,
 * batch, EMV, tip and receipt options.
 * */
class SystemSettingsFragment : BaseSettingFragment() {

    /**
     * Spinner position maps to copy count: position 0 is "1" and position 1 is "2".
     * getSettingItems shows any stored count other than 1 at position 1. setItemValue turns the
     * chosen position back into a count by parsing this string.
     */
    private val receiptCopyOptions = arrayOf("1", "2")
    /**
     * Spinner position is the stored print font plus one, so a stored -1 shows as "Auto", 0 as
     * "Normal" and 1 as "Tiny". setItemValue subtracts one to store it again.
     */
    private val fontSizeOptions = arrayOf("Auto", "Normal", "Tiny")
    /**
     * Position 0 stands for Bank. getSettingItems selects 0 when isTerminalTypeBank() is true, and
     * setItemValue stores Bank exactly when the position is 0.
     */
    private val terminalSchemeOptions = arrayOf("Bank", "Retail")

    /**
     * Only three ids do anything here. EMV and acquirer logo build a fragment for startFragment,
     * auto batch time opens its own flow, and every other id returns without navigating. item may
     * be null, and then the row text is simply not refreshed.
     */
    override fun onItemClick(id: Int, itemName: String, item: UpdateDetailText?) {
        val nav: BaseFragment<*> = when (id) {
            R.id.setting_item_sys_emv -> EmvSettingsFragment().apply {
                setTitle(itemName) // Pass the item name to the new fragment
            }

            R.id.setting_item_sys_acquirer_logo -> AcquirerLogoFragment()

            R.id.setting_item_sys_auto_batch_time -> {
                // The work runs in lifecycleScope, so it is tied to the fragment's lifecycle and
                // is cancelled when that lifecycle is destroyed. The callback passes the chosen
                // time to item.update so the row shows it.
                lifecycleScope.launch {
                    setAutoBatchTime { item?.update(it) }
                }
                // Returning here skips startFragment, because this row changes a value and opens
                // no screen.
                return
            }
            else -> return
        }
        // Reached only from the EMV and acquirer logo branches, since every other branch of the
        // when returns.
        startFragment(nav)
    }

    /**
     * Every call reads fresh values from SetSingleParam, so a rebuilt list reflects whatever was
     * stored last.
     */
    override fun getSettingItems(): ArrayList<SettingItem> {

        // The terminal scheme row carries its own actionApplyUserInput, which stores the choice
        // and sets needsReprint, the same effect as its branch in setItemValue. The auto batch
        // time row passes onToggle that reads isEnableAutoBatch(). The trailing numbers 2, 3 and 4
        // are passed together with groupText on the EMV, TIP and Receipt rows. Both receipt
        // spinners reuse 4 without their own groupText.
        return arrayListOf(
            // 切换 Bank Retail 版本
            SettingItem(
                R.id.setting_item_sys_terminal_scheme,
                R.string.terminal_scheme,
                SettingItem.TYPE_SPINNER_SELECT,
                terminalSchemeOptions,
                if (SetSingleParam.isTerminalTypeBank()) 0 else 1,
                0,
                actionApplyUserInput = { selectedValue ->
                    // Apply the user's selection
                    SetSingleParam.setTerminalTypeBank(selectedValue as Int == 0)
                    TerminalApp.instance.needsReprint = true
                }
            ),

            // 国家代码
            SettingItem(
                R.id.setting_item_country_code,
                R.string.country_code,
                SettingItem.TYPE_EDITTEXT,
                InputRule.countryCode,
                SetSingleParam.getCountryCode(),
                0
            ),

            // 货币代码
            SettingItem(
                R.id.setting_item_currency_code,
                R.string.currency_code,
                SettingItem.TYPE_EDITTEXT,
                InputRule.currencyCode,
                SetSingleParam.getCurrency(),
                0
            ),

            // 是否支持手输卡号
            SettingItem(
                R.id.setting_item_sys_manual_pan,
                R.string.manual_pan,
                SettingItem.TYPE_SWITCH,
                rule = null,
                SetSingleParam.isSupportManualPan(),
                0
            ),

            // 读卡Timeout setting
            SettingItem(
                R.id.setting_item_sys_card_timeout,
                R.string.read_card_timeout,
                SettingItem.TYPE_EDITTEXT,
                InputRule.CardTimeout,
                SetSingleParam.getReqCardTimeout().toString(),
                0
            ),

            // 跳过PIN
            SettingItem(
                R.id.setting_item_sys_enable_bypass_pin,
                R.string.enable_bypass_pin,
                SettingItem.TYPE_SWITCH,
                rule = null,
                SetSingleParam.isEnableBypassPin(),
                0
            ),
            // 强制跳过PIN
            SettingItem(
                R.id.setting_item_sys_force_skip_pin,
                R.string.force_skip_pin,
                SettingItem.TYPE_SWITCH,
                rule = null,
                SetSingleParam.isForceSkipPin(),
                0
            ),
            // 是否允许自动批结算
            SettingItem(
                R.id.setting_item_sys_enable_auto_batch,
                R.string.enable_auto_close_batch,
                SettingItem.TYPE_SWITCH,
                rule = null,
                SetSingleParam.isEnableAutoBatch(),
                0
            ),

            // 自动结算时间
            SettingItem(
                R.id.setting_item_sys_auto_batch_time,
                R.string.auto_close_batch_time,
                SettingItem.TYPE_TEXT,
                rule = null,
                SetSingleParam.getAutoBatchTime(),
                0,
                onToggle = { SetSingleParam.isEnableAutoBatch() }
            ),

            // 是否允许本机读卡预授权完成
            SettingItem(
                R.id.setting_item_sys_enable_card_in_auth_comp,
                R.string.enable_card_in_auth_comp,
                SettingItem.TYPE_SWITCH,
                rule = null,
                SetSingleParam.isEnableCardInAuthComp(),
                0
            ),
            // 是否开关磁条卡、TTS
            SettingItem(
                R.id.setting_item_sys_enable_msr,
                R.string.enable_msr,
                SettingItem.TYPE_SWITCH,
                rule = null,
                SetSingleParam.isEnableMSR(),
                0
            ),
            SettingItem(
                R.id.setting_item_sys_enable_tts,
                R.string.enable_tts,
                SettingItem.TYPE_SWITCH,
                rule = null,
                SetSingleParam.isEnableTTS(),
                0
            ),

            // EMV子菜单
            SettingItem(
                R.id.setting_item_sys_emv,
                R.string.emv_param,
                SettingItem.TYPE_NAVIGATE,
                rule = null,
                null,
                0,
                2,
                groupText = "EMV"
            ),

            // Tip 子菜单
            SettingItem(
                R.id.setting_item_sys_tip_enable,
                R.string.tip_enable,
                SettingItem.TYPE_SWITCH,
                rule = null,
                SetSingleParam.isTipEnable(),
                0,
                3,
                groupText = "TIP"
            ),

            // 空小费是否打印
            SettingItem(
                R.id.setting_item_sys_print_tip_blank,
                R.string.print_tip_blank,
                SettingItem.TYPE_SWITCH,
                rule = null,
                SetSingleParam.isPrintTipBlank(),
                0,
                4,
                groupText = "Receipt"
            ),

            // 打印联数
            SettingItem(
                R.id.setting_item_sys_receiptnum,
                R.string.receipt_num,
                SettingItem.TYPE_SPINNER_SELECT,
                receiptCopyOptions,
                if (SetSingleParam.getPrintTimes() == 1) 0 else 1,
                0,
                4
            ),

            // 打印正面字号
            SettingItem(
                R.id.setting_item_sys_receiptsize,
                R.string.receipt_front_size,
                SettingItem.TYPE_SPINNER_SELECT,
                fontSizeOptions,
                SetSingleParam.getPrintFont() + 1,
                0,
                4
            ),

        )
    }

    /**
     * Saves the user's input for the given setting item through [SetSingleParam].
     * Only changes of the terminal scheme, country code and currency code mark
     * the terminal as needing a reprint.
     *
     * @param id The setting item id
     * @param value The user's input value
     * */
    override fun setItemValue(id: Int, value: Any?) {
        // Each value is cast to the type its row produces. A value of another type throws
        // ClassCastException before anything is stored. Ids that match no branch hit else and
        // return without touching any setting or the reprint flag.
        when (id) {
            // 切换界面 Bank 或 Retail 版本的
            R.id.setting_item_sys_terminal_scheme -> {
                // Position 0 means Bank, matching the order of terminalSchemeOptions. Having no
                // return, this branch falls through to set needsReprint.
                SetSingleParam.setTerminalTypeBank(value as Int == 0)
            }
            // 货币代码
            R.id.setting_item_currency_code -> {
                // The cast is to String?, so a null input is passed on to setCurrencyCode rather
                // than failing here. The branch then falls through to the reprint flag.
                SetSingleParam.setCurrencyCode(value as String?)
            }
            // Acquirer
            R.id.setting_item_sys_acquirer -> {
                // This cast is to non-null String, so a null value throws here, unlike the String?
                // casts used for country and currency.
                SetSingleParam.setAcquirer(value as String)
                return
            }
            // 国家代码
            R.id.setting_item_country_code -> {
                // Like the currency branch, a null is passed through, and the branch falls through
                // to set needsReprint.
                SetSingleParam.setCountryCode(value as String?)
            }
            // 是否支持手输卡号
            R.id.setting_item_sys_manual_pan -> {
                SetSingleParam.setSupportManualPan(value as Boolean)
                return
            }
            // 读卡超时
            R.id.setting_item_sys_card_timeout -> {
                // toInt throws NumberFormatException on text that is not a whole number or does
                // not fit an Int, for example "abc" or "99999999999". In that case nothing is
                // stored.
                SetSingleParam.setReqCardTimeout((value as String).toInt())
                return
            }
            // 跳过PIN
            R.id.setting_item_sys_enable_bypass_pin -> {
                SetSingleParam.setBypassPin(value as Boolean)
                return
            }
            // 强制联机PIN
            R.id.setting_item_sys_force_pin -> {
                SetSingleParam.setForceOnlinePin(value as Boolean)
                return
            }
            // 强制跳过PIN
            R.id.setting_item_sys_force_skip_pin -> {
                SetSingleParam.setForceSkipPin(value as Boolean)
                return
            }
            // 是否允许自动批结算
            R.id.setting_item_sys_enable_auto_batch -> {
                // The new flag is stored before the scheduled work is touched.
                SetSingleParam.setEnableAutoBatch(value as Boolean)
                // 关闭或开启自动结算
                AutoWorkUtil.cancelAutoBatch(requireContext())
                return
            }
            // 空批次
            R.id.setting_item_sys_batch_force_online -> {
                SetSingleParam.setEmptyBatch(value as Boolean)
                return
            }
            // 按卡品牌结算
            R.id.setting_item_sys_enable_close_batch_by_brand -> {
                SetSingleParam.setEnableCloseBatchByBrand(value as Boolean)
                return
            }
            // 是否允许本机读卡预授权完成
            R.id.setting_item_sys_enable_card_in_auth_comp -> {
                SetSingleParam.setEnableCardInAuthComp(value as Boolean)
                return
            }
            R.id.setting_item_sys_enable_auth_comp_pass -> {
                SetSingleParam.setEnableAuthCompPass(value as Boolean)
                return
            }
            R.id.setting_item_sys_auth_comp_percent -> {
                // Percent and amount fields here are passed on as String? without parsing, so any
                // format checks happen inside SetSingleParam, not in this fragment.
                SetSingleParam.setMaxAuthCompPercent(value as String?)
                return
            }

            // 单笔交易金额
            R.id.setting_item_sys_max_amt -> {
                SetSingleParam.setMaxAmount(value as String?)
                return
            }
            // 是否启用小费
            R.id.setting_item_sys_tip_enable -> {
                SetSingleParam.setTipEnable(value as Boolean)
                return
            }
            // Max Tip Percent
            R.id.setting_item_sys_tip_max_percent -> {
                SetSingleParam.setMaxTipPercent(value as String?)
                return
            }
            // Fee Flag
            R.id.setting_item_sys_fee_flag -> {
                SetSingleParam.setSupportFee(value as Boolean)
                return
            }
            // Fee
            R.id.setting_item_sys_fee -> {
                SetSingleParam.setFee(value as String?)
                return
            }
            // Fee USD
            R.id.setting_item_sys_fee_usd -> {
                SetSingleParam.setFeeUsd(value as String?)
                return
            }
            // Fee ILS
            R.id.setting_item_sys_fee_ils -> {
                SetSingleParam.setFeeIls(value as String?)
                return
            }
            // Fee JOD
            R.id.setting_item_sys_fee_jod -> {
                SetSingleParam.setFeeJod(value as String?)
                return
            }

            // 最大退货金额
            R.id.setting_item_sys_max_refund_amt-> {
                SetSingleParam.setMaxRefundAmount(value as String?)
                return
            }

            // 最大交易存储笔数
            R.id.setting_item_sys_maxtrans -> {
                // Same parsing rule as the card timeout: non-numeric or oversized text throws
                // before the setter runs.
                SetSingleParam.setMaxTransStore((value as String).toInt())
                return
            }
            // 流水号
            R.id.setting_item_sys_trace -> {
                // The trace number is parsed with toInt, so a value like "000123" is stored as 123
                // and any leading zeros are not kept.
                SetSingleParam.setTrace((value as String).toInt())
                return
            }
            // 固定时区
            R.id.setting_item_sys_enable_fixed_timezone -> {
                // The flag is stored first, so it persists even when enableTimezone cannot change
                // the system setting.
                val enabled = value as Boolean
                SetSingleParam.setEnableFixedTimezone(enabled)
                enableTimezone(enabled)
                return
            }

            // 密钥索引
            R.id.setting_item_sys_keyidx -> {
                // The three key index branches all parse with toInt and share the same failure on
                // non-numeric input.
                SetSingleParam.setKeyIndex((value as String).toInt())
                return
            }

            // 系统密钥索引
            R.id.setting_item_sys_keyidx_host -> {
                SetSingleParam.setSystemKeyIdx((value as String).toInt())
                return
            }

            // EWK 密钥索引
            R.id.setting_item_sys_keyidx_ewk -> {
                SetSingleParam.setEwkIdx((value as String).toInt())
                return
            }

            // 打印联数
            R.id.setting_item_sys_receiptnum -> {
                // value is the spinner position. Position 1 looks up "2" and stores 2 copies. A
                // position outside 0..1 throws ArrayIndexOutOfBoundsException.
                SetSingleParam.setPrintTimes(receiptCopyOptions[value as Int].toInt())
                return
            }
            // 打印正面字号
            R.id.setting_item_sys_receiptsize -> {
                // Reverses the +1 applied in getSettingItems: position 0 ("Auto") stores -1 and
                // position 2 ("Tiny") stores 1.
                SetSingleParam.setPrintFont(value as Int - 1)
                return
            }
            // 空小费是否打印
            R.id.setting_item_sys_print_tip_blank -> {
                SetSingleParam.setPrintTipBlank(value as Boolean)
                return
            }
            // 是否打印被拒交易
            R.id.setting_item_sys_print_declined_trans -> {
                SetSingleParam.setPrintDeclinedTrans(value as Boolean)
                return
            }
            // 按卡品牌打印授权
            R.id.setting_item_sys_enable_print_auth_by_brand -> {
                SetSingleParam.setEnablePrintAuthByBrand(value as Boolean)
                return
            }

            // 是否开关磁条卡、TTS、离线交易
            R.id.setting_item_sys_enable_msr -> {
                // The MSR and TTS branches each store only their own flag and skip the reprint
                // marker.
                SetSingleParam.setEnableMSR(value as Boolean)
                return
            }
            R.id.setting_item_sys_enable_tts -> {
                SetSingleParam.setEnableTTS(value as Boolean)
                return
            }
            R.id.setting_item_sys_enable_offline -> {
                SetSingleParam.setEnableOfflineTrans(value as Boolean)
                return
            }
            R.id.setting_item_sys_enable_pre_auth_pass -> {
                SetSingleParam.setEnablePreAuthPass(value as Boolean)
                return
            }
            // 保留预授权
            R.id.setting_item_sys_enable_keep_preauth -> {
                SetSingleParam.setEnableKeepPreAuth(value as Boolean)
                return
            }
            // 退货是否允许输入原交易TransID
            R.id.setting_item_sys_enable_refund_input_transid -> {
                SetSingleParam.setEnableInputRefundTransId(value as Boolean)
                return
            }
            // 是否开启 DCC
            R.id.setting_item_sys_dcc -> {
                SetSingleParam.enableDcc(value as Boolean)
                return
            }
            // dcc 费率的百分比
            R.id.setting_item_sys_dcc_fee_percent -> {
                // Like the other percent fields, the text is handed over unparsed and may be null.
                SetSingleParam.setDccFeePercent(value as String?)
                return
            }

            // 审计结算报表格式
            R.id.setting_item_sys_audit_settle_report -> {
                SetSingleParam.setUseAuditSettleFormat(value as Boolean)
                return
            }
            // Amex 报表
            R.id.setting_item_sys_enable_amex_report -> {
                SetSingleParam.setEnableAmexReport(value as Boolean)
                return
            }

            // 交易记录列表是否显示冲正图标
            R.id.setting_item_sys_show_reversal_icon_query_trans -> {
                SetSingleParam.setShownReversalIconQuery(value as Boolean)
                return
            }

            // 隐藏菜单可用时间段
            R.id.setting_item_sys_hidden_menu_active_time_range -> {
                // The time range is passed on as raw text, so its format is not checked in this
                // fragment.
                SetSingleParam.setHiddenMenuActiveTimeRange(value as String?)
                return
            }

            // 邮购/电话订购是否需要PIN
            R.id.setting_item_sys_mailphone_order_pin -> {
                SetSingleParam.setMailPhoneOrderPin(value as Boolean)
                return
            }

            // 预授权保留天数
            R.id.setting_item_sys_keep_preauth_days -> {
                // The day count is parsed with toInt, so empty or non-numeric text throws before
                // anything is stored.
                SetSingleParam.setPreAuthKeepDay((value as String).toInt())
                return
            }

            else -> return
        }

        // 终端类型、国家代码、货币代码的修改需要重印
        TerminalApp.instance.needsReprint = true
    }

    /**
     * A fixed time zone turns off the system's automatic time zone, so the network cannot change
     * it; turning the option off gives that back. Only a system-signed build may write this
     * setting, so elsewhere the attempt is logged and the stored flag alone remains.
     */
    private fun enableTimezone(fixed: Boolean) {
        // Settings.Global.AUTO_TIME_ZONE gets 0 when the zone is fixed and 1 when it is not.
        // requireContext throws IllegalStateException if the fragment is detached; that exception
        // is not caught here.
        try {
            Settings.Global.putInt(requireContext().contentResolver, Settings.Global.AUTO_TIME_ZONE, if (fixed) 0 else 1)
        } catch (e: SecurityException) {
            // Only SecurityException is caught. It is logged as a warning and not rethrown, so
            // setItemValue still returns normally after storing the flag.
            Log.w("SystemSettingsFragment", "auto time zone not changed: ${e.message}")
        }
    }
}
