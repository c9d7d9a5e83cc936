package app.device;

import android.text.TextUtils;
import android.util.Log;

import com.brarovik.cup_lib.api.SetSingleParam;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import app.nfc.TerminalApp;
import app.security.KeyStoreUtil;
import app.transaction.OkHttpHostnameVerifier;
import util.HexCodec;

/**
 * TCP (optionally TLS) link to the acquirer host, used by DcService for the flow's online step and
 * by device.RequestDispatcher for single requests.
 * <p>
 * Framing. This is the one place it is written; the tree does not give it, so the plainest form
 * was chosen. Every message, request and answer alike, travels as
 * <pre>
 *   [N: 2 bytes, big-endian] [TPDU: 5 bytes] [message: N - 5 bytes]
 * </pre>
 * N counts the TPDU and the message. The request TPDU is the TPDU setting (string slot 5) read as
 * 10 hex digits; when the setting is not 10 hex digits, 5 zero bytes are sent. The answer's TPDU
 * is read and dropped; only the message bytes are handed back.
 * <p>
 * Settings: host 1 string slot 3 / port int slot 18, host 2 string slot 4 / port int slot 19,
 * timeout in seconds int slot 13 (connect and each read), connect attempts per host int slot 11,
 * TLS when switch (1,106) is on (trust anchors from the *.bks files KeyStoreUtil lists, each with
 * the password in its ".passwd" companion file; hostname checked by OkHttpHostnameVerifier).
 */
public final class HostLink {
    private static final String TAG = "HostLink";
    public static final int TPDU_LENGTH = 5;
    /** Used when the timeout setting is 0 or negative. */
    private static final int DEFAULT_TIMEOUT_SECONDS = 60;

    private Socket socket;
    private InputStream in;
    private OutputStream out;

    /** The request TPDU from the setting, or 5 zero bytes when the setting is not 10 hex digits. */
    public static byte[] tpdu() {
        String setting = SetSingleParam.getTpdu();
        // Anything other than 10 characters that pass isHex, including null, gives 5 zero bytes.
        if (setting != null && setting.length() == TPDU_LENGTH * 2 && HexCodec.isHex(setting)) {
            return HexCodec.hexToBytes(setting);
        }
        return new byte[TPDU_LENGTH];
    }

    /** Wraps len bytes of message into one frame: length, TPDU, message. */
    public static byte[] frame(byte[] message, int len) {
        // Example: a 100-byte message gives N = 105, header bytes 00 69, and a 107-byte frame. The
        // header keeps only the low 16 bits of N, so a message must stay within 65530 bytes.
        int n = TPDU_LENGTH + len;
        byte[] frame = new byte[2 + n];
        frame[0] = (byte) (n >> 8);
        frame[1] = (byte) n;
        // The setting is read again for every frame.
        System.arraycopy(tpdu(), 0, frame, 2, TPDU_LENGTH);
        System.arraycopy(message, 0, frame, 2 + TPDU_LENGTH, len);
        return frame;
    }

    public static int timeoutMillis() {
        int seconds = SetSingleParam.getCommTimeout();
        // Example: a setting of 30 gives 30000 ms, and 0 gives 60000 ms. The value applies to the
        // connect and to each read.
        return (seconds > 0 ? seconds : DEFAULT_TIMEOUT_SECONDS) * 1000;
    }

    /** Keep-alive (switch 1,107) and leased line (switch 1,121) both keep the link open between exchanges. */
    public static boolean keepOpen() {
        return SetSingleParam.isKeepAlive() || SetSingleParam.useLeasedLine();
    }

