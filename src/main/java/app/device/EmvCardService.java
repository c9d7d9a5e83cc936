/*
 * Manages two card-reader slots, contact (cardType 1) and contactless (cardType 2), and gives each
 * one its own ReaderWorker thread. handleMessage maps message codes to OPEN or CLOSE commands, and
 * enqueue appends them to a slot's queue. The worker drains that queue and either calls openReader
 * or closes the native reader. Each slot's lock guards its queue, busy flag and presence, and each
 * change made under it is followed by notifyAll, so waitForState callers can block until a
 * SlotCondition holds.
 */
package app.device;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brarovik.jni.EMVKernelInterface;

import java.util.ArrayDeque;

import pay.controller.EventReporter;

public final class EmvCardService extends MessageRouter implements Handler.Callback {
    /**
     * Static and shared by all instances. It stays null until the first constructor call, so
     * getReader throws before then.
     */
    public static ReaderSlot contactReader;
    public static ReaderSlot contactlessReader;

    /**
     * presence is 1 while the native reader is open and 0 otherwise. busy is true while the worker
     * is running a command.
     */
    public static final class ReaderSlot {
        public final int cardType;
        public final int readerHandle;
        public final boolean reportOnStop;
        public final Object lock = new Object();
        public final ArrayDeque<ReaderCommand> queue = new ArrayDeque<>();

        public volatile byte presence = 0;
        public boolean busy = false;
        public volatile Thread thread;

        public ReaderSlot(int cardType, int readerHandle, boolean reportOnStop) {
            this.cardType = cardType;
            this.readerHandle = readerHandle;
            this.reportOnStop = reportOnStop;
        }

    }

    public EmvCardService() {
        // The class lock makes sure each slot and its thread are created only once, even if
        // several instances are constructed concurrently. The thread is started before the slot is
        // published.
        synchronized (EmvCardService.class) {
            if (contactReader == null) {
                ReaderSlot s = new ReaderSlot(1, 1, false);
                s.thread = new Thread(new ReaderWorker(s), "EMV-Contact-Worker");
                s.thread.start();
                contactReader = s;
            }
            if (contactlessReader == null) {
                ReaderSlot s = new ReaderSlot(2, 2, true);
                s.thread = new Thread(new ReaderWorker(s), "EMV-Contactless-Worker");
                s.thread.start();
                contactlessReader = s;
            }
            return;
        }
    }

    /**
     * cardType 1 selects the contact slot and 2 the contactless slot. Any other value throws.
     */
    public static ReaderSlot getReader(int cardType) {
        if (cardType == 1) {
            ReaderSlot s = contactReader;
            if (s != null) {
                return s;
            }
            throw new IllegalStateException("EMVCardService contact reader not initialized");
        }
        if (cardType == 2) {
            ReaderSlot s = contactlessReader;
            if (s != null) {
                return s;
            }
            throw new IllegalStateException("EMVCardService contactless reader not initialized");
        }
        throw new IllegalArgumentException("Unknown cardType: " + cardType);
    }

    /**
     * notifyAll wakes the worker that waits on an empty queue. Commands run in the order they
     * arrive.
     */
    public static void enqueue(ReaderSlot s, ReaderCommand cmd) {
        synchronized (s.lock) {
            s.queue.offer(cmd);
            s.lock.notifyAll();
        }
    }

    public static void openReader(ReaderSlot s) {
        if (s.presence == 1) {
            return;
        }
        // Contact path: the slot is marked open as soon as open_reader succeeds. If no card is
        // present it stays open and returns. Otherwise the extended open is tried, and on success
        // event 501020 is reported. Presence drops back to 0 only when the first open fails, or
        // when both the extended open and the fallback open fail.
        if (s.cardType == 1) {
            boolean ok = EMVKernelInterface.open_reader(1) >= 0;
            if (ok) {
                setSlotState(s, (byte) 1);
                if (EMVKernelInterface.query_contact_card_presence() <= 0) {
                    return;
                }
                ok = EMVKernelInterface.open_reader_ex(1, 1) >= 0;
                if (ok) {
                    EventReporter.sendMessageWithArg(501020, 0);
                    return;
                }
                // Fall back to a plain open when the extended open fails
                ok = EMVKernelInterface.open_reader(1) >= 0;
                if (ok) {
                    return;
                }
            }
            setSlotState(s, (byte) 0);
        } else {
            // Contactless path: anti-shake is enabled and config.activeSlot is set to -1 before
            // opening. Presence then follows the sign of the open result.
            EMVKernelInterface.emv_set_anti_shake(1);
            config.activeSlot = -1;
            int ret = EMVKernelInterface.open_reader(2);
            if (ret < 0) {
                setSlotState(s, (byte) 0);
            } else {
                EMVKernelInterface.set_contactless_detach_enable(0);
                setSlotState(s, (byte) 1);
            }
        }
    }

    public static void setSlotState(ReaderSlot s, byte state) {
        synchronized (s.lock) {
            s.presence = state;
            s.lock.notifyAll();
        }
    }

    public interface SlotCondition {
        boolean matches(ReaderSlot s);
    }

    /**
     * Returns true once condition holds, and false on timeout or interrupt. A timeoutMs of 0 or
     * less waits without limit. The condition is checked again after every wakeup. Example:
     * timeoutMs 500 sets a deadline 500 ms ahead, and a wakeup 300 ms in waits again for the
     * remaining 200 ms.
     */
    public static boolean waitForState(ReaderSlot s, long timeoutMs, SlotCondition condition) {
        long deadline = timeoutMs > 0L ? System.currentTimeMillis() + timeoutMs : 0L;
        synchronized (s.lock) {
            while (!condition.matches(s)) {
                if (deadline > 0L) {
                    long waitMs = deadline - System.currentTimeMillis();
                    if (waitMs <= 0L) {
                        return false;
                    }
                    try {
                        s.lock.wait(waitMs);
                    } catch (InterruptedException e) {
                        String report = "waitForSlotState interrupted, cardType=" + s.cardType;
                        Log.e("EMVCardService", report, e);
                        Thread.currentThread().interrupt();
                        return false;
                    }
                    continue;
                }
                try {
                    s.lock.wait();
                } catch (InterruptedException e) {
                    String report = "waitForSlotState interrupted, cardType=" + s.cardType;
                    Log.e("EMVCardService", report, e);
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public final boolean handleMessage(Message msg) {
        Log.d("EMVCardService", "Received message: " + msg);
        // Codes 105020 and 105040 open and close the contact slot, and 105030 and 105050 do the
        // same for the contactless slot. Other codes are ignored, and true is returned in every
        // case.
        switch (msg.what) {
            case 105020: {
                EmvCardService.enqueue(EmvCardService.getReader(1), ReaderCommand.OPEN);
                break;
            }
            case 105040: {
                EmvCardService.enqueue(EmvCardService.getReader(1), ReaderCommand.CLOSE);
                break;
            }
            case 105030: {
                EmvCardService.enqueue(EmvCardService.getReader(2), ReaderCommand.OPEN);
                break;
            }
            case 105050: {
                EmvCardService.enqueue(EmvCardService.getReader(2), ReaderCommand.CLOSE);
            }
        }
        return true;
    }

    public enum ReaderCommand {
        OPEN,
        CLOSE,
    }
}
