/*
 * Provides static getters and setters for terminal settings, all backed by the configuration
 * object on the shared TerminalApp instance. Each method maps one setting to a fixed index in one
 * of three places: the string table, read through strValues and written with saveStr; the int
 * table, read through intValues and written with saveInt; or a switch group, read with getSwitch
 * and written with saveSwitch. Monetary limits and fees are kept as integers in string slots. The
 * private getAmt and setAmt helpers convert them using the exponent of a numeric currency code.
 * Several setters raise the shared transPending or needsReprint flags on appState when a value
 * changes. The batch number is kept in the current BatchCounters record rather than in the tables.
 * Setters returning an int report an EnumTransErrCode code, NoError or ParaError, for their input
 * checks.
 */
package com.brarovik.cup_lib.api;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.brarovik.cup_lib.model.Constant;

import java.util.ArrayList;
import java.util.Locale;

import app.nfc.TerminalApp;

import app.batch.BatchCounters;

import app.flags.AmountFormatter;
import app.flags.CurrencyCodes;

/**
 * Has no instances and no fields beyond the log tag and the shared appState reference. Since
 * appState is a static final copy of TerminalApp.instance taken when the class initializes, that
 * instance must exist before any method here is first called.
 */
public class SetSingleParam implements Constant {
    /**
     * Log tag used by every Log.d call in this class.
     */
    private static String TAG = "SetSingleParam";
    // Parameters are addressed by their slot in the terminal config's string table, int table
    // or switch group (group 0: supported transaction types, group 1: feature switches).
    protected static final TerminalApp appState = TerminalApp.instance;

    /**
     * Writes the same switch, group 1 slot 120, that isDccEnable reads, so the two form a pair.
     */
    public static void enableDcc(boolean enabled){
        appState.terminalConfig.saveSwitch(1,120,enabled);
    }

    public static String getAcquirer(){
        return appState.terminalConfig.strValues[24];
    }
    public static String getAcquirerLogo(){
        return appState.terminalConfig.strValues[25];
    }
    public static String getAddiCapability(){
        return appState.terminalConfig.strValues[48];
    }
    /**
     * Returned exactly as stored; setAliveTimeout applies no range check.
     */
    public static int getAliveTimeout(){
        return appState.terminalConfig.intValues[28];
    }
    public static String getAmexMid(){
        return appState.terminalConfig.strValues[73];
    }
    /**
     * Returns the amount in string slot idx formatted for display, or "" when the slot is empty.
     * The slot holds an integer, and the exponent of the currency found by its numeric code tells
     * formatAmountSigned how to scale it. For a stored "12345", the long 12345 and that currency's
     * exponent are passed, with false as the third argument. Text that is not an integer makes
     * Long.parseLong throw NumberFormatException.
     */
    private static String getAmt(int idx,int currencyCodeN){
        CurrencyCodes.CurrencyInfo currency = CurrencyCodes.findByNumericCode(currencyCodeN);
        String svalue = appState.terminalConfig.strValues[idx];//Amount str
        // Checked before parsing because Long.parseLong rejects the empty string; it also lets the
        // "" that setAmt writes for a cleared limit come back as "".
        if(TextUtils.isEmpty(svalue)) return "";
        long value = Long.parseLong(svalue);//Amount long
        return AmountFormatter.formatAmountSigned(currency.exponent, value,false);// Amount str display
    }
    public static String getAutoBatchTime(){
        return appState.terminalConfig.strValues[74];
    }
    public static boolean getAutoLogoffSw(){
        return appState.terminalConfig.getSwitch(1,42);
    }
    public static String getBKSName(){
        return appState.terminalConfig.strValues[41];
    }
    /**
     * Splits string slot 40 on commas and keeps only non-empty pieces. The trailing comma that
     * setBannerUrls appends, and any doubled comma, add no blank entries. An empty or null slot
     * gives an empty list, never null.
     */
    public static ArrayList<String> getBannerUrls(){
        ArrayList<String> result = new ArrayList<>();
        String svalue = appState.terminalConfig.strValues[40];
        if(!TextUtils.isEmpty(svalue)){
            String s[] = svalue.split(",");
            for(String item:s){
                if(!TextUtils.isEmpty(item))result.add(item);
            }
        }
        return result;
    }
    /**
     * Int slot 1 selects which BatchCounters record in appState.batchInfos is current, and the
     * number comes from that record, not from the config tables. Slot 1 must be a valid index into
     * batchInfos, or this throws ArrayIndexOutOfBoundsException.
     */
    public static int getBatchNum(){
        int dbvalue = appState.terminalConfig.intValues[1];
        return appState.batchInfos[dbvalue].batchNumber;
    }
    public static int getCTLByPassLimit(){
        return appState.terminalConfig.intValues[29];
    }
    public static boolean getCardInAuthVoidComplete(){
        return appState.terminalConfig.getSwitch(1,26);
    }
    public static boolean getCardInVoidSale(){
        return appState.terminalConfig.getSwitch(1,24);
    }
    public static int getCommTimeout(){
        return appState.terminalConfig.intValues[13];
    }
    public static int getContactlessType(){
        return appState.terminalConfig.intValues[25];
    }
    /**
     * Variants without a currency suffix use the terminal currency from string slot 16, which must
     * parse as a decimal integer. The suffixed variants pass a fixed numeric code (376, 400 or
     * 840) and use their own slots.
     */
    public static String getContactlessCVMLimit() {
        return getAmt(58, Integer.parseInt(getCurrency()));
    }

    /**
     * Fixed-code variant: it always reads slot 57 with code 376, so setCurrencyCode has no effect
     * on it.
     */
    public static String getContactlessCVMLimitILS() {
        return getAmt(57, 376);
    }

    public static String getContactlessCVMLimitJOD() {
        return getAmt(44, 400);
    }

    public static String getContactlessCVMLimitUSD() {
        return getAmt(56, 840);
    }

    /**
     * Same conversion as getContactlessCVMLimit, applied to string slot 43.
     */
    public static String getContactlessFloorLimit() {
        return getAmt(43, Integer.parseInt(getCurrency()));
    }

    public static String getContactlessLimit() {
        return getAmt(42, Integer.parseInt(getCurrency()));
    }
    public static String getCountryCode(){
        return appState.terminalConfig.strValues[15];
    }
    public static String getCtlCapabilities(){
        return appState.terminalConfig.strValues[72];
    }
    public static int getCurSimSlot(){
        return appState.terminalConfig.intValues[56];
    }
    /**
     * Numeric currency code kept as text. Every amount method without a fixed code passes it
     * through Integer.parseInt, so it must hold only an optional sign and digits, or those methods
     * throw NumberFormatException.
     */
    public static String getCurrency(){
        return appState.terminalConfig.strValues[16];
    }
    public static String getCvmcapNocvm(){
        return appState.terminalConfig.strValues[52];
    }
    public static String getCvmcapOncvm(){
        return appState.terminalConfig.strValues[53];
    }
    public static String getDccFeePercent(){
        return appState.terminalConfig.strValues[63];
    }
    public static int getDefaultTrans(){
        return appState.terminalConfig.intValues[3];
    }
    public static int getDownloadParamTrigger(){
        return appState.terminalConfig.intValues[69];
    }
    public static boolean getEncryptTrackSw(){
        return appState.terminalConfig.getSwitch(1,85);
    }
    public static String getEnhancedCtlCapabilities(){
        return appState.terminalConfig.strValues[71];
    }
    public static int getEwkIdx(){
        return appState.terminalConfig.intValues[36];
    }
    /**
     * Uses the same currency-based format as the limit getters. It does not consult isSupportFee,
     * which reads the separate int slot 42.
     */
    public static String getFee() {
        return getAmt(59, Integer.parseInt(getCurrency()));
    }

