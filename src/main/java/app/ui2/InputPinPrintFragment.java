/*
 * Shows a waiting screen with a spinning image after clearing the CupApi PIN listener. When the
 * transaction has a currency code and a positive amount, it shows the total plus a breakdown into
 * the amount without the tip and the tip itself. It then starts the rotation and calls
 * runNextAction. The rotation animator is kept in a field so onStop can cancel it.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.brarovik.cup_lib.api.CupApi;
import com.brarovik.tptp.ui.fragment.BaseActFragment;

import app.binding.PinPrintBinding;

import java.util.Arrays;
import java.util.Locale;

public final class InputPinPrintFragment extends BaseActFragment<PinPrintBinding> {

    public InputPinPrintFragment() {
        super(PinPrintBinding.class);
    }

    @Override
    public int getLayoutId()
    {
        return com.brarovik.paywizard.demo.R.layout.act_input_pin_prt;
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void showMessage(String msg) {
    }

    @Override
    public void onFirstViewCreated() {
        CupApi.getInstance().setInputPinListener(null);
        if (this.transaction.transInfo.getCurrencyCode() != null && this.transaction.transInfo.getTransAmount() > 0) {
            PinPrintBinding pb = (PinPrintBinding) this.binding;
            Intrinsics.checkNotNull(pb);
            pb.amountText.setVisibility(View.VISIBLE);
            PinPrintBinding pb2 = (PinPrintBinding) this.binding;
            Intrinsics.checkNotNull(pb2);
            String str = this.getCurrency2().symbol + " " + this.getCurrency2().format(this.transaction.transInfo.getTransAmount());
            pb2.amountText.setText(str);
            String amountStr;
            String tipStr = "";
            // amount shown without the tip
            long amount = this.getTransInfo().getTipAmount() > 0 ? this.getTransInfo().getTransAmount() - this.getTransInfo().getTipAmount() : this.getTransInfo().getTransAmount();
            // Example: a total of 1250 with a tip of 200 gives an Amount line for 1050 and a Tip
            // line for 200. The widths line up the symbols: "Amount:" is 7 characters plus 6, and
            // "Tip:" is 4 plus 9, so both are 13 wide.
            amountStr = String.format(Locale.ENGLISH, "Amount:%6s %s", Arrays.copyOf(new Object[]{this.getCurrency2().symbol, this.getCurrency2().format(amount)}, 2));
            Intrinsics.checkNotNullExpressionValue(amountStr, "format(locale, format, *args)");
            // With no tip, tipStr stays empty, so messageText ends in a bare newline.
            if (this.getTransInfo().getTipAmount() > 0) {
                tipStr = String.format(Locale.ENGLISH, "Tip:%9s %s", Arrays.copyOf(new Object[]{this.getCurrency2().symbol, this.getCurrency2().format(this.getTransInfo().getTipAmount())}, 2));
                Intrinsics.checkNotNullExpressionValue(tipStr, "format(locale, format, *args)");
            }
            PinPrintBinding pb3 = (PinPrintBinding) this.binding;
            Intrinsics.checkNotNull(pb3);
            String a = amountStr + "\n" + tipStr;
            pb3.messageText.setText(a);
        }
        PinPrintBinding pb4 = (PinPrintBinding) this.binding;
        Intrinsics.checkNotNull(pb4);
        // A half turn from 0 to 180 degrees each second, restarting from 0 forever.
        ObjectAnimator oa = ObjectAnimator.ofFloat(pb4.waitImage, "rotation", new float[]{0.0f, 180.0f});
        oa.setDuration(1000);
        oa.setRepeatCount(ObjectAnimator.INFINITE);
        oa.setRepeatMode(ObjectAnimator.RESTART);
        this.rotationAnimator = oa;
        oa.start();
        this.transaction.runNextAction();
    }

    @Override
    public void onStop() {
        super.onStop();
        Animator animator = this.rotationAnimator;
        // The null check covers a stop that comes before onFirstViewCreated has created the
        // animator.
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public void onBackPressed() {
    }

    public ObjectAnimator rotationAnimator;
}
