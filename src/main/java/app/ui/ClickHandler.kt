/*
 * Routes a view click to behaviour selected by the integer type, casting target to the class that
 * type expects, so a mismatched target throws ClassCastException. Most fragment cases either
 * advance the transaction with runNextAction or go back with onBackPressed. Others clear input,
 * toggle password masking, cancel jobs, open a setting action, or start a reprint. Any type not
 * listed falls through to the transaction-list filter case.
 */
package app.ui

import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.binding.ModifyPasswordBinding
import app.payment.HexCodec
import app.transaction.Transaction
import app.ui.model.TransactionType
import app.ui2.BaseSettingFragment
import app.ui2.CheckTransFragment
import app.ui2.ConfirmAmountFragment
import app.ui2.ConfirmTransFragment
import app.ui2.CouponRefFragment
import app.ui2.LogonFragment
import app.ui2.MdrFeeFragment
import app.ui2.ModifyPasswordFragment
import app.ui2.RequestCardQrFragment
import app.ui2.ResultFragment
import app.ui2.ScanQrFragment
import app.ui2.SelectBrandFragment
import app.ui2.SelectDccFragment
import app.ui2.SettingSelectAction
import app.ui2.ShowQrFragment
import app.ui2.ToolbarClickListener
import app.ui2.TipSelectFragment
import app.ui2.QueryTransDetailFragment
import app.ui2.TransactionListFragment
import app.widget.ActionHandler
import app.widget.InputHolder
import app.widget.TextToggle
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import com.brarovik.cup_lib.api.EnumCommand
import com.brarovik.paywizard.demo.R
import com.brarovik.tptp.ui.fragment.BaseActFragment
import com.brarovik.tptp.ui.fragment.OperatorsFragment
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ClickHandler(val type: Int, val target: Any) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (type) {
            // The field is cleared and the holder notified only when an input field exists; a null
            // field makes the click do nothing.
            1 -> (target as InputHolder).also { holder ->
                val input = holder.inputField
                if (input != null) {
                    input.text?.clear()
                    holder.onCleared()
                }
            }

            2 -> (target as ActionHandler).onAction()

            3 -> {
                val t = target as TextToggle
                val editText = t.textView
                if (editText != null) {
                    // The cursor position is captured before the transformation method is swapped
                    // and reapplied afterwards. A negative position, meaning no selection, is not
                    // restored.
                    val position = editText.selectionEnd
                    val passwordHidden = editText.transformationMethod is PasswordTransformationMethod
                    editText.transformationMethod =
                        if (passwordHidden) null else PasswordTransformationMethod.getInstance()
                    if (position >= 0) {
                        editText.setSelection(position)
                    }
                    t.refresh()
                }
            }

            // Types 4 to 7 and 11 to 13 advance the flow of the fragment's transaction.
            4 -> {
                val f = target as CheckTransFragment
                f.transaction.runNextAction()
            }

            5 -> {
                val f = target as ConfirmAmountFragment
                f.transaction.runNextAction()
            }

            6 -> {
                val f = target as MdrFeeFragment
                f.transaction.runNextAction()
            }

            7 -> {
                val f = target as ConfirmTransFragment
                f.transaction.runNextAction()
            }

            8 -> {
                val f = target as CouponRefFragment
                // Unlike the neighbouring cases, this one ends the transaction outright instead of
                // advancing it.
                Transaction.endTransaction(f.transaction)
            }

            9 -> {
                val f = target as RequestCardQrFragment
                f.cancelTransaction(false)
            }

            10 -> {
                val f = target as ScanQrFragment
                f.onBackPressed()
            }

            11 -> {
                val f = target as SelectBrandFragment
                f.transaction.runNextAction()
            }

            12 -> {
                val f = target as SelectDccFragment
                f.transaction.runNextAction()
            }

            13 -> {
                val f = target as TipSelectFragment
                f.transaction.runNextAction()
            }

            14 -> {
                val f = target as ShowQrFragment
                // Only the two jobs are cancelled; the fragment stays open.
                f.queryJob?.cancel()
                f.timeoutJob?.cancel()
            }

            15 -> {
                val f = target as ResultFragment
                val tx = f.transaction
                // Transactions that came from AIDL ignore this click. Otherwise the pending
                // receipt job is cancelled and nulled before the fragment's auto-exit runs.
                if (!tx.comeFromAidl) {
                    tx.receiptJob?.cancel()
                    tx.receiptJob = null
                    f.autoExitAidl()
                }
            }

            16 -> {
                val f = target as BaseActFragment<*>
                f.onBackPressed()
            }

            17 -> {
                val f = target as BaseSettingFragment
                val item = view as QMUICommonListItemView
                val valueType = item.getTag(R.id.setting_item_tag_valuetype)
                val valueControl = item.getTag(R.id.setting_item_tag_valuecontrol)
                // The detail text is held in a mutable reference so the setting action can read
                // and replace it. The action is launched in the fragment's lifecycleScope on Main,
                // so it follows the fragment's lifecycle.
                val detailText = Ref.ObjectRef<CharSequence>()
                detailText.element = item.detailText
                f.lifecycleScope.launch(
                    Dispatchers.Main,
                    block = { SettingSelectAction(valueType, f, item, detailText, valueControl).run() }
                )
            }

            18 -> {
                val f = target as LogonFragment
                f.onBackPressed()
            }

            19 -> {
                val f = target as ModifyPasswordFragment
                val binding = f.binding!! as ModifyPasswordBinding
                // Clears any error shown on the original password field before leaving the screen.
                binding.originalPasswordLayout.error = null
                f.onBackPressed()
            }

            20 -> {
                val f = target as OperatorsFragment
                f.onBackPressed()
            }

            21 -> {
                val f = target as QueryTransDetailFragment
                // The API client's token wins; otherwise the transaction's invoice is used. A
                // blank value shows a message instead of starting a PrintAny job.
                val token = f.apiClient?.token ?: f.transInfo.invoice
                if (token.isBlank()) {
                    f.showProgress("Invoice not found", false)
                } else {
                    f.transaction.startCommandJob(EnumCommand.PrintAny, token, HexCodec())
                }
            }

            else -> {
                // filterLabel runs for three types in a fixed order before the toolbar listener
                // with type 1 is invoked on the filter layout.
                val f = target as TransactionListFragment
                TransactionListFragment.filterLabel(TransactionType.ALL)
                TransactionListFragment.filterLabel(TransactionType.CARD)
                TransactionListFragment.filterLabel(TransactionType.REFUND)
                val binding = f.topRightBinding
                ToolbarClickListener(f, 1).onClick(binding.layFilter)
            }
        }
    }
}
