package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.card.OnlineTransProcess;
import app.db.TransRecord;
import app.nfc.TerminalApp;

import com.brarovik.cup_lib.api.CupApi;
import com.brarovik.cup_lib.api.EnumCommand;
import com.brarovik.cup_lib.api.EnumTransErrCode;
import com.brarovik.cup_lib.api.TradeListener;
import com.brarovik.cup_lib.api.TransInfo;
import com.brarovik.jni.TestCard;
import com.brarovik.cup_lib.preference.TptpBatchInfo;

import host.AcquirerHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Card purchases run by the engine, online through DcService to the stand-in acquirer host. */
@RunWith(RobolectricTestRunner.class)
public class HostJobsTest {
    private AcquirerHost host;
    private final TerminalApp app = TerminalApp.instance;

    /** Answers each progress step as the payment screens do: the amount at 11, then go on. */
    static final class Screens implements TradeListener {
        final BlockingQueue<String> results = new LinkedBlockingQueue<>();
        final long amount;
        String panAtOnline;

        Screens(long amount) { this.amount = amount; }

        @Override public void onProgress(EnumCommand command, int state, String tip, TransInfo info, Boolean update) {
            if (state == 11) info.setTransAmount(amount);
            if (state == 14) panAtOnline = TerminalApp.instance.currentTrans.operatorNo + " " + TerminalApp.instance.currentTrans.printInfo;
            if (!update) new Thread(() -> CupApi.getInstance().execTransaction(command, info)).start();
        }
        @Override public void onTransSucceed(EnumCommand command, TransInfo info) { results.add("approved"); }
        @Override public void onTransFailed(EnumCommand command, int status, String error) { results.add("failed " + status); }
        @Override public boolean onIntercept(int state, Object option) { return false; }
        @Override public void onTipDialog(String tip, int state, long amount) { }
        @Override public void onHideDialog() { }
        @Override public void onCardWaitChanged(TransInfo info) { }
        @Override public void onPromptToast(String tip) { }
    }

    @Before
    public void pointTheTerminalAtTheHost() throws Exception {
        host = new AcquirerHost();
        app.terminalConfig.saveStr(3, "127.0.0.1");
        app.terminalConfig.saveInt(18, host.port());
        app.terminalConfig.saveInt(13, 2);
        app.terminalConfig.saveSwitch(1, 106, false); // plain TCP, no TLS
        app.terminalConfig.saveSwitch(1, 119, false); // card data in clear, not under the data key
    }

    @After
    public void stopTheHost() throws Exception {
        host.close();
    }

    private String panAtOnline;

    /** A Purchase with the stand-in chip card; returns how the engine ended it. */
    private String purchase(long amount) throws InterruptedException {
        TestCard.present(new TestCard(TestCard.Kind.CONTACT, "4761739001010010", "2512",
                "4761739001010010=25122011143804400000", Collections.singletonMap("4F", "A0000000031010")));
        Screens screens = new Screens(amount);
        CupApi.getInstance().setTradeListener(screens);
        CupApi.getInstance().execTransaction(EnumCommand.Purchase, new TransInfo());
        String result = screens.results.poll(30, TimeUnit.SECONDS);
        panAtOnline = screens.panAtOnline;
        return result;
    }

    private TransRecord lastRow() {
        java.util.List<?> rows = app.transDao.dao.loadAll();
        return (TransRecord) rows.get(rows.size() - 1);
    }

    /** One engine per test run: the jobs follow each other as on one terminal. */
    @Test
    public void chipPurchasesGoOnlineToTheHost() throws Exception {
        // host not listening: connect error, no approved row
        AcquirerHost gone = new AcquirerHost();
        gone.close();
        app.terminalConfig.saveInt(18, gone.port());
        int rows = app.transDao.dao.loadAll().size();
        assertEquals("failed " + EnumTransErrCode.ConnectFailed.getCode(), purchase(1000));
        assertTrue(app.transDao.dao.loadAll().size() == rows || lastRow().extraCount == 1);
        app.terminalConfig.saveInt(18, host.port());

        // approved: the host's code and approval code are kept in the row
        assertEquals("approved", purchase(1000));
        assertEquals("4761739001010010 2512", panAtOnline);
        TransRecord row = lastRow();
        assertEquals(1000, row.amount);
        assertEquals("000", new String(row.rawData));
        assertTrue(host.log.get(0).startsWith("approved " + row.aid + " ")); // field F, the approval code column

        // declined by rule, with the host's code
        assertEquals("failed " + EnumTransErrCode.TransDeclined.getCode(), purchase(1051));
        assertTrue(host.log.get(1).startsWith("declined "));
        assertEquals("051", new String(lastRow().rawData));

        // no answer: the reversal stays; the next purchase sends it first and clears it
        host.answering(false);
        purchase(2000);
        assertTrue(OnlineTransProcess.reversalFile().exists());
        host.answering(true);
        assertEquals("approved", purchase(3000));
        int n = host.log.size();
        assertTrue(host.log.get(n - 2).startsWith("reversal ") && host.log.get(n - 2).contains("\u001c2000\u001c"));
        assertTrue(host.log.get(n - 1).startsWith("approved ") && host.log.get(n - 1).contains("\u001c3000\u001c"));
        assertFalse(OnlineTransProcess.reversalFile().exists());

        // close batch: the host's totals (1000 and 3000; 2000 reversed) are the terminal's
        assertEquals(4000, TptpBatchInfo.getBatchTotal().getDebitAmount());
        Screens screens = new Screens(0);
        CupApi.getInstance().setTradeListener(screens);
        CupApi.getInstance().execTransaction(EnumCommand.CLoseBatch, new TransInfo());
        assertEquals("approved", screens.results.poll(30, TimeUnit.SECONDS));
        assertTrue(host.log.get(host.log.size() - 1).startsWith("closed 0010010002+000000000000004000"));

        // with a master and MAC key the request is signed, so an approval answered without a MAC is refused
        String masterKey = app.terminalConfig.strValues[36], macKey = app.terminalConfig.strValues[22];
        app.terminalConfig.saveStr(36, "0123456789ABCDEFFEDCBA9876543210");
        app.terminalConfig.saveStr(22, "00112233445566778899AABBCCDDEEFF");
        assertEquals("failed " + EnumTransErrCode.MacCheckError.getCode(), purchase(1000));
        app.terminalConfig.saveStr(36, masterKey);
        app.terminalConfig.saveStr(22, macKey);
    }
}
