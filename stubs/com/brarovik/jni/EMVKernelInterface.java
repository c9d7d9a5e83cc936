/*
 * Stand-in for the terminal's EMV kernel JNI library (contact and contactless card readers plus
 * the EMV transaction kernel). The card is the TestCard given to TestCard.present(); nothing here
 * talks to hardware, and the IsoDep handed over by setIsoDep() is kept but not used.
 *
 * Card events. An open contact reader (open_reader(1)) reports a contact card inserted or removed;
 * an open contactless reader (open_reader(2)) reports a tap. With anti-shake on, a tap is first
 * reported as "anti-shake" and only becomes a tap when emv_anti_shake_finish(0) is called
 * (finish(1): another interface took over, the tap is dropped). Each event goes, on the kernel
 * thread, to the listeners added with addCardEventListener (slot = reader 1/2, event 0 in, 1 out)
 * and to eventSink as 109520 inserted / 109521 tapped / 109523 removed / 109525 anti-shake.
 *
 * EMV processing. emv_trans_initialize() starts a transaction; each emv_process_next() runs the
 * next kernel step on the kernel thread and reports it to eventSink as 501010 (arg1 = kind,
 * arg2 = step), the codes ProcessEmvCard.onEmvProcess/processKernelStep handle:
 *   kind 1 (step for the app):  1 candidate list ready (emv_get_candidate_list, then
 *     emv_set_candidate_list_result); 2 application selected; 3 card data read (GPO + records:
 *     the TestCard tags enter the TLV store, ATC + 1, terminal data and a random 9F37 added);
 *     4 terminal risk management done (floor limit 9F1B of the AID); 5 offline PIN next (the next
 *     emv_process_next types TestCard.pin and checks it against the card's PIN, counting 9F17
 *     down); 6 online PIN needed (the app reports it with emv_set_online_pin_entered); 8 go online
 *     (ARQC generated).
 *   kind 2 (outcome): 1 offline approved (TC), 3 declined offline (AAC), 2 approved after online
 *     (TC), 4 declined after online (AAC).
 *   kind 0 (abort): 3 card not readable / not present, 5 expired contactless card, 10 contactless
 *     card left the field (present again), 11 no application in common, 15 no application chosen,
 *     19 PAN / track 2 equivalent missing.
 * Cardholder verification follows the first usable rule of the card's CVM list (8E); without a
 * list no CVM is performed. Terminal action analysis compares the TVR (95) with the AID's TACs
 * (DF11 default, DF12 online, DF13 denial, as loaded by emv_aidparam_add) and the card's IACs
 * (9F0D default, 9F0E denial, 9F0F online); absent online/default codes count as all bits set.
 * This kernel does no offline data authentication (TVR byte 1 bit 8 stays set).
 *
 * Cryptograms: 9F26 = ISO 9797-1 MAC algorithm 3 (retail MAC, 3DES key TestCard.cardKey) over
 * 9F02 | 9F03 | 9F1A | 95 | 5F2A | 9A | 9C | 9F37 | 82 | 9F36 | 5A | CID (9F27), followed by 8A
 * for the second GENERATE AC, padded with 80 00..; absent tags add nothing.
 * Completion reads the issuer's answer that the app stored with emv_set_tag_data: 8A (ASCII
 * "00", "10" or "11" approve), optional 91 whose first 8 bytes must equal the ARPC
 * 3DES-ECB(cardKey, ARQC XOR (8A | 00 00 00 00 00 00)), and optional scripts 71/72 (result in
 * DF31). Without 8A (host not reached) the default action codes decide. A contact card then gives
 * a TC or an AAC (second GENERATE AC); a contactless card's outcome is the issuer's answer.
 *
 * eventSink defaults to the app's message bus (pay.controller.EventReporter.dispatchMessage(what,
 * arg1, arg2, null), found by name as a native library would); a test may replace it.
 */
package com.brarovik.jni;

