/*
 * Routes clicks from many screens through one View.OnClickListener. The constructor pairs an
 * integer kind with the object the click acts on. onClick switches on kind, casts target to the
 * class that branch expects and runs that screen's action, such as popping the back stack,
 * launching a coroutine or building a dialog. Kinds 0 to 17 each have a case, and any other kind
 * treats target as a KeyboardProxy keypad. Kind and target are fixed at construction, so a
 * mismatched pair fails with a ClassCastException on the first click, not when the listener is
 * created.
 */
package app.ui2;

import android.view.ViewGroup;
import androidx.core.view.WindowInsetsCompat;
import com.qmuiteam.qmui.util.QMUIWindowInsetHelper;
import com.qmuiteam.qmui.layout.QMUIPriorityLinearLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.BuildersKt;
import kotlin.text.StringsKt;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import androidx.lifecycle.LifecycleOwnerKt;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleCoroutineScope;

import com.brarovik.paywizard.demo.R;
import com.brarovik.tptp.ui.fragment.BaseFragmentShowBottomAmtKeyboardClosure;
import com.brarovik.tptp.ui.fragment.DrlFragment;
import com.brarovik.tptp.ui.fragment.OperatorsFragment;

import java.util.LinkedHashMap;

import app.amountdialog.AmountKeyboardDialog;
import app.amountdialog.AmountUpdater;
import app.amountdialog.KeyClickHandler;
import app.binding.AmountKeyboardBinding;
import app.binding.AmountKeyboardBottomBinding;
import app.binding.QueryTransBinding;
import app.flags.CurrencyCodes;
import app.db.TransRecord;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import app.keyboard.KeyboardProxy;
import kotlin.jvm.internal.Intrinsics;
import app.ui.model.FallbackTransItem;
import androidx.viewbinding.ViewBinding;

