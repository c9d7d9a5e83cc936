/*
 * Carries out one click action out of many, picked by the actionId fixed when the handler is
 * built. The target is cast to whatever type that id expects, so the caller must pair each id with
 * the matching object, or the cast throws ClassCastException. Most actions call into a fragment or
 * its transaction. Some actions first show a message with
 * PaymentService.PaymentServiceDefaults.showDefaults and then start a coroutine. Others show a
 * QMUIPopup under a view to explain why nothing was done.
 */
package app.ui2;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.BuildersKt;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.collections.CollectionsKt;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleCoroutineScope;

import app.adapter.MultiInfoAdapter;
import app.adapter.ParamAdapter;
import app.binding.DrlParamBinding;
import app.binding.QrRefundSelectBinding;
import app.db.TransDetailInfo;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import app.transaction.Transaction;
import app.ui.model.DrlItemData;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;

import com.brarovik.cup_lib.api.TransInfo;
import com.brarovik.paywizard.demo.R;
import com.brarovik.tptp.ui.fragment.DrlFragment;

import java.util.Collection;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

public final class ClickHandler implements View.OnClickListener {
    public final int actionId;
    /**
     * Holds a fragment, a Function0 or a QMUIBottomSheet, depending on actionId.
     */
    public final Object target;

    public ClickHandler(int actionId, Object target) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (this.actionId) {
            case 0: {
                CheckTransFragment checkTransFragment = (CheckTransFragment) this.target;

                // The "fee calculating.." message is shown before the coroutine starts, so it is
                // already visible while the fee work runs.
                PaymentService.PaymentServiceDefaults.showDefaults(checkTransFragment, "fee calculating..", 1, -1L, false, 8);

                // GlobalScope is not tied to the fragment's lifecycle, so this coroutine keeps
                // running after the fragment is gone.
                GlobalScope theCoroutine = GlobalScope.INSTANCE;
                // the main dispatcher is needed, because we will send some ui manipulation
                BuildersKt.launch(theCoroutine, Dispatchers.getMain(), CoroutineStart.DEFAULT, (scope, continuation) -> new CheckTransFeeCoroutine(checkTransFragment).run(continuation));
                return;
            }
            case 1: {
                MdrFeeFragment mdrFragment = (MdrFeeFragment) this.target;
                mdrFragment.onBackPressed();
                return;
            }
            case 2: {
                TokmobAmountFragment tokmobFragment = (TokmobAmountFragment)this.target;
                Transaction tokmobTransaction = tokmobFragment.transaction;
                // The pay flag is always cleared. The redeem flag is 1 only when some amount was
                // redeemed. The earn flag is 0 only when the redeemed amount covers the whole
                // transaction amount. For example, with an amount of 1000: redeeming 1000 gives
                // redeem 1 and earn 0, redeeming 300 gives redeem 1 and earn 1, and redeeming 0
                // gives redeem 0 and earn 1.
                tokmobTransaction.transInfo.setTokmobPayFlag((byte)0);
                tokmobTransaction.transInfo.setRedeemAmt(tokmobFragment.redeemedAmount);
                tokmobTransaction.transInfo.setRedeemIdList(tokmobFragment.selectedCodes);
                if(tokmobFragment.redeemedAmount == 0L) {
                    tokmobTransaction.transInfo.setTokmobRedeemFlag((byte)0);
                } else {
                    tokmobTransaction.transInfo.setTokmobRedeemFlag((byte)1);
                }
                if(tokmobFragment.redeemedAmount >= tokmobTransaction.transInfo.getTransAmount()) {
                    tokmobTransaction.transInfo.setTokmobEarnFlag((byte)0);
                } else {
                    tokmobTransaction.transInfo.setTokmobEarnFlag((byte)1);
                }
                // The flags and the redeem data are set on transInfo before runNextAction, so the
                // next step sees them.
                tokmobTransaction.runNextAction();
                return;
            }
            case 3: {
                CouponRefFragment couponRefFragment = (CouponRefFragment)this.target;

                // The lifecycle scope cancels the scan job when the fragment is destroyed.
                LifecycleCoroutineScope priceRefScannerCoroutine = LifecycleOwnerKt.getLifecycleScope(couponRefFragment);
                CouponRefScanJob corutineJob = new CouponRefScanJob(couponRefFragment);

                // coroutine launch
                BuildersKt.launch(priceRefScannerCoroutine, Dispatchers.getMain(), CoroutineStart.DEFAULT, (scope, continuation) -> corutineJob.run(continuation));

                return;
            }
            case 4: {
                InputTextFragment inputTextFragment = (InputTextFragment)this.target;
                inputTextFragment.onConfirm();
                return;
            }
            case 5: {
                QrRefundSelectFragment qrSelectFragment = (QrRefundSelectFragment)this.target;

                // Without a completed search, a 200dp-wide popup with 20dp padding appears below
                // the search button, and the transaction does not advance.
                if(!qrSelectFragment.searched) {
                    TextView qrStatusMsg = new TextView(qrSelectFragment.requireContext());
                    qrStatusMsg.setText("Search transaction first!");
                    int qrStatusPad = QMUIDisplayHelper.dp2px(qrSelectFragment.getContext(), 20);

                    qrStatusMsg.setPadding(qrStatusPad, qrStatusPad, qrStatusPad, qrStatusPad);
                    Context qrRefCtx = qrSelectFragment.requireContext();
                    int qrTransWidth = QMUIDisplayHelper.dp2px(qrSelectFragment.requireContext(), 200);
                    QMUIPopup qrRefundPopup = QMUIPopups.popup(qrRefCtx,qrTransWidth);
                    qrRefundPopup.preferredDirection(QMUIPopup.DIRECTION_BOTTOM);
                    qrRefundPopup.view(qrStatusMsg);
                    QrRefundSelectBinding qrrefBind = qrSelectFragment.binding;
                    qrRefundPopup.show(qrrefBind.btnSearch);
                }
                else {
                    // only a paid QR transaction, or one without a status, can be refunded
                    String qRefStatus = qrSelectFragment.qrStatus;
                    if(qRefStatus == null || qRefStatus.equals("Paid")) {
                        qrSelectFragment.transaction.runNextAction();
                    } else {
                        // For example, the status "Closed" produces the message "QR status:
                        // Closed, can't refund".
                        String qrStatusText = new StringBuilder("QR status: ").append(qrSelectFragment.qrStatus).append(", can't refund").toString();
                        PaymentService.PaymentServiceDefaults.showDefaults(qrSelectFragment, qrStatusText, 0, 0L, false, 14);
                    }
                }
                return;
            }
            case 6: {
                RequestCardPrtFragment requestCardPrtFragment = (RequestCardPrtFragment)this.target;
                requestCardPrtFragment.onBackPressed();
                return;
            }
            case 7: {
                SelectAccountTypeFragment selectAccountTypeFragment = (SelectAccountTypeFragment) this.target;
                selectAccountTypeFragment.transaction.runNextAction();
                return;
            }
            case 8: {
                SelectDccFragment selectDccFragment = (SelectDccFragment) this.target;
                Transaction transaction = selectDccFragment.transaction;
                List<TransDetailInfo.DccCurrency> dccCurrencyList = transaction.transInfo.getDccCurrencies();
                // The currency is stored only when the transaction has a currency list. It is
                // taken at the adapter's selectedPosition, and the transaction advances in either
                // case.
                if (dccCurrencyList != null) {
                    TransInfo transactionInfo = transaction.transInfo;
                    MultiInfoAdapter multiInfoAdapter = selectDccFragment.adapter;
                    TransDetailInfo.DccCurrency dccCurrency = dccCurrencyList.get(multiInfoAdapter.selectedPosition);
                    transactionInfo.setDccCurrencySelected(dccCurrency);
                }
                transaction.runNextAction();
                return;
            }
            case 9:
                SelectAccountTypeFragment2 selectAccountTypeFragment = (SelectAccountTypeFragment2) this.target;
                selectAccountTypeFragment.transaction.runNextAction();
                return;
            case 10: {
                BannerUrlFragment bannerFragment = (BannerUrlFragment)this.target;
                // This coroutine also runs in GlobalScope on the main dispatcher, so it is not
                // cancelled with the fragment.
                GlobalScope scopeGlobal = GlobalScope.INSTANCE;
                kotlin.coroutines.CoroutineContext contextBanner = Dispatchers.getMain();
                Function2<CoroutineScope, Continuation<? super Unit>, Object> myBanner = (scope, continuation) -> AddBannerCoroutineKt.addBanner(bannerFragment, continuation);
                BuildersKt.launch(scopeGlobal, contextBanner, CoroutineStart.DEFAULT, myBanner);
                return;
            }
            case 11: {
                DrlFragment drlFragment = (DrlFragment)this.target;
                ParamAdapter paramAdapter = drlFragment.drlAdapter;
                // at most 8 DRLs are supported
                if(paramAdapter.getItemCount() == 8) {
                    // The popup is anchored below the top bar's right button, which is looked up
                    // by its view id.
                    View drlCount = drlFragment.getTopBar().findViewById(R.id.topbar_right_hutton);
                    TextView supportDrl = new TextView(drlFragment.requireActivity());
                    int supDrlPadding = QMUIDisplayHelper.dp2px(drlFragment.getContext(), 10);
                    supportDrl.setPadding(supDrlPadding, supDrlPadding, supDrlPadding, supDrlPadding);
                    supportDrl.setText("support max 8 DRLs");
                    FragmentActivity supDrlCtx = drlFragment.requireActivity();
                    int supDrlWidth = QMUIDisplayHelper.dp2px(drlFragment.requireActivity(), 180);
                    QMUIPopup supDrlPopup = QMUIPopups.popup(supDrlCtx,supDrlWidth);
                    supDrlPopup.preferredDirection(QMUIPopup.DIRECTION_BOTTOM);
                    supDrlPopup.view(supportDrl);
                    supDrlPopup.show(drlCount);
                }
                else {
                    ParamAdapter drlItemAdapter = drlFragment.drlAdapter;
                    // start a new list or append an empty DRL item
                    Collection itemList = drlItemAdapter.items;
                    // A null or empty list is replaced by a new ArrayList holding one
                    // DrlItemData(0). Any other list gets the new item appended.
                    if(itemList == null || itemList.isEmpty()) {
                        DrlItemData itemUpdate = new DrlItemData(0);
                        drlItemAdapter.items = CollectionsKt.arrayListOf(new DrlItemData[]{itemUpdate});
                    } else if(drlItemAdapter.items != null) {
                        drlItemAdapter.items.add(new DrlItemData(0));
                    }
                    // The inserted index is the last one. For example, appending to three items
                    // gives size 4 and index 3.
                    drlItemAdapter.notifyItemInserted(drlItemAdapter.items.size() - 1);
                    DrlParamBinding drlmyBinding = drlFragment.binding;
                    ParamAdapter drlAdap = drlFragment.drlAdapter;
                    drlmyBinding.drlRecycler.smoothScrollToPosition(drlAdap.getItemCount());
                }
                return;
            }
            case 12: {
                KeyStoreSelectFragment keyStoreFragment = (KeyStoreSelectFragment) this.target;
                // The "loading.." message is shown on the calling thread, and the key store work
                // then runs on the IO dispatcher.
                PaymentService.PaymentServiceDefaults.showDefaults(keyStoreFragment, "loading..", 1, -1L, false, 8);
                BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new KeyStoreLoadJob(keyStoreFragment, null));
                return;
            }
            case 13: {
                LogonFragment logonFragment = (LogonFragment) this.target;
                logonFragment.onBackPressed();
                return;
            }
            case 14: {
                // For this id the target is a plain callback, not a fragment.
                Function0 onConfirm = (Function0) this.target;
                onConfirm.invoke();
                return;
            }
            case 15: {
                QueryTransDetailFragment transFragment = (QueryTransDetailFragment) this.target;
                transFragment.refresh();
                return;
            }
            // Every id not handled above treats target as a QMUIBottomSheet and dismisses it.
            default: {
                QMUIBottomSheet refTextSheet = (QMUIBottomSheet) this.target;
                refTextSheet.dismiss();
                return;
            }
        }
    }
}
