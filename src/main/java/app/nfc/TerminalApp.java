/*
 * Builds and holds the terminal-wide state. The constructor loads the sounds, opens the database
 * and DAOs, and fills the terminal configuration from saved preferences, using built-in defaults
 * for keys not yet saved. It then detects the device model, copies the key-store assets and
 * initialises the EMV kernel with its CAPKs. During a transaction, currentTrans holds the record
 * being processed and backupTrans a second slot; swapTransactions and finishTransaction exchange
 * them so one transaction can be parked while another runs. setTransCode picks the profile that
 * hasFlag tests, and saving flows from saveOnlineTrans to saveTrans, which writes the record, the
 * Tokmob side table and the last invoice number, then prunes records older than 90 days.
 */
package app.nfc;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;


import com.tencent.mmkv.MMKV;
import com.brarovik.cup_lib.api.CupApi;
import com.brarovik.cup_lib.api.EnumTransErrCode;
import com.brarovik.cup_lib.api.TransInfo;
import com.brarovik.cup_lib.db.AidDaoHolder;
import com.brarovik.cup_lib.db.CapkCatalog;
import com.brarovik.cup_lib.db.CardRateDaoHolder;
import com.brarovik.cup_lib.db.OperatorRepository;
import com.brarovik.cup_lib.db.TokmobCouponDaoHolder;
import com.brarovik.cup_lib.db.TokmobQrRepository;
import com.brarovik.cup_lib.db.TokmobSaleRepository;
import com.brarovik.cup_lib.db.TransDetailQuery;
import com.brarovik.cup_lib.db.WhiteListQuery;
import com.brarovik.cup_lib.model.Constant;
import com.brarovik.cup_lib.preference.TptpBatchInfo;
import com.brarovik.jni.EMVKernelInterface;
import com.brarovik.paywizard.demo.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import app.payment.codes.DeclineCodes;
import app.payment.codes.ResponseCode;
import app.payment.DeviceInfo;
import util.HexCodec;
import org.greenrobot.greendao.database.StandardDatabase;
import app.db.AIDTable;
import app.db.CAPKTable;
import app.db.DaoMaster;
import app.db.DaoSession;
import app.db.OpenHelper;
import app.db.TokmobCouponTable;
import app.db.TokmobQrTable;
import app.db.TokmobSaleTable;
import app.db.TransDetailInfo;
import app.db.TransRecord;
import app.device.EmvFunction;
import app.device.LedController;
import app.device.SoundPlayer;
import app.batch.BatchCounters;
import app.batch.CloseBatchHistoryRepo;
import app.batch.ParamUpdater;
import app.batch.TerminalConfig;
import pay.controller.EventReporter;
import storage.DbAdapter;
import tlv.TlvData;
import app.business.CodeTable;
import app.business.TransFieldRules;
import app.flags.AmountFormatter;
import app.flags.CurrencyCodes;
import app.flags.LocaleSetup;
import app.flags.MigrationRunner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The single object is published through the static instance field by its constructor, and static
 * helpers such as getAppName and getVersionName depend on the appContext set at the same time.
 */
public final class TerminalApp implements Constant {
    /**
     * Assigned first in the constructor; getInstance returns it, so it is null until the first
     * TerminalApp is built.
     */
    public static TerminalApp instance;
    public static Context appContext;
    public static Activity activity;
    public static String cachedText = "";

    /**
     * Reset to 0 by resetState.
     */
    public int mode;
    /**
     * Local clock fields filled by updateDateTime and read by formatDate as format arguments 2 to
     * 7; they keep their last values until updateDateTime runs again.
     */
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
    public boolean dirty;
    /**
     * Profile for the current transCode, looked up by setTransCode; null whenever transCode is
     * negative, which makes hasFlag return false for every mask.
     */
    public CodeTable.CodeEntry transProfile;
    /**
     * Set to 3 by resetState; swapTransactions copies it into pendingStatus and finishTransaction
     * restores it from there.
     */
    public byte status;
    /**
     * Reset to 0 by resetState; setApiTransInfo passes it to CupApi and compares it with the QR
     * cancel and redeem-failed codes.
     */
    public int errorCode;
    public Calendar calendar;
    /**
     * -1 means no transaction is parked; swapTransactions sets it to transCode, and
     * finishTransaction restores from it and sets it back to -1.
     */
    public int pendingTransType;
    /**
     * Status saved alongside pendingTransType, narrowed back to a byte when finishTransaction
     * restores it.
     */
    public int pendingStatus;
    /**
     * Side records for the Tokmob sale, coupon and QR flows; resetState replaces them with fresh
     * objects, and saveTokmobTrans writes one of them according to the current transaction type.
     */
    public TokmobSaleTable saleTrans;
    public TokmobCouponTable couponTrans;
    public TokmobQrTable qrTrans;
    // Set once the process has booted (App.onCreate); print jobs and the heartbeat wait for it.
    public static volatile boolean isReady = false;
    /**
     * -1 means no transaction. Change it only through setTransCode so that transProfile stays in
     * step with it.
     */
    public int transCode = -1;
    /**
     * Two batch counter sets backed by the preference files batchInfo1 and batchInfo2, loaded
     * after the configuration arrays in the constructor.
     */
    public final BatchCounters[] batchInfos;
    public SQLiteDatabase database = null;
    public boolean isLocked = false;
    public boolean isBusy = false;
    public boolean isSettling = false;
    public boolean isOnline = false;
    /**
     * Set true by saveReversal only after reversal.txt has been written and synced, and set false
     * by deleteReversal.
     */
    public boolean reversalSaved = false;
    /** Whether the card asked for the PIN again (read by ProcessEmvCard; nothing sets it yet). */
    public boolean needsPinRetry;
    /**
     * Set by saveOnlineTrans when it handles a record carrying trans flag 2 under transCode 69.
     */
    public boolean needsReprint = false;
    /**
     * Number of length-prefixed application names in emvAppData that setEmvAppList decodes;
     * resetState sets it back to 0.
     */
    public int emvAppCount;
    /**
     * Fixed 300-byte buffer; every name it holds, together with its length byte, must fit inside
     * it.
     */
    public final byte[] emvAppData;
    public boolean isRunning;
    public String emvLibDir;
    /**
     * Device model code. It stays 7 unless the constructor matches the system product model to one
     * of the listed names.
     */
    public int wizarType;
    /**
     * Volatile; -1 means no slot is active, and resetState puts it back to -1.
     */
    public volatile int activeSlot;
    public boolean transPending;
    public ArrayList pendingList;
    public ArrayList retryList;
    /**
     * True when the package version name contains TEST. It selects the test CAPK set and the test
     * value of the second kernel attribute byte.
     */
    public boolean isTestVersion;
    public SoundPlayer soundPlayer;
    /**
     * The shared LedController singleton, created lazily by the constructor.
     */
    public LedController appSettings;
    public String filesDirPath;
    /**
     * Holds the string, int and switch arrays that the constructor fills from the terminalConfig
     * preference file.
     */
    public TerminalConfig terminalConfig;
    public DaoSession daoContainer;
    /**
     * Same object as transDao; both names point to one TransDetailQuery.
     */
    public TransDetailQuery transDaoRef;
    public TransDetailQuery transDao;
    public DbAdapter dbHelper;
    public AidDaoHolder emvConfigDao;
    public OperatorRepository operatorManager;
    public ArrayList operatorList;
    public CardRateDaoHolder cardRateDao;
    public WhiteListQuery whiteListDao;
    public TokmobSaleRepository tokmobSaleDao;
    public TokmobCouponDaoHolder tokmobCouponDao;
    public TokmobQrRepository tokmobQrDao;
    /**
     * Transaction being processed. backupTrans is the other slot, which swapTransactions and
     * finishTransaction exchange with it; resetState replaces both.
     */
    public TransDetailInfo currentTrans;
    public TransDetailInfo backupTrans;

