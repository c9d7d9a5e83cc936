package app.device;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brarovik.cup_lib.api.EnumTransErrCode;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pay.controller.EventReporter;

/**
 * Group 7000 ("DC") of the message bus: the link to the acquirer host for the flow's online step.
 * <p>
 * Requests (group 7000):
 * <ul>
 * <li>107010 exchange: the Bundle's "aRequest" holds the message bytes (as built by
 * TxnMessageBuilder); the service connects, sends them framed as HostLink describes and reads
 * one answer.</li>
 * <li>107020 disconnect: sent by FlowController.finishBusiness. It ends an exchange still running;
 * an idle link is closed unless keep-alive / leased line keeps it open.</li>
 * </ul>
 * Results (group 1000, to FlowController.onMessageResult): 701080 connecting, 701050 connect error,
 * 701010 connected, 701090 reading, 701060 read error (timeout or broken link), 701020 data read.
 * The answer of 701020 is in {@link #response} and in the message's Bundle under "aResponse";
 * {@link #errorCode} holds the EnumTransErrCode of a failed exchange. Pack, unpack and MAC results
 * (701030, 701040, 701070) are reported by the online step itself, which builds and parses the
 * message.
 * <p>
 * The bus runs every handler on one looper, so the socket work runs on the service's own worker
 * thread, one exchange at a time.
 */
public final class DcService extends HandlerBase implements Handler.Callback {
    private static final String TAG = "DcService";

    public static DcService instance;

    public final HostLink link = new HostLink();
    /**
     * There is one worker thread, so exchanges queue and run one at a time, off the bus looper. It
     * is a daemon so it does not keep the process alive.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "DC-worker");
        thread.setDaemon(true);
        return thread;
    });

    /** The message bytes of the last answer read, null before one arrives. */
    public volatile byte[] response;
    /** 0, or the EnumTransErrCode of the last failed exchange. */
    public volatile int errorCode;
    private volatile boolean exchanging;
    private volatile boolean cancelled;

    public static DcService getInstance() {
        if (instance == null) {
            synchronized (DcService.class) {
                if (instance == null) {
                    instance = new DcService();
                }
            }
        }
        return instance;
    }

    @Override
    public final boolean handleMessage(Message message) {
        Log.d(TAG, "Received message: " + message);
        switch (message.what) {
            case 107010: {
                Bundle data = (Bundle) message.obj;
                // A missing Bundle or byte array is reported as a pack error (701030), and no
                // exchange starts.
                byte[] request = data == null ? null : data.getByteArray("aRequest");
                if (request == null) {
                    Log.e(TAG, "no request bytes");
                    errorCode = EnumTransErrCode.Pack8583Error.getCode();
                    EventReporter.sendMessage(701030);
                    break;
                }
                // This is cleared before queueing, so a disconnect aimed at an earlier exchange
                // does not silence this one.
                cancelled = false;
                worker.execute(() -> exchange(request));
                break;
            }
            case 107020:
                // The running exchange is marked so it reports nothing more, and closing the
                // socket ends a read blocked in receive().
                if (exchanging) {
                    cancelled = true;
                    link.close();
                } else if (!HostLink.keepOpen()) {
                    link.close();
                }
                break;
        }
        return true;
    }

    private void exchange(byte[] request) {
        exchanging = true;
        // Both are cleared up front, so after a failure response is null and errorCode holds the
        // cause.
        response = null;
        errorCode = 0;
        try {
            if (!link.isConnected()) {
                EventReporter.sendMessage(701080);
                try {
                    link.connect();
                } catch (IOException e) {
                    Log.e(TAG, "connect failed", e);
                    errorCode = EnumTransErrCode.ConnectFailed.getCode();
                    // After a disconnect the error is still recorded, but no message is sent.
                    if (!cancelled) {
                        EventReporter.sendMessage(701050);
                    }
                    return;
                }
            }
            EventReporter.sendMessage(701010);
            byte[] answer;
            try {
                // Send and read failures both land here. They close the link, so the next exchange
                // reconnects, and they report the read-timeout code.
                link.send(request, request.length);
                EventReporter.sendMessage(701090);
                answer = link.receive();
            } catch (IOException e) {
                Log.e(TAG, (e instanceof SocketTimeoutException ? "read timeout" : "read failed"), e);
                link.close();
                errorCode = EnumTransErrCode.CommReadTimeout.getCode();
                if (!cancelled) {
                    EventReporter.sendMessage(701060);
                }
                return;
            }
            if (!HostLink.keepOpen()) {
                link.close();
            }
            // response is set even when cancelled; only the 701020 message is held back.
            response = answer;
            if (!cancelled) {
                Bundle data = new Bundle();
                data.putByteArray("aResponse", answer);
                EventReporter.dispatchMessage(701020, answer.length, -1, data);
            }
        } finally {
            exchanging = false;
        }
    }

    /** Hands the request bytes to the service (message 107010). */
    public static void send(byte[] request, int length) {
        // Only the first length bytes are copied, so the caller may reuse its buffer. A length
        // past the array end throws here.
        byte[] copy = new byte[length];
        System.arraycopy(request, 0, copy, 0, length);
        Bundle data = new Bundle();
        data.putByteArray("aRequest", copy);
        EventReporter.dispatchMessage(107010, length, -1, data);
    }
}
