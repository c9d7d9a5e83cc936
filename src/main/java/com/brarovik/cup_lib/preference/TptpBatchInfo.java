/*
 * Keeps running transaction totals at three levels (batch, shift and day), each as debit, credit
 * and adjustment counts and amounts plus a reversal count and amount, together with the current
 * batch and shift numbers. All of this state lives in one static instance and is written to Hawk
 * storage after every change. init must run first: it points Hawk at BatchInfoPrefs storage with
 * no encryption and then loads the saved values or their defaults. calcTrans works out one
 * record's deltas and adds them to all three levels. closeBatch, closeShift and closeDay clear
 * progressively wider levels. The methods that touch the totals or numbers go through the instance
 * field, so they throw NullPointerException if init has not run.
 */
package com.brarovik.cup_lib.preference;

import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.HawkBuilder;
import com.orhanobut.hawk.NoEncryption;

import app.db.TransDetailInfo;
import app.db.TransRecord;

import app.batch.BatchInfoPrefs;

import util.HexCodec;

import app.nfc.TerminalApp;

public class TptpBatchInfo {
    private static final String SHIFT_NUM = "SHIFT_NUM";
    private static final String BATCH_NUM = "BATCH_NUM";

    private static final String SHIFT_TOTAL = "SHIFT_TOTAL";
    private static final String BATCH_TOTAL = "BATCH_TOTAL";
    private static final String DAY_TOTAL = "DAY_TOTAL";
    private static final String DAY_REVERSAL = "DAY_REVERSAL";
    private static final String BATCH_REVERSAL = "BATCH_REVERSAL";
    private static final String SHIFT_REVERSAL = "SHIFT_REVERSAL";
    private static TptpBatchInfo instance;
    /**
     * Makes init run its setup once per process; later calls return at once, even when they pass a
     * different Context.
     */
    private static boolean inited = false;

    private TransTotal shiftTotal;
    private TransTotal batchTotal;
    private TransTotal dayTotal;
    private ReversalTotal dayReversal;


    private ReversalTotal batchReversal;
    private ReversalTotal shiftReversal;

    private int shiftNum;
    private int batchNum;

    /**
     * Each key is read with a default (1 for the two numbers, empty totals otherwise), so a first
     * run starts at batch 1, shift 1 with all totals at zero. Hawk must already be built, which
     * init does before calling this.
     */
    private TptpBatchInfo() {
        batchNum = Hawk.get(BATCH_NUM, 1);
        shiftNum = Hawk.get(SHIFT_NUM, 1);
        batchTotal = Hawk.get(BATCH_TOTAL, new TransTotal());
        shiftTotal = Hawk.get(SHIFT_TOTAL, new TransTotal());
        dayTotal = Hawk.get(DAY_TOTAL, new TransTotal());
        batchReversal = Hawk.get(BATCH_REVERSAL, new ReversalTotal());
        shiftReversal = Hawk.get(SHIFT_REVERSAL, new ReversalTotal());
        dayReversal = Hawk.get(DAY_REVERSAL, new ReversalTotal());
    }

    public static void init(Context context) {
        if (inited) {
            return;
        }
        inited = true;
        HexCodec.checkNotNull("Context", context);
        // Storage and encryption are set on the builder before build(), and every Hawk.get and
        // Hawk.put in this class relies on that configuration.
        HawkBuilder storeConfig = Hawk.init(context);
        storeConfig.setStorage(new BatchInfoPrefs(context));
        storeConfig.setEncryption(new NoEncryption());
        storeConfig.build();
        instance = new TptpBatchInfo();
    }

