package app.presenter;

import android.app.Presentation;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.brarovik.cup_lib.api.TransInfo;
import com.brarovik.tptp.ui.fragment.BaseActFragment;

/**
 * Mirrors a card request screen on the customer (presentation) display: the transaction type and
 * amount, for as long as the attached screen's view lives. Without such a display show() does
 * nothing.
 */
public final class SecondaryScreenPresenter {
    public final Context context;
    public final Window window;
    private BaseActFragment<?> fragment;

    public SecondaryScreenPresenter(Context context, Window window) {
        this.context = context;
        this.window = window;
    }

    /**
     * Must be called before show(); without a fragment, show() does nothing.
     */
    public void attach(BaseActFragment<?> fragment) {
        this.fragment = fragment;
    }

    public void show() {
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        Display[] displays = displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
        // A window that is already on the customer display (the Q8PRT screen) is not mirrored again.
        boolean onMainDisplay = window.getWindowManager().getDefaultDisplay().getDisplayId() == Display.DEFAULT_DISPLAY;
        // No mirroring when there is no presentation display or no attached screen, or when this
        // window is not on the default display.
        if (displays.length == 0 || fragment == null || !onMainDisplay) {
            return;
        }
        TransInfo transInfo = fragment.getTransInfo();
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(28f);
        // The amount line is added only for a positive amount; zero shows the type name alone.
        String amount = transInfo.getTransAmount() > 0L
                ? "\n" + fragment.getCurrency().alphaCode + " " + fragment.getCurrency().format(transInfo.getTransAmount()) : "";
        text.setText(transInfo.getTransTypeName() + amount);
        Presentation presentation = new Presentation(context, displays[0]);
        presentation.setContentView(text);
        presentation.show();
        // getViewLifecycleOwner throws while the screen has no view. Each call opens its own
        // presentation, which closes when that view is destroyed.
        fragment.getViewLifecycleOwner().getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner owner) {
                presentation.dismiss();
            }
        });
    }
}