    public static String getFeeIls() {
        return getAmt(61, 376);
    }

    public static String getFeeJod() {
        return getAmt(60, 400);
    }

    public static String getFeeUsd() {
        return getAmt(62, 840);
    }
    public static String getHiddenMenuActiveTimeRange(){
        return appState.terminalConfig.strValues[101];
    }
    public static String getHostName(){
        return appState.terminalConfig.strValues[26];
    }
    public static String getInternationalMdrPercent(){
        return appState.terminalConfig.strValues[103];
    }
    public static String getIp(){
        return appState.terminalConfig.strValues[3];
    }
    public static String getIp2(){
        return appState.terminalConfig.strValues[4];
    }
    public static String getKernelConfig(){
        return appState.terminalConfig.strValues[47];
    }
    public static int getKeyIndex(){
        return appState.terminalConfig.intValues[14];
    }
    public static String getLastReceiptInvoice(){
        return appState.terminalConfig.strValues[34];
    }
    public static String getLocalMdrFeePercent(){
        return appState.terminalConfig.strValues[102];
    }
    public static int getMacKeyIdx(){
        return appState.terminalConfig.intValues[34];
    }
    /**
     * Reads switch group 1 slot 22, the same switch as isSupportManualPan; both setManualCardSw
     * and setSupportManualPan write it.
     */
    public static boolean getManualCardSw(){
        return appState.terminalConfig.getSwitch(1,22);
    }
    public static String getMaxAmount() {
        return getAmt(93, Integer.parseInt(getCurrency()));
    }
    public static String getMaxAuthCompPercent(){
        return appState.terminalConfig.strValues[67];
    }
    public static String getMaxRefundAmount() {
        return getAmt(94, Integer.parseInt(getCurrency()));
    }

    public static String getMaxRefundAmtIls() {
        return getAmt(109, 376);
    }

    public static String getMaxRefundAmtJod() {
        return getAmt(107, 400);
    }

    public static String getMaxRefundAmtUsd() {
        return getAmt(108, 840);
    }
    /**
     * A raw int from int slot 26, with no currency formatting, unlike the string-slot amount
     * getters.
     */
    public static int getMaxQPSAmount(){
        return appState.terminalConfig.intValues[26];
    }
    /**
     * String slot 65 is separate from int slot 65, which isEnablePrintAuthReport reads; the two
     * tables are indexed independently.
     */
    public static String getMaxTipPercent(){
        return appState.terminalConfig.strValues[65];
    }
    public static int getMaxTransStore(){
        return appState.terminalConfig.intValues[16];
    }
    public static String getMaxTransAmtIls() {
        return getAmt(106, 376);
    }

    public static String getMaxTransAmtJod() {
        return getAmt(104, 400);
    }

    public static String getMaxTransAmtUsd() {
        return getAmt(105, 840);
    }
    public static String getMerAddress(){
        return appState.terminalConfig.strValues[27];
    }
    public static String getMerName(){
        return appState.terminalConfig.strValues[0];
    }
    public static String getMerPhone(){
        return appState.terminalConfig.strValues[29];
    }
    public static String getMid(){
        return appState.terminalConfig.strValues[1];
    }
    public static boolean getPinInAuthCancel(){
        return appState.terminalConfig.getSwitch(1,34);
    }
    public static boolean getPinInAuthComplete(){
        return appState.terminalConfig.getSwitch(1,36);
    }
    public static boolean getPinInVoidAuhtComplete(){
        return appState.terminalConfig.getSwitch(1,38);
    }
    public static boolean getPinInVoidSale(){
        return appState.terminalConfig.getSwitch(1,32);
    }
    public static int getPort(){
        return appState.terminalConfig.intValues[18];
    }
    public static int getPort2(){
        return appState.terminalConfig.intValues[19];
    }
    public static String getTerminalFloorLimit() {
        return getAmt(45, Integer.parseInt(getCurrency()));
    }
    public static int getPreAuthKeepDay(){
        return appState.terminalConfig.intValues[53];
    }
    /**
     * Any value outside -1..1 is read as 1, matching the clamp in setPrintFont. For example, a
     * stored 7 gives 1, while -1 and 0 are returned unchanged.
     */
    public static int getPrintFont(){
        int result = appState.terminalConfig.intValues[27];
        if(result < -1 || result >1) result = 1;
        return result;
    }
    public static int getPrintTimes(){
        return appState.terminalConfig.intValues[6];
    }
    public static String getQrPass(){
        return appState.terminalConfig.strValues[87];
    }
    /**
     * Enforces a floor of 60 on read only, since setQrQueryTimeout stores whatever it is given. A
     * stored 30 is returned as 60, and a stored 90 as 90.
     */
    public static int getQrQueryTimeout() {
        return Math.max(appState.terminalConfig.intValues[59], 60);
    }
    public static String getQrTid(){
        return appState.terminalConfig.strValues[83];
    }
    public static String getQrTokenTime(){
        return appState.terminalConfig.strValues[88];
    }
    public static String getQrUrl(){
        return appState.terminalConfig.strValues[84];
    }
    public static String getQrUser(){
        return appState.terminalConfig.strValues[86];
    }
    public static int getReqCardTimeout(){
        return appState.terminalConfig.intValues[79];
    }
    /**
     * Group 1 slot 52; getSignState below reads slot 0 of the same group, and no setter in this
     * class writes slot 0.
     */
    public static boolean getSignSW(){
        return appState.terminalConfig.getSwitch(1,52);
    }
    public static boolean getSignState(){
        return appState.terminalConfig.getSwitch(1,0);
    }
    public static boolean getSignWithPhoneSw(){
        return appState.terminalConfig.getSwitch(1,54);
    }
    /**
     * Pairs with setSocket on switch group 1 slot 105.
     */
    public static boolean getSocket(){
        return appState.terminalConfig.getSwitch(1,105);
    }
    public static String getSwitchSimInterval(){
        return appState.terminalConfig.strValues[92];
    }
    public static String getSwitchSimResetTime(){
        return appState.terminalConfig.strValues[91];
    }
    public static String getSwitchSimTelnetIp(){
        return appState.terminalConfig.strValues[89];
    }
    public static String getSwitchSimTelnetPort(){
        return appState.terminalConfig.strValues[90];
    }
    public static int getSystemKeyIdx(){
        return appState.terminalConfig.intValues[40];
    }
    public static String getTacDefault(){
        return appState.terminalConfig.strValues[51];
    }
    public static String getTacDefaultAmex(){
        return appState.terminalConfig.strValues[77];
    }
    public static String getTacDenial(){
        return appState.terminalConfig.strValues[49];
    }
    public static String getTacDenialAmex(){
        return appState.terminalConfig.strValues[75];
    }
    public static String getTacOnline(){
        return appState.terminalConfig.strValues[50];
    }
    public static String getTacOnlineAmex(){
        return appState.terminalConfig.strValues[76];
    }
    public static String getTerminalCapability(){
        return appState.terminalConfig.strValues[13];
    }
    public static String getTerminalRiskManageData(){
        return appState.terminalConfig.strValues[46];
    }
    /**
     * Renders int slot 10 as at least two lowercase hex digits, the inverse of the base-16 parse
     * in setTerminalType. For example, 34 gives "22", 5 gives "05" and 300 gives "12c";
     * Locale.ENGLISH keeps the digits ASCII.
     */
    public static String getTerminalType(){
        return String.format(Locale.ENGLISH,"%02x",appState.terminalConfig.intValues[10]);
    }
    public static String getTid(){
        return appState.terminalConfig.strValues[2];
    }
    public static int getTipPercent(){
        return appState.terminalConfig.intValues[21];
    }
    public static boolean getTipSw(){
        return appState.terminalConfig.getSwitch(1,95);
    }
    public static String getTokmobPass(){
        return appState.terminalConfig.strValues[81];
    }
    /**
     * Like the int-backed is* flags below, only a stored 1 counts as on; 0, 2 or any other value
     * reads as false.
     */
    public static boolean getTokmobPurchaseSupport() {
        return appState.terminalConfig.intValues[50] == 1;
    }
    public static String getTokmobUrl(){
        return appState.terminalConfig.strValues[78];
    }
    public static String getTokmobUser(){
        return appState.terminalConfig.strValues[80];
    }
    public static String getTpdu(){
        return appState.terminalConfig.strValues[5];
    }
    public static int getTrace(){
        return appState.terminalConfig.intValues[22];
    }
    public static int getTransRetryTimes(){
        return appState.terminalConfig.intValues[11];
    }
    /**
     * Types 0 to 199 map one-to-one onto switch group 0. Anything outside that range, including
     * negatives, reports unsupported without touching the config.
     */
    public static boolean getTransSupported(int transType){
        // 167 is the auth report print, kept as its own int parameter
        if(transType == 167) return isEnablePrintAuthReport();
        // Because 167 already returned above, group 0 slot 167 is never read, even though it lies
        // inside the range.
        if(transType<200 && transType >=0) return appState.terminalConfig.getSwitch(0,transType);
        return false;
    }
    public static boolean isAIDDownload(){
        return appState.terminalConfig.getSwitch(1,117);
    }
    public static boolean isCAPKDwonload(){
        return appState.terminalConfig.getSwitch(1,118);
    }
    public static boolean isDccEnable(){
        return appState.terminalConfig.getSwitch(1,120);
    }
    public static boolean isDuplicateBatchReport() {
        return appState.terminalConfig.intValues[41] == 1;
    }
    public static boolean isEnableAidlBatchSkipPaperCheck() {
        return appState.terminalConfig.intValues[78] == 1;
    }
    public static boolean isEnableAmexReport() {
        return appState.terminalConfig.intValues[60] == 1;
    }

