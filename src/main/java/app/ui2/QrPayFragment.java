package app.ui2;

import app.binding.ProcessOnlineBinding;
import com.brarovik.paywizard.demo.R;
import com.brarovik.tptp.ui.fragment.BaseActFragment;

/**
 * The processing-online screen (progress 14): a spinning progress and the transaction's message
 * while the host exchange runs. The engine moves on by itself, so the screen has no buttons.
 */
public final class QrPayFragment extends BaseActFragment<ProcessOnlineBinding> {

    public QrPayFragment() {
        super(ProcessOnlineBinding.class);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.act_process_online;
    }

    @Override
    public final void onFirstViewCreated() {
        // Fills in the message sent before the view existed; later messages replace it through
        // showMessage.
        binding.messageText.setText(transaction.lastMessage);
    }

    @Override
    public final void showMessage(String msg) {
        binding.messageText.setText(msg);
    }
}
