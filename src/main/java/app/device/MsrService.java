/*
 * Runs card reads through MsrInterface. handleMessage turns message 104010 into a read request and
 * 104020 into a cancel, queuing TRUE or FALSE on requests. The constructor hands a ReadLoop to
 * EventReporter.executeAsync, and that loop takes the newest request from the queue. A read opens
 * the device if needed, polls until a slot reports or reading is cleared, parses the track data
 * into pan, expiryDate, serviceCode and the track fields, and reports the outcome as event 401010;
 * a cancel closes the device. The state byte, changed while synchronized on the service, moves
 * between Closed, Opening, Opened and Closing across these steps.
 */
package app.device;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brarovik.jni.MsrInterface;

import java.util.concurrent.LinkedBlockingDeque;

import pay.controller.EventReporter;

public final class MsrService extends HandlerBase implements Handler.Callback {
    /**
     * Set by getInstance on its first call. Constructing a service also starts its ReadLoop, so
     * each new instance gets its own reader loop.
     */
    public static MsrService instance;

    /**
     * Holds read requests (TRUE) and cancels (FALSE). ReadLoop acts only on the newest entry and
     * discards the rest.
     */
    public final LinkedBlockingDeque<Boolean> requests = new LinkedBlockingDeque<>();
    /**
     * Volatile so that a cancel made by handleMessage or cancelRead is seen by the ReadLoop poll
     * loop, which stops polling once this turns false.
     */
    public volatile boolean reading;

    /**
     * Card fields that parseTrack1, the track 2 read and readTrack0 fill on a successful read;
     * they are reset to null when a new read starts.
     */
    public String expiryDate;
    public String pan;
    public String serviceCode;
    public String track0Data;
    public String track1Data;
    public String track2Data;

