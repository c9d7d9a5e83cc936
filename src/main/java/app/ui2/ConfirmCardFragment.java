/*
 * Shows the card read for the current transaction so the user can confirm it. The screen carries
 * the transaction's message, a scheme logo and the card number grouped in fours and passed through
 * maskNumber. onFirstViewCreated fills these views once from the shared transaction, starts the
 * timeout and wires the OK button. showMessage later replaces only the message text. Pressing back
 * ends the transaction after the base class has handled the press.
 */
package app.ui2;

import android.text.TextUtils;
import android.util.Log;

import androidx.viewbinding.ViewBinding;

import com.brarovik.cup_lib.api.SetSingleParam;
import com.brarovik.paywizard.demo.R;
import com.brarovik.tptp.ui.fragment.BaseActFragment;

import app.binding.ConfirmCardBinding;
import app.flags.AmountFormatter;
import app.transaction.Transaction;
import kotlin.jvm.internal.Intrinsics;

import java.util.regex.Pattern;

public final class ConfirmCardFragment
    extends BaseActFragment<ConfirmCardBinding> {

    public static final int DEFAULT_CODE;

    static {
        DEFAULT_CODE = 0;
    }

    public ConfirmCardFragment() {
        super(ConfirmCardBinding.class);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.act_confirm_card;
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Leaving by back ends the whole transaction, and this runs only after the base class has
        // handled the press.
        Transaction.endTransaction(this.transaction);
    }

    @Override
    public final void onFirstViewCreated() {
        // The timeout is multiplied by 1000L, so the product is computed as a long and a large
        // setting cannot overflow int.
        configureTimer(true, null, SetSingleParam.getReqCardTimeout() * 1000L);
        Log.i("ActConfirmCardFragment", "intiView");
        this.setTopBarBackButton(true);
        ViewBinding messageBinding = this.binding;
        Intrinsics.checkNotNull(messageBinding);
        Transaction transaction = this.transaction;
        ((ConfirmCardBinding) messageBinding).messageView.setText(transaction.lastMessage);
        // Stays 0 when the scheme is empty, null or not one of the six exact, case-sensitive names
        // below. Android never assigns 0 as a resource ID, so here 0 means there is no logo.
        int drawableResId;
        if (!TextUtils.isEmpty(transaction.curTransInfo.getCardScheme())) {
            String cardScheme = transaction.curTransInfo.getCardScheme();
            if (cardScheme != null) {
                switch (cardScheme) {
                    case "Master":
                        drawableResId = R.drawable.cardscheme_master;
                        break;
                    case "UnionPay":
                        drawableResId = R.drawable.cardscheme_unionpay;
                        break;
                    case "AmericanExpress":
                        drawableResId = R.drawable.cardscheme_americanexpress;
                        break;
                    case "JCB":
                        drawableResId = R.drawable.cardscheme_jcb;
                        break;
                    case "Visa":
                        drawableResId = R.drawable.cardscheme_visa;
                        break;
                    case "Diners":
                        drawableResId = R.drawable.cardscheme_diners;
                        break;
                    default:
                        drawableResId = 0;
                        break;
                }
            } else {
                drawableResId = 0;
            }
        } else {
            drawableResId = 0;
        }
        // With no logo the image is set GONE (8) so it takes no space; otherwise it is set VISIBLE
        // (0) before the drawable. Example: the scheme "visa" in lower case matches no case and
        // hides the image.
        if (drawableResId == 0) {
            ViewBinding imageBinding = this.binding;
            Intrinsics.checkNotNull(imageBinding);
            ((ConfirmCardBinding) imageBinding).confirmImage.setVisibility(8);
        } else {
            ViewBinding imageBinding = this.binding;
            Intrinsics.checkNotNull(imageBinding);
            ((ConfirmCardBinding) imageBinding).confirmImage.setVisibility(0);
            ViewBinding resourceBinding = this.binding;
            Intrinsics.checkNotNull(resourceBinding);
            ((ConfirmCardBinding) resourceBinding).confirmImage.setImageResource(drawableResId);
        }
        String pan = transaction.curTransInfo.getPan();
        Intrinsics.checkNotNullExpressionValue(pan, "transaction.curTransInfo.pan");
        // The lookahead stops a space after the final block. "4111111111111111" becomes "4111 1111
        // 1111 1111", and a 19-digit number ends in a three-digit block.
        Pattern pattern = Pattern.compile("\\d{4}(?!$)");
        Intrinsics.checkNotNullExpressionValue(pattern, "compile(pattern)");
        // groups the digits in blocks of four
        String groupedPan = pattern.matcher(pan).replaceAll("$0 ");
        Intrinsics.checkNotNullExpressionValue(groupedPan, "nativePattern.matcher(in\u2026).replaceAll(replacement)");
        ViewBinding panBinding = this.binding;
        Intrinsics.checkNotNull(panBinding);
        ((ConfirmCardBinding) panBinding).panView.setText(AmountFormatter.maskNumber(groupedPan));
        ViewBinding buttonBinding = this.binding;
        Intrinsics.checkNotNull(buttonBinding);
        ConfirmCardBinding confirmBinding = (ConfirmCardBinding) buttonBinding;
        ClickDispatcher okClickDispatcher = new ClickDispatcher(2, this);
        confirmBinding.okButton.setOnClickListener(okClickDispatcher);
        ViewBinding focusBinding = this.binding;
        Intrinsics.checkNotNull(focusBinding);
        ((ConfirmCardBinding) focusBinding).okButton.requestFocus();
    }

    @Override
    public final void showMessage(String msg) {
        ViewBinding messageBinding = this.binding;
        Intrinsics.checkNotNull(messageBinding);
        ((ConfirmCardBinding) messageBinding).messageView.setText(msg);
    }
}
