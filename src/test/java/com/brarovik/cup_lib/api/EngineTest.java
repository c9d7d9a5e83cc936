/*
 * Drives the shared CupApi instance directly and checks what it reports through a TradeListener. A
 * purchase first reports progress state 11, and while that purchase is still open any other
 * command fails as uncompleted. A command with no rules fails at once as not supported. Reports
 * turns each success, failure and progress call into a string and queues them in the order they
 * arrive, and each test reads that queue by prefix.
 */
package com.brarovik.cup_lib.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {

    /** What the engine reports to the screens, in order. */
    static final class Reports implements TradeListener {
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();

        /**
         * Every poll waits only for the time left before one 10 s deadline, and events of other
         * kinds are skipped. Once the deadline passes, poll returns null and the method returns
         * "nothing", so a missing report fails the assertEquals instead of blocking the test.
         */
        String next(String prefix) throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            String event;
            while ((event = events.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
                if (event.startsWith(prefix)) {
                    return event;
                }
            }
            return "nothing";
        }

        /**
         * Intercepts are always answered false, and the empty overrides below record nothing, so
         * dialogs, card waits and toasts never reach the queue.
         */
        @Override public boolean onIntercept(int state, Object option) { return false; }
        @Override public void onTipDialog(String tip, int state, long amount) { }
        @Override public void onHideDialog() { }
        @Override public void onTransSucceed(EnumCommand command, TransInfo info) { events.add("succeeded " + command); }
        @Override public void onTransFailed(EnumCommand command, int status, String error) { events.add("failed " + status); }
        @Override public void onProgress(EnumCommand command, int state, String tip, TransInfo info, Boolean progress) {
            events.add("progress " + state);
        }
        @Override public void onCardWaitChanged(TransInfo info) { }
        @Override public void onPromptToast(String tip) { }
    }

    @Test
    public void purchaseAsksForTheAmountAndRefusesAnotherCommandMeanwhile() throws Exception {
        Reports reports = new Reports();
        CupApi api = CupApi.getInstance();
        api.setTradeListener(reports);
        api.execTransaction(EnumCommand.Purchase, new TransInfo());
        assertEquals("progress 11", reports.next("progress"));

        // The purchase is still waiting for its amount here, so Balance fails with the
        // TransUncompleted code instead of starting.
        api.execTransaction(EnumCommand.Balance, new TransInfo());
        assertEquals("failed " + EnumTransErrCode.TransUncompleted.getCode(), reports.next("failed"));
        // Ends the purchase left open; CupApi.getInstance returns the same instance that the other
        // test uses.
        api.execTransaction(EnumCommand.EndTrans, new TransInfo());
    }

    @Test
    public void aCommandWithoutRulesIsNotSupported() throws Exception {
        Reports reports = new Reports();
        CupApi api = CupApi.getInstance();
        api.setTradeListener(reports);
        // Egift fails with the NotSupport code and produces no progress report first.
        api.execTransaction(EnumCommand.Egift, new TransInfo());
        assertEquals("failed " + EnumTransErrCode.NotSupport.getCode(), reports.next("failed"));
    }
}
