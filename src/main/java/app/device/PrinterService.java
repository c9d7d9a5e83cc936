/*
 * Renders payment-terminal receipts and reports with the drawing helpers inherited from
 * ReceiptPrinter. printByType is the synchronized entry point: it opens the printer, runs the
 * renderer chosen by a type code, feeds the number of lines that renderer returns (optionally
 * three more and a cut), then closes the printer. The card reports walk the shared cursor in
 * MessageRouter.config.transDao, which reloads the shared app.currentTrans object for each row,
 * filter rows by brand, state and batch history, and fold amounts into maps of brand to currency
 * to a (count, sum) pair through addToNestedTotals and accumulateAmount. Those sums are kept in
 * minor units and divided by ten to the currency exponent only when printed, first per brand, then
 * across all brands. On a first successful close, a CloseBatchHistory holding the first and last
 * invoice is stored and the rows read are marked batched; a later call with that history's time
 * reprints the stored batch by matching invoices against it.
 */
package app.device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import app.batch.CloseBatchHistory;
import app.batch.CloseBatchHistoryRepo;
import app.batch.TerminalConfig;
import app.business.CodeTable;
import app.db.TokmobSaleTable;
import app.db.TransDetailInfo;
import app.db.TransRecord;
import app.flags.AmountFormatter;
import app.flags.CurrencyCodes;
import app.flags.CurrencyCodes.CurrencyInfo;
import app.flags.ResultNotice;
import app.nfc.TerminalApp;

import com.brarovik.cup_lib.api.CupApi;
import com.brarovik.cup_lib.api.SetSingleParam;
import com.brarovik.cup_lib.api.SimpleTransInfo;
import com.brarovik.cup_lib.db.TokmobQrRepository;
import com.brarovik.cup_lib.db.TokmobSaleRepository;
import com.brarovik.cup_lib.db.TransDetailQuery;
import com.brarovik.cup_lib.preference.TptpBatchInfo;
import com.brarovik.jni.PrinterCommand;
import com.brarovik.jni.PrinterInterface;
import com.brarovik.paywizard.demo.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * Gets its line, alignment, bold, width and feed primitives from ReceiptPrinter; every print
 * method here only sequences those calls and reads data from MessageRouter.config and
 * MessageRouter.statusInfo.
 */
public final class PrinterService extends ReceiptPrinter implements Handler.Callback {

    /**
     * Shared instance returned by getInstance; it stays null until the first request creates it.
     */
    public static PrinterService instance;
    /**
     * Currency code that printTransactionReceipt prints next to terminal-currency amounts.
     * printByType overwrites it, together with currencyScale, from currentTrans.merchantName
     * before each job when that field is non-empty, so "RMB" and 2 apply only until a job runs
     * with a currency set.
     */
    public String currencyLabel = "RMB";
    /**
     * Decimal places passed to AmountFormatter alongside currencyLabel; both are always updated
     * together in printByType so the code and the decimal point agree.
     */
    public int currencyScale = 2;

    /**
     * Returns the formatted (amount, tip) of the current transaction, prefixed with the currency
     * and negated for void transactions.
     */
    public static Pair buildAmountStrings() {
        // Reads everything from the shared currentTrans, so the caller must load the row to
        // describe before calling; the report loops call it once per cursor row, after the cursor
        // has moved onto that row.
        TerminalApp app = MessageRouter.config;
        // merchantName holds a numeric currency code here; Integer.parseInt throws on an empty or
        // non-numeric value, and printByType turns that exception into its -3 result.
        CurrencyInfo currency = CurrencyCodes.findByNumericCode(Integer.parseInt(app.currentTrans.merchantName));
        TransRecord trans = app.currentTrans;
        int transType = trans.transType;
        long amount = trans.amount;
        long tipAmount = trans.tipAmount;
        // A non-empty cardName marks a converted-currency row: the currency then comes from the
        // numeric code in cardName, and the amount from balance less receiptNo when receiptNo is
        // positive, e.g. balance 11000 with receiptNo 1000 gives 10000 in that currency's minor
        // units.
        if (!TextUtils.isEmpty(trans.cardName)) {
            currency = CurrencyCodes.findByNumericCode(Integer.parseInt(app.currentTrans.cardName));
            TransRecord dccTrans = app.currentTrans;
            amount = dccTrans.balance;
            long dccTipAmount = dccTrans.receiptNo;
            if (dccTipAmount > 0L) {
                amount -= dccTipAmount;
            }
        }
        // For type 102 the test below uses the original type held in batchCount, so a 102 row
        // whose original type is 9, 10, 11 or 20 also ends with an empty amount text.
        if (transType == 102) {
            transType = app.currentTrans.batchCount;
        }
        // These four types print no main amount: amount becomes zero, and the amount > 0 tests
        // below then leave amountText empty and skip the tip split; a tip text can still be built.
        if (transType == 9 || transType == 11 || transType == 10 || transType == 20) {
            amount = 0L;
        }
        String tipText = "";
        int exponent = currency.exponent;
        String amountText;
        if (amount > 0L) {
            amountText = AmountFormatter.formatAmountSigned(exponent, amount, true);
        } else {
            amountText = "";
        }
        // When there is a tip, the main amount is printed without it. Example with exponent 2:
        // amount 1200 and tip 200 give an amount text built from 1000 and a tip text built from
        // 200.
        if (tipAmount > 0L) {
            tipText = AmountFormatter.formatAmountSigned(exponent, tipAmount, true);
            if (amount > 0L) {
                amountText = AmountFormatter.formatAmountSigned(currency.exponent, amount - tipAmount, true);
            }
        }
        // The sign test uses the stored transType, not the value resolved from batchCount, so only
        // types 102 and 19 get a leading minus before the currency code, as in "-EUR " followed by
        // the number; empty texts stay empty and get no prefix at all.
        int currentType = app.currentTrans.transType;
        String alphaCode = currency.alphaCode;
        if (currentType != 102 && currentType != 19) {
            if (!TextUtils.isEmpty(amountText)) {
                amountText = alphaCode + " " + amountText;
            }
            if (!TextUtils.isEmpty(tipText)) {
                tipText = alphaCode + " " + tipText;
            }
        } else {
            if (!TextUtils.isEmpty(amountText)) {
                amountText = "-" + alphaCode + " " + amountText;
            }
            if (!TextUtils.isEmpty(tipText)) {
                tipText = "-" + alphaCode + " " + tipText;
            }
        }
        // Callers read first as the main amount text and second as the tip text; either may be
        // empty, and the listings print an empty text as a blank right-hand column.
        return new Pair<>(amountText, tipText);
    }

    /**
     * Decodes the logo drawable only to log its height and width; nothing is sent to the printer,
     * and the bitmap is not kept.
     */
    public static void logLogoSize() {
        Bitmap bitmap = BitmapFactory.decodeResource(TerminalApp.appContext.getResources(), R.drawable.print_logo_arab_bank_old);
        Log.i("PrinterService", "bitmap,h:" + bitmap.getHeight() + ",w:" + bitmap.getWidth());
    }

