/*
 * Full-screen card request screen showing the transaction type and amount, a looping card hint
 * animation and status messages. onFirstViewCreated builds the animator set and stores it in
 * cardAnimatorSet without starting it. onResume starts it, and both onStop and onDestroyView
 * cancel it and return the hint to rest through resetCardHint. showMessage fades the message text
 * out before a new text is shown. Back presses cancel the transaction unless its info disables
 * cancelling.
 */
package app.ui2;

import androidx.viewbinding.ViewBinding;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.util.Property;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.binding.BasicBinding;
import app.binding.RequestCardExBinding;
import app.flags.CurrencyCodes;
import app.nfc.TerminalApp;
import app.transaction.Transaction;

import com.brarovik.cup_lib.api.SetSingleParam;
import com.brarovik.paywizard.demo.R;
import com.brarovik.tptp.ui.fragment.BaseActFragment;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import lambdas.IndexedRunnable;
import app.device.DeviceInitializer;

import java.util.Iterator;

public final class RequestCardExFragment extends BaseActFragment<RequestCardExBinding> {
    public static final int DEFAULT_MODE;

    /**
     * Built once in onFirstViewCreated and null until then, so the lifecycle methods check it
     * before starting or cancelling.
     */
    public AnimatorSet cardAnimatorSet;

    /**
     * The last card type need read from the transaction info; showMessage refreshes it when the
     * info reports a different value.
     */
    public int cardTypeNeed;

    static {
        DEFAULT_MODE = 0;
    }

    public RequestCardExFragment() {
        super(RequestCardExBinding.class);
    }

    /**
     * Logs the resume, prepares the activity window and restarts the card hint animation
     * when the cardAnimatorSet exists.
     */
    @Override
    public final void onResume() {
        Log.i("ActReqCardExFragment", "onResume");
        super.onResume();
        DeviceInitializer.enterFullScreen(requireActivity());
        AnimatorSet animatorSet = this.cardAnimatorSet;
        if (animatorSet != null) {
            animatorSet.start();
        }
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    public final void onFirstViewCreated() {
        BasicBinding basicBinding = this.getBaseBinding();
        Intrinsics.checkNotNull(basicBinding);
        basicBinding.rootView.setBackgroundResource(R.drawable.bg_card_screen);
        // The cast applies to 1000, so the product is computed as a long; a timeout of 60 gives
        // 60000.
        configureTimer(true, null, (long) 1000 * SetSingleParam.getReqCardTimeout());

        Transaction transaction = this.transaction;
        this.cardTypeNeed = transaction.transInfo.getCardTypeNeed();
        getTopBar().setVisibility(View.GONE);
        ViewBinding t5 = this.binding;
        Intrinsics.checkNotNull(t5);
        RequestCardExBinding requestCardExBinding = (RequestCardExBinding) t5;
        requestCardExBinding.tvTransType.setText(transaction.transInfo.getTransTypeName());
        if (transaction.transInfo.getCurrencyCode() != null) {
            String currencyCode = transaction.transInfo.getCurrencyCode();
            Intrinsics.checkNotNullExpressionValue(currencyCode, "transaction.curTransInfo.currencyCode");
            // The currency code string is parsed as a decimal number to look up the symbol and
            // formatter; a non-numeric code throws NumberFormatException here.
            CurrencyCodes.CurrencyInfo a = CurrencyCodes.findByNumericCode(Integer.parseInt(currencyCode));
            long transAmount = transaction.transInfo.getTransAmount();
            // The amount line is shown only for a positive amount; for zero or less, tvAmount
            // keeps the visibility set by the layout.
            if (transAmount > 0) {
                ViewBinding t10 = this.binding;
                Intrinsics.checkNotNull(t10);
                ((RequestCardExBinding) t10).tvAmount.setVisibility(View.VISIBLE);
                ViewBinding t11 = this.binding;
                Intrinsics.checkNotNull(t11);
                ((RequestCardExBinding) t11).tvAmount.setText(a.symbol + ' ' + a.format(transAmount));
            }
        }
        // Puts the hint into its start pose before the animators are built, so its offset and
        // rotation already match where they begin.
        resetCardHint();
        AccelerateDecelerateInterpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
        // Offsets are given in dp and turned into pixels; for example, 150 dp at a density of 2.0
        // gives 300 px.
        float dps = dpToPx(150.0f);
        float dps2 = dpToPx(-50.0f);
        ViewBinding t12 = this.binding;
        Intrinsics.checkNotNull(t12);
        RequestCardExBinding requestCardExBinding2 = (RequestCardExBinding) t12;
        Property property = View.TRANSLATION_X;
        float[] fArr = {dps, 0.0f};
        // Creates an object animator that animates the translation x property of the card hint view from the starting offset to 0.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(requestCardExBinding2.ivCardHint, property, fArr);
        ViewBinding t13 = this.binding;
        Intrinsics.checkNotNull(t13);
        RequestCardExBinding requestCardExBinding3 = (RequestCardExBinding) t13;
        Property property2 = View.TRANSLATION_Y;
        float[] fArr2 = {dps2, 0.0f};
        // The vertical start is -50 dp, so the card moves down into place while it slides in from
        // the right.
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(requestCardExBinding3.ivCardHint, property2, fArr2);
        ViewBinding t14 = this.binding;
        Intrinsics.checkNotNull(t14);
        RequestCardExBinding requestCardExBinding4 = (RequestCardExBinding) t14;
        Property property3 = View.ALPHA;
        float[] fArr3 = {0.5f, 1.0f};
        // Alpha rises from 0.5 to fully opaque in each cycle.
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(requestCardExBinding4.ivCardHint, property3, fArr3);
        ViewBinding t15 = this.binding;
        Intrinsics.checkNotNull(t15);
        RequestCardExBinding requestCardExBinding5 = (RequestCardExBinding) t15;
        Property property4 = View.ROTATION;
        float[] fArr4 = {-30.0f, 0.0f};
        // Rotation goes from -30 degrees to upright.
        ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(requestCardExBinding5.ivCardHint, property4, fArr4);
        Iterator it = CollectionsKt.listOf(new ObjectAnimator[]{objectAnimator, objectAnimator2, objectAnimator3, objectAnimator4}).iterator();
        while (it.hasNext()) {
            ObjectAnimator clickTarget = (ObjectAnimator) it.next();
            // -1 is ValueAnimator.INFINITE and 1 is RESTART, so each cycle jumps back to the start
            // pose instead of playing in reverse.
            clickTarget.setRepeatCount(-1);
            clickTarget.setRepeatMode(1);
        }
        AnimatorSet animatorSet = new AnimatorSet();
        // The set's 1500 ms duration and its interpolator apply to all four animators, so they
        // move in lockstep.
        animatorSet.setDuration(1500L);
        animatorSet.setInterpolator(accelerateDecelerateInterpolator);
        animatorSet.playTogether(objectAnimator, objectAnimator2, objectAnimator3, objectAnimator4);
        // Stored but not started here; onResume starts it.
        this.cardAnimatorSet = animatorSet;
    }

    @Override
    public final void showMessage(String str) {
        Transaction transaction = this.transaction;
        if (transaction.transInfo.getCardTypeNeed() != this.cardTypeNeed) {
            this.cardTypeNeed = transaction.transInfo.getCardTypeNeed();
        }
        ViewBinding t = this.binding;
        Intrinsics.checkNotNull(t);
        ((RequestCardExBinding) t).tvMsg.animate().cancel();
        ViewBinding t5 = this.binding;
        Intrinsics.checkNotNull(t5);
        // When the text is the same, it is set again and alpha goes back to 1 at once, which
        // undoes any partial fade left by the cancel.
        if (Intrinsics.areEqual(((RequestCardExBinding) t5).tvMsg.getText(), str)) {
            ViewBinding t10 = this.binding;
            Intrinsics.checkNotNull(t10);
            ((RequestCardExBinding) t10).tvMsg.setText(str);
            ViewBinding t11 = this.binding;
            Intrinsics.checkNotNull(t11);
            ((RequestCardExBinding) t11).tvMsg.setAlpha(1.0f);
            return;
        }
        ViewBinding t12 = this.binding;
        Intrinsics.checkNotNull(t12);
        ((RequestCardExBinding) t12).tvMsg.animate().alpha(0.35f).setDuration(120L).withEndAction(new IndexedRunnable(this, 1, str)).start();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.act_request_card_ex;
    }

    @Override
    public final void onConfirm() {
    }

    @Override
    public final void onBackPressed() {
        Transaction transaction = this.transaction;
        // When the transaction disables cancelling, back is ignored and the screen stays.
        if (transaction.transInfo.isDisableCancelOperation()) {
            return;
        }
        Transaction.cancel(transaction);
    }

    @Override
    public final void onDestroyView() {
        AnimatorSet animatorSet = this.cardAnimatorSet;
        // Stopping the loop and resetting the hint leaves the view in its rest pose; resetCardHint
        // is skipped when there is no view, because it goes through the binding.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (getView() != null) {
            resetCardHint();
        }
        super.onDestroyView();
    }

