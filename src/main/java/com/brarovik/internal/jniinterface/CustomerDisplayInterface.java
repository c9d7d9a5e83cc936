/*
 * Declares static native entry points implemented in a JNI library, which the static initializer
 * loads once when the class is first initialized.
 */
package com.brarovik.internal.jniinterface;

public class CustomerDisplayInterface {
	public static native int open();
	public static native boolean isOpened();
	public static native int ctrlDevs(int bit, int op, int cmd);
	public static native int writePng(int index, int x, int y, int width, int height, byte[] pngdata);
    public static native int close(int index);

	static {
		// If this library cannot be found, class initialization fails, so no native method here
		// can be called.
		System.loadLibrary("jni_meltatia_customerdisplay");
	}
}
