/*
 * Stand-in for the acquirer host the terminal goes online to (app/device/HostLink, DcService,
 * device/RequestDispatcher). Listens on 127.0.0.1 on a free port; each frame is [2-byte length]
 * [5-byte TPDU][ASCII message] as HostLink writes it. The message is what TxnMessageBuilder
 * builds: a header ending in the message class and code (F00 purchase, A60 close batch, ...),
 * then fields each FS + value (the field ids are blank in the app). The answer echoes the
 * request header (the slices the app's MAC check covers), puts the 3-digit response code at
 * [45..48] and adds the fields TxnMessageBuilder.parseResponse reads: V (response code), F
 * (approval code), h (shift/batch/trace of the request), l/m/o (totals), M (master key), W (parameters).
 * Rules: an amount ending in 51 declines with 051; anything else approves. A financial request
 * that repeats the cryptogram (9F26), or without one the amount, time stamp and card, of an
 * approved one is its reversal: it is taken off the totals (once; a repeated reversal is answered
 * again). answering(false) makes the host read requests and answer nothing; close() stops listening
 * and drops the open links.
 */
package host;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AcquirerHost implements AutoCloseable {
    /**
     * FS separates fields and GS separates sub-fields within a field.
     */
    private static final String FS = "\u001c", GS = "\u001d";

    private final ServerSocket server;
    /** Every request read, in order, with what was done with it ("approved <code>", "reversal", "closed <totals>" ...). */
    public final List<String> log = new CopyOnWriteArrayList<>();
    /** Approved transactions of the open batch (see cryptogram()) and their amounts. */
    private final Map<String, Long> approved = new HashMap<>();
    /**
     * This is never cleared, so a reversal repeated after a close is still answered as a reversal
     * without touching the totals.
     */
    private final Set<String> reversed = new HashSet<>();
    private volatile boolean answering = true;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    /**
     * count holds the open batch's approvals, and the next trace is count + 1.
     */
    private int batch = 1, shift = 1, count;
    private long debitAmount;

    public AcquirerHost() throws IOException {
        server = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::serve, "acquirer-host");
        // A daemon thread so the host never keeps the JVM alive.
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    public void answering(boolean on) {
        answering = on;
    }

    /** Accepts links as they come; each is served on its own thread (the terminal's kept-open link and a single request's link can be open together). */
    private void serve() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                clients.add(s);
                Thread t = new Thread(() -> talk(s), "acquirer-link");
                t.setDaemon(true);
                t.start();
            } catch (IOException ignored) {
                // closed
            }
        }
    }

    private void talk(Socket link) {
        try (Socket s = link) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            while (true) {
                // A frame is a 2-byte unsigned length, then the body. End of stream throws
                // EOFException, which ends the link.
                byte[] body = new byte[in.readUnsignedShort()];
                in.readFully(body);
                // This skips the 5-byte TPDU. ISO-8859-1 maps each byte to one char, so lengths
                // and the round trip are kept.
                String request = new String(body, 5, body.length - 5, StandardCharsets.ISO_8859_1);
                // The answer is computed even when not answering, so an unanswered request is
                // still booked and logged.
                byte[] answer = answer(request).getBytes(StandardCharsets.ISO_8859_1);
                if (!answering) {
                    log.add("unanswered");
                    continue;
                }
                // The length covers the echoed TPDU plus the answer.
                out.writeShort(answer.length + 5);
                out.write(body, 0, 5);
                out.write(answer);
                out.flush();
            }
        } catch (IOException ignored) {
            // the terminal closed the link
        } finally {
            clients.remove(link);
        }
    }

    /**
     * Links run on their own threads and share the totals, so answers are built one at a time.
     */
    synchronized String answer(String request) {
        int fs = request.indexOf(FS);
        String header = fs < 0 ? request : request.substring(0, fs);
        String[] fields = fs < 0 ? new String[0] : request.substring(fs + 1).split(FS, -1);
        // The type is the header's last three characters, for example F00.
        String type = header.length() >= 3 ? header.substring(header.length() - 3) : header;
        StringBuilder extra = new StringBuilder();
        String code = "000";
        if (type.startsWith("F")) {
            long amount = fields.length > 0 && fields[0].matches("\\d+") ? Long.parseLong(fields[0]) : 0;
            String key = cryptogram(fields);
            if (java.util.Arrays.stream(fields).anyMatch(f -> f.matches("\\d*d"))) {
                // a DCC rate inquiry (TxnMessageBuilder marks type 28 with 'd'): nothing is booked
                // and no rate offered (the app splits the answer's field a on a blanked separator)
                log.add("dcc inquiry " + request);
            } else if (approved.containsKey(key) || reversed.contains(key)) {
                // add succeeds only for the first reversal, so the totals are reduced once. That
                // key is then still in approved.
                if (reversed.add(key)) {
                    debitAmount -= approved.remove(key);
                    count--;
                }
                log.add("reversal " + request);
            } else if (amount % 100 == 51) {
                code = "051";
                log.add("declined " + request);
            } else {
                approved.put(key, amount);
                debitAmount += amount;
                count++;
                // For example, count 1 and amount 1000 give (7919 + 1000) % 1000000 = 008919.
                String approval = String.format(Locale.ENGLISH, "%06d", (count * 7919L + amount) % 1000000);
                log.add("approved " + approval + " " + request);
                extra.append(FS).append('F').append(approval);
            }
        } else {
            // This is a string comparison: A60, A61 and A62 count as closes.
            log.add((type.compareTo("A60") >= 0 && type.compareTo("A62") <= 0 ? "closed " + totals() + " " : "admin ") + request);
            // the shift, batch and next trace the request was made in (a close answers the one it closed)
            String current = String.format(Locale.ENGLISH, "%03d%03d%03d0", shift, batch, count + 1);
            switch (type.substring(1)) {
                case "65": case "66": case "67": // batch / shift / day subtotals: the host's totals
                    // 65, 66 and 67 pick l, m and o.
                    extra.append(FS).append("lmo".charAt(Integer.parseInt(type.substring(1)) - 65)).append(totals());
                    break;
                case "60": case "61": case "62": // close batch / shift / day: the host's totals, then a new batch
                    extra.append(FS).append("lmo".charAt(Integer.parseInt(type.substring(1)) - 60)).append(totals());
                    approved.clear();
                    count = 0;
                    debitAmount = 0;
                    batch++;
                    // A batch close (60) keeps the shift. Shift and day closes (61, 62) start a
                    // new shift.
                    shift += type.endsWith("0") ? 0 : 1;
                    break;
                case "90": // downloads, derived from the terminal's header: parameters (the request
                    // carries a field of ten zeros) or else the master key
                    if (java.util.Arrays.asList(fields).contains("0000000000")) {
                        extra.append(FS).append("W").append(GS).append("r ").append(header.length() > 8 ? header.substring(0, 8) : header);
                    } else {
                        // An MD5 in hex is 32 characters, so the key is the whole digest of the
                        // header.
                        extra.append(FS).append('M').append(md5(header).substring(0, 32));
                    }
                    break;
                default: // logon, logout, handshake: the host's shift, batch and next trace
                    break;
            }
            extra.append(FS).append('h').append(current);
        }
        StringBuilder head = new StringBuilder(header);
        // The header is padded or cut to 45 characters so the response code always sits at
        // [45..48].
        while (head.length() < 45) {
            head.append(' ');
        }
        head.setLength(45);
        // The V field is the code followed by its last two digits, so 051 gives V05151.
        return head + code + FS + "V" + code + code.substring(1) + extra;
    }

    private String totals() {
        // For example, shift 1, batch 1, count 2 and a debit of 3000 start
        // 0010010002+000000000000003000, and the remaining groups are zeros.
        return String.format(Locale.ENGLISH, "%03d%03d%04d+%018d%04d+%018d%04d+%018d", shift, batch, count, debitAmount, 0, 0L, 0, 0L);
    }

    /**
     * What makes a transaction one: the ARQC of the EMV block (third GS sub-field: 2 CID, 3
     * country, 6 date, then 16 ARQC), else the amount with the long fields before the EMV data
     * (the time stamp, the card).
     */
    private static String cryptogram(String[] fields) {
        // The fallback key starts with the amount field.
        StringBuilder key = new StringBuilder(fields[0]);
        for (String field : fields) {
            String[] sub = field.split(GS, -1);
            // Skipping 2 + 3 + 6 = 11 characters leaves the 16-character ARQC at [11..27]. A blank
            // ARQC falls back to the long fields.
            if (sub.length > 3 && sub[3].length() >= 27 && !sub[3].substring(11, 27).trim().isEmpty()) {
                return sub[3].substring(11, 27);
            }
            // Only fields without GS sub-fields and at least 12 characters long join the key.
            if (sub.length == 1 && field.length() >= 12) {
                key.append('|').append(field);
            }
        }
        return key.toString();
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.ISO_8859_1))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
        // Closing the links makes their blocked reads throw, which ends each link's thread.
        for (Socket s : clients) {
            s.close();
        }
    }
}
