/*
 * Stand-in for the terminal's LED JNI library (five status LEDs, index 0..4). It keeps the state
 * that app/device/LedController writes so a test can read it back with isOn(index) / isOpen().
 */
package com.brarovik.jni;

public final class LEDInterface {

    private static final boolean[] lit = new boolean[5];
    private static boolean open;

    private LEDInterface() {
    }

    public static synchronized int open() {
        open = true;
        return 0;
    }

    /** Closing the device switches every LED off. */
    public static synchronized int close() {
        open = false;
        java.util.Arrays.fill(lit, false);
        return 0;
    }

    public static synchronized int turn_on(int index) {
        return set(index, true);
    }

    public static synchronized int turn_off(int index) {
        return set(index, false);
    }

    private static int set(int index, boolean on) {
        if (!open || index < 0 || index >= lit.length) {
            return -1;
        }
        lit[index] = on;
        return 0;
    }

    /** Test accessor: whether LED index is lit. */
    public static synchronized boolean isOn(int index) {
        return index >= 0 && index < lit.length && lit[index];
    }

    /** Test accessor: whether the LED device is open. */
    public static synchronized boolean isOpen() {
        return open;
    }
}
