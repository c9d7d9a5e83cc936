package resultstate;

import com.brarovik.paywizard.demo.R;

/**
 * The states TransResultView draws: SUCCESS a check, the others a cross, each in its colour.
 */
public enum ResultState {
    /**
     * Each constant holds an R.color resource id, not a colour value; resolve it through a Context
     * before drawing.
     */
    UNKNOWN(R.color.colorgray_5),
    SUCCESS(R.color.color_ui_approval),
    FAILED(R.color.color_ui_failed);

    private final int colorRes;

    ResultState(int colorRes) {
        this.colorRes = colorRes;
    }

    public int getColorRes() {
        return colorRes;
    }
}