    /**
     * Order matters here. instance and appContext are set first because later steps and static
     * helpers read them, and resetState runs only once currentTrans and backupTrans exist. The EMV
     * kernel is set up last, after the version check has fixed isTestVersion.
     */
    public TerminalApp(Context appContext2, String emvLibDir2) {
        CAPKTable capkTable = new CAPKTable();
        AIDTable table = new AIDTable();

        batchInfos = new BatchCounters[2];
        this.emvAppCount = 0;
        this.emvAppData = new byte[300];

        isRunning = false;
        emvLibDir = null;
        wizarType = 7;
        activeSlot = -1;
        transPending = false;
        pendingList = null;
        retryList = null;
        isTestVersion = false;

        instance = this;
        appContext = appContext2;
        emvLibDir = emvLibDir2;

        soundPlayer = new SoundPlayer();
        // Each load call returns an id that is kept on the player, and the sounds are later played
        // through those ids.
        soundPlayer.paySuccessSound = soundPlayer.soundPool.load(appContext, R.raw.appple_pay_success, 1);
        soundPlayer.clickSound = soundPlayer.soundPool.load(appContext, R.raw.click_sound, 1);
        soundPlayer.declineSound = soundPlayer.soundPool.load(appContext, R.raw.decline_sound, 1);
        // The success prompt is picked per model in the branch below and loaded once after it.
        int successRes;
        // K1 devices use their own set of voice prompts
        if (DeviceInfo.model == DeviceInfo.DeviceModel.K1) {
            soundPlayer.presentCardSound = soundPlayer.soundPool.load(appContext, R.raw.voice_present_card_x4, 1);
            soundPlayer.removeCardSound = soundPlayer.soundPool.load(appContext, R.raw.voice_remove_card_x4, 1);
            soundPlayer.cancelledSound = soundPlayer.soundPool.load(appContext, R.raw.voice_cancelled_x4, 1);
            soundPlayer.failedSound = soundPlayer.soundPool.load(appContext, R.raw.voice_failed_x4, 1);
            successRes = R.raw.voice_successful_x4;
        } else {
            soundPlayer.presentCardSound = soundPlayer.soundPool.load(appContext, R.raw.voice_present_card, 1);
            soundPlayer.removeCardSound = soundPlayer.soundPool.load(appContext, R.raw.voice_remove_card, 1);
            soundPlayer.cancelledSound = soundPlayer.soundPool.load(appContext, R.raw.voice_cancelled, 1);
            soundPlayer.failedSound = soundPlayer.soundPool.load(appContext, R.raw.voice_failed, 1);
            successRes = R.raw.voice_successful;
        }
        soundPlayer.successSound = soundPlayer.soundPool.load(appContext, successRes, 1);

        LedController controller;
        // Locking on the class keeps two racing constructors from each creating their own
        // LedController.
        synchronized (LedController.class) {
            if (LedController.instance == null) {
                LedController.instance = new LedController();
            }
            controller = LedController.instance;
        }
        appSettings = controller;
        // Base directory for reversal.txt and for the asset copies made below.
        filesDirPath = appContext.getFilesDir().toString();

        // Mode 0 is Context.MODE_PRIVATE, the same mode the batch files are opened with.
        SharedPreferences terminalConfig2 = appContext.getSharedPreferences("terminalConfig", 0);
        terminalConfig = new TerminalConfig(terminalConfig2);

        SharedPreferences batchInfo1 = appContext.getSharedPreferences("batchInfo1",
                Context.MODE_PRIVATE);
        batchInfos[0] = new BatchCounters(batchInfo1);

        SharedPreferences batchInfo2 = appContext.getSharedPreferences("batchInfo2",
                Context.MODE_PRIVATE);
        batchInfos[1] = new BatchCounters(batchInfo2);
        // finishTransaction takes its batch and shift numbers from TptpBatchInfo, which is
        // initialised here.
        TptpBatchInfo.init(appContext);

        // MMKV must be initialised before any store is opened; clearOldTransactions later reads
        // the close-batch history from one.
        MMKV.initialize(appContext);
        MigrationRunner.enabled = true;

        // One writable database is shared: the greenDAO session wraps it through StandardDatabase,
        // while DbAdapter uses it directly.
        SQLiteDatabase db = database = new OpenHelper(appContext).getWritableDatabase();
        StandardDatabase wrapper = new StandardDatabase(db);
        DaoMaster daoMaster = new DaoMaster(wrapper);

        daoContainer = daoMaster.newSession();
        TransDetailQuery transDetailDao = new TransDetailQuery(daoContainer.transDetailTableDao);
        transDao = transDetailDao;
        transDaoRef = transDetailDao;

        dbHelper = new DbAdapter(database);
        emvConfigDao = new AidDaoHolder();
        operatorManager = new OperatorRepository(daoContainer.operatorTableDao);
        // The result of loadOperators(true) is kept in operatorList.
        operatorList = operatorManager.loadOperators(true);
        cardRateDao = new CardRateDaoHolder(daoContainer.cardRateTableDao);
        whiteListDao = new WhiteListQuery(daoContainer.whiteListTableDao);

        tokmobSaleDao = new TokmobSaleRepository(daoContainer.tokmobSaleTableDao);
        tokmobCouponDao = new TokmobCouponDaoHolder(daoContainer.tokmobCouponTableDao);
        tokmobQrDao = new TokmobQrRepository(daoContainer.tokmobQrTableDao);

        // These first objects exist so that resetState has something to release; resetState then
        // replaces them.
        currentTrans = new TransDetailInfo();
        backupTrans = new TransDetailInfo();
        LocaleSetup.initialize(appContext, Locale.US);

        resetState();

        // Load the terminal configuration, falling back to the built-in defaults
        TerminalConfig config = terminalConfig;
        // Defaults are keyed by string index; an index that is missing from this map defaults to
        // the empty string.
        HashMap<Integer, String> defaults = new HashMap<>(256);
        defaults.put(7, "123456");
        defaults.put(8, "88888888");
        defaults.put(9, "99999999");
        defaults.put(1, "Test  Demo  MID");
        defaults.put(2, "Test Demo");
        defaults.put(6, "POS");
        defaults.put(3, "");
        defaults.put(5, "6006010000");
        defaults.put(12, "00000001");
        defaults.put(15, "840");
        defaults.put(16, "840");
        defaults.put(13, "E069C8");
        defaults.put(52, "08");
        defaults.put(53, "68");
        defaults.put(14, "6000D01001");
        defaults.put(24, "Test Acquirer");
        defaults.put(25, "access_bank");
        defaults.put(40,
                "https://media.example/uploads/terminal-1.jpg,https://media.example/uploads/terminal-2.jpg,https://media.example/uploads/terminal-3.jpg,https://media.example/uploads/terminal-4.jpg");
        defaults.put(44, "55000");
        defaults.put(57, "56000");
        defaults.put(56, "57000");
        defaults.put(58, "55000");
        defaults.put(71, "58F00083");
        defaults.put(72, "C8");
        defaults.put(46, "6CFF000000000000");
        defaults.put(47, "20");
        defaults.put(48, "F980F0C000");
        defaults.put(49, "0000000000");
        defaults.put(50, "FE78348000");
        defaults.put(51, "FE78348000");
        defaults.put(75, "0010000000");
        defaults.put(76, "DE00FC9800");
        defaults.put(77, "DC50FC9800");
        defaults.put(41, "abpos_211012.bks");
        defaults.put(54, "123456");
        defaults.put(55, "123456");
        defaults.put(66, "123456");
        defaults.put(59, "200");
        defaults.put(60, "200");
        defaults.put(61, "20");
        defaults.put(62, "20");
        defaults.put(65, "0.25");
        defaults.put(67, "1");
        defaults.put(78, "");
        defaults.put(80, "API_CREDENTIAL_PLACEHOLDER");
        defaults.put(81, "API_CREDENTIAL_PLACEHOLDER");
        defaults.put(83, "00001");
        defaults.put(84, "");
        defaults.put(86, "API_CREDENTIAL_PLACEHOLDER");
        defaults.put(87, "API_CREDENTIAL_PLACEHOLDER");
        defaults.put(68, "123456");
        defaults.put(69, "123456");
        defaults.put(70, "123456");
        defaults.put(74, "00:00");
        defaults.put(89, "www.baidu.com");
        defaults.put(90, "80");
        defaults.put(91, "02:00");
        defaults.put(92, "5");
        defaults.put(93, "100000000");
        defaults.put(94, "10000000");
        defaults.put(95, "USERNAME_PLACEHOLDER_1");
        defaults.put(96, "PASSWORD_PLACEHOLDER_1");
        defaults.put(97, "USERNAME_PLACEHOLDER_2");
        defaults.put(98, "PASSWORD_PLACEHOLDER_2");
        defaults.put(99, "USERNAME_PLACEHOLDER_3");
        defaults.put(100, "PASSWORD_PLACEHOLDER_3");
        defaults.put(102, "0.008");
        defaults.put(103, "0.0195");
        // Walks strValues from the last index down. A saved preference str<i> always wins, and the
        // map is consulted only when that key is absent. Example: with no saved str15,
        // strValues[15] becomes "840".
        String[] strValues = config.strValues;
        int strIndex = strValues.length;
        SharedPreferences prefs;
        while (true) {
            strIndex--;
            // prefs is re-read on each pass and is still set after the loop exits, because the int
            // and switch loops below use it.
            prefs = config.prefs;
            if (strIndex < 0) {
                break;
            }
            String key = "str" + strIndex;
            String defaultValue;
            if (prefs.contains(key)) {
                defaultValue = null;
            } else {
                defaultValue = defaults.get(strIndex);
            }
            if (defaultValue == null) {
                defaultValue = "";
            }
            strValues[strIndex] = prefs.getString(key, defaultValue);
        }
        // Pairs of (index, default value)
        int[] defaultInts = {3, 1, 11, 3, 9, 54, 2, 2, 6, 2, 10, 33, 16, 99999, 21, 15, 18, 0, 12, 3, 13, 60, 20, 150, 22, 1, 23,
                1, 24, 1, 17, 10, 26, 0, 27, -1, 28, 300, 14, 48, 36, 9, 42, 0, 43, 0, 44, 0, 45, 0, 46, 0, 47, 1, 48,
                0, 50, 0, 51, 0, 52, 0, 53, 14, 54, 0, 55, 0, 56, 1, 57, 1, 58, 1, 59, 120, 60, 0, 61, 0, 62, 1, 63, 0,
                65, 0, 66, 1, 67, 0, 68, 1, 79, 60, 87, 0, 88, 0};
        // defaultInts holds flat (index, value) pairs; the lookup finds the index entry and the
        // value is the next element. Example: with no saved int9, the pair (9, 54) gives 54. An
        // index without a pair falls back to 0.
        int[] intValues = config.intValues;
        int intIndex = intValues.length;
        while (--intIndex >= 0) {
            String key = "int" + intIndex;
            int defaultValue;
            int pos;
            // The preference check comes first, so the pairs are searched only for keys that have
            // not been saved yet.
            if (!prefs.contains(key) && (pos = HexCodec.indexOf(intIndex, 2, 0, defaultInts)) >= 0) {
                pos++;
                defaultValue = defaultInts[pos];
            } else {
                defaultValue = 0;
            }
            intValues[intIndex] = prefs.getInt(key, defaultValue);
        }
        // Each switch row starts all on (or all off); the listed bits are flipped
        boolean[] defaultOn = {true, true};
        // Bit numbers are global across a row: column c covers bits 64*c to 64*c+63.
        int[][] toggledBits = {{30, 37, 38, 44, 103},
                {80, 0, 95, 66, 52, 54, 2, 44, 85, 100, 110, 111, 113, 114, 115, 116, 117, 118, 120, 121, 122, 123, 9,
                        124}};
        long[][] switchValues = config.switchValues;
        int row = switchValues.length;
        // Each stored word starts as all ones (-1L) when its row is on by default, or as zero
        // otherwise; the listed bits in that word's range are then cleared or set. Example: row 0,
        // column 1 covers bits 64 to 127, so bit 103 is cleared. Because a long shift uses only
        // the low six bits, 1L << 103 equals 1L << 39, which is the right position within that
        // word.
        while (--row >= 0) {
            long[] values = switchValues[row];
            int col = values.length;
            while (--col >= 0) {
                String key = "switchers" + row + "." + col;
                long switchDefault;
                if (!defaultOn[row]) {
                    switchDefault = 0L;
                } else {
                    switchDefault = -1L;
                }
                // Saved values are taken as they stand; the mask is built only for keys that have
                // not been stored.
                if (!prefs.contains(key)) {
                    int[] bitList = toggledBits[row];
                    long mask;
                    if (bitList != null && bitList.length > 0) {
                        int start = col * 64;
                        int end = start + 64;
                        mask = 0L;
                        for (int bit : bitList) {
                            if (start <= bit && bit < end) {
                                mask |= 1L << bit;
                            }
                        }
                    } else {
                        mask = 0L;
                    }
                    if (defaultOn[row]) {
                        switchDefault &= ~mask;
                    } else {
                        switchDefault |= mask;
                    }
                }
                values[col] = prefs.getLong(key, switchDefault);
            }
        }

        // Counters are loaded only after the configuration arrays are filled.
        batchInfos[0].loadCounters();
        batchInfos[1].loadCounters();

        EventReporter.initController();

        Object obj3 = null;
        // android.os.SystemProperties is not part of the public SDK, so it is reached by
        // reflection; "unknown" is the default when the property is unset.
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Object obj = cls.getMethod("get", String.class, String.class).invoke(cls,
                    "wp.pinpad.type", "unknown");
            obj3 = obj;
        } catch (Exception e) {
            e.printStackTrace();
        }

