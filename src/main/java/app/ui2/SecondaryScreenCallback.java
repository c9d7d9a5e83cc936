/*
 * Secondary-screen callback for the card-waiting page. createView inflates the secondary layout
 * into the owner's binding2 and shows the transaction type and amount. It then launches a clock
 * tick coroutine and builds an endless scale pulse on the contactless frame, stored as the owner's
 * pulseAnimator. onWindowAttached later starts that pulse and attaches a presenter to the window,
 * so the pulse starts only if createView ran first.
 */
package app.ui2;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.BuildersKt;
import androidx.lifecycle.LifecycleOwnerKt;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.binding.RequestCardPrtScreen2Binding;
import app.presenter.SecondaryScreenPresenter;
import app.secondary.SecondaryScreenManager;
import app.transaction.Transaction;

/**
 * 等待读卡页的副屏回调：显示交易类型与金额，并为非接触图标设置脉冲动画。
 */
public final class SecondaryScreenCallback implements SecondaryScreenManager.Callback {

    public final RequestCardPrtFragment owner;

    public SecondaryScreenCallback(RequestCardPrtFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onShow() {}

    @Override
    public void onHide() {}

    @Override
    public void onDisplayChanged(@NonNull Display display) {}

    @Override
    public void onWindowAttached(@NonNull Window window) {
        // pulseAnimator is null if createView has not run yet, in which case no pulse starts.
        Animator anim = owner.pulseAnimator;
        if (anim != null) anim.start();
        Context ctx = owner.requireContext();
        SecondaryScreenPresenter presenter = new SecondaryScreenPresenter(ctx, window);
        presenter.attach(owner);
        presenter.show();
    }

    @NonNull
    @Override
    public RelativeLayout createView(@NonNull Context ctx) {
        RequestCardPrtScreen2Binding screen2 = RequestCardPrtScreen2Binding.inflate(LayoutInflater.from(ctx));
        owner.binding2 = screen2;
        TextView tvTransType = screen2 != null ? screen2.tvTransType : null;
        Transaction transaction = owner.transaction;
        if (tvTransType != null) {
            tvTransType.setText(transaction.curTransInfo.getTransTypeName());
        }
        // Same rule as the primary screen: the amount shows only with a currency code and an
        // amount above zero.
        if (transaction.curTransInfo.getCurrencyCode() != null && transaction.curTransInfo.getTransAmount() > 0) {
            RequestCardPrtScreen2Binding binding2 = owner.binding2;
            View tvAmount = binding2 != null ? binding2.tvAmount : null;
            if (tvAmount != null) tvAmount.setVisibility(View.VISIBLE);
            RequestCardPrtScreen2Binding bAmount = owner.binding2;
            TextView amountTextView = bAmount != null ? bAmount.tvAmount : null;
            if (amountTextView != null) amountTextView.setText(owner.getCurrency2().alphaCode + " " + owner.getCurrency2().format(transaction.curTransInfo.getTransAmount()));
        }
        // The coroutine runs in the owner's lifecycle scope, so it is cancelled when the
        // fragment's lifecycle is destroyed.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(owner), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new ClockTickCoroutine(owner).run(scope, continuation));
        RequestCardPrtScreen2Binding b = owner.binding2;
        // The keyframes 1, 1.08, 1, 1.06, 1 give a double beat. The set's 1500 ms duration applies
        // to each child, so the whole sequence plays every 1.5 s and restarts.
        ValueAnimator rotate1 = ObjectAnimator.ofFloat(b != null ? b.frameContactless : null, "scaleX", 1f, 1.08f, 1f, 1.06f, 1f);
        rotate1.setRepeatCount(ValueAnimator.INFINITE);
        rotate1.setRepeatMode(ValueAnimator.RESTART);
        RequestCardPrtScreen2Binding binding22 = owner.binding2;
        ValueAnimator rotate2 = ObjectAnimator.ofFloat(binding22 != null ? binding22.frameContactless : null, "scaleY", 1f, 1.08f, 1f, 1.06f, 1f);
        rotate2.setRepeatCount(ValueAnimator.INFINITE);
        rotate2.setRepeatMode(ValueAnimator.RESTART);
        AnimatorSet pulseAnimator = new AnimatorSet();
        pulseAnimator.setDuration(1500L);
        // Playing both axes together keeps the frame scaling uniformly in X and Y.
        pulseAnimator.playTogether(rotate1, rotate2);
        owner.pulseAnimator = pulseAnimator;
        RequestCardPrtScreen2Binding requireBinding2 = owner.binding2;
        // The returned root is the view handed back to the secondary screen manager for display.
        RelativeLayout root = requireBinding2.rootView;
        return root;
    }

}