public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Picks the branch in onClick; values 0 to 17 have their own case and every other value falls
     * to the keypad branch.
     */
    public final int kind;
    /**
     * The fragment or keypad the click acts on; its runtime class must match the class the chosen
     * branch casts to.
     */
    public final Object target;

    public ClickDispatcher(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                final AcquirerLogoFragment logoFragment = (AcquirerLogoFragment) target;
                // Each branch runs this Kotlin null check on its cast target, so a null target
                // fails here with a parameter error instead of deeper in the action.
                Intrinsics.checkNotNullParameter(logoFragment, "this$0");
                // Leaves the logo screen without saving a choice; saving is done by
                // ClickDispatcherB's kind 0.
                logoFragment.popBackStack();
                return;
            }
            case 1: {
                final CheckTransFragment checkTransFragment = (CheckTransFragment) target;
                Intrinsics.checkNotNullParameter(checkTransFragment, "this$0");
                // Shows the "card verifying.." progress message before the verification coroutine
                // starts, so feedback appears right away.
                PaymentService.PaymentServiceDefaults.showDefaults(checkTransFragment, "card verifying..", 1, -1L, false, 8);
                final GlobalScope scope = GlobalScope.INSTANCE;
                final CoroutineDispatcher dispatcher = Dispatchers.getDefault();
                // The start mode is the default; the scope is global,
                // so verification is not cancelled when the fragment goes away.
                BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, (s, continuation) -> new CardVerifyCoroutine(checkTransFragment).run(continuation));
                return;
            }
            case 2: {
                final ConfirmCardFragment confirmCardFragment = (ConfirmCardFragment) target;
                Intrinsics.checkNotNullParameter(confirmCardFragment, "this$0");
                // Moves the confirm screen's transaction on to its next step.
                confirmCardFragment.transaction.runNextAction();
                return;
            }
            case 3: {
                final TokmobAmountFragment tokmobAmountFragment = (TokmobAmountFragment) target;
                Intrinsics.checkNotNullParameter(tokmobAmountFragment, "this$0");
                // Handles the click the same way as the fragment's back handling.
                tokmobAmountFragment.onBackPressed();
                return;
            }
            case 4: {
                final InputTextFragment inputTextFragment = (InputTextFragment) target;
                Intrinsics.checkNotNullParameter(inputTextFragment, "this$0");
                // Unlike kind 1, the lifecycle scope cancels the scan when the fragment's
                // lifecycle is destroyed.
                final LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(inputTextFragment);
                final CoroutineDispatcher dispatcher = Dispatchers.getDefault();
                // scanInput runs on the main dispatcher inside that scope, so it may update the
                // fragment's views.
                BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, (s, continuation) -> ScanInputContinuationKt.scanInput(inputTextFragment, continuation));
                return;
            }
            case 5: {
                final QrRefundSelectFragment qrRefundSelectFragment = (QrRefundSelectFragment) target;
                Intrinsics.checkNotNullParameter(qrRefundSelectFragment, "this$0");
                // The previous search flag and QR status are cleared before the new search is
                // launched, so the fragment starts from an unsearched state while it runs.
                qrRefundSelectFragment.searched = false;
                qrRefundSelectFragment.qrStatus = null;
                final LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(qrRefundSelectFragment);
                final CoroutineDispatcher dispatcher = Dispatchers.getDefault();
                BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, (s, continuation) -> SearchQrRefundCoroutineKt.searchQrRefund(qrRefundSelectFragment, continuation));
                return;
            }
            case 6: {
                final RequestCardQrFragment requestCardQrFragment = (RequestCardQrFragment) target;
                Intrinsics.checkNotNullParameter(requestCardQrFragment, "this$0");
                final LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(requestCardQrFragment);
                final CoroutineDispatcher dispatcher = Dispatchers.getDefault();
                // launch returns a Job, and it is kept in stopJob so the fragment holds a handle
                // to the running QR request.
                requestCardQrFragment.stopJob = BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new CardQrCoroutine(null));
                return;
            }
            case 7: {
                final SelectDccFragment selectDccFragment = (SelectDccFragment) target;
                Intrinsics.checkNotNullParameter(selectDccFragment, "this$0");
                // Fetches the DCC data again for the screen.
                selectDccFragment.refreshDCC();
                return;
            }
            case 8: {
                final TipSelectFragment tipSelectFragment = (TipSelectFragment) target;
                Intrinsics.checkNotNullParameter(tipSelectFragment, "this$0");
                // Prompt text for the keypad sheet, read from the fragment's resources.
                final String string = tipSelectFragment.getString(R.string.custom_tip);
                Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.custom_tip)");
                // The tip currency sets the code and format of the amount display below.
                final CurrencyCodes.CurrencyInfo currency2 = tipSelectFragment.getCurrency2();
                // Receives the entered amount and, further down, the AmountUpdater for this
                // dialog.
                final TipSelectCallbackAdapter onResult = new TipSelectCallbackAdapter(tipSelectFragment);
                final Context requireContext = tipSelectFragment.requireContext();
                Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
                // The keypad sheet is assembled step by step here. Later steps read layoutBinding
                // and keyBoardProxy, so each must be assigned before the step that reads it.
                final AmountKeyboardDialog keyboardDialog = new AmountKeyboardDialog(requireContext, currency2, onResult);
                keyboardDialog.message = string;
                final AmountKeyboardBottomBinding previousBinding = keyboardDialog.layoutBinding;
                // Only a binding that already exists gets the message here; a fresh binding gets
                // it right after inflation below.
                if (previousBinding != null) {
                    previousBinding.messageText.setText(string);
                }
                // A new bottom sheet replaces any earlier one on the dialog, and its default
                // content is removed so only the keypad layout shows.
                final Context context = (keyboardDialog.bottomSheet = new QMUIBottomSheet(requireContext)).getContext();
                keyboardDialog.bottomSheet.getRootView().removeAllViews();
                final QMUIBottomSheet bottomSheet = keyboardDialog.bottomSheet;
                Intrinsics.checkNotNullParameter(bottomSheet, "bottomSheet");
                Intrinsics.checkNotNullParameter(context, "context");
                // The layout is inflated with the sheet root as parent for its layout params but
                // is not attached (false); addContentView attaches it later.
                final AmountKeyboardBottomBinding bind = AmountKeyboardBottomBinding.bind(LayoutInflater.from(context)
                        .inflate(R.layout.lay_amt_keyboard_bottom, bottomSheet.getRootView(), false));
                Intrinsics.checkNotNullExpressionValue(bind, "inflate(LayoutInflater.f\u2026tomSheet.rootView, false)");
                keyboardDialog.layoutBinding = bind;
                bind.messageText.setText(keyboardDialog.message);
                final AmountKeyboardBottomBinding amountBinding = keyboardDialog.layoutBinding;
                // This is the Kotlin lateinit pattern: reading layoutBinding while it is unset
                // throws UninitializedPropertyAccessException, and the later checks for
                // layoutBinding and keyBoardProxy work the same way.
                if (amountBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("layoutBinding");
                    throw null;
                }
                // The amount display starts at zero, shown as the currency's alpha code, a space
                // and the formatted value of 0.
                amountBinding.amountText.setText(currency2.alphaCode + " " + currency2.format(0L));
                final AmountKeyboardBottomBinding cancelBinding = keyboardDialog.layoutBinding;
                if (cancelBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("layoutBinding");
                    throw null;
                }
                // Cancel is wired to a ClickHandler of kind 16 that holds this sheet.
                final ClickHandler cancelHandler = new ClickHandler(16, bottomSheet);
                cancelBinding.cancelButton.setOnClickListener(cancelHandler);
                final AmountKeyboardBottomBinding keyboardBinding = keyboardDialog.layoutBinding;
                if (keyboardBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("layoutBinding");
                    throw null;
                }
                final AmountKeyboardBinding layAmtKeyboard = keyboardBinding.keyboard;
                Intrinsics.checkNotNullExpressionValue(layAmtKeyboard, "layoutBinding.layAmtKeyboard");
                (keyboardDialog.keyBoardProxy = new KeyboardProxy(layAmtKeyboard)).listener = new KeyClickHandler(keyboardDialog);
                // Hands the callback an AmountUpdater for this dialog; the proxy and its
                // KeyClickHandler it works with were set on the line above.
                onResult.onKeyHandlerReady(new AmountUpdater(keyboardDialog));
                KeyboardProxy proxy = keyboardDialog.keyBoardProxy;
                if (proxy == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("keyBoardProxy");
                    throw null;
                }
                // Turns off decimal entry, then refresh applies the changed setting to the keypad.
                proxy.allowDecimal = false;
                proxy.refresh();
                proxy = keyboardDialog.keyBoardProxy;
                if (proxy == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("keyBoardProxy");
                    throw null;
                }
                // Caps what can be keyed in at 999,999,999,999 in the keypad's amount units,
                // twelve digits.
                proxy.maxAmount = 999999999999L;
                final AmountKeyboardBottomBinding rootBinding = keyboardDialog.layoutBinding;
                if (rootBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("layoutBinding");
                    throw null;
                }
                final LinearLayout root = rootBinding.root;
                Intrinsics.checkNotNullExpressionValue(root, "layoutBinding.root");
                // Full width, with height sized to the keypad content.
                QMUIPriorityLinearLayout.LayoutParams params = new QMUIPriorityLinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The keypad root is laid out with the disposable priority.
                params.setPriority(QMUIPriorityLinearLayout.LayoutParams.PRIORITY_DISPOSABLE);
                // Adds the keypad root to the sheet with those layout params.
                keyboardDialog.bottomSheet.addContentView(root, params);
                final View container = keyboardDialog.bottomSheet.getRootView();
                // Fits the sheet root to system windows and handles navigation-bar insets on it;
                // requestApplyInsets asks for a new insets pass so they take effect now.
                container.setFitsSystemWindows(true);
                QMUIWindowInsetHelper.handleWindowInsets(container, WindowInsetsCompat.Type.navigationBars(), true);
                container.requestApplyInsets();
                final QMUIBottomSheet shownSheet = keyboardDialog.bottomSheet;
                // With dragging off, a swipe cannot dismiss the sheet in the middle of an entry.
                shownSheet.getBehavior().setAllowDrag(false);
                shownSheet.show();
                // An observer that holds the sheet is tied to the fragment's lifecycle. The
                // fragment also keeps the sheet in dialog, and the dismiss listener reports back
                // to it when the sheet closes.
                tipSelectFragment.getLifecycle().addObserver(new BaseFragmentShowBottomAmtKeyboardClosure(shownSheet));
                tipSelectFragment.dialog = shownSheet;
                shownSheet.setOnDismissListener(new AnimationDismissListener(tipSelectFragment));
                return;
            }
            case 9: {
                final BannerUrlFragment bannerUrlFragment = (BannerUrlFragment) target;
                Intrinsics.checkNotNullParameter(bannerUrlFragment, "this$0");
                // Leaves the banner screen.
                bannerUrlFragment.popBackStack();
                return;
            }
            case 10: {
                final BaseSettingFragment baseSettingFragment = (BaseSettingFragment) target;
                Intrinsics.checkNotNullParameter(baseSettingFragment, "this$0");
                // Leaves the settings screen.
                baseSettingFragment.popBackStack();
                return;
            }
            case 11: {
                final DrlFragment drlFragment = (DrlFragment) target;
                Intrinsics.checkNotNullParameter(drlFragment, "this$0");
                // Leaves the DRL screen.
                drlFragment.popBackStack();
                return;
            }
            case 12: {
                final HomeFragment homeFragment = (HomeFragment) target;
                Intrinsics.checkNotNullParameter(homeFragment, "this$0");
                // Opens a new LogonFragment from the home screen.
                homeFragment.openFragment(new LogonFragment());
                return;
            }
            case 13: {
                final KeyStoreSelectFragment keyStoreSelectFragment = (KeyStoreSelectFragment) target;
                Intrinsics.checkNotNullParameter(keyStoreSelectFragment, "this$0");
                // Leaves the key store selection screen.
                keyStoreSelectFragment.popBackStack();
                return;
            }
            case 14: {
                final LogonFragment logonFragment = (LogonFragment) target;
                final int noAction = LogonFragment.NO_ACTION;
                Intrinsics.checkNotNullParameter(logonFragment, "this$0");
                // Checks the password the user typed on the logon screen.
                logonFragment.validatePassword();
                return;
            }
            case 15: {
                final OperatorsFragment opsFragment = (OperatorsFragment) target;
                Intrinsics.checkNotNullParameter(opsFragment, "this$0");
                final Context context = opsFragment.requireContext();
                // Builds the add-operator dialog from the operator_add layout with a CANCEL action
                // and a CONFIRM action.
                final QMUIDialog.CustomDialogBuilder builder = new QMUIDialog.CustomDialogBuilder(context);
                builder.setLayout(R.layout.operator_add);
                builder.addAction(0, "CANCEL", 1, new ActionDismissListener(1));
                builder.addAction(0, "CONFIRM", 1, new DialogButtonListener(opsFragment, 1));
                // Not cancelable, so the back key does not close it; the two actions do.
                builder.setCancelable(false);
                builder.setTitle("Add Operator");
                final QMUIDialog operatorDialog = builder.create();
                // The second password field may be missing from the layout. The editor action
                // listener is attached only when findViewById finds it, so the keyboard's action
                // key can act on the dialog.
                final TextView editText = (EditText) operatorDialog.findViewById(R.id.operator_add_input_pass2);
                if (editText != null) {
                    editText.setOnEditorActionListener(new OperatorsEditorActionListener(opsFragment, operatorDialog));
                }
                operatorDialog.show();
                return;
            }
            case 16: {
                final QueryTransDetailFragment transDetailFragment = (QueryTransDetailFragment) target;
                Intrinsics.checkNotNullParameter(transDetailFragment, "this$0");
                // Nothing happens unless the detail screen's cancelled flag is set.
                if (transDetailFragment.cancelled) {
                    final TransRecord record = transDetailFragment.apiClient;
                    String serialNo;
                    // Takes the serial number of the loaded record first. If the record or its
                    // serial is null, the fallback item's transId is used instead; for example, a
                    // null record leads to the fallback transId.
                    if (record != null) {
                        serialNo = record.serialNo;
                    }
                    else {
                        serialNo = null;
                    }
                    if (serialNo == null) {
                        final FallbackTransItem fallbackTransItem = transDetailFragment.transInfo;
                        // By this point a fallback item must be set; if it is unset, the read
                        // throws UninitializedPropertyAccessException.
                        if (fallbackTransItem == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("fallbackItem");
                            throw null;
                        }
                        serialNo = fallbackTransItem.transId;
                    }
                    // A blank id, empty or only whitespace, stops here with a message and no
                    // reversal is started.
                    if (StringsKt.isBlank(serialNo)) {
                        transDetailFragment.showProgress("Transaction id not found", false);
                    }
                    else {
                        // Captured for the reversal coroutine. It runs in the fragment's lifecycle
                        // scope with an empty context, so it uses that scope's own dispatcher and
                        // is cancelled if the fragment is destroyed.
                        final String oldTransactionId = serialNo;
                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(transDetailFragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> DoReversalCoroutineKt.doReversal(transDetailFragment, oldTransactionId, continuation));
                    }
                }
                return;
            }
            case 17: {
                final TransactionListFragment listFragment = (TransactionListFragment) target;
                Intrinsics.checkNotNullParameter(listFragment, "this$0");
                final ViewBinding binding = listFragment.binding;
                Intrinsics.checkNotNull(binding);
                // 0 is View.VISIBLE, so b records whether the search box was showing before this
                // click.
                final boolean b = ((QueryTransBinding) binding).searchInput.getVisibility() == 0;
                final ViewBinding binding2 = listFragment.binding;
                Intrinsics.checkNotNull(binding2);
                final QueryTransBinding queryTransBinding = (QueryTransBinding) binding2;
                int visibility;
                // Toggles the box: visible becomes GONE (8) and hidden becomes VISIBLE (0).
                if (b) {
                    visibility = 8;
                }
                else {
                    visibility = 0;
                }
                queryTransBinding.searchInput.setVisibility(visibility);
                // On opening, focus moves to the box and the current filter stays as it is.
                if (!b) {
                    final ViewBinding binding3 = listFragment.binding;
                    Intrinsics.checkNotNull(binding3);
                    ((QueryTransBinding) binding3).searchInput.requestFocus();
                    return;
                }
                // On closing, the text and the stored query are cleared and applyFilter runs again
                // with an empty query.
                final ViewBinding binding4 = listFragment.binding;
                Intrinsics.checkNotNull(binding4);
                ((QueryTransBinding) binding4).searchInput.setText("");
                listFragment.searchQuery = "";
                listFragment.applyFilter();
                return;
            }
            default: {
                final KeyboardProxy keyboardProxy = (KeyboardProxy) target;
                final LinkedHashMap keyMap = KeyboardProxy.keyMap;
                Intrinsics.checkNotNullParameter(keyboardProxy, "this$0");
                // All keypad buttons share this listener, and the clicked view's id tells the
                // proxy which key was pressed.
                keyboardProxy.onKey(view.getId());
                return;
            }
        }
    }
}
