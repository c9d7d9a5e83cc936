/*
 * Runs the screen that asks for a card. On first view creation it starts the card timeout, hides
 * the top bar, shows the type and amount, and attaches a secondary screen presenter. It also
 * pulses the tap hint. On a Q1K device with the helper available, it launches a coroutine that
 * draws on the second display, and a lifecycle observer cancels it on stop. Back presses and three
 * hardware keys end the transaction unless cancelling is disabled. Stopping clears window flags
 * and closes any input dialog.
 */
package app.ui2;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.DefaultLifecycleObserver;
import kotlinx.coroutines.Job;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.BuildersKt;
import androidx.lifecycle.LifecycleOwnerKt;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import app.binding.BasicBinding;
import app.binding.RequestCardQ1kScreen2Binding;
import app.binding.RequestCardTopBinding;
import app.payment.DeviceInfo;
import app.flags.CurrencyCodes;
import app.nfc.TerminalApp;
import app.device.DeviceInitializer;
import app.transaction.Transaction;
import app.presenter.SecondaryScreenPresenter;
import com.brarovik.cup_lib.api.SetSingleParam;
import com.brarovik.cup_lib.api.TransInfo;
import com.brarovik.tptp.ui.fragment.BaseActFragment;
import display.touch.Q1kScreenHelper;

public final class ReqCardTopFragment extends BaseActFragment<RequestCardTopBinding> {
    public static final int $stable = 0;
    /**
     * A bitmask copied from TransInfo. Bit 8 and bit 4 are passed on to observeReaderOpenResult.
     */
    public int cardTypeNeed;
    /**
     * Stays null until onFirstViewCreated starts the animation. It is cancelled in onDestroyView.
     */
    public ObjectAnimator pulseAnimator;

