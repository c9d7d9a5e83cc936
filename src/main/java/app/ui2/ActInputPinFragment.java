/*
 * Shows the PIN entry screen for a card transaction and mirrors the digits typed on the PIN pad as
 * mask characters. onFirstViewCreated registers a callback handler with CupApi and fills in the
 * masked PAN, the amount, the last message and an offline or online PIN notice. Only after that
 * does it call transaction.runNextAction. The handler's two callbacks pass their counts to
 * OfflinePinMaskSuspend or OnlinePinMaskSuspend, which write the mask text on the main thread.
 * showMessage later resets both the notice and the mask.
 */
package app.ui2;

import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.jvm.internal.Intrinsics;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.lifecycle.LifecycleCoroutineScope;

import com.brarovik.cup_lib.api.CupApi;
import com.brarovik.cup_lib.api.EnumProgressCode;
import com.brarovik.jni.EMVKernelInterface;
import com.brarovik.jni.PinPadCallbackHandler;
import com.brarovik.tptp.ui.fragment.BaseActFragment;

import app.binding.PinInputBinding;
import app.flags.AmountFormatter;

import java.util.Arrays;
import java.util.Locale;

public final class ActInputPinFragment extends BaseActFragment<PinInputBinding> {

    public ActInputPinFragment() {
        super(PinInputBinding.class);
    }

    @Override
    public int getLayoutId()
    {
        return com.brarovik.paywizard.demo.R.layout.act_input_pin;
    }

    /**
     * Confirm and back presses do nothing while this screen is shown.
     */
    @Override
    public final void onConfirm() {
    }

    @Override
    public final void onBackPressed() {
    }

    @Override
    public final void onFirstViewCreated() {
        // The int callback carries the offline PIN digit count. OnlinePinMaskSuspend takes the
        // first byte of the byte-array callback as the online digit count.
        PinPadCallbackHandler handler = new PinPadCallbackHandler() {
            @Override
            public void processCallback(int pinLength, int flag) {
                Log.i("ActInputPinFragment", "offline pin:" + pinLength);
                LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(ActInputPinFragment.this);
                CoroutineDispatcher scheduler = Dispatchers.getDefault();
                // Launched on the main dispatcher in the fragment's lifecycle scope, so the mask
                // view is touched only on the UI thread, and the update is cancelled once the
                // fragment's lifecycle is destroyed.
                BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new OfflinePinMaskSuspend(ActInputPinFragment.this, pinLength, null));
            }

            @Override
            public void processCallback(byte[] pinData) {
                Intrinsics.checkNotNull(pinData);
                Log.i("ActInputPinFragment", "online pin:" + pinData[0]);
                LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(ActInputPinFragment.this);
                CoroutineDispatcher scheduler = Dispatchers.getDefault();
                BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new OnlinePinMaskSuspend(ActInputPinFragment.this, pinData, null));
            }
        };
        // Registered before runNextAction at the end of this method, so PIN pad events raised by
        // the next step reach this handler.
        CupApi.getInstance().setInputPinListener(handler);
        String c = "";
        String wrongPin = "";
        // A negative amount leaves c empty, so the line shows only the masked PAN followed by two
        // spaces.
        if (this.transaction.transInfo.getTransAmount() >= 0) {
            c = this.getCurrency2().symbol + " " + AmountFormatter.formatAmount(getCurrency2().exponent | Integer.MIN_VALUE, this.transaction.transInfo.getTransAmount());
        }
        PinInputBinding pl = (PinInputBinding) this.binding;
        Intrinsics.checkNotNull(pl);
        String s = AmountFormatter.maskNumber(this.transaction.transInfo.getPan());
        Object[] formatArgs = {s, c};
        Locale locale = Locale.ENGLISH;
        pl.amountText.setText(String.format(locale, "%s  %s", Arrays.copyOf(formatArgs, 2)));

        PinInputBinding pl2 = (PinInputBinding) this.binding;
        Intrinsics.checkNotNull(pl2);
        String lastMessage = this.transaction.lastMessage;
        pl2.messageText.setText(lastMessage);

        // Offline PIN branch: the notice shows the kernel's try counter, and a wrong-PIN line is
        // added once emv_get_offlinepin_times is non-zero. On the first attempt the second line is
        // just a space.
        if (this.transaction.lastProgressCode == EnumProgressCode.InputOfflinePin.getCode()) {
            int counter = EMVKernelInterface.emv_get_offlinepin_try_counter();
            boolean firstAttempt = EMVKernelInterface.emv_get_offlinepin_times() == 0;
            if (!firstAttempt) {
                wrongPin = getString(com.brarovik.paywizard.demo.R.string.wrong_pin);
                Intrinsics.checkNotNullExpressionValue(wrongPin, "getString(R.string.wrong_pin)");
            }
            PinInputBinding pl3 = (PinInputBinding) this.binding;
            Intrinsics.checkNotNull(pl3);
            Object[] countArgs = new Object[]{counter};
            String string = getString(com.brarovik.paywizard.demo.R.string.offline_pin_with_counts, countArgs);
            String notice = string + "\n" + wrongPin + " ";
            pl3.noticeText.setText(notice);
            // When the counter reads 1 the notice blinks: alpha goes from 1 to 0 over 500 ms, then
            // reverses, repeating without end.
            if (counter == 1) {
                Animation alphaAnimation = new AlphaAnimation(1, 0);
                PinInputBinding pl4 = (PinInputBinding) this.binding;
                Intrinsics.checkNotNull(pl4);
                pl4.noticeText.setAnimation(alphaAnimation);
                alphaAnimation.setDuration(500);
                alphaAnimation.setRepeatCount(-1);
                alphaAnimation.setRepeatMode(Animation.REVERSE);
                alphaAnimation.start();
                PinInputBinding pl5 = (PinInputBinding) this.binding;
                Intrinsics.checkNotNull(pl5);
                pl5.noticeText.invalidate();
            }
        } else {
            PinInputBinding pl3 = (PinInputBinding) this.binding;
            Intrinsics.checkNotNull(pl3);
            pl3.noticeText.setText(getString(com.brarovik.paywizard.demo.R.string.online_pin));
        }
        PaymentService.PaymentServiceDefaults.showDefaults(this, "Please enter PIN...", 0, 0L, false, 14);
        // Runs last, after the listener is registered and the amount, message and notice texts are
        // set.
        this.transaction.runNextAction();
    }

    /**
     * Shows the transaction's lastMessage and blanks the notice and the mask, so a fresh PIN entry
     * starts from an empty mask.
     */
    @Override
    public final void showMessage(String msg) {
        PinInputBinding pl = (PinInputBinding) this.binding;
        Intrinsics.checkNotNull(pl);
        String lastMessage = this.transaction.lastMessage;
        pl.messageText.setText(lastMessage);
        PinInputBinding pl2 = (PinInputBinding) this.binding;
        Intrinsics.checkNotNull(pl2);
        pl2.noticeText.setText("");
        PinInputBinding pl3 = (PinInputBinding) this.binding;
        Intrinsics.checkNotNull(pl3);
        pl3.maskText.setText("");
    }
}
