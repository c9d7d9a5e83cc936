/*
 * Stand-in for the terminal's PIN pad JNI library: a software PIN pad doing real 3DES/DES
 * (javax.crypto) with the keys the app loads.
 *
 * Keys: each key index holds a master key and working keys by type (0 PIN, 1 MAC, 2 data).
 *   - A master key slot starts with the factory key, 16 zero bytes (the app's Constant.DEFAULT_KEY).
 *   - updateMasterKey(idx, oldKey, .., newKey, ..): newKey is loaded in clear; oldKey must be the
 *     slot's current master key or the factory key.
 *   - updateCipherMasterKey(idx, key, .., kek, ..): key is encrypted under kek (3DES ECB); with no
 *     kek it is loaded in clear.
 *   - updateUserKey(idx, type, key, len): the working key arrives encrypted under the master key of
 *     idx and is decrypted (3DES ECB, DES for an 8-byte master). When len is 8k+4, the last 4
 *     bytes are its key check value (first 4 bytes of the clear key encrypting 8 zero bytes) and
 *     are checked.
 *   - setKey(level, idx, type, mode) selects the key used by encrypt/calculateMac/inputPIN;
 *     mode 0 = single DES (first 8 key bytes), 1 = 3DES.
 * inputPIN: types the PIN of the card presented last (the next of TestCard.last().pins, else its
 * pin), showing one mask
 * digit at a time through the callback handler, and returns an ISO 9564 format 0 PIN block
 * (PIN field XOR rightmost 12 PAN digits without the check digit) encrypted with the PIN working
 * key. With no PIN to type it returns PIN_BYPASS if bypass is allowed, else PIN_TIMEOUT.
 * calculateMac(data, len, flag, out) zero-pads data to 8 bytes and computes, with the MAC key:
 *   flag 0: DES CBC-MAC; flag 1: 3DES CBC-MAC; flag 2: ANSI X9.19 retail MAC (DES CBC with the
 *   left key half, last block decrypted with the right half and encrypted with the left half).
 * encrypt(in, len, out): in zero-padded to 8 bytes, ECB with the selected key; returns the length.
 */
package com.brarovik.jni;