    public ReqCardTopFragment() {
        super(RequestCardTopBinding.class);
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    public final void onFirstViewCreated() {
        BasicBinding basicBinding = this.getBaseBinding();
        basicBinding.rootView.setBackgroundResource(com.brarovik.paywizard.demo.R.drawable.bg_card_screen);
        // The timeout setting in seconds is converted to milliseconds.
        configureTimer(true, null, (long) 1000 * SetSingleParam.getReqCardTimeout());
        Transaction transaction = this.transaction;
        int cardTypeNeed = transaction.transInfo.getCardTypeNeed();
        this.cardTypeNeed = cardTypeNeed;
        // For example, a value of 12 sets both flags, while 4 sets only the second one.
        boolean isFallbackSupported = (cardTypeNeed & 8) == 8;
        boolean isNfcSupported = (cardTypeNeed & 4) == 4;
        // 8 is View.GONE, so the top bar takes up no space.
        this.getTopBar().setVisibility(8);
        TransInfo transInfo = transaction.transInfo;
        // The cancel button is VISIBLE (0) unless cancelling is disabled, in which case it is GONE
        // (8).
        int cancelVisibility = !transInfo.isDisableCancelOperation() ? 0 : 8;
        ((RequestCardTopBinding) this.binding).btnCancel.setVisibility(cancelVisibility);
        ((RequestCardTopBinding) this.binding).btnCancel.setOnClickListener(new ClickDispatcherB(this, transInfo, 1));
        String transTypeName = transaction.transInfo.getTransTypeName();
        ((RequestCardTopBinding) this.binding).tvTransType.setText(transTypeName);
        // The amount is shown only when a currency code exists and the amount is above zero. A
        // non-numeric code makes parseInt throw.
        if (transaction.transInfo.getCurrencyCode() != null) {
            String currencyCode = transaction.transInfo.getCurrencyCode();
            CurrencyCodes.CurrencyInfo currencyInfo = CurrencyCodes.findByNumericCode(Integer.parseInt(currencyCode));
            long transAmount = transaction.transInfo.getTransAmount();
            if (transAmount > 0L) {
                ((RequestCardTopBinding) this.binding).tvAmount.setVisibility(0);
                String amountText = currencyInfo.alphaCode + ' ' + currencyInfo.format(transAmount);
                ((RequestCardTopBinding) this.binding).tvAmount.setText(amountText);
            }
        }

        Context context = this.requireContext();
        Window window = this.requireActivity().getWindow();
        SecondaryScreenPresenter presenter = new SecondaryScreenPresenter(context, window);
        presenter.attach(this);
        presenter.show();
        // Endless fade of the tap hint background
        ObjectAnimator animator = ObjectAnimator.ofInt(((RequestCardTopBinding) this.binding).tvTapNotify.getBackground(), "alpha", new int[]{255, 50});
        animator.setDuration(1000L);
        // A repeat count of -1 means the animation never stops. REVERSE moves the alpha from 255
        // to 50 and back on each cycle.
        animator.setRepeatCount(-1);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        this.pulseAnimator = animator;
        animator.start();

        // The second-display layout is inflated and filled only on this device model, using the
        // fragment's own currency for the amount.
        if (Q1kScreenHelper.isAvailable() && DeviceInfo.model == DeviceInfo.DeviceModel.Q1K) {
            RequestCardQ1kScreen2Binding screenBinding = RequestCardQ1kScreen2Binding.inflate(this.getLayoutInflater());
            String secondaryTransTypeName = transaction.transInfo.getTransTypeName();
            screenBinding.tvTransType.setText(secondaryTransTypeName);
            if (transaction.transInfo.getCurrencyCode() != null) {
                long amount = transaction.transInfo.getTransAmount();
                if (amount > 0L) {
                    TextView amountView = screenBinding.tvAmount;
                    amountView.setVisibility(0);
                    amountView.setText(this.getCurrency2().alphaCode + ' ' + this.getCurrency2().format(amount));
                }
            }

            // The job runs in the fragment's lifecycle scope and draws on the secondary screen
            // binding.
            Job job = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new Q1kCardDisplayJob(screenBinding).execute(continuation));
            // The job is cancelled when the fragment stops, so the secondary screen is not drawn
            // after the screen is left.
            this.getLifecycle().addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onStop(LifecycleOwner owner) {
                    job.cancel((java.util.concurrent.CancellationException) null);
                }
            });
        }

        // Reader results are not observed when wizarType is 14.
        if (TerminalApp.instance.wizarType != 14) {
            this.observeReaderOpenResult(isFallbackSupported, isNfcSupported);
        }

    }

    @Override
    public final void showMessage(String msg) {
        Transaction transaction = this.transaction;
        // The cached mask follows any change the transaction makes while this screen is showing.
        if (transaction.transInfo.getCardTypeNeed() != this.cardTypeNeed) {
            this.cardTypeNeed = transaction.transInfo.getCardTypeNeed();
        }

        ((RequestCardTopBinding) this.binding).tvMsg.setText(msg);
    }

    @Override
    public final void onBackPressed() {
        Transaction transaction = this.transaction;
        // When cancelling is disabled, back presses and the cancel keys do nothing.
        if (transaction.transInfo.isDisableCancelOperation()) {
            return;
        }
        Transaction.endTransaction(transaction);
    }

    @Override
    public final void onStop() {
        super.onStop();
        int wizarType = TerminalApp.instance.wizarType;
        // Device types 12 and 17 keep their window flags.
        if (wizarType != 12 && wizarType != 17) {
            Activity activity = this.requireActivity();
            float scale = DeviceInitializer.defaultScale;
            Window window = activity.getWindow();
            // Leave full screen mode
            window.clearFlags(1024);
            // 512 is FLAG_LAYOUT_NO_LIMITS, which is cleared together with FLAG_FULLSCREEN.
            window.clearFlags(512);
        }

        // Any open input dialog is closed whenever the fragment stops.
        this.dismissInputDialog();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        Animator animator = this.pulseAnimator;
        // Null when the view was destroyed before onFirstViewCreated created the animator.
        if (animator != null) {
            animator.cancel();
        }

    }

    @Override
    public final int getLayoutId() {
        return com.brarovik.paywizard.demo.R.layout.act_request_card_top;
    }

    @Override
    public final void onConfirm() {
    }

    @Override
    public final boolean handleKeyDown(int keyCode, KeyEvent event) {
        // These hardware keys cancel the card request
        if (keyCode != 192 && keyCode != 196 && keyCode != 200) {
            // All other keys go to the base handling.
            return super.handleKeyDown(keyCode, event);
        }
        // Going through onBackPressed keeps the disabled-cancel rule, and returning true consumes
        // the key.
        this.onBackPressed();
        return true;
    }

    @Override
    public final void onResume() {
        Log.i("ActReqCardTopFragment", "onResume");
        super.onResume();
        // The device is initialised again on every resume, after the base class has resumed.
        DeviceInitializer.initialize(this.requireActivity());
    }
}