    public static boolean isEnableAuthCompPass() {
        return appState.terminalConfig.intValues[57] == 1;
    }

    public static boolean isEnableAutoBatch(){
        return appState.terminalConfig.intValues[49] == 1;
    }
    public static boolean isEnableBypassPin(){
        return appState.terminalConfig.intValues[47] == 1;
    }
    public static boolean isEnableCardInAuthComp() {
        return appState.terminalConfig.intValues[86] == 1;
    }
    public static boolean isEnableCloseBatchByBrand() {
        return appState.terminalConfig.intValues[63] == 1;
    }
    public static boolean isEnableEmptyBatch() {
        return appState.terminalConfig.intValues[68] == 1;
    }
    public static boolean isEnableFixedTimezone(){
        return appState.terminalConfig.intValues[61] == 1;
    }
    public static boolean isEnableInputRefundTransId() {
        return appState.terminalConfig.intValues[62] == 1;
    }
    public static boolean isEnableKeepPreAuth() {
        return appState.terminalConfig.intValues[52] == 1;
    }
    public static boolean isEnableMSR() {
        return appState.terminalConfig.intValues[87] == 1;
    }
    public static boolean isEnableMdrFee() {
        return appState.terminalConfig.intValues[80] == 1;
    }
    public static boolean isEnableMultiILS() {
        return appState.terminalConfig.intValues[82] == 1;
    }
    public static boolean isEnableMultiJOD() {
        return appState.terminalConfig.intValues[83] == 1;
    }
    public static boolean isEnableMultiUSD() {
        return appState.terminalConfig.intValues[81] == 1;
    }
    public static boolean isEnableOfflineTrans(){
        return appState.terminalConfig.intValues[48] == 1;
    }
    public static boolean isEnablePreAuthPass() {
        return appState.terminalConfig.intValues[58] == 1;
    }
    public static boolean isEnablePrintAuthByBrand() {
        return appState.terminalConfig.intValues[64] == 1;
    }
    /**
     * Backs getTransSupported for type 167, and setTransSupport routes 167 to
     * setEnablePrintAuthReport, so this flag has two read paths and two write paths.
     */
    public static boolean isEnablePrintAuthReport() {
        return appState.terminalConfig.intValues[65] == 1;
    }
    public static boolean isEnableQrInPurchase() {
        return appState.terminalConfig.intValues[84] == 1;
    }
    public static boolean isEnableSwitchSim(){
        return appState.terminalConfig.intValues[54] == 1;
    }
    public static boolean isEnableSwitchSimInTrans(){
        return appState.terminalConfig.intValues[55] == 1;
    }
    public static boolean isEnableTTS() {
        return appState.terminalConfig.intValues[88] == 1;
    }
    public static boolean isEnableTransIdBarcode() {
        return appState.terminalConfig.intValues[85] == 1;
    }
    /**
     * A switch in group 1, whereas isForceSkipPin below reads int slot 89; the two are stored
     * independently and this class does not relate them.
     */
    public static boolean isForceOnlinePin(){
        return appState.terminalConfig.getSwitch(1,122);
    }