    @Override
    public final void onStop() {
        super.onStop();
        AnimatorSet animatorSet = this.cardAnimatorSet;
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (getView() != null) {
            resetCardHint();
        }
        // Unless wizarType is 12 or 17, the full-screen and layout-no-limits flags are cleared
        // from the activity window when this screen stops.
        int i3 = TerminalApp.instance.wizarType;
        if (!(i3 == 12 || i3 == 17)) {
            Activity activity = requireActivity();
            float f = DeviceInitializer.scale;
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Multiplies by the display density; for example, -50 dp at density 3.0 gives -150 px.
     */
    public final float dpToPx(float f) {
        float f3 = getResources().getDisplayMetrics().density;
        return f * f3;
    }

    /**
     * Puts the card hint back to its starting alpha, offset and rotation.
     */
    public final void resetCardHint() {
        ViewBinding t = this.binding;
        Intrinsics.checkNotNull(t);
        ((RequestCardExBinding) t).ivCardHint.setAlpha(0.82f);
        ViewBinding t5 = this.binding;
        Intrinsics.checkNotNull(t5);
        RequestCardExBinding requestCardExBinding = (RequestCardExBinding) t5;
        float dps = dpToPx(150.0f);
        requestCardExBinding.ivCardHint.setTranslationX(dps);
        ViewBinding t10 = this.binding;
        Intrinsics.checkNotNull(t10);
        RequestCardExBinding requestCardExBinding2 = (RequestCardExBinding) t10;
        float dps2 = dpToPx(-50.0f);
        requestCardExBinding2.ivCardHint.setTranslationY(dps2);
        ViewBinding t11 = this.binding;
        Intrinsics.checkNotNull(t11);
        ((RequestCardExBinding) t11).ivCardHint.setRotation(-30.0f);
    }
}
