/*
 * Static JNI bindings to a native customer-display library; the static initializer loads that
 * library when the class is first used, so every native call here depends on that load.
 */
package com.brarovik.payment.components.customerdisplay.jni;

public final class CustomerDisplayInterface {
    private CustomerDisplayInterface() {}

    public static native int ctrlDevs(int device, int command, int value);

    public static native int writePictureData(int x, int y, int width, int height, int format, byte[] data);

    public static native int open();

    public static native int close(int handle);

    public static native boolean isOpened();

    static {
        // If the library cannot be found, class initialization fails, and any later use of this
        // class then fails too.
        System.loadLibrary("brarovik_customer_display");
    }
}
