/*
 * Drives a native PIN pad through the PINPadDevice API. Most public methods check the open and
 * pending state kept in AbstractDevice, validate their arguments, call the matching
 * PINPadInterface function, and turn a negative return into an exception. MAC, encryption and
 * PIN-block calls first pick a key with selectUserKey, so the native side holds that selection for
 * the call that follows. PIN entry runs in calculatePINBlockBody, either in the caller's thread or
 * on a ListenForPINBlockThread; it stores its outcome in the shared operationResult field, and a
 * flag set by cancelRequest turns that outcome into code 2. open has to come before the other
 * device calls.
 */
package com.meltatia.sdk.pinpad.impl;

import android.util.Log;
import android.util.SparseArray;

import com.meltatia.DeviceException;
import com.meltatia.OperationListener;
import com.meltatia.jniinterface.PINPadInterface;
import com.meltatia.pinpad.KeyInfo;
import com.meltatia.pinpad.PINPadDevice;
import com.meltatia.pinpad.PINPadOperationResult;
import com.meltatia.pinpad.extend.PINPadExtendDevice;
import com.meltatia.sdk.helper.TerminalHelper;
import com.meltatia.sdk.impl.AbstractDevice;
import com.meltatia.sdk.util.ByteConvert2;
import com.meltatia.sdk.util.Debug;
import com.meltatia.sdk.util.ErrorCode;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PINPadDeviceImpl extends AbstractDevice implements PINPadDevice, PINPadExtendDevice {
    /**
     * Shared instance returned by getInstance; it is created on the first call and reused after
     * that.
     */
    private static PINPadDevice instance;
    private static final int LINE_NUMBER_0 = 0;
    private static final int LINE_NUMBER_1 = 1;
    /**
     * Smallest PIN length checkPINLength accepts; the largest is 14 on device types 1 and 4 and 13
     * on the others.
     */
    private static final int MIN_LENGTH = 4;
    private static final int MAX_LENGTH_Q1 = 14;
    private static final int MAX_LENGTH_W1 = 13;
    /**
     * Second argument to the native setPinLength: MIN_FLAG sets the minimum length and MAX_FLAG
     * sets the maximum.
     */
    private static final int MIN_FLAG = 0;
    private static final int MAX_FLAG = 1;
    // Display codes of the Chinese characters the W1 pinpad can show
    private static final String PINPAD_SHOW_CHARSETS_W1 = "0x80/请#0x81/输#0x82/入#0x83/密#0x84/码#0x85/余#0x86/额#0x87/元#0x88/您#0x89/的#0x8A/再#0x8B/金#0x8C/银#0x8D/联#0x8E/广#0x8F/东#0x90/深#0x91/圳#0x92/欢#0x93/迎#0x94/光#0x95/临#0x96/天#0x97/虹#0x98/商#0x99/场#0x9A/阳#0x9B/江#0x9C/农#0x9D/信#"+
                                                           "0x9E/主#0x9F/钥#0xA0/号#0xA1/错#0xA2/手#0xA3/机#0xA4/确#0xA5/认#0xA6/账#0xA7/单#0xA8/小#0xA9/灵#0xAA/通#0xAB/固#"+
                                                           "0xAC/话#0xAD/电#0xAE/可#0xAF/用#0xB0/户#0xB1/总#0xB2/积#0xB3/分#0xB4/续#0xB5/费";
    /**
     * The table is split on this separator into entries, and each entry is split on
     * CHAR_AND_STRING_SPLIT into its code and its character.
     */
    private static final String CHARSET_SPLIT = "#";
    private static final String CHAR_AND_STRING_SPLIT = "/";
    /**
     * Outcome of the latest PIN entry. calculatePINBlockBody replaces it on each run, and both
     * waitForPinBlock and the listener thread read it afterwards.
     */
    PINPadOperationResultImpl operationResult;
    /**
     * Set by cancelRequest, read and cleared by calculatePINBlockBody, and reset by open so an
     * earlier session's cancel cannot reach a new one.
     */
    private boolean isCancel = false;

    /**
     * Every branch throws. A software code of -13 becomes exception -5, a code of -110 or -202
     * becomes -8, and a hardware code of -1 becomes -9; anything else throws with the raw result
     * in the message. dealWithDeviceException then maps these codes to result codes.
     */
    private void dealWithFailedResultBothSoftAndHardERROR(int result) throws DeviceException {
        int softErrorCode = ErrorCode.transfer2SoftWareErrorCode(result);
        if (softErrorCode == -13) {
            throw new DeviceException(-5);
        } else if (softErrorCode == -110 || softErrorCode == -202) {
            throw new DeviceException(-8);
        } else {
            int hardErrorCode = ErrorCode.transfer2HardWareErrorCode(result);
            if (hardErrorCode == -1) {
                throw new DeviceException(-9);
            }
            throw new DeviceException("Operation error! Error code = " + result);
        }
    }

    public PINPadDeviceImpl() {
        Debug.debug("<<<<< PINPadDeviceImpl  PINPadDeviceImpl");
        // ERROR_HARD_INFOS is static on AbstractDevice, so building this object replaces any table
        // set there earlier with the PIN pad's hardware error texts.
        AbstractDevice.ERROR_HARD_INFOS = new SparseArray<String>() {
            {
                put(17, "access denied");

                put(18, "wrong command id");

                put(19, "wrong package length");

                put(20, "user cancel");

                put(21, "wrong length of field");

                put(32, "no key in this sector");

                put(33, "out of range of pin length");

                put(34, "failed in authentication");

                put(35, "wrong length of key");

                put(36, "wrong check value of session key");

                put(37, "failed in writing flash");

                put(38, "failed in reading flash");

                put(39, "no key in this field");

                put(40, "input is out legal range");

                put(41, "failed in checking integrity");

                put(42, "failed in encrypting using aes key text");

                put(43, "failed in decrypting using aes key");

                put(44, "break rules about data sensitivity");

                put(45, "failed in the process of calculating mac");

                put(46, "data length is not aligned");
            }
        };
        Debug.debug(" PINPadDeviceImpl  PINPadDeviceImpl>>>>>");
    }

    @Override
    public void clearText() throws DeviceException {
        Debug.debug("<<<<<pinpad clearText");
        // A null prompt stays null in convert2ByteArray, so each line gets an empty native
        // showText call.
        showText(LINE_NUMBER_0, null);
        showText(LINE_NUMBER_1, null);
        Debug.debug("pinpad clearText>>>>>");
    }

    @Override
    public synchronized void close() {
        Debug.debug("<<<<<pinpad close");
        checkNotOpened();
        // A pending entry is flagged as cancelled before the state is reset, so that entry reports
        // code 2 when its native call returns.
        if (isWaiting) {
            cancelRequest();
        }
        // The flags are cleared before the native close, so the object counts as closed even when
        // close returns an error and throws.
        isOpened = false;
        isRun = false;
        isWaiting = false;
        int result = PINPadInterface.close();
        if (result < 0) {
            throwsExceptionByErrorResult(result);
        }
        Debug.debug("pinpad close>>>>>");
    }

    @Override
    public void listenForOfflinePin(boolean promptFlag, OperationListener listener, int timeout) {
    }

    @Override
    public synchronized void listenForPinBlock(KeyInfo keyInfo, String cardNumberRightData, boolean promptFlag,
            OperationListener operationListener, int timeout) throws DeviceException {
        // Arguments are validated in the caller's thread, so bad input throws here rather than
        // inside the worker. isRun and isWaiting are set while the lock is still held, before the
        // thread starts.
        checkNotOpened();
        checkPending();
        checkKeyInfo(keyInfo);
        checkNull(cardNumberRightData);
        checkNull(operationListener);
        int tOut = checkAndTransferTimeout(timeout);
        isRun = true;
        isWaiting = true;
        new ListenForPINBlockThread(keyInfo, cardNumberRightData, promptFlag, operationListener, tOut).start();
    }

    /**
     * Carries one request's arguments to a background thread. The thread runs the same body as
     * waitForPinBlock and then hands the shared operationResult to handleResult.
     */
    public class ListenForPINBlockThread extends Thread {
        KeyInfo keyInfo;
        String pan;
        boolean voicePrompt;
        OperationListener listener;
        int timeout;

        public ListenForPINBlockThread(KeyInfo keyInfo, String pan, boolean voicePrompt, OperationListener listener,
                int timeout) {
            this.keyInfo = keyInfo;
            this.pan = pan;
            this.voicePrompt = voicePrompt;
            this.listener = listener;
            this.timeout = timeout;
        }

        @Override
        public void run() {
            calculatePINBlockBody(keyInfo,pan,voicePrompt,timeout);
            // Reads the field that calculatePINBlockBody has just replaced in this same thread.
            handleResult(listener, operationResult);
        }
    }

    /**
     * Builds a new result on every call, so a caller only ever sees the outcome of the latest PIN
     * entry. isCancel is checked after the try block, so a cancel overrides both success and error
     * and reports code 2 with no PIN block. isCancel is set by cancelRequest and cleared once it
     * has been reported, so it applies only to the entry it cancelled.
     */
    private void calculatePINBlockBody(KeyInfo keyInfo,String pan,boolean voicePrompt,int timeout){
        operationResult = new PINPadOperationResultImpl();
        try {
            checkTimeoutBefore(timeout);
            selectUserKey(keyInfo);
            // The native call takes the voice prompt as an int: 1 for on, 0 for off.
            int flag = voicePrompt?1:0;
            checkNotWaiting();
            // Blocks until the user finishes, the timeout runs out, or the native call fails.
            byte[] pinBlock = inputPIN(pan, timeout, flag);
            operationResult.setResultCode(1);
            operationResult.setPINBlock(pinBlock);
        } catch (DeviceException e) {
            e.printStackTrace();
            // A negative native result reaches this point as a DeviceException and becomes a
            // result code, not an exception, for the caller.
            dealWithDeviceException(e);
        }
        if (isCancel) {
            operationResult.setResultCode(2);
            operationResult.setPINBlock(null);
            isCancel = false;
        }
    }

    /**
     * Maps exception codes to result codes: -5 to -2, -8 to -4, -9 to 2, and anything else to -3.
     * For example, a native result whose hardware code is -1 throws -9 and is then reported as 2,
     * the same code a cancel gives.
     */
    private void dealWithDeviceException(DeviceException e) {
        switch (e.getCode()) {
        case -5:
            operationResult.setResultCode(-2);
            break;
        case -8:
            operationResult.setResultCode(-4);
            break;
        case -9:
            operationResult.setResultCode(2);
            break;
        default:
            operationResult.setResultCode(-3);
            break;
        }
    }

    @Override
    public void open() {
        // Opens with the default id 0.
        open(0);
    }

    @Override
    public synchronized void open(int id) {
        Debug.debug("<<<<<pinpad open:" + id);
        checkOpened();
        checkDefaultID(id);
        int ret = PINPadInterface.open();
        if (ret < 0) {
            throwsExceptionByErrorResult(ret);
        } else {
            // State changes only when the native open succeeds; on failure the exception leaves
            // isOpened false.
            isOpened = true;
            isCancel = false;
            currentID = id;
        }
        Debug.debug("pinpad open>>>>>");
    }

    @Override
    public PINPadOperationResult waitForOfflinePin(boolean promptFlag, int timeout) {
        return null;
    }

    @Override
    public PINPadOperationResult waitForPinBlock(KeyInfo keyInfo, String cardNumberRightData, boolean promptFlag,
            int timeout) throws DeviceException {
        int tOut;
        // Checks and flag setting run under the lock, but the PIN entry runs outside it. That lets
        // synchronized methods such as close take the lock while the user types, and close then
        // cancels the waiting entry.
        synchronized (this) {
            checkNotOpened();
            checkPending();
            checkKeyInfo(keyInfo);
            checkNull(cardNumberRightData);
            tOut = checkAndTransferTimeout(timeout);
            isRun = true;
            isWaiting = true;
        }
        calculatePINBlockBody(keyInfo, cardNumberRightData, promptFlag, tOut);
        // Clearing the flags after the entry frees the device for the next request.
        isWaiting = false;
        isRun = false;
        return operationResult;
    }

    @Override
    public void showText(int lineNumber, String prompt) throws DeviceException {
        showText(lineNumber, prompt, false);
    }

    @Override
    public void showText(int lineNumber, String prompt, boolean promptFlag) throws DeviceException {
        Debug.debug("<<<<<pinpad showText");
        checkNotOpened();
        checkPending();
        if (lineNumber != LINE_NUMBER_0 && lineNumber != LINE_NUMBER_1) {
            throw new DeviceException(-7);
        }
        byte[] pszPrompt = convert2ByteArray(prompt);
        int result = PINPadInterface.showText(lineNumber, pszPrompt, getArryLength(pszPrompt), promptFlag ? 1 : 0);
        if (result < 0) {
            throwsExceptionByErrorResult(result);
        }
        Debug.debug("pinpad showText>>>>>");
    }

    /**
     * Returns null for a null prompt. On device type 2 each character becomes one byte: a
     * character in the range U+4E00 to U+9FA5 is looked up in the W1 table, and any other
     * character is cast to a byte, keeping its low 8 bits (for example "PIN" becomes 0x50 0x49
     * 0x4E). A character in that range with no table entry makes the lookup return null and throws
     * NullPointerException.
     */
    private byte[] convert2ByteArray(String prompt) {
        byte[] pszPrompt = null;
        if (prompt != null) {
            pszPrompt = new byte[prompt.length()];
            if (getDeviceType() == 2) {
                // The table is rebuilt from the string on every call.
                Map<String, Byte> charSetInW1 = getCharSetInW1();
                for (int i = 0; i < prompt.length(); i++) {
                    if (isChineseChar(String.valueOf(prompt.charAt(i)))) //如果是中文
                        pszPrompt[i] = charSetInW1.get(String.valueOf(prompt.charAt(i))).byteValue();
                    else pszPrompt[i] = (byte)prompt.charAt(i);
                }
            } else {
                // Other device types use the inherited string2ByteArray, which replaces the array
                // allocated above.
                pszPrompt = string2ByteArray(prompt);
            }
        }
        return pszPrompt;
    }

    @Override
    public void updateMasterKey(int masterKeyID, byte[] masterKey, byte[] checkValue) throws DeviceException {
        checkNotOpened();
        checkPending();
        checkIntLess0(masterKeyID);
        checkNull(masterKey);
        checkNull(checkValue);
        // Both the key and its check value go through the same checkMasterKeyLength test before
        // the native update.
        checkMasterKeyLength(masterKey);
        checkMasterKeyLength(checkValue);
        int result = PINPadInterface.updateMasterKey(masterKeyID, masterKey, masterKey.length, checkValue, checkValue.length);
        if (result < 0) {
            throwsExceptionByErrorResult(result);
        }
    }

    @Override
    public void updateMasterKeyWithCheck(int masterKeyID, byte[] encryptMastKey, byte[] KCV, int checkModeID) throws DeviceException {
        Debug.debug("<<<<<pinpad updateMasterKeyWithCheck");
        checkNotOpened();
        checkPending();
        checkIntLess0(masterKeyID);
        checkNull(encryptMastKey);
        checkNull(KCV);
        int result = PINPadInterface.updateCipherMasterKeyE(masterKeyID, encryptMastKey, encryptMastKey.length, KCV,
                KCV.length, checkModeID);
        if (result < 0) {
            throwsExceptionByErrorResult(result);
        }
        Debug.debug("pinpad updateMasterKeyWithCheck>>>>>");
    }

    @Override
    public void updateUserKey(int masterKeyID, int sessionKeyID, byte[] sessionKey) throws DeviceException {
        checkNotOpened();
        checkPending();
        checkIntLess0(masterKeyID);
        checkIntLess0(sessionKeyID);
        checkNull(sessionKey);
        int result = PINPadInterface.updateUserKey(masterKeyID, sessionKeyID, sessionKey, sessionKey.length);
        if (result < 0) {
            throwsExceptionByErrorResult(result);
        }
    }

    @Override
    public void updateUserKey(int masterKeyID, int sessionKeyID, byte[] sessionKey, int KCVType, byte[] PV)
            throws DeviceException {
        checkNotOpened();
        checkPending();
        checkIntLess0(masterKeyID);
        checkIntLess0(sessionKeyID);
        checkNull(sessionKey);
        checkCheckType(KCVType);
        if (KCVType == 0) {
            updateUserKey(masterKeyID, sessionKeyID, sessionKey);
        } else {
            checkNull(PV);
            int result = PINPadInterface.updateUserKeyWithCheck(masterKeyID, sessionKeyID, sessionKey,
                    sessionKey.length, sessionKeyID, PV, PV.length);
            if (result < 0) {
                throwsExceptionByErrorResult(result);
            }
        }
    }

    @Override
    public void updateUserKey(int masterKeyID, int sessionKeyID, byte[] sessionKey, int KCVType, byte[] PV, KeyInfo info)
            throws DeviceException {
        Debug.debug("<<<<<pinpad updateUserKey keyInfo");
        checkNotOpened();
        checkPending();
        checkIntLess0(masterKeyID);
        checkIntLess0(sessionKeyID);
        checkNull(sessionKey);
        checkCheckType(KCVType);
        if (KCVType == 0) {
            // The key from info is selected before the update in both branches, so the native side
            // has it selected when the update is sent.
            selectUserKey(info);
            updateUserKey(masterKeyID, sessionKeyID, sessionKey);
        } else {
            checkNull(PV);
            selectUserKey(info);
            int result = PINPadInterface.updateUserKeyWithCheck(masterKeyID, sessionKeyID, sessionKey,
                    sessionKey.length, sessionKeyID, PV, PV.length);
            if (result < 0) {
                throwsExceptionByErrorResult(result);
            }
        }
        Debug.debug("pinpad updateUserKey keyInfo>>>>>");
    }

    @Override
    public void updateUserKeyWithCheck(int masterKeyID, int userKeyID, byte[] userKey, int keyType, byte[] checkValue,
            int checkMode) throws DeviceException {
        Debug.debug("<<<<<pinpad updateUserKeyWithCheck");
        checkNotOpened();
        checkPending();
        checkIntLess0(masterKeyID);
        checkIntLess0(userKeyID);
        checkNull(userKey);
        checkIntLess0(keyType);
        checkNull(checkValue);

        int result = PINPadInterface.updateUserKeyWithCheckE( masterKeyID, userKeyID, userKey, userKey.length, keyType, checkValue, checkValue.length, checkMode);
        if (result < 0) {
            throwsExceptionByErrorResult(result);
        }
        Debug.debug("pinpad updateUserKeyWithCheck>>>>>");
    }

    @Override
    public void cancelRequest() {
        Debug.debug("<<<<<pinpad cancelRequest");
        checkNotOpened();
        checkNotRun();
        checkNotWaiting();
        isCancel = true;
        Debug.debug("pinpad cancelRequest>>>>>");
    }

    @Override
    public byte[] getMasterKeyCheckValue(int nCheckModeID, int nMKeyID) {
        Debug.debug("<<<<<pinpad getMasterKeyCheckValue");
        checkNotOpened();
        checkPending();
        checkIntLess0(nCheckModeID);
        checkIntLess0(nMKeyID);
        // The whole 8-byte buffer is returned, whatever count the native call reports.
        byte[] pszPV = new byte[8];
        int result = PINPadInterface.getMKCheckValue(nCheckModeID, nMKeyID, pszPV, 8);
        if (result < 0) {
            throwsExceptionByErrorResult(result);
        }
        Debug.debug("pinpad getMasterKeyCheckValue>>>>>");
        return pszPV;
    }

    @Override
    public String getSN() {
        Debug.debug("<<<<<pinpad getSN");
        checkNotOpened();
        checkPending();
        // The 128-byte buffer is cut to the byte count the native call returns and decoded with
        // the platform default charset; for example, a result of 10 keeps the first 10 bytes.
        byte[] pszSN = new byte[128];
        int result = PINPadInterface.getSerialNo(pszSN);
        if (result < 0) {
            throwsExceptionByErrorResult(result);
        }
        pszSN = ByteConvert2.subByteArray(pszSN, result);
        String sn = new String(pszSN);
        Debug.debug("pinpad getSN>>>>>:" + sn);
        return sn;
    }

    @Override
    public byte[] getSessionKeyCheckValue(int sessionKeyID, int userKeyID, int keyStorageSpace) {
        Debug.debug("<<<<<pinpad getSessionKeyCheckValue");
        checkNotOpened();
        checkPending();
        checkIntLess0(sessionKeyID);
        checkIntLess0(userKeyID);
        checkIntLess0(keyStorageSpace);
        // As with the master key, the full 8-byte buffer is returned untrimmed.
        byte[] pszPV = new byte[8];
        int result = PINPadInterface.getSKCheckValue(sessionKeyID, userKeyID, keyStorageSpace, pszPV, 8);
        if (result < 0) {
            throwsExceptionByErrorResult(result);
        }
        Debug.debug("pinpad getSessionKeyCheckValue>>>>>");
        return pszPV;
    }

    private void setPinLength(int pinLength, int flag) {
        int rv = PINPadInterface.setPinLength(pinLength, flag);
        if (rv < 0) {
            throwsExceptionByErrorResult(rv);
        }
    }

    @Override
    public void setPINLength(int minLen, int maxLen) throws DeviceException {
        Debug.debug("<<<<<pinpad setPINLength");
        checkNotOpened();
        checkPending();
        checkPINLength(minLen, maxLen);
        setPinLength(minLen, MIN_FLAG);
        setPinLength(maxLen, MAX_FLAG);
        Debug.debug("pinpad setPINLength>>>>>");
    }

    /**
     * Only check types 0 (no check value) and 1 (with check value) are accepted.
     */
    public void checkCheckType(int KCVType) throws DeviceException {
        if (KCVType != 0 && KCVType != 1) {
            throw new DeviceException(-7);
        }
    }

    /**
     * Accepts key types 1 to 5, user key IDs 0 to 2 and algorithms 4, 5 or 8; anything else fails
     * with -7.
     */
    public void checkKeyInfo(KeyInfo info) throws DeviceException {
        checkNull(info);
        int keyType = info.keyType;
        if (keyType != 4 && keyType != 2 && keyType != 3
                && keyType != 1 && keyType != 5) {
            throw new DeviceException(-7);
        }
        checkIntLess0(info.masterKeyID);
        checkUserKeyID(info.keyID);
        checkIntLess0(info.algorithm);
        int i = info.algorithm;
        if(i != 4 && i != 5 && i != 8){
            throw new DeviceException(-7);
        }
    }

    /**
     * An ID outside 0 to 2 fails with -7. On external terminals (types 0 and 3) only 0 and 1
     * exist, so ID 2 fails with -2.
     */
    private void checkUserKeyID(int keyID) throws DeviceException {
        if (keyID != 0 && keyID != 1 && keyID != 2) {
            throw new DeviceException(-7);
        }
        if(isExternal() && keyID != 0 && keyID != 1){
            throw new DeviceException(-2);
        }
    }

    /**
     * Maps the API's MAC flag to the native algorithm number: 2 to 0, 1 to 1, 919 to 2 and 3 to 3;
     * any other flag fails with -7. Both values are logged at error level.
     */
    private int checkAndConvertMacFlag(int nMACFlag) throws DeviceException {
        Log.e("DEBUG", "nMACFlag = " + nMACFlag);
        int algorithm;
        if (nMACFlag == 2) {
            algorithm = 0;
        } else if (nMACFlag == 3) {
            algorithm = 3;
        } else if (nMACFlag == 1) {
            algorithm = 1;
        } else if (nMACFlag == 919){
            algorithm = 2;
        } else {
            DeviceException deviceException = new DeviceException(-7);
            throw deviceException;
        }
        Log.e("DEBUG", "algorithm = " + algorithm);
        return algorithm;
    }

    /**
     * Maps the API algorithm to the native index used by selectKey: 4 to 0, 5 to 1 and 8 to 2.
     */
    private int checkAndConvertSelectKeyAlgorithm(int algorithm) throws DeviceException {
        int result;
        if(algorithm == 4){
            result = 0;
        }else if(algorithm == 5){
            result = 1;
        }else if(algorithm == 8){
            result = 2;
        }else {
            throw new DeviceException(-7);
        }
        return result;
    }

    /**
     * Device type 2 accepts exactly 8 bytes of plain data; other types accept any non-null array.
     */
    public void checkEncrptData(byte[] data) throws DeviceException {
        checkNull(data);
        if(getDeviceType() == 2){
            if(data.length != 8){
                throw new DeviceException(-7);
            }
        }
    }

    private void checkPINLength(int minLen, int maxLen) throws DeviceException {
        int max_length;
        if (getDeviceType() == 1 || getDeviceType() == 4) {
            max_length = MAX_LENGTH_Q1;
        } else {
            max_length = MAX_LENGTH_W1;
        }
        if (minLen < MIN_LENGTH || minLen > maxLen || maxLen > max_length) {
            throw new DeviceException(-7);
        }
    }

    /**
     * For key types 1 and 5 the native call gets the keyID in the second slot and 0 in the third,
     * and masterKeyID is not used. The other types pass masterKeyID and then keyID.
     */
    public void selectUserKey(KeyInfo keyInfo) throws DeviceException {
        int algorithm = checkAndConvertSelectKeyAlgorithm(keyInfo.algorithm);
        if (keyInfo.keyType == 1 || keyInfo.keyType == 5) {
            int keyType = keyInfo.keyType;
            int keyId = keyInfo.keyID;
            int mkey = 0;
            int rv = PINPadInterface.selectKey(keyType, keyId, mkey, algorithm);
            if (rv < 0) {
                throwsExceptionByErrorResult(rv);
            }
        } else {
            int rv = PINPadInterface.selectKey(keyInfo.keyType, keyInfo.masterKeyID, keyInfo.keyID , algorithm);
            if (rv < 0) {
                throwsExceptionByErrorResult(rv);
            }
        }
    }

    /**
     * The PAN is encoded with the default charset. On success rv is the PIN block length, used to
     * cut down the 32-byte buffer. A negative rv always throws, so the trim never sees a negative
     * count.
     */
    private byte[] inputPIN(String pan, int timeout, int promptFlag) throws DeviceException {
        byte[] pszPIN = new byte[32];
        byte[] szCardNO = pan.getBytes();
        int rv = PINPadInterface.calculatePINBlock(szCardNO, szCardNO.length, pszPIN, timeout, promptFlag);
        if (rv < 0) {
            dealWithFailedResultBothSoftAndHardERROR(rv);
        }
        return ByteConvert2.subByteArray(pszPIN, rv);
    }

    @Override
    public byte[] calculateMac(KeyInfo keyInfo, int nMACFlag, byte[] szInMACData) throws DeviceException {
        checkNotOpened();
        checkPending();
        checkKeyInfo(keyInfo);
        int algorithm = checkAndConvertMacFlag(nMACFlag);
        checkNull(szInMACData);
        selectUserKey(keyInfo);
        byte[] szOutMACData = new byte[32];
        int rv = PINPadInterface.calculateMac(szInMACData, szInMACData.length, algorithm, szOutMACData);

        if (rv < 0) {
            throwsExceptionByErrorResult(rv);
        }
        return ByteConvert2.subByteArray(szOutMACData, rv);
    }

    @Override
    public boolean verifyResponseMac(byte[] respMac, int macLen,byte[] debitOut, int outLen)
            throws DeviceException {
        Debug.debug("<<<<<pinpad verifyResponseMac");
        checkNotOpened();
        checkPending();
        checkNull(respMac);
        checkNull(debitOut);

        int rv = PINPadInterface.verifyResponseMac(respMac, respMac.length, macLen, debitOut, debitOut.length, outLen);
        Debug.debug("pinpad verifyResponseMac,result=" + rv + ">>>>>");
        return rv == 1;
    }

    private boolean isExternal() {
        // Terminal types 3 and 0 count as external, which limits the usable user key IDs.
        return TerminalHelper.getTerminalType() == 3 || TerminalHelper.getTerminalType() == 0;
    }

    /**
     * Each entry's code is parsed with Integer.decode, which accepts the 0x prefix, and is then
     * narrowed to a byte. A code such as 0x80 becomes -128, with the same bit pattern, and is
     * stored under its character.
     */
    private Map<String, Byte> getCharSetInW1() {
        Map<String, Byte> map = new HashMap<>();
        String[] pairs = PINPAD_SHOW_CHARSETS_W1.split(CHARSET_SPLIT);
        for (String pair : pairs) {
            String[] pro = pair.split(CHAR_AND_STRING_SPLIT);
            Byte str = (byte) Integer.decode(pro[0]).intValue();
            map.put(pro[1], str);
        }
        return map;
    }

    /**
     * Tests a single-character string against the CJK range U+4E00 to U+9FA5; the pattern is
     * compiled again on each call.
     */
    private boolean isChineseChar(String charInStr) {
        boolean result = false;
        String regEx = "[\\u4e00-\\u9fa5]";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(charInStr);
        if (matcher.find()) {
            result = true;
            return result;
        }
        return result;
    }

    /**
     * Created on the first call, with no locking; later calls return the same object.
     */
    public static PINPadDevice getInstance() {
        if (instance == null) {
            instance = new PINPadDeviceImpl();
        }
        return instance;
    }


    @Override
    public byte[] getRandom(int length) throws DeviceException {
        throw new DeviceException(-2);
    }

    @Override
    public byte[] encryptData(KeyInfo keyInfo, byte[] plain) throws DeviceException {
        checkNotOpened();
        checkPending();
        checkKeyInfo(keyInfo);
        checkEncrptData(plain);
        selectUserKey(keyInfo);
        byte[] szOutData = new byte[255];
        int rv = PINPadInterface.encrypt(plain, plain.length, szOutData);
        if (rv < 0) {
            throwsExceptionByErrorResult(rv);
        }
        return ByteConvert2.subByteArray(szOutData, rv);
    }

    @Override
    public byte[] encryptData(KeyInfo keyInfo, byte[] plain, int mode, byte[] iv, int ivLength) throws DeviceException {
        Debug.debug("<<<<<pinpad encryptData");
        checkNotOpened();
        checkPending();
        checkKeyInfo(keyInfo);
        checkEncrptData(plain);
        checkMode(mode);
        checkNull(iv);
        checkIntLess0(ivLength);
        selectUserKey(keyInfo);
        byte[] szOutData = new byte[255];
        int rv = PINPadInterface.encryptWithMode(plain, szOutData, mode, iv, ivLength);
        if (rv < 0) {
            throwsExceptionByErrorResult(rv);
        }
        Debug.debug("pinpad encryptData>>>>>");
        return ByteConvert2.subByteArray(szOutData, rv);
    }

    /**
     * Modes outside 0 to 3 fail with -7.
     */
    private void checkMode(int mode) throws DeviceException {
        if(mode != 0 && mode != 1 && mode != 2 && mode != 3){
            throw new DeviceException(-7);
        }
    }
}
