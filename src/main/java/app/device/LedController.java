/*
 * Drives five LEDs (indices 0 to 4) from a single worker thread, which makes every LEDInterface
 * call. The synchronized methods only edit each LED's desired state (mode 0 off, 1 on, 2 blink,
 * plus timers) and then call notifyAll. The worker holds the same monitor while it opens the
 * device, applies expired timers, computes outputs, writes the ones that changed and sleeps until
 * nextDeadline. Each mode change stores a new sequence number in seqStamp, so a timer switches an
 * LED off only if nothing changed that LED after the timer was armed.
 */
package app.device;

import android.os.SystemClock;
import android.util.Log;

import com.brarovik.jni.LEDInterface;

public final class LedController {
    public static LedController instance;
    public final byte[] modes = new byte[5];
    /**
     * Last value written to each LED. The worker rewrites an LED only when its new value differs
     * from this or dirty is set.
     */
    public final byte[] outputs = new byte[5];
    public byte ledState = 0;
    public boolean active = false;
    public boolean dirty = true;
    public boolean pendingReset = false;
    /**
     * Incremented on every mode change. timerSeq keeps the seqStamp a timer was armed with, and an
     * expireTimes value of 0 means no timer.
     */
    public long sequence = 0L;
    public final long[] seqStamp = new long[5];
    public final long[] expireTimes = new long[5];
    public final long[] timerSeq = new long[5];
    /**
     * Blink on and off times in ms, plus the blink start time. Only index 4 is set in this class.
     */
    public final int[] onDuration = new int[5];
    public final int[] offDuration = new int[5];
    public final long[] phaseStart = new long[5];

    public static boolean isValidIndex(int idx) {
        return idx >= 0 && idx < 5;
    }

    /**
     * The fresh stamp invalidates any timer armed earlier for idx, even when clearTimer is false.
     */
    public final void setMode(byte mode, int idx, boolean clearTimer) {
        if (!LedController.isValidIndex(idx)) {
            return;
        }
        this.modes[idx] = mode;
        long newSeq = ++this.sequence;
        this.seqStamp[idx] = newSeq;
        if (clearTimer) {
            this.clearTimes(idx);
        }
    }

    public final void clearTimes(int idx) {
        this.expireTimes[idx] = 0L;
        this.timerSeq[idx] = 0L;
    }

    /**
     * Turns all LEDs off and gives them new stamps, but leaves their timers in place until they
     * are cleared separately.
     */
    public final void resetAll() {
        int start = Math.max(0, 0);
        int end = Math.min(4, 4);
        for (int i = start; i <= end; ++i) {
            this.modes[i] = 0;
            long newSeq = ++this.sequence;
            this.seqStamp[i] = newSeq;
        }
    }

    public LedController() {
        Thread worker = new Thread(new LedWorker(), "LEDControl-Worker");
        worker.start();
    }

    /**
     * Lights each valid listed LED. millis above 0 arms a timer stamped with the new sequence so
     * that runCycle turns the LED off later; otherwise any existing timer is cleared. Example:
     * millis 3000 at elapsedRealtime 10000 sets expireTimes to 13000.
     */
    public final synchronized void turnOnFor(int millis, int... indices) {
        long until;
        if (indices.length == 0) {
            return;
        }
        this.pendingReset = false;
        if (millis > 0) {
            long now = SystemClock.elapsedRealtime();
            until = now + (long) millis;
        } else {
            until = 0L;
        }
        int i = 0;
        int n = indices.length;
        while (i < n) {
            int idx = indices[i];
            if (LedController.isValidIndex(idx) && LedController.isValidIndex(idx)) {
                this.modes[idx] = 1;
                long newSeq = ++this.sequence;
                this.seqStamp[idx] = newSeq;
                if (until > 0L) {
                    this.expireTimes[idx] = until;
                    this.timerSeq[idx] = this.seqStamp[idx];
                } else {
                    this.clearTimes(idx);
                }
            }
            ++i;
        }
        this.notifyAll();
    }

    public final synchronized void blinkIndicator() {
        this.startBlinkLed4();
    }

    /**
     * Blinks 200 ms on and 200 ms off, starting now. The timer is cleared, so the LED blinks until
     * something else changes it.
     */
    public final synchronized void startBlinkLed4() {
        if (!LedController.isValidIndex(4)) {
            return;
        }
        this.pendingReset = false;
        this.onDuration[4] = 200;
        this.offDuration[4] = 200;
        long now = SystemClock.elapsedRealtime();
        this.phaseStart[4] = now;
        this.setMode((byte) 2, 4, true);
        this.notifyAll();
    }

    public final synchronized void turnOff(int idx) {
        if (!LedController.isValidIndex(idx)) {
            return;
        }
        this.pendingReset = false;
        this.setMode((byte) 0, idx, true);
        this.notifyAll();
    }

    /**
     * Clears all timers and modes, then lights only idx. An invalid idx leaves every LED off.
     */
    public final synchronized void turnOnSteady(int idx) {
        this.pendingReset = false;
        for (int i = 0; i < 5; ++i) {
            this.clearTimes(i);
        }
        this.resetAll();
        this.setMode((byte) 1, idx, false);
        this.notifyAll();
    }

    /**
     * Setting dirty makes the worker rewrite every output, not just the ones that changed.
     */
    public final synchronized void reset() {
        this.pendingReset = false;
        for (int i = 0; i < 5; ++i) {
            this.clearTimes(i);
        }
        this.resetAll();
        this.dirty = true;
        this.notifyAll();
    }

