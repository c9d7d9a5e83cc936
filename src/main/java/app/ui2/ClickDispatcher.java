package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleCoroutineScopeImpl;

import com.brarovik.paywizard.demo.R;
import com.brarovik.tptp.ui.fragment.BaseFragmentShowBottomAmtKeyboardClosure;
import com.brarovik.tptp.ui.fragment.DrlFragment;
import com.brarovik.tptp.ui.fragment.OperatorsFragment;

import java.util.LinkedHashMap;

import app.amountdialog.AmountKeyboardDialog;
import app.amountdialog.AmountUpdater;
import app.amountdialog.KeyClickHandler;
import app.async.DispatcherHolder;
import app.async.GlobalLaunchScope;
import app.binding.AmountKeyboardBinding;
import app.binding.AmountKeyboardBottomBinding;
import app.binding.QueryTransBinding;
import app.flags.CurrencyCodes;
import app.db.TransRecord;
import app.dialog.ConfirmDialog;
import app.dialog.SheetDialog;
import app.insets.InsetsCallback;
import app.insets.InsetsHelper;
import app.keyboard.KeyboardProxy;
import app.runtime.Checks;
import app.sheet.SheetLayout;
import app.text.StringChecks;
import app.ui.model.FallbackTransItem;
import app.view.LayoutBinding;

/**
 * One click listener for many screens; kind chooses the branch, and target must be the type that
 * branch casts to, or a ClassCastException is thrown.
 */
