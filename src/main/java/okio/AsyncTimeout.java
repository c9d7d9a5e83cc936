/*
 * Schedules timeouts for blocking calls. enter() links this object into a static singly linked
 * list, kept in deadline order behind a sentinel head, and exit() unlinks it again. A daemon
 * watchdog thread starts when the list first needs a head. It repeatedly calls
 * Companion.awaitTimeout under the AsyncTimeout.class lock to sleep until the earliest deadline,
 * then unlinks that node and runs its timedOut() outside the lock. exit() returns true when the
 * watchdog already took the node out, meaning the deadline passed. Calls must alternate: enter,
 * then exit. After the list has stayed empty for the idle period, the watchdog clears head and
 * stops.
 */
package okio;

import core.Unit;
import runtime.Checks;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

public class AsyncTimeout extends TimeoutSettings {
    /**
     * Sentinel node of the pending list, null while no watchdog runs. The shown code reads and
     * writes it only while holding the AsyncTimeout.class lock.
     */
    public static AsyncTimeout head;
    public static final long IDLE_TIMEOUT_MILLIS;
    public static final long IDLE_TIMEOUT_NANOS;
    /**
     * True from an enter() that queued this node until the matching exit().
     */
    public boolean inQueue;
    public AsyncTimeout next;
    /**
     * Absolute System.nanoTime() value at which this node expires.
     */
    public long timeoutAt;

    public static final class WatchdogThread extends Thread {
        public WatchdogThread() {
            super("Okio Watchdog");
            setDaemon(true);
        }

        @Override
        public final void run() {
            while (true) {
                try {
                    // awaitTimeout throws InterruptedException without declaring it
                    if (false) {
                        throw (InterruptedException) null;
                    }
                    while (true) {
                        AsyncTimeout timedOut;
                        synchronized (AsyncTimeout.class) {
                            AsyncTimeout current = AsyncTimeout.head;
                            timedOut = Companion.awaitTimeout();
                            // awaitTimeout returns head itself to signal that the list stayed
                            // empty for the idle period. Clearing head lets the next enter()
                            // create a new sentinel and start a new watchdog.
                            if (timedOut == AsyncTimeout.head) {
                                AsyncTimeout.head = null;
                                return;
                            }
                            Unit unit = Unit.INSTANCE;
                        }
                        if (timedOut != null) {
                            // Runs outside the lock, so a slow timedOut() does not hold up enter()
                            // and exit() on other threads.
                            timedOut.timedOut();
                        }
                    }
                } catch (InterruptedException e) {
                }
            }
        }
    }

    static {
        // 60 seconds, giving 60,000 ms here and 60,000,000,000 ns below.
        IDLE_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(60L);
        IDLE_TIMEOUT_NANOS = TimeUnit.MILLISECONDS.toNanos(AsyncTimeout.IDLE_TIMEOUT_MILLIS);
    }

    public final void enter() {
        if (inQueue) {
            throw new IllegalStateException("Unbalanced enter/exit");
        }
        long timeoutNanos = this.timeoutNanos;
        boolean hasDeadline = this.hasDeadline;
        // With neither a timeout nor a deadline the node is not queued, inQueue stays false, and
        // exit() will return false.
        if (timeoutNanos == 0L && !hasDeadline) {
            return;
        }
        inQueue = true;
        synchronized (AsyncTimeout.class) {
            if (AsyncTimeout.head == null) {
                AsyncTimeout.head = new AsyncTimeout();
                new WatchdogThread().start();
            }
            long now = System.nanoTime();
            long deadline;
            if (timeoutNanos != 0L && hasDeadline) {
                // When both are set the earlier one wins; e.g. a 5 s timeout with the deadline 3 s
                // away yields 3 s.
                timeoutNanos = Math.min(timeoutNanos, deadlineNanoTime() - now);
                deadline = timeoutNanos + now;
            } else if (timeoutNanos == 0L) {
                if (!hasDeadline) {
                    throw new AssertionError();
                }
                deadline = deadlineNanoTime();
            } else {
                deadline = timeoutNanos + now;
            }
            this.timeoutAt = deadline;
            long remainingNanos = deadline - now;
            AsyncTimeout prev = AsyncTimeout.head;
            if (prev == null) {
                Checks.throwNullPointer();
                throw null;
            }
            AsyncTimeout following;
            // The queue stays sorted by remaining time.
            while (true) {
                following = prev.next;
                // Stops at the first node due strictly later, so nodes with equal deadlines keep
                // their insertion order.
                if (following == null || remainingNanos < following.timeoutAt - now) {
                    break;
                }
                prev = following;
            }
            this.next = following;
            prev.next = this;
            // A new front node may be due sooner than the time the watchdog is waiting for, so the
            // watchdog is woken to recompute its wait.
            if (prev == AsyncTimeout.head) {
                AsyncTimeout.class.notify();
            }
            Unit unit = Unit.INSTANCE;
        }
    }

