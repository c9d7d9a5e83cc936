/*
 * Wraps a DataSink so that every write, flush and close on the delegate runs between
 * asyncTimeout.enter() and exit(). When exit() reports that the watchdog fired, the call fails
 * with the InterruptedIOException from newTimeoutException, carrying any IOException from the
 * delegate as its cause. Otherwise the delegate's own exception passes through unchanged. Large
 * writes are split at segment boundaries into chunks of roughly 64 KiB, and each chunk is timed
 * separately.
 */
package okio;

import core.Unit;
import runtime.Checks;

import java.io.IOException;

public final class ForwardingSink implements DataSink {
    public final AsyncTimeout asyncTimeout;
    public final DataSink delegate;

    @Override
    public void write(DataBuffer source, long l) {
        try {
            Checks.checkArgument("source", source);
            androidx.activity.n.i(source.size, 0L, l);
            while (true) {
                long l4 = 0L;
                // The loop ends once all l requested bytes have gone to the delegate; with l = 0
                // nothing is written.
                if (l <= 0L) {
                    return;
                }
                // Counting restarts at source.head on every pass, so the walk requires that the
                // previous delegate write removed its bytes from the front of source.
                BufferSegment segment = source.head;
                if (segment == null) {
                    Checks.throwNullPointer();
                    throw null;
                }
                while (true) {
                    // Gathers whole segments until 64 KiB or the requested count is reached.
                    if (l4 < 65536) {
                        l4 += (long) (segment.limit - segment.pos);
                        if (l4 < l) {
                            segment = segment.next;
                            if (segment == null) {
                                Checks.throwNullPointer();
                                throw null;
                            }
                            continue;
                        }
                        // The summed segments now cover the rest of the request, so the count is
                        // clamped to l. E.g. for l = 10,000 with an 8,192-byte first segment,
                        // 8,192 < 10,000 moves on; the next segment pushes the sum past 10,000,
                        // and the count is clamped to 10,000.
                        l4 = l;
                    }
                    AsyncTimeout asynctimeout = asyncTimeout;
                    asynctimeout.enter();
                    try {
                        try {
                            // Java rejects catching a checked IOException that the try body cannot
                            // throw; this unreachable statement keeps the catch below legal.
                            if (false) {
                                throw (IOException) null;
                            }
                            delegate.write(source, l4);
                            Unit unit = Unit.INSTANCE;
                        } catch (IOException ioexception) {
                            // A true exit() means the watchdog fired during the call, so the
                            // IOException becomes the cause of a timeout exception.
                            throw asynctimeout.exit() ? asynctimeout.newTimeoutException(ioexception) : ioexception;
                        }
                    } catch (Throwable throwable) {
                        // This also runs after the throw above. By then inQueue is false, so this
                        // exit() returns false; for other failures it unlinks the node.
                        asynctimeout.exit();
                        throw throwable;
                    }
                    // A call that succeeded but finished past its deadline still fails with a
                    // timeout.
                    if (asynctimeout.exit()) {
                        throw asynctimeout.newTimeoutException(null);
                    }
                    // Subtract the chunk just written and walk again for the remainder.
                    l -= l4;
                    break;
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public void close() {
        try {
            AsyncTimeout asynctimeout = asyncTimeout;
            asynctimeout.enter();
            try {
                try {
                    if (false) {
                        throw (IOException) null;
                    }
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
    public void flush() {
        try {
            AsyncTimeout asynctimeout = asyncTimeout;
            asynctimeout.enter();
            try {
                try {
                    if (false) {
                        throw (IOException) null;
                    }
                    delegate.flush();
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
    public TimeoutSettings timeout() {
        return asyncTimeout;
    }

    @Override
    public String toString() {
        return (new StringBuilder()).append("AsyncTimeout.sink(").append(delegate).append(')').toString();
    }

    /**
     * The StreamTimeout and StreamSink arguments are kept as their AsyncTimeout and DataSink
     * supertypes.
     */
    public ForwardingSink(StreamTimeout streamtimeout, StreamSink sink) {
        asyncTimeout = streamtimeout;
        delegate = sink;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
