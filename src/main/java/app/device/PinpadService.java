/*
 * Serves PIN pad requests. handleMessage wraps each message in a MessageTask posted through
 * EventReporter.postRunnable, and the task opens or closes the pad, takes a PIN, computes a MAC,
 * encrypts a block or loads a master key, answering through EventReporter messages. The static
 * pinpadState tracks Closed, Opening, Opened and Closing. Every task operation except closing
 * calls ensurePinpadOpen first, and most of them reply -1 when the pad does not end up Opened.
 * Keys come from hex strings and slot numbers in statusInfo and are loaded with setKey,
 * updateMasterKey and updateUserKey before each cryptographic call. The static calculateMac and
 * encryptData do the same with their own keys and return bytes or null instead of sending
 * messages.
 */
package app.device;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.brarovik.cup_lib.api.CupApi;
import com.brarovik.cup_lib.model.Constant;
import com.brarovik.jni.PinPadInterface;

import java.util.Arrays;
import java.util.Locale;

import app.batch.TerminalConfig;
import app.db.TransDetailInfo;
import pay.controller.EventReporter;
import app.flags.AmountFormatter;
import app.flags.CurrencyCodes;
import app.nfc.TerminalApp;
import util.HexCodec;

public final class PinpadService extends MessageRouter implements Handler.Callback {
    /**
     * Static, so one value is shared by all instances. Volatile so the 200 ms wait loops see state
     * changes made by other callers.
     */
    public static volatile byte pinpadState;

    @Override
    public final boolean handleMessage(Message msg) {
        Log.d("PinpadService", "PinpadService Received message: " + msg);
        // msg.obj must be a Bundle or null, otherwise this cast throws; the work itself runs in
        // the posted MessageTask.
        MessageTask messageTask = new MessageTask(msg.what, (Bundle) msg.obj);
        EventReporter.postRunnable(messageTask);
        return true;
    }

    /**
     * Private values for pinpadState, numbered the same way as MsrService.MsrState.
     */
    static class PinpadState {
        private static final byte Closed = 0;
        private static final byte Opened = 1;
        private static final byte Closing = 2;
        private static final byte Opening = 3;
    }

    /**
     * Synchronized on the service, and opens only a Closed or Closing pad, after waiting out
     * Closing. A successful open calls setPinLength(12, 1), followed by setPinLength(4, 0) when
     * transCode is 10084. With waitOpen, an Opening state set elsewhere is waited out. Callers
     * must compare the returned state against Opened.
     */
    public final synchronized byte ensurePinpadOpen(boolean waitOpen) {
        if (pinpadState == PinpadState.Closed || pinpadState == PinpadState.Closing) {
            while (pinpadState == PinpadState.Closing) {
                try {
                    Thread.sleep(200);
                } catch (Exception ignored) {
                }
            }
            pinpadState = PinpadState.Opening;
            if (PinPadInterface.open() < 0) {
                pinpadState = PinpadState.Closed;
            } else {
                Log.d("PinpadService", "pinpad open completed");

                PinPadInterface.setPinLength(12, 1);

                if (config.transCode == 10084)
                    PinPadInterface.setPinLength(4, 0);

                pinpadState = PinpadState.Opened;
            }
            // Sent after every open attempt, success or failure, but not when the pad was already
            // Opened or Opening.
            EventReporter.sendMessageWithArg(301010, pinpadState);
        }
        if (waitOpen) {
            while (pinpadState == PinpadService.PinpadState.Opening) {
                try {
                    Thread.sleep(200L);
                } catch (Exception ignored) {
                }
            }
        }
        return pinpadState;
    }

    /**
     * Holds one message's what code and Bundle. run dispatches on what; unknown codes do nothing.
     */
    public final class MessageTask implements Runnable {
        public final int what;
        public final Bundle data;

