/*
 * Stand-in for the terminal's magnetic stripe reader JNI library. A swipe is a TestCard of kind
 * SWIPE given to TestCard.present(): the next poll() returns it, and getTrackData() then reads its
 * tracks (0 = ISO track 1, 1 = ISO track 2, 2 = ISO track 3, each without sentinels, as
 * app/device/MsrService parses them). A track 2 missing from the card is built from its PAN,
 * expiry and service code (tag 5F30, else 101).
 */
package com.brarovik.jni;

import java.nio.charset.StandardCharsets;

public final class MsrInterface {

    private static boolean open;
    private static TestCard pending;
    private static final String[] tracks = new String[3];

    private MsrInterface() {
    }

    public static synchronized int open() {
        open = true;
        return 0;
    }

    public static synchronized int close() {
        open = false;
        return 0;
    }

    /**
     * Waits up to timeoutMs for a swipe. Returns a bit mask of the tracks read (bit 0 track 1,
     * bit 1 track 2, bit 2 track 3), or -1 when nothing was swiped (or the reader is closed).
     */
    public static synchronized int poll(int timeoutMs) {
        long deadline = System.currentTimeMillis() + Math.max(0, timeoutMs);
        while (open && pending == null) {
            long left = deadline - System.currentTimeMillis();
            if (left <= 0) {
                break;
            }
            try {
                MsrInterface.class.wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        if (!open || pending == null) {
            return -1;
        }
        TestCard card = pending;
        pending = null;
        tracks[0] = card.track1 == null ? null : TestCard.strip(card.track1);
        tracks[1] = card.track2 != null ? card.track2 : buildTrack2(card);
        tracks[2] = card.track3 == null ? null : TestCard.strip(card.track3);
        int mask = 0;
        for (int i = 0; i < 3; i++) {
            if (tracks[i] != null && !tracks[i].isEmpty()) mask |= 1 << i;
        }
        return mask;
    }

    /** Copies track (0..2) of the last swipe into buf; returns its length, or 0 if absent. */
    public static synchronized int getTrackData(int track, byte[] buf, int len) {
        if (track < 0 || track > 2 || tracks[track] == null) {
            return 0;
        }
        byte[] data = tracks[track].getBytes(StandardCharsets.US_ASCII);
        int n = Math.min(data.length, Math.min(len, buf.length));
        System.arraycopy(data, 0, buf, 0, n);
        return n;
    }

    static synchronized void swiped(TestCard card) {
        pending = card;
        MsrInterface.class.notifyAll();
    }

    private static String buildTrack2(TestCard card) {
        if (card.pan == null || card.expiry == null) {
            return null;
        }
        String svc = card.tag("5F30");
        svc = svc == null ? "101" : svc.substring(svc.length() - 3);
        return card.pan + "=" + card.expiry + svc;
    }
}