    public static boolean isForceSkipPin(){
        return appState.terminalConfig.intValues[89] == 1;
    }
    public static boolean isKeepAlive(){
        return appState.terminalConfig.getSwitch(1,107);
    }
    public static boolean isMailPhoneOrderPin() {
        return appState.terminalConfig.intValues[44] == 1;
    }
    public static boolean isMasterKeyDownload(){
        return appState.terminalConfig.getSwitch(1,114);
    }
    public static boolean isPinKeyDownload(){
        return appState.terminalConfig.getSwitch(1,116);
    }
    public static boolean isPrintDeclinedTrans() {
        return appState.terminalConfig.intValues[66] == 1;
    }
    public static boolean isPrintDetailBrandReport() {
        return appState.terminalConfig.intValues[46] == 1;
    }
    public static boolean isPrintTipBlank(){
        return appState.terminalConfig.intValues[45] == 1;
    }
    public static boolean isSessionKeyDownload(){
        return appState.terminalConfig.getSwitch(1,115);
    }
    public static boolean isShownReversalIconQuery() {
        return appState.terminalConfig.intValues[67] == 1;
    }
    /**
     * Tests > 0 rather than == 1, so any positive value counts as on; setSupportFee only ever
     * writes 1 or 0.
     */
    public static boolean isSupportFee(){
        return appState.terminalConfig.intValues[42] > 0;
    }
    /**
     * Same switch as getManualCardSw.
     */
    public static boolean isSupportManualPan(){
        return appState.terminalConfig.getSwitch(1,22);
    }
    public static boolean isSupportRRP() {
        return appState.terminalConfig.getSwitch(1,123);
    }
    public static boolean isTerminalParamDownload(){
        return appState.terminalConfig.getSwitch(1,113);
    }
    public static boolean isTerminalTypeBank(){
        return appState.terminalConfig.getSwitch(1,9);
    }
    public static boolean isTipEnable(){
        return appState.terminalConfig.intValues[43] == 1;
    }
    public static boolean isUseAuditSettleFormat() {
        return appState.terminalConfig.intValues[51] == 1;
    }
    public static boolean isUseSSL(){
        return appState.terminalConfig.getSwitch(1,106);
    }
    public static void setAIDDownload(boolean enabled){
        appState.terminalConfig.saveSwitch(1,117,enabled);
    }
    /**
     * Always returns NoError; the switch is written whatever its current value.
     */
    public static int setAutoLogoffSw(boolean autoLogoffSw) {
        Log.d(TAG, "Param_SetAutoLogoffSw");
        appState.terminalConfig.saveSwitch(1,42,autoLogoffSw);
        return EnumTransErrCode.NoError.getCode();
    }
    /**
     * Sets the batch number on the current BatchCounters record, both in memory and in its
     * SharedPreferences under the key "batchNumber". A negative number returns ParaError and
     * changes nothing.
     */
    public static int setBatchNum(int batchNum) {
        Log.d(TAG,"Param_SetTrace");
        if (batchNum >= 0) {
            // Resolved through int slot 1, the same way as in getBatchNum, so both act on the same
            // record.
            BatchCounters batchInfo = appState.batchInfos[appState.terminalConfig.intValues[1]];
            batchInfo.batchNumber = batchNum;
            SharedPreferences.Editor editor = batchInfo.editor;
            editor.putInt("batchNumber", batchNum);
            // commit writes synchronously, so the number is persisted before NoError is returned;
            // its boolean result is not checked.
            editor.commit();
            return EnumTransErrCode.NoError.getCode();
        }
        return EnumTransErrCode.ParaError.getCode();
    }
    public static void setCAPKDownload(boolean enabled){
        appState.terminalConfig.saveSwitch(1,118,enabled);
    }
    public static int setCardInAuthVoidComplete(boolean enabled) {
        Log.d(TAG, "setParam cardInAuthVoidComplete");
        appState.terminalConfig.saveSwitch(1,26,enabled);
        return EnumTransErrCode.NoError.getCode();
    }
    public static int setCardInVoidSale(boolean enabled) {
        Log.d(TAG, "setParam cardInVoidSale");
        appState.terminalConfig.saveSwitch(1,24,enabled);
        return EnumTransErrCode.NoError.getCode();
    }
    /**
     * Zero and negative timeouts return ParaError.
     */
    public static int setCommTimeout(int commTimeout) {
        Log.d(TAG, "setParam commTimeout");
        if (commTimeout <=0) return EnumTransErrCode.ParaError.getCode();
        // Comparing before saving skips the write when the value is already stored; the result is
        // NoError either way.
        if(commTimeout != appState.terminalConfig.intValues[13])
           appState.terminalConfig.saveInt(13,commTimeout);
        return  EnumTransErrCode.NoError.getCode();
    }
    public static int setEncryptTrackSw(boolean encryptTrackSw) {
        Log.d(TAG, "Param_SetEncryptTrackSw");
        appState.terminalConfig.saveSwitch(1,85,encryptTrackSw);
        return EnumTransErrCode.NoError.getCode();
    }
    /**
     * A negative index leaves int slot 36 unchanged, and since the method is void, nothing reports
     * that the call was dropped.
     */
    public static void setEwkIdx(int keyIndex){
        Log.d(TAG, "set EWK index:" + keyIndex);
        if(keyIndex >= 0)
            appState.terminalConfig.saveInt(36,keyIndex);
    }
    public static void setForceOnlinePin(boolean enabled){
        appState.terminalConfig.saveSwitch(1,122,enabled);
    }
    /**
     * Null or empty text returns ParaError; anything else is stored as given.
     */
    public static int setIp(String sIp) {
        Log.d(TAG, "setParam ip");
        if(TextUtils.isEmpty(sIp)) return EnumTransErrCode.ParaError.getCode();
        if(!sIp.equals(appState.terminalConfig.strValues[3]))
            appState.terminalConfig.saveStr(3,sIp);
        return EnumTransErrCode.NoError.getCode();
    }
    public static int setIp2(String sIp) {
        Log.d(TAG, "setParam ip2");
        if(TextUtils.isEmpty(sIp)) return EnumTransErrCode.ParaError.getCode();
        if(!sIp.equals(appState.terminalConfig.strValues[4]))
            appState.terminalConfig.saveStr(4,sIp);
        return EnumTransErrCode.NoError.getCode();
    }
    public static void setKeepAlive(boolean enabled){
        appState.terminalConfig.saveSwitch(1,107,enabled);
    }
    /**
     * Zero is accepted here, unlike setCommTimeout and setPort, which require a positive value.
     */
    public static int setKeyIndex(int index) {
        Log.d(TAG, "setParam keyIndex");
        if (index<0) return EnumTransErrCode.ParaError.getCode();
        if(index != appState.terminalConfig.intValues[14])
           appState.terminalConfig.saveInt(14,index);
        return  EnumTransErrCode.NoError.getCode();
    }
    /**
     * Same rule as setEwkIdx: negatives are dropped without a result, and 0 or above goes to int
     * slot 34.
     */
    public static void setMacKeyIdx(int keyIndex){
        Log.d(TAG, "set mac key index:" + keyIndex);
        if(keyIndex >= 0)
            appState.terminalConfig.saveInt(34,keyIndex);
    }
    public static int setManualCardSw(boolean manualCardSw) {
        Log.d(TAG, "Param_SetManualCardSw");
        appState.terminalConfig.saveSwitch(1,22,manualCardSw);
        return EnumTransErrCode.NoError.getCode();
    }
    public static void setMasterKeyDownload(boolean enabled){
        appState.terminalConfig.saveSwitch(1,114,enabled);
    }
    /**
     * Null is turned into "" first, so the equals call cannot throw and the slot never receives
     * null. Unlike setIp, an empty name is accepted and clears the slot.
     */
    public static int setMerName(String sName) {
        Log.d(TAG, "setParam merchanName");
        if(null==sName) sName = "";
        if(!sName.equals(appState.terminalConfig.strValues[0]))
            appState.terminalConfig.saveStr(0,sName);
        return EnumTransErrCode.NoError.getCode();
    }
    /**
     * Same null-to-empty rule as setMerName, for string slot 1.
     */
    public static int setMid(String sMid) {
        Log.d(TAG, "setParam Mid");
        if(null==sMid) sMid = "";
        if(!sMid.equals(appState.terminalConfig.strValues[1]))
            appState.terminalConfig.saveStr(1,sMid);
        return EnumTransErrCode.NoError.getCode();
    }
    public static int setPinInAuthCancel(boolean enabled) {
        Log.d(TAG, "setParam pinInAuthCancel");
        appState.terminalConfig.saveSwitch(1,34,enabled);
        return EnumTransErrCode.NoError.getCode();
    }
    public static int setPinInAuthComplete(boolean enabled){
        Log.d(TAG, "setParam pinInAuthComplete");
        appState.terminalConfig.saveSwitch(1,36,enabled);
        return EnumTransErrCode.NoError.getCode();
    }
    public static int setPinInVoidAuhtComplete(boolean enabled) {
        Log.d(TAG, "setParam pinInVoidAuhtComplete");
        appState.terminalConfig.saveSwitch(1,38,enabled);
        return EnumTransErrCode.NoError.getCode();
    }
    public static int setPinInVoidSale(boolean enabled) {
        Log.d(TAG, "setParam pinInVoidSale");
        appState.terminalConfig.saveSwitch(1,32,enabled);
        return EnumTransErrCode.NoError.getCode();
    }
    public static void setPinKeyDownload(boolean enabled){
        appState.terminalConfig.saveSwitch(1,116,enabled);
    }
    /**
     * Any positive int is accepted; 0 and negatives return ParaError, and an unchanged port is not
     * rewritten.
     */
    public static int setPort(int port) {
        Log.d(TAG, "setParam ip");
        if (port <=0) return EnumTransErrCode.ParaError.getCode();
        if(port != appState.terminalConfig.intValues[18])
           appState.terminalConfig.saveInt(18,port);
        return  EnumTransErrCode.NoError.getCode();
    }
    public static int setPort2(int port2) {
        Log.d(TAG, "setParam port2");
        if (port2 <=0) return EnumTransErrCode.ParaError.getCode();
        if(port2 != appState.terminalConfig.intValues[19])
            appState.terminalConfig.saveInt(19,port2);
        return  EnumTransErrCode.NoError.getCode();
    }
    public static void setSessionKeyDownload(boolean enabled){
        appState.terminalConfig.saveSwitch(1,115,enabled);
    }
    public static int setSignSW(boolean signSW) {
        Log.d(TAG, "Param_SetSignSW");
        appState.terminalConfig.saveSwitch(1,52,signSW);
        return EnumTransErrCode.NoError.getCode();
    }
    public static int setSignWithPhoneSw(boolean signWithPhoneSw) {
        Log.d(TAG, "Param_SetSignWithPhoneSw");
        appState.terminalConfig.saveSwitch(1,54,signWithPhoneSw);
        return EnumTransErrCode.NoError.getCode();
    }
    public static int setSocket(boolean status) {
        Log.d(TAG, "Param_setSocket");
        appState.terminalConfig.saveSwitch(1,105,status);
        return EnumTransErrCode.NoError.getCode();
    }
    /**
     * Writes switch group 1 slot 22, the same one setManualCardSw writes, so whichever is called
     * last decides both getManualCardSw and isSupportManualPan.
     */
    public static void setSupportManualPan(boolean enabled){
        appState.terminalConfig.saveSwitch(1,22,enabled);
    }
    /**
     * The old value is read through isSupportRRP, so the comparison must run before saveSwitch.
     * transPending is raised only when the value actually flips, and this class only ever sets it
     * to true.
     */
    public static void setSupportRRP(boolean enabled) {
        if (enabled != isSupportRRP()) {
            appState.transPending = true;
        }
        appState.terminalConfig.saveSwitch(1,123,enabled);
    }
    public static void setTerminalParamDownload(boolean enabled){
        appState.terminalConfig.saveSwitch(1,113,enabled);
    }
    public static void setTerminalTypeBank(boolean enabled){
        appState.terminalConfig.saveSwitch(1,9,enabled);
    }
    /**
     * Same null-to-empty rule as setMerName, for string slot 2.
     */
    public static int setTid(String sTid) {
        Log.d(TAG, "setParam Tid");
        if(null==sTid) sTid = "";
        if(!sTid.equals(appState.terminalConfig.strValues[2]))
            appState.terminalConfig.saveStr(2,sTid);
        return EnumTransErrCode.NoError.getCode();
    }
    public static int setTipSw(boolean tipSw) {
        Log.d(TAG, "Param_SetTipSw");
        appState.terminalConfig.saveSwitch(1,95,tipSw);
        return EnumTransErrCode.NoError.getCode();
    }
    /**
     * Like setIp, an empty TPDU is rejected rather than stored.
     */
    public static int setTpdu(String sTpdu) {
        Log.d(TAG, "setParam tpdu");
        if (TextUtils.isEmpty(sTpdu)) return EnumTransErrCode.ParaError.getCode();
        if(!sTpdu.equals(appState.terminalConfig.strValues[5]))
            appState.terminalConfig.saveStr(5,sTpdu);
        return EnumTransErrCode.NoError.getCode();
    }
    /**
     * Mirror of getTransSupported: 167 goes to int slot 65 through setEnablePrintAuthReport, and
     * types 0 to 199 go to switch group 0. It returns true once the value has been passed on for
     * saving; types outside that range return false and store nothing.
     */
    public static boolean setTransSupport(int transType,boolean enalbed){
        if(transType == 167) {
            setEnablePrintAuthReport(enalbed);
            return true;
        }
        if(transType<200 && transType >=0){
            appState.terminalConfig.saveSwitch(0,transType,enalbed);
            return true;
        }
        return false;
    }
    public static void setUseLeasedLine(boolean enabled){
        appState.terminalConfig.saveSwitch(1,121,enabled);
    }
    public static void setUseSSL(Boolean enabled){
        appState.terminalConfig.saveSwitch(1,106,enabled);
    }
    public static boolean useLeasedLine(){
        return appState.terminalConfig.getSwitch(1,121);
    }
    /**
     * The user in string slot 95 and the password in slot 96 must both match exactly, using
     * case-sensitive String.equals. A null user or password yields false.
     */
    public static boolean verifyMenuAdmin(String user,String psw){
        boolean result = false;
        if(appState.terminalConfig.strValues[95].equals(user) &&
                appState.terminalConfig.strValues[96].equals(psw)){
            result = true;
        }
        return result;
    }
    /**
     * Same check as verifyMenuAdmin, against string slots 99 and 100.
     */
    public static boolean verifyMenuDownKey(String user,String psw){
        boolean result = false;
        if(appState.terminalConfig.strValues[99].equals(user) &&
                appState.terminalConfig.strValues[100].equals(psw)){
            result = true;
        }
        return result;
    }
    /**
     * Same check as verifyMenuAdmin, against string slots 97 and 98.
     */
    public static boolean verifyMenuDownParam(String user,String psw){
        boolean result = false;
        if(appState.terminalConfig.strValues[97].equals(user) &&
                appState.terminalConfig.strValues[98].equals(psw)){
            result = true;
        }
        return result;
    }
    public static void setAcquirer(String value){
        appState.terminalConfig.saveStr(24,value);
    }
    public static void setAcquirerLogo(String value){
        appState.terminalConfig.saveStr(25,value);
    }
    public static void setAddiCapability(String value){
        appState.terminalConfig.saveStr(48,value);
    }
    public static void setAidlBatchSkipPaperCheck(boolean skip){
        appState.terminalConfig.saveInt(78,(skip?1:0));
    }
    public static void setAliveTimeout(int value){
       appState.terminalConfig.saveInt(28,value);
    }

