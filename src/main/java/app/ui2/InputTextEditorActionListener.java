package app.ui2;

import androidx.viewbinding.ViewBinding;
import kotlin.jvm.internal.Intrinsics;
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
        // A hardware Enter arrives as a key-down and then a key-up event; only the key-down acts.
        if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        int i = InputTextFragment.DEFAULT_VALUE;
        InputTextFragment owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Log.i("ActInputTextFragment", "actionId " + actionId);

        ViewBinding viewBinding = owner.binding;
        Intrinsics.checkNotNull(viewBinding);

        if (((TextInputBinding) viewBinding).inputLayout != null) {
            viewBinding = owner.binding;
            Intrinsics.checkNotNull(viewBinding);

            // The error state is read before onConfirm runs and is returned as the handled flag,
            // so the keyboard stays up while the field shows an error.
            boolean hasError = ((TextInputBinding) viewBinding).inputLayout.hasError();
            owner.onConfirm();
            return hasError;
        }
        return true;
    }
}