    public final boolean exit() {
        // A node that enter() did not queue cannot have timed out.
        if (!inQueue)
            return false;
        inQueue = false;
        synchronized (AsyncTimeout.class) {
            AsyncTimeout following;
            for (AsyncTimeout prev = AsyncTimeout.head; prev != null; prev = following) {
                following = prev.next;
                // Finding the node means the watchdog has not fired for it. Reaching the end means
                // the watchdog already unlinked it, so true is returned.
                if (following == this) {
                    prev.next = this.next;
                    this.next = null;
                    return false;
                }
            }
            return true;
        }
    }

    public IOException newTimeoutException(IOException iOException) {
        InterruptedIOException interruptedioexception = new InterruptedIOException("timeout");
        if (iOException != null)
            interruptedioexception.initCause(iOException);
        return interruptedioexception;
    }

    /**
     * Hook run on the watchdog thread when the deadline passes; it does nothing here.
     */
    public void timedOut() {
    }

    public static final class Companion {
        /**
         * Must be called while holding the AsyncTimeout.class lock, because it waits on that
         * monitor. It returns null when the caller should simply look again.
         */
        public static AsyncTimeout awaitTimeout() {
            try {
                AsyncTimeout asynctimeout = AsyncTimeout.head;
                AsyncTimeout none = null;
                if (asynctimeout == null) {
                    Checks.throwNullPointer();
                    throw null;
                }
                AsyncTimeout asynctimeout1 = asynctimeout.next;
                long l = System.nanoTime();
                if (asynctimeout1 == null) {
                    // Empty list: wait up to the idle period. An enter() that queues at the front
                    // wakes the wait early.
                    AsyncTimeout.class.wait(AsyncTimeout.IDLE_TIMEOUT_MILLIS);
                    AsyncTimeout current = AsyncTimeout.head;
                    if (current == null) {
                        Checks.throwNullPointer();
                        throw null;
                    }
                    return current.next == null && System.nanoTime() - l >= AsyncTimeout.IDLE_TIMEOUT_NANOS ? AsyncTimeout.head : none;
                }
                long l1 = asynctimeout1.timeoutAt - l;
                if (l1 > 0L) {
                    long waitMillis = l1 / 1000000L;
                    // Splits the remaining nanoseconds for Object.wait; e.g. 2,500,000 ns gives 2
                    // ms plus 500,000 ns.
                    AsyncTimeout.class.wait(waitMillis, (int) (l1 - 1000000L * waitMillis));
                    return null;
                }
                AsyncTimeout current = AsyncTimeout.head;
                if (current == null) {
                    Checks.throwNullPointer();
                    throw null;
                }
                // The earliest node is due, so it is unlinked from the front before being handed
                // to the watchdog.
                current.next = asynctimeout1.next;
                asynctimeout1.next = null;
                return asynctimeout1;
            } catch (Throwable undeclared) {
                throw sneakyThrow(undeclared);
            }
        }

        // Rethrows a checked exception without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