    @Override
    public final boolean handleMessage(Message message) {
        Log.d("MSRService", "Received message: " + message);
        switch (message.what) {
            case 104010:
                // Under the service lock, the previous card's data is cleared before the request
                // is queued, so old values are gone before the new read can fill them.
                synchronized (this) {
                    pan = null;
                    expiryDate = null;
                    track1Data = null;
                    track2Data = null;
                    serviceCode = null;
                    track0Data = null;
                    try {
                        // A put on this deque, which has the default unbounded capacity, does not
                        // block; the interrupt catch only logs.
                        requests.put(Boolean.TRUE);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    reading = true;
                    Log.i("MSRService", "read:" + requests.toString());
                }
                break;
            case 104020:
                // Queues FALSE and clears reading. This ends a running poll loop and makes
                // ReadLoop close the device.
                cancelRead();
                break;
        }
        return true;
    }

    /**
     * Values stored in the service's state byte. Opening and Closing mark a transition in
     * progress, which the other paths wait out in 200 ms sleeps.
     */
    public static class MsrState {
        public static final byte Closed = 0;
        public static final byte Opened = 1;
        public static final byte Closing = 2;
        public static final byte Opening = 3;
    }

    public MsrService() {
        EventReporter.executeAsync(new ReadLoop());
    }

    /**
     * Creates the service on first use and returns the stored instance afterwards; creating it
     * starts the ReadLoop.
     */
    public static MsrService getInstance() {
        if (instance == null) {
            synchronized (MsrService.class) {
                instance = new MsrService();
            }
        }
        return instance;
    }

    /**
     * Synchronized like the 104010 branch, so a request and a cancel do not interleave their queue
     * write and flag change.
     */
    public final synchronized void cancelRead() {
        try {
            requests.put(Boolean.FALSE);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        reading = false;
        Log.i("MSRService", "cancelRead:" + requests.toString());
    }

    public final class ReadLoop implements Runnable {
        @Override
        public final void run() {
            for (; ; ) {
                // Stays false if taking from the queue throws, so an interrupted wait is handled
                // like a cancel and closes the device.
                boolean readRequested = false;
                MsrService service = MsrService.this;

                // only the latest queued request counts
                LinkedBlockingDeque<Boolean> requests = service.requests;
                try {
                    // take blocks while nothing is queued; otherwise the newest entry wins. For
                    // example, with [TRUE, FALSE] queued, FALSE is taken, TRUE is dropped and the
                    // device is closed.
                    if (requests.isEmpty()) {
                        readRequested = requests.take();
                    } else {
                        readRequested = requests.takeLast();
                        requests.clear();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!readRequested) {
                    closeDevice(service);
                    continue;
                }

                // Codes sent with event 401010: -1 when opening fails, -2 when the card data
                // cannot be parsed or reading throws, and 0 on success. Integer.MAX_VALUE marks a
                // cancelled read and is not sent.
                int result = -1;

                boolean succeed = true;

                // The device is opened only from Closed, after any Closing state has been waited
                // out. If the state is already Opening or Opened, the open is skipped and succeed
                // stays true.
                synchronized (service) {
                    byte state = service.state;
                    if (state != MsrState.Opened && state != MsrService.MsrState.Opening) {
                        String tag = "MSRService";
                        Log.i(tag, "start open");
                        while (service.state == MsrState.Closing) {
                            try {
                                Thread.sleep(200);
                            } catch (Exception ignored) {
                            }
                        }
                        if (service.state == MsrState.Closed) {
                            service.state = MsrState.Opening;
                            Log.i(tag, "MsrInterface.open()");
                            if (MsrInterface.open() < 0) {
                                service.state = MsrState.Closed;
                                succeed = false;
                            } else {
                                service.state = MsrState.Opened;
                            }
                        }
                        Log.i(tag, "exit open");
                    }
                }

                if (!succeed) {
                    Log.e("MSR", "Open Failed");
                } else {
                    boolean readSuccess = false;

                    int slot = -1;
                    // Polls until a slot is reported or the read is cancelled. -1 means no card
                    // yet, and every result, including -1, is written to config.activeSlot.
                    while (service.reading && slot == -1) {
                        slot = MsrInterface.poll(500);
                        Log.i("MSRService", "MsrInterface.poll, " + slot);
                        MessageRouter.config.activeSlot = slot;
                    }
                    // a cancelled read reports nothing
                    if (!service.reading) {
                        readSuccess = true;
                        result = Integer.MAX_VALUE;
                    }
                    if (!readSuccess) {
                        try {
                            // A negative slot fails the read without touching any track data.
                            // Otherwise track 1 must parse before tracks 2 and 0 are read.
                            readSuccess = slot >= 0 && parseTrack1(service);
                            if (!readSuccess) {
                                result = -2;
                            } else {
                                result = 0;

                                byte[] trackBuffer = new byte[0xFF];

                                // Track 2 is optional: a length of zero or less leaves track2Data
                                // null.
                                int valid = MsrInterface.getTrackData(2, trackBuffer, 0xFF);

                                if (valid > 0) {
                                    service.track2Data = new String(trackBuffer, 0, valid);
                                }

                                readTrack0(service);
                            }
                        } catch (Exception exception) {
                            Log.e("MSRService", "MSRThread Exception");
                            exception.printStackTrace();
                            result = -2;
                        }
                    }
                    // Skips the 401010 event so that a cancelled read is not reported.
                    if (result == Integer.MAX_VALUE) {
                        continue;
                    }
                }
                EventReporter.sendMessageWithArg(401010, result);
            }
        }
    }

    /**
     * Accepts only 21 to 37 bytes of track data. The PAN is the run of ASCII digits starting at
     * byte 0 and ending at '='; the expiry is the next 4 bytes and the service code the 3 bytes
     * after those. Example: "4111111111111111=25121011234567890" (33 bytes) gives PAN
     * "4111111111111111", expiry "2512" and service code "101".
     */
    public static boolean parseTrack1(MsrService service) {
        byte[] trackBuffer = new byte[0xFF];
        int valid = MsrInterface.getTrackData(1, trackBuffer, 0xFF);
        Log.i("MSRService", "trackDatalength=" + valid);
        boolean result = false;
        if (valid > 0
                && valid <= 0x25
                && valid >= 0x15) {
            int sentinel = -1;
            int start = -1;
            // leading digits form the PAN; the first other character must be the '=' separator
            for (int index = 0; index < valid; index++) {
                byte c = trackBuffer[index];
                // A non-digit at index 0 leaves start at -1, so the parse fails even when that
                // byte is '='; any other non-digit before '=' also fails it.
                if (c >= 0x30 && c <= 0x39) {
                    if (start == -1) {
                        start = index;
                    }
                    continue;
                }
                if (c == 0x3D) {
                    sentinel = index;
                }
                break;
            }
            result = sentinel != -1 && start != -1;
            if (result) {
                service.pan = new String(trackBuffer, start, sentinel - start);
                service.expiryDate = new String(trackBuffer, sentinel + 1, 4);
                service.track1Data = new String(trackBuffer, 0, valid);
                service.serviceCode = new String(trackBuffer, sentinel + 5, 3);
            }
        }
        return result;
    }

    /**
     * Stores track 0 as text with a leading ';' and a trailing '?' removed when present, so
     * ";1234?" becomes "1234". A length of zero or less leaves track0Data null.
     */
    public static void readTrack0(MsrService service) {
        byte[] buffer = new byte[0xFF];
        int valid = MsrInterface.getTrackData(0, buffer, 0xFF);
        if (valid > 0) {
            service.track0Data = new String(buffer, 0, valid);
            if (service.track0Data.charAt(0) == 0x3B)
                service.track0Data = service.track0Data.substring(1);
            if (service.track0Data.charAt(
                    service.track0Data.length() - 1) == 0x3F) {
                service.track0Data = service.track0Data.substring(0,
                        service.track0Data.length() - 1);
            }
        }
    }

    /**
     * Closes only an Opened device; Closed or Closing do nothing. An Opening state is waited out
     * in 200 ms sleeps while the service lock is held, and if that open ended in Closed, nothing
     * is closed.
     */
    public static void closeDevice(MsrService service) {
        synchronized (service) {
            byte state = service.state;
            if (state != MsrState.Closed && state != MsrService.MsrState.Closing) {
                while (true) {
                    state = service.state;
                    if (state != MsrState.Opening)
                        break;
                    try {
                        Thread.sleep(200L);
                        continue;
                    } catch (Exception ignored) {
                    }
                }
                if (state == MsrService.MsrState.Opened) {
                    Log.i("MSRService", "MsrInterface.close()");
                    service.state = MsrService.MsrState.Closing;
                    MsrInterface.close();
                    Log.i("MSRService", "MsrInterface.close() end");
                    service.state = MsrState.Closed;
                }
            }
        }
    }
}