    public synchronized boolean isConnected() {
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    /**
     * Connects to host 1, then host 2, each tried up to the retry setting times (at least once).
     * An open link is reused.
     */
    public synchronized void connect() throws IOException {
        if (isConnected()) {
            return;
        }
        // Each configured host gets this many tries, so a setting of 3 allows up to 6 connects in
        // all.
        int attempts = Math.max(1, SetSingleParam.getTransRetryTimes());
        String[] hosts = {SetSingleParam.getIp(), SetSingleParam.getIp2()};
        int[] ports = {SetSingleParam.getPort(), SetSingleParam.getPort2()};
        IOException last = null;
        for (int h = 0; h < hosts.length; h++) {
            // A host with no address or no positive port is skipped. With neither one usable, the
            // caller gets "no host configured".
            if (TextUtils.isEmpty(hosts[h]) || ports[h] <= 0) {
                continue;
            }
            for (int i = 0; i < attempts; i++) {
                try {
                    open(hosts[h].trim(), ports[h]);
                    return;
                } catch (IOException e) {
                    Log.w(TAG, "connect " + hosts[h] + ":" + ports[h] + " failed: " + e);
                    last = e;
                    // This drops any socket left from the failed attempt before the next one.
                    close();
                }
            }
        }
        // Only the last failure is thrown; the earlier ones are just logged.
        throw last != null ? last : new IOException("no host configured");
    }

    private void open(String host, int port) throws IOException {
        int timeout = timeoutMillis();
        Socket plain = new Socket();
        plain.connect(new InetSocketAddress(host, port), timeout);
        Socket s = plain;
        if (SetSingleParam.isUseSSL()) {
            SSLSocket ssl;
            try {
                // With autoClose true, closing the TLS socket also closes the plain one under it.
                ssl = (SSLSocket) sslSocketFactory().createSocket(plain, host, port, true);
            } catch (GeneralSecurityException e) {
                plain.close();
                throw new IOException("TLS setup failed", e);
            }
            ssl.setSoTimeout(timeout);
            ssl.startHandshake();
            // The check needs the session, so it runs after the handshake. A host that fails it is
            // closed before it can become the link.
            if (!new OkHttpHostnameVerifier().verify(host, ssl.getSession())) {
                ssl.close();
                throw new SSLPeerUnverifiedException("host name not verified: " + host);
            }
            s = ssl;
        }
        // This is set again here because the plain socket has not had a read timeout yet.
        s.setSoTimeout(timeout);
        s.setKeepAlive(keepOpen());
        // The fields are set only after every check has passed; connect holds the lock throughout.
        socket = s;
        in = s.getInputStream();
        out = s.getOutputStream();
        Log.i(TAG, "connected " + host + ":" + port + (s instanceof SSLSocket ? " (TLS)" : ""));
    }

    /** Sends len bytes of message as one frame. */
    public synchronized void send(byte[] message, int len) throws IOException {
        if (!isConnected()) {
            throw new IOException("not connected");
        }
        // The whole frame goes out in one write.
        out.write(frame(message, len));
        out.flush();
    }

    /** Reads one frame and returns its message bytes (the TPDU dropped). */
    public byte[] receive() throws IOException {
        InputStream input;
        synchronized (this) {
            if (!isConnected()) {
                throw new IOException("not connected");
            }
            input = in;
        }
        // Not under the lock, so close() from another thread can end a blocked read.
        DataInputStream data = new DataInputStream(input);
        // N is read unsigned, 0 to 65535. Below 5 the frame cannot hold its TPDU.
        int n = data.readUnsignedShort();
        if (n < TPDU_LENGTH) {
            throw new IOException("bad frame length " + n);
        }
        byte[] body = new byte[n];
        // This blocks until all N bytes arrive, the timeout passes or close() is called. A stream
        // that ends early throws EOFException.
        data.readFully(body);
        byte[] message = new byte[n - TPDU_LENGTH];
        System.arraycopy(body, TPDU_LENGTH, message, 0, message.length);
        return message;
    }

    public void close() {
        Socket s;
        synchronized (this) {
            s = socket;
            // The fields are cleared under the lock, so send() and receive() then fail with "not
            // connected". The socket itself is closed outside the lock. A second call finds no
            // socket and does nothing.
            socket = null;
            in = null;
            out = null;
        }
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Connects if needed, sends, reads the answer; closes afterwards unless the link is kept open. */
    public byte[] exchange(byte[] message, int len) throws IOException {
        connect();
        try {
            send(message, len);
            return receive();
        } finally {
            // The finally closes the link on failure too, unless it is kept open.
            if (!keepOpen()) {
                close();
            }
        }
    }

    /**
     * Trusts the certificates of every key store KeyStoreUtil lists in the files directory; with
     * none, the platform's default trust applies.
     */
    private static SSLSocketFactory sslSocketFactory() throws GeneralSecurityException, IOException {
        ArrayList<String> files = KeyStoreUtil.listKeyStoreFiles(TerminalApp.appContext, false);
        // Listed stores replace the platform's trust anchors rather than adding to them.
        if (files == null || files.isEmpty()) {
            return (SSLSocketFactory) SSLSocketFactory.getDefault();
        }
        KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
        trust.load(null, null);
        for (String path : files) {
            KeyStore store = loadKeyStore(path, readPassword(path));
            if (store == null) {
                continue;
            }
            Enumeration<String> aliases = store.aliases();
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                if (store.getCertificate(alias) != null) {
                    // Entries are named path:alias, so equal aliases in different files do not
                    // overwrite each other.
                    trust.setCertificateEntry(path + ":" + alias, store.getCertificate(alias));
                }
            }
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, tmf.getTrustManagers(), null);
        return context.getSocketFactory();
    }

    /** Loads a key store as BKS, falling back to the platform's default type. */
    private static KeyStore loadKeyStore(String path, char[] password) {
        // The first type that loads wins. A failure is logged and the next type tried; null is
        // returned when none loads.
        for (String type : new String[]{"BKS", KeyStore.getDefaultType()}) {
            try (FileInputStream input = new FileInputStream(path)) {
                KeyStore store = KeyStore.getInstance(type);
                store.load(input, password);
                return store;
            } catch (Exception e) {
                Log.w(TAG, "load " + path + " as " + type + " failed: " + e);
            }
        }
        return null;
    }

    /** The password beside the key store: same base name, ".passwd" (see SdCardKeyStoreCopier). */
    private static char[] readPassword(String keyStorePath) {
        int dot = keyStorePath.lastIndexOf('.');
        // Example: host.bks pairs with host.passwd. With no such file the store is loaded with a
        // null password.
        File file = new File((dot > 0 ? keyStorePath.substring(0, dot) : keyStorePath) + ".passwd");
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream input = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = input.read(bytes);
            // The text is trimmed, so a trailing newline in the file is not part of the password.
            return new String(bytes, 0, Math.max(read, 0)).trim().toCharArray();
        } catch (IOException e) {
            return null;
        }
    }
}