    /**
     * The shift number wraps from 999 back to 1, so 998 becomes 999 and 999 becomes 1. The batch
     * number returns to 1, batch and shift totals and reversals are cleared, and the day level is
     * kept. All of this is written to Hawk, then 1 is stored under terminal setting 22, as
     * closeBatch and closeDay also do.
     */
    public static void closeShift() {
        if (instance.shiftNum == 999) {
            instance.shiftNum = 1;
        } else {
            instance.shiftNum++;
        }
        instance.batchNum = 1;
        instance.batchTotal = new TransTotal();
        instance.shiftTotal = new TransTotal();


        Hawk.put(SHIFT_NUM, instance.shiftNum);
        Hawk.put(BATCH_NUM, instance.batchNum);
        Hawk.put(BATCH_TOTAL, instance.batchTotal);
        Hawk.put(SHIFT_TOTAL, instance.shiftTotal);
        instance.batchReversal = new ReversalTotal();
        Hawk.put(BATCH_REVERSAL, instance.batchReversal);
        instance.shiftReversal = new ReversalTotal();
        Hawk.put(SHIFT_REVERSAL, instance.shiftReversal);
        TerminalApp.instance.terminalConfig.saveInt(22, 1);
    }

    /**
     * The batch number wraps from 999 back to 1. Only the batch total and batch reversal are
     * cleared; the shift and day levels keep accumulating.
     */
    public static void closeBatch() {
        if (instance.batchNum == 999) {
            instance.batchNum = 1;
        } else {
            instance.batchNum++;
        }
        instance.batchTotal = new TransTotal();
        Hawk.put(BATCH_NUM, instance.batchNum);
        Hawk.put(BATCH_TOTAL, instance.batchTotal);
        instance.batchReversal = new ReversalTotal();
        Hawk.put(BATCH_REVERSAL, instance.batchReversal);
        TerminalApp.instance.terminalConfig.saveInt(22, 1);
    }

    /**
     * The shift and batch numbers are set back to 1 rather than advanced, and all three levels of
     * totals and reversals are cleared.
     */
    public static void closeDay() {
        instance.shiftNum = 1;
        instance.batchNum = 1;
        instance.batchTotal = new TransTotal();
        instance.shiftTotal = new TransTotal();
        instance.dayTotal = new TransTotal();

        Hawk.put(SHIFT_NUM, instance.shiftNum);
        Hawk.put(BATCH_NUM, instance.batchNum);
        Hawk.put(BATCH_TOTAL, instance.batchTotal);
        Hawk.put(SHIFT_TOTAL, instance.shiftTotal);
        Hawk.put(DAY_TOTAL, instance.dayTotal);

        instance.batchReversal = new ReversalTotal();
        Hawk.put(BATCH_REVERSAL, instance.batchReversal);
        instance.shiftReversal = new ReversalTotal();
        Hawk.put(SHIFT_REVERSAL, instance.shiftReversal);
        instance.dayReversal = new ReversalTotal();
        Hawk.put(DAY_REVERSAL, instance.dayReversal);
        TerminalApp.instance.terminalConfig.saveInt(22, 1);
    }

    /**
     * For a TransDetailInfo whose transAmount is above 0, returns amount minus transAmount: amount
     * 1200 with transAmount 1000 gives 200, and amount 900 gives -100. Any other record, or a
     * transAmount of 0 or below, gives 0.
     */
    public static long getPurchaseAdjustmentDelta(TransRecord record) {
        if (record instanceof TransDetailInfo && ((TransDetailInfo) record).transAmount > 0L) {
            return record.amount - ((TransDetailInfo) record).transAmount;
        }
        return 0L;
    }

    /**
     * Works out the adjustment delta from the record itself and passes it to the two-argument
     * form.
     */
    public static void calcTrans(TransRecord record) {
        calcTrans(record, getPurchaseAdjustmentDelta(record));
    }

