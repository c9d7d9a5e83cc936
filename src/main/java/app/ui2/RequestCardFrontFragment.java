/*
 * Full-screen card request screen showing the transaction type and amount, a cancel button, a
 * ripple and a pulsing contactless frame, plus a SecondaryScreenPresenter attached to the same
 * fragment. onFirstViewCreated starts the pulse once, while onResume restarts the ripple on every
 * resume. onDestroyView cancels the pulse and stops the ripple. On every model except Q3PDA,
 * observeReaderOpenResult is started with two flags taken from bits 8 and 4 of the card type need.
 */
package app.ui2;

import androidx.viewbinding.ViewBinding;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.binding.BasicBinding;
import app.binding.RequestCardFrontBinding;
import app.nfc.TerminalApp;
import app.transaction.Transaction;

import com.skyfishjy.library.RippleBackground;
import com.brarovik.cup_lib.api.SetSingleParam;
import com.brarovik.cup_lib.api.TransInfo;
import com.brarovik.paywizard.demo.R;
import com.brarovik.tptp.ui.fragment.BaseActFragment;

import app.payment.DeviceInfo;
import kotlin.jvm.internal.Intrinsics;
import app.presenter.SecondaryScreenPresenter;
import app.device.DeviceInitializer;

public final class RequestCardFrontFragment extends BaseActFragment<RequestCardFrontBinding> {
    public static final int DEFAULT_MODE;

    /**
     * Scale pulse of the contactless frame; null until onFirstViewCreated builds and starts it.
     */
    public AnimatorSet animatorSet;

    public int cardTypeNeed;

    static {
        DEFAULT_MODE = 0;
    }

    public RequestCardFrontFragment() {
        super(RequestCardFrontBinding.class);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The ripple is restarted on every resume, but the scale pulse is started only in
        // onFirstViewCreated.
        DeviceInitializer.enterFullScreen(requireActivity());
        ViewBinding t = this.binding;
        Intrinsics.checkNotNull(t);
        ((RequestCardFrontBinding) t).rippleBackground.startRippleAnimation();
    }

