package app.ui2;

import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.binding.LogonBinding;
import kotlin.jvm.internal.Intrinsics;

public final class LogonEditorActionListener implements TextView.OnEditorActionListener {
    public final LogonFragment owner;

    public LogonEditorActionListener(LogonFragment logonFragment) {
        this.owner = logonFragment;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // A hardware Enter arrives as a key-down and then a key-up event; only the key-down acts.
        if (keyEvent != null && keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        int i = LogonFragment.NO_ACTION;
        LogonFragment owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Log.i("LogonFragment", "actionId " + actionId);
        ViewBinding viewBinding = owner.binding;
        Intrinsics.checkNotNull(viewBinding);
        if (((LogonBinding) viewBinding).tvLayout != null) {
            ViewBinding viewBinding2 = owner.binding;
            Intrinsics.checkNotNull(viewBinding2);
            // hasError() is called before validatePassword, so its result reflects the field before
            // any error text is set.
            boolean w = ((LogonBinding) viewBinding2).tvLayout.hasError();
            owner.validatePassword();
            return w;
        }
        return true;
    }
}