    // adds the transaction to the batch, shift and day totals and persists them
    public static synchronized void calcTrans(TransRecord record, long purchaseAdjustmentDelta) {
        // Records with offlineFlag 2 are skipped completely: no deltas are added and nothing is
        // written.
        if (record.offlineFlag == 2) {
            return;
        }
        // The deltas start at zero and are filled in by the switch, and the same deltas then go to
        // the batch, shift and day levels. Because the method is synchronized on the class, two
        // calcTrans calls can't interleave their updates of these shared totals.
        TransTotal transTotal = new TransTotal();
        ReversalTotal reversalTotal = new ReversalTotal();
        int recordType = record.transType;
        // type 102 is a void; the voided transaction's type is taken from batchCount
        boolean isVoid = recordType == 102;
        if (isVoid) {
            recordType = record.batchCount;
        }
        // When cardName is non-empty, balance replaces amount, reduced by receiptNo if that is
        // positive: balance 5000 with receiptNo 200 gives 4800. Case 9 does not use this value.
        long amount = record.amount;
        if (!TextUtils.isEmpty(record.cardName)) {
            amount = record.balance;
            if (record.receiptNo > 0) {
                amount -= record.receiptNo;
            }
        }
        switch (recordType) {
            // A non-void adds one adjustment of the passed delta, which may be zero or negative. A
            // void adds only a reversal of tipAmount and leaves debit, credit and adjustment
            // untouched.
            case 9:
                if (!isVoid) {
                    transTotal.adjustNum++;
                    transTotal.adjustAmount += purchaseAdjustmentDelta;
                } else {
                    reversalTotal.count++;
                    reversalTotal.amount += record.tipAmount;
                }
                break;
            // isVoid is not checked here, so voids get the same deltas. For example, feeAmount 50
            // and amount 1000 give creditNum +1, creditAmount +50, adjustNum +1 and adjustAmount
            // -1000.
            case 10:
            case 20:
                transTotal.creditNum++;
                transTotal.creditAmount += record.feeAmount;
                transTotal.adjustNum++;
                transTotal.adjustAmount -= amount;
                break;
            case 4:
            case 14:
            case 19:
                if (!isVoid) {
                    transTotal.creditNum++;
                    transTotal.creditAmount += amount;
                } else {
                    // A void drops the count only when reversalAmount is 0
                    // or equals the amount; otherwise the count stays and only amount minus it
                    // comes off. Amount 1000 with 300 removes 700 and keeps the count.
                    if (record.reversalAmount == 0 || record.reversalAmount == amount) {
                        transTotal.creditNum--;
                    }
                    transTotal.creditAmount -= (amount - record.reversalAmount);
                    reversalTotal.count++;
                    reversalTotal.amount += amount;
                }
                break;

            // These debit cases follow the credit rules. A void of amount 1000 with reversalAmount
            // 0 gives debitNum -1, debitAmount -1000, a reversal count of +1 and a reversal amount
            // of +1000.
            case 1:
            case 3:
            case 5:
            case 8:
            case 16:
            case 30:
                if (!isVoid) {
                    transTotal.debitNum++;
                    transTotal.debitAmount += amount;
                } else {
                    if (record.reversalAmount == 0 || record.reversalAmount == amount) {
                        transTotal.debitNum--;
                    }
                    transTotal.debitAmount -= (amount - record.reversalAmount);
                    reversalTotal.count++;
                    reversalTotal.amount += amount;
                }
                break;

            // Other types, including a void whose batchCount matches no case, leave every delta at
            // zero, but all six keys are still written below.
            default:
                break;
        }

        // This local variable shadows the static field and refers to the same object.
        TptpBatchInfo instance = TptpBatchInfo.instance;
        instance.batchTotal.debitNum += transTotal.debitNum;
        instance.batchTotal.debitAmount += transTotal.debitAmount;
        instance.batchTotal.creditNum += transTotal.creditNum;
        instance.batchTotal.creditAmount += transTotal.creditAmount;
        instance.batchTotal.adjustNum += transTotal.adjustNum;
        instance.batchTotal.adjustAmount += transTotal.adjustAmount;

        instance.batchReversal.count += reversalTotal.count;
        instance.batchReversal.amount += reversalTotal.amount;

        instance.shiftTotal.debitNum += transTotal.debitNum;
        instance.shiftTotal.debitAmount += transTotal.debitAmount;
        instance.shiftTotal.creditNum += transTotal.creditNum;
        instance.shiftTotal.creditAmount += transTotal.creditAmount;
        instance.shiftTotal.adjustNum += transTotal.adjustNum;
        instance.shiftTotal.adjustAmount += transTotal.adjustAmount;

        instance.shiftReversal.count += reversalTotal.count;
        instance.shiftReversal.amount += reversalTotal.amount;

        instance.dayTotal.debitNum += transTotal.debitNum;
        instance.dayTotal.debitAmount += transTotal.debitAmount;
        instance.dayTotal.creditNum += transTotal.creditNum;
        instance.dayTotal.creditAmount += transTotal.creditAmount;
        instance.dayTotal.adjustNum += transTotal.adjustNum;
        instance.dayTotal.adjustAmount += transTotal.adjustAmount;

        instance.dayReversal.count += reversalTotal.count;
        instance.dayReversal.amount += reversalTotal.amount;


        // All six objects are written back on every call, including ones whose deltas were zero.
        Hawk.put(BATCH_TOTAL, instance.batchTotal);
        Hawk.put(SHIFT_TOTAL, instance.shiftTotal);
        Hawk.put(DAY_TOTAL, instance.dayTotal);
        Hawk.put(BATCH_REVERSAL, instance.batchReversal);
        Hawk.put(SHIFT_REVERSAL, instance.shiftReversal);
        Hawk.put(DAY_REVERSAL, instance.dayReversal);
    }

