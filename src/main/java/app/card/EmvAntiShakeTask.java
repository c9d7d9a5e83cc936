/*
 * Runnable that waits 400 ms, then tells the EMV kernel anti-shake is finished, passing 0 when
 * activeSlot is -1 and 1 otherwise; an interrupt only prints its trace and the finish still runs.
 */
package app.card;

import android.util.Log;

import com.brarovik.jni.EMVKernelInterface;

public final class EmvAntiShakeTask implements Runnable {

    @Override
    public final void run() {
        try {
            Thread.sleep(400);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.i("ProcessEMVCard", "anti shake finish");
        int activeSlot = CupTransCallbacks.state.activeSlot == -1 ? 0 : 1;
        EMVKernelInterface.emv_anti_shake_finish(activeSlot);
    }
}