    /**
     * Returns the ms until the next blink edge or timer expiry, 1 if a timer is already due, or -1
     * when nothing is scheduled. Example: with on 200 and off 200, 250 ms after phaseStart the
     * remainder is 250 and the delay is 200 - 250 = -50, plus 200 for the off phase = 150, which
     * is the end of the period.
     */
    public final long nextDeadline(long now) {
        long nextDelay = -1L;
        for (int idx = 0; idx < 5; ++idx) {
            if (this.modes[idx] != 2) continue;
            long period = (long) this.onDuration[idx] + this.offDuration[idx];
            long elapsed = Math.max(0L, now - this.phaseStart[idx]);
            long remainder = elapsed % period;
            long delay = this.onDuration[idx] - remainder;
            // In the off phase the next switch is at the end of the period
            if (remainder >= this.onDuration[idx]) {
                delay += (long) this.offDuration[idx];
            }
            nextDelay = nextDelay < 0L ? delay : Math.min(nextDelay, delay);
        }
        long[] stampSnapshot = this.expireTimes;
        int length = stampSnapshot.length;
        for (int i = 0; i < length; ++i) {
            long expire = stampSnapshot[i];
            if (expire <= 0L) continue;
            long delay = expire - now;
            if (delay <= 0L) {
                return 1L;
            }
            nextDelay = nextDelay < 0L ? delay : Math.min(nextDelay, delay);
        }
        return nextDelay;
    }

    /**
     * The caller must hold this monitor. A negative timeout waits until notified. Interrupts are
     * logged and swallowed, so the worker keeps looping.
     */
    public final void waitFor(long timeout) {
        try {
            if (timeout < 0L) {
                this.wait();
            } else {
                this.wait(timeout);
            }
        } catch (InterruptedException ie) {
            Log.e("LEDControl", "Interrupted");
            ie.printStackTrace();
        }
    }

    /** One pass of the worker: applies expired timers and blink phases, then waits; caller holds the lock. */
    public static void runCycle(LedController led) {
        long now = SystemClock.elapsedRealtime();
        // Opening the device sets dirty, so the first pass after opening writes all five LEDs.
        if (led.active || led.pendingReset) {
            if (led.ledState != 1) {
                LEDInterface.open();
                led.ledState = 1;
                led.dirty = true;
                led.notifyAll();
            }
            now = SystemClock.elapsedRealtime();
            for (int idx = 0; idx < 5; ++idx) {
                long exp = led.expireTimes[idx];
                if (exp > 0L && now >= exp) {
                    // The stamps differ when the LED was changed after the timer was armed. In
                    // that case only the timer is dropped and the newer mode stays.
                    if (led.timerSeq[idx] == led.seqStamp[idx]) {
                        led.modes[idx] = 0;
                        long newSeq = ++led.sequence;
                        led.seqStamp[idx] = newSeq;
                    }
                    led.clearTimes(idx);
                }
            }
            boolean finished = false;
            // A pending reset finishes once no timer lies in the future. All LEDs then go off,
            // active is cleared, and control falls through to close the device.
            if (led.pendingReset) {
                boolean allElapsed = true;
                for (long exp : led.expireTimes) {
                    if (exp <= now) continue;
                    allElapsed = false;
                    break;
                }
                if (allElapsed) {
                    led.pendingReset = false;
                    for (int j = 0; j < 5; ++j) {
                        led.clearTimes(j);
                    }
                    led.resetAll();
                    led.dirty = true;
                    led.active = false;
                    finished = true;
                }
            }
            if (!finished) {
                if (led.ledState == 1) {
                    boolean anyChanged = false;
                    for (int idx2 = 0; idx2 < 5; ++idx2) {
                        byte desired = led.modes[idx2];
                        if (desired == 2) {
                            long period = (long) led.onDuration[idx2] + led.offDuration[idx2];
                            long phase = Math.max(0L, now - led.phaseStart[idx2]);
                            long offset = phase % period;
                            // A blinking LED is on for the first onDuration ms of each period.
                            // Example: with on 200 and off 200, 450 ms elapsed gives offset 50, so
                            // the LED is on.
                            desired = offset < (long) led.onDuration[idx2] ? (byte) 1 : 0;
                        }
                        if (!led.dirty && desired == led.outputs[idx2]) continue;
                        if (desired == 1) {
                            LEDInterface.turn_on(idx2);
                        } else {
                            LEDInterface.turn_off(idx2);
                        }
                        led.outputs[idx2] = desired;
                        anyChanged = true;
                    }
                    led.dirty = false;
                    if (anyChanged) {
                        led.notifyAll();
                    }
                }
                long delay = led.nextDeadline(now);
                // The wait is shortened by the time this cycle itself took, but kept at 1 ms or
                // more, because wait(0) would block until notified. A delay of -1 waits until
                // notified.
                led.waitFor(delay >= 0L ? Math.max(1L, delay - (SystemClock.elapsedRealtime() - now)) : delay);
                return;
            }
        }
        long delay;
        if (led.active) {
            delay = led.nextDeadline(now);
        } else {
            if (led.ledState == 1) {
                LEDInterface.close();
                led.ledState = 0;
                led.dirty = true;
                led.notifyAll();
            }
            delay = -1L;
        }
        led.waitFor(delay);
    }

    public final class LedWorker
            implements Runnable {
        @Override
        public final void run() {
            while (true) {
                // waitFor releases the monitor while sleeping, which lets the synchronized setters
                // run and wake the worker with notifyAll.
                synchronized (LedController.this) {
                    LedController.runCycle(LedController.this);
                }
            }
        }
    }
}
