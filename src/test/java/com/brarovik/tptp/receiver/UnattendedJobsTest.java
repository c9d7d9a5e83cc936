package com.brarovik.tptp.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;

import app.autowork.AutoWorkUtil;
import app.nfc.TerminalApp;
import app.security.KeyStoreUtil;
import agent.ParamFilesProvider;
import host.AcquirerHost;
import start.AndroidSide;

import com.brarovik.cup_lib.api.CupApi;
import com.brarovik.cup_lib.api.EnumCommand;
import com.brarovik.cup_lib.api.TradeListener;
import com.brarovik.cup_lib.api.TransInfo;
import com.brarovik.jni.TestCard;
import com.brarovik.tptp.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The jobs Android starts without a person at the screen: the alarm, the agent's broadcast, a query, a mounted medium. */
@RunWith(RobolectricTestRunner.class)
public class UnattendedJobsTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final TerminalApp app = TerminalApp.instance;
    private AcquirerHost host;

    @Before
    public void pointTheTerminalAtTheHost() throws Exception {
        host = new AcquirerHost();
        // Writes the local address, the host's port and two switches into the same config slots
        // that GlobalAidlServiceTest writes.
        app.terminalConfig.saveStr(3, "127.0.0.1");
        app.terminalConfig.saveInt(18, host.port());
        app.terminalConfig.saveSwitch(1, 106, false);
        app.terminalConfig.saveSwitch(1, 119, false);
        // Installed before every test, because the parameter broadcasts read their files and file
        // their reports through this provider.
        ParamFilesProvider.install();
    }

    @After
    public void stopTheHost() throws Exception {
        host.close();
    }

    /**
     * Looks through every broadcast the application has sent so far, as Robolectric records them,
     * and returns true as soon as one carries App.ACTION_SETTLE.
     */
    private boolean settleBroadcastSent() {
        for (Intent intent : shadowOf(context).getBroadcastIntents()) {
            if (App.ACTION_SETTLE.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    /** A chip purchase through the engine, its screens answered as a person would: the batch then holds a sale. */
    private String purchase(long amount) throws InterruptedException {
        TestCard.present(new TestCard(TestCard.Kind.CONTACT, "4761739001010010", "2512",
                "4761739001010010=25122011143804400000", Collections.singletonMap("4F", "A0000000031010")));
        BlockingQueue<String> results = new LinkedBlockingQueue<>();
        CupApi.getInstance().setTradeListener(new TradeListener() {
            // Each progress report is answered by running the same command again with the same
            // TransInfo on a new thread, so the listener returns before the next step runs. At
            // state 11 the amount is set first. A report with update true starts nothing.
            @Override public void onProgress(EnumCommand command, int state, String tip, TransInfo info, Boolean update) {
                if (state == 11) info.setTransAmount(amount);
                if (!update) new Thread(() -> CupApi.getInstance().execTransaction(command, info)).start();
            }
            @Override public void onTransSucceed(EnumCommand command, TransInfo info) { results.add("approved"); }
            @Override public void onTransFailed(EnumCommand command, int status, String error) { results.add("failed " + status); }
            @Override public boolean onIntercept(int state, Object option) { return false; }
            @Override public void onTipDialog(String tip, int state, long amount) { }
            @Override public void onHideDialog() { }
            @Override public void onCardWaitChanged(TransInfo info) { }
            @Override public void onPromptToast(String tip) { }
        });
        CupApi.getInstance().execTransaction(EnumCommand.Purchase, new TransInfo());
        // Waits at most 30 s for success or failure and returns null if neither comes. The card is
        // removed in either case.
        String result = results.poll(30, TimeUnit.SECONDS);
        TestCard.remove();
        return result;
    }

    @Test
    public void theAlarmAtTheSetTimeSettlesTheBatchAndSendsTheSettleBroadcast() throws Exception {
        // Sets int 49 and string 74 before setAutoRunOpen. That call schedules the alarm, and
        // AndroidSide.nextAlarm reads the alarm time back as epoch milliseconds.
        app.terminalConfig.saveInt(49, 1);
        app.terminalConfig.saveStr(74, "23:30");
        AutoWorkUtil.setAutoRunOpen(context);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(AndroidSide.nextAlarm());
        assertEquals(23, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));

        // A sale goes into the batch first, so the alarm has something to settle and the host has
        // a batch to close.
        assertEquals("approved", purchase(1000));
        AndroidSide.alarm();
        // Up to 200 rounds of idling the main looper and sleeping 50 ms, about 10 s in all, for
        // the settle broadcast to appear.
        for (int i = 0; i < 200 && !settleBroadcastSent(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(settleBroadcastSent());
        // The host's last log entry starting with "closed" shows that the settlement reached the
        // host.
        assertTrue(String.valueOf(host.log), host.log.get(host.log.size() - 1).startsWith("closed"));
        // settled: the alarm is set again for the set time (the next day's when it fires at that time)
        at.setTimeInMillis(AndroidSide.nextAlarm());
        assertEquals(23, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
    }

    @Test
    public void aPushedParameterFileChangesTheSettingsItNamesAndReportsBack() throws Exception {
        // Four key=value lines. The checks below show merchantName going into strValues[0] and mid
        // into strValues[1], and the two auto-close keys moving the alarm to 21:15.
        ParamFilesProvider.give("p1", "merchantName=CORNER SHOP\nmid=000000000123456\nenableAutoCloseBatch=1\nautoCloseBatchTime=21:15\n");
        AndroidSide.broadcast("ParamBroadcastReceiver,notification=param:p1");
        assertEquals("CORNER SHOP", app.terminalConfig.strValues[0]);
        assertEquals("000000000123456", app.terminalConfig.strValues[1]);
        ContentValues report = ParamFilesProvider.reports.get("p1");
        // The report filed under the file's id says it was read.
        assertTrue(report.getAsBoolean("readed"));
        // the auto batch changed: its alarm is set for the new time
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(AndroidSide.nextAlarm());
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, at.get(Calendar.MINUTE));

        // A commTimeout of 5 is below the floor, so the file is refused: readed is false and
        // errlog names the key.
        ParamFilesProvider.give("p2", "commTimeout=5\n"); // below the 20 s floor
        AndroidSide.broadcast("ParamBroadcastReceiver,notification=param:p2");
        assertFalse(ParamFilesProvider.reports.get("p2").getAsBoolean("readed"));
        assertEquals("commTimeout, update failed", ParamFilesProvider.reports.get("p2").getAsString("errlog"));

        // A file id the provider was never given still gets a report, with readed false and an
        // errlog that names the id.
        AndroidSide.broadcast("ParamBroadcastReceiver,notification=param:missing");
        assertFalse(ParamFilesProvider.reports.get("missing").getAsBoolean("readed"));
        assertTrue(ParamFilesProvider.reports.get("missing").getAsString("errlog").contains("missing"));
    }

    @Test
    public void theProviderReturnsTheStoredMidAndTid() {
        app.terminalConfig.saveStr(1, "000000000654321");
        app.terminalConfig.saveStr(2, "87654321");
        // Each provider row comes back as one string. Exactly one row is expected, with MID and
        // TID taken from strings 1 and 2 just saved.
        List<String> rows = AndroidSide.query("content://com.brarovik.paywizard.demo.paramprovider/info");
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("MID=000000000654321, TID=87654321, MERCHANT_NAME="));
    }

    @Test
    public void aMountedMediumsPathIsWhatTheKeystoreImportLists() throws Exception {
        // The medium is a directory under the cache dir that holds TPTP_BKS/bank.bks. After the
        // mount, TerminalApp.cachedText holds that directory's path, and listKeyStoreFiles lists
        // just that one file under it.
        File medium = new File(context.getCacheDir(), "usb0");
        new File(medium, "TPTP_BKS").mkdirs();
        new File(medium, "TPTP_BKS/bank.bks").createNewFile();
        AndroidSide.mount(medium.getPath());
        assertEquals(medium.getPath(), TerminalApp.cachedText);
        assertEquals(Collections.singletonList(TerminalApp.cachedText + "/TPTP_BKS/bank.bks"),
                KeyStoreUtil.listKeyStoreFiles(context, true));
    }
}