import android.nfc.tech.IsoDep;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EMVKernelInterface {

    /** Card presence callback: slot is the reader (1 contact, 2 contactless), event 0 in, 1 out. */
    public interface CardEventListener {
        void onCardEvent(int slot, int event);
    }

    /** Receives what the kernel reports to the app (what, arg1, arg2). */
    public interface EventSink {
        void post(int what, int arg1, int arg2);
    }

    public static volatile EventSink eventSink = EMVKernelInterface::postToAppBus;

    private static final int EMV_PROCESS = 501010;
    private static final int CARD_INSERTED = 109520;
    private static final int CARD_TAPPED = 109521;
    private static final int CARD_REMOVED = 109523;
    private static final int ANTI_SHAKE = 109525;

    private static final int START = 1, FINAL_SELECT = 2, READ = 3, RISK = 4, CVM = 5, ONLINE_PIN = 6,
            OFFLINE_PIN = 7, ONLINE = 8, DONE = 9;

    private static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "EMV-Kernel");
        t.setDaemon(true);
        return t;
    });
    private static final SecureRandom random = new SecureRandom();

    // parameters
    private static final Map<String, Map<String, byte[]>> aids = new LinkedHashMap<>();
    private static final Map<String, Map<String, byte[]>> capks = new LinkedHashMap<>();
    private static final Map<String, byte[]> terminalParams = new LinkedHashMap<>();
    private static byte[] kernelAttr;
    private static byte[] drlParams;
    private static int logLevel;
    private static int keypadType;
    private static boolean fastestQpboc;

    // readers
    private static final Map<Integer, CardEventListener> listeners = new LinkedHashMap<>();
    private static boolean contactOpen;
    private static boolean contactlessOpen;
    private static boolean antiShake;
    private static boolean detachEnable;
    private static boolean lowPowerDetect;
    private static TestCard waitingTap;
    private static IsoDep isoDep;
    private static PinPadCallbackHandler offlinePinHandler;

    // the transaction
    private static final Map<String, byte[]> tlv = new HashMap<>();
    private static int step = START;
    private static TestCard card;
    private static final List<String[]> candidates = new ArrayList<>(); // terminal AID, card AID, name
    private static int selected = -1;
    private static Map<String, byte[]> aidParams = Collections.emptyMap();
    private static int kernelType = 2;
    private static boolean forceOnline;
    private static boolean forceAac;
    private static boolean onlinePinEntered;
    private static boolean needSignature;
    private static int offlinePinTimes;

    protected EMVKernelInterface() {
    }

    // ------------------------------------------------------------------ kernel and parameters

    public static synchronized int loadEMVKernel(byte[] path, int len) {
        return 0;
    }

    public static synchronized int emv_kernel_initialize() {
        aids.clear();
        capks.clear();
        terminalParams.clear();
        emv_trans_initialize();
        return 0;
    }

    public static synchronized int emv_set_log_level(int level) {
        logLevel = level;
        return 0;
    }

    public static synchronized int emv_set_kernel_attr(byte[] attr, int len) {
        kernelAttr = Arrays.copyOf(attr, Math.min(len, attr.length));
        return 0;
    }

    public static synchronized int emv_set_virtual_keypad_type(int type) {
        keypadType = type;
        return 0;
    }

    public static synchronized int emv_set_fastest_qpboc_process(int on) {
        fastestQpboc = on != 0;
        return 0;
    }

    public static synchronized int emv_capkparam_clear() {
        capks.clear();
        return 0;
    }

    /** A CAPK as TLV: 9F06 RID and 9F22 index required. */
    public static synchronized int emv_capkparam_add(byte[] data, int len) {
        Map<String, byte[]> p = parseTlv(data, len);
        if (p == null || !p.containsKey("9F06") || !p.containsKey("9F22")) {
            return -1;
        }
        capks.put(TestCard.hex(p.get("9F06")) + TestCard.hex(p.get("9F22")), p);
        return 0;
    }

    public static synchronized int emv_aidparam_clear() {
        aids.clear();
        return 0;
    }

    /** An AID's parameters as TLV: 9F06 (the AID) required. */
    public static synchronized int emv_aidparam_add(byte[] data, int len) {
        Map<String, byte[]> p = parseTlv(data, len);
        if (p == null || p.get("9F06") == null || p.get("9F06").length == 0) {
            return -1;
        }
        aids.put(TestCard.hex(p.get("9F06")), p);
        return 0;
    }

    public static synchronized int emv_terminal_param_set_tlv(byte[] data, int len) {
        Map<String, byte[]> p = parseTlv(data, len);
        if (p == null) {
            return -1;
        }
        terminalParams.putAll(p);
        return 0;
    }

    public static synchronized int emv_terminal_param_set_drl(byte[] data, int len) {
        drlParams = Arrays.copyOf(data, Math.min(len, data.length));
        return 0;
    }

    // ------------------------------------------------------------------ the transaction

    public static synchronized int emv_trans_initialize() {
        tlv.clear();
        step = START;
        card = null;
        candidates.clear();
        selected = -1;
        aidParams = Collections.emptyMap();
        forceOnline = false;
        forceAac = false;
        onlinePinEntered = false;
        needSignature = false;
        offlinePinTimes = 0;
        return 0;
    }

    public static synchronized int emv_set_kernel_type(byte type) {
        kernelType = type;
        return 0;
    }

    public static synchronized int emv_get_kernel_type() {
        return kernelType;
    }

    /** ASCII digits (minor units), optionally NUL-terminated: sets 9F02 and 81. */
    public static synchronized int emv_set_trans_amount(byte[] ascii) {
        long amount = asciiAmount(ascii);
        tlv.put("9F02", bcd(amount, 6));
        tlv.put("81", bin(amount, 4));
        return 0;
    }

    /** ASCII digits (minor units), optionally NUL-terminated: sets 9F03 and 9F04. */
    public static synchronized int emv_set_other_amount(byte[] ascii) {
        long amount = asciiAmount(ascii);
        tlv.put("9F03", bcd(amount, 6));
        tlv.put("9F04", bin(amount, 4));
        return 0;
    }

    public static synchronized int emv_set_trans_type(byte type) {
        tlv.put("9C", new byte[]{type});
        return 0;
    }

    public static synchronized int emv_set_force_online(int on) {
        forceOnline = on != 0;
        return 0;
    }

    public static synchronized int emv_set_force_aac(int on) {
        forceAac = on != 0;
        return 0;
    }

    public static synchronized int emv_set_online_pin_entered(int entered) {
        onlinePinEntered = entered != 0;
        return 0;
    }

    /** Runs the next step on the kernel thread; its result is reported to eventSink as 501010. */
    public static synchronized int emv_process_next() {
        worker.execute(() -> {
            int[] ev;
            synchronized (EMVKernelInterface.class) {
                ev = advance();
            }
            if (ev != null) {
                post(EMV_PROCESS, ev[0], ev[1]);
            }
        });
        return 0;
    }

    /** Contactless kernel ID of the selected application (2 MC, 3 Visa, 4 Amex, 5 JCB, 6 Discover, 7 UnionPay); 0 for contact. */
    public static synchronized int emv_get_kernel_id() {
        byte[] aid = tlv.get("9F06");
        if (card == null || card.kind != TestCard.Kind.CONTACTLESS || aid == null || aid.length < 5) {
            return 0;
        }
        switch (TestCard.hex(Arrays.copyOf(aid, 5))) {
            case "A000000004": return 2;
            case "A000000003": return 3;
            case "A000000025": return 4;
            case "A000000065": return 5;
            case "A000000152": return 6;
            case "A000000333": return 7;
            default: return 1;
        }
    }

    /** 1 contact EMV, 2 contactless EMV mode, 3 contactless magstripe mode (AIP byte 2 bit 8 clear); 0 no card. */
    public static synchronized int emv_get_process_type() {
        if (card == null) {
            return 0;
        }
        if (card.kind == TestCard.Kind.CONTACT) {
            return 1;
        }
        byte[] aip = tlv.get("82");
        return aip != null && aip.length >= 2 && (aip[1] & 0x80) == 0 ? 3 : 2;
    }

    /** Entries of a length byte and the application's name; returns the number of candidates. */
    public static synchronized int emv_get_candidate_list(byte[] buf, int len) {
        int limit = Math.min(len, buf.length);
        int pos = 0;
        int count = 0;
        for (String[] c : candidates) {
            byte[] name = c[2].getBytes(StandardCharsets.UTF_8);
            int n = Math.min(name.length, 255);
            if (pos + 1 + n > limit) {
                break;
            }
            buf[pos++] = (byte) n;
            System.arraycopy(name, 0, buf, pos, n);
            pos += n;
            count++;
        }
        return count;
    }

    public static synchronized int emv_set_candidate_list_result(int index) {
        if (index < 0 || index >= candidates.size()) {
            return -1;
        }
        selected = index;
        return 0;
    }

    public static synchronized int emv_get_tag_data(int tag, byte[] buf, int len) {
        byte[] v = tlv.get(tagHex(tag));
        if (v == null || v.length > Math.min(len, buf.length)) {
            return -1;
        }
        System.arraycopy(v, 0, buf, 0, v.length);
        return v.length;
    }

    public static synchronized int emv_set_tag_data(int tag, byte[] value, int len) {
        if (value == null || len < 0) {
            return -1;
        }
        tlv.put(tagHex(tag), Arrays.copyOf(value, Math.min(len, value.length)));
        return 0;
    }

    /** The tag's length if it is in the store, else -1. */
    public static synchronized int emv_is_tag_present(int tag) {
        byte[] v = tlv.get(tagHex(tag));
        return v == null ? -1 : v.length;
    }

    /** The present tags of the list, TLV-encoded one after another; returns the length. */
    public static synchronized int emv_get_tag_list_data(int[] tags, int count, byte[] buf, int len) {
        int limit = Math.min(len, buf.length);
        int pos = 0;
        for (int i = 0; i < Math.min(count, tags.length); i++) {
            String t = tagHex(tags[i]);
            byte[] v = tlv.get(t);
            if (tags[i] == 0 || v == null) {
                continue;
            }
            byte[] enc = encodeTlv(t, v);
            if (pos + enc.length > limit) {
                break;
            }
            System.arraycopy(enc, 0, buf, pos, enc.length);
            pos += enc.length;
        }
        return pos;
    }

    public static synchronized int emv_is_need_signature() {
        return needSignature ? 1 : 0;
    }

    /** Offline PIN tries left on the card. */
    public static synchronized int emv_get_offlinepin_try_counter() {
        return card != null ? card.pinTries : 0;
    }

    /** Wrong offline PINs entered in this transaction. */
    public static synchronized int emv_get_offlinepin_times() {
        return offlinePinTimes;
    }

    /** "%" track 1 "?" from tag 56, else built from 5A, 5F20, 5F24 and 5F30. */
    public static synchronized int emv_generate_pseudo_track1(byte[] buf, int len) {
        String t1;
        byte[] t56 = tlv.get("56");
        if (t56 != null) {
            t1 = new String(t56, StandardCharsets.US_ASCII);
        } else {
            String pan = digits(tlv.get("5A"));
            byte[] exp = tlv.get("5F24");
            if (pan == null || exp == null) {
                return -1;
            }
            byte[] name = tlv.get("5F20");
            String svc = digits(tlv.get("5F30"));
            t1 = "B" + pan + "^" + (name == null ? " /" : new String(name, StandardCharsets.US_ASCII).trim())
                    + "^" + TestCard.hex(exp).substring(0, 4) + (svc == null ? "" : svc.substring(svc.length() - 3));
        }
        return copyOut("%" + t1 + "?", buf, len);
    }

    /** ";" track 2 "?" from 9F6B, else from the track 2 equivalent 57. */
    public static synchronized int emv_generate_pseudo_track2(byte[] buf, int len) {
        byte[] t = tlv.get("9F6B") != null ? tlv.get("9F6B") : tlv.get("57");
        if (t == null) {
            return -1;
        }
        return copyOut(";" + digits(t).replace('D', '=') + "?", buf, len);
    }

    public static synchronized int emv_set_anti_shake(int on) {
        antiShake = on != 0;
        return 0;
    }

    /** Ends the anti-shake wait of a tap: 0 = go on with the tapped card, 1 = another interface took over. */
    public static synchronized int emv_anti_shake_finish(int otherInterface) {
        TestCard c = waitingTap;
        waitingTap = null;
        if (c != null && otherInterface == 0 && contactlessOpen && TestCard.presented() == c) {
            deliverCard(2, 0, CARD_TAPPED);
        }
        return 0;
    }

    // ------------------------------------------------------------------ readers

    public static synchronized int open_reader(int reader) {
        TestCard p = TestCard.presented();
        if (reader == 1) {
            contactOpen = true;
            if (p != null && p.kind == TestCard.Kind.CONTACT) {
                deliverCard(1, 0, CARD_INSERTED);
            }
            return 0;
        }
        if (reader == 2) {
            contactlessOpen = true;
            if (p != null && p.kind == TestCard.Kind.CONTACTLESS) {
                detectTap(p);
            }
            return 0;
        }
        return -1;
    }

    /** Opens the reader and powers the card: fails when no card of the reader's kind is there. */
    public static synchronized int open_reader_ex(int reader, int mode) {
        TestCard p = TestCard.presented();
        if (reader == 1) {
            contactOpen = true;
            return p != null && p.kind == TestCard.Kind.CONTACT ? 0 : -1;
        }
        return open_reader(reader);
    }

    public static synchronized int close_reader(int reader) {
        if (reader == 1) {
            contactOpen = false;
        } else if (reader == 2) {
            contactlessOpen = false;
            waitingTap = null;
        } else {
            return -1;
        }
        return 0;
    }

    /** 1 while a contact card is in the slot, else 0. */
    public static synchronized int query_contact_card_presence() {
        TestCard p = TestCard.presented();
        return p != null && p.kind == TestCard.Kind.CONTACT ? 1 : 0;
    }

    /** The presented card's ATR (TestCard.atr, else 3B00); -1 without a card. */
    public static synchronized int get_card_atr(byte[] buf) {
        TestCard p = TestCard.presented();
        if (p == null || p.kind == TestCard.Kind.SWIPE) {
            return -1;
        }
        byte[] atr = p.atr != null ? TestCard.hex(p.atr) : new byte[]{0x3B, 0x00};
        int n = Math.min(atr.length, buf.length);
        System.arraycopy(atr, 0, buf, 0, n);
        return n;
    }

    /** 1: a contactless card leaving the field is reported as removed. */
    public static synchronized int set_contactless_detach_enable(int on) {
        detachEnable = on != 0;
        return 0;
    }

    public static synchronized int set_contactless_low_power_card_detect(int on) {
        lowPowerDetect = on != 0;
        return 0;
    }

    public static synchronized void setIsoDep(IsoDep dep) {
        isoDep = dep;
    }

    public static synchronized void addCardEventListener(int id, CardEventListener listener) {
        listeners.put(id, listener);
    }

    public static synchronized void removeCardEventListener(int id) {
        listeners.remove(id);
    }

    public static synchronized void setEmvOfflinePinCallbackHandler(PinPadCallbackHandler handler) {
        offlinePinHandler = handler;
    }

    // ------------------------------------------------------------------ card presence (TestCard)

    static synchronized void cardArrived(TestCard c) {
        if (c.kind == TestCard.Kind.CONTACT) {
            if (contactOpen) {
                deliverCard(1, 0, CARD_INSERTED);
            }
        } else if (contactlessOpen) {
            detectTap(c);
        }
    }

    static synchronized void cardLeft(TestCard c) {
        if (waitingTap == c) {
            waitingTap = null;
        }
        if (c.kind == TestCard.Kind.CONTACT) {
            if (contactOpen) {
                deliverCard(1, 1, CARD_REMOVED);
            }
        } else if (contactlessOpen && detachEnable) {
            deliverCard(2, 1, CARD_REMOVED);
        }
    }

    private static void detectTap(TestCard c) {
        if (antiShake) {
            waitingTap = c;
            worker.execute(() -> post(ANTI_SHAKE, 2, -1));
        } else {
            deliverCard(2, 0, CARD_TAPPED);
        }
    }

    private static void deliverCard(int slot, int event, int what) {
        List<CardEventListener> ls = new ArrayList<>(listeners.values());
        worker.execute(() -> {
            for (CardEventListener l : ls) {
                l.onCardEvent(slot, event);
            }
            post(what, slot, -1);
        });
    }

    // ------------------------------------------------------------------ kernel steps

    private static int[] advance() {
        switch (step) {
            case START: return selectApplication();
            case FINAL_SELECT: return finalSelect();
            case READ: return readCard();
            case RISK: return riskManagement();
            case CVM: return cardholderVerification();
            case ONLINE_PIN: return afterOnlinePin();
            case OFFLINE_PIN: return offlinePin();
            case ONLINE: return completion();
            default: return null;
        }
    }

    private static int[] next(int nextStep, int keyIndex) {
        step = nextStep;
        return new int[]{1, keyIndex};
    }

    private static int[] stop(int keyType, int keyIndex) {
        step = DONE;
        return new int[]{keyType, keyIndex};
    }

    private static boolean cardGone() {
        return card == null || TestCard.presented() != card;
    }

    private static int[] lostCard() {
        return stop(0, card != null && card.kind == TestCard.Kind.CONTACTLESS ? 10 : 3);
    }

    private static int[] selectApplication() {
        TestCard p = TestCard.presented();
        if (p == null || p.kind == TestCard.Kind.SWIPE) {
            return stop(0, 3);
        }
        card = p;
        candidates.clear();
        selected = -1;
        String cardAid = p.tag("4F") != null ? p.tag("4F") : p.tag("84");
        String best = null;
        if (cardAid != null) {
            for (String termAid : aids.keySet()) {
                if (cardAid.startsWith(termAid) && (best == null || termAid.length() > best.length())) {
                    best = termAid;
                }
            }
        }
        if (best == null) {
            return stop(0, 11);
        }
        String name = ascii(p.tag("9F12"));
        if (name == null) name = ascii(p.tag("50"));
        candidates.add(new String[]{best, cardAid, name != null ? name : cardAid});
        return next(FINAL_SELECT, 1);
    }

    private static int[] finalSelect() {
        if (cardGone()) {
            return lostCard();
        }
        int idx = selected < 0 ? 0 : selected;
        if (idx >= candidates.size()) {
            return stop(0, 15);
        }
        String[] c = candidates.get(idx);
        aidParams = aids.get(c[0]);
        tlv.put("9F06", TestCard.hex(c[0]));
        tlv.put("84", TestCard.hex(c[1]));
        tlv.put("4F", TestCard.hex(c[1]));
        for (String t : new String[]{"50", "87", "9F12", "5F2D", "9F11", "9F38"}) {
            if (card.tag(t) != null) tlv.put(t, TestCard.hex(card.tag(t)));
        }
        return next(READ, 2);
    }

    private static int[] readCard() {
        if (cardGone()) {
            return lostCard();
        }
        card.atc = (card.atc + 1) & 0xFFFF;
        for (Map.Entry<String, String> e : card.tags.entrySet()) {
            if (!e.getKey().equals("9F26") && !e.getKey().equals("9F27")) {
                tlv.put(e.getKey(), TestCard.hex(e.getValue()));
            }
        }
        tlv.put("9F36", bin(card.atc, 2));
        tlv.put("9F17", new byte[]{(byte) card.pinTries});
        for (Map.Entry<String, byte[]> e : terminalParams.entrySet()) {
            tlv.putIfAbsent(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, byte[]> e : aidParams.entrySet()) {
            if (!e.getKey().startsWith("DF")) tlv.putIfAbsent(e.getKey(), e.getValue());
        }
        LocalDateTime now = LocalDateTime.now();
        tlv.putIfAbsent("9F02", new byte[6]);
        tlv.putIfAbsent("9F03", new byte[6]);
        tlv.putIfAbsent("9C", new byte[1]);
        tlv.putIfAbsent("9A", TestCard.hex(String.format(Locale.ROOT, "%02d%02d%02d",
                now.getYear() % 100, now.getMonthValue(), now.getDayOfMonth())));
        tlv.putIfAbsent("9F21", TestCard.hex(String.format(Locale.ROOT, "%02d%02d%02d",
                now.getHour(), now.getMinute(), now.getSecond())));
        byte[] un = new byte[4];
        random.nextBytes(un);
        tlv.putIfAbsent("9F37", un);
        tlv.put("95", new byte[]{(byte) 0x80, 0, 0, 0, 0});
        tlv.put("9B", new byte[2]);
        if (!tlv.containsKey("5A") && !tlv.containsKey("57")) {
            return stop(0, 19);
        }
        String today = TestCard.hex(tlv.get("9A"));
        String expiry = TestCard.hex(tlv.get("5F24"));
        if (expiry != null && expiry.length() == 6 && expiry.compareTo(today) < 0) {
            if (card.kind == TestCard.Kind.CONTACTLESS) {
                return stop(0, 5);
            }
            setBit("95", 1, 0x40);
        }
        String effective = TestCard.hex(tlv.get("5F25"));
        if (effective != null && effective.length() == 6 && effective.compareTo(today) > 0) {
            setBit("95", 1, 0x20);
        }
        return next(RISK, 3);
    }

    private static int[] riskManagement() {
        long amount = bcdValue(tlv.get("9F02"));
        byte[] floor = tlv.get("9F1B");
        long floorLimit = floor == null ? 0 : binValue(floor);
        // Only the floor limit is checked here. EMV terminal risk management also includes random
        // transaction selection and velocity checking, and this stub does neither, so the TVR bits
        // for those are never set.
        if (amount >= floorLimit) {
            setBit("95", 3, 0x80);
        }
        if (forceOnline) {
            setBit("95", 3, 0x08);
        }
        setBit("9B", 0, 0x08);
        return next(CVM, 4);
    }

    private static int[] cardholderVerification() {
        byte[] list = tlv.get("8E");
        if (list == null || list.length < 10) {
            tlv.put("9F34", new byte[]{0x3F, 0x00, 0x00});
            return actionAnalysis();
        }
        setBit("9B", 0, 0x40);
        long x = binValue(Arrays.copyOfRange(list, 0, 4));
        long y = binValue(Arrays.copyOfRange(list, 4, 8));
        long amount = bcdValue(tlv.get("9F02"));
        long other = bcdValue(tlv.get("9F03"));
        for (int i = 8; i + 1 < list.length; i += 2) {
            int method = list[i] & 0x3F;
            int cond = list[i + 1] & 0xFF;
            boolean applies;
            // Condition codes 02 and 03 always apply in this stub, and 01 and 04 never do. EMV
            // ties these codes to the transaction type (unattended cash, manual cash, cashback)
            // and to whether the terminal supports the CVM.
            switch (cond) {
                case 0x00: case 0x02: case 0x03: applies = true; break;
                case 0x05: applies = other > 0; break;
                case 0x06: applies = amount < x; break;
                case 0x07: applies = amount > x; break;
                case 0x08: applies = amount < y; break;
                case 0x09: applies = amount > y; break;
                default: applies = false;
            }
            if (!applies) continue;
            // The method byte is masked to its low 6 bits, so the EMV "apply succeeding rule if
            // this CVM is unsuccessful" bit (0x40) is ignored. A failed PIN therefore never moves
            // on to the next rule, as an EMV kernel would when that bit is set.
            switch (method) {
                case 0x02:
                    tlv.put("9F34", new byte[]{list[i], list[i + 1], 0x00});
                    return next(ONLINE_PIN, 6);
                case 0x01: case 0x03: case 0x04: case 0x05:
                    needSignature = method == 0x03 || method == 0x05;
                    tlv.put("9F34", new byte[]{list[i], list[i + 1], 0x00});
                    return next(OFFLINE_PIN, 5);
                case 0x1E:
                    needSignature = true;
                    tlv.put("9F34", new byte[]{list[i], list[i + 1], 0x00});
                    return actionAnalysis();
                case 0x1F:
                    tlv.put("9F34", new byte[]{list[i], list[i + 1], 0x02});
                    return actionAnalysis();
                default:
            }
        }
        setBit("95", 2, 0x80); // no rule could be applied: cardholder verification not successful
        tlv.put("9F34", new byte[]{0x3F, 0x00, 0x01});
        return actionAnalysis();
    }

    private static int[] afterOnlinePin() {
        if (onlinePinEntered) {
            setBit("95", 2, 0x04);
        } else {
            setBit("95", 2, 0x08 | 0x80);
            tlv.get("9F34")[2] = 0x01;
        }
        return actionAnalysis();
    }

    private static int[] offlinePin() {
        if (cardGone()) {
            return lostCard();
        }
        String typed = card.pin;
        String reference = card.offlinePin != null ? card.offlinePin : card.pin;
        if (typed == null || typed.isEmpty()) {
            setBit("95", 2, 0x08 | 0x80);
            tlv.get("9F34")[2] = 0x01;
            return actionAnalysis();
        }
        PinPadCallbackHandler h = offlinePinHandler;
        for (int i = 1; h != null && i <= typed.length(); i++) {
            try {
                h.processCallback(i, 0);
            } catch (Exception ignored) {
            }
        }
        if (card.pinTries > 0 && typed.equals(reference)) {
            card.pinTries = card.pinTryLimit;
            tlv.put("9F17", new byte[]{(byte) card.pinTries});
            tlv.get("9F34")[2] = 0x02;
            return actionAnalysis();
        }
        if (card.pinTries > 0) {
            card.pinTries--;
            offlinePinTimes++;
            tlv.put("9F17", new byte[]{(byte) card.pinTries});
            if (card.pinTries > 0) {
                return next(OFFLINE_PIN, 5); // wrong PIN: asked again
            }
        }
        setBit("95", 2, 0x20 | 0x80);
        tlv.get("9F34")[2] = 0x01;
        return actionAnalysis();
    }

    /** Terminal action analysis and the first GENERATE AC. */
    private static int[] actionAnalysis() {
        if (card.kind == TestCard.Kind.CONTACT && cardGone()) {
            return lostCard();
        }
        int cid;
        if (forceAac || matches("DF13", "9F0E", false)) {
            cid = 0x00;
        } else if (forceOnline || matches("DF12", "9F0F", true)) {
            cid = 0x80;
        } else {
            cid = 0x40;
        }
        generateAc(cid, false);
        setBit("9B", 0, 0x20);
        if (cid == 0x80) {
            return next(ONLINE, 8);
        }
        return stop(2, cid == 0x40 ? 1 : 3);
    }

    /** Issuer authentication, scripts and the second GENERATE AC, after the app went online. */
    private static int[] completion() {
        byte[] arc = tlv.get("8A");
        boolean approved;
        if (arc == null) {
            approved = !matches("DF11", "9F0D", true);
            tlv.put("8A", (approved ? "Y3" : "Z3").getBytes(StandardCharsets.US_ASCII));
        } else {
            String code = new String(arc, StandardCharsets.US_ASCII);
            approved = code.equals("00") || code.equals("10") || code.equals("11");
            byte[] issuerAuth = tlv.get("91");
            byte[] arqc = tlv.get("9F26");
            if (issuerAuth != null && issuerAuth.length >= 8 && arqc != null) {
                setBit("9B", 0, 0x10);
                byte[] x = Arrays.copyOf(arqc, 8);
                for (int i = 0; i < Math.min(2, arc.length); i++) x[i] ^= arc[i];
                byte[] arpc = PinPadInterface.ecb(TestCard.hex(card.cardKey), x, true);
                if (!Arrays.equals(arpc, Arrays.copyOf(issuerAuth, 8))) {
                    setBit("95", 4, 0x40);
                    approved = false;
                }
            }
        }
        ByteArrayOutputStream scriptResults = new ByteArrayOutputStream();
        for (String t : new String[]{"71", "72"}) {
            byte[] script = tlv.get(t);
            if (script == null) continue;
            Map<String, byte[]> inner = parseTlv(script, script.length);
            byte[] id = inner != null && inner.get("9F18") != null ? inner.get("9F18") : new byte[4];
            scriptResults.write(0x20);
            scriptResults.write(id, 0, Math.min(4, id.length));
            for (int i = id.length; i < 4; i++) scriptResults.write(0);
        }
        if (scriptResults.size() > 0) {
            tlv.put("DF31", scriptResults.toByteArray());
            setBit("9B", 0, 0x04);
        }
        if (card.kind == TestCard.Kind.CONTACTLESS) {
            return stop(2, approved ? 2 : 4);
        }
        if (cardGone()) {
            return stop(2, 4);
        }
        generateAc(approved ? 0x40 : 0x00, true);
        return stop(2, approved ? 2 : 4);
    }

    /** True if a TVR bit is also set in the terminal's or the card's action code. */
    private static boolean matches(String tacTag, String iacTag, boolean absentIsAllOnes) {
        byte[] tvr = tlv.get("95");
        byte[] tac = aidParams.get(tacTag);
        byte[] iac = tlv.get(iacTag);
        for (int i = 0; i < 5; i++) {
            int t = tac != null && tac.length > i ? tac[i] : absentIsAllOnes ? 0xFF : 0;
            int c = iac != null && iac.length > i ? iac[i] : absentIsAllOnes ? 0xFF : 0;
            if ((tvr[i] & (t | c)) != 0) return true;
        }
        return false;
    }

    private static void generateAc(int cid, boolean second) {
        ByteArrayOutputStream d = new ByteArrayOutputStream();
        // The cryptogram input is this fixed tag list. The card's CDOL1 and CDOL2 (8C, 8D) are not
        // read, whereas EMV builds the GENERATE AC data from them.
        for (String t : new String[]{"9F02", "9F03", "9F1A", "95", "5F2A", "9A", "9C", "9F37", "82", "9F36", "5A"}) {
            byte[] v = tlv.get(t);
            if (v != null) d.write(v, 0, v.length);
        }
        d.write(cid);
        if (second && tlv.get("8A") != null) {
            byte[] arc = tlv.get("8A");
            d.write(arc, 0, arc.length);
        }
        d.write(0x80);
        while (d.size() % 8 != 0) d.write(0);
        tlv.put("9F27", new byte[]{(byte) cid});
        tlv.put("9F26", PinPadInterface.retailMac(TestCard.hex(card.cardKey), d.toByteArray()));
        if (card.tag("9F10") == null) {
            // issuer application data: length, key index 01, cryptogram version 0A, CVR (3 bytes)
            tlv.put("9F10", new byte[]{0x06, 0x01, 0x0A, 0x03, (byte) cid, (byte) card.pinTries, 0x00});
        }
    }

    // ------------------------------------------------------------------ helpers

    private static void post(int what, int arg1, int arg2) {
        EventSink sink = eventSink;
        if (sink != null) {
            sink.post(what, arg1, arg2);
        }
    }

    private static Method bus;
    private static boolean busLooked;

    /** Default sink: the app's message bus, looked up by name. */
    private static void postToAppBus(int what, int arg1, int arg2) {
        Method m;
        synchronized (EMVKernelInterface.class) {
            if (!busLooked) {
                busLooked = true;
                outer:
                for (String cls : new String[]{"pay.controller.EventReporter", "app.event.EventReporter"}) {
                    for (String name : new String[]{"dispatchMessage", "sendWithData"}) {
                        try {
                            bus = Class.forName(cls).getMethod(name, int.class, int.class, int.class, Bundle.class);
                            break outer;
                        } catch (ReflectiveOperationException | LinkageError ignored) {
                        }
                    }
                }
                if (bus == null) {
                    System.err.println("EMVKernelInterface stand-in: no app message bus; events are dropped");
                }
            }
            m = bus;
        }
        if (m != null) {
            try {
                m.invoke(null, what, arg1, arg2, null);
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }
    }

    private static void setBit(String tag, int index, int bits) {
        tlv.get(tag)[index] |= (byte) bits;
    }

    static String tagHex(int tag) {
        String h = Integer.toHexString(tag).toUpperCase(Locale.ROOT);
        return h.length() % 2 == 0 ? h : "0" + h;
    }

    /** BER-TLV list to a map (hex tag -> value); null if malformed. 00/FF filler bytes are skipped. */
    static Map<String, byte[]> parseTlv(byte[] d, int len) {
        Map<String, byte[]> out = new LinkedHashMap<>();
        int end = d == null ? 0 : Math.min(len, d.length);
        int i = 0;
        while (i < end) {
            if (d[i] == 0x00 || d[i] == (byte) 0xFF) {
                i++;
                continue;
            }
            int start = i;
            if ((d[i++] & 0x1F) == 0x1F) {
                while (i < end && (d[i] & 0x80) != 0) i++;
                i++;
            }
            if (i >= end) return null;
            String tag = TestCard.hex(Arrays.copyOfRange(d, start, i));
            int l = d[i++] & 0xFF;
            if (l == 0x81) {
                if (i >= end) return null;
                l = d[i++] & 0xFF;
            } else if (l == 0x82) {
                if (i + 1 >= end) return null;
                l = (d[i] & 0xFF) << 8 | (d[i + 1] & 0xFF);
                i += 2;
            } else if (l > 0x80) {
                return null;
            }
            if (i + l > end) return null;
            out.put(tag, Arrays.copyOfRange(d, i, i + l));
            i += l;
        }
        return out;
    }

    private static byte[] encodeTlv(String tag, byte[] v) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] t = TestCard.hex(tag);
        o.write(t, 0, t.length);
        if (v.length > 255) {
            o.write(0x82);
            o.write(v.length >> 8);
        } else if (v.length > 127) {
            o.write(0x81);
        }
        o.write(v.length & 0xFF);
        o.write(v, 0, v.length);
        return o.toByteArray();
    }

    private static long asciiAmount(byte[] ascii) {
        long v = 0;
        for (byte b : ascii) {
            if (b == 0) break;
            if (b >= '0' && b <= '9') v = v * 10 + (b - '0');
        }
        return v;
    }

    private static byte[] bcd(long v, int bytes) {
        return TestCard.hex(String.format(Locale.ROOT, "%0" + (2 * bytes) + "d", v));
    }

    private static byte[] bin(long v, int bytes) {
        byte[] b = new byte[bytes];
        for (int i = bytes - 1; i >= 0; i--, v >>= 8) b[i] = (byte) v;
        return b;
    }

    private static long bcdValue(byte[] b) {
        String d = digits(b);
        return d == null || d.isEmpty() || !d.matches("[0-9]+") ? 0 : Long.parseLong(d);
    }

    private static long binValue(byte[] b) {
        long v = 0;
        for (byte x : b) v = v << 8 | (x & 0xFF);
        return v;
    }

    /** Hex digits of a BCD field without the trailing F padding. */
    private static String digits(byte[] b) {
        if (b == null) return null;
        String h = TestCard.hex(b);
        while (h.endsWith("F")) h = h.substring(0, h.length() - 1);
        return h;
    }

    private static String ascii(String hexValue) {
        return hexValue == null ? null : new String(TestCard.hex(hexValue), StandardCharsets.US_ASCII).trim();
    }

    private static int copyOut(String s, byte[] buf, int len) {
        byte[] b = s.getBytes(StandardCharsets.US_ASCII);
        if (b.length > Math.min(len, buf.length)) return -1;
        System.arraycopy(b, 0, buf, 0, b.length);
        return b.length;
    }
}