    /**
     * Prints the audit report when isCloseBatch is false, which lists every counted row before the
     * totals, or the settlement report when it is true, which prints only totals and, on a first
     * successful run, records the batch. With isCloseBatch and a batchHistoryTime that finds
     * histories, it reprints a stored settlement: date, batch number and counted rows come from
     * those entries, and nothing new is recorded. Returns 3 when all rows were read, or -5 when
     * the printer status query reports 0 during the listing or at the end.
     */
    public final int printAuditSettleReport(String brand, boolean isCloseBatch, Long batchHistoryTime) {
        // Record ids of each row that passes the brand, state and history filters, failed ones
        // included; they are handed to markBatched only when a new batch history is written at the
        // end.
        ArrayList batchedIds = new ArrayList<>();
        ArrayList<CloseBatchHistory> histories = new ArrayList<>();
        StringBuilder logBuilder = new StringBuilder("printAcmeAuditSettleReport, isCloseBatch:").append(isCloseBatch)
                .append(",batchHistoryTime:").append(batchHistoryTime).append(",brand:");
        String reportBrand = brand;
        Log.i("PrinterService", logBuilder.append(brand).toString());
        CloseBatchHistory history;
        // Histories are looked up only for a settlement with a time; otherwise histories stays
        // empty and history null, so the isInBatchHistory filter in the loop is never consulted.
        if (isCloseBatch && batchHistoryTime != null) {
            histories = CloseBatchHistoryRepo.getInstance().getHistories(batchHistoryTime);
            if (!histories.isEmpty()) {
                history = histories.get(0);
            } else {
                history = null;
            }
            // When exactly one history matches and no brand was asked for, the report is narrowed
            // to the brand that history was closed for; several matches leave the brand as passed.
            if (history != null && histories.size() == 1 && TextUtils.isEmpty(brand)) {
                reportBrand = history.specificBrand;
            }
        } else {
            history = null;
        }
        setBold(1);
        setAlignment(1);
        syncWidth();
        printHeader(isCloseBatch ? "Settlement Report" : "Audit Report", false);
        Date date = new Date(System.currentTimeMillis());
        String batchNum = "" + TptpBatchInfo.getBatchNum();
        // A reprint shows the stored batch time and batch number instead of the current clock and
        // TptpBatchInfo's current batch, so a duplicate matches the original slip.
        if (history != null) {
            date = new Date(history.timeStamp);
            batchNum = history.batchNumber;
        }
        printLeftRight("BATCH NUM:", batchNum);
        // The pattern puts the time first, then the month abbreviation and day and year;
        // toUpperCase turns the month abbreviation into capitals.
        printLeftRight("DATE:", new SimpleDateFormat("HH:mm:ss MMM dd,yyyy", Locale.ENGLISH).format(date).toUpperCase());
        newLine();
        TerminalApp app = MessageRouter.config;
        TransDetailQuery transDao = app.transDao;
        // Positions the shared cursor on its first row and loads it into currentTrans; a false
        // result means no rows, so the loop below ends at once with result 3. The flag passed is
        // true only when no history was found.
        boolean hasNext = transDao.query(app.currentTrans, history == null);
        ArrayList brands = new ArrayList<>();
        // A null brand starts the list with three default brand names so their blocks print even
        // with no rows; any other brand seen in a counted row is appended later in order of first
        // appearance.
        if (reportBrand == null) {
            brands.add("VISA");
            brands.add("MASTERCARD");
            brands.add("AMEX");
        } else {
            brands.add(reportBrand);
        }
        // Each ...ByBrand map goes brand name to a map of currency code to a (count, sum) pair in
        // minor units; each ...Totals map below goes currency code straight to such a pair, summed
        // across all brands.
        HashMap saleByBrand = new HashMap<>();
        HashMap voidSaleByBrand = new HashMap<>();
        HashMap completionByBrand = new HashMap<>();
        HashMap voidCompletionByBrand = new HashMap<>();
        HashMap tipByBrand = new HashMap<>();
        HashMap voidTipByBrand = new HashMap<>();
        HashMap saleTotals = new HashMap<>();
        HashMap voidSaleTotals = new HashMap<>();
        HashMap completionTotals = new HashMap<>();
        HashMap voidCompletionTotals = new HashMap<>();
        HashMap tipTotals = new HashMap<>();
        HashMap voidTipTotals = new HashMap<>();
        setDoubleWidth(true);
        String firstInvoice = null;
        int printResult;
        // Every continue in this loop first advances the cursor with moveToNext; skipping that
        // step would read the same row again without end.
        while (true) {
            if (!hasNext) {
                // Running out of rows sets result 3, the number of blank lines printByType feeds
                // after the report.
                printResult = 3;
                break;
            }
            // Same currency and amount resolution as buildAmountStrings: converted rows use the
            // cardName currency and balance less a positive receiptNo; the tip is split off later
            // by the counting branches.
            CurrencyInfo currency = CurrencyCodes.findByNumericCode(Integer.parseInt(app.currentTrans.merchantName));
            TransRecord trans = app.currentTrans;
            long amount = trans.amount;
            long tipAmount = trans.tipAmount;
            if (!TextUtils.isEmpty(trans.cardName)) {
                currency = CurrencyCodes.findByNumericCode(Integer.parseInt(app.currentTrans.cardName));
                TransRecord dccTrans = app.currentTrans;
                amount = dccTrans.balance;
                long dccTipAmount = dccTrans.receiptNo;
                if (dccTipAmount > 0L) {
                    amount -= dccTipAmount;
                }
            }
            int transType = app.currentTrans.transType;
            // The brand comes from CupApi rather than from a row field, with "Unknown Card" used
            // when it returns empty, so such rows are grouped under that name in the issuer
            // section.
            String cardOrg = CupApi.getInstance().getCardOrg();
            if (TextUtils.isEmpty(cardOrg)) {
                cardOrg = "Unknown Card";
            }
            // With a brand chosen, rows of other brands are skipped entirely: they are neither
            // counted, listed, nor added to batchedIds, so a brand-specific close marks only its
            // own rows.
            if (!TextUtils.isEmpty(reportBrand) && !reportBrand.equals(cardOrg)) {
                hasNext = transDao.moveToNext(app.currentTrans);
                continue;
            }
            TransDetailInfo detail = app.currentTrans;
            byte batchState = detail.offlineFlag;
            // Rows in state 2 are always left out. Rows in state 1 are left out of a live report
            // but can still be counted in a reprint, where the invoice match against the stored
            // histories decides.
            if (batchState == 2 || history == null && batchState == 1) {
                hasNext = transDao.moveToNext(detail);
                continue;
            }
            // In a reprint only rows whose invoice token falls within one of the stored histories
            // for this brand are counted; matchesInvoice on each history makes that decision.
            if (history != null && !isInBatchHistory(histories, cardOrg, detail.token)) {
                hasNext = transDao.moveToNext(app.currentTrans);
                continue;
            }
            // Ids are collected before the failed check below, so failed rows are marked batched
            // along with counted ones when the batch is closed.
            batchedIds.add(app.currentTrans.recordId);
            TransRecord record = app.currentTrans;
            // A positive extraCount marks a failed row; it may set the first invoice of a
            // settlement but adds to no total and is not listed in the audit body.
            if (record.extraCount > 0) {
                Log.i("PrinterService", new StringBuilder("skip failed trans:").append(app.currentTrans.timeHms).toString());
                if (isCloseBatch && firstInvoice == null) {
                    firstInvoice = app.currentTrans.token;
                }
                hasNext = transDao.moveToNext(app.currentTrans);
                continue;
            }
            // firstInvoice is the token of the first row that got past the filters; lastInvoice is
            // read from currentTrans after the loop ends.
            if (isCloseBatch && firstInvoice == null) {
                firstInvoice = record.token;
            }
            Log.i("PrinterService", "card:" + cardOrg);
            String alphaCode = currency.alphaCode;
            // Type 2 is never added to a total here; when option 167 is on it is also kept out of
            // the audit listing, otherwise it is still listed.
            if (transType == 2) {
                if (SetSingleParam.getTransSupported(167)) {
                    hasNext = transDao.moveToNext(app.currentTrans);
                    continue;
                }
            } else if (transType == 19 || transType == 102) {
                int originalType = app.currentTrans.batchCount;
                if (originalType != 2) {
                    if (originalType != 9) {
                        if (originalType == 3) {
                            long net = amount - tipAmount;
                            addToNestedTotals(voidCompletionByBrand, cardOrg, alphaCode, net);
                            accumulateAmount(voidCompletionTotals, alphaCode, net);
                        } else {
                            long net = amount - tipAmount;
                            addToNestedTotals(voidSaleByBrand, cardOrg, alphaCode, net);
                            accumulateAmount(voidSaleTotals, alphaCode, net);
                        }
                    }
                    // Tip maps count only rows with a positive tip, since addToNestedTotals and
                    // accumulateAmount ignore zero or negative amounts; the printed tip count is
                    // therefore the number of tipped rows, not of all rows.
                    addToNestedTotals(voidTipByBrand, cardOrg, alphaCode, tipAmount);
                    accumulateAmount(voidTipTotals, alphaCode, tipAmount);
                    // A brand first seen in a counted void row is appended after the defaults, so
                    // it gets its own block in the issuer section.
                    if (!brands.contains(cardOrg)) {
                        brands.add(cardOrg);
                        Log.i("PrinterService", "1 add cardBrand:" + cardOrg);
                    }
                } else if (SetSingleParam.getTransSupported(167)) {
                    hasNext = transDao.moveToNext(app.currentTrans);
                    continue;
                }
            } else if (transType == 1 || transType == 3 || transType == 8 || transType == 30) {
                if (transType == 3) {
                    long net = amount - tipAmount;
                    addToNestedTotals(completionByBrand, cardOrg, alphaCode, net);
                    accumulateAmount(completionTotals, alphaCode, net);
                } else {
                    long net = amount - tipAmount;
                    addToNestedTotals(saleByBrand, cardOrg, alphaCode, net);
                    accumulateAmount(saleTotals, alphaCode, net);
                }
                addToNestedTotals(tipByBrand, cardOrg, alphaCode, tipAmount);
                accumulateAmount(tipTotals, alphaCode, tipAmount);
                if (!brands.contains(cardOrg)) {
                    brands.add(cardOrg);
                    Log.i("PrinterService", "2 add cardBrand:" + cardOrg);
                }
            }
            // The audit report also lists every transaction
            if (!isCloseBatch) {
                // dateText starts empty so the line still prints if parsing throws; timeText is
                // assigned on both paths, so no uninitialised read is possible.
                String dateText = "";
                String timeText;
                try {
                    Locale locale = Locale.ENGLISH;
                    // year and monthDay are joined and parsed as yyyyMMdd, timeHms as HHmmss, then
                    // both are reformatted for print; any parse failure blanks both date and time
                    // for this row only.
                    Date transDate = new SimpleDateFormat("yyyyMMdd", locale)
                            .parse(app.currentTrans.year + app.currentTrans.monthDay);
                    Date transTime = new SimpleDateFormat("HHmmss", locale).parse(app.currentTrans.timeHms);
                    dateText = new SimpleDateFormat("yyyy-MM-dd", locale).format(transDate).toUpperCase();
                    timeText = new SimpleDateFormat("HH:mm:ss", locale).format(transTime);
                } catch (Exception e) {
                    e.printStackTrace();
                    timeText = "";
                }
                // The amount texts come from buildAmountStrings on the same currentTrans, so sign,
                // currency prefix and tip split match the way the receipt shows this row.
                String maskedPan = AmountFormatter.maskNumber(app.currentTrans.operatorNo);
                Pair amounts = buildAmountStrings();
                String amountText = (String) amounts.first;
                String tipText = (String) amounts.second;
                printLeftRight(dateText, timeText);
                printLeftRight(CupApi.getInstance().getNameByTransType(app.currentTrans.transType), app.currentTrans.serialNo);
                printLeftRight(maskedPan, cardOrg);
                if (!TextUtils.isEmpty(tipText)) {
                    printLeftRight("TIP:", tipText);
                }
                String authCode = app.currentTrans.systemTrace;
                if (!TextUtils.isEmpty(authCode)) {
                    // Only the first six characters of systemTrace are printed as the auth code.
                    printLeftRight("AUTH CODE:", authCode.substring(0, 6));
                }
                printLeftRight(app.currentTrans.token, amountText);
                printSeparator();
                // A printer status of 0 stops the listing with -5; the cursor is still closed
                // after the loop and the totals printed from the rows read so far, and no history
                // is written because the final result is negative.
                if (PrinterInterface.query() == 0) {
                    printResult = -5;
                    break;
                }
                try {
                    // Pauses 100 ms after each listed row; only audit reports reach this step,
                    // since settlements list no rows, and an interruption is only logged.
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            hasNext = transDao.moveToNext(app.currentTrans);
        }
        // The cursor is closed before any totals are printed; nothing below reads transDao rows
        // again until markBatched at the end.
        transDao.close();
        // The last invoice is the token left in currentTrans when the loop stopped, which for a
        // full pass is the last row the cursor loaded.
        String lastInvoice = isCloseBatch ? app.currentTrans.token : null;
        newLine();
        syncWidth();
        setBold(1);
        setAlignment(1);
        toggleDoubleWidth(true);
        printLine("Totals By Issuer");
        setAlignment(0);
        setBold(0);
        toggleDoubleWidth(false);
        // Issuer section: one block per brand in list order, and inside each one block per
        // currency code in sorted order.
        for (int brandIndex = 0; brandIndex < brands.size(); brandIndex++) {
            String brandName = (String) brands.get(brandIndex);
            // Three feeds, a separator and three feeds go between brand blocks, never before the
            // first.
            if (brandIndex != 0) {
                feedLines(3);
                printSeparator();
                feedLines(3);
            }
            HashMap sales = (HashMap) saleByBrand.get(brandName);
            HashMap voidSales = (HashMap) voidSaleByBrand.get(brandName);
            HashMap completions = (HashMap) completionByBrand.get(brandName);
            HashMap voidCompletions = (HashMap) voidCompletionByBrand.get(brandName);
            HashMap tips = (HashMap) tipByBrand.get(brandName);
            HashMap voidTips = (HashMap) voidTipByBrand.get(brandName);
            // The terminal currency, from the numeric code in strValues[16], is always included,
            // so every listed brand prints at least one block, with zero counts and sums when it
            // had no rows.
            TreeSet currencies = new TreeSet<>();
            currencies.add(CurrencyCodes.findByNumericCode(Integer.parseInt(app.terminalConfig.strValues[16])).alphaCode);
            if (sales != null) {
                currencies.addAll(sales.keySet());
            }
            if (voidSales != null) {
                currencies.addAll(voidSales.keySet());
            }
            if (completions != null) {
                currencies.addAll(completions.keySet());
            }
            if (voidCompletions != null) {
                currencies.addAll(voidCompletions.keySet());
            }
            if (tips != null) {
                currencies.addAll(tips.keySet());
            }
            if (voidTips != null) {
                currencies.addAll(voidTips.keySet());
            }
            boolean printedCurrency = false;
            for (String code : (TreeSet<String>) currencies) {
                CurrencyInfo currency = CurrencyCodes.findByAlphaCode(code);
                Locale locale = Locale.ENGLISH;
                // Each currency gets its own format showing at least exponent decimals, and sums
                // are divided by ten to the exponent with half-up rounding. Example: exponent 2
                // turns 123456 minor units into 1234.56, printed with English grouping as
                // "1,234.56"; exponent 0 divides by one.
                NumberFormat format = NumberFormat.getInstance(locale);
                int exponent = currency.exponent;
                format.setMinimumFractionDigits(exponent);
                BigDecimal divisor = BigDecimal.valueOf(10L).pow(exponent);
                Pair salePair = sales != null ? (Pair) sales.get(code) : null;
                Pair voidSalePair = voidSales != null ? (Pair) voidSales.get(code) : null;
                Pair tipPair = tips != null ? (Pair) tips.get(code) : null;
                Pair voidTipPair = voidTips != null ? (Pair) voidTips.get(code) : null;
                Pair completionPair = completions != null ? (Pair) completions.get(code) : null;
                Pair voidCompletionPair;
                if (voidCompletions != null) {
                    voidCompletionPair = (Pair) voidCompletions.get(code);
                } else {
                    voidCompletionPair = null;
                }
                // Every sum starts at zero, so a currency with no pair in a map prints 0 for both
                // count and amount instead of being left out.
                BigDecimal saleAmount = BigDecimal.valueOf(0L);
                BigDecimal voidSaleAmount = BigDecimal.valueOf(0L);
                BigDecimal tipSum = BigDecimal.valueOf(0L);
                BigDecimal voidTipSum = BigDecimal.valueOf(0L);
                BigDecimal completionAmount = BigDecimal.valueOf(0L);
                BigDecimal voidCompletionAmount = BigDecimal.valueOf(0L);
                int saleCount;
                if (salePair != null) {
                    saleCount = (Integer) salePair.first;
                    saleAmount = ((BigDecimal) salePair.second).divide(divisor, exponent, RoundingMode.HALF_UP);
                } else {
                    saleCount = 0;
                }
                int voidSaleCount;
                if (voidSalePair != null) {
                    voidSaleCount = (Integer) voidSalePair.first;
                    voidSaleAmount = ((BigDecimal) voidSalePair.second).divide(divisor, exponent, RoundingMode.HALF_UP);
                } else {
                    voidSaleCount = 0;
                }
                int tipCount;
                if (tipPair != null) {
                    tipCount = (Integer) tipPair.first;
                    tipSum = ((BigDecimal) tipPair.second).divide(divisor, exponent, RoundingMode.HALF_UP);
                } else {
                    tipCount = 0;
                }
                int voidTipCount;
                if (voidTipPair != null) {
                    voidTipCount = (Integer) voidTipPair.first;
                    voidTipSum = ((BigDecimal) voidTipPair.second).divide(divisor, exponent, RoundingMode.HALF_UP);
                } else {
                    voidTipCount = 0;
                }
                int completionCount;
                if (completionPair != null) {
                    completionCount = (Integer) completionPair.first;
                    completionAmount = ((BigDecimal) completionPair.second).divide(divisor, exponent, RoundingMode.HALF_UP);
                } else {
                    completionCount = 0;
                }
                int voidCompletionCount;
                if (voidCompletionPair != null) {
                    voidCompletionCount = (Integer) voidCompletionPair.first;
                    voidCompletionAmount = ((BigDecimal) voidCompletionPair.second).divide(divisor, exponent, RoundingMode.HALF_UP);
                } else {
                    voidCompletionCount = 0;
                }
                // Later currency blocks of the same brand are separated by a blank line, and each
                // repeats the brand name in double width.
                if (printedCurrency) {
                    newLine();
                }
                toggleDoubleWidth(true);
                printLine(brandName);
                toggleDoubleWidth(false);
                // Labels are padded so the count sits right-aligned in four places after a
                // fixed-width name, e.g. a count of 7 prints as three spaces and 7, keeping all
                // count columns aligned.
                String saleLabel = String.format(locale, "SALES      %4s", Integer.valueOf(saleCount));
                String alphaCode = currency.alphaCode;
                printLeftRight(saleLabel, alphaCode + " " + format.format(saleAmount));
                String voidSaleLabel = String.format(locale, "VOID SALES %4s", Integer.valueOf(voidSaleCount));
                this.printLeftRight(voidSaleLabel, new StringBuilder().append("-").append(alphaCode).append(" ").append(format.format(voidSaleAmount)).toString());
                TerminalConfig config = app.terminalConfig;
                // Tip lines print only when tips are enabled, by intValues[43] equal to 1 (shown
                // as TIP ENABLE in the parameter printout) or by switch (0, 9); the tip sums still
                // enter the net total either way.
                if (config.intValues[43] == 1 || config.getSwitch(0, 9)) {
                    String tipLabel = String.format(locale, "TIP        %4s", Integer.valueOf(tipCount));
                    this.printLeftRight(tipLabel, new StringBuilder().append(alphaCode).append(" ").append(format.format(tipSum)).toString());
                    String voidTipLabel = String.format(locale, "VOID TIP   %4s", Integer.valueOf(voidTipCount));
                    this.printLeftRight(voidTipLabel, new StringBuilder().append("-").append(alphaCode).append(" ").append(format.format(voidTipSum)).toString());
                }
                String completionLabel = String.format(locale, "COMPLETION %4s", Integer.valueOf(completionCount));
                this.printLeftRight(completionLabel, new StringBuilder().append(alphaCode).append(" ").append(format.format(completionAmount)).toString());
                printLeftRight(String.format(locale, "VOID COMP  %4s", Integer.valueOf(voidCompletionCount)),
                        new StringBuilder().append("-").append(alphaCode).append(" ").append(format.format(voidCompletionAmount)).toString());
                printSeparator();
                StringBuilder totalPrefix = new StringBuilder().append(alphaCode).append(" ");
                // Net total adds sales, tips and completions and subtracts the three void sums.
                // Example: sales 100.00, tips 5.00, completions 0, void sales 20.00 and other
                // voids 0 give 85.00.
                this.printLeftRight("NET TOTAL", totalPrefix.append(format.format(saleAmount.add(tipSum).add(completionAmount).subtract(voidSaleAmount).subtract(voidTipSum).subtract(voidCompletionAmount))).toString());
                printedCurrency = true;
            }
        }
        // Batch totals use the per-currency maps across all brands, again always including the
        // terminal currency, so at least one block prints even for an empty batch.
        TreeSet totalCurrencies = new TreeSet<>(saleTotals.keySet());
        totalCurrencies.add(CurrencyCodes.findByNumericCode(Integer.parseInt(app.terminalConfig.strValues[16])).alphaCode);
        totalCurrencies.addAll(voidSaleTotals.keySet());
        totalCurrencies.addAll(completionTotals.keySet());
        totalCurrencies.addAll(voidCompletionTotals.keySet());
        totalCurrencies.addAll(tipTotals.keySet());
        totalCurrencies.addAll(voidTipTotals.keySet());
        boolean printedTotal = false;
        for (String code : (TreeSet<String>) totalCurrencies) {
            CurrencyInfo currency = CurrencyCodes.findByAlphaCode(code);
            Locale locale = Locale.ENGLISH;
            NumberFormat format = NumberFormat.getInstance(locale);
            int exponent = currency.exponent;
            format.setMinimumFractionDigits(exponent);
            BigDecimal divisor = BigDecimal.valueOf(10L).pow(exponent);
            Pair salePair = (Pair) saleTotals.get(code);
            Pair voidSalePair = (Pair) voidSaleTotals.get(code);
            Pair completionPair = (Pair) completionTotals.get(code);
            Pair voidCompletionPair = (Pair) voidCompletionTotals.get(code);
            Pair tipPair = (Pair) tipTotals.get(code);
            Pair voidTipPair = (Pair) voidTipTotals.get(code);
            BigDecimal saleAmount = BigDecimal.valueOf(0L);
            BigDecimal voidSaleAmount = BigDecimal.valueOf(0L);
            BigDecimal completionAmount = BigDecimal.valueOf(0L);
            BigDecimal voidCompletionAmount = BigDecimal.valueOf(0L);
            BigDecimal tipSum = BigDecimal.valueOf(0L);
            BigDecimal voidTipSum = BigDecimal.valueOf(0L);
            int saleCount;
            if (salePair != null) {
                saleCount = (Integer) salePair.first;
                saleAmount = ((BigDecimal) salePair.second).divide(divisor, exponent, RoundingMode.HALF_UP);
            } else {
                saleCount = 0;
            }
            int voidSaleCount;
            if (voidSalePair != null) {
                voidSaleCount = (Integer) voidSalePair.first;
                voidSaleAmount = ((BigDecimal) voidSalePair.second).divide(divisor, exponent, RoundingMode.HALF_UP);
            } else {
                voidSaleCount = 0;
            }
            int completionCount;
            if (completionPair != null) {
                completionCount = (Integer) completionPair.first;
                completionAmount = ((BigDecimal) completionPair.second).divide(divisor, exponent, RoundingMode.HALF_UP);
            } else {
                completionCount = 0;
            }
            int voidCompletionCount;
            if (voidCompletionPair != null) {
                voidCompletionCount = (Integer) voidCompletionPair.first;
                voidCompletionAmount = ((BigDecimal) voidCompletionPair.second).divide(divisor, exponent, RoundingMode.HALF_UP);
            } else {
                voidCompletionCount = 0;
            }
            int tipCount;
            if (tipPair != null) {
                tipCount = (Integer) tipPair.first;
                tipSum = ((BigDecimal) tipPair.second).divide(divisor, exponent, RoundingMode.HALF_UP);
            } else {
                tipCount = 0;
            }
            int voidTipCount;
            if (voidTipPair != null) {
                voidTipCount = (Integer) voidTipPair.first;
                voidTipSum = ((BigDecimal) voidTipPair.second).divide(divisor, exponent, RoundingMode.HALF_UP);
            } else {
                voidTipCount = 0;
            }
            // Three feeds go before the first batch total block, a single blank line between later
            // ones.
            if (!printedTotal) {
                feedLines(3);
            } else {
                newLine();
            }
            toggleDoubleWidth(true);
            setAlignment(1);
            printLine("Batch Totals");
            setAlignment(0);
            toggleDoubleWidth(false);
            String saleLabel = String.format(locale, "SALES      %4s", Integer.valueOf(saleCount));
            String alphaCode = currency.alphaCode;
            printLeftRight(saleLabel, alphaCode + " " + format.format(saleAmount));
            String voidSaleLabel = String.format(locale, "VOID SALES %4s", Integer.valueOf(voidSaleCount));
            this.printLeftRight(voidSaleLabel, new StringBuilder().append("-").append(alphaCode).append(" ").append(format.format(voidSaleAmount)).toString());
            TerminalConfig config = app.terminalConfig;
            if (config.intValues[43] == 1 || config.getSwitch(0, 9)) {
                String tipLabel = String.format(locale, "TIP        %4s", Integer.valueOf(tipCount));
                this.printLeftRight(tipLabel, new StringBuilder().append(alphaCode).append(" ").append(format.format(tipSum)).toString());
                String voidTipLabel = String.format(locale, "VOID TIP   %4s", Integer.valueOf(voidTipCount));
                this.printLeftRight(voidTipLabel, new StringBuilder().append("-").append(alphaCode).append(" ").append(format.format(voidTipSum)).toString());
            }
            String completionLabel = String.format(locale, "COMPLETION %4s", Integer.valueOf(completionCount));
            this.printLeftRight(completionLabel, new StringBuilder().append(alphaCode).append(" ").append(format.format(completionAmount)).toString());
            printLeftRight(String.format(locale, "VOID COMP  %4s", Integer.valueOf(voidCompletionCount)),
                    new StringBuilder().append("-").append(alphaCode).append(" ").append(format.format(voidCompletionAmount)).toString());
            printSeparator();
            StringBuilder totalPrefix = new StringBuilder().append(alphaCode).append(" ");
            this.printLeftRight("NET TOTAL", totalPrefix.append(format.format(saleAmount.add(tipSum).add(completionAmount).subtract(voidSaleAmount).subtract(voidTipSum).subtract(voidCompletionAmount))).toString());
            feedLines(2);
            printedTotal = true;
        }
        // A settlement ends with a centred bold section; a reprint, where history was found, adds
        // DUPLICATED.
        if (isCloseBatch) {
            setAlignment(1);
            setBold(1);
            BitmapFactory.decodeResource(TerminalApp.appContext.getResources(), R.drawable.print_settle_approved);
            newLine();
            if (history != null) {
                printLine("DUPLICATED");
                newLine();
            }
        }
        setAlignment(0);
        setBold(0);
        printPair(TerminalApp.getAppName().toUpperCase(), " " + TerminalApp.getVersionName().toUpperCase());
        feedLines(2);
        // The result is -5 whenever the printer status is 0 at this point, whatever the loop ended
        // with; otherwise it is the loop's result.
        int result = -5;
        if (PrinterInterface.query() != 0) {
            result = printResult;
        }
        // A new history is written only for a first settlement (no history given) that is not
        // being buffered, ended with a non-negative result and saw at least one row; it stores the
        // current batch number and the report's printed time, and is added before the rows are
        // marked batched.
        if (!buffering && isCloseBatch && history == null && result >= 0 && firstInvoice != null && lastInvoice != null) {
            CloseBatchHistory newHistory = new CloseBatchHistory(reportBrand, "" + TptpBatchInfo.getBatchNum(), firstInvoice, lastInvoice);
            newHistory.timeStamp = date.getTime();
            CloseBatchHistoryRepo.getInstance().addHistory(newHistory);
            app.transDao.markBatched(batchedIds);
        }
        return result;
    }

    /**
     * Lists and totals open pre-authorisations: type 2 rows for which no linked type 3 record is
     * found, or whose linked record has extraCount 1. Each such row is listed like an audit entry,
     * then counted per brand and currency; a chosen brand prints only its own block and no overall
     * total. Returns 3, or -5 when the printer status is 0 during the listing or at the end.
     */
    public final int printPreAuthTotal(String brand) {
        setBold(1);
        setAlignment(1);
        syncWidth();
        printHeader(!TextUtils.isEmpty(brand) ? brand.toUpperCase(Locale.ENGLISH) + " Pre-Auth TOTAL" : "Pre-Auth TOTAL",
                "AMEX".equals(brand));
        setBold(0);
        setAlignment(0);
        Date date = new Date(System.currentTimeMillis());
        TptpBatchInfo.getBatchNum();
        printLeftRight("DATE:", new SimpleDateFormat("HH:mm:ss MMM dd,yyyy", Locale.ENGLISH).format(date).toUpperCase());
        newLine();
        TerminalApp app = MessageRouter.config;
        TransDetailQuery transDao = app.transDao;
        // Always walks the live cursor with the same flag a live report uses; no batch history is
        // consulted here and nothing is marked batched.
        boolean hasNext = transDao.query(app.currentTrans, true);
        ArrayList brands = new ArrayList<>();
        // With no brand the three default names are listed first, and brands seen in counted rows
        // are appended; with a brand only that brand is listed and printed.
        if (!TextUtils.isEmpty(brand)) {
            brands.add(brand);
        } else {
            brands.add("VISA");
            brands.add("MASTERCARD");
            brands.add("AMEX");
        }
        HashMap preAuthByBrand = new HashMap<>();
        HashMap completionByBrand = new HashMap<>();
        HashMap preAuthTotals = new HashMap<>();
        HashMap completionTotals = new HashMap<>();
        int printResult;
        while (true) {
            if (!hasNext) {
                printResult = 3;
                break;
            }
            TransRecord record = app.currentTrans;
            // Failed rows are only logged; the cursor still advances at the bottom of the loop,
            // since this branch has no continue.
            if (record.extraCount > 0) {
                Log.i("PrinterService", new StringBuilder("skip failed trans:").append(app.currentTrans.timeHms).toString());
            } else {
                int transType = record.transType;
                // Rows go on only when their type or the original type in batchCount is 2. Of
                // those, a type 2 row with tipFlag 1 for which loadByOldTransactionId finds a
                // linked type 3 record is skipped as completed; every other row goes on to the
                // brand and completion checks.
                if (transType != 2 && record.batchCount != 2) {
                    Log.i("PrinterService", "skip other trans");
                } else if (transType != 2 || record.tipFlag != 1
                        || !app.transDao.loadByOldTransactionId(record.serialNo, new TransRecord(), new int[]{3})) {
                    // Amount resolution for converted rows matches buildAmountStrings, but no tip
                    // is split off, so the whole amount is counted.
                    CurrencyInfo currency = CurrencyCodes.findByNumericCode(Integer.parseInt(app.currentTrans.merchantName));
                    TransRecord trans = app.currentTrans;
                    long amount = trans.amount;
                    if (!TextUtils.isEmpty(trans.cardName)) {
                        currency = CurrencyCodes.findByNumericCode(Integer.parseInt(app.currentTrans.cardName));
                        TransRecord dccTrans = app.currentTrans;
                        amount = dccTrans.balance;
                        long dccTipAmount = dccTrans.receiptNo;
                        if (dccTipAmount > 0L) {
                            amount -= dccTipAmount;
                        }
                    }
                    int currentType = app.currentTrans.transType;
                    String cardOrg = CupApi.getInstance().getCardOrg();
                    if (TextUtils.isEmpty(cardOrg)) {
                        cardOrg = "Unknown Card";
                    }
                    Log.i("PrinterService", new StringBuilder().append("card:").append(cardOrg).append(", currency:").append(currency.alphaCode).toString());
                    // Only type 2 rows of the chosen brand, or of any brand when none was given,
                    // are counted; rows that got here only through batchCount stop here without
                    // effect.
                    if ((TextUtils.isEmpty(brand) || cardOrg.equals(brand)) && currentType == 2) {
                        TransRecord completion = new TransRecord();
                        // Only open pre-auths: no completion found, or the completion failed
                        if (!app.transDao.loadByOldTransactionId(app.currentTrans.serialNo, completion, new int[]{3})
                                || completion.extraCount == 1) {
                            // Counts the amount under the brand and in the overall totals; zero
                            // amounts are ignored by the helpers, so they neither count nor sum.
                            String alphaCode = currency.alphaCode;
                            addToNestedTotals(preAuthByBrand, cardOrg, alphaCode, amount);
                            accumulateAmount(preAuthTotals, alphaCode, amount);
                            if (!brands.contains(cardOrg)) {
                                brands.add(cardOrg);
                                Log.i("PrinterService", "2 add cardBrand:" + cardOrg);
                            }
                            // Date and time are parsed and reformatted as in the audit listing; a
                            // failure blanks both for this row only.
                            String dateText = "";
                            String timeText;
                            try {
                                Locale locale = Locale.ENGLISH;
                                Date transDate = new SimpleDateFormat("yyyyMMdd", locale)
                                        .parse(app.currentTrans.year + app.currentTrans.monthDay);
                                Date transTime = new SimpleDateFormat("HHmmss", locale).parse(app.currentTrans.timeHms);
                                dateText = new SimpleDateFormat("yyyy-MM-dd", locale).format(transDate).toUpperCase();
                                timeText = new SimpleDateFormat("HH:mm:ss", locale).format(transTime);
                            } catch (Exception e) {
                                e.printStackTrace();
                                timeText = "";
                            }
                            String maskedPan = AmountFormatter.maskNumber(app.currentTrans.operatorNo);
                            Pair amounts = buildAmountStrings();
                            String amountText = (String) amounts.first;
                            String tipText = (String) amounts.second;
                            printLeftRight(dateText, timeText);
                            printLeftRight(CupApi.getInstance().getNameByTransType(app.currentTrans.transType), app.currentTrans.serialNo);
                            printLeftRight(maskedPan, cardOrg);
                            if (!TextUtils.isEmpty(tipText)) {
                                printLeftRight("TIP:", tipText);
                            }
                            String authCode = app.currentTrans.systemTrace;
                            if (!TextUtils.isEmpty(authCode)) {
                                printLeftRight("AUTH CODE:", authCode.substring(0, 6));
                            }
                            printLeftRight(app.currentTrans.token, amountText);
                            printSeparator();
                            // A status of 0 leaves the row loop with -5; the cursor is then closed
                            // and the totals printed from the rows counted so far.
                            if (PrinterInterface.query() == 0) {
                                printResult = -5;
                                break;
                            }
                            try {
                                Thread.sleep(100L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    Log.i("PrinterService", "skip reversed/completed pre-auth");
                }
            }
            hasNext = transDao.moveToNext(app.currentTrans);
        }
        transDao.close();
        // Brand blocks show only the pre-auth count and sum for each currency, in sorted currency
        // order.
        for (int brandIndex = 0; brandIndex < brands.size(); brandIndex++) {
            String brandName = (String) brands.get(brandIndex);
            if (brandIndex != 0) {
                feedLines(3);
                printSeparator();
                feedLines(3);
            }
            HashMap preAuths = (HashMap) preAuthByBrand.get(brandName);
            HashMap completions = (HashMap) completionByBrand.get(brandName);
            TreeSet currencies = new TreeSet<>();
            // The terminal currency is always included, so each listed brand prints a block even
            // with nothing open.
            currencies.add(CurrencyCodes.findByNumericCode(Integer.parseInt(app.terminalConfig.strValues[16])).alphaCode);
            if (preAuths != null) {
                currencies.addAll(preAuths.keySet());
            }
            if (completions != null) {
                currencies.addAll(completions.keySet());
            }
            boolean printedCurrency = false;
            for (String code : (TreeSet<String>) currencies) {
                CurrencyInfo currency = CurrencyCodes.findByAlphaCode(code);
                Locale locale = Locale.ENGLISH;
                NumberFormat format = NumberFormat.getInstance(locale);
                int exponent = currency.exponent;
                format.setMinimumFractionDigits(exponent);
                BigDecimal divisor = BigDecimal.valueOf(10L).pow(exponent);
                Pair completionPair = null;
                Pair preAuthPair;
                if (preAuths != null) {
                    preAuthPair = (Pair) preAuths.get(code);
                } else {
                    preAuthPair = null;
                }
                if (completions != null) {
                    completionPair = (Pair) completions.get(code);
                }
                BigDecimal preAuthAmount = BigDecimal.valueOf(0L);
                BigDecimal.valueOf(0L);
                int preAuthCount;
                if (preAuthPair != null) {
                    preAuthCount = (Integer) preAuthPair.first;
                    preAuthAmount = ((BigDecimal) preAuthPair.second).divide(divisor, exponent, RoundingMode.HALF_UP);
                } else {
                    preAuthCount = 0;
                }
                if (completionPair != null) {
                    ((Integer) completionPair.first).intValue();
                    ((BigDecimal) completionPair.second).divide(divisor, exponent, RoundingMode.HALF_UP);
                }
                // Later currency blocks of the same brand are separated by a separator line rather
                // than a blank line.
                if (printedCurrency) {
                    printSeparator();
                }
                toggleDoubleWidth(true);
                printLine(brandName);
                toggleDoubleWidth(false);
                printLeftRight(String.format(locale, "PRE AUTH   %4s", Integer.valueOf(preAuthCount)),
                        currency.alphaCode + " " + format.format(preAuthAmount));
                printedCurrency = true;
            }
            // With a chosen brand only the first list entry, that brand, is printed before leaving
            // the loop.
            if (!TextUtils.isEmpty(brand)) {
                break;
            }
        }
        // The overall TOTAL section prints only when no brand was chosen, with a ruled line of '='
        // before its first currency and separators between later ones.
        if (TextUtils.isEmpty(brand)) {
            TreeSet totalCurrencies = new TreeSet<>(preAuthTotals.keySet());
            totalCurrencies.add(CurrencyCodes.findByNumericCode(Integer.parseInt(app.terminalConfig.strValues[16])).alphaCode);
            totalCurrencies.addAll(completionTotals.keySet());
            boolean printedTotal = false;
            for (String code : (TreeSet<String>) totalCurrencies) {
                CurrencyInfo currency = CurrencyCodes.findByAlphaCode(code);
                Locale locale = Locale.ENGLISH;
                NumberFormat format = NumberFormat.getInstance(locale);
                int exponent = currency.exponent;
                format.setMinimumFractionDigits(exponent);
                BigDecimal divisor = BigDecimal.valueOf(10L).pow(exponent);
                Pair preAuthPair = (Pair) preAuthTotals.get(code);
                Pair completionPair = (Pair) completionTotals.get(code);
                BigDecimal preAuthAmount = BigDecimal.valueOf(0L);
                BigDecimal.valueOf(0L);
                int preAuthCount;
                if (preAuthPair != null) {
                    preAuthCount = (Integer) preAuthPair.first;
                    preAuthAmount = ((BigDecimal) preAuthPair.second).divide(divisor, exponent, RoundingMode.HALF_UP);
                } else {
                    preAuthCount = 0;
                }
                if (completionPair != null) {
                    ((Integer) completionPair.first).intValue();
                    ((BigDecimal) completionPair.second).divide(divisor, exponent, RoundingMode.HALF_UP);
                }
                if (!printedTotal) {
                    feedLines(3);
                    fillLine('=');
                    feedLines(2);
                } else {
                    printSeparator();
                }
                toggleDoubleWidth(true);
                printLine("TOTAL");
                toggleDoubleWidth(false);
                printLeftRight(String.format(locale, "PRE AUTH   %4s", Integer.valueOf(preAuthCount)),
                        currency.alphaCode + " " + format.format(preAuthAmount));
                printedTotal = true;
            }
        }
        newLine();
        setAlignment(0);
        setBold(0);
        printPair(TerminalApp.getAppName().toUpperCase(), " " + TerminalApp.getVersionName().toUpperCase());
        feedLines(2);
        // Checks the printer status once more so a late failure still returns -5.
        return PrinterInterface.query() == 0 ? -5 : printResult;
    }

    /**
     * Prints the receipt of the row loaded in currentTrans: brand and masked card number, type,
     * identifiers, date, amounts, tip and fees, total, verification and conversion details, then
     * the duplicate and copy labels chosen by transCode and mode. Rows with a positive extraCount
     * print their RRN and failure reason but no total, tip or fees. Returns 3, the lines fed by
     * printByType, or -5 when the printer status is 0 after the body.
     */
    public final int printTransactionReceipt() {
        TerminalApp app = MessageRouter.config;
        TransRecord trans = app.currentTrans;
        int transType = trans.transType;
        // batchCount holds the original type of types 102 and 19; for every other type it is
        // replaced by transType before the total is built.
        int originalType = trans.batchCount;
        boolean failed = trans.extraCount > 0;
        // Compares the width fields before syncWidth runs; when they match, two fields share each
        // line below, otherwise each field gets its own line.
        boolean wide = currentWidth == doubleWidth;
        syncWidth();
        String cardOrg = CupApi.getInstance().getCardOrg();
        printHeader(null, false);
        printLine(cardOrg);
        toggleDoubleWidth(true);
        String pan = app.currentTrans.operatorNo;
        app.getClass();
        // Keep the first six and the last four digits of the PAN, mask the rest
        StringBuffer buffer = new StringBuffer();
        int length = pan.length();
        int visible;
        // visible counts how many more characters to show. Length 16: the first six show, index 12
        // resets it to 4, giving six digits, six asterisks and four digits. Length 10: six show
        // and index 6 resets to 4, so nothing is masked. Length 5: it starts at 0, index 0 prints
        // '*' and index 1 resets to 4, showing the rest.
        if (6 < length) {
            visible = 6;
        } else {
            visible = 0;
        }
        int lastFourStart = length - 4;
        int index = 0;
        while (index < length) {
            if (index == lastFourStart) {
                visible = 4;
            }
            int nextVisible = visible - 1;
            buffer.append(visible > 0 ? pan.charAt(index) : '*');
            index++;
            visible = nextVisible;
        }
        String maskedPan = buffer.toString();
        // The entry byte in status picks a one-letter tag printed after the number in parentheses;
        // -104 and 7 share "C", and any value not listed adds no tag.
        byte entryMode = app.currentTrans.status;
        String entryTag;
        if (entryMode == -112) {
            entryTag = "S";
        } else if (entryMode == -104) {
            entryTag = "C";
        } else if (entryMode == 1) {
            entryTag = "M";
        } else if (entryMode == 5) {
            entryTag = "I";
        } else if (entryMode == 7) {
            entryTag = "C";
        } else {
            entryTag = "";
        }
        printLine(!TextUtils.isEmpty(entryTag) ? maskedPan + "-(" + entryTag + ")" : maskedPan);
        toggleDoubleWidth(false);
        // countryCode "C" or "D" gives the account type; it is used only when neither origDate nor
        // origTrace is set, and trim drops the trailing space when the account type is empty, e.g.
        // brand "X" alone prints as "X".
        String accountType = app.currentTrans.countryCode.equals("C") ? "CREDIT" : app.currentTrans.countryCode.equals("D") ? "DEBIT" : "";
        // The left side shows reversalReason after "AID: ", or nothing when it is empty.
        printLeftRight(!TextUtils.isEmpty(app.currentTrans.reversalReason) ? "AID: " + app.currentTrans.reversalReason : "",
                (!TextUtils.isEmpty(app.currentTrans.origDate) ? app.currentTrans.origDate
                        : !TextUtils.isEmpty(app.currentTrans.origTrace) ? app.currentTrans.origTrace
                        : cardOrg + " " + accountType).trim());
        app.currentTrans.getClass();
        toggleDoubleWidth(true);
        // The type name is looked up in CodeTable by the row's stored type, not the resolved
        // original type.
        printLine(CodeTable.findByType(app.currentTrans.transType).getName());
        toggleDoubleWidth(false);
        // The sequence is the shift, batch and slot numbers each padded to three digits, e.g. 1,
        // 12 and 5 print as 001012005.
        if (wide) {
            printLeftRight("SEQUENCE: " + String.format(Locale.ENGLISH, "%03d%03d%03d", Integer.valueOf(app.currentTrans.shiftNo),
                    Integer.valueOf(app.currentTrans.batchNo), Integer.valueOf(app.currentTrans.slotIndex)), "TRAN ID: " + app.currentTrans.serialNo);
        } else {
            printLeftRight("SEQUENCE:",
                    String.format(Locale.ENGLISH, "%03d%03d%03d", Integer.valueOf(app.currentTrans.shiftNo),
                            Integer.valueOf(app.currentTrans.batchNo), Integer.valueOf(app.currentTrans.slotIndex)));
            printLeftRight("TRAN ID:", app.currentTrans.serialNo);
        }
        // A date or time that fails to parse drops the whole line; the rest of the receipt still
        // prints.
        try {
            Locale locale = Locale.ENGLISH;
            Date transDate = new SimpleDateFormat("yyyyMMdd", locale).parse(app.currentTrans.year + app.currentTrans.monthDay);
            Date transTime = new SimpleDateFormat("HHmmss", locale).parse(app.currentTrans.timeHms);
            printLeftRight("DATE: " + new SimpleDateFormat("MMM,dd,yyyy", locale).format(transDate),
                    "TIME: " + new SimpleDateFormat("HH:mm:ss", locale).format(transTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        TransRecord authTrans = app.currentTrans;
        String authCode = authTrans.systemTrace;
        // A failed row prints its RRN alone, with no auth code; wide layout otherwise pairs both
        // on one line.
        if (failed) {
            printLine("RRN: " + app.currentTrans.merchantId);
        } else if (wide) {
            printLeftRight("RRN: " + app.currentTrans.merchantId,
                    new StringBuilder("AUTH CODE: ").append(TextUtils.isEmpty(authCode) ? "" : authCode.substring(0, 6)).toString());
        } else {
            printLeftRight("RRN:", authTrans.merchantId);
            printLeftRight("AUTH CODE:", TextUtils.isEmpty(authCode) ? "" : authCode.substring(0, 6));
        }
        printLeftRight("INVOICE:", app.currentTrans.token);
        TransRecord referenceTrans = app.currentTrans;
        int referenceType = referenceTrans.transType;
        // Types 3 and 9 print the referenced transaction id kept in additionalInfo, each under its
        // own label.
        if (referenceType == 3) {
            printLeftRight("PRE-AUTH TRAN ID:", referenceTrans.additionalInfo);
        } else if (referenceType == 9) {
            printLeftRight("PURCHASE TRAN ID:", referenceTrans.additionalInfo);
        }
        // aidName and appLabel print as a pair only when both are present.
        if (!TextUtils.isEmpty(app.currentTrans.aidName) && !TextUtils.isEmpty(app.currentTrans.appLabel)) {
            TransRecord extraTrans = app.currentTrans;
            printLeftRight(extraTrans.aidName, extraTrans.appLabel);
        }
        newLine();
        TransRecord amountTrans = app.currentTrans;
        int amountType = amountTrans.transType;
        // Type 9 shows its base amount less the tip, taking reversalAmount when positive and
        // amount otherwise; type 1 with a tip shows amount less tip. Example: type 1, amount 1200,
        // tip 200 prints 1000 here, 200 on the tip line and the total below.
        if (amountType == 9) {
            long originalAmount = amountTrans.reversalAmount;
            long baseAmount = originalAmount <= 0L ? amountTrans.amount : originalAmount;
            printLeftRight("AMOUNT", currencyLabel + " " + AmountFormatter.formatAmountSigned(currencyScale, baseAmount - app.currentTrans.tipAmount, true));
        } else if (amountType == 1 && amountTrans.tipAmount > 0) {
            TransRecord saleTrans = app.currentTrans;
            printLeftRight("AMOUNT", currencyLabel + " " + AmountFormatter.formatAmountSigned(currencyScale, saleTrans.amount - saleTrans.tipAmount, true));
        }
        // Tip line: converted rows use the cardName currency and its exponent, others
        // currencyLabel and currencyScale; types 102 and 19 get a leading minus.
        if (!failed) {
            TransRecord tipTrans = app.currentTrans;
            if (tipTrans.tipAmount > 0) {
                String tipText;
                if (!TextUtils.isEmpty(tipTrans.cardName)) {
                    CurrencyInfo dccCurrency = CurrencyCodes.findByNumericCode(Integer.parseInt(app.currentTrans.cardName));
                    tipText = dccCurrency.alphaCode + " " + AmountFormatter.formatAmountSigned(dccCurrency.exponent, app.currentTrans.tipAmount, true);
                } else {
                    tipText = currencyLabel + " " + AmountFormatter.formatAmountSigned(currencyScale, app.currentTrans.tipAmount, true);
                }
                int tipType = app.currentTrans.transType;
                printLeftRight("TIP AMOUNT", tipType == 102 || tipType == 19 ? "-" + tipText : tipText);
            }
        }
        TransRecord acquirerTrans = app.currentTrans;
        long acquirerFee = acquirerTrans.discountAmount;
        // Acquirer fee from discountAmount in the terminal currency; a negative value is labelled
        // as a bonus. It is left out for failed rows and for type 102.
        if (acquirerFee != 0L && acquirerTrans.transType != 102 && !failed) {
            String feeLabel = acquirerFee < 0L ? "ACQUIRE BONUS" : "ACQUIRE FEE";
            printLeftRight(feeLabel, currencyLabel + " " + AmountFormatter.formatAmountSigned(currencyScale, app.currentTrans.discountAmount, true));
        }
        TransRecord issuerTrans = app.currentTrans;
        // Issuer fee from cashbackAmount, formatted in the currency whose numeric code is in
        // voucherNo; a negative value is labelled as a bonus, with the same exclusions as the
        // acquirer fee.
        if (issuerTrans.cashbackAmount != 0L && issuerTrans.transType != 102 && !failed) {
            CurrencyInfo feeCurrency = CurrencyCodes.findByNumericCode(Integer.parseInt(issuerTrans.voucherNo));
            String feeLabel = app.currentTrans.cashbackAmount < 0L ? "ISSUER BONUS" : "ISSUER FEE";
            printLeftRight(feeLabel, feeCurrency.alphaCode + " " + AmountFormatter.formatAmountSigned(feeCurrency.exponent, app.currentTrans.cashbackAmount, true));
        }
        toggleDoubleWidth(true);
        // Outside types 102 and 19 the total is built from the row's own type; for those two, from
        // the original type kept in batchCount.
        if (transType != 102 && transType != 19) {
            originalType = transType;
        }
        String totalText;
        // For originals other than 9, 11, 10 and 20, converted rows show balance less a positive
        // receiptNo in their own currency, e.g. 11000 less 1000 shows 10000, and other rows show
        // amount in currencyLabel.
        if (originalType != 9 && originalType != 11 && originalType != 10 && originalType != 20) {
            if (!TextUtils.isEmpty(app.currentTrans.cardName)) {
                TransRecord dccTrans = app.currentTrans;
                long dccAmount = dccTrans.balance;
                long dccTipAmount = dccTrans.receiptNo;
                long netAmount = dccTipAmount > 0L ? dccAmount - dccTipAmount : dccAmount;
                CurrencyInfo dccCurrency = CurrencyCodes.findByNumericCode(Integer.parseInt(dccTrans.cardName));
                totalText = dccCurrency.alphaCode + " " + AmountFormatter.formatAmountSigned(dccCurrency.exponent, netAmount, true);
            } else {
                totalText = currencyLabel + " " + AmountFormatter.formatAmountSigned(currencyScale, app.currentTrans.amount, true);
            }
        } else {
            // For those four originals the total is reversalAmount, falling back to amount only
            // for original 9 with no positive reversalAmount; type 102 prints its tipAmount
            // instead.
            TransRecord totalTrans = app.currentTrans;
            long originalAmount = totalTrans.reversalAmount;
            long baseAmount = originalType == 9 && originalAmount <= 0L ? totalTrans.amount : originalAmount;
            long shownAmount = transType == 102 ? totalTrans.tipAmount : baseAmount;
            totalText = currencyLabel + " " + AmountFormatter.formatAmountSigned(currencyScale, shownAmount, true);
        }
        int totalType = app.currentTrans.transType;
        // Types 102 and 19 get a leading minus before the currency code; the line is then printed
        // only for successful rows.
        if (totalType == 102 || totalType == 19) {
            totalText = "-" + totalText;
        }
        if (!failed) {
            printLeftRight("TOTAL", totalText);
        }
        printLine("THIS IS DEMO RECEIPT!!!");
        toggleDoubleWidth(false);
        newLine();
        TransRecord blankTipTrans;
        boolean tipBlankPrinted;
        // Tip and signature blanks print for a successful type 1 row with no tip when
        // intValues[45] is 1; tipBlankPrinted then suppresses the separate signature block printed
        // for the merchant copy.
        if (!failed && (blankTipTrans = app.currentTrans).tipAmount <= 0 && app.terminalConfig.intValues[45] == 1 && blankTipTrans.transType == 1) {
            printLeftRight("ADD TIP:", "__________");
            newLine();
            printLeftRight("SIGNATURE:", "__________");
            tipBlankPrinted = true;
        } else {
            tipBlankPrinted = false;
        }
        // The row's printHeader value, when set, prints as the TC line.
        if (!TextUtils.isEmpty(app.currentTrans.printHeader)) {
            printLine("TC: " + app.currentTrans.printHeader);
        }
        // Failed rows print memoField as the failure reason in place of the totals left out above.
        if (failed) {
            printLine("FAILED REASON: " + app.currentTrans.memoField);
        }
        newLine();
        setAlignment(0);
        setBold(0);
        if (!TextUtils.isEmpty(app.currentTrans.track1)) {
            printLine(app.currentTrans.track1);
        }
        app.currentTrans.getClass();
        setAlignment(2);
        // Bit 0 of pinFlag alone decides between the two verification texts, right-aligned.
        printLine((app.currentTrans.pinFlag & 1) == 1 ? "PIN VERIFIED" : "NO VERIFICATION");
        // Conversion section for successful converted rows: rate from authorizer, markup from
        // cardBin, and the total from amount in currencyLabel, all in bold double width.
        if (!TextUtils.isEmpty(app.currentTrans.cardName) && !failed) {
            newLine();
            CurrencyInfo dccCurrency = CurrencyCodes.findByNumericCode(Integer.parseInt(app.currentTrans.cardName));
            toggleDoubleWidth(true);
            setAlignment(0);
            setBold(1);
            printLine("EXCHANGE RATE:");
            printLine("1 " + dccCurrency.alphaCode + " = " + app.currentTrans.authorizer + " " + currencyLabel);
            printLine("TRANSACTION CURRENCY: " + currencyLabel);
            printLine("MARK UP      " + app.currentTrans.cardBin);
            printLine("TOTAL        " + currencyLabel + " " + AmountFormatter.formatAmountSigned(currencyScale, app.currentTrans.amount, true));
            printLine("THIS CURRENCY CONVERSION SERVICE IS PROVIDED BY THE ABOVE MERCHANT. I HAVE BEEN OFFERED THE CHOICE TO PAY IN "
                    + currencyLabel);
            toggleDoubleWidth(false);
            setBold(0);
        }
        if (!failed && SetSingleParam.isEnableTransIdBarcode()) {
            app.currentTrans.getClass();
        }
        newLine();
        setAlignment(1);
        int transCode = app.transCode;
        // transCode 152 or 147 marks the slip as a duplicate; mode 0 and 1 choose the merchant and
        // customer copy labels, and any other mode prints neither.
        if (transCode == 152 || transCode == 147) {
            printLine("DUPLICATED");
        }
        int copyMode = app.mode;
        if (copyMode == 0) {
            printLine("MERCHANT COPY");
        } else if (copyMode == 1) {
            printLine("CUSTOMER COPY");
        }
        setBold(0);
        printSeparator();
        // The signature block prints only on the merchant copy, when bit 1 of pinFlag is set or
        // the entry byte is -112, and not when the tip blank already printed a signature line.
        if (app.mode == 0) {
            TransRecord signatureTrans = app.currentTrans;
            if (((signatureTrans.pinFlag & 2) == 2 || signatureTrans.status == -112) && !tipBlankPrinted) {
                setAlignment(0);
                printLine(" SIGNATURE:");
                feedLines(1);
                setBold(0);
                setAlignment(0);
                printSeparator();
            }
        }
        printLine("THIS IS DEMO RECEIPT!!!");
        // The status is checked after the body is sent; a 0 returns -5 and skips the closing
        // format resets.
        if (PrinterInterface.query() == 0) {
            return -5;
        }
        // Resets bold, alignment and width so the next job starts from plain left-aligned text,
        // then returns 3 lines of feed.
        setBold(0);
        setAlignment(0);
        setDoubleWidth(true);
        feedLines(1);
        return 3;
    }

    /**
     * Prints per-brand and overall totals without listing rows, using the row filters, void
     * mapping and close-batch recording of printAuditSettleReport. It differs in starting from two
     * default brands, printing brands past the second only when intValues[46] is non-zero,
     * printing only the chosen brand's block and no overall total when a brand applies, and
     * storing the brand list joined with '/' in a new history. Returns 3 or -5 from the final
     * printer status only.
     */
    public final int printTotalReport(boolean isCloseBatch, Long batchHistoryTime, String brand) {
        ArrayList batchedIds = new ArrayList<>();
        ArrayList histories = new ArrayList<>();
        String timeText = String.valueOf(batchHistoryTime);
        String reportBrand = brand;
        Log.i("PrinterService",
                "printAcmeTotal, isCloseBatch:" + isCloseBatch + ",batchHistoryTime:" + timeText + ",brand:" + brand + ",exclude:null");
        CloseBatchHistory history;
        // Histories are looked up only for a close with a time; otherwise history stays null and
        // every row is judged by the live filters.
        if (isCloseBatch && batchHistoryTime != null) {
            histories = CloseBatchHistoryRepo.getInstance().getHistories(batchHistoryTime);
            Log.i("PrinterService", "batchHistories:" + histories);
            if (!histories.isEmpty()) {
                history = (CloseBatchHistory) histories.get(0);
            } else {
                history = null;
            }
            // With exactly one matching history and no brand asked for, the report narrows to that
            // history's brand, which also suppresses the overall total section.
            if (history != null && histories.size() == 1 && TextUtils.isEmpty(brand)) {
                reportBrand = history.specificBrand;
            }
        } else {
            history = null;
        }
        setBold(1);
        setAlignment(1);
        syncWidth();
        printHeader(!TextUtils.isEmpty(reportBrand) ? reportBrand.toUpperCase(Locale.ENGLISH) + " TOTAL" : "TRANSACTION TOTAL",
                "AMEX".equals(reportBrand));
        setBold(0);
        setAlignment(0);
        Date date = new Date(System.currentTimeMillis());
        String batchNum = "" + TptpBatchInfo.getBatchNum();
        // A reprint prints the stored time and batch number instead of the current ones.
        if (history != null) {
            date = new Date(history.timeStamp);
            batchNum = history.batchNumber;
        }
        printLeftRight("BATCH NUM:", batchNum);
        printLeftRight("DATE:", new SimpleDateFormat("HH:mm:ss MMM dd,yyyy", Locale.ENGLISH).format(date).toUpperCase());
        newLine();
        TerminalApp app = MessageRouter.config;
        TransDetailQuery transDao = app.transDao;
        // Unlike the audit report, the flag here depends on whether a time was given, not on
        // whether a history was found.
        boolean hasNext = transDao.query(app.currentTrans, batchHistoryTime == null);
        ArrayList brands = new ArrayList<>();
        // An empty brand means all brands: the list starts with two default names and grows with
        // brands found in counted rows.
        if (!TextUtils.isEmpty(reportBrand)) {
            brands.add(reportBrand);
        } else {
            brands.add("VISA");
            brands.add("MASTERCARD");
        }
        HashMap saleByBrand = new HashMap<>();
        HashMap voidSaleByBrand = new HashMap<>();
        HashMap completionByBrand = new HashMap<>();
        HashMap voidCompletionByBrand = new HashMap<>();
        HashMap tipByBrand = new HashMap<>();
        HashMap voidTipByBrand = new HashMap<>();
        HashMap saleTotals = new HashMap<>();
        HashMap voidSaleTotals = new HashMap<>();
        HashMap completionTotals = new HashMap<>();
        HashMap voidCompletionTotals = new HashMap<>();
        HashMap tipTotals = new HashMap<>();
        HashMap voidTipTotals = new HashMap<>();
        String firstInvoice = null;
        // Nothing is printed inside this loop, so there is no status check or pause per row; each
        // continue advances the cursor first.
        while (hasNext) {
            // Converted rows take the cardName currency and balance less a positive receiptNo, as
            // in buildAmountStrings.
            CurrencyInfo currency = CurrencyCodes.findByNumericCode(Integer.parseInt(app.currentTrans.merchantName));
            TransRecord trans = app.currentTrans;
            long amount = trans.amount;
            long tipAmount = trans.tipAmount;
            if (!TextUtils.isEmpty(trans.cardName)) {
                currency = CurrencyCodes.findByNumericCode(Integer.parseInt(app.currentTrans.cardName));
                TransRecord dccTrans = app.currentTrans;
                amount = dccTrans.balance;
                long dccTipAmount = dccTrans.receiptNo;
                if (dccTipAmount > 0L) {
                    amount -= dccTipAmount;
                }
            }
            int transType = app.currentTrans.transType;
            String cardOrg = CupApi.getInstance().getCardOrg();
            if (TextUtils.isEmpty(cardOrg)) {
                cardOrg = "Unknown Card";
            }
            // Rows of other brands are skipped before the state check and never reach batchedIds.
            if (!TextUtils.isEmpty(reportBrand) && !cardOrg.equals(reportBrand)) {
                hasNext = transDao.moveToNext(app.currentTrans);
                continue;
            }
            if (!TextUtils.isEmpty(null) && cardOrg.equals(null)) {
                throw null;
            }
            TransDetailInfo detail = app.currentTrans;
            byte batchState = detail.offlineFlag;
            // State 2 rows are always left out, state 1 rows only when no history is being
            // reprinted.
            if (batchState == 2 || history == null && batchState == 1) {
                hasNext = transDao.moveToNext(detail);
                continue;
            }
            // A reprint counts only rows whose invoice lies within a stored history for their
            // brand.
            if (history != null && !isInBatchHistory(histories, cardOrg, detail.token)) {
                hasNext = transDao.moveToNext(app.currentTrans);
                continue;
            }
            // Ids are kept before the failed check, so failed rows are marked batched too on a
            // close.
            batchedIds.add(app.currentTrans.recordId);
            TransRecord record = app.currentTrans;
            // Failed rows may supply the first invoice but add nothing to any total.
            if (record.extraCount > 0) {
                Log.i("PrinterService", new StringBuilder("skip failed trans:").append(app.currentTrans.timeHms).toString());
                if (isCloseBatch && firstInvoice == null) {
                    firstInvoice = app.currentTrans.token;
                }
                hasNext = transDao.moveToNext(app.currentTrans);
                continue;
            }
            if (isCloseBatch && firstInvoice == null) {
                firstInvoice = record.token;
            }
            Log.i("PrinterService", new StringBuilder().append("card:").append(cardOrg).append(", currency:").append(currency.alphaCode).toString());
            String alphaCode = currency.alphaCode;
            // Counting follows the audit report: type 2 is never counted, types 19 and 102 go to
            // void maps by original type, and 1, 3, 8 and 30 to sales or completions with tips
            // split off. Example: a void of original type 3 with amount 900 and tip 0 adds 900 to
            // void completions and nothing to void tips.
            if (transType == 2) {
                if (SetSingleParam.getTransSupported(167)) {
                    hasNext = transDao.moveToNext(app.currentTrans);
                    continue;
                }
            } else if (transType == 19 || transType == 102) {
                int originalType = app.currentTrans.batchCount;
                if (originalType != 2) {
                    if (originalType != 9) {
                        if (originalType == 3) {
                            long net = amount - tipAmount;
                            addToNestedTotals(voidCompletionByBrand, cardOrg, alphaCode, net);
                            accumulateAmount(voidCompletionTotals, alphaCode, net);
                        } else {
                            long net = amount - tipAmount;
                            addToNestedTotals(voidSaleByBrand, cardOrg, alphaCode, net);
                            accumulateAmount(voidSaleTotals, alphaCode, net);
                        }
                    }
                    addToNestedTotals(voidTipByBrand, cardOrg, alphaCode, tipAmount);
                    accumulateAmount(voidTipTotals, alphaCode, tipAmount);
                    if (!brands.contains(cardOrg)) {
                        brands.add(cardOrg);
                        Log.i("PrinterService", "1 add cardBrand:" + cardOrg);
                    }
                } else if (SetSingleParam.getTransSupported(167)) {
                    hasNext = transDao.moveToNext(app.currentTrans);
                    continue;
                }
            } else if (transType == 1 || transType == 3 || transType == 8 || transType == 30) {
                if (transType == 3) {
                    long net = amount - tipAmount;
                    addToNestedTotals(completionByBrand, cardOrg, alphaCode, net);
                    accumulateAmount(completionTotals, alphaCode, net);
                } else {
                    long net = amount - tipAmount;
                    addToNestedTotals(saleByBrand, cardOrg, alphaCode, net);
                    accumulateAmount(saleTotals, alphaCode, net);
                }
                addToNestedTotals(tipByBrand, cardOrg, alphaCode, tipAmount);
                accumulateAmount(tipTotals, alphaCode, tipAmount);
                if (!brands.contains(cardOrg)) {
                    brands.add(cardOrg);
                    Log.i("PrinterService", "2 add cardBrand:" + cardOrg);
                }
            }
            hasNext = transDao.moveToNext(app.currentTrans);
        }
        transDao.close();
        // The last invoice is the token left in currentTrans after the cursor ran out.
        String lastInvoice = isCloseBatch ? app.currentTrans.token : null;
        for (int brandIndex = 0; brandIndex < brands.size(); brandIndex++) {
            String brandName = (String) brands.get(brandIndex);
            // Brands after the first two are only printed when the brand detail report is enabled
            if (!brandName.equals(null) && (brandIndex <= 1 || app.terminalConfig.intValues[46] != 0)) {
                // Three feeds, a separator and three feeds go between printed brand blocks.
                if (brandIndex != 0) {
                    feedLines(3);
                    printSeparator();
                    feedLines(3);
                }
                HashMap sales = (HashMap) saleByBrand.get(brandName);
                HashMap voidSales = (HashMap) voidSaleByBrand.get(brandName);
                HashMap completions = (HashMap) completionByBrand.get(brandName);
                HashMap voidCompletions = (HashMap) voidCompletionByBrand.get(brandName);
                HashMap tips = (HashMap) tipByBrand.get(brandName);
                HashMap voidTips = (HashMap) voidTipByBrand.get(brandName);
                TreeSet currencies = new TreeSet<>();
                // The terminal currency from strValues[16] is always listed, so each printed brand
                // shows at least one block, with zeros when empty.
                currencies.add(CurrencyCodes.findByNumericCode(Integer.parseInt(app.terminalConfig.strValues[16])).alphaCode);
                if (sales != null) {
                    currencies.addAll(sales.keySet());
                }
                if (voidSales != null) {
                    currencies.addAll(voidSales.keySet());
                }
                if (completions != null) {
                    currencies.addAll(completions.keySet());
                }
                if (voidCompletions != null) {
                    currencies.addAll(voidCompletions.keySet());
                }
                if (tips != null) {
                    currencies.addAll(tips.keySet());
                }
                if (voidTips != null) {
                    currencies.addAll(voidTips.keySet());
                }
                boolean printedCurrency = false;
                for (String code : (TreeSet<String>) currencies) {
                    CurrencyInfo currency = CurrencyCodes.findByAlphaCode(code);
                    Locale locale = Locale.ENGLISH;
                    NumberFormat format = NumberFormat.getInstance(locale);
                    int exponent = currency.exponent;
                    format.setMinimumFractionDigits(exponent);
                    // Sums are divided by ten to the currency exponent with half-up rounding, e.g.
                    // exponent 2 turns 4550 into 45.50, and the format shows at least that many
                    // decimals.
                    BigDecimal divisor = BigDecimal.valueOf(10L).pow(exponent);
                    Pair salePair = sales != null ? (Pair) sales.get(code) : null;
                    Pair voidSalePair = voidSales != null ? (Pair) voidSales.get(code) : null;
                    Pair tipPair = tips != null ? (Pair) tips.get(code) : null;
                    Pair voidTipPair = voidTips != null ? (Pair) voidTips.get(code) : null;
                    Pair completionPair = completions != null ? (Pair) completions.get(code) : null;
                    Pair voidCompletionPair;
                    if (voidCompletions != null) {
                        voidCompletionPair = (Pair) voidCompletions.get(code);
                    } else {
                        voidCompletionPair = null;
                    }
                    // Sums start at zero, so a currency missing from one map still prints that
                    // line as zero with count zero.
                    BigDecimal saleAmount = BigDecimal.valueOf(0L);
                    BigDecimal voidSaleAmount = BigDecimal.valueOf(0L);
                    BigDecimal tipSum = BigDecimal.valueOf(0L);
                    BigDecimal voidTipSum = BigDecimal.valueOf(0L);
                    BigDecimal completionAmount = BigDecimal.valueOf(0L);
                    BigDecimal voidCompletionAmount = BigDecimal.valueOf(0L);
                    int saleCount;
                    if (salePair != null) {
                        saleCount = (Integer) salePair.first;
                        saleAmount = ((BigDecimal) salePair.second).divide(divisor, exponent, RoundingMode.HALF_UP);
                    } else {
                        saleCount = 0;
                    }
                    int voidSaleCount;
                    if (voidSalePair != null) {
                        voidSaleCount = (Integer) voidSalePair.first;
                        voidSaleAmount = ((BigDecimal) voidSalePair.second).divide(divisor, exponent, RoundingMode.HALF_UP);
                    } else {
                        voidSaleCount = 0;
                    }
                    int tipCount;
                    if (tipPair != null) {
                        tipCount = (Integer) tipPair.first;
                        tipSum = ((BigDecimal) tipPair.second).divide(divisor, exponent, RoundingMode.HALF_UP);
                    } else {
                        tipCount = 0;
                    }
                    int voidTipCount;
                    if (voidTipPair != null) {
                        voidTipCount = (Integer) voidTipPair.first;
                        voidTipSum = ((BigDecimal) voidTipPair.second).divide(divisor, exponent, RoundingMode.HALF_UP);
                    } else {
                        voidTipCount = 0;
                    }
                    int completionCount;
                    if (completionPair != null) {
                        completionCount = (Integer) completionPair.first;
                        completionAmount = ((BigDecimal) completionPair.second).divide(divisor, exponent, RoundingMode.HALF_UP);
                    } else {
                        completionCount = 0;
                    }
                    int voidCompletionCount;
                    if (voidCompletionPair != null) {
                        voidCompletionCount = (Integer) voidCompletionPair.first;
                        voidCompletionAmount = ((BigDecimal) voidCompletionPair.second).divide(divisor, exponent, RoundingMode.HALF_UP);
                    } else {
                        voidCompletionCount = 0;
                    }
                    // Later currency blocks of the same brand are split by a separator, not by the
                    // blank line used in the audit report.
                    if (printedCurrency) {
                        printSeparator();
                    }
                    toggleDoubleWidth(true);
                    printLine(brandName);
                    toggleDoubleWidth(false);
                    // These labels carry one more space than the audit report's, keeping the
                    // four-place count column aligned in this layout.
                    String saleLabel = String.format(locale, "SALES       %4s", Integer.valueOf(saleCount));
                    String alphaCode = currency.alphaCode;
                    printLeftRight(saleLabel, alphaCode + " " + format.format(saleAmount));
                    String voidSaleLabel = String.format(locale, "VOID SALES  %4s", Integer.valueOf(voidSaleCount));
                    this.printLeftRight(voidSaleLabel, new StringBuilder().append("-").append(alphaCode).append(" ").append(format.format(voidSaleAmount)).toString());
                    TerminalConfig config = app.terminalConfig;
                    // Tip lines print only when intValues[43] is 1 or switch (0, 9) is set; the
                    // tip sums are added to TOTAL AMOUNT either way.
                    if (config.intValues[43] == 1 || config.getSwitch(0, 9)) {
                        String tipLabel = String.format(locale, "TIP         %4s", Integer.valueOf(tipCount));
                        this.printLeftRight(tipLabel, new StringBuilder().append(alphaCode).append(" ").append(format.format(tipSum)).toString());
                        String voidTipLabel = String.format(locale, "VOID TIP    %4s", Integer.valueOf(voidTipCount));
                        this.printLeftRight(voidTipLabel, new StringBuilder().append("-").append(alphaCode).append(" ").append(format.format(voidTipSum)).toString());
                    }
                    String completionLabel = String.format(locale, "COMPLETION  %4s", Integer.valueOf(completionCount));
                    this.printLeftRight(completionLabel, new StringBuilder().append(alphaCode).append(" ").append(format.format(completionAmount)).toString());
                    printLeftRight(String.format(locale, "VOID COMP   %4s", Integer.valueOf(voidCompletionCount)),
                            new StringBuilder().append("-").append(alphaCode).append(" ").append(format.format(voidCompletionAmount)).toString());
                    newLine();
                    // TOTAL AMOUNT is sales plus tips plus completions minus the three void sums,
                    // e.g. sales 50.00, tips 2.00, void tips 2.00 and the rest zero give 50.00.
                    StringBuilder totalPrefix = new StringBuilder().append(alphaCode).append(" ");
                    this.printLeftRight("TOTAL AMOUNT", totalPrefix.append(format.format(saleAmount.add(tipSum).add(completionAmount).subtract(voidSaleAmount).subtract(voidTipSum)
                                    .subtract(voidCompletionAmount))).toString());
                    printedCurrency = true;
                }
                // With a brand in force the loop stops after that brand's block, which is always
                // the first list entry.
                if (!TextUtils.isEmpty(reportBrand)) {
                    break;
                }
            }
        }
        // The overall section prints only when no brand narrowed the report, once per currency
        // across all brands.
        if (TextUtils.isEmpty(reportBrand)) {
            TreeSet totalCurrencies = new TreeSet<>(saleTotals.keySet());
            totalCurrencies.add(CurrencyCodes.findByNumericCode(Integer.parseInt(app.terminalConfig.strValues[16])).alphaCode);
            totalCurrencies.addAll(voidSaleTotals.keySet());
            totalCurrencies.addAll(completionTotals.keySet());
            totalCurrencies.addAll(voidCompletionTotals.keySet());
            totalCurrencies.addAll(tipTotals.keySet());
            totalCurrencies.addAll(voidTipTotals.keySet());
            boolean printedTotal = false;
            for (String code : (TreeSet<String>) totalCurrencies) {
                CurrencyInfo currency = CurrencyCodes.findByAlphaCode(code);
                Locale locale = Locale.ENGLISH;
                NumberFormat format = NumberFormat.getInstance(locale);
                int exponent = currency.exponent;
                format.setMinimumFractionDigits(exponent);
                BigDecimal divisor = BigDecimal.valueOf(10L).pow(exponent);
                Pair salePair = (Pair) saleTotals.get(code);
                Pair voidSalePair = (Pair) voidSaleTotals.get(code);
                Pair completionPair = (Pair) completionTotals.get(code);
                Pair voidCompletionPair = (Pair) voidCompletionTotals.get(code);
                Pair tipPair = (Pair) tipTotals.get(code);
                Pair voidTipPair = (Pair) voidTipTotals.get(code);
                BigDecimal saleAmount = BigDecimal.valueOf(0L);
                BigDecimal voidSaleAmount = BigDecimal.valueOf(0L);
                BigDecimal completionAmount = BigDecimal.valueOf(0L);
                BigDecimal voidCompletionAmount = BigDecimal.valueOf(0L);
                BigDecimal tipSum = BigDecimal.valueOf(0L);
                BigDecimal voidTipSum = BigDecimal.valueOf(0L);
                int saleCount;
                if (salePair != null) {
                    saleCount = (Integer) salePair.first;
                    saleAmount = ((BigDecimal) salePair.second).divide(divisor, exponent, RoundingMode.HALF_UP);
                } else {
                    saleCount = 0;
                }
                int voidSaleCount;
                if (voidSalePair != null) {
                    voidSaleCount = (Integer) voidSalePair.first;
                    voidSaleAmount = ((BigDecimal) voidSalePair.second).divide(divisor, exponent, RoundingMode.HALF_UP);
                } else {
                    voidSaleCount = 0;
                }
                int completionCount;
                if (completionPair != null) {
                    completionCount = (Integer) completionPair.first;
                    completionAmount = ((BigDecimal) completionPair.second).divide(divisor, exponent, RoundingMode.HALF_UP);
                } else {
                    completionCount = 0;
                }
                int voidCompletionCount;
                if (voidCompletionPair != null) {
                    voidCompletionCount = (Integer) voidCompletionPair.first;
                    voidCompletionAmount = ((BigDecimal) voidCompletionPair.second).divide(divisor, exponent, RoundingMode.HALF_UP);
                } else {
                    voidCompletionCount = 0;
                }
                int tipCount;
                if (tipPair != null) {
                    tipCount = (Integer) tipPair.first;
                    tipSum = ((BigDecimal) tipPair.second).divide(divisor, exponent, RoundingMode.HALF_UP);
                } else {
                    tipCount = 0;
                }
                int voidTipCount;
                if (voidTipPair != null) {
                    voidTipCount = (Integer) voidTipPair.first;
                    voidTipSum = ((BigDecimal) voidTipPair.second).divide(divisor, exponent, RoundingMode.HALF_UP);
                } else {
                    voidTipCount = 0;
                }
                // A ruled line of '=' goes before the first overall block, separators between
                // later ones.
                if (!printedTotal) {
                    feedLines(3);
                    fillLine('=');
                    feedLines(2);
                } else {
                    printSeparator();
                }
                toggleDoubleWidth(true);
                printLine("TOTAL");
                toggleDoubleWidth(false);
                String saleLabel = String.format(locale, "SALES       %4s", Integer.valueOf(saleCount));
                String alphaCode = currency.alphaCode;
                printLeftRight(saleLabel, alphaCode + " " + format.format(saleAmount));
                String voidSaleLabel = String.format(locale, "VOID SALES  %4s", Integer.valueOf(voidSaleCount));
                this.printLeftRight(voidSaleLabel, new StringBuilder().append("-").append(alphaCode).append(" ").append(format.format(voidSaleAmount)).toString());
                TerminalConfig config = app.terminalConfig;
                if (config.intValues[43] == 1 || config.getSwitch(0, 9)) {
                    String tipLabel = String.format(locale, "TIP         %4s", Integer.valueOf(tipCount));
                    this.printLeftRight(tipLabel, new StringBuilder().append(alphaCode).append(" ").append(format.format(tipSum)).toString());
                    String voidTipLabel = String.format(locale, "VOID TIP    %4s", Integer.valueOf(voidTipCount));
                    this.printLeftRight(voidTipLabel, new StringBuilder().append("-").append(alphaCode).append(" ").append(format.format(voidTipSum)).toString());
                }
                String completionLabel = String.format(locale, "COMPLETION  %4s", Integer.valueOf(completionCount));
                this.printLeftRight(completionLabel, new StringBuilder().append(alphaCode).append(" ").append(format.format(completionAmount)).toString());
                printLeftRight(String.format(locale, "VOID COMP   %4s", Integer.valueOf(voidCompletionCount)),
                        new StringBuilder().append("-").append(alphaCode).append(" ").append(format.format(voidCompletionAmount)).toString());
                newLine();
                StringBuilder totalPrefix = new StringBuilder().append(alphaCode).append(" ");
                this.printLeftRight("TOTAL AMOUNT", totalPrefix.append(format.format(saleAmount.add(tipSum).add(completionAmount).subtract(voidSaleAmount).subtract(voidTipSum).subtract(voidCompletionAmount))).toString());
                printedTotal = true;
            }
        }
        newLine();
        if (isCloseBatch) {
            setAlignment(1);
            setBold(1);
            BitmapFactory.decodeResource(TerminalApp.appContext.getResources(), R.drawable.print_settle_approved);
            newLine();
            if (history != null) {
                printLine("DUPLICATED");
                newLine();
            }
        }
        setAlignment(0);
        setBold(0);
        printPair(TerminalApp.getAppName().toUpperCase(), " " + TerminalApp.getVersionName().toUpperCase());
        feedLines(2);
        int result;
        // The result rests only on the final printer status, since this report checks nothing per
        // row.
        if (PrinterInterface.query() == 0) {
            result = -5;
        } else {
            result = 3;
        }
        // The new history stores the whole brand list joined with '/', e.g. entries A, B and C
        // give "A/B/C", including default brands that had no rows, then the rows read are marked
        // batched.
        if (!buffering && isCloseBatch && history == null && result >= 0 && firstInvoice != null && lastInvoice != null) {
            StringBuilder brandList = new StringBuilder();
            int index = 0;
            while (index < brands.size()) {
                brandList.append((String) brands.get(index));
                index++;
                if (index < brands.size()) {
                    brandList.append("/");
                }
            }
            // The history gets the current batch number and the report's printed time as its
            // timestamp.
            CloseBatchHistory newHistory = new CloseBatchHistory(brandList.toString(), "" + TptpBatchInfo.getBatchNum(), firstInvoice, lastInvoice);
            newHistory.timeStamp = date.getTime();
            CloseBatchHistoryRepo.getInstance().addHistory(newHistory);
            app.transDao.markBatched(batchedIds);
        }
        return result;
    }

    /**
     * Lists every counted row of the live cursor as four or five lines matching the column legend
     * printed first, narrowed to one brand when one is given. Failed rows, rows in state 1 and,
     * when option 167 is on, type 2 rows and voids whose original type is 2 are left out. Returns
     * 3, or -5 when the printer status is 0 after an entry.
     */
    public final int printTransDetail(String brand) {
        Log.i("PrinterService", "printAcmeTransDetail, specifyBrand:" + brand + ", excludeBrand:null");
        setDoubleWidth(true);
        String title = !TextUtils.isEmpty(brand) ? brand.toUpperCase(Locale.ENGLISH) + " DETAIL" : "TRANSACTION DETAIL";
        syncWidth();
        printHeader(title, "AMEX".equals(brand));
        printLeftRight("BATCH NUM:", "" + TptpBatchInfo.getBatchNum());
        Date date = new Date(System.currentTimeMillis());
        printLeftRight("DATE:", new SimpleDateFormat("HH:mm:ss MMM dd,yyyy", Locale.ENGLISH).format(date).toUpperCase());
        setBold(0);
        fillLine('=');
        // The legend mirrors the row layout: type and id, masked number and brand, date-time and
        // total, invoice and tip, then the auth code on its own line.
        printLine("TRANS TYPE             TRANS ID");
        printLine("PAN                    CARD TYPE");
        printLine("DATE                   TOTAL");
        printLine("INVOICE                TIP");
        printLine("AUTH CODE");
        setAlignment(0);
        printSeparator();
        TerminalApp app = MessageRouter.config;
        TransDetailQuery transDao = app.transDao;
        boolean hasNext = transDao.query(app.currentTrans, true);
        int printedCount = 0;
        int result;
        while (true) {
            // result is reset each pass, so only a status failure leaves -5 when the loop ends.
            result = 3;
            if (!hasNext) {
                break;
            }
            String dateTime;
            // A failed parse leaves dateTime empty for this row only.
            try {
                Locale locale = Locale.ENGLISH;
                Date transDate = new SimpleDateFormat("yyyyMMdd", locale).parse(app.currentTrans.year + app.currentTrans.monthDay);
                Date transTime = new SimpleDateFormat("HHmmss", locale).parse(app.currentTrans.timeHms);
                dateTime = new SimpleDateFormat("HH:mm:ss", locale).format(transTime) + " "
                        + new SimpleDateFormat("MMM dd,yyyy", locale).format(transDate).toUpperCase();
            } catch (Exception e) {
                e.printStackTrace();
                dateTime = "";
            }
            TransDetailInfo detail = app.currentTrans;
            // Failed rows advance and continue without raising printedCount.
            if (detail.extraCount > 0) {
                hasNext = transDao.moveToNext(detail);
                Log.i("PrinterService", new StringBuilder("skip failed trans, ").append(app.currentTrans.timeHms).toString());
                continue;
            }
            // With option 167 on, type 2 rows and types 102 or 19 whose original is 2 are dropped
            // from the listing.
            if (SetSingleParam.getTransSupported(167)) {
                TransDetailInfo preAuthDetail = app.currentTrans;
                int transType = preAuthDetail.transType;
                if (transType == 2 || (transType == 102 || transType == 19) && preAuthDetail.batchCount == 2) {
                    hasNext = transDao.moveToNext(preAuthDetail);
                    continue;
                }
            }
            String.format(Locale.ENGLISH, "%03d%03d%03d", Integer.valueOf(app.currentTrans.shiftNo), Integer.valueOf(app.currentTrans.batchNo),
                    Integer.valueOf(app.currentTrans.slotIndex));
            String maskedPan = AmountFormatter.maskNumber(app.currentTrans.operatorNo);
            String cardOrg = CupApi.getInstance().getCardOrg();
            // With a brand, only rows whose CupApi brand equals it are shown; without one, every
            // brand is shown.
            if ((TextUtils.isEmpty(brand) || cardOrg.equals(brand))
                    && (brand != null || TextUtils.isEmpty(null) || !cardOrg.equals(null))) {
                TransDetailInfo shownDetail = app.currentTrans;
                // Rows in state 1 are skipped after the brand check and are not counted in
                // printedCount.
                if (shownDetail.offlineFlag == 1) {
                    hasNext = transDao.moveToNext(shownDetail);
                    continue;
                }
                // printedCount decides whether the not-exist line prints at the end.
                printedCount++;
                Pair amounts = buildAmountStrings();
                String amountText = (String) amounts.first;
                String tipText = (String) amounts.second;
                printLeftRight(CupApi.getInstance().getNameByTransType(app.currentTrans.transType), app.currentTrans.serialNo);
                printLeftRight(maskedPan, cardOrg);
                // Amount and tip texts come from buildAmountStrings for the same row; either may
                // be empty, printing a blank right column.
                printLeftRight(dateTime, amountText);
                printLeftRight(app.currentTrans.token, tipText);
                String authCode = app.currentTrans.systemTrace;
                if (!TextUtils.isEmpty(authCode)) {
                    printLine(authCode.substring(0, 6));
                }
                printSeparator();
                if (PrinterInterface.query() == 0) {
                    result = -5;
                    break;
                }
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            hasNext = transDao.moveToNext(app.currentTrans);
        }
        transDao.close();
        // With no printed rows, a null brand prints the fixed default text, and a given brand
        // prints its name followed by " transaction not exist".
        if (printedCount == 0) {
            printLine(brand == null ? "VISA/MasterCard transaction not exist" : brand.concat(" transaction not exist"));
        }
        printSeparator();
        setAlignment(0);
        return result;
    }

    /**
     * Prints the running batch (9), shift (10) or day (11) totals kept by TptpBatchInfo: reversal,
     * debit, credit and adjustment counts and amounts, in the currency of
     * currentTrans.merchantName. Returns 4 lines of feed, -5 when the printer status is 0, or 0
     * for any other type, which printByType passes back without feeding.
     */
    public final int printCurrentReport(int reportType) {
        TerminalApp app = MessageRouter.config;
        CurrencyInfo currency = CurrencyCodes.findByNumericCode(Integer.parseInt(app.currentTrans.merchantName));
        TptpBatchInfo.TransTotal transTotal;
        TptpBatchInfo.ReversalTotal reversalTotal;
        String title;
        boolean printBatchNumber;
        boolean printShiftNumber;
        switch (reportType) {
            case 9:
                transTotal = TptpBatchInfo.getBatchTotal();
                reversalTotal = TptpBatchInfo.getBatchReversal();
                // transCode 24, 25 or 26 gives the plain report title for its type; any other code
                // gives the closing variant.
                title = app.transCode == 24 ? "BATCH REPORT" : "CLOSE BATCH REPORT";
                // The batch report prints both shift and batch numbers, the shift report only its
                // shift number, and the day report neither.
                printBatchNumber = true;
                printShiftNumber = true;
                break;
            case 10:
                transTotal = TptpBatchInfo.getShiftTotal();
                reversalTotal = TptpBatchInfo.getShiftReversal();
                title = app.transCode == 25 ? "SHIFT REPORT" : "CLOSE SHIFT REPORT";
                printBatchNumber = false;
                printShiftNumber = true;
                break;
            case 11:
                transTotal = TptpBatchInfo.getDayTotal();
                reversalTotal = TptpBatchInfo.getDayReversal();
                title = app.transCode == 26 ? "DAY REPORT" : "CLOSE DAY REPORT";
                printBatchNumber = false;
                printShiftNumber = false;
                break;
            default:
                Log.e("PrinterService", "printCurrentReport, invalid type:" + reportType);
                return 0;
        }
        syncWidth();
        printHeader(title, false);
        // The header date and time come from currentTrans, not the clock; a parse failure drops
        // the line and the report continues.
        try {
            Locale locale = Locale.ENGLISH;
            Date transDate = new SimpleDateFormat("yyyyMMdd", locale).parse(app.currentTrans.year + app.currentTrans.monthDay);
            Date transTime = new SimpleDateFormat("HHmmss", locale).parse(app.currentTrans.timeHms);
            printLeftRight("DATE: " + new SimpleDateFormat("MMM dd, yy", locale).format(transDate),
                    "TIME: " + new SimpleDateFormat("HH:mm:ss", locale).format(transTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        printPair("CURRENCY: ", currency.alphaCode);
        if (printShiftNumber) {
            printLine(String.format(Locale.ENGLISH, "SHIFT NUMBER: %03d", Integer.valueOf(TptpBatchInfo.getShiftNum())));
        }
        if (printBatchNumber) {
            printLine(String.format(Locale.ENGLISH, "BATCH NUMBER: %03d", Integer.valueOf(TptpBatchInfo.getBatchNum())));
        }
        fillLine('=');
        setBold(1);
        printLine("REVERSAL COUNT: " + reversalTotal.count);
        long reversalAmount = reversalTotal.amount;
        int exponent = currency.exponent;
        // The reversal amount is printed after a minus sign; every amount in this report uses the
        // exponent of the same currency.
        printLine("REVERSAL AMOUNT: -" + AmountFormatter.formatAmountSigned(exponent, reversalAmount, true));
        setBold(0);
        fillLine('=');
        setBold(1);
        printLine("DEBITS COUNT: " + transTotal.debitNum);
        printLine("DEBITS AMOUNT: " + AmountFormatter.formatAmountSigned(exponent, transTotal.debitAmount, true));
        setBold(0);
        printLine("CREDIT COUNT: " + transTotal.creditNum);
        printLine("CREDIT AMOUNT: " + AmountFormatter.formatAmountSigned(exponent, transTotal.creditAmount, true));
        printLine("ADJUSTMENTS COUNT: " + transTotal.adjustNum);
        printLine("ADJUSTMENTS AMOUNT: " + AmountFormatter.formatAmountSigned(exponent, transTotal.adjustAmount, true));
        return PrinterInterface.query() == 0 ? -5 : 4;
    }

    /**
     * Prints the centred bold title lines, then the merchant name, address and phone from
     * statusInfo, each only when non-empty, and finally the terminal and merchant numbers
     * left-aligned. A null or empty title prints just the two fixed demo lines. It ends with bold
     * off and alignment left.
     */
    public final void printHeader(String title, boolean amex) {
        setAlignment(1);
        setBold(1);
        toggleDoubleWidth(true);
        if (!TextUtils.isEmpty(title)) {
            printLine(title);
        }
        printLine("OFFLINE-DEMO!!");
        printLine("THIS IS DEMO RECEIPT!!!");
        toggleDoubleWidth(false);
        setBold(0);
        // Header fields come from statusInfo, while the report bodies read MessageRouter.config.
        TerminalConfig config = MessageRouter.statusInfo;
        String merchantName = config.strValues[0];
        if (!TextUtils.isEmpty(merchantName)) {
            printLine(merchantName);
        }
        String merchantAddress = config.strValues[27];
        if (!TextUtils.isEmpty(merchantAddress)) {
            printLine(merchantAddress);
        }
        String merchantPhone = config.strValues[29];
        if (!TextUtils.isEmpty(merchantPhone)) {
            printLine("TEL-" + merchantPhone);
        }
        MessageRouter.config.currentTrans.getClass();
        newLine();
        setAlignment(0);
        printLeftRight("TERMINAL ID:", config.strValues[2]);
        // AMEX reports use the separate AMEX merchant number
        printLeftRight("MERCHANT #:", config.strValues[amex ? 73 : 1]);
    }

    /**
     * Prints the statement header fields and one row per entry in currentTrans.ministateRecords,
     * with amounts in the currency of merchantName.
     */
    public final void printMiniStatement() {
        logLogoSize();
        setBold(1);
        setAlignment(1);
        printLine("MINI-STATEMENT RECORDS");
        setBold(0);
        setEnlarge(0);
        setAlignment(0);
        TerminalApp app = MessageRouter.config;
        CurrencyInfo currency = CurrencyCodes.findByNumericCode(Integer.parseInt(app.currentTrans.merchantName));
        TerminalConfig config = MessageRouter.statusInfo;
        printLabelled(R.string.merchant_name_tag, config.strValues[0]);
        String[] values = config.strValues;
        printLabelled(R.string.merchant_address_tag, values[27]);
        printLabelled(R.string.mid_tag, values[1]);
        printPair(TerminalApp.getStringRes(R.string.tid_tag), values[2]);
        TransRecord trans = app.currentTrans;
        String year = trans.year;
        String monthDay = trans.monthDay;
        String time = trans.timeHms;
        // Builds a leading space, the year cut to four characters, the first two characters of
        // monthDay, then characters three and four, and the time split into two-character parts.
        // monthDay shorter than four or timeHms shorter than six characters makes substring throw,
        // which printByType reports as -3.
        printLabelled(R.string.date_time_tag,
                String.format(Locale.ENGLISH, "%s%.4s/%.2s/%s %.2s:%s:%s", " ", year, monthDay, monthDay.substring(2, 4), time,
                        time.substring(2, 4), time.substring(4, 6)));
        printLabelled(R.string.pan_tag, AmountFormatter.maskNumber(app.currentTrans.operatorNo));
        printLabelled(R.string.currency_tag, currency.alphaCode);
        fillLine('=');
        printLine("DATE      OPERATOR CODE        AMOUNT");
        for (TransDetailInfo.MinistateRecord record : app.currentTrans.ministateRecords) {
            Locale locale = Locale.ENGLISH;
            Object[] args = new Object[3];
            args[0] = record.date;
            args[1] = record.operationCode;
            long amount = record.amount;
            args[2] = AmountFormatter.formatAmountSigned(currency.exponent, amount, true);
            // Columns are left-aligned and padded to 10, 17 and 12 characters to sit under the
            // header line; longer values are not cut and push the next column right.
            printLine(String.format(locale, "%-10s%-17s%-12s", args));
        }
    }

    /**
     * Prints the stored terminal configuration from statusInfo as label and value lines: text
     * straight from strValues, numbers from intValues, and YES or NO where an int equals 1 or a
     * switch is set. The same indexes are read elsewhere in this class, such as strValues[16] as
     * the currency code and intValues[43], [45] and [46] as the tip, tip blank and brand detail
     * options.
     */
    public final void printPosParameters() {
        setAlignment(1);
        setBold(1);
        syncWidth();
        printLine("POS PARAMETER");
        setBold(0);
        setAlignment(0);
        newLine();
        TerminalConfig config = MessageRouter.statusInfo;
        printLeftRight("MERCHANT NAME:", config.strValues[0]);
        String[] values = config.strValues;
        printLeftRight("MERCHANT ADDRESS:", values[27]);
        printLeftRight("MERCHANT PHONE:", values[29]);
        printLeftRight("MERCHANT ID:", values[1]);
        printLeftRight("TERMINAL ID:", values[2]);
        printLeftRight("AMEX TERMINAL ID:", values[73]);
        printLeftRight("HOST/IP:", values[3]);
        int[] flags = config.intValues;
        printLeftRight("PORT:", "" + flags[18]);
        boolean useSsl = config.getSwitch(1, 106);
        String yes = "YES";
        printLeftRight("USE SSL:", useSsl ? "YES" : "NO");
        printLeftRight("SOCKET TIMEOUT:", flags[13] + " (S)");
        printLeftRight("TMK INDEX:", "" + flags[14]);
        printLeftRight("EWK INDEX:", "" + flags[36]);
        printLeftRight("HOST KEY INDEX:", "" + flags[40]);
        printLeftRight("TERMINAL CAP:", values[13]);
        printLeftRight("ADDITIONAL CAP:", values[48]);
        printLeftRight("COUNTRY CODE:", values[15]);
        printLeftRight("CURRENCY CODE:", values[16]);
        printLeftRight("MULTI CURRENCY:", config.getSwitch(1, 124) ? "YES" : "NO");
        printLeftRight("CONTACTLESS LIMIT:", values[42]);
        printLeftRight("CONTACTLESS CVM:", values[58]);
        printLeftRight("CONTACTLESS FLOOR:", values[43]);
        printLeftRight("TERMINAL FLOOR:", values[45]);
        printLeftRight("TAC DENIAL:", values[49]);
        printLeftRight("TAC ONLINE:", values[50]);
        printLeftRight("TAC DEFAULT:", values[51]);
        printLeftRight("RISK MANAGE DATA:", values[46]);
        printLeftRight("TAC DENIAL AMEX:", values[75]);
        printLeftRight("TAC ONLINE AMEX:", values[76]);
        printLeftRight("TAC DEFAULT AMEX:", values[77]);
        printLeftRight("KERNEL CONFIG:", values[47]);
        printLeftRight("CVM CAP NO CVM:", values[52]);
        printLeftRight("CVM CAP ON CVM:", values[53]);
        printLeftRight("FEE ENABLE:", flags[42] == 1 ? "YES" : "NO");
        printLeftRight("FEE:", values[59]);
        printLeftRight("TIP ENABLE:", flags[43] == 1 ? "YES" : "NO");
        printLeftRight("MAX TIP PERCENT:", values[65]);
        printLeftRight("TRACE NUMBER:", "" + flags[22]);
        printLeftRight("RECEIPT COPY:", "" + flags[6]);
        printLeftRight("RECEIPT FONT:", "" + flags[27]);
        printLeftRight("DCC ENABLE:", config.getSwitch(1, 120) ? "YES" : "NO");
        printLeftRight("DCC FEE PERCENT:", values[63]);
        printLeftRight("FORCE ONLINE PIN:", config.getSwitch(1, 122) ? "YES" : "NO");
        printLeftRight("MAX TRANSACTIONS:", "" + flags[16]);
        printLeftRight("DUPLICATE BATCH REPORT:", flags[41] == 1 ? "YES" : "NO");
        printLeftRight("PRINT DETAIL BRAND REPORT:", flags[46] == 1 ? "YES" : "NO");
        printLeftRight("MAX AUTH-COMP PERCENT:", values[67]);
        printLeftRight("PRINT TIP BLANK:", flags[45] == 1 ? "YES" : "NO");
        printLeftRight("AMEX ENHANCED CTL CAP:", values[71]);
        printLeftRight("AMEX CTL CAP:", values[72]);
        printLeftRight("BYPASS PIN:", flags[47] == 1 ? "YES" : "NO");
        printLeftRight("OFFLINE TRANS:", flags[48] == 1 ? "YES" : "NO");
        printLeftRight("AUTH CLOSE BATCH:", flags[49] == 1 ? "YES" : "NO");
        printLeftRight("AUTH CLOSE BATCH TIME:", values[74]);
        printLeftRight("GEMS URL:", values[78]);
        printLeftRight("QR URL:", values[84]);
        printLeftRight("QR TID:", values[83]);
        printLeftRight("QR QUERY TIMEOUT:", "" + flags[59]);
        printLeftRight("AUDIT SETTLE FORMAT:", flags[51] == 1 ? "YES" : "NO");
        printLeftRight("KEEP PRE-AUTH:", flags[52] == 1 ? "YES" : "NO");
        printLeftRight("KEEP PRE-AUTH DAYS:", "" + flags[53]);
        printLeftRight("SWITCH SIM:", flags[54] == 1 ? "YES" : "NO");
        printLeftRight("SWITCH SIM IN TRANS:", flags[55] == 1 ? "YES" : "NO");
        printLeftRight("RESET SIM TIME:", values[91]);
        printLeftRight("SWITCH SIM INTERVAL:", values[92]);
        printLeftRight("PRE-AUTH PASS:", flags[58] == 1 ? "YES" : "NO");
        printLeftRight("AUTH-COMP PASS:", flags[57] == 1 ? "YES" : "NO");
        printLeftRight("AMEX REPORT:", flags[60] == 1 ? "YES" : "NO");
        printLeftRight("FIXED TIMEZONE:", flags[61] == 1 ? "YES" : "NO");
        printLeftRight("REFUND WITH TRANS ID:", flags[62] == 1 ? "YES" : "NO");
        printLeftRight("MAX REFUND AMT:", values[94]);
        printLeftRight("CLOSE BATCH BY BRAND:", flags[63] == 1 ? "YES" : "NO");
        printLeftRight("AUTH REPORT:", flags[65] == 1 ? "YES" : "NO");
        printLeftRight("AUTH REPORT BY BRAND:", flags[64] == 1 ? "YES" : "NO");
        printLeftRight("DECLINED RECEIPT:", flags[66] == 1 ? "YES" : "NO");
        printLeftRight("SHOW REVERSAL IN QUERY:", flags[67] == 1 ? "YES" : "NO");
        printLeftRight("CLOSE EMPTY BATCH:", flags[68] == 1 ? "YES" : "NO");
        // The test is written the other way round but gives the same rule: YES only when the flag
        // is 1.
        printLeftRight("AIDL SKIP PAPER CHECK:", flags[78] != 1 ? "NO" : yes);
        printSeparator();
        setAlignment(0);
        printPair(TerminalApp.getAppName().toUpperCase(), " " + TerminalApp.getVersionName().toUpperCase());
        feedLines(2);
    }

    /**
     * Runs one print job for the given type code; printReport and printType delegate here, and the
     * instance lock keeps jobs from overlapping. It opens the printer, calls the chosen renderer,
     * feeds the renderer's positive result as blank lines, optionally three more and a cut, and
     * always closes the printer. Returns 0 on success, or -1 (not opened), -4 (status 0 before
     * printing), -2 (unknown type), -3 (exception) or the renderer's own zero or negative code.
     */
    public final synchronized int printByType(int type, Long batchHistoryTime, String brand, boolean isCloseBatch) {
        Locale.getDefault().getLanguage().equals("zh");
        TerminalApp app = MessageRouter.config;
        // Refreshes currencyLabel and currencyScale from the current row before any renderer runs;
        // an empty merchantName keeps the previous values.
        if (!TextUtils.isEmpty(app.currentTrans.merchantName)) {
            CurrencyInfo currency = CurrencyCodes.findByNumericCode(Integer.parseInt(app.currentTrans.merchantName));
            currencyLabel = currency.alphaCode;
            this.currencyScale = currency.exponent;
        }
        int result;
        try {
            // A failed open still reaches closePrinter through the result check below.
            if (!openPrinter()) {
                result = -1;
            } else {
                int wizarType = app.wizarType;
                // The printer status is checked up front only for wizarType values other than 4, 1
                // and 3; for those three the job starts without it.
                if (wizarType != 4 && wizarType != 1 && wizarType != 3 && PrinterInterface.query() == 0) {
                    result = -4;
                } else {
                    // Types 1 and 12 share the totals report; 13 and 15 pass a fixed brand string
                    // and 14 the same brand to the detail report; 19 and 20 are the audit and
                    // settlement forms of one method.
                    switch (type) {
                        case 0:
                            result = printTransactionReceipt();
                            break;
                        case 1:
                            result = printTotalReport(isCloseBatch, batchHistoryTime, brand);
                            break;
                        case 4:
                            result = printTransDetail(null);
                            break;
                        case 5:
                            printPosParameters();
                            // Renderers that return nothing get a fixed feed count: 2 for the
                            // parameter list and 3 for the others.
                            result = 2;
                            break;
                        case 8:
                            printMiniStatement();
                            result = 3;
                            break;
                        case 9:
                        case 10:
                        case 11:
                            result = printCurrentReport(type);
                            break;
                        case 12:
                            result = printTotalReport(isCloseBatch, batchHistoryTime, brand);
                            break;
                        case 13:
                        case 15:
                            result = printTotalReport(isCloseBatch, batchHistoryTime, "AMEX");
                            break;
                        case 14:
                            result = printTransDetail("AMEX");
                            break;
                        case 16:
                            printGemsPurchase();
                            result = 3;
                            break;
                        case 17:
                            printReferenceReceipt();
                            result = 3;
                            break;
                        case 18:
                            printQrTransaction();
                            result = 3;
                            break;
                        case 19:
                            result = printAuditSettleReport(brand, false, null);
                            break;
                        case 20:
                            result = printAuditSettleReport(brand, true, batchHistoryTime);
                            break;
                        case 21:
                            result = printQrDetail();
                            break;
                        case 22:
                            result = printQrTotal(isCloseBatch, batchHistoryTime);
                            break;
                        case 23:
                            result = printGemsDetail();
                            break;
                        case 24:
                            result = printGemsTotal(isCloseBatch, batchHistoryTime);
                            break;
                        case 25:
                            result = printPreAuthTotal(brand);
                            break;
                        default:
                            result = -2;
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            closePrinter();
            return -3;
        } catch (Throwable e) {
            closePrinter();
            throw e;
        }
        // Zero or negative results close the printer and are returned unchanged, with no feed.
        if (result <= 0) {
            closePrinter();
            return result;
        }
        // A positive result is the number of blank lines to feed after the receipt
        if (padEnabled) {
            result += 3;
            feedLines(result);
            ReceiptPrinter.writeRaw(PrinterCommand.cutPaper());
        } else {
            feedLines(result);
        }
        closePrinter();
        return 0;
    }

    /**
     * Prints a short receipt for app.couponTrans: the CodeTable name of type 37, its time,
     * invoice, reference and customer id, then the duplicate and copy labels.
     */
    public final void printReferenceReceipt() {
        TerminalApp app = MessageRouter.config;
        syncWidth();
        printHeader(null, false);
        toggleDoubleWidth(true);
        printLine(CodeTable.findByType(37).getName());
        toggleDoubleWidth(false);
        try {
            // timeStamp is read as milliseconds; a formatting failure drops the date line only.
            Date date = new Date(app.couponTrans.timeStamp);
            Locale locale = Locale.ENGLISH;
            printLeftRight("DATE: " + new SimpleDateFormat("MMM,dd,yyyy", locale).format(date),
                    "TIME: " + new SimpleDateFormat("HH:mm:ss", locale).format(date));
        } catch (Exception e) {
            e.printStackTrace();
        }
        printLeftRight("INVOICE:", app.couponTrans.invoiceNum);
        printLeftRight("REF#:", app.couponTrans.couponRef);
        printLeftRight("CUSTOMER ID:", app.couponTrans.customerCouponId);
        newLine();
        setAlignment(1);
        int transCode = app.transCode;
        if (transCode == 152 || transCode == 147) {
            printLine("DUPLICATED");
        }
        int copyMode = app.mode;
        if (copyMode == 0) {
            printLine("MERCHANT COPY");
        } else if (copyMode == 1) {
            printLine("CUSTOMER COPY");
        }
        setBold(0);
        feedLines(1);
    }

    /**
     * Lists each transaction from the sale repository's live query as three lines: a fixed type
     * label with the invoice, date-time with total, and the redeemed amount, each amount in its
     * own currency. Returns 3, or -5 when the printer status is 0 after an entry.
     */
    public final int printGemsDetail() {
        setBold(1);
        setAlignment(1);
        syncWidth();
        printHeader("GEMS DETAIL", false);
        Date date = new Date(System.currentTimeMillis());
        printLeftRight("DATE:", new SimpleDateFormat("HH:mm:ss MMM dd,yyyy", Locale.ENGLISH).format(date).toUpperCase());
        toggleDoubleWidth(false);
        setBold(0);
        fillLine('=');
        printLine("TRANS TYPE             INVOICE");
        printLine("DATE                     TOTAL");
        printLine("                        REDEEM");
        setAlignment(0);
        printSeparator();
        Iterator iterator = MessageRouter.config.tokmobSaleDao.queryTransactions(true).iterator();
        String dateTime = "";
        int result;
        while (true) {
            if (!iterator.hasNext()) {
                result = 3;
                break;
            }
            // Currency comes from the row's numeric code, so rows in different currencies each
            // print their own code and decimals.
            SimpleTransInfo info = (SimpleTransInfo) iterator.next();
            CurrencyInfo currency = CurrencyCodes.findByNumericCode(info.getCurrencyCode());
            String alphaCode = currency.alphaCode;
            long transAmount = info.getTransAmount();
            int exponent = currency.exponent;
            String totalText = alphaCode + " " + AmountFormatter.formatAmount(exponent, transAmount);
            String redeemText = new StringBuilder().append(alphaCode).append(" ").append(AmountFormatter.formatAmount(exponent, info.getRedeemAmount())).toString();
            try {
                Locale locale = Locale.ENGLISH;
                Date transDate = new SimpleDateFormat("yyyyMMdd", locale)
                        .parse(info.getTransYear() + info.getTransDate());
                Date transTime = new SimpleDateFormat("HHmmss", locale).parse(info.getTransTime());
                dateTime = new SimpleDateFormat("HH:mm:ss", locale).format(transTime) + " "
                        + new SimpleDateFormat("MMM dd,yyyy", locale).format(transDate).toUpperCase();
            } catch (Exception e) {
                e.printStackTrace();
            }
            printLeftRight("GEMS SALE", info.getInvoiceNum());
            printLeftRight(dateTime, totalText);
            printLeftRight("", redeemText);
            printSeparator();
            // A status of 0 stops the listing with -5; otherwise a 100 ms pause follows each
            // entry.
            if (PrinterInterface.query() == 0) {
                result = -5;
                break;
            }
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        printSeparator();
        setAlignment(0);
        return result;
    }

    /**
     * Totals sale and redeem amounts per currency from the sale repository and, on a first close,
     * stores a "GEMS" batch history and marks every record read as batched. A reprint, a close
     * with a time that finds histories, reads with the flag false, prints the given time, and
     * counts only invoices inside those histories. Returns 3 or -5 from the final printer status.
     */
    public final int printGemsTotal(boolean isCloseBatch, Long batchHistoryTime) {
        ArrayList batchedIds = new ArrayList<>();
        ArrayList<CloseBatchHistory> histories = new ArrayList<>();
        String firstInvoice = null;
        CloseBatchHistory history;
        // The assignment inside the condition keeps the found histories for the invoice filter
        // below; they stay empty for any other call.
        if (isCloseBatch && batchHistoryTime != null && !(histories = CloseBatchHistoryRepo.getInstance().getHistories(batchHistoryTime)).isEmpty()) {
            history = histories.get(0);
        } else {
            history = null;
        }
        setBold(1);
        setAlignment(1);
        syncWidth();
        printHeader("GEMS TOTAL", false);
        Date date = new Date(System.currentTimeMillis());
        // A reprint prints the time passed in rather than the current time.
        Date printedDate = history != null ? new Date(batchHistoryTime.longValue()) : date;
        Locale locale = Locale.ENGLISH;
        printLeftRight("DATE:", new SimpleDateFormat("HH:mm:ss MMM dd,yyyy", locale).format(printedDate).toUpperCase());
        toggleDoubleWidth(false);
        setBold(0);
        printSeparator();
        NumberFormat format = NumberFormat.getInstance(locale);
        HashMap saleTotals = new HashMap<>();
        HashMap redeemTotals = new HashMap<>();
        TerminalApp app = MessageRouter.config;
        TokmobSaleRepository gemsDao = app.tokmobSaleDao;
        List transactions;
        if (history != null) {
            transactions = gemsDao.queryTransactions(false);
        } else {
            transactions = gemsDao.queryTransactions(true);
        }
        // The list is reversed before scanning, so firstInvoice and lastInvoice follow the
        // reversed order.
        Collections.reverse(transactions);
        String lastInvoice = null;
        for (SimpleTransInfo info : (List<SimpleTransInfo>) transactions) {
            batchedIds.add(Long.valueOf(info.getId()));
            // Rows whose state is false still extend the invoice range and are marked batched, but
            // add nothing to the totals and are not checked against the histories.
            if (!info.isState()) {
                if (firstInvoice == null) {
                    firstInvoice = info.getInvoiceNum();
                }
                lastInvoice = info.getInvoiceNum();
                continue;
            }
            if (history != null && !isInBatchHistory(histories, "GEMS", info.getInvoiceNum())) {
                continue;
            }
            if (firstInvoice == null) {
                firstInvoice = info.getInvoiceNum();
            }
            lastInvoice = info.getInvoiceNum();
            CurrencyInfo currency = CurrencyCodes.findByNumericCode(info.getCurrencyCode());
            long transAmount = info.getTransAmount();
            String alphaCode = currency.alphaCode;
            accumulateAmount(saleTotals, alphaCode, transAmount);
            // Redeem counts only positive amounts, so the redeem count is the number of rows with
            // a redemption rather than all sales.
            if (info.getRedeemAmount() > 0L) {
                accumulateAmount(redeemTotals, alphaCode, info.getRedeemAmount());
            }
        }
        printLine("TOTAL");
        newLine();
        // Blocks follow the sorted currency codes that have sales, so each salePair looked up here
        // exists.
        TreeSet currencies = new TreeSet<>(saleTotals.keySet());
        for (String code : (TreeSet<String>) currencies) {
            CurrencyInfo currency = CurrencyCodes.findByAlphaCode(code);
            int exponent = currency.exponent;
            format.setMinimumFractionDigits(exponent);
            BigDecimal divisor = BigDecimal.valueOf(10L).pow(exponent);
            Pair salePair = (Pair) saleTotals.get(code);
            int saleCount = (Integer) salePair.first;
            BigDecimal saleAmount = ((BigDecimal) salePair.second).divide(divisor, exponent, RoundingMode.HALF_UP);
            Locale labelLocale = Locale.ENGLISH;
            String saleLabel = String.format(labelLocale, "GEMS SALE       %4s", Integer.valueOf(saleCount));
            String alphaCode = currency.alphaCode;
            printLeftRight(saleLabel, alphaCode + " " + format.format(saleAmount));
            Pair redeemPair = (Pair) redeemTotals.get(code);
            if (redeemPair != null) {
                int redeemCount = (Integer) redeemPair.first;
                BigDecimal redeemAmount = ((BigDecimal) redeemPair.second).divide(divisor, exponent, RoundingMode.HALF_UP);
                printLeftRight(String.format(labelLocale, "GEMS REDEEM     %4s", Integer.valueOf(redeemCount)),
                        new StringBuilder().append(alphaCode).append(" ").append(format.format(redeemAmount)).toString());
            }
            printSeparator();
        }
        setAlignment(0);
        setBold(0);
        printPair(TerminalApp.getAppName().toUpperCase(), " " + TerminalApp.getVersionName().toUpperCase());
        feedLines(2);
        int result;
        if (PrinterInterface.query() == 0) {
            result = -5;
        } else {
            result = 3;
        }
        // The record stores the current batch number and the invoice range; markBatched then
        // receives every id read, including those left out of the totals.
        if (!buffering && isCloseBatch && history == null && result >= 0 && firstInvoice != null && lastInvoice != null) {
            CloseBatchHistory newHistory = new CloseBatchHistory("GEMS", "" + TptpBatchInfo.getBatchNum(), firstInvoice, lastInvoice);
            CloseBatchHistoryRepo.getInstance().addHistory(newHistory);
            app.tokmobSaleDao.markBatched(batchedIds);
        }
        return result;
    }

    /**
     * Lists each QR transaction from the live query except "Cancelled" ones: type name and id,
     * status and total, then date-time. Type 44 totals get a leading minus. Returns 3, or -5 when
     * the printer status is 0 after an entry.
     */
    public final int printQrDetail() {
        setBold(1);
        setAlignment(1);
        syncWidth();
        printHeader("QR DETAIL", false);
        Date date = new Date(System.currentTimeMillis());
        printLeftRight("DATE:", new SimpleDateFormat("HH:mm:ss MMM dd,yyyy", Locale.ENGLISH).format(date).toUpperCase());
        toggleDoubleWidth(false);
        setBold(0);
        fillLine('=');
        printLine("TRANS TYPE             TRANS ID");
        printLine("STATUS                 TOTAL");
        printLine("DATE                   ");
        setAlignment(0);
        printSeparator();
        Iterator iterator = MessageRouter.config.tokmobQrDao.queryTransactions(true).iterator();
        String dateTime = "";
        int result;
        while (true) {
            if (!iterator.hasNext()) {
                result = 3;
                break;
            }
            SimpleTransInfo info = (SimpleTransInfo) iterator.next();
            // Cancelled rows are skipped before printing, so they get no status check or pause.
            if (info.getQrTransStatus().equals("Cancelled")) {
                continue;
            }
            String typeName = CodeTable.findByType(info.getTransType()).getName();
            CurrencyInfo currency = CurrencyCodes.findByNumericCode(info.getCurrencyCode());
            String alphaCode = currency.alphaCode;
            long transAmount = info.getTransAmount();
            String totalText = alphaCode + " " + AmountFormatter.formatAmount(currency.exponent, transAmount);
            if (info.getTransType() == 44) {
                totalText = "-" + totalText;
            }
            try {
                Locale locale = Locale.ENGLISH;
                Date transDate = new SimpleDateFormat("yyyyMMdd", locale)
                        .parse(info.getTransYear() + info.getTransDate());
                Date transTime = new SimpleDateFormat("HHmmss", locale).parse(info.getTransTime());
                dateTime = new SimpleDateFormat("HH:mm:ss", locale).format(transTime) + " "
                        + new SimpleDateFormat("MMM dd,yyyy", locale).format(transDate).toUpperCase();
            } catch (Exception e) {
                e.printStackTrace();
            }
            printLeftRight(typeName, info.getTransId());
            printLeftRight(info.getQrTransStatus(), totalText);
            printLeftRight(dateTime, "");
            printSeparator();
            if (PrinterInterface.query() == 0) {
                result = -5;
                break;
            }
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        printSeparator();
        setAlignment(0);
        return result;
    }

    /**
     * Prints the receipt for app.qrTrans and shows a notice through ResultNotice before printing.
     * The type code comes from status: 1 gives 39, 2 gives 44, anything else 38, and its CodeTable
     * name heads the slip.
     */
    public final void printQrTransaction() {
        syncWidth();
        logLogoSize();
        toggleDoubleWidth(true);
        setAlignment(1);
        TerminalApp app = MessageRouter.config;
        byte transKind = app.qrTrans.status;
        int transType;
        if (transKind != 1) {
            if (transKind != 2) {
                transType = 38;
            } else {
                transType = 44;
            }
        } else {
            transType = 39;
        }
        String typeName = CodeTable.findByType(transType).getName();
        String status = app.qrTrans.qrContent;
        // succeeded holds only for type 38 with content "Paid" or type 44 with "Refunded";
        // "Cancelled" gets its own notice, and other contents one of two texts chosen by
        // succeeded.
        boolean succeeded = transType == 38 && status.equals("Paid") || transType == 44 && status.equals("Refunded");
        if (status.equals("Cancelled")) {
            ResultNotice.show("\u0639\u0645\u0644\u064a\u0629 \u0645\u0644\u063a\u0627\u0629");
        } else {
            ResultNotice.show(!succeeded ? "\u0639\u0645\u0644\u064a\u0629 \u0645\u0631\u0641\u0648\u0636\u0629"
                    : "\u0639\u0645\u0644\u064a\u0629 \u0645\u0642\u0628\u0648\u0644\u0629");
        }
        printLine(typeName);
        setAlignment(0);
        toggleDoubleWidth(false);
        printLine(app.qrTrans.title);
        printLeftRight("Number", app.qrTrans.number);
        printLeftRight("", "(" + app.qrTrans.numberDetail + ")");
        printLeftRight("Merchant ID", app.qrTrans.merchantId);
        printLeftRight("Terminal ID", app.qrTrans.terminalId);
        printLeftRight("Time Issued", app.qrTrans.timeIssued);
        printLeftRight("Time Modified", app.qrTrans.timeModified);
        printLeftRight("Payment Method", "QR");
        printLeftRight("Auth Date", app.qrTrans.authDate);
        printLeftRight("Trans Status", app.qrTrans.qrContent);
        printSeparator();
        printLeftRight("Subtotal", app.qrTrans.subtotal);
        String fee = app.qrTrans.fee;
        // The fee prints only when it parses to a non-zero number; zero forms such as "0" or
        // "0.00" parse to 0.0 and are left out, while a non-numeric fee throws and printByType
        // reports -3.
        if (!TextUtils.isEmpty(fee) && !BigDecimal.valueOf(Double.parseDouble(fee)).equals(BigDecimal.valueOf(0.0))) {
            printLeftRight("Fee", app.qrTrans.fee);
        }
        if ("Refunded".equals(app.qrTrans.qrContent)) {
            printLeftRight("Refunded", app.qrTrans.refundedAmount);
        }
        fillLine('=');
        toggleDoubleWidth(true);
        // The total uses the stored currency and total strings as they are, without
        // AmountFormatter.
        printLeftRight("Total", app.qrTrans.currency + " " + app.qrTrans.total);
        toggleDoubleWidth(false);
        newLine();
        setAlignment(1);
        int transCode = app.transCode;
        if (transCode == 152 || transCode == 147) {
            printLine("DUPLICATED");
        }
        int copyMode = app.mode;
        if (copyMode == 0) {
            printLine("MERCHANT COPY");
        } else if (copyMode == 1) {
            printLine("CUSTOMER COPY");
        }
        setBold(0);
        feedLines(1);
    }

    /**
     * Totals QR pay (type 38) and refund (type 44) amounts per currency, printing a net of pay
     * less refund, and records a "QR" batch history on a first close. History lookup, reversed
     * scan, invoice range and state handling follow printGemsTotal. Returns 3 or -5 from the final
     * printer status.
     */
    public final int printQrTotal(boolean isCloseBatch, Long batchHistoryTime) {
        ArrayList batchedIds = new ArrayList<>();
        ArrayList<CloseBatchHistory> histories = new ArrayList<>();
        String firstInvoice = null;
        CloseBatchHistory history;
        if (isCloseBatch && batchHistoryTime != null && !(histories = CloseBatchHistoryRepo.getInstance().getHistories(batchHistoryTime)).isEmpty()) {
            history = histories.get(0);
        } else {
            history = null;
        }
        setBold(1);
        setAlignment(1);
        syncWidth();
        printHeader("QR TOTAL", false);
        Date date = new Date(System.currentTimeMillis());
        Date printedDate = history != null ? new Date(batchHistoryTime.longValue()) : date;
        printLeftRight("DATE:", new SimpleDateFormat("HH:mm:ss MMM dd,yyyy", Locale.ENGLISH).format(printedDate).toUpperCase());
        toggleDoubleWidth(false);
        setBold(0);
        printSeparator();
        HashMap payTotals = new HashMap<>();
        HashMap refundTotals = new HashMap<>();
        TerminalApp app = MessageRouter.config;
        TokmobQrRepository qrDao = app.tokmobQrDao;
        List transactions;
        if (history != null) {
            transactions = qrDao.queryTransactions(false);
        } else {
            transactions = qrDao.queryTransactions(true);
        }
        Collections.reverse(transactions);
        String lastInvoice = null;
        for (SimpleTransInfo info : (List<SimpleTransInfo>) transactions) {
            batchedIds.add(Long.valueOf(info.getId()));
            if (!info.isState()) {
                if (firstInvoice == null) {
                    firstInvoice = info.getInvoiceNum();
                }
                lastInvoice = info.getInvoiceNum();
                continue;
            }
            if (history != null && !isInBatchHistory(histories, "QR", info.getInvoiceNum())) {
                continue;
            }
            if (firstInvoice == null) {
                firstInvoice = info.getInvoiceNum();
            }
            lastInvoice = info.getInvoiceNum();
            CurrencyInfo currency = CurrencyCodes.findByNumericCode(info.getCurrencyCode());
            // Types other than 38 and 44 extend the invoice range and are marked batched but count
            // in neither map.
            int transType = info.getTransType();
            String alphaCode = currency.alphaCode;
            if (transType == 38) {
                accumulateAmount(payTotals, alphaCode, info.getTransAmount());
            } else if (transType == 44) {
                accumulateAmount(refundTotals, alphaCode, info.getTransAmount());
            }
        }
        printLine("TOTAL");
        newLine();
        // Currencies are the sorted union of both maps, so a currency with only refunds still
        // prints a block.
        TreeSet currencies = new TreeSet<>(payTotals.keySet());
        currencies.addAll(refundTotals.keySet());
        for (String code : (TreeSet<String>) currencies) {
            CurrencyInfo currency = CurrencyCodes.findByAlphaCode(code);
            Locale locale = Locale.ENGLISH;
            NumberFormat format = NumberFormat.getInstance(locale);
            int exponent = currency.exponent;
            format.setMinimumFractionDigits(exponent);
            BigDecimal divisor = BigDecimal.valueOf(10L).pow(exponent);
            BigDecimal payAmount = BigDecimal.valueOf(0L);
            BigDecimal refundAmount = BigDecimal.valueOf(0L);
            Pair payPair = (Pair) payTotals.get(code);
            String alphaCode = currency.alphaCode;
            // A missing pair prints no line and leaves that amount at zero for the net. Example
            // with exponent 2: pay 5000 and refund 1500 print 50.00, 15.00 and a total of 35.00.
            if (payPair != null) {
                int payCount = (Integer) payPair.first;
                payAmount = ((BigDecimal) payPair.second).divide(divisor, exponent, RoundingMode.HALF_UP);
                String payLabel = String.format(locale, "QR PAY       %4s", Integer.valueOf(payCount));
                this.printLeftRight(payLabel, new StringBuilder().append(alphaCode).append(" ").append(format.format(payAmount)).toString());
            }
            Pair refundPair = (Pair) refundTotals.get(code);
            if (refundPair != null) {
                int refundCount = (Integer) refundPair.first;
                refundAmount = ((BigDecimal) refundPair.second).divide(divisor, exponent, RoundingMode.HALF_UP);
                String refundLabel = String.format(locale, "QR REFUND    %4s", Integer.valueOf(refundCount));
                this.printLeftRight(refundLabel, new StringBuilder().append(alphaCode).append(" ").append(format.format(refundAmount)).toString());
            }
            newLine();
            printLeftRight("TOTAL AMOUNT", alphaCode + " " + format.format(payAmount.subtract(refundAmount)));
            printSeparator();
        }
        setAlignment(0);
        setBold(0);
        printPair(TerminalApp.getAppName().toUpperCase(), " " + TerminalApp.getVersionName().toUpperCase());
        feedLines(2);
        int result;
        if (PrinterInterface.query() == 0) {
            result = -5;
        } else {
            result = 3;
        }
        if (!buffering && isCloseBatch && history == null && result >= 0 && firstInvoice != null && lastInvoice != null) {
            CloseBatchHistory newHistory = new CloseBatchHistory("QR", "" + TptpBatchInfo.getBatchNum(), firstInvoice, lastInvoice);
            CloseBatchHistoryRepo.getInstance().addHistory(newHistory);
            app.tokmobQrDao.markBatched(batchedIds);
        }
        return result;
    }

    /**
     * Prints the receipt for app.saleTrans: a header naming how any remainder was paid, time,
     * invoice, customer id, redeemed amount, a remainder line when redemption fell short, the
     * total, the duplicate and copy labels, and then a notice chosen by status.
     */
    public final void printGemsPurchase() {
        syncWidth();
        TerminalApp app = MessageRouter.config;
        byte payMethod = app.saleTrans.payResult;
        String payLabel = "";
        // payResult 2, 3 and 1 add the card, QR and cash suffixes to the title; any other value
        // adds none.
        printHeader("Purchase with Gems".concat(payMethod == 2 ? " using Card" : payMethod == 3 ? " using QR" : payMethod == 1 ? " using Cash" : ""),
                false);
        try {
            Date date = new Date(app.saleTrans.timeStamp);
            Locale locale = Locale.ENGLISH;
            printLeftRight("DATE: " + new SimpleDateFormat("MMM,dd,yyyy", locale).format(date),
                    "TIME: " + new SimpleDateFormat("HH:mm:ss", locale).format(date));
        } catch (Exception e) {
            e.printStackTrace();
        }
        printLeftRight("INVOICE:", app.saleTrans.invoiceNum);
        printLeftRight("CUSTOMER ID:", app.saleTrans.customId);
        newLine();
        CurrencyInfo currency = CurrencyCodes.findByNumericCode(Integer.parseInt(app.saleTrans.currencyCode));
        String alphaCode = currency.alphaCode;
        long redeemAmount = app.saleTrans.redeemAmt;
        int exponent = currency.exponent;
        printLeftRight("REDEEM:", alphaCode + " " + AmountFormatter.formatAmount(exponent, redeemAmount));
        TokmobSaleTable sale = app.saleTrans;
        // The part not covered by the redeemed gems is paid another way
        if (sale.redeemAmt < sale.totalAmt) {
            if (payMethod == 2) {
                payLabel = "PAY WITH CARD:";
            } else if (payMethod == 3) {
                payLabel = "PAY WITH QR:";
            } else if (payMethod == 1) {
                payLabel = "PAY WITH CASH";
            }
            StringBuilder builder = new StringBuilder().append(alphaCode).append(" ");
            TokmobSaleTable currentSale = app.saleTrans;
            // The remainder is totalAmt less redeemAmt, e.g. 5000 less 2000 prints 30.00 with
            // exponent 2; with an unknown payResult the label stays empty.
            printLeftRight(payLabel, builder.append(AmountFormatter.formatAmount(exponent, currentSale.totalAmt - currentSale.redeemAmt)).toString());
        }
        toggleDoubleWidth(true);
        printLeftRight("TOTAL:", alphaCode + " " + AmountFormatter.formatAmount(exponent, app.saleTrans.totalAmt));
        toggleDoubleWidth(false);
        newLine();
        setAlignment(1);
        int transCode = app.transCode;
        if (transCode == 152 || transCode == 147) {
            printLine("DUPLICATED");
        }
        int copyMode = app.mode;
        if (copyMode == 0) {
            printLine("MERCHANT COPY");
        } else if (copyMode == 1) {
            printLine("CUSTOMER COPY");
        }
        // status 1 shows one notice text and every other value the other.
        ResultNotice.show(app.saleTrans.status == 1 ? "\u0639\u0645\u0644\u064a\u0629 \u0645\u0631\u0641\u0648\u0636\u0629"
                : "\u0639\u0645\u0644\u064a\u0629 \u0645\u0642\u0628\u0648\u0644\u0629");
        setBold(0);
        feedLines(1);
    }

    /**
     * Adds an amount to the (count, sum) pair stored under brand, then currency, creating the
     * inner map on first use. An empty brand or currency, or an amount of zero or less, changes
     * nothing, so a brand has no entry until it gets a positive amount; the report loops read a
     * missing entry as zero.
     */
    public static void addToNestedTotals(HashMap map, String brand, String currency, long amount) {
        if (!TextUtils.isEmpty(brand) && !TextUtils.isEmpty(currency) && amount > 0L) {
            HashMap brandTotals = (HashMap) map.get(brand);
            if (brandTotals == null) {
                brandTotals = new HashMap<>();
            }
            accumulateAmount(brandTotals, currency, amount);
            // The map is put back even when it already existed; that stores the same inner map
            // again and changes nothing else.
            map.put(brand, brandTotals);
        }
    }

    /**
     * True when any non-null history says, through matchesInvoice, that this brand and invoice
     * belong to it; an empty list or an empty invoice returns false at once.
     */
    public static boolean isInBatchHistory(ArrayList histories, String brand, String invoiceNum) {
        if (!histories.isEmpty() && !TextUtils.isEmpty(invoiceNum)) {
            for (CloseBatchHistory history : (ArrayList<CloseBatchHistory>) histories) {
                if (history != null && history.matchesInvoice(brand, invoiceNum)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the shared instance, creating it on the first call; later calls return the same
     * object.
     */
    public static PrinterService getInstance() {
        if (instance == null) {
            synchronized (PrinterService.class) {
                instance = new PrinterService();
            }
        }
        return instance;
    }

    /** Adds one transaction of the given amount to the (count, sum) pair kept per currency. */
    public static void accumulateAmount(HashMap map, String currency, long amount) {
        // Empty codes and amounts of zero or less are ignored, so they raise neither count nor
        // sum. Example: a pair (2, 1500) for EUR plus 250 becomes (3, 1750); a first 250 creates
        // (1, 250).
        if (!TextUtils.isEmpty(currency) && amount > 0L) {
            BigDecimal total = BigDecimal.valueOf(0L);
            Pair pair = (Pair) map.get(currency);
            int count;
            if (pair != null) {
                count = (Integer) pair.first;
                total = (BigDecimal) pair.second;
            } else {
                count = 0;
            }
            count++;
            BigDecimal newTotal = total.add(BigDecimal.valueOf(amount));
            // A new Pair replaces the old one, since android.util.Pair fields are final.
            map.put(currency, new Pair<>(count, newTotal));
        }
    }

    /**
     * Passes straight to printByType; the lock is taken again on the same instance, which Java
     * allows.
     */
    public final synchronized int printReport(int type, Long batchHistoryTime, String brand, boolean isCloseBatch) {
        return printByType(type, batchHistoryTime, brand, isCloseBatch);
    }

    /**
     * Prints a type that needs no history time, brand or close flag.
     */
    public final synchronized int printType(int type) {
        return printByType(type, null, null, false);
    }

    /**
     * Only logs the message and reports it as handled, so no message reaches another handler.
     */
    @Override
    public final boolean handleMessage(Message message) {
        Log.d("PrinterService", "Received message: " + message);
        return true;
    }
}