    /**
     * An empty or null value is ignored, so this setter cannot clear string slot 73.
     */
    public static void setAmexMid(String value){
        if(!TextUtils.isEmpty(value)) appState.terminalConfig.saveStr(73,value);
    }
    /**
     * Inverse of getAmt: the display text is parsed with the currency's exponent, and the integer
     * result is stored as its decimal text. An empty or null value clears the slot, which getAmt
     * then returns as "". The currency is resolved at write time, so a value written under one
     * currency and read under another has a different exponent applied to the same integer.
     */
    private static void  setAmt(int idx,int currencyCodeN,String svalue){
        if(TextUtils.isEmpty(svalue))
            appState.terminalConfig.saveStr(idx,"");
        else{
            CurrencyCodes.CurrencyInfo currency = CurrencyCodes.findByNumericCode(currencyCodeN);
            appState.terminalConfig.saveStr(idx,""+AmountFormatter.parseAmount(currency.exponent,svalue));
        }
    }
    public static void setAutoBatchTime(String value){
        appState.terminalConfig.saveStr(74,value);
    }
    public static void setBKSName(String value){
       appState.terminalConfig.saveStr(41,value);
    }
    /**
     * Writes each URL followed by a comma, so [a, b] becomes "a,b," and getBannerUrls drops the
     * trailing empty piece. A URL containing a comma reads back as separate entries. An empty list
     * stores "", and a null list throws NullPointerException in the for-each.
     */
    public static void setBannerUrls(ArrayList<String> urls){
        StringBuilder builder = new StringBuilder();
        for(String s:urls){
            builder.append(s);
            builder.append(",");
        }
        appState.terminalConfig.saveStr(40,builder.toString());
    }
    public static void setBypassPin(boolean enabled){
        appState.terminalConfig.saveInt(47,(enabled? 1 :0));
    }
    public static void setCTLByPassLimit(int value){
        appState.terminalConfig.saveInt(29,value);
    }
    /**
     * The current-currency setters parse getCurrency at call time. When changing both the currency
     * and a limit, call setCurrencyCode first, or the limit is converted with the old currency's
     * exponent.
     */
    public static void setContactlessCVMLimit(String value) {
        setAmt(58, Integer.parseInt(getCurrency()), value);
    }

