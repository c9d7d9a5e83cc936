package app.ui2;

import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import app.binding.LogonBinding;

public final class LogonEditorActionListener implements TextView.OnEditorActionListener {
    public final LogonFragment owner;

    public LogonEditorActionListener(LogonFragment logonFragment) {
        this.owner = logonFragment;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        int i = LogonFragment.NO_ACTION;
        LogonFragment owner = this.owner;
        j8.i_2.f("this$0", owner);
        Log.i("LogonFragment", "actionId " + actionId);
        p1.a_2 viewBinding = owner.binding;
        j8.i_2.c(viewBinding);
        if (((LogonBinding) viewBinding).tvLayout != null) {
            p1.a_2 viewBinding2 = owner.binding;
            j8.i_2.c(viewBinding2);
            // w() is called before validatePassword, so its result reflects the field before any
            // error text is set.
            boolean w = ((LogonBinding) viewBinding2).tvLayout.w();
            owner.validatePassword();
            return w;
        }
        return true;
    }
}
