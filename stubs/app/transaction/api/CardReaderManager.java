package app.transaction.api;

import android.content.Context;

import app.ui2.ScanCallback;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

/**
 * Stand-in for the terminal's card reader and scanner manager (a device service the app reaches
 * by its card reader): it keeps the reader's state so a test can read it back.
 */
public final class CardReaderManager {
    public static final CardReaderManager instance = new CardReaderManager();

    /** The reader's state as the app last set it. */
    public static final class Reader implements DeviceController {
        public boolean connected;
        public boolean inSession;
        public int resets;
        public int checks;

        @Override public void connect() { connected = true; }
        @Override public void disconnect() { connected = false; }
        @Override public void reset() { resets++; inSession = false; }
        @Override public void startSession() { inSession = true; }
        @Override public void endSession() { inSession = false; }
        @Override public void isEnabled() { checks++; }
        @Override public void shutdown() { connected = false; inSession = false; }
    }

    private final Reader reader = new Reader();

    public DeviceController getDevice() {
        return reader;
    }

    public DeviceController getAdapter() {
        return reader;
    }

    /**
     * The stand-in scanner: a screen's scan waits until a code is shown to it with scan(code)
     * (the start's scan:TEXT step, a test), or until the screen cancels it.
     */
    public static final class Scanner implements ScanController {
        public int requests;
        private ScanCallback waiting;

        @Override public boolean isActive() { return true; }
        @Override public synchronized void execute(Context ctx, InputRequest request, ScanCallback listener) {
            requests++;
            waiting = listener;
        }
        @Override public synchronized void cancel() { waiting = null; }

        /** Shows a code to the scanner: the waiting scan gets it; false when no scan waits. */
        public boolean scan(String code) {
            ScanCallback listener;
            synchronized (this) {
                listener = waiting;
                waiting = null;
            }
            if (listener == null) {
                return false;
            }
            listener.onSuccess(code);
            return true;
        }
    }

    private final Scanner scanner = new Scanner();
    private final Job waitJob = JobKt.Job(null);

    public Scanner scanner() {
        return scanner;
    }

    public ScanController scanController() {
        return scanner;
    }

    /** The job of the reader's wait for a card, which a screen cancels when it leaves. */
    public Job getWaitJob() {
        return waitJob;
    }
}