    public static void setContactlessCVMLimitILS(String value) {
        setAmt(57, 376, value);
    }

    public static void setContactlessCVMLimitJOD(String value) {
        setAmt(44, 400, value);
    }

    public static void setContactlessCVMLimitUSD(String value) {
        setAmt(56, 840, value);
    }

    public static void setContactlessFloorLimit(String value) {
        setAmt(43, Integer.parseInt(getCurrency()), value);
    }

    public static void setContactlessLimit(String value) {
        setAmt(42, Integer.parseInt(getCurrency()), value);
    }
    /**
     * Any non-negative type is stored, with no comparison to the current value; negatives return
     * ParaError.
     */
    public static int setContactlessType(int type){
        Log.d(TAG, "Param_SetContactlessType");
        if (type >= 0) {
            appState.terminalConfig.saveInt(25, type);
            return EnumTransErrCode.NoError.getCode();
        } else {
            return EnumTransErrCode.ParaError.getCode();
        }
    }
    public static void setCountryCode(String value) {
        appState.terminalConfig.saveStr(15,value);
    }
    /**
     * needsReprint is raised only for a non-empty value that differs from the stored one, and the
     * check reads the stored value, so it must run before saveStr. An empty or null value is still
     * saved, clearing the slot without raising the flag.
     */
    public static void setCtlCapabilities(String value){
        if(!TextUtils.isEmpty(value)
                && !value.equals(getCtlCapabilities()))
            appState.needsReprint = true;
        appState.terminalConfig.saveStr(72,value);
    }
    public static void setCurSimSlot(int value){
         appState.terminalConfig.saveInt(56,value);
    }
    /**
     * Changes the exponent used by every current-currency amount getter and setter, but amounts
     * already stored are not rescaled. The value must be numeric text, since those methods pass it
     * to Integer.parseInt.
     */
    public static void setCurrencyCode(String value) {
        appState.terminalConfig.saveStr(16,value);
    }
    /**
     * Raises transPending on a real change to a non-empty value. An empty value is saved without
     * raising it, as in setCtlCapabilities.
     */
    public static void setCvmcapNocvm(String value){
        if(!TextUtils.isEmpty(value)
                && !value.equals(getCvmcapNocvm()))
            appState.transPending = true;
        appState.terminalConfig.saveStr(52,value);
    }
    public static void setCvmcapOncvm(String value){
        if(!TextUtils.isEmpty(value)
                && !value.equals(getCvmcapOncvm()))
            appState.transPending = true;
        appState.terminalConfig.saveStr(53,value);
    }
    /**
     * An empty or null value leaves string slot 63 as it is. Text that parseAmount reads as zero
     * at exponent 2, such as "0", is stored as "0.00". Any other value is stored exactly as typed,
     * so "1.5" stays "1.5".
     */
    public static void setDccFeePercent(String value){
        if(TextUtils.isEmpty(value)) return;
        if(AmountFormatter.parseAmount(2,value) == 0){
            appState.terminalConfig.saveStr(63,"0.00");
        }
        else appState.terminalConfig.saveStr(63,""+value);
    }
    public static int setDefaultTrans(int value){
        Log.d(TAG, "Param_SetDefaultTrans");
        if (value >= 0) {
            appState.terminalConfig.saveInt(3, value);
            return EnumTransErrCode.NoError.getCode();
        } else {
            return EnumTransErrCode.ParaError.getCode();
        }
    }
    public static void setDownloadParamTrigger(int value){
        appState.terminalConfig.saveInt(69,value);
    }
    public static void setDuplicateBatchReport(boolean enabled){
        appState.terminalConfig.saveInt(41,(enabled ? 1 : 0));
    }

    public static void setEmptyBatch(boolean enabled) {
        appState.terminalConfig.saveInt(68, (enabled ? 1 : 0));
    }

    public static void setEnableAmexReport(boolean enabled){
        appState.terminalConfig.saveInt(60,(enabled ? 1 : 0));
    }

    public static void setEnableAuthCompPass(boolean enabled){
        appState.terminalConfig.saveInt(57,(enabled ? 1 : 0));
    }

    public static void setEnableAutoBatch(boolean enabled){
        appState.terminalConfig.saveInt(49,(enabled ? 1 : 0));
    }

    public static void setEnableCardInAuthComp(boolean  enabled){
        appState.terminalConfig.saveInt(86,(enabled ? 1 : 0));
    }