        String obj4 = obj3.toString();
        Log.d("MainApp", "pinpad type:" + obj4);

        if (!TextUtils.isEmpty(obj4)) {
            obj4.equals("brarovik.builtin");
        }

        String str2 = null;
        // The one-argument get returns the property value, or an empty string when it is unset. An
        // exception leaves str2 null, which skips model detection.
        try {
            Class<?> cls2 = Class.forName("android.os.SystemProperties");
            Object invoke = cls2.getMethod("get", new Class[]{String.class}).invoke(null, new Object[]{"ro.wp.product.model"});
            if (invoke != null) {
                String str = (String) invoke;
                str2 = str;
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e2) {
            e2.printStackTrace();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("ro.wp.product.model:");
        sb.append(str2);
        Log.i("MainApp", sb.toString());

        if (str2 != null) {
            // Matching is case-insensitive through upper-casing. An unlisted model keeps the
            // earlier wizarType of 7, and no name maps to 10.
            String upperCase = str2.toUpperCase();

            switch (upperCase) {
                case "W1":
                    wizarType = 1;
                    break;
                case "W1V2":
                    wizarType = 2;
                    break;
                case "PAD1":
                    wizarType = 3;
                    break;
                case "Q1":
                    wizarType = 4;
                    break;
                case "Q1V2":
                    wizarType = 5;
                    break;
                case "Q1K":
                    wizarType = 6;
                    break;
                case "Q2":
                    wizarType = 7;
                    break;
                case "Q2P":
                    wizarType = 8;
                    break;
                case "Q3A7":
                    wizarType = 9;
                    break;
                case "Q3V":
                    wizarType = 11;
                    break;
                case "Q3MINI":
                    wizarType = 12;
                    break;
                case "Q3PRO":
                    wizarType = 13;
                    break;
                case "Q3PDA":
                    wizarType = 14;
                    break;
                case "Q3AU":
                    wizarType = 15;
                    break;
                case "Q3BU":
                    wizarType = 16;
                    break;
                case "K1":
                    wizarType = 17;
                    break;
                case "Q8PRT":
                    wizarType = 18;
                    break;
            }

            // The log takes DeviceModel entry wizarType - 1, pairing code 1 with the first
            // constant.
            Log.i("MainApp", "wizartype:".concat(DeviceInfo.DeviceModel.values()[wizarType - 1].name()));
        }

        try {
            // Every start copies each asset ending in .bks, passwd or crt into the files
            // directory, replacing any earlier copy.
            for (String str3 : appContext.getAssets().list("")) {

                if (str3.endsWith(".bks") || str3.endsWith("passwd") || str3.endsWith("crt")) {
                    InputStream open = appContext.getAssets().open(str3);
                    File file = new File(appContext.getFilesDir(), str3);
                    file.createNewFile();
                    // The whole asset is read in one call, into a buffer sized by available().
                    byte[] bArr = new byte[open.available()];
                    open.read(bArr);
                    open.close();
                    new FileOutputStream(file).write(bArr);
                }
            }

        } catch (Exception e3) {
            e3.printStackTrace();
        }

        // A remoteParam file left in the files directory is applied on each start, after the
        // preference load above.
        ParamUpdater updater = ParamUpdater.getInstance();
        try {
            File file = new File(appContext.getFilesDir(), "remoteParam");
            if (file.exists()) {
                updater.updateFromStream(new FileInputStream(file));
            }
        } catch (Exception e4) {
            e4.printStackTrace();
        }

        // These two indexes are rewritten on every start, so no other value saved there outlasts a
        // restart.
        terminalConfig.saveStr(35, "22222222222222222222222222222222");
        terminalConfig.saveStr(21, "33333333333333333333333333333333");

        // Index 64 holds the version name saved on an earlier start.
        String savedVersion = terminalConfig.strValues[64];
        String versionName = getVersionName();
        isTestVersion = versionName != null && versionName.contains("TEST");

        // On a version change the new name is saved. The image list at index 40 is written again
        // only when no version was saved before, as on a first run.
        if (versionName != null && !versionName.equals(savedVersion)) {
            if (TextUtils.isEmpty(savedVersion)) {
                terminalConfig.saveStr(40,
                        "https://media.example/uploads/terminal-1.jpg,https://media.example/uploads/terminal-2.jpg,https://media.example/uploads/terminal-3.jpg,https://media.example/uploads/terminal-4.jpg");
            }
            terminalConfig.saveStr(64, versionName);
        }

        // The kernel setup reads emvLibDir and isTestVersion from EmvFunction.app rather than from
        // this object.
        TerminalApp app = EmvFunction.app;
        String emvLibDir3 = app.emvLibDir;
        // A null path falls back to the system library path.
        if (emvLibDir3 == null) {
            emvLibDir3 = "system/lib/libEMVKernal.so";
        }
        Log.i("EMVFunction", "tmpEmvLibDir:".concat(emvLibDir3));
        int loadEMVKernel = EMVKernelInterface.loadEMVKernel(emvLibDir3.getBytes(),
                emvLibDir3.getBytes().length);
        // A zero result means the kernel library loaded. Otherwise no CAPK, AID or terminal
        // parameters are set and the constructor ends.
        if (loadEMVKernel == 0) {
            EMVKernelInterface.emv_set_log_level(2);
            byte[] bArr2 = new byte[4];
            // Kernel attribute flags; the second byte differs for test builds
            bArr2[0] = (byte) 96;
            bArr2[1] = (byte) 137;
            if (!app.isTestVersion) {
                bArr2[1] = (byte) 139;
            }
            EMVKernelInterface.emv_set_kernel_attr(bArr2, 4);
            EMVKernelInterface.emv_kernel_initialize();
            // Clearing first keeps keys from an earlier load from mixing with this set.
            EMVKernelInterface.emv_capkparam_clear();
            // Each CAPK is passed to the kernel as a TLV list
            for (CAPKTable capkTable2 : app.isTestVersion
                    ? CapkCatalog.testCapks
                    : CapkCatalog.productionCapks) {
                // Each entry is built in a 512-byte scratch buffer as TLVs in this order: 9F06,
                // 9F22, DF05, DF06, DF07, DF02 when present, then DF04. The used part is copied
                // out afterwards. 159 is 0x9F and 223 is 0xDF.
                byte[] bArr3 = new byte[512];
                short s = 0;
                // Tag 9F06 - RID
                bArr3[0] = (byte) 159;
                s = 1;
                bArr3[1] = (byte) 6;
                bArr3[2] = (byte) (capkTable2.rid.length() / 2);
                System.arraycopy(HexCodec.hexToBytes(capkTable2.rid), 0, bArr3, 3, capkTable2.rid.length() / 2);
                // Offset just past the RID TLV: two tag bytes, one length byte, then the RID
                // bytes. Example: a RID of 10 hex chars is 5 bytes, so the key index TLV starts at
                // 5 + 2 + 1 = 8.
                short length = (short) ((capkTable2.rid.length() / 2) + 2 + s);
                // Tag 9F22 - KeyIndex
                bArr3[length] = (byte) 159;
                bArr3[length + 1] = (byte) 34;
                bArr3[length + 2] = (byte) 1;
                // keyIndex is a single byte, hence the fixed length of 1.
                bArr3[length + 3] = capkTable2.keyIndex;
                short s2 = (short) (length + 4);
                // Tag DF05 - Expiry
                bArr3[s2] = (byte) 223;
                bArr3[s2 + 1] = (byte) 5;
                bArr3[s2 + 2] = (byte) capkTable2.expiry.length();
                // The expiry is copied as its characters rather than hex-decoded, so its length is
                // the string length.
                System.arraycopy(capkTable2.expiry.getBytes(), 0, bArr3, s2 + 3,
                        capkTable2.expiry.length());
                short length2 = (short) (s2 + 3 + capkTable2.expiry.length());
                // Tag DF06
                bArr3[length2] = (byte) 223;
                bArr3[length2 + 1] = (byte) 6;
                bArr3[length2 + 2] = (byte) 1;
                bArr3[length2 + 3] = capkTable2.enabled;
                short s3 = (short) (length2 + 4);
                // Tag DF07
                bArr3[s3] = (byte) 223;
                bArr3[s3 + 1] = (byte) 7;
                bArr3[s3 + 2] = (byte) 1;
                bArr3[s3 + 3] = capkTable2.checksumFlag;
                s2 = (short) (s3 + 4);
                // Tag DF02 - Modulus, with a long-form length byte
                if (!TextUtils.isEmpty(capkTable2.modulus)) {
                    bArr3[s2] = (byte) 223;
                    bArr3[s2 + 1] = (byte) 2;
                    // 0x81 says that one more byte holds the length, which allows up to 255
                    // modulus bytes; the length is masked to its low byte. Example: a modulus of
                    // 496 hex chars gives 248 bytes, written as 81 F8.
                    bArr3[s2 + 2] = (byte) 129;
                    bArr3[s2 + 3] = (byte) ((capkTable2.modulus.length() / 2) & 255);
                    System.arraycopy(HexCodec.hexToBytes(capkTable2.modulus), 0, bArr3, s2 + 4, capkTable2.modulus.length() / 2);
                    // An empty modulus leaves DF02 out, and the exponent then follows DF07
                    // directly.
                    s2 = (short) (s2 + 4 + (capkTable2.modulus.length() / 2));
                }
                // Tag DF04 - Exponent
                bArr3[s2] = (byte) 223;
                bArr3[s2 + 1] = (byte) 4;
                bArr3[s2 + 2] = (byte) (capkTable2.exponent.length() / 2);
                System.arraycopy(HexCodec.hexToBytes(capkTable2.exponent), 0, bArr3, s2 + 3,
                        capkTable2.exponent.length() / 2);
                // Total used length: the offset s2, plus the exponent's 3-byte TLV header, plus
                // its value bytes.
                int length3 = (capkTable2.exponent.length() / 2) + 3 + s2;
                byte[] bArr4 = new byte[length3];
                System.arraycopy(bArr3, 0, bArr4, 0, length3);
                // A negative result stops the loop, so the remaining keys in the list are not
                // added. AID and terminal parameters are still set after the loop.
                if (EMVKernelInterface.emv_capkparam_add(bArr4, length3) < 0) {
                    break;
                }
            }
            // Runs once, after the CAPK loop, whether or not that loop stopped early.
            EmvFunction.addEmvAidParams();
            EmvFunction.setTerminalParams();
        }
    }

    /**
     * Returns true only when keyType is non-zero, the response text in rawData is one of
     * DeclineCodes.knownCodes, and the record is not keyType 2 with keyIndex 3 or 4. Example:
     * keyType 1 with rawData holding a listed code gives true; keyType 0 or a null rawData gives
     * false.
     */
    public static boolean isHostApproved(TransDetailInfo extraData) {
        byte errorType = extraData.keyType;
        boolean allowed = false;
        if (errorType != 0) {
            if (errorType == 2) {
                byte retryCount = extraData.keyIndex;
                if (retryCount == 3 || retryCount == 4) {
                    return allowed;
                }
            }
            // rawData is turned into text with the platform's default charset.
            String decodedAscii = extraData.rawData != null ? new String(extraData.rawData) : null;
            if (decodedAscii != null) {
                if (DeclineCodes.knownCodes.contains(decodedAscii)) {
                    allowed = true;
                }
            } else {
                Map<String, List<ResponseCode>> codeMap = DeclineCodes.codesByName;
            }
        }
        return allowed;
    }

    /**
     * Parks the running transaction. When nothing is parked, the two record slots are exchanged
     * and transCode and status are kept in pendingTransType and pendingStatus. A call made while
     * one is already parked does nothing, so only one level can be parked; finishTransaction
     * undoes it.
     */
    public final void swapTransactions() {
        boolean noPending = pendingTransType == -1;
        if (noPending) {
            TransDetailInfo temp = currentTrans;
            currentTrans = backupTrans;
            backupTrans = temp;
        }
        if (noPending) {
            pendingTransType = transCode;
            pendingStatus = status;
        }
    }

    /**
     * Called from every saveTrans. Rows before the cutoff are removed from the transaction table,
     * the three Tokmob tables and the close-batch history store.
     */
    public final void clearOldTransactions() {
        // Keep the last 90 days
        long currentTime = System.currentTimeMillis();
        // 7776000 seconds is 90 days; the cutoff is now minus that span, in milliseconds.
        long defaultValue = currentTime - 7776000 * 1000L;
        // The detail table is compared against yyyyMMddHHmmss text. The concatenated year, date
        // and time columns are compared as strings, so this follows time order only when they
        // share that fixed-width layout.
        String formatNow = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(new Date(defaultValue));
        Log.i("MainApp", "clear transctions before " + formatNow);
        String[] strArr = new String[1];
        strArr[0] = formatNow;
        transDao.dao.getDatabase().execSQL("delete from trans_detail where (transYear||transDate||transTime) < ?", strArr);
        // The Tokmob tables compare timeStamp with the cutoff in milliseconds, passed in as text.
        tokmobSaleDao.tokmobSaleTableDao.getDatabase().execSQL("delete from tokmob_sale where timeStamp < ?", new String[]{String.valueOf(defaultValue)});
        tokmobCouponDao.tokmobCouponTableDao.getDatabase().execSQL("delete from tokmob_coupon where timeStamp < ?", new String[]{String.valueOf(defaultValue)});
        tokmobQrDao.tokmobQrTableDao.getDatabase().execSQL("delete from tokmob_qr where timeStamp < ?", new String[]{String.valueOf(defaultValue)});
        MMKV kv = CloseBatchHistoryRepo.getInstance().store;
        String[] keys = kv.allKeys();
        if (keys != null) {
            for (String key : keys) {
                // Each history key carries a time that parseKeyTime extracts; keys whose time
                // falls before the cutoff are removed.
                if (CloseBatchHistoryRepo.parseKeyTime(key) < defaultValue) {
                    kv.removeValueForKey(key);
                }
            }
        }
        Log.i("MainApp", "clear transctions finished");
    }

    /**
     * Deletes the stored transactions once their batch is closed.
     */
    public final void clearTrans() {
        // Deletes every row through the DAO; the Tokmob tables and the reversal file are left as
        // they are.
        transDao.dao.deleteAll();
    }

    /**
     * Clears both the file and the flag; a missing file is not treated as an error.
     */
    public final void deleteReversal() {
        Log.d("MainApp", "delete reversal");
        File file = new File(filesDirPath, "reversal.txt");
        if (file.exists()) {
            file.delete();
        }
        reversalSaved = false;
    }

    public final void onOnlineSuccessInternal() {
        Log.i("MainApp", "onlineSuccessInternal");
        // Type 10104 neither removes the reversal nor saves the record here.
        if (transCode == 10104) {
            return;
        }
        // The reversal is removed only when the profile has flag 32, and always before the record
        // is saved.
        if (hasFlag(32)) {
            Log.d("MainApp", "delete reversal");
            deleteReversal();
        }
        saveOnlineTrans(currentTrans);
    }

    /**
     * Undoes swapTransactions. When a transaction is parked, the slots are exchanged back,
     * transCode (and with it transProfile) and status are restored, and pendingTransType returns
     * to -1. Without a parked transaction it does nothing.
     */
    public final void finishTransaction() {
        int pending = this.pendingTransType;
        boolean hasPending = pending != -1;
        if (hasPending) {
            TransDetailInfo transDetailInfo = this.currentTrans;
            this.currentTrans = this.backupTrans;
            this.backupTrans = transDetailInfo;
        }
        if (hasPending) {
            setTransCode(pending);
            this.status = (byte) this.pendingStatus;
            int i = this.transCode;
            // Except for types 102 and 14, the restored record gets the slot from int config 22
            // and the current batch and shift numbers.
            if (i != 102 && i != 14) {
                TransRecord trans = this.currentTrans;
                trans.slotIndex = this.terminalConfig.intValues[22];
                trans.batchNo = TptpBatchInfo.getBatchNum();
                this.currentTrans.shiftNo = TptpBatchInfo.getShiftNum();
            }
            this.pendingTransType = -1;
        }
    }

    /**
     * extraCount 1 makes saveTrans mark the Tokmob sale as failed when the record is the current
     * one and has authFlag 1.
     */
    public final void saveFailedTrans() {
        Log.d("MainApp", "save failed trans");
        TransRecord trans = currentTrans;
        trans.extraCount = 1;
        saveTrans(trans);
    }

    /**
     * Synchronized so that concurrent saves do not interleave their lookups and updates of the
     * original records.
     */
    public final synchronized void saveOnlineTrans(TransRecord transRecord) {
        // Records with offlineFlag 2 skip the void and tip-adjust handling and the batch totals;
        // they are saved only when they lack trans flag 2.
        if (transRecord.offlineFlag == 2) {
            if (!transRecord.hasTransFlag(2)) {
                saveTrans(transRecord);
            }
            return;
        }
        Log.i("MainApp", "saveOnlineTrans " + transRecord.transType);
        int transType = transRecord.transType;
        boolean adjusted = false;
        long j = 0L;
        // A void (102) marks the original, found by additionalInfo, as voided. When batchCount is
        // 9, the matching type 9 record is loaded and the tip is reset on the record it points to.
        if (transType == 102) {
            transDao.markVoided(transRecord.additionalInfo);
            if (transRecord.batchCount == 9) {
                TransRecord transDetailInfo = new TransRecord();
                if (transDao.loadByTransactionId(transRecord.additionalInfo, transDetailInfo, new int[]{9})) {
                    transDao.resetOriginalTip(transDetailInfo.additionalInfo);
                    Log.i("MainApp", "reset Purchase adjust flag");
                }
            }
        } else if (transType == 9) {
            TransRecord transDetailInfo2 = new TransRecord();
            if (transDao.loadByTransactionId(transRecord.additionalInfo, transDetailInfo2, new int[]{1})) {
                if (transRecord instanceof TransDetailInfo && transDetailInfo2.offlineFlag != 1) {
                    long originalAmount = transDetailInfo2.amount;
                    if (originalAmount > 0L) {
                        int tip = transRecord.tipAmount;
                        if (tip > 0) {
                            // The new total swaps the old tip for the new one. Example: an
                            // original of 1000 with a tip of 100 and a new tip of 150 gives 1000 -
                            // 100 + 150 = 1050, while transAmount keeps 1000.
                            long newAmount = originalAmount - transDetailInfo2.tipAmount + tip;
                            if (newAmount > 0L) {
                                ((TransDetailInfo) transRecord).transAmount = originalAmount;
                                transRecord.amount = newAmount;
                                transRecord.feeAmount = 0L;
                                adjusted = true;
                            }
                        }
                    }
                }
                // A purchase with offlineFlag 1 that was not adjusted is rejected: the
                // AlreadySettled code goes into rawData, its message into signature, and nothing
                // is saved.
                if (!adjusted && transDetailInfo2.offlineFlag == 1) {
                    EnumTransErrCode enumTransErrCode = EnumTransErrCode.AlreadySettled;
                    transRecord.rawData = String.valueOf(enumTransErrCode.getCode()).getBytes();
                    transRecord.signature = enumTransErrCode.getMessage().getBytes();
                    Log.w("MainApp", "reject TipAdjust because original Purchase is settled");
                    return;
                }
            }
            transRecord.feeAmount = 0L;
            if (transRecord instanceof TransDetailInfo) {
                // j becomes the change to the batch totals. Example: an amount of 1050 with a
                // transAmount of 1000 gives 50; when transAmount is 0, j stays 0.
                long previousAmount = ((TransDetailInfo) transRecord).transAmount;
                if (previousAmount > 0L) {
                    j = transRecord.amount - previousAmount;
                }
            }
            // A failed update is only logged; the adjust record is still saved below.
            if (!transDao.updateTipAdjustment(transRecord.amount, transRecord.additionalInfo, transRecord.tipAmount)) {
                Log.e("MainApp", "update original Purchase after TipAdjust failed");
            }
        }
        // Records without trans flag 2 are saved and added to the batch using the delta j. With
        // flag 2, only a switch is set, depending on transCode.
        if (!transRecord.hasTransFlag(2)) {
            saveTrans(transRecord);
            Log.d("MainApp", "save batch");
            TptpBatchInfo.calcTrans(transRecord, j);
            AmountFormatter.run_commad_sync();
        } else {
            // transCode 69 also sets needsReprint; 73 and 72 set only their switches.
            if (transCode == 69) {
                terminalConfig.saveSwitch(1, 113, true);
                needsReprint = true;
            } else if (transCode == 73) {
                terminalConfig.saveSwitch(1, 117, true);
            } else if (transCode == 72) {
                terminalConfig.saveSwitch(1, 118, true);
            }
        }
    }

    /**
     * Writes the current transaction as JSON to reversal.txt and records the reason in cvmResult.
     * The file is synced to disk before it is closed. Write and JSON errors are logged, and
     * reversalSaved is set true only after the file is written.
     */
    public final void saveReversal(byte b) {
        Log.i("MainApp", "save reversal: " + b);
        TransDetailInfo trans = currentTrans;
        trans.cvmResult = b;
        File file = new File(filesDirPath, "reversal.txt");
        try {
            file.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            JSONObject jSONObject = new JSONObject();
            // Each key takes the field written beside it. The key names, not the field names, make
            // up the stored format.
            jSONObject.put("authCode", trans.systemTrace);
            jSONObject.put("entryMode", trans.status);
            jSONObject.put("expiry", trans.printInfo);
            jSONObject.put("oldTrace", trans.pinTryCount);
            jSONObject.put("oldBatch", trans.maxPinTries);
            jSONObject.put("oldShift", trans.remainingTries);
            jSONObject.put("oldTransDate", trans.authCode);
            jSONObject.put("oldRrn", trans.respMsg);
            jSONObject.put("oldAuthCode", trans.hostMsg);
            jSONObject.put("pan", trans.operatorNo);
            jSONObject.put("pinMode", trans.padChar);
            jSONObject.put("reversalTimes", trans.signStatus);
            jSONObject.put("reversalReason", trans.cvmResult);
            jSONObject.put("rrn", trans.merchantId);
            jSONObject.put("tipAmount", trans.tipAmount);
            jSONObject.put("trace", trans.slotIndex);
            jSONObject.put("transAmount", trans.amount);
            jSONObject.put("transDate", trans.monthDay);
            jSONObject.put("transTime", trans.timeHms);
            jSONObject.put("transType", trans.transType);
            jSONObject.put("transYear", trans.year);
            jSONObject.put("voidFlag", trans.tipFlag);
            jSONObject.put("csn", trans.cvmType);
            jSONObject.put("emvCardError", trans.settled);
            jSONObject.put("mid", trans.issuerName);
            jSONObject.put("tid", trans.issuerId);
            jSONObject.put("currencyCode", trans.merchantName);
            jSONObject.put("track1", trans.pinKsn);
            jSONObject.put("track2", trans.kekId);
            jSONObject.put("track3", trans.keyLabel);
            jSONObject.put("invoiceNum", trans.token);
            jSONObject.put("batchNum", trans.batchNo);
            jSONObject.put("shiftNum", trans.shiftNo);
            byte[] iccData = trans.iccData;
            // Chip data is written as hex from iccData when present, otherwise from extraInfo when
            // that is non-empty, otherwise as an empty string.
            jSONObject.put("iccRevData", iccData != null ? HexCodec.toHex(iccData, iccData.length) : !TextUtils.isEmpty(trans.extraInfo) ? trans.extraInfo : "");
            jSONObject.put("requestService", trans.subType);
            fileOutputStream.write(jSONObject.toString().getBytes());
            fileOutputStream.getFD().sync();
            fileOutputStream.close();
            reversalSaved = true;
        } catch (IOException | JSONException e) {
            Log.e("MainApp", "save reversal failed", e);
        }
    }

    /**
     * Chooses the side table by transaction type: 1 writes saleTrans, 37 writes couponTrans, and
     * 38, 39 and 44 write qrTrans. Any other type writes nothing. The invoice number of the
     * written record is saved at string index 34.
     */
    public final void saveTokmobTrans() {
        Log.i("MainApp", "saveTokmobTrans " + currentTrans.transType);
        int i = currentTrans.transType;
        if (i == 1) {
            // Clearing the id makes the greenDAO save insert a new row rather than update an
            // existing one.
            saleTrans.id = null;
            tokmobSaleDao.tokmobSaleTableDao.save(saleTrans);
            terminalConfig.saveStr(34, saleTrans.invoiceNum);
        } else if (i != 37) {
            switch (i) {
                case 38:
                    break;
                case 39:
                    // qrTrans status ends as 2 for types 39 and 44; type 38 keeps its existing
                    // status.
                    qrTrans.status = 1;
                    qrTrans.status = 2;
                    break;
                case 44:
                    qrTrans.status = 2;
                    break;
                default:
                    return;
            }
            qrTrans.id = null;
            tokmobQrDao.tokmobQrTableDao.save(qrTrans);
            terminalConfig.saveStr(34, qrTrans.invoiceNum);
        } else {
            couponTrans.id = null;
            tokmobCouponDao.tokmobCouponTableDao.save(couponTrans);
            terminalConfig.saveStr(34, couponTrans.invoiceNum);
        }
    }

    /**
     * Every call also prunes records older than 90 days, so each save includes a delete pass over
     * four tables and the history store.
     */
    public final void saveTrans(TransRecord transRecord) {
        Log.d("MainApp", "save trans");
        int i = transRecord.transType;
        // Void (102) and type 14 records are stamped with the date and time before saving.
        if (i == 102 || i == 14) {
            TransDetailInfo.stampDateTime(transRecord);
        }
        // A null key makes the DAO insert a fresh row every time.
        transRecord.recordId = null;
        transDao.dao.save(transRecord);
        // Only the current record with authFlag 1 writes Tokmob side data. Any other record saves
        // its own token as the last invoice at index 34.
        if (transRecord == currentTrans && transRecord.authFlag == 1) {
            // extraCount 1, set by saveFailedTrans, records the sale as failed, with nothing
            // earned or redeemed.
            if (transRecord.extraCount == 1) {
                TokmobSaleTable sale = saleTrans;
                sale.payResult = 1;
                sale.earnFlag = 0;
                sale.redeemAmt = 0L;
            }
            saveTokmobTrans();
        } else {
            terminalConfig.saveStr(34, transRecord.token);
        }
        clearOldTransactions();
    }

    /**
     * The body runs only while CupApi is not yet packed, and it sets the packed flag first, so a
     * second call changes nothing while the flag stays set.
     */
    public final void setApiTransInfo() {
        Log.d("MainApp", "SetApiTransInf");
        if (!CupApi.getInstance().isPacked()) {
            Log.d("MainApp", "SetApiTransInf pack");
            CupApi.getInstance().setPacked(true);
            CupApi.getInstance().setErrorCode(errorCode);
            TransInfo restTransInfo = CupApi.getInstance().getTransInfo();
            // A missing TransInfo is replaced by a fresh one for filling.
            if (restTransInfo == null) {
                restTransInfo = new TransInfo();
            }
            restTransInfo.setAidlCaller(currentTrans.extData);
            restTransInfo.setAidlTrxIdx(currentTrans.sysData);
            restTransInfo.setAuthCode(currentTrans.systemTrace);
            restTransInfo.setExpiryDate(currentTrans.printInfo);
            restTransInfo.setIssuerCode(currentTrans.expiry);
            restTransInfo.setMerchantName(currentTrans.txCurrency);
            restTransInfo.setMid(currentTrans.issuerName);
            restTransInfo.setOldAuthCode(currentTrans.hostMsg);
            restTransInfo.setOldBatch(currentTrans.maxPinTries);
            restTransInfo.setOldRRN(currentTrans.respMsg);
            restTransInfo.setOldTID(currentTrans.cardAcceptor);
            restTransInfo.setOldTrace(currentTrans.pinTryCount);
            restTransInfo.setOldTransDate(currentTrans.authCode);
            restTransInfo.setOldTransactionId(currentTrans.additionalInfo);
            StringBuilder sb = new StringBuilder();
            sb.append("oldTransId:");
            sb.append(restTransInfo.getOldTransactionId());
            Log.i("MainApp", sb.toString());
            restTransInfo.setOldInvoiceNumber(currentTrans.transTag);
            restTransInfo.setPan(currentTrans.operatorNo);
            restTransInfo.setCardHolerName(currentTrans.origAmount);
            restTransInfo.setRrn(currentTrans.merchantId);
            restTransInfo.setTid(currentTrans.issuerId);
            restTransInfo.setTrace(currentTrans.slotIndex);
            restTransInfo.setBatchNumber(currentTrans.batchNo);
            restTransInfo.setShiftNumber(currentTrans.shiftNo);
            restTransInfo.setTransAmount(currentTrans.amount);
            restTransInfo.setOtherAmount(currentTrans.feeAmount);
            restTransInfo.setTipAmount(currentTrans.tipAmount);
            restTransInfo.setTransYear(currentTrans.year);
            restTransInfo.setTransDate(currentTrans.monthDay);
            restTransInfo.setTransTime(currentTrans.timeHms);
            restTransInfo.setTransType(currentTrans.transType);
            restTransInfo.setInvoiceNumber(currentTrans.token);
            restTransInfo.setTransId(currentTrans.serialNo);
            restTransInfo.setEntryMode(currentTrans.status);
            restTransInfo.setOfflineFlag(currentTrans.autoFlag);
            restTransInfo.setIssuerName(currentTrans.expiry);
            restTransInfo.setAcquirerName(currentTrans.cardHolder);
            // DCC fields are filled only when balance is positive. cardName and merchantName must
            // then hold numeric currency codes, because Integer.parseInt throws otherwise.
            if (currentTrans.balance > 0L) {
                restTransInfo.setDccAmount("" + currentTrans.balance);
                restTransInfo.setDccCurrency(Integer.parseInt(currentTrans.cardName));
                restTransInfo.setDccFee("" + currentTrans.receiptNo);
                restTransInfo.setDccExchangeRate(currentTrans.authorizer);
                restTransInfo.setDccMarkUp(currentTrans.cardBin);
                StringBuilder sb2 = new StringBuilder();
                sb2.append("THIS CURRENCY CONVERSION SERVICE IS PROVIDED BY THE ABOVE MERCHANT. I HAVE BEEN OFFERED THE CHOICE TO PAY IN ");
                sb2.append(CurrencyCodes.findByNumericCode(Integer.parseInt(currentTrans.merchantName)).alphaCode);
                restTransInfo.setDccFooterText(sb2.toString());
            }

            // cardNo is dereferenced here, so it must be non-null. The payment type is set only
            // for C or D.
            if (currentTrans.cardNo.equals("C")) {
                restTransInfo.setPaymentType("CREDIT");
            } else if (currentTrans.cardNo.equals("D")) {
                restTransInfo.setPaymentType("DEBIT");
            }
            restTransInfo.setCsn(currentTrans.cvmType);
            restTransInfo.setUnpredictableNumber(currentTrans.printText);
            restTransInfo.setTc(currentTrans.printHeader);
            restTransInfo.setArqc(currentTrans.printFooter);
            restTransInfo.setTvr(currentTrans.receiptLine);
            restTransInfo.setAid(currentTrans.reversalReason);
            restTransInfo.setTsi(currentTrans.origAuthCode);
            restTransInfo.setAppLabel(currentTrans.origDate);
            restTransInfo.setAppName(currentTrans.origTrace);
            restTransInfo.setAip(currentTrans.origTime);
            restTransInfo.setIad(currentTrans.origRef);
            restTransInfo.setAtc(currentTrans.refundDate);
            restTransInfo.setVoided(currentTrans.tipFlag != 0);
            restTransInfo.setAosa(currentTrans.sequenceNo);
            restTransInfo.setProductId(currentTrans.bankName);
            restTransInfo.setTermCap(terminalConfig.strValues[13]);
            restTransInfo.setMinistateRecords(currentTrans.ministateRecords);
            restTransInfo.setTransTotal(currentTrans.batchInfo);
            int[] iArr = terminalConfig.intValues;
            // No signature is flagged when int config 32 is 1 and the amount is at or below int
            // config 30. Example: with a limit of 5000, an amount of 5000 sets it and 5001 does
            // not.
            if (iArr[32] == 1 && currentTrans.amount <= iArr[30]) {
                restTransInfo.setNoSignApply(true);
            }

            restTransInfo.setBalance(currentTrans.startTime);
            restTransInfo.setAccountType(currentTrans.countryCode);
            restTransInfo.setCurrencyCode(currentTrans.merchantName);
            restTransInfo.setHostText1(currentTrans.track1);

            boolean z2;

            int i = currentTrans.transType;
            // Types 32 to 37 report the Tokmob code and message and skip the host response code.
            if (i == 32 || i == 33 || i == 34 || i == 35 || i == 36 || i == 37) {
                Log.i("MainApp", new StringBuilder("tokmob code msg:").append(currentTrans.errorCode).append(" ")
                        .append(currentTrans.message).toString());
                restTransInfo.setTokmobRespCode(currentTrans.errorCode);
                restTransInfo.setTokmobRespMsg(currentTrans.message);
                z2 = false;

            } else {
                int i2 = currentTrans.transType;
                // For types other than 38, 39 and 44, a sale (1) with authFlag 1 and cardPayFlag 0
                // or 1 reports code 0 with a pay-with message and the formatted total. Any other
                // type clears the Tokmob fields and takes the host response path.
                if (i2 != 38 && i2 != 39 && i2 != 44) {
                    if (i2 == 1 && currentTrans.authFlag == 1 && (saleTrans.cardPayFlag == 1 || saleTrans.cardPayFlag == 0)) {
                        CurrencyCodes.CurrencyInfo findByNumericCode = CurrencyCodes.findByNumericCode(Integer.parseInt(currentTrans.merchantName));
                        restTransInfo.setTokmobRespCode(0);
                        StringBuilder sb4 = new StringBuilder(saleTrans.cardPayFlag == 0 ? "Pay with GEMS "
                                : "Pay with cash ");
                        sb4.append(AmountFormatter.formatAmountSigned(findByNumericCode.exponent, saleTrans.totalAmt, true));
                        restTransInfo.setTokmobRespMsg(sb4.toString());
                        z2 = false;
                    } else {
                        restTransInfo.setTokmobRespCode(-1);
                        restTransInfo.setTokmobRespMsg(null);
                        z2 = true;
                    }
                } else if (errorCode != EnumTransErrCode.TokmobQrManualCancel.getCode() && errorCode != EnumTransErrCode.RedeemFailedAfterTrans.getCode()) {
                    String message = currentTrans.message;
                    if ("Paid".equals(qrTrans.qrContent)) {
                        message = "Approved";
                    } else if (!TextUtils.isEmpty(qrTrans.qrContent)) {
                        message = new StringBuilder(message).append(", ").append(qrTrans.qrContent).toString();
                    }
                    if ((currentTrans.transType == 38 && "Paid".equals(qrTrans.qrContent)) || (currentTrans.transType == 44 && "Refunded".equals(qrTrans.qrContent)) || (currentTrans.transType == 39 && "Cancelled".equals(qrTrans.qrContent))) {
                        restTransInfo.setRespCode("000");
                        restTransInfo.setRespDesc("QR Approval");
                    } else {
                        restTransInfo.setTokmobRespCode(currentTrans.errorCode);
                        restTransInfo.setTokmobRespMsg(message);
                    }
                    z2 = false;
                } else {
                    z2 = false;
                }
            }

            // Host path: the response code is the text of rawData, or, when rawData is null, 000
            // or FD as decided below.
            if (z2) {
                String respCode = "000";
                byte[] rawData = currentTrans.rawData;
                if (rawData == null) {
                    // Without a host response code, "FD" is reported unless the transaction type has no field 14
                    int[] fieldsFor = TransFieldRules.findFieldRules(currentTrans.transType);
                    // Null field rules count as expecting field 14. Example: rules {2, 3, 14}
                    // expect it and {2, 3} do not, in which case 000 stands.
                    boolean expectsField14 = true;
                    if (fieldsFor != null) {
                        expectsField14 = false;
                        for (int field : fieldsFor) {
                            if (field == 14) {
                                expectsField14 = true;
                                break;
                            }
                        }
                    }
                    if (expectsField14 && transCode != 10104) {
                        TransDetailInfo trans = currentTrans;
                        // Even when field 14 is expected, keyIndex 1 together with keyType 2 keeps
                        // 000.
                        if (trans.keyIndex != 1 || trans.keyType != 2) {
                            respCode = "FD";
                        }
                    }
                } else {
                    respCode = new String(rawData);
                }
                restTransInfo.setRespCode(respCode);
                TlvData r0 = DeclineCodes.lookup(respCode);
                // Signature text, when present, wins over the description from
                // DeclineCodes.lookup; with neither, no description is set.
                if (currentTrans.signature != null) {
                    String str = new String(currentTrans.signature);
                    restTransInfo.setRespDesc(str);
                } else if (r0 != null) {
                    String text = r0.getText();
                    restTransInfo.setRespDesc(text);
                }
            }
            CupApi.getInstance().cachePackedTransInfo();
        }
    }

    /**
     * Only logs and stores the value; setApiTransInfo reads errorCode when it packs the result.
     */
    public final void setErrorCode2(int errorCode2) {
        Log.i("MainApp", "setErrorCode = " + errorCode2);
        this.errorCode = errorCode2;
    }

    public static TerminalApp getInstance() {
        return instance;
    }

    public final TransDetailQuery getTransDao() {
        return transDao;
    }

    public static String getAppName() {
        PackageManager packageManager = appContext.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(appContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    public static String getStringRes(int i2) {
        return appContext.getString(i2);
    }

    /**
     * Returns null when the package cannot be found; the constructor then leaves isTestVersion
     * false and skips the version update.
     */
    public static String getVersionName() {
        PackageManager packageManager = appContext.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(appContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        String str = packageInfo.versionName;
        Log.i("MainApp", "PayWizard demo version:" + str);
        return str;
    }

    /**
     * Decodes emvAppCount length-prefixed names into labels numbered from 0 and hands them to the
     * current CupApi TransInfo, which must not be null. With a count of 0, nothing changes.
     */
    public final void setEmvAppList() {
        int i = this.emvAppCount;
        if (i != 0) {
            String[] strArr = new String[i];
            int i2 = 0;
            int i3 = 0;
            // Each entry is a length byte followed by the application name
            while (true) {
                int i4 = this.emvAppCount;
                if (i2 >= i4) {
                    break;
                }
                // Example: bytes 4 A B C D 2 X Y with a count of 2 give "0. ABCD" and "1. XY"; i3
                // moves past the length byte and the name each time.
                int i5 = this.emvAppData[i3];
                int i6 = i3 + 1;
                int i7 = i2 + 1;
                strArr[i2] = i2 + ". " + new String(this.emvAppData, i6, i5);
                i3 = i6 + i5;
                i2 = i7;
            }
            CupApi.getInstance().getTransInfo().setsEmvAppList(strArr);
        }
    }

    /**
     * Builds a String.format pattern from a bitmask: 1 is the year, 2 the month, 4 the day, 8 the
     * time, and 128 keeps the separators. Argument 1 is null, so the fields start at %2$. Example:
     * mask 6 gives "/%3$02d/%4$02d", the leading slash is dropped, and without 128 the result for
     * month 7, day 5 is "0705"; mask 15 without 128 gives fourteen digits.
     */
    public final String formatDate(int i) {
        StringBuilder sb = new StringBuilder();
        int i2 = i & 1;
        if (i2 == 1) {
            sb.append("%2$04d");
        }
        if ((i & 2) == 2) {
            sb.append("/%3$02d");
        }
        if ((i & 4) == 4) {
            sb.append("/%4$02d");
        }
        // A leading slash appears only when the year is left out.
        if (sb.indexOf("/") == 0) {
            sb.deleteCharAt(0);
        }
        if ((i & 8) == 8) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append("%5$02d:%6$02d:%7$02d");
        }
        String sb2 = (i & 128) == 0 ? Pattern.compile("[/ :]").matcher(sb).replaceAll("") : sb.toString();
        return String.format(Locale.ENGLISH, sb2, null, Integer.valueOf(this.year), Integer.valueOf(this.month), Integer.valueOf(this.day), Integer.valueOf(this.hour), Integer.valueOf(this.minute), Integer.valueOf(this.second));
    }

    /**
     * Calendar fields 1, 2, 5, 10, 9, 12 and 13 are YEAR, MONTH, DAY_OF_MONTH, HOUR, AM_PM, MINUTE
     * and SECOND. MONTH is zero-based, hence the + 1.
     */
    public final void updateDateTime() {
        long currentTimeMillis = System.currentTimeMillis();
        this.calendar = Calendar.getInstance(Locale.getDefault());
        this.calendar.setTimeInMillis(currentTimeMillis);
        this.year = this.calendar.get(1);
        this.month = this.calendar.get(2) + 1;
        this.day = this.calendar.get(5);
        this.hour = this.calendar.get(10);
        // HOUR runs from 0 to 11, so PM adds 12 to give a 0 to 23 hour. Example: 3 PM gives 3 + 12
        // = 15.
        if (this.calendar.get(9) == 1) {
            this.hour += 12;
        }
        this.minute = this.calendar.get(12);
        this.second = this.calendar.get(13);
    }

    public final byte getStatus() {
        return status;
    }

    public final int getTransCode() {
        return transCode;
    }

    /**
     * True only when every bit of the mask is set in the profile flags. Example: flags 0x30 with
     * mask 32 give true, while mask 0x41 gives false; a null profile gives false.
     */
    public final boolean hasFlag(int i) {
        CodeTable.CodeEntry codeRecord = this.transProfile;
        return codeRecord != null && i == (codeRecord.flags & i);
    }

    /**
     * Returns to the idle state: both record slots are released to CupApi and replaced, transCode
     * becomes -1 so transProfile is null, nothing is parked, and the Tokmob side records start
     * empty.
     */
    public final void resetState() {
        CupApi.releaseReferenceTransaction(currentTrans);
        CupApi.releaseReferenceTransaction(backupTrans);
        setTransCode(-1);
        status = 3;
        errorCode = 0;
        mode = 0;
        dirty = false;
        pendingTransType = -1;
        pendingStatus = -1;
        emvAppCount = 0;
        currentTrans = new TransDetailInfo();
        backupTrans = new TransDetailInfo();

        saleTrans = new TokmobSaleTable();
        couponTrans = new TokmobCouponTable();
        qrTrans = new TokmobQrTable();
        activeSlot = -1;
    }

    /**
     * With flag 32, the success work is handed to CupApi.tryToggleTransState with states 1 and 2,
     * together with a fallback that logs a drop. Without the flag, the success work runs directly.
     */
    public final void onOnlineSuccess() {
        Log.i("MainApp", "onlineSuccess");
        if (hasFlag(32)) {
            CupApi.getInstance().tryToggleTransState(1, 2, this::onOnlineSuccessInternal, () -> Log.w("MainApp", "onlineSuccess dropped, trans state changed"));
        } else {
            onOnlineSuccessInternal();
        }
    }

    /**
     * The profile is looked up only when the code changes, so setting the same code twice keeps
     * the current profile; any negative code clears it.
     */
    public final void setTransCode(int i) {
        if (this.transCode != i) {
            this.transCode = i;
            this.transProfile = -1 < i ? CodeTable.findByType(i) : null;
        }
    }
}
