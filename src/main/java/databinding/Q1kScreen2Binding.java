package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovik.paywizard.demo.R;

/**
 * Holds the views of q1k_screen2_wait, the Q1K customer display's "please wait" frame: the
 * transaction type, a message and the spinner image that is turned between frames.
 */
public final class Q1kScreen2Binding implements ViewBinding {
    @NonNull
    public final View root;

    @NonNull
    public final TextView transTypeText;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final ImageView spinner;

    public Q1kScreen2Binding(@NonNull View root, @NonNull TextView transTypeText,
            @NonNull TextView messageText, @NonNull ImageView spinner) {
        this.root = root;
        this.transTypeText = transTypeText;
        this.messageText = messageText;
        this.spinner = spinner;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static Q1kScreen2Binding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.q1k_screen2_wait, null, false));
    }

    @NonNull
    public static Q1kScreen2Binding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.tv_trans_type;
            TextView transTypeText = ViewBindings.findChildViewById(rootView, id);
            if (transTypeText == null) {
                break missingId;
            }

            id = R.id.tv_msg;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            id = R.id.iv_spinner;
            ImageView spinner = ViewBindings.findChildViewById(rootView, id);
            if (spinner == null) {
                break missingId;
            }

            return new Q1kScreen2Binding(rootView, transTypeText, messageText, spinner);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
