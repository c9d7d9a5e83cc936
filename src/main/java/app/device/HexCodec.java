package app.device;

import com.brarovik.paywizard.demo.R;

/**
 * The card-reading animation of the terminal model: the frames shown for a swipe, an insert and a
 * tap (placeholder art, one frame each).
 */
public final class HexCodec {

    public static final class PosModel {
        public final int[] framesMsr;
        public final int[] framesContact;
        public final int[] framesContactless;

        PosModel(int[] framesMsr, int[] framesContact, int[] framesContactless) {
            this.framesMsr = framesMsr;
            this.framesContact = framesContact;
            this.framesContactless = framesContactless;
        }
    }

    /**
     * There is one frame per reading method, so any animation of these arrays shows a single
     * image. The arrays are shared, so callers must not modify them.
     */
    private static final PosModel POS_MODEL = new PosModel(new int[]{R.drawable.icon_card_wireframe_bottom},
            new int[]{R.drawable.icon_card_wireframe}, new int[]{R.drawable.icon_card_wireframe_top});

    public static PosModel getPosModel() {
        return POS_MODEL;
    }
}
