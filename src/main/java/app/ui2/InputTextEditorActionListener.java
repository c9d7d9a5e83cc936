package app.ui2;

import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import app.binding.TextInputBinding;

public final class InputTextEditorActionListener implements TextView.OnEditorActionListener {
    public final InputTextFragment owner;

    public InputTextEditorActionListener(InputTextFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        int i = InputTextFragment.DEFAULT_VALUE;
        InputTextFragment owner = this.owner;
        j8.i_2.f("this$0", owner);
        Log.i("ActInputTextFragment", "actionId " + actionId);

        p1.a_2 viewBinding = owner.binding;
        j8.i_2.c(viewBinding);

        if (((TextInputBinding) viewBinding).inputLayout != null) {
            viewBinding = owner.binding;
            j8.i_2.c(viewBinding);

            // The validity result is read before onConfirm runs and is returned as the handled
            // flag.
            boolean isValid = ((TextInputBinding) viewBinding).inputLayout.w();
            owner.onConfirm();
            return isValid;
        }
        return true;
    }
}
