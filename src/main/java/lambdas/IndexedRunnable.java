package lambdas;

import app.binding.RequestCardExBinding;
import app.ui2.RequestCardExFragment;

/**
 * An end action of RequestCardExFragment, picked by its index. 1: the message has faded out; it
 * takes the new text and shows at full alpha again.
 */
public final class IndexedRunnable implements Runnable {
    public final RequestCardExFragment fragment;
    public final int index;
    public final String text;

    public IndexedRunnable(RequestCardExFragment fragment, int index, String text) {
        this.fragment = fragment;
        this.index = index;
        this.text = text;
    }

    @Override
    public final void run() {
        // Other indices do nothing. fragment.binding must still be set when the fade ends.
        if (index == 1) {
            RequestCardExBinding binding = fragment.binding;
            binding.tvMsg.setText(text);
            binding.tvMsg.setAlpha(1.0f);
        }
    }
}
