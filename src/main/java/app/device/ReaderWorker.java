/*
 * Runs the worker loop for one ReaderSlot. It waits while the queue is empty and takes commands
 * one at a time. Each command runs outside the lock, so the native calls do not block enqueue or
 * waitForState. busy is true from the moment a command is taken until it finishes, failures
 * included, and each change of busy notifies waiters.
 */
package app.device;

import android.util.Log;

import com.brarovik.jni.EMVKernelInterface;

import app.device.EmvCardService.ReaderCommand;
import app.device.EmvCardService.ReaderSlot;
import pay.controller.EventReporter;

public final class ReaderWorker implements Runnable {
    public final ReaderSlot slot;

    public ReaderWorker(ReaderSlot s) {
        this.slot = s;
    }

    @Override
    public final void run() {
        ReaderSlot s = this.slot;
        while (true) {
            ReaderCommand cmd;
            Object mutex1 = s.lock;
            synchronized (mutex1) {
                // While idle, busy is cleared and waiters are notified before the worker sleeps.
                // An interrupt is only logged, and the loop then waits again.
                while (s.queue.isEmpty()) {
                    s.busy = false;
                    s.lock.notifyAll();
                    try {
                        s.lock.wait();
                    } catch (InterruptedException e) {
                        String cardKind = "cardType=" + s.cardType;
                        Log.w("EMVCardService", "reader worker interrupted while idle, " + cardKind, e);
                    }
                }
                cmd = s.queue.pollFirst();
                s.busy = true;
                s.lock.notifyAll();
            }
            try {
                if (cmd == ReaderCommand.OPEN) {
                    EmvCardService.openReader(s);
                } else {
                    if (s.presence == 1) {
                        EMVKernelInterface.close_reader(s.readerHandle);
                        EmvCardService.setSlotState(s, (byte) 0);
                    }
                    if (s.reportOnStop) {
                        EventReporter.sendMessage(501040);
                    }
                }
            } catch (Throwable x) {
                try {
                    Log.e("EMVCardService", "reader worker command failed, cardType=" + s.cardType + ", command=" + cmd, x);
                } finally {
                    Object mutex2 = s.lock;
                    synchronized (mutex2) {
                        s.busy = false;
                        s.lock.notifyAll();
                    }
                }
                continue;
            }
            Object mutex2 = s.lock;
            synchronized (mutex2) {
                s.busy = false;
                s.lock.notifyAll();
            }
        }
    }
}
