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

    /** The stand-in terminal has no scanner: it is never active and each scan reports it unavailable. */
    public static final class Scanner implements ScanController {
        public int requests;

        @Override public boolean isActive() { return false; }
        @Override public void execute(Context ctx, InputRequest request, ScanCallback listener) {
            requests++;
            listener.onUnavailable();
        }
        @Override public void cancel() { }
    }

    private final Scanner scanner = new Scanner();
    private final Job waitJob = JobKt.Job(null);

    public ScanController scanController() {
        return scanner;
    }

    /** The job of the reader's wait for a card, which a screen cancels when it leaves. */
    public Job getWaitJob() {
        return waitJob;
    }
}