public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickDispatcher(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Any kind outside 0 to 17 is treated as a keypad key, so target must then be a
        // KeyboardProxy.
        switch (kind) {
            case 0: {
                final AcquirerLogoFragment logoFragment = (AcquirerLogoFragment) target;
                final int index = AcquirerLogoFragment.DEFAULT_INDEX;
                Checks.checkParameter("this$0", logoFragment);
                logoFragment.goBack();
                return;
            }
            case 1: {
                final CheckTransFragment checkTransFragment = (CheckTransFragment) target;
                final int defaultIndex = CheckTransFragment.DEFAULT_INDEX;
                Checks.checkParameter("this$0", checkTransFragment);
                // Progress is shown before the verification coroutine starts, so it is on screen
                // while the work runs.
                PaymentService.PaymentServiceDefaults.showDefaults(checkTransFragment, "card verifying..", 1, -1L, false, 8);
                final GlobalLaunchScope scope = GlobalLaunchScope.INSTANCE;
                final kotlinx.coroutines.scheduling.c_2 dispatcher = DispatcherHolder.DEFAULT;
                // The last argument 2 leaves the start mode at its default; the scope is global,
                // so verification is not cancelled when the fragment goes away.
                androidx.activity.n.F(scope, kotlinx.coroutines.internal.k_2.a, new CardVerifyCoroutine(checkTransFragment, null), 2);
                return;
            }
            case 2: {
                final ConfirmCardFragment confirmCardFragment = (ConfirmCardFragment) target;
                final int defaultValue = ConfirmCardFragment.DEFAULT_VALUE;
                Checks.checkParameter("this$0", confirmCardFragment);
                confirmCardFragment.transaction.runNextAction();
                return;
            }
            case 3: {
                final TokmobAmountFragment tokmobAmountFragment = (TokmobAmountFragment) target;
                final int initialFlag = TokmobAmountFragment.initialFlag;
                Checks.checkParameter("this$0", tokmobAmountFragment);
                tokmobAmountFragment.onBackPressed();
                return;
            }
            case 4: {
                final InputTextFragment inputTextFragment = (InputTextFragment) target;
                final int defaultValue = InputTextFragment.DEFAULT_VALUE;
                Checks.checkParameter("this$0", inputTextFragment);
                final LifecycleCoroutineScopeImpl scope = androidx.activity.n.w(inputTextFragment);
                final kotlinx.coroutines.scheduling.c_2 dispatcher = DispatcherHolder.DEFAULT;
                androidx.activity.n.F(scope, kotlinx.coroutines.internal.k_2.a, new ScanInputContinuation(inputTextFragment, null), 2);
                return;
            }
            case 5: {
                final QrRefundSelectFragment qrRefundSelectFragment = (QrRefundSelectFragment) target;
                final int requestCode = QrRefundSelectFragment.REQUEST_CODE;
                Checks.checkParameter("this$0", qrRefundSelectFragment);
                // Search state is cleared before the new search starts, so old results cannot show
                // while it runs.
                qrRefundSelectFragment.searched = false;
                qrRefundSelectFragment.qrStatus = null;
                final LifecycleCoroutineScopeImpl scope = androidx.activity.n.w(qrRefundSelectFragment);
                final kotlinx.coroutines.scheduling.c_2 dispatcher = DispatcherHolder.DEFAULT;
                androidx.activity.n.F(scope, kotlinx.coroutines.internal.k_2.a, new SearchQrRefundCoroutine(qrRefundSelectFragment, null), 2);
                return;
            }
            case 6: {
                final RequestCardQrFragment requestCardQrFragment = (RequestCardQrFragment) target;
                final int initialFlag = RequestCardQrFragment.initialFlag;
                Checks.checkParameter("this$0", requestCardQrFragment);
                final LifecycleCoroutineScopeImpl scope = androidx.activity.n.w(requestCardQrFragment);
                final kotlinx.coroutines.scheduling.c_2 dispatcher = DispatcherHolder.DEFAULT;
                // The job is saved so the fragment can cancel the card or QR wait later.
                requestCardQrFragment.stopJob = androidx.activity.n.F(scope, kotlinx.coroutines.internal.k_2.a, new CardQrCoroutine(null), 2);
                return;
            }
            case 7: {
                final SelectDccFragment selectDccFragment = (SelectDccFragment) target;
                final int defaultSelection = SelectDccFragment.DEFAULT_SELECTION;
                Checks.checkParameter("this$0", selectDccFragment);
                selectDccFragment.refreshDcc();
                return;
            }
            case 8: {
                final TipSelectFragment tipSelectFragment = (TipSelectFragment) target;
                final int defaultValue = TipSelectFragment.DEFAULT_VALUE;
                Checks.checkParameter("this$0", tipSelectFragment);
                final String string = tipSelectFragment.getString(R.string.custom_tip);
                Checks.checkExpression("getString(R.string.custom_tip)", string);
                final CurrencyCodes.CurrencyInfo currency2 = tipSelectFragment.getCurrency2();
                final TipSelectCallbackAdapter onResult = new TipSelectCallbackAdapter(tipSelectFragment);
                final Context requireContext = tipSelectFragment.requireContext();
                Checks.checkExpression("requireContext()", requireContext);
                final AmountKeyboardDialog keyboardDialog = new AmountKeyboardDialog(requireContext, currency2, onResult);
                // The message is stored before the binding exists and set again after inflation,
                // because the binding here is usually still null.
                keyboardDialog.message = string;
                final AmountKeyboardBottomBinding previousBinding = keyboardDialog.layoutBinding;
                if (previousBinding != null) {
                    previousBinding.messageText.setText(string);
                }
                // A new sheet is made each time and its container emptied, so content from an
                // earlier opening is not added twice.
                final Context context = (keyboardDialog.bottomSheet = new SheetDialog(requireContext)).getContext();
                keyboardDialog.bottomSheet.container.removeAllViews();
                final SheetDialog bottomSheet = keyboardDialog.bottomSheet;
                Checks.checkParameter("bottomSheet", bottomSheet);
                Checks.checkParameter("context", context);
                final AmountKeyboardBottomBinding bind = AmountKeyboardBottomBinding.bind(LayoutInflater.from(context)
                        .inflate(R.layout.lay_amt_keyboard_bottom, bottomSheet.container, false));
                Checks.checkExpression("inflate(LayoutInflater.f\u2026tomSheet.rootView, false)", bind);
                keyboardDialog.layoutBinding = bind;
                bind.messageText.setText(keyboardDialog.message);
                final AmountKeyboardBottomBinding amountBinding = keyboardDialog.layoutBinding;
                if (amountBinding == null) {
                    Checks.throwUninitialized("layoutBinding");
                    throw null;
                }
                // The amount starts at zero in the currency's format, for example "USD 0.00" when
                // the exponent is 2.
                amountBinding.amountText.setText(currency2.alphaCode + " " + currency2.format(0L));
                final AmountKeyboardBottomBinding cancelBinding = keyboardDialog.layoutBinding;
                if (cancelBinding == null) {
                    Checks.throwUninitialized("layoutBinding");
                    throw null;
                }
                final ClickHandler cancelHandler = new ClickHandler(16, bottomSheet);
                cancelBinding.cancelButton.setOnClickListener(cancelHandler);
                final Object keyMap = KeyboardProxy.keyMap;
                final AmountKeyboardBottomBinding keyboardBinding = keyboardDialog.layoutBinding;
                if (keyboardBinding == null) {
                    Checks.throwUninitialized("layoutBinding");
                    throw null;
                }
                final AmountKeyboardBinding layAmtKeyboard = keyboardBinding.keyboard;
                Checks.checkExpression("layoutBinding.layAmtKeyboard", layAmtKeyboard);
                (keyboardDialog.keyBoardProxy = new KeyboardProxy(layAmtKeyboard)).listener = new KeyClickHandler(keyboardDialog);
                onResult.setUpdater(new AmountUpdater(keyboardDialog));
                KeyboardProxy proxy = keyboardDialog.keyBoardProxy;
                if (proxy == null) {
                    Checks.throwUninitialized("keyBoardProxy");
                    throw null;
                }
                // Decimal entry is turned off, so keys add whole minor units and the currency
                // format places the decimal point.
                proxy.allowDecimal = false;
                proxy.refresh();
                proxy = keyboardDialog.keyBoardProxy;
                if (proxy == null) {
                    Checks.throwUninitialized("keyBoardProxy");
                    throw null;
                }
                // Caps the entry at twelve digits of minor units.
                proxy.maxAmount = 999999999999L;
                final AmountKeyboardBottomBinding rootBinding = keyboardDialog.layoutBinding;
                if (rootBinding == null) {
                    Checks.throwUninitialized("layoutBinding");
                    throw null;
                }
                final LinearLayout root = rootBinding.root;
                Checks.checkExpression("layoutBinding.root", root);
                SheetLayout.LayoutParams params = new SheetLayout.LayoutParams();
                // Mode 1 is the layout mode this sheet uses for the keypad root.
                params.mode = 1;
                keyboardDialog.bottomSheet.container.addView(root, params);
                keyboardDialog.bottomSheet.setupContent();
                final View container = keyboardDialog.bottomSheet.container;
                // Lets the container get system window insets so the keypad stays clear of the
                // navigation bar.
                container.setFitsSystemWindows(true);
                InsetsHelper.apply(container, new InsetsCallback(), true);
                container.requestApplyInsets();
                final SheetDialog shownSheet = keyboardDialog.bottomSheet;
                // Dragging is turned off so the sheet can only be closed by its buttons or by
                // dismiss.
                shownSheet.behavior.draggable = false;
                shownSheet.show();
                // The lifecycle observer closes the sheet with the fragment; keeping it in dialog
                // lets the fragment find it later.
                tipSelectFragment.getLifecycle().a(new BaseFragmentShowBottomAmtKeyboardClosure(shownSheet));
                tipSelectFragment.dialog = shownSheet;
                shownSheet.setOnDismissListener(new AnimationDismissListener(tipSelectFragment));
                return;
            }
            case 9: {
                final BannerUrlFragment bannerUrlFragment = (BannerUrlFragment) target;
                final int indexDefault = BannerUrlFragment.INDEX_DEFAULT;
                Checks.checkParameter("this$0", bannerUrlFragment);
                bannerUrlFragment.goBack();
                return;
            }
            case 10: {
                final BaseSettingFragment baseSettingFragment = (BaseSettingFragment) target;
                final int defaultValue = BaseSettingFragment.DEFAULT_VALUE;
                Checks.checkParameter("this$0", baseSettingFragment);
                baseSettingFragment.goBack();
                return;
            }
            case 11: {
                final DrlFragment drlFragment = (DrlFragment) target;
                final int defaultValue = DrlFragment.DEFAULT_VALUE;
                Checks.checkParameter("this$0", drlFragment);
                drlFragment.goBack();
                return;
            }
            case 12: {
                final HomeFragment homeFragment = (HomeFragment) target;
                final int zero = HomeFragment.zero;
                Checks.checkParameter("this$0", homeFragment);
                homeFragment.open(new LogonFragment());
                return;
            }
            case 13: {
                final KeyStoreSelectFragment keyStoreSelectFragment = (KeyStoreSelectFragment) target;
                final int defaultSelection = KeyStoreSelectFragment.DEFAULT_SELECTION;
                Checks.checkParameter("this$0", keyStoreSelectFragment);
                keyStoreSelectFragment.goBack();
                return;
            }
            case 14: {
                final LogonFragment logonFragment = (LogonFragment) target;
                final int noAction = LogonFragment.NO_ACTION;
                Checks.checkParameter("this$0", logonFragment);
                logonFragment.submit();
                return;
            }
            case 15: {
                final OperatorsFragment opsFragment = (OperatorsFragment) target;
                final int defaultValue = OperatorsFragment.DEFAULT_VALUE;
                Checks.checkParameter("this$0", opsFragment);
                final Context context = opsFragment.requireContext();
                final ConfirmDialog.Builder builder = new ConfirmDialog.Builder(context);
                builder.customLayout = R.layout.operator_add;
                // The dialog cannot be cancelled from outside, so the user has to choose CANCEL or
                // CONFIRM.
                builder.addAction("CANCEL", 1, new ActionDismissListener(1));
                builder.addAction("CONFIRM", 1, new DialogButtonListener(opsFragment, 1));
                builder.cancelable = false;
                builder.setTitle("Add Operator");
                final ConfirmDialog operatorDialog = builder.create();
                final TextView editText = (EditText) operatorDialog.findViewById(R.id.operator_add_input_pass2);
                if (editText != null) {
                    // The IME action on the second password field can confirm, just like the
                    // button.
                    editText.setOnEditorActionListener(new OperatorsEditorActionListener(opsFragment, operatorDialog));
                }
                operatorDialog.show();
                return;
            }
            case 16: {
                final TransDetailFragment transDetailFragment = (TransDetailFragment) target;
                final int defaultIndex = TransDetailFragment.DEFAULT_INDEX;
                Checks.checkParameter("this$0", transDetailFragment);
                // Only acts when cancelled is set; otherwise the click does nothing.
                if (transDetailFragment.cancelled) {
                    final TransRecord record = transDetailFragment.apiClient;
                    String serialNo;
                    if (record != null) {
                        serialNo = record.serialNo;
                    }
                    else {
                        serialNo = null;
                    }
                    // Uses the record's serial number first and the fallback item's transId
                    // second; a blank result shows a message and no request is sent.
                    if (serialNo == null) {
                        final FallbackTransItem fallbackTransItem = transDetailFragment.transInfo;
                        if (fallbackTransItem == null) {
                            Checks.throwUninitialized("fallbackItem");
                            throw null;
                        }
                        serialNo = fallbackTransItem.transId;
                    }
                    if (StringChecks.isBlank(serialNo)) {
                        transDetailFragment.showProgress("Transaction id not found", false);
                    }
                    else {
                        androidx.activity.n.F(androidx.activity.n.w(transDetailFragment), null, new TransDetailCoroutine(transDetailFragment, serialNo, null), 3);
                    }
                }
                return;
            }
            case 17: {
                final TransactionListFragment listFragment = (TransactionListFragment) target;
                final int defaultCode = TransactionListFragment.DEFAULT_CODE;
                Checks.checkParameter("this$0", listFragment);
                final LayoutBinding binding = listFragment.binding;
                Checks.checkNotNull(binding);
                // 0 is View.VISIBLE and 8 is View.GONE; each click switches the search box between
                // them.
                final boolean b = ((QueryTransBinding) binding).searchInput.getVisibility() == 0;
                final LayoutBinding binding2 = listFragment.binding;
                Checks.checkNotNull(binding2);
                final QueryTransBinding queryTransBinding = (QueryTransBinding) binding2;
                int visibility;
                if (b) {
                    visibility = 8;
                }
                else {
                    visibility = 0;
                }
                queryTransBinding.searchInput.setVisibility(visibility);
                if (!b) {
                    final LayoutBinding binding3 = listFragment.binding;
                    Checks.checkNotNull(binding3);
                    ((QueryTransBinding) binding3).searchInput.requestFocus();
                    return;
                }
                final LayoutBinding binding4 = listFragment.binding;
                Checks.checkNotNull(binding4);
                ((QueryTransBinding) binding4).searchInput.setText("");
                listFragment.searchQuery = "";
                listFragment.refreshList();
                return;
            }
            default: {
                final KeyboardProxy keyboardProxy = (KeyboardProxy) target;
                final LinkedHashMap keyMap = KeyboardProxy.keyMap;
                Checks.checkParameter("this$0", keyboardProxy);
                keyboardProxy.onKey(view.getId());
                return;
            }
        }
    }
}