        @Override
        public final void run() {
            Log.d("PinpadService", "Process message: " + what);
            Bundle data;
            int result;
            switch (what) {
                case 103010:
                    // Opens without waiting; the only reply is the 301010 that ensurePinpadOpen
                    // sends when it tries to open.
                    ensurePinpadOpen(false);
                    break;
                case 103020:
                    // Closes under the same lock as ensurePinpadOpen and clears the callback
                    // handler before closing. 301020 carries the final state, which is unchanged
                    // if the pad was not Opened.
                    synchronized (PinpadService.this) {
                        while (pinpadState == PinpadState.Opening) {
                            try {
                                Thread.sleep(200);
                            } catch (Exception ignored) {
                            }
                        }
                        if (pinpadState == PinpadState.Opened) {
                            PinPadInterface.setupCallbackHandler(null);
                            pinpadState = PinpadState.Closing;
                            PinPadInterface.close();
                            pinpadState = PinpadState.Closed;
                        }
                        EventReporter.sendMessageWithArg(301020, pinpadState);
                    }
                    break;
                case 103029:
                    // Only prepares the pad for PIN entry: success sends nothing here, and failure
                    // sends 301030 with -1.
                    if (ensurePinpadOpen(true) != PinpadState.Opened) {
                        EventReporter.sendMessageWithArg(301030, -1);
                    }
                    break;
                case 103030:
                    if (ensurePinpadOpen(true) != PinpadState.Opened) {
                        EventReporter.sendMessageWithArg(301030, -1);
                    } else {
                        // Routes pad callbacks to the listener from CupApi while the PIN is
                        // entered.
                        PinPadInterface.setupCallbackHandler(CupApi.getInstance().getInputPinListener());

                        // params is the TerminalApp config holding the current transaction; the
                        // local config below is statusInfo, which holds the key strings and slot
                        // numbers.
                        TerminalApp params = config;

                        String pan = params.currentTrans.operatorNo;
                        // An empty operator number, or a status whose low byte equals -106 as a
                        // signed byte, uses sixteen zero digits instead.
                        if (TextUtils.isEmpty(pan) || (byte) (params.currentTrans.status & 0xFF) == -106) {
                            pan = "0000000000000000";
                        }

                        byte[] pinBlock = new byte[8];
                        byte[] keyBlock;

                        long amount = params.currentTrans.amount;

                        TerminalConfig config = statusInfo;

                        // Slot intValues[14] receives both the master key from strValues[35] and
                        // the PIN key from strValues[21]. A null result from HexCodec.fromHex for
                        // either one aborts with -1.
                        int pinIndex = config.intValues[14];

                        byte[] mk = HexCodec.fromHex(config.strValues[35]);
                        keyBlock = HexCodec.fromHex(config.strValues[21]);

                        if (mk == null || keyBlock == null) {
                            Log.e("PinpadService", "MasterKey/PinKey not exist");
                            EventReporter.sendMessageWithArg(301030, -1);
                            break;
                        }

                        // Loads the master key with Constant.DEFAULT_KEY passed alongside it, then
                        // the PIN key, calling setKey after each load.
                        byte[] message = Constant.DEFAULT_KEY;
                        PinPadInterface.updateMasterKey(pinIndex, message, message.length, mk, mk.length);
                        PinPadInterface.setKey(2, pinIndex, 0, 1);
                        PinPadInterface.updateUserKey(pinIndex, 0, keyBlock, keyBlock.length);
                        PinPadInterface.setKey(2, pinIndex, 0, 1);

                        // The prompt combines the alphabetic code of the currency whose numeric
                        // code is in strValues[16] with the formatted amount. For a zero or
                        // negative amount, setText is not called.
                        if (amount > 0) {
                            CurrencyCodes.CurrencyInfo currencyInfo = CurrencyCodes.findByNumericCode(Integer.parseInt(config.strValues[16]));
                            String promptText = String.format(Locale.ENGLISH, "%s %s", currencyInfo.alphaCode, AmountFormatter.formatAmount(-2147483646, amount));
                            message = promptText.getBytes();
                            PinPadInterface.setText(0, message, message.length, 0);
                        }

                        PinPadInterface.set_gui_configuration(0, new byte[]{1}, 1);
                        int bypass = config.intValues[47];
                        PinPadInterface.setFlagAllowBypassPin(bypass);
                        result = PinPadInterface.inputPIN(pan.getBytes(), pan.length(), pinBlock, 60000, 0);
                        // Negative codes collapse to three replies: -65792 stays, -65646 and
                        // -65538 both become -65646, and any other negative value becomes -1.
                        if (result < 0) {
                            if (result != -65792
                                    && result != -65646
                                    && result != -65538) {
                                result = -1;
                            } else if (result == -65792) {
                                result = -65792;
                            } else {
                                result = -65646;
                            }
                        } else {
                            // On success, the 8-byte PIN block is copied into the current
                            // transaction and padChar is set to 16 before 0 is reported.
                            TransDetailInfo pendingTrans = params.currentTrans;
                            pendingTrans.pinBlock = new byte[8];
                            System.arraycopy(pinBlock, 0, pendingTrans.pinBlock, 0, 8);
                            params.currentTrans.padChar = 16;
                            result = 0;
                        }
                        EventReporter.sendMessageWithArg(301030, result);
                    }
                    break;
                case 103040:
                    processMacRequest(this.data);
                    break;
                case 103050:
                    data = this.data;
                    // Encrypts the first 8 bytes of aInput using slot intValues[14], after loading
                    // aWorkingKey when it is given. It replies 301050 with -1 on a pad or key
                    // failure, -2 when aInput is missing, or 0 with aOutput in the bundle.
                    byte[] aOutput = new byte[8];
                    int keyIndex = statusInfo.intValues[14];
                    if (ensurePinpadOpen(true) != PinpadState.Opened) {
                        EventReporter.sendMessageWithArg(301050, -1);
                    } else {
                        if (data == null || !data.containsKey("aInput")) {
                            EventReporter.sendMessageWithArg(301050, -2);
                        } else {
                            byte[] aInput = data.getByteArray("aInput");
                            if (data.containsKey("aWorkingKey")) {
                                byte[] aWorkingKey = data.getByteArray("aWorkingKey");
                                result = PinPadInterface.updateUserKey(keyIndex, 1, aWorkingKey, aWorkingKey.length);
                                if (result < 0) {
                                    EventReporter.sendMessageWithArg(301050, -1);
                                    break;
                                }
                            }
                            result = PinPadInterface.setKey(2, keyIndex, 1, 1);
                            if (result < 0) {
                                EventReporter.sendMessageWithArg(301050, -1);
                            } else {
                                result = PinPadInterface.encrypt(aInput, 8, aOutput);
                                if (result < 0) {
                                    EventReporter.sendMessageWithArg(301050, -1);
                                } else {
                                    data = new Bundle();
                                    data.putByteArray("aOutput", aOutput);
                                    EventReporter.dispatchMessage(301050, 0, -1, data);
                                }
                            }
                        }
                    }
                    break;
                case 103060:
                    byte[] data0 = null;
                    Bundle data1;
                    data1 = this.data;
                    if (ensurePinpadOpen(true) != PinpadState.Opened) {
                        EventReporter.sendMessageWithArg(301060, -1);
                    } else if (data1 == null || !data1.containsKey("sValue")) {
                        EventReporter.sendMessageWithArg(301060, -2);
                    } else {
                        // sValue is a hex master key loaded into slot intValues[14]; the reply is
                        // 0 on success or -1 when updateMasterKey returns a negative code.
                        String mkKey = data1.getString("sValue");
                        data0 = HexCodec.fromHex(mkKey);
                        TerminalConfig params = statusInfo;
                        int keySlotType = params.intValues[14];
                        int keyThumbnail = 0;
                        int code = PinPadInterface.updateMasterKey(keySlotType, Constant.DEFAULT_KEY, Constant.DEFAULT_KEY.length, data0, data0.length);
                        if (code < 0) {
                            keyThumbnail = -1;
                            EventReporter.sendMessageWithArg(301060, keyThumbnail);
                        } else {
                            EventReporter.sendMessageWithArg(301060, keyThumbnail);
                        }

                        // Runs after either reply, success or failure.
                        params.saveSwitch(1, 0, false);
                    }
                    break;
                default:
            }
        }