    public static void setEnableCloseBatchByBrand(boolean enabled) {
        appState.terminalConfig.saveInt(63, (enabled ? 1 : 0));
    }

    public static void setEnableFixedTimezone(boolean enabled){
        appState.terminalConfig.saveInt(61,(enabled ? 1 : 0));
    }

    public static void setEnableInputRefundTransId(boolean enabled) {
        appState.terminalConfig.saveInt(62, (enabled ? 1 : 0));
    }

    public static void setEnableKeepPreAuth(boolean enabled){
        appState.terminalConfig.saveInt(52,(enabled ? 1 : 0));
    }
    public static void setEnableMSR(boolean enabled){
        appState.terminalConfig.saveInt(87,(enabled ? 1 : 0));
    }
    public static void setEnableMdrFee(boolean enabled){
        appState.terminalConfig.saveInt(80,(enabled ? 1 : 0));
    }

    public static void setEnableOfflineTrans(boolean enabled){
        appState.terminalConfig.saveInt(48,(enabled ? 1 : 0));
    }
    public static void setEnablePreAuthPass(boolean enabled){
        appState.terminalConfig.saveInt(58,(enabled ? 1 : 0));
    }

    public static void setEnablePrintAuthByBrand(boolean enabled){
        appState.terminalConfig.saveInt(64,(enabled ? 1 : 0));
    }
    public static void setEnablePrintAuthReport(boolean enabled){
        appState.terminalConfig.saveInt(65,(enabled ? 1 : 0));
    }

    public static void setEnableSwitchSim(boolean bSimSwitch){
        appState.terminalConfig.saveInt(54,(bSimSwitch? 1 :0));
    }
    public static void setEnableSwitchSimIntrans(boolean is_switch_sim_in_trans){
        appState.terminalConfig.saveInt(55,(is_switch_sim_in_trans? 1 :0));
    }
    public static void setEnableTTS(boolean enabled){
        appState.terminalConfig.saveInt(88,(enabled? 1 :0));
    }
    public static void setEnhancedCtlCapabilities(String value){
        if(!TextUtils.isEmpty(value)
                && !value.equals(getEnhancedCtlCapabilities()))
            appState.needsReprint = true;
        appState.terminalConfig.saveStr(71,value);
    }

    public static void setFee(String value) {
        setAmt(59, Integer.parseInt(getCurrency()), value);
    }

    public static void setFeeIls(String value) {
        setAmt(61, 376, value);
    }

    public static void setFeeJod(String value) {
        setAmt(60, 400, value);
    }

    public static void setFeeUsd(String value) {
        setAmt(62, 840, value);
    }

    public static void setForceSkipPin(boolean enabled){
        appState.terminalConfig.saveInt(89,(enabled ? 1 : 0));
    }
    public static void setHiddenMenuActiveTimeRange(String value){
        appState.terminalConfig.saveStr(101,value);
    }
    public static void setHostName(String value){
       appState.terminalConfig.saveStr(26,value);
    }
    /**
     * A missing value falls back to "20" before the comparison. Clearing the config therefore
     * stores "20", and raises transPending only when the stored value was something else.
     */
    public static void setKernelConfig(String value){
        if(TextUtils.isEmpty(value)) value = "20";
        if(!value.equals(getKernelConfig())) appState.transPending = true;
        appState.terminalConfig.saveStr(47,value);
    }
    public static void setMailPhoneOrderPin(boolean enabled){
        appState.terminalConfig.saveInt(44,(enabled ? 1 : 0));
    }

    public static void setMaxAmount(String svalue) {
        setAmt(93,Integer.parseInt(getCurrency()),svalue);
    }
    /**
     * Same empty and zero rules as setDccFeePercent, applied to string slot 67.
     */
    public static void setMaxAuthCompPercent(String svalue){
        if(TextUtils.isEmpty(svalue)) return;
        if(AmountFormatter.parseAmount(2,svalue) == 0){
            appState.terminalConfig.saveStr(67,"0.00");
        }
        else appState.terminalConfig.saveStr(67,""+svalue);
    }
    /**
     * A raw int with no currency conversion, unlike the string-slot amount setters; negatives
     * return ParaError.
     */
    public static int setMaxQPSAmount(int value){
        Log.d(TAG, "Param_SetMaxQPSAmount");
        if (value >= 0) {
            appState.terminalConfig.saveInt(26, value);
            return EnumTransErrCode.NoError.getCode();
        } else {
            return EnumTransErrCode.ParaError.getCode();
        }
    }
    public static void setMaxRefundAmount(String svalue) {
        setAmt(94, Integer.parseInt(getCurrency()), svalue);
    }

    public static void setMaxRefundAmtIls(String value) {
        setAmt(109, 376, value);
    }

    public static void setMaxRefundAmtJod(String value) {
        setAmt(107, 400, value);
    }

    public static void setMaxRefundAmtUsd(String value) {
        setAmt(108, 840, value);
    }
    /**
     * Same empty and zero rules as setDccFeePercent, applied to string slot 65, not the int slot
     * 65 behind the print auth report flag.
     */
    public static void setMaxTipPercent(String svalue){
        if(TextUtils.isEmpty(svalue)) return;
        if(AmountFormatter.parseAmount(2,svalue) == 0){
            appState.terminalConfig.saveStr(65,"0.00");
        }
        else appState.terminalConfig.saveStr(65,""+svalue);
    }
    public static void setMaxTransAmtIls(String value) {
        setAmt(106, 376, value);
    }

    public static void setMaxTransAmtJod(String value) {
        setAmt(104, 400, value);
    }

    public static void setMaxTransAmtUsd(String value) {
        setAmt(105, 840, value);
    }
    /**
     * Values below 200 return ParaError, so 199 is rejected and 200 is the smallest value
     * accepted.
     */
    public static int setMaxTransStore(int value){
        Log.d(TAG, "Param_SetMaxTransStore");
        if (value >= 200) {
            appState.terminalConfig.saveInt(16, value);
            return EnumTransErrCode.NoError.getCode();
        } else {
            return EnumTransErrCode.ParaError.getCode();
        }
    }
    public static void setMerAddress(String value){
       appState.terminalConfig.saveStr(27,value);
    }
    public static void setMerPhone(String value){
        appState.terminalConfig.saveStr(29,value);
    }

    public static void setTerminalFloorLimit(String value) {
        setAmt(45, Integer.parseInt(getCurrency()), value);
    }
    public static void setPreAuthKeepDay(int value){
        appState.terminalConfig.saveInt(53,value);
    }
    public static void setPrintDeclinedTrans(boolean enabled) {
        appState.terminalConfig.saveInt(66, (enabled ? 1 : 0));
    }
    public static void setPrintDetailBrandReport(boolean enabled){
        appState.terminalConfig.saveInt(46,(enabled ? 1 : 0));
    }

