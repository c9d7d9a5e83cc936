/*
 * Binds the act_input_amount layout: a ConstraintLayout with an amount AppCompatTextView and a
 * nested view that is passed to AmountKeyboardBinding.bind. bind resolves that nested view first,
 * then a LinearLayout it requires but does not keep, then the amount text, stopping at the first
 * missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brarovik.paywizard.demo.R;

public final class InputAmountBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final AmountKeyboardBinding keypadBinding;

    @NonNull
    public final AppCompatTextView amountView;

    public InputAmountBinding(@NonNull ConstraintLayout rootView,
            @NonNull AmountKeyboardBinding keypadBinding,
            @NonNull AppCompatTextView amountView) {
        this.rootView = rootView;
        this.keypadBinding = keypadBinding;
        this.amountView = amountView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static InputAmountBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.act_input_amount, null, false));
    }

    @NonNull
    public static InputAmountBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.in_amt_cl_kb;
            View inAmtClKb = ViewBindings.findChildViewById(rootView, id);
            if (inAmtClKb == null) {
                break missingId;
            }
            // The nested binding is built before the remaining checks run. If it throws, its own
            // error surfaces instead of one for in_amt_ll_amt or tv_amount.
            AmountKeyboardBinding keypadBinding = AmountKeyboardBinding.bind(inAmtClKb);

            // Checked only for presence; this row is not passed to the constructor.
            id = R.id.in_amt_ll_amt;
            LinearLayout inAmtLlAmt = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (inAmtLlAmt == null) {
                break missingId;
            }

            id = R.id.tv_amount;
            AppCompatTextView amountView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (amountView == null) {
                break missingId;
            }

            // keypadBinding gives callers the nested binding object rather than the raw
            // in_amt_cl_kb view.
            return new InputAmountBinding((ConstraintLayout) rootView, keypadBinding, amountView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
