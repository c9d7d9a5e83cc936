/*
 * Card-waiting page for the current transaction. On first view it starts a timer from the
 * card-request timeout, shows the amount and a tip breakdown when available, and wires cancel. It
 * also opens a secondary screen whose callback fills binding2 and pulseAnimator. The wait icon
 * spins, and terminals other than type 14 start watching the reader open result. onDestroyView
 * cancels both animators and stops the ripple, and back ends the transaction unless cancel is
 * disabled.
 */
package app.ui2;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.binding.RequestCardPrtBinding;
import app.binding.RequestCardPrtScreen2Binding;
import app.nfc.TerminalApp;
import app.secondary.SecondaryScreenManager;
import app.transaction.Transaction;
import com.skyfishjy.library.RippleBackground;
import com.brarovik.cup_lib.api.SetSingleParam;
import com.brarovik.paywizard.demo.R;
import com.brarovik.tptp.ui.fragment.BaseActFragment;
import com.brarovik.tptp.ui.secondscreen.SecondaryScreenBindLifecycleClosure;

import java.util.Locale;

/**
 * 等待读卡页
 *
 * 功能：显示金额、取消按钮；启动副屏显示交易类型与金额；
 *       等待图标旋转动画。
 */
public final class RequestCardPrtFragment extends BaseActFragment<RequestCardPrtBinding> {

    /** 读卡类型 */
    public int cardType;
    /** 副屏非接触图标脉冲动画 */
    public Animator pulseAnimator;
    /** 等待图标旋转动画 */
    public ObjectAnimator rotateAnimator;
    /** 副屏 ViewBinding */
    public RequestCardPrtScreen2Binding binding2;

    public RequestCardPrtFragment() {
        super(RequestCardPrtBinding.class);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.act_request_card_prt;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public final void onFirstViewCreated() {
        // The timeout is cast to long before multiplying, so 60 seconds gives 60000 ms without int
        // overflow.
        configureTimer(true, null, (long) SetSingleParam.getReqCardTimeout() * 1000);

        setTopBarBackButton(true);

        cardType = transaction.curTransInfo.getCardTypeNeed();
        // Bit 0x08 sets isContactless and bit 0x04 sets isContact; a value of 0x0C sets both, and
        // 0 sets neither.
        boolean isContactless = (cardType & 0x08) == 0x08;
        boolean isContact = (cardType & 0x04) == 0x04;

        // The amount lines appear only when a currency code exists and the amount is above zero;
        // otherwise both views keep their layout defaults.
        if (transaction.curTransInfo.getCurrencyCode() != null
                && transaction.curTransInfo.getTransAmount() > 0) {
            binding.tvAmount.setVisibility(View.VISIBLE);
            binding.tvAmount.setText(getCurrency2().alphaCode + " "
                    + getCurrency2().format(transaction.curTransInfo.getTransAmount()));
            // The base amount is the total less the tip when a tip exists; for example, a total of
            // 1200 with a tip of 200 shows 1000 as Amount and 200 as Tip.
            long mAmt = getTransInfo().getTipAmount() > 0
                    ? getTransInfo().getTransAmount() - getTransInfo().getTipAmount()
                    : getTransInfo().getTransAmount();
            // The widths line up the values: "Amount:" is 7 characters plus a field of 8, and
            // "Tip:" is 4 plus a field of 11, so both reach column 15. The alpha code is
            // right-aligned in its field.
            String amountStr = String.format(Locale.ENGLISH, "Amount:%8s%s", getCurrency2().alphaCode,
                    getCurrency2().format(mAmt));
            String tipStr = "";
            if (getTransInfo().getTipAmount() > 0) {
                tipStr = String.format(Locale.ENGLISH, "Tip:%11s%s", getCurrency2().alphaCode,
                        getCurrency2().format(getTransInfo().getTipAmount()));
            }
            // With no tip, tipStr stays empty and the text ends in a bare newline.
            binding.tvMsg.setText(amountStr + "\n" + tipStr);
        }

        binding.btnCancel.setOnClickListener(new ClickHandler(6, this));

        FragmentActivity activity = requireActivity();
        SecondaryScreenManager mgr = new SecondaryScreenManager(activity);
        getLifecycle().addObserver(new SecondaryScreenBindLifecycleClosure(mgr));
        // The callback inflates binding2 and builds pulseAnimator in createView; both stay null
        // until it runs, which is why later code checks them.
        mgr.show(new SecondaryScreenCallback(this), "default");

        // 等待图标旋转动画
        ObjectAnimator rotate = ObjectAnimator.ofFloat(binding.imgWait, "rotation", 0f, 180f);
        // Each 1-second cycle turns the icon from 0 to 180 degrees and then restarts from 0; it
        // keeps running until onDestroyView cancels it.
        rotate.setDuration(1000L);
        rotate.setRepeatCount(ObjectAnimator.INFINITE);
        rotate.setRepeatMode(ObjectAnimator.RESTART);
        rotateAnimator = rotate;
        rotate.start();

        // 副屏水波纹动画
        RequestCardPrtScreen2Binding b = binding2;
        // The ripple starts here only if the secondary view already exists at this point;
        // otherwise this step does nothing.
        if (b != null) {
            RippleBackground ripple = b.cardRipple;
            if (ripple != null) ripple.startRippleAnimation();
        }

        // 型号 14 以外的终端才监听读卡器
        if (TerminalApp.instance.wizarType != 14) {
            // Receives the two flags taken from the needed card type at view creation.
            observeReaderOpenResult(isContactless, isContact);
        }
    }

    @Override
    public final void showMessage(String msg) {
        // Refreshes cardType when the transaction's needed card type has changed since the view
        // was created.
        if (transaction.curTransInfo.getCardTypeNeed() != cardType) {
            cardType = transaction.curTransInfo.getCardTypeNeed();
        }
        // Messages go only to the secondary screen; if it is not inflated yet, the message is
        // dropped.
        TextView tvMsg = binding2 != null ? binding2.tvMsg : null;
        if (tvMsg != null) tvMsg.setText(msg);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Closes any open input dialog once the page is no longer visible.
        dismissInputDialog();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Either animator can still be null if the view is torn down before it was built, hence
        // the checks.
        if (pulseAnimator != null) pulseAnimator.cancel();
        if (rotateAnimator != null) rotateAnimator.cancel();
        RequestCardPrtScreen2Binding b = binding2;
        if (b != null) {
            RippleBackground ripple = b.cardRipple;
            // The ripple is stopped only while it runs.
            if (ripple != null && ripple.isRippleAnimationRunning()) {
                ripple.stopRippleAnimation();
            }
        }
    }

    @Override
    public final void onConfirm() {
    }

    @Override
    public final void onBackPressed() {
        // When the transaction disables cancel, back does nothing: neither the base back handling
        // nor ending the transaction runs.
        if (transaction.curTransInfo.isDisableCancelOperation()) return;
        Transaction.endTransaction(transaction);
    }
}
