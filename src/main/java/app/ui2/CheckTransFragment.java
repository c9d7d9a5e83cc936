/*
 * Transaction-check page. On first view it starts the page timer, shows the transaction's last
 * message and wires the OK, card-verify and fee-check buttons to shared click handler classes
 * chosen by number. showMessage later replaces the shown text, and back navigation ends the
 * transaction after the base back handling.
 */
package app.ui2;

import android.util.Log;

import app.binding.ActCheckTransInfoBinding;
import app.transaction.Transaction;
import com.brarovik.paywizard.demo.R;
import com.brarovik.tptp.ui.fragment.BaseActFragment;

/**
 * 检查交易信息确认页
 *
 * 功能：显示交易验证消息，提供 OK / 验卡 / 查费用 三个操作按钮
 */
public final class CheckTransFragment extends BaseActFragment<ActCheckTransInfoBinding> {

    public CheckTransFragment() {
        super(ActCheckTransInfoBinding.class);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.act_check_trans_info;
    }

    @Override
    public final void onFirstViewCreated() {
        // Starts the page timer with its default timeout.
        configureTimer(true);

        Log.i("ActCheckTransFragment", "intiView");

        setTopBarBackButton(true);

        binding.msgText.setText(transaction.lastMessage);

        // 确认按钮
        binding.okButton.setOnClickListener(new app.ui.ClickHandler(4, this));
        // Gives the OK button the initial focus, so key navigation starts on it.
        binding.okButton.requestFocus();

        // 验卡按钮
        binding.cardVerifyButton.setOnClickListener(new ClickDispatcher(1, this));

        // 查费用按钮
        binding.feeCheckButton.setOnClickListener(new ClickHandler(0, this));
    }

    @Override
    public final void showMessage(String msg) {
        binding.msgText.setText(msg);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        Transaction.endTransaction(transaction);
    }
}