        /**
         * Folds iInputLength bytes of aInput, starting at iInputOffset, into one 8-byte block,
         * encrypts the block's hex text in two steps, and returns the first 8 hex characters of
         * the result in aOutput. Replies go through replyWithOutput, except when aInput is
         * missing, which answers 301040 with -2 whatever the requester.
         */
        private void processMacRequest(Bundle data) {
            Log.d("PinpadService", "start calculateMAC");
            byte[] aOutput = new byte[8];
            if (data == null || !data.containsKey("aInput")) {
                EventReporter.sendMessageWithArg(301040, -2);
            } else {
                int requester = data.getInt("iRequester");
                byte[] aInput = data.getByteArray("aInput");
                int inputOffset = data.getInt("iInputOffset");

                boolean succeed = true;
                int inputLength = data.getInt("iInputLength");

                TerminalConfig config = statusInfo;
                int pinIndex = config.intValues[14];
                byte[] aKey = new byte[8];

                if (ensurePinpadOpen(true) != PinpadState.Opened) {
                    Log.d("PinpadService", "pinpad not opened");
                    succeed = false;
                } else {
                    int terminalType = MessageRouter.config.wizarType;
                    // Terminal types 1, 2 and 3 first load the MAC key from strValues[10] into
                    // slot pinIndex, and an empty key answers -2; other types skip this load.
                    if (terminalType == 3 || terminalType == 1 || terminalType == 2) {
                        Log.d("MAC", "Src: " + HexCodec.toHex(Arrays.copyOfRange(aInput, inputOffset, inputOffset + inputLength), inputLength));
                        String macKeyHex = config.strValues[10];
                        if (TextUtils.isEmpty(macKeyHex)) {
                            int errorCode = -2;
                            replyWithOutput(errorCode, requester, null);
                            return;
                        }
                        if (PinPadInterface.setKey(2, pinIndex, 1, 1) < 0) {
                            succeed = false;
                        } else {
                            byte[] macKey = HexCodec.fromHex(macKeyHex);
                            if (PinPadInterface.updateUserKey(pinIndex, 1, macKey, macKey.length) < 0) {
                                succeed = false;
                            }
                        }
                    }

                    // Selects the slot with a last argument of 0 for the encryptions below. A
                    // failure at any step leaves succeed false, which produces a -1 reply.
                    if (succeed && PinPadInterface.setKey(2, pinIndex, 1, 0) < 0) {
                        succeed = false;
                    }

                    if (succeed) {
                        // XOR the input into one 8-byte block, then encrypt its hex text in two halves
                        byte[] aKeyBase = new byte[8];
                        int offset = 0;
                        // Example with 12 input bytes: bytes 0-7 are XORed into aKey[0..7], then
                        // bytes 8-11 into aKey[0..3], as if the last block were zero-padded.
                        // inputOffset advances with each byte consumed.
                        while (offset < inputLength) {
                            int blockSize = Math.min(8, inputLength - offset);
                            for (int i = 0; i < blockSize; i++) {
                                aKey[i] = (byte) (aKey[i] ^ aInput[inputOffset++]);
                            }
                            offset += 8;
                        }

                        // The hex text of the 8-byte block is 16 ASCII bytes. encrypt takes the
                        // first 8, the result is XORed with the last 8, and that is encrypted
                        // again into aKey.
                        byte[] data2Encrypt = HexCodec.toHex(aKey, aKey.length).getBytes();

                        if (PinPadInterface.encrypt(data2Encrypt, 8, aKeyBase) < 0) {
                            succeed = false;
                        } else {
                            for (int off = 0; off < aKeyBase.length; off++) {
                                aKeyBase[off] = (byte) (aKeyBase[off] ^ data2Encrypt[off + 8]);
                            }
                            if (PinPadInterface.encrypt(aKeyBase, aKeyBase.length, aKey) < 0) {
                                succeed = false;
                            }
                        }
                    }
                }
                if (succeed) {
                    // Only the first 8 characters of the 16-character hex form of aKey go back to
                    // the requester.
                    byte[] hexKey = HexCodec.toHex(aKey, aKey.length).getBytes();
                    System.arraycopy(hexKey, 0, aOutput, 0, aOutput.length);
                    replyWithOutput(0, requester, aOutput);
                } else {
                    replyWithOutput(-1, requester, null);
                }
            }
        }

