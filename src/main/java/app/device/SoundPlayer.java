package app.device;

import android.media.AudioAttributes;
import android.media.SoundPool;

/**
 * Prompt sounds preloaded into one SoundPool; TerminalApp loads each raw sound into its field, and
 * a field left at -1 means that sound is not loaded.
 */
public final class SoundPlayer {
    public final SoundPool soundPool;
    /** Stream of the last sound started, so the next prompt can stop it first. */
    public int streamId = 0;

    public int paySuccessSound = -1;
    public int clickSound = -1;
    public int declineSound = -1;
    public int presentCardSound = -1;
    public int removeCardSound = -1;
    public int cancelledSound = -1;
    public int failedSound = -1;
    public int successSound = -1;

    public SoundPlayer() {
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        // At most 4 sounds play at the same time.
        soundPool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(attributes).build();
    }

    /** Stops the prompt still playing, if any. */
    public void reset() {
        // A streamId of 0, meaning nothing has started yet, matches no stream, so stopping it does
        // nothing.
        soundPool.stop(streamId);
    }

    /** Stops the current prompt and plays the beep, when it is loaded. */
    public void play() {
        // A sound left at -1 is not played at all, rather than being passed to play() as an id.
        if (clickSound != -1) {
            soundPool.stop(streamId);
            // It plays at full volume on both sides, priority 0, no loop and normal rate. The new
            // stream id replaces the old one.
            streamId = soundPool.play(clickSound, 1.0f, 1.0f, 0, 0, 1.0f);
        }
    }
}
