/*
 * Lists the terminal's operators and lets the user add or remove them through CupApi.operateUsers.
 * On first view creation an OperatorsAdapter in a swipeable RecyclerView with grid dividers is
 * filled from getOperators. A swipe action removes the row and then the terminal user. onConfirmed
 * validates the add dialog's three fields in a fixed order and, after a successful add, closes the
 * dialog and reloads the list from the terminal.
 */
package com.brarovik.tptp.ui.fragment;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovik.cup_lib.api.CupApi;
import com.brarovik.paywizard.demo.R;

import app.adapter.OperatorsAdapter;
import com.qmuiteam.qmui.recyclerView.QMUIRVItemSwipeAction;
import com.qmuiteam.qmui.recyclerView.QMUISwipeAction;
import app.binding.OperatorsBinding;
import app.decoration.GridDividerDecoration;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import app.ui.ClickHandler;
import app.transaction.Transaction;
import app.ui2.BaseFragment;
import app.ui2.ClickDispatcher;
import app.ui2.PaymentService;

import kotlin.text.StringsKt;

public final class OperatorsFragment extends BaseFragment<OperatorsBinding> {
    public OperatorsFragment() {
        super(OperatorsBinding.class);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.operators;
    }

    @Override
    public final void onFirstViewCreated() {
        getTopBar().addLeftBackImageButton().setOnClickListener(new ClickHandler(20, this));
        getTopBar().setTitle("Operators");
        getTopBar().addRightImageButton(R.drawable.icon_add, R.id.topbar_right_hutton).setOnClickListener(new ClickDispatcher(15, this));

        Context context = requireContext();
        // The adapter starts empty here; its rows arrive only from the setItems call at the end of
        // this method.
        adapter = new OperatorsAdapter(context);

        QMUIRVItemSwipeAction.Callback swipeCallback =
                new QMUIRVItemSwipeAction.Callback() {
                    @Override
                    public int getSwipeDirection(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                        // The same direction code 1 is returned for every row, so each operator
                        // can be swiped.
                        return 1;
                    }

                    // Removes the swiped operator from the list and from the terminal.
                    @Override
                    public void onClickAction(QMUIRVItemSwipeAction swipeAction, RecyclerView.ViewHolder viewHolder, QMUISwipeAction action) {
                        OperatorsAdapter ad = OperatorsFragment.this.adapter;
                        int pos = viewHolder.getAdapterPosition();
                        // The row is dropped from the list before the terminal call; a failed
                        // operateUsers reloads the list from the terminal so the row comes back.
                        ad.data.remove(pos);
                        ad.notifyItemRemoved(pos);
                        View view = viewHolder.itemView;
                        // The name is read from the row's own TextView, which still holds the text
                        // after the data list entry was removed.
                        String username =
                                ((TextView) view.findViewById(R.id.operaotrs_item_tv)).getText()
                                        .toString();
                        Transaction transaction = OperatorsFragment.this.transaction;
                        CupApi cupApi = transaction.getCupApi();
                        // An empty password with false removes the user here; zero is success.
                        int result = cupApi.operateUsers(username, "", false);
                        if (result != 0) {
                            ad.setItems(cupApi.getOperators());
                            // The message is shown only for a nonzero result; a successful removal
                            // shows nothing.
                            PaymentService.PaymentServiceDefaults.showDefaults(OperatorsFragment.this, "Operator removal failed", 3, 1500L, false, 8);
                        }
                    }
                };
        QMUIRVItemSwipeAction itemAnimationAdapter = new QMUIRVItemSwipeAction(false, swipeCallback);

        itemAnimationAdapter.attachToRecyclerView(((OperatorsBinding) binding).recyclerView);
        ((OperatorsBinding) binding).recyclerView.setLayoutManager(
                new LinearLayoutManager(getContext()) {
                    @Override
                    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                        // New rows default to full width (-1, MATCH_PARENT) and content height
                        // (-2, WRAP_CONTENT).
                        return new RecyclerView.LayoutParams(-1, -2);
                    }
                });
        ((OperatorsBinding) binding).recyclerView.setAdapter(adapter);

        Context context2 = requireContext();
        GridDividerDecoration gridDividerDecoration = new GridDividerDecoration(context2);
        ((OperatorsBinding) binding).recyclerView.addItemDecoration(gridDividerDecoration);

        // Fills the list once from the terminal; later changes reload through the same call.
        adapter.setItems(transaction.getCupApi().getOperators());
    }

    /**
     * The three fields are found by id in the dialog and cast straight to EditText.
     */
    public final void onConfirmed(QMUIDialog confirmDialog) {
        View operatorView = confirmDialog.findViewById(R.id.operator_add_input_operator);
        EditText operatorInput = (EditText) operatorView;
        View passView = confirmDialog.findViewById(R.id.operator_add_input_pass);
        EditText passInput = (EditText) passView;
        View passConfirmView = confirmDialog.findViewById(R.id.operator_add_input_pass2);
        EditText passConfirmInput = (EditText) passConfirmView;
        String operator = operatorInput.getText().toString();
        String password = passInput.getText().toString();
        // Checks stop at the first failing field, so only one error shows at a time; e.g. operator
        // "bob", password "1", confirmation "2" marks only the confirmation as mismatched.
        String passwordConfirm = passConfirmInput.getText().toString();
        // Besides being empty, the name is also rejected when it is blank.
        if (operator.length() == 0 || StringsKt.isBlank(operator)) {
            operatorInput.setError("empty");
        } else if (password.length() == 0) {
            // An empty password is refused, so an add never sends the empty string that the swipe
            // removal passes.
            passInput.setError("empty");
        } else if (passwordConfirm.length() == 0) {
            passConfirmInput.setError("empty");
        } else if (!password.equals(passwordConfirm)) {
            passConfirmInput.setError("password mismatch");
        } else {
            Transaction transaction = this.transaction;
            CupApi cupApi = transaction.getCupApi();
            // true asks the terminal to add the user; zero means it was created.
            int result = cupApi.operateUsers(operator, password, true);
            if (result == 0) {
                // Only on success is the dialog closed and the list reloaded; the return skips the
                // error message below.
                confirmDialog.dismiss();
                adapter.setItems(cupApi.getOperators());
                return;
            }
            // Any nonzero result is reported as an existing operator, and the dialog stays open
            // for another try.
            PaymentService.PaymentServiceDefaults.showDefaults(this, "Operator already exist", 3, 1500L, false, 8);
        }
    }

    public static final int DEFAULT_VALUE = 0;
    /**
     * Created in onFirstViewCreated and shared with the swipe callback and onConfirmed.
     */
    public OperatorsAdapter adapter;
}