import android.os.RemoteException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class PinPadInterface {

    /** inputPIN results: the cardholder bypassed PIN entry / entered nothing before the timeout. */
    public static final int PIN_BYPASS = -3;
    public static final int PIN_TIMEOUT = -65646;

    private static final byte[] FACTORY_KEY = new byte[16];

    private static boolean open;
    private static final Map<Integer, byte[]> masterKeys = new HashMap<>();
    private static final Map<String, byte[]> workingKeys = new HashMap<>();
    private static int selIndex, selType, selMode = 1;
    private static int minPinLength = 4, maxPinLength = 12;
    private static boolean allowBypass;
    private static PinPadCallbackHandler handler;
    private static String displayText;

    private PinPadInterface() {
    }

    public static synchronized int open() {
        open = true;
        return 0;
    }

    public static synchronized int close() {
        open = false;
        return 0;
    }

    /** which 1 sets the maximum PIN length, 0 the minimum. */
    public static synchronized int setPinLength(int length, int which) {
        if (length < 0 || length > 12) return -1;
        if (which == 1) maxPinLength = length; else minPinLength = length;
        return 0;
    }

    public static synchronized int setText(int line, byte[] text, int len, int flag) {
        displayText = new String(text, 0, Math.min(len, text.length));
        return 0;
    }

    public static synchronized int set_gui_configuration(int item, byte[] value, int len) {
        return open ? 0 : -1;
    }

    public static synchronized int setFlagAllowBypassPin(int allow) {
        allowBypass = allow != 0;
        return 0;
    }

    public static synchronized void setupCallbackHandler(PinPadCallbackHandler h) {
        handler = h;
    }

    public static synchronized int setKey(int level, int index, int type, int mode) {
        if (index < 0 || type < 0 || type > 2) return -1;
        selIndex = index;
        selType = type;
        selMode = mode;
        return 0;
    }

    public static synchronized int updateMasterKey(int index, byte[] oldKey, int oldLen, byte[] newKey, int newLen) {
        if (!validLength(newLen) || newKey == null || newKey.length < newLen) return -1;
        byte[] current = master(index);
        byte[] old = oldKey == null ? FACTORY_KEY : Arrays.copyOf(oldKey, oldLen);
        if (!Arrays.equals(old, current) && !Arrays.equals(old, FACTORY_KEY)) return -1;
        masterKeys.put(index, Arrays.copyOf(newKey, newLen));
        return 0;
    }

    public static synchronized int updateCipherMasterKey(int index, byte[] key, int len, byte[] kek, int kekLen) {
        if (!validLength(len) || key == null || key.length < len) return -1;
        byte[] clear = Arrays.copyOf(key, len);
        if (kek != null && kekLen > 0) {
            if (!validLength(kekLen)) return -1;
            clear = ecb(Arrays.copyOf(kek, kekLen), clear, false);
        }
        masterKeys.put(index, clear);
        return 0;
    }

    public static synchronized int updateUserKey(int index, int type, byte[] key, int len) {
        if (type < 0 || type > 2 || key == null || key.length < len) return -1;
        int keyLen = len % 8 == 4 ? len - 4 : len;
        if (!validLength(keyLen)) return -1;
        byte[] clear = ecb(master(index), Arrays.copyOf(key, keyLen), false);
        if (keyLen != len) {
            byte[] kcv = Arrays.copyOf(ecb(clear, new byte[8], true), 4);
            if (!Arrays.equals(kcv, Arrays.copyOfRange(key, keyLen, len))) return -1;
        }
        workingKeys.put(index + "/" + type, clear);
        return 0;
    }

    public static int inputPIN(byte[] pan, int panLen, byte[] pinBlock, int timeoutMs, int mode) {
        PinPadCallbackHandler h;
        byte[] key;
        boolean bypass;
        int min, max;
        synchronized (PinPadInterface.class) {
            if (!open) return -1;
            key = selected(0);
            h = handler;
            bypass = allowBypass;
            min = minPinLength;
            max = maxPinLength;
        }
        TestCard card = TestCard.last();
        String next = card == null ? null : card.pins.poll();
        String pin = next != null ? next : card == null ? null : card.pin;
        if (pin == null || pin.isEmpty()) {
            return bypass ? PIN_BYPASS : PIN_TIMEOUT;
        }
        if (pin.length() < Math.max(min, 4) || pin.length() > max || !pin.matches("[0-9]+")) {
            return PIN_TIMEOUT;
        }
        if (key == null) return -1;
        for (int i = 1; i <= pin.length(); i++) {
            if (h != null) {
                try {
                    h.processCallback(new byte[]{(byte) i});
                } catch (RemoteException ignored) {
                }
            }
        }
        String digits = new String(pan, 0, Math.min(panLen, pan.length)).replaceAll("[^0-9]", "");
        byte[] block = isoFormat0(pin, digits);
        System.arraycopy(ecb(key, block, true), 0, pinBlock, 0, 8);
        return 0;
    }

    public static synchronized int encrypt(byte[] in, int len, byte[] out) {
        byte[] key = selected(selType);
        if (key == null) return -1;
        byte[] padded = Arrays.copyOf(in, (Math.min(len, in.length) + 7) / 8 * 8);
        if (out.length < padded.length) return -1;
        byte[] enc = ecb(key, padded, true);
        System.arraycopy(enc, 0, out, 0, enc.length);
        return enc.length;
    }

    public static synchronized int calculateMac(byte[] data, int len, int flag, byte[] out) {
        byte[] key = workingKeys.get(selIndex + "/" + 1);
        if (key == null || out.length < 8) return -1;
        byte[] padded = Arrays.copyOf(data, Math.max(8, (Math.min(len, data.length) + 7) / 8 * 8));
        byte[] mac;
        switch (flag) {
            case 0: mac = cbcMac(Arrays.copyOf(key, 8), padded); break;
            case 1: mac = cbcMac(key, padded); break;
            case 2: mac = retailMac(key, padded); break;
            default: return -1;
        }
        System.arraycopy(mac, 0, out, 0, 8);
        return 8;
    }

    // ---- helpers (also used by the EMV kernel stand-in) ----

    private static boolean validLength(int n) {
        return n == 8 || n == 16 || n == 24;
    }

    private static byte[] master(int index) {
        byte[] k = masterKeys.get(index);
        return k != null ? k : FACTORY_KEY;
    }

    /** The selected index's working key of the given type, cut to 8 bytes in single-DES mode. */
    private static byte[] selected(int type) {
        byte[] k = workingKeys.get(selIndex + "/" + type);
        if (k == null) return null;
        return selMode == 0 ? Arrays.copyOf(k, 8) : k;
    }

    static byte[] isoFormat0(String pin, String pan) {
        StringBuilder p = new StringBuilder(String.format("0%X", pin.length())).append(pin);
        while (p.length() < 16) p.append('F');
        String digits = pan.length() > 1 ? pan.substring(0, pan.length() - 1) : "";
        if (digits.length() > 12) digits = digits.substring(digits.length() - 12);
        StringBuilder a = new StringBuilder(digits);
        while (a.length() < 16) a.insert(0, '0');
        byte[] pb = TestCard.hex(p.toString());
        byte[] ab = TestCard.hex(a.toString());
        for (int i = 0; i < 8; i++) pb[i] ^= ab[i];
        return pb;
    }

    /** 3DES key of 8 (single DES), 16 or 24 bytes as a 24-byte DESede key. */
    private static SecretKeySpec desKey(byte[] key) {
        byte[] k = new byte[24];
        if (key.length == 8) {
            for (int i = 0; i < 3; i++) System.arraycopy(key, 0, k, 8 * i, 8);
        } else {
            System.arraycopy(key, 0, k, 0, 16);
            System.arraycopy(key, key.length == 24 ? 16 : 0, k, 16, 8);
        }
        return new SecretKeySpec(k, "DESede");
    }

    /** ECB over whole 8-byte blocks. */
    static byte[] ecb(byte[] key, byte[] data, boolean encrypt) {
        try {
            Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
            c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, desKey(key));
            return c.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** CBC-MAC (zero IV) over data already padded to 8 bytes: the last cipher block. */
    static byte[] cbcMac(byte[] key, byte[] padded) {
        try {
            Cipher c = Cipher.getInstance("DESede/CBC/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, desKey(key), new IvParameterSpec(new byte[8]));
            byte[] enc = c.doFinal(padded);
            return Arrays.copyOfRange(enc, enc.length - 8, enc.length);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** ISO 9797-1 MAC algorithm 3 (ANSI X9.19) with a 16-byte key over padded data. */
    static byte[] retailMac(byte[] key, byte[] padded) {
        byte[] left = Arrays.copyOf(key, 8);
        byte[] right = key.length >= 16 ? Arrays.copyOfRange(key, 8, 16) : left;
        byte[] mac = cbcMac(left, padded);
        return ecb(left, ecb(right, mac, false), true);
    }
}