        public MessageTask(int what, Bundle data) {
            this.what = what;
            this.data = data;
        }
    }

    /**
     * Loads the master key from strValues[36] with updateCipherMasterKey and the MAC key from
     * strValues[22] into slot intValues[14]. It returns the first ret bytes of the 16-byte MAC
     * buffer, or null with a logged error when a key is missing or calculateMac returns a negative
     * value. An 8-byte MAC key selects setKey mode 0 and flag 0; any other length selects 1 and 2.
     */
    public static byte[] calculateMac(byte[] data) {
        Log.i("PinpadService", "mac data:" + new String(data));

        TerminalConfig config = statusInfo;
        int mkIndex = config.intValues[14];
        byte[] mk = HexCodec.fromHex(config.strValues[36]);
        byte[] macKey = HexCodec.fromHex(config.strValues[22]);

        String errorMessage = null;

        byte[] plainText = data;

        if (mk == null || macKey == null)
            errorMessage = "MasterKey/MacKey not exist";
        else {
            boolean short8 = macKey.length == 8;
            PinPadInterface.updateCipherMasterKey(mkIndex, mk, mk.length, null, 0);
            PinPadInterface.setKey(2, mkIndex, 1, short8 ? 0 : 1);
            PinPadInterface.updateUserKey(mkIndex, 1, macKey, macKey.length);
            PinPadInterface.setKey(2, mkIndex, 1, short8 ? 0 : 1);
            byte[] macBlock = new byte[16];
            int flag = short8 ? 0 : 2;
            int ret = PinPadInterface.calculateMac(plainText, plainText.length, flag, macBlock);
            if (ret < 0)
                errorMessage = "calc error:" + ret;
            else {
                Log.i("PinpadService", "mac:" + HexCodec.toHex(macBlock, ret));

                return Arrays.copyOf(macBlock, ret);
            }
        }
        Log.e("PinpadService", errorMessage);
        return null;
    }

