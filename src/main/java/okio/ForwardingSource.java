/*
 * Wraps a DataSource so that every read and close on the delegate runs between
 * asyncTimeout.enter() and exit(), mirroring ForwardingSink. A read returns the delegate's count.
 * It fails with the InterruptedIOException from newTimeoutException when exit() reports that the
 * watchdog fired, with any delegate IOException attached as its cause.
 */
package okio;

import core.Unit;
import runtime.Checks;

import java.io.IOException;

public final class ForwardingSource implements DataSource {
    public final AsyncTimeout asyncTimeout;
    public final DataSource delegate;

    @Override
    public void close() {
        try {
            AsyncTimeout asynctimeout = asyncTimeout;
            asynctimeout.enter();
            try {
                try {
                    delegate.close();
                    Unit unit = Unit.INSTANCE;
                } catch (IOException ioexception) {
                    throw asynctimeout.exit() ? asynctimeout.newTimeoutException(ioexception) : ioexception;
                }
            } catch (Throwable throwable) {
                asynctimeout.exit();
                throw throwable;
            }
            if (asynctimeout.exit())
                throw asynctimeout.newTimeoutException(null);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public long read(DataBuffer sink, long l) {
        try {
            Checks.checkArgument("sink", sink);
            AsyncTimeout asynctimeout = asyncTimeout;
            asynctimeout.enter();
            long l1;
            try {
                try {
                    if (false) {
                        throw (IOException) null;
                    }
                    // The count is held until exit() confirms the deadline did not pass during the
                    // read.
                    l1 = delegate.read(sink, l);
                } catch (IOException ioexception) {
                    throw asynctimeout.exit() ? asynctimeout.newTimeoutException(ioexception) : ioexception;
                }
            } catch (Throwable throwable) {
                // For a rethrown timeout this second exit() returns false, since inQueue is
                // already cleared; for other failures it unlinks the node.
                asynctimeout.exit();
                throw throwable;
            }
            // A read that completed after its deadline is reported as a timeout, and its count is
            // discarded.
            if (asynctimeout.exit())
                throw asynctimeout.newTimeoutException(null);
            return l1;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public TimeoutSettings timeout() {
        return asyncTimeout;
    }

    @Override
    public String toString() {
        return (new StringBuilder()).append("AsyncTimeout.source(").append(delegate).append(')').toString();
    }

    public ForwardingSource(StreamTimeout streamtimeout, StreamSource source) {
        asyncTimeout = streamtimeout;
        delegate = source;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