    public static int getShiftNum() {
        return instance.shiftNum;
    }

    public static int getBatchNum() {
        return instance.batchNum;
    }

    /**
     * This and the other total getters return the held object itself, so changes a caller makes
     * alter the in-memory totals but reach storage only at the next Hawk.put of that key.
     */
    public static TransTotal getShiftTotal() {
        return instance.shiftTotal;
    }

    /**
     * The value is stored as given, with no range check. closeBatch wraps only at exactly 999, so
     * a value above 999 keeps counting up; setShiftNum and closeShift behave the same way.
     */
    public static void setBatchNum(int batchNum) {
        TptpBatchInfo.instance.batchNum = batchNum;
        Hawk.put(BATCH_NUM, batchNum);
    }

    public static void setShiftNum(int shiftNum) {
        TptpBatchInfo.instance.shiftNum = shiftNum;
        Hawk.put(SHIFT_NUM, shiftNum);
    }

    public static TransTotal getBatchTotal() {
        return instance.batchTotal;
    }

    public static TransTotal getDayTotal() {
        return instance.dayTotal;
    }

    public static ReversalTotal getDayReversal() {
        return instance.dayReversal;
    }

    public static ReversalTotal getBatchReversal() {
        return instance.batchReversal;
    }

    public static ReversalTotal getShiftReversal() {
        return instance.shiftReversal;
    }

    /**
     * Counts are int and amounts are long. equals compares all six fields and accepts only another
     * TransTotal.
     */
    public static final class TransTotal {
        public int debitNum;
        public long debitAmount;
        public int creditNum;
        public long creditAmount;
        public int adjustNum;
        public long adjustAmount;

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof TransTotal)) {
                return false;
            }
            TransTotal other = (TransTotal) o;
            return (other.debitNum == debitNum)
                    && (other.debitAmount == debitAmount)
                    && (other.creditNum == creditNum)
                    && (other.creditAmount == creditAmount)
                    && (other.adjustNum == adjustNum)
                    && (other.adjustAmount == adjustAmount);
        }

        @Override
        public String toString() {
            return "TransTotal{" +
                    "debitNum=" + debitNum +
                    ", debitAmount=" + debitAmount +
                    ", creditNum=" + creditNum +
                    ", creditAmount=" + creditAmount +
                    ", adjustNum=" + adjustNum +
                    ", adjustAmount=" + adjustAmount +
                    '}';
        }

        public final long getAdjustAmount() {
            return adjustAmount;
        }

        public final int getAdjustNum() {
            return adjustNum;
        }

        public final long getCreditAmount() {
            return creditAmount;
        }

        public final int getCreditNum() {
            return creditNum;
        }

        public final long getDebitAmount() {
            return debitAmount;
        }

        public final int getDebitNum() {
            return debitNum;
        }


    }

    /**
     * Two ReversalTotal objects are equal when both count and amount match.
     */
    public static final class ReversalTotal {
        public int count;
        public long amount;

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ReversalTotal)) {
                return false;
            }
            ReversalTotal other = (ReversalTotal) o;
            return (other.amount == amount)
                    && other.count == count;
        }
    }
}