    /**
     * Encrypts with the key from strValues[37] in slot intValues[36], passing 2 as the setKey and
     * updateUserKey type. It returns the first ret bytes of the output, or null when the key is
     * missing or encrypt returns a negative value.
     */
    public static byte[] encryptData(byte[] plainText) {
        TerminalConfig config = statusInfo;
        int ewIndex = config.intValues[36];
        byte[] ewk = HexCodec.fromHex(config.strValues[37]);

        byte[] encrypted = null;
        String errorMessage;
        if (ewk == null)
            errorMessage = "EWK not exist";
        else {
            boolean short8 = ewk.length == 8;
            PinPadInterface.setKey(2, ewIndex, 2, short8 ? 0 : 1);
            PinPadInterface.updateUserKey(ewIndex, 2, ewk, ewk.length);
            PinPadInterface.setKey(2, ewIndex, 2, short8 ? 0 : 1);
            // output padded to a multiple of 8 bytes
            byte[] block = new byte[plainText.length + (plainText.length % 8 > 0 ? 8 - plainText.length % 8 : 0)];
            int ret = PinPadInterface.encrypt(plainText, plainText.length, block);
            if (ret >= 0) {
                encrypted = Arrays.copyOf(block, ret);
                Log.i("PinpadService", "enc data:" + HexCodec.toHex(block, ret));

                return encrypted;
            }
            errorMessage = "enc error:" + ret;
        }
        Log.e("PinpadService", errorMessage);
        return null;
    }

    /**
     * Maps requester 0 to 301040 and requester 6 to 307010; any other requester gets no message at
     * all. aOutput is put in the bundle even when it is null.
     */
    public static void replyWithOutput(int result, int requester, byte[] output) {
        Bundle bundle = new Bundle();
        bundle.putByteArray("aOutput", output);
        int what;
        switch (requester) {
            case 0:
                what = 301040;
                break;
            case 6:
                what = 307010;
                break;
            default:
                return;
        }
        EventReporter.dispatchMessage(what, result, -1, bundle);
    }
}