    /*
     * Initializes the RequestCardFrontFragment.
     * It sets the background resource for the root view.
     * It configures the timer for the card request.
     * It reads which card types are needed from the type bits.
     * It hides the top bar and shows the cancel button unless cancelling is disabled.
     * It creates animations for the contactless card and starts them.
     */
    @Override
    @SuppressLint({"SetTextI18n"})
    public final void onFirstViewCreated() {
        BasicBinding basicBinding = this.getBaseBinding();
        Intrinsics.checkNotNull(basicBinding);
        basicBinding.rootView.setBackgroundResource(R.drawable.bg_card_screen);
        // The timeout is scaled by 1000 in long arithmetic, because the cast binds to 1000.
        configureTimer(true, null, (long) 1000 * SetSingleParam.getReqCardTimeout());
        setTopBarBackButton(true);
        Transaction transaction = this.transaction;
        int cardTypeNeed = transaction.transInfo.getCardTypeNeed();
        this.cardTypeNeed = cardTypeNeed;
        boolean z9 = false;
        // Bit 8 sets z10 and bit 4 sets z9, and both go to observeReaderOpenResult. A need of 12
        // sets both, 8 sets only z10, and 4 sets only z9.
        boolean z10 = (cardTypeNeed & 8) == 8;
        if ((cardTypeNeed & 4) == 4) {
            z9 = true;
        }
        getTopBar().setVisibility(View.GONE);
        TransInfo transInfo = transaction.transInfo;
        ViewBinding t5 = this.binding;
        Intrinsics.checkNotNull(t5);
        ((RequestCardFrontBinding) t5).btnCancel.setVisibility(!transInfo.isDisableCancelOperation() ? View.VISIBLE : View.GONE);
        ViewBinding t10 = this.binding;
        Intrinsics.checkNotNull(t10);
        ((RequestCardFrontBinding) t10).btnCancel.setOnClickListener(new ClickDispatcherB(this, transInfo, 2));
        ViewBinding t11 = this.binding;
        Intrinsics.checkNotNull(t11);
        ((RequestCardFrontBinding) t11).tvTransType.setText(transaction.transInfo.getTransTypeName());
        if (transaction.transInfo.getCurrencyCode() != null) {
            long transAmount = transaction.transInfo.getTransAmount();
            if (transAmount > 0) {
                ViewBinding t12 = this.binding;
                Intrinsics.checkNotNull(t12);
                ((RequestCardFrontBinding) t12).tvAmount.setVisibility(View.VISIBLE);
                ViewBinding t13 = this.binding;
                Intrinsics.checkNotNull(t13);
                ((RequestCardFrontBinding) t13).tvAmount.setText(getCurrency2().alphaCode + ' ' + getCurrency2().format(transAmount));
            }
        }
        ViewBinding t14 = this.binding;
        Intrinsics.checkNotNull(t14);
        // The scale keyframes 1.0, 1.08, 1.0, 1.06, 1.0 give two beats of different size in each
        // 1500 ms cycle, repeated forever from the start.
        ValueAnimator ofFloat = ObjectAnimator.ofFloat(((RequestCardFrontBinding) t14).frameContactless, "scaleX", 1.0f, 1.08f, 1.0f, 1.06f, 1.0f);
        ofFloat.setRepeatCount(-1);
        ofFloat.setRepeatMode(1);
        ViewBinding t15 = this.binding;
        Intrinsics.checkNotNull(t15);
        ValueAnimator ofFloat2 = ObjectAnimator.ofFloat(((RequestCardFrontBinding) t15).frameContactless, "scaleY", 1.0f, 1.08f, 1.0f, 1.06f, 1.0f);
        ofFloat2.setRepeatCount(-1);
        ofFloat2.setRepeatMode(1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1500L);
        animatorSet.playTogether(ofFloat, ofFloat2);
        this.animatorSet = animatorSet;
        // Started at once here rather than in onResume.
        animatorSet.start();

        Context context = requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
        Window window = requireActivity().getWindow();
        Intrinsics.checkNotNullExpressionValue(window, "requireActivity().window");
        // The presenter gets the context and the activity window, is attached to this fragment and
        // is shown straight away.
        SecondaryScreenPresenter secondaryScreenPresenter = new SecondaryScreenPresenter(context, window);
        secondaryScreenPresenter.attach(this);
        secondaryScreenPresenter.show();

        // Reader observation is skipped on the Q3PDA model.
        if (DeviceInfo.model != DeviceInfo.DeviceModel.Q3PDA) {
            observeReaderOpenResult(z10, z9);
        }
    }

    @Override
    public final void showMessage(String str) {
        Transaction transaction = this.transaction;
        // Refreshes cardTypeNeed and then sets the text directly, with no fade.
        if (transaction.transInfo.getCardTypeNeed() != this.cardTypeNeed) {
            this.cardTypeNeed = transaction.transInfo.getCardTypeNeed();
        }
        ViewBinding t = this.binding;
        Intrinsics.checkNotNull(t);
        ((RequestCardFrontBinding) t).tvMsg.setText(str);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.act_request_card_front;
    }

    @Override
    public final void onConfirm() {
    }

    @Override
    public final void onBackPressed() {
        Transaction transaction = this.transaction;
        // When the transaction disables cancelling, back is ignored.
        if (transaction.transInfo.isDisableCancelOperation()) {
            return;
        }
        Transaction.cancel(transaction);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // super runs first here, and then the pulse is cancelled and the ripple is stopped through
        // the binding.
        AnimatorSet animatorSet = this.animatorSet;
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        ViewBinding t = this.binding;
        Intrinsics.checkNotNull(t);
        RippleBackground rippleBackground = ((RequestCardFrontBinding) t).rippleBackground;
        // The ripple is stopped only while it runs.
        if (rippleBackground.isRippleAnimationRunning()) {
            rippleBackground.stopRippleAnimation();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Unless wizarType is 12 or 17, the full-screen flags are cleared from the window; any
        // input dialog is dismissed in every case.
        int i3 = TerminalApp.instance.wizarType;
        if (!(i3 == 12 || i3 == 17)) {
            Activity activity = requireActivity();
            float f = DeviceInitializer.scale;
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        dismissInputDialog();
    }
}
