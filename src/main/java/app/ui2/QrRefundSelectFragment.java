package app.ui2;

import android.content.Context;
import android.util.Log;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.TransInfoAdapter;
import app.binding.QrRefundSelectBinding;
import app.transaction.Transaction;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import app.validation.InputRule;

import com.brarovik.paywizard.demo.R;
import com.brarovik.tptp.ui.fragment.BaseActFragment;

/**
 * Screen for choosing a QR transaction to refund. The user enters an id checked by
 * InputRule.QrTransId, the screen shows the transaction's last message, and matches are listed
 * through a TransInfoAdapter. The OK button is handled by ClickHandler action 5. That action reads
 * the searched and qrStatus fields here to decide whether to warn or to advance the transaction.
 */
public final class QrRefundSelectFragment extends BaseActFragment<QrRefundSelectBinding> {
    public TransInfoAdapter transInfoAdapter;
    /**
     * A null status is allowed: ClickHandler action 5 treats null like "Paid".
     */
    public String qrStatus;
    public boolean searched;

    public QrRefundSelectFragment() {
        super(QrRefundSelectBinding.class);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.act_qr_refund_select;
    }

    @Override
    public final void onFirstViewCreated() {
        QrRefundSelectBinding qrRefundSelectBinding;

        Log.i("ActQrSelectFragment", "intiView");
        setTopBarBackButton(true);

        Context context = requireContext();

        // The adapter starts with no data and is attached to the recycler below.
        this.transInfoAdapter = new TransInfoAdapter(context, null);

        //qr trans input setting
        qrRefundSelectBinding = binding;
        qrRefundSelectBinding.tvLayout.setRegularly(InputRule.QrTransId);

        qrRefundSelectBinding = binding;

        String qrRefundSuccess;
        // The transaction's last message is shown on open. showMessage later overwrites the same
        // text view.
        qrRefundSuccess = this.transaction.lastMessage;

        qrRefundSelectBinding.tvMsg.setText(qrRefundSuccess);
        // search trans button
        ClickDispatcher searchTransBtn = new ClickDispatcher(5, this);
        binding.btnSearch.setOnClickListener(searchTransBtn);

        //set trans info adapter
        binding.recycler.setAdapter(transInfoAdapter);

        Context transInfoContext = getContext();
        RecyclerView.LayoutManager recyclerLayoutManager = new LinearLayoutManager(transInfoContext);
        binding.recycler.setLayoutManager(recyclerLayoutManager);

        ClickHandler clickHandler = new ClickHandler(5, this);
        binding.btnOk.setOnClickListener(clickHandler);

        EditText qrEditText = binding.tvLayout.getEditText();
        // The keyboard is opened for the id field straight away.
        QMUIKeyboardHelper.showKeyboard(qrEditText, true);
    }

    @Override
    public final void showMessage(String message) {
        binding.tvMsg.setText(message);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // The transaction is ended after the normal back handling has run.
        Transaction.endTransaction(this.transaction);
    }
}