    /**
     * Clamps instead of rejecting: 2 or -5 is saved as 1, the same substitute getPrintFont applies
     * on read.
     */
    public static void setPrintFont(int value){
        if(value < -1 || value > 1) value = 1;
        appState.terminalConfig.saveInt(27,value);
    }
    public static int setPrintTimes(int value){
        Log.d(TAG, "Param_SetPrintTimes");
        if (value >= 0) {
            appState.terminalConfig.saveInt(6, value);
            return EnumTransErrCode.NoError.getCode();
        } else {
            return EnumTransErrCode.ParaError.getCode();
        }
    }
    public static void setPrintTipBlank(boolean enabled){
        appState.terminalConfig.saveInt(45,(enabled ? 1 : 0));
    }
    public static void setQrPass(String value){
        appState.terminalConfig.saveStr(87,value);
    }
    /**
     * Stores the raw value even below 60; the floor is applied only by getQrQueryTimeout.
     */
    public static void setQrQueryTimeout(int value){
        appState.terminalConfig.saveInt(59,value);
    }
    public static void setQrTid(String value){
        appState.terminalConfig.saveStr(83,value);
    }
    public static void setQrUrl(String value){
        appState.terminalConfig.saveStr(84,value);
    }
    /**
     * Every call also empties string slot 85, even when the user is unchanged; no getter in this
     * class reads that slot.
     */
    public static void setQrUser(String value){
        appState.terminalConfig.saveStr(86, value);
        appState.terminalConfig.saveStr(85, "");
    }
    public static void setReqCardTimeout(int value){
        appState.terminalConfig.saveInt(79,value);
    }
    public static void setShownReversalIconQuery(boolean enabled) {
        appState.terminalConfig.saveInt(67, (enabled ? 1 : 0));
    }
    public static void setSiwtchSimResetTime(String value){
        appState.terminalConfig.saveStr(91,value);
    }
    /**
     * Writes 1 or 0 to int slot 42, which isSupportFee tests with > 0.
     */
    public static void setSupportFee(boolean enabled){
        appState.terminalConfig.saveInt(42,(enabled ? 1 : 0));
    }
    public static void setSwitchSimInterval(String value){
        appState.terminalConfig.saveStr(92,value);
    }
    public static void setSwitchSimTelnetIp(String value){
        appState.terminalConfig.saveStr(89,value);
    }
    public static void setSwitchSimTelnetPort(String value){
        appState.terminalConfig.saveStr(90,value);
    }
    /**
     * Negatives are dropped without a result, as in setEwkIdx.
     */
    public static void setSystemKeyIdx(int keyIndex){
        if(keyIndex >= 0) appState.terminalConfig.saveInt(40,keyIndex);
    }
    /**
     * Raises needsReprint, while setTacDefaultAmex raises transPending. Both compare against the
     * stored value before saving, and both save an empty value without raising anything.
     */
    public static void setTacDefault(String value){
        if(!TextUtils.isEmpty(value)
                && !value.equals(getTacDefault()))
            appState.needsReprint = true;
        appState.terminalConfig.saveStr(51,value);
    }
    /**
     * Same pattern as setTacDefault, but it sets transPending and writes string slot 77.
     */
    public static void setTacDefaultAmex(String value){
        if(!TextUtils.isEmpty(value)
                && !value.equals(getTacDefaultAmex()))
            appState.transPending = true;
        appState.terminalConfig.saveStr(77,value);
    }
    public static void setTacDenial(String value){
        if(!TextUtils.isEmpty(value)
                && !value.equals(getTacDenial()))
            appState.needsReprint = true;
        appState.terminalConfig.saveStr(49,value);
    }
    public static void setTacDenialAmex(String value){
        if(!TextUtils.isEmpty(value)
                && !value.equals(getTacDenialAmex()))
            appState.transPending = true;
        appState.terminalConfig.saveStr(75,value);
    }
    public static void setTacOnline(String value){
        if(!TextUtils.isEmpty(value)
            && !value.equals(getTacOnline()))
            appState.needsReprint = true;
        appState.terminalConfig.saveStr(50,value);
    }
    public static void setTacOnlineAmex(String value){
        if(!TextUtils.isEmpty(value)
                && !value.equals(getTacOnlineAmex()))
            appState.transPending = true;
        appState.terminalConfig.saveStr(76,value);
    }
    /**
     * Checks only for null, so an empty string that differs from the stored value also raises
     * transPending. A null value is saved without raising it.
     */
    public static void setTerminalCapability(String value){
        if(null!=value
                && !value.equals(getTerminalCapability()))
            appState.transPending = true;
        appState.terminalConfig.saveStr(13,value);
    }
    /**
     * Null becomes "" before the comparison, so clearing a non-empty slot raises transPending
     * here. With setCtlCapabilities, clearing never raises a flag.
     */
    public static void setTerminalRiskManageData(String value){
        if(TextUtils.isEmpty(value)) value = "";
        if(!value.equals(getTerminalRiskManageData()))
            appState.transPending = true;
        appState.terminalConfig.saveStr(46,value);
    }

    /**
     * Parses the text as base 16, so "22" is saved as 34. An empty value leaves int slot 10 alone,
     * and non-hex text makes Integer.parseInt throw NumberFormatException before anything is
     * saved.
     */
    public static void setTerminalType(String value) {
        if (!TextUtils.isEmpty(value)) {
            appState.terminalConfig.saveInt(10, Integer.parseInt(value, 16));
        }
    }

    public static void setTipEnable(boolean enabled){
        appState.terminalConfig.saveInt(43,(enabled? 1:0));
    }
    public static int setTipPercent(int value){
        Log.d(TAG, "Param_SetTipPercent");
        if (value >= 0) {
            appState.terminalConfig.saveInt(21, value);
            return EnumTransErrCode.NoError.getCode();
        } else {
            return EnumTransErrCode.ParaError.getCode();
        }
    }
    public static void setTokmobPass(String value){
        appState.terminalConfig.saveStr(81,value);
    }
    public static void setTokmobPurchaseSupport(boolean enabled) {
        appState.terminalConfig.saveInt(50, (enabled ? 1 : 0));
    }
    public static void setTokmobUrl(String value){
        appState.terminalConfig.saveStr(78,value);
    }
    /**
     * Like setQrUser, every call also empties a companion string slot, here 79.
     */
    public static void setTokmobUser(String value){
        appState.terminalConfig.saveStr(80,value);
        appState.terminalConfig.saveStr(79,"");
    }
    /**
     * Any non-negative trace, including 0, is stored as given; negatives return ParaError.
     */
    public static int setTrace(int iTrace) {
        Log.d(TAG, "setParam iTrace");
        if (iTrace >= 0) {
            appState.terminalConfig.saveInt(22, iTrace);
            return EnumTransErrCode.NoError.getCode();
        } else {
            return EnumTransErrCode.ParaError.getCode();
        }
    }
    public static int setTransRetryTimes(int times){
        Log.d(TAG, "Param_SetTransRetryTimes");
        if (times >= 0) {
            appState.terminalConfig.saveInt(11, times);
            return EnumTransErrCode.NoError.getCode();
        } else {
            return EnumTransErrCode.ParaError.getCode();
        }
    }

    /**
     * Writes 1 or 0; isUseAuditSettleFormat treats only 1 as on.
     */
    public static void setUseAuditSettleFormat(boolean enabled){
        appState.terminalConfig.saveInt(51,(enabled? 1 :0));
    }


}
