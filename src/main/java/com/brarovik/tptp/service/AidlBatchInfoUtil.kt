/*
 * Builds the batch-detail objects that the AIDL service hands out, and performs the close-batch
 * step that freezes them. Open bank-card records are read and filtered into BatchTransRecord rows.
 * buildBatchInfo turns those rows into credit and debit totals, per-brand totals and a sorted
 * settlement list. Closing gathers bank, QR and GEMS records into one BatchSnapshot, saves their
 * history ranges, marks the collected ids as batched and stores the finished detail as JSON under
 * a BATCH_INFO_ key built from the settle time. Later reads, by settle time or of the latest key,
 * parse that JSON back and reject anything that is not CLOSED with settlements.
 */
package com.brarovik.tptp.service

import app.nfc.TerminalApp
import app.batch.CloseBatchHistory
import app.batch.CloseBatchHistoryRepo
import com.google.gson.Gson
import com.brarovik.cup_lib.api.CupApi
import com.brarovik.cup_lib.api.SetSingleParam
import com.brarovik.cup_lib.api.SimpleTransInfo
import com.brarovik.cup_lib.db.TransDetailTableDao
import com.brarovik.cup_lib.preference.TptpBatchInfo
import com.brarovik.payment.aidl.BatchDetailInfo
import app.db.TransRecord
import app.flags.AmountFormatter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * AIDL 服务层的批结算详情工具。
 */
object AidlBatchInfoUtil {
    /**
     * Per-call accumulator filled by the collect methods. histories becomes the close-batch
     * history group, bankRecords feeds the detail totals, and the three id lists are what
     * markClosed hands to each DAO. A new instance is made on each call, so no state carries over
     * between calls.
     */
    class BatchSnapshot {
        val histories = mutableListOf<CloseBatchHistory>()
        val bankRecords = mutableListOf<BatchTransRecord>()
        /**
         * Holds every bank record that matches the issuer, including those that
         * shouldIncludeBankTransInBatch leaves out of bankRecords, so those records are marked
         * batched too.
         */
        val bankIds = ArrayList<Long>()
        val qrIds = ArrayList<Long>()
        val gemsIds = ArrayList<Long>()
    }

    /**
     * The same instance writes snapshots in saveCloseBatchSnapshot and reads them in
     * readBatchInfoSnapshot, so the stored JSON follows BatchDetailInfo's fields in both
     * directions.
     */
    private val gson = Gson()

    /**
     * 构造当前银行卡 OPEN 批次详情。
     */
    fun buildCurrentBatchInfo(issuer: String? = null): BatchDetailInfo {
        val snapshot = BatchSnapshot()
        // Both "ALL" and null mean no issuer filter. Only bank records are collected here, so the
        // QR and GEMS DAOs are never read, and issuer "GEMS" gives an empty OPEN detail.
        collectCurrentBankTrans(if (issuer == null || issuer == "ALL") null else issuer, snapshot)
        return buildBatchInfo(snapshot.bankRecords, "OPEN", TptpBatchInfo.getBatchNum())
    }

    /**
     * 保存闭批后的批详情快照，并返回 `settleTime` 与详情对象；
     * 没有银行卡结算记录时返回 null。
     */
    fun saveCloseBatchSnapshot(issuer: String? = null): SavedBatchSnapshot? {
        // Locking on the application instance stops two close-batch calls that lock on it from
        // collecting and marking the same records at the same time.
        synchronized(TerminalApp.getInstance()) {
            val snapshot = collectCurrentSnapshot(issuer)
            val settleTime = System.currentTimeMillis()
            // When there are no settlement rows, no detail is built or stored and null is
            // returned. Histories are still saved and every collected id is still marked closed
            // below.
            val closedRecords = snapshot.bankRecords.takeIf { it.isNotEmpty() }
            val batchInfo = closedRecords?.let {
                buildBatchInfo(it, "CLOSED", TptpBatchInfo.getBatchNum())
            }
            if (snapshot.histories.isNotEmpty()) {
                // The history group and the detail JSON use the same settleTime value, which is
                // the key that buildBatchInfoForSettleTime reads back.
                CloseBatchHistoryRepo.getInstance().addHistoryGroup(settleTime, snapshot.histories)
            }
            // This runs after the history group is saved and before the detail JSON is written.
            // The totals come from records already held in the snapshot, so marking them does not
            // change batchInfo.
            markClosed(snapshot)
            if (batchInfo != null) {
                val repo = CloseBatchHistoryRepo.getInstance()
                val json = gson.toJson(batchInfo)
                // Only non-empty JSON is encoded and flushed with dumpAll, but the
                // SavedBatchSnapshot is returned either way.
                if (!json.isNullOrEmpty()) {
                    repo.store.encode("BATCH_INFO_$settleTime", json)
                    repo.dumpAll()
                }
                return SavedBatchSnapshot(settleTime, batchInfo)
            }
            return null
        }
    }

    /** 按 `settleTime` 读取已保存批次详情；缺失或结构不合法时返回空的 CLOSED 批次详情。 */
    fun buildBatchInfoForSettleTime(settleTime: Long?, batchNum: Int): BatchDetailInfo =
        settleTime?.let { t ->
            val snapshot = CloseBatchHistoryRepo.getInstance().store.decodeString("BATCH_INFO_$t")
            // A missing key or rejected JSON makes this return null, which falls through the elvis
            // to an empty CLOSED detail carrying the caller's batchNum.
            readBatchInfoSnapshot(snapshot)
        } ?: buildEmptyClosedBatchInfo(batchNum)

    /**
     * 解析已保存的批次详情；为空、解析失败、状态不是 CLOSED 或没有结算记录时返回 null。
     */
    internal fun readBatchInfoSnapshot(json: String?): BatchDetailInfo? {
        if (json.isNullOrBlank()) return null
        return try {
            // A null from Gson, or any exception while parsing or while reading summary, ends as
            // null through this return or the catch.
            val batchInfo = gson.fromJson(json, BatchDetailInfo::class.java) ?: return null
            batchInfo.takeIf {
                // Both conditions must hold, so a stored OPEN detail, or a CLOSED one with no
                // settlements, is treated as absent.
                it.summary.settleStatus == "CLOSED" && it.settlementList.isNotEmpty()
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 构造空的 CLOSED 批次详情。
     */
    fun buildEmptyClosedBatchInfo(batchNum: Int): BatchDetailInfo =
        buildBatchInfo(emptyList(), "CLOSED", batchNum)

    /**
     * 按已保存快照中最大的 settleTime 读取最近一次闭批详情；没有时返回空对象。
     */
    fun buildLastBatchInfo(): BatchDetailInfo {
        val repo = CloseBatchHistoryRepo.getInstance()
        val settleTimes = ArrayList<Long>()
        val store = repo.store
        val keys = store.allKeys()
        if (keys != null) {
            for (key in keys) {
                if (CloseBatchHistoryRepo.isBatchInfoKey(key)) {
                    // Only keys that pass isBatchInfoKey count. Their times are sorted ascending
                    // so that lastOrNull picks the largest; for example, times 100, 300 and 200
                    // pick 300.
                    settleTimes.add(CloseBatchHistoryRepo.parseKeyTime(key))
                }
            }
            settleTimes.sort()
        }
        val latestTime = settleTimes.lastOrNull()
        // If the latest snapshot is missing or rejected, the result is a bare BatchDetailInfo()
        // rather than an empty CLOSED one, and older snapshots are not tried.
        return readBatchInfoSnapshot(
            latestTime?.let { store.decodeString("BATCH_INFO_$it") }
        ) ?: BatchDetailInfo()
    }

    private fun collectCurrentSnapshot(issuer: String?): BatchSnapshot {
        // Each collector checks the filter itself. "QR" reaches the bank collector, for type 45
        // records, and the QR collector. "GEMS" reaches only the GEMS collector. Any other name
        // reaches only the bank collector.
        val issuerFilter = if (issuer == null || issuer == "ALL") null else issuer
        val snapshot = BatchSnapshot()
        collectCurrentBankTrans(issuerFilter, snapshot)
        collectQrCloseData(issuerFilter, snapshot)
        collectGemsCloseData(issuerFilter, snapshot)
        return snapshot
    }

    private fun collectCurrentBankTrans(issuer: String?, snapshot: BatchSnapshot) {
        // With issuer GEMS no bank record is read, so bankIds, bankRecords and the bank history
        // all stay empty.
        if (issuer == "GEMS") return
        var startToken: String? = null
        var endToken: String? = null
        // Insertion-ordered and deduplicated, so issuers seen as VISA, QR, VISA join to "VISA/QR"
        // when no filter is set.
        val cardOrgList = LinkedHashSet<String>()
        // The open records, BatchFlag 0 or 2 (1 is a closed batch's), are both read; ordering by InvoiceNum makes the first and
        // last matched token the start and end of the history range.
        val batchTrans = TerminalApp.getInstance().transDao.dao.queryBuilder()
            .whereOr(
                TransDetailTableDao.Properties.BatchFlag.eq(0),
                TransDetailTableDao.Properties.BatchFlag.eq(2.toByte())
            )
            .orderAsc(TransDetailTableDao.Properties.InvoiceNum)
            .list() as List<TransRecord>
        for (batchTran in batchTrans) {
            // 交易类型 45 按 QR 归类，且不带卡组织
            val isQr = batchTran.transType == 45
            val cardOrg = if (isQr) {
                null
            } else {
                // A non-blank terminalNo is used directly as the card organisation; otherwise
                // CupApi derives it from reversalReason and operatorNo.
                batchTran.terminalNo?.takeIf { it.isNotBlank() }
                    ?: CupApi.getInstance().getCardOrg(batchTran.reversalReason, batchTran.operatorNo)
            }
            val transIssuer = if (isQr) "QR" else cardOrg
            // With a filter, only records whose issuer equals it exactly are kept, so a null
            // cardOrg never matches a named filter.
            if (issuer != null && issuer != transIssuer) continue
            snapshot.bankIds.add(batchTran.recordId)
            // startToken takes the first non-null token in InvoiceNum order. endToken takes the
            // last matched record's token, even when that token is null.
            if (startToken == null) startToken = batchTran.token
            endToken = batchTran.token
            if (!transIssuer.isNullOrBlank()) cardOrgList.add(transIssuer)
            // The token range and the id list cover every matched record, but only records that
            // pass this check become settlement rows.
            if (shouldIncludeBankTransInBatch(batchTran)) {
                snapshot.bankRecords.add(recordFromBankTrans(batchTran, cardOrg))
            }
        }
        // No history entry is added when either end of the range is null or blank, for example
        // when no record matched.
        if (startToken.isNullOrBlank() || endToken.isNullOrBlank()) return
        val batchIssuer = if (issuer != null) {
            issuer
        } else {
            // With no filter the history names every issuer seen; with a filter it names the
            // filter itself.
            cardOrgList.joinToString("/")
        }
        snapshot.histories.add(
            CloseBatchHistory(
                batchIssuer,
                TptpBatchInfo.getBatchNum().toString(),
                startToken,
                endToken
            )
        )
    }

    private fun collectQrCloseData(issuer: String?, snapshot: BatchSnapshot) {
        if (issuer != null && issuer != "QR") return
        val qrTrans = TerminalApp.getInstance().tokmobQrDao.queryTransactions(true)
            .sortedWith(AidlBatchInfoUtilCollectQrCloseDataInlinedSortedByClosure())
        if (qrTrans.isEmpty()) return
        snapshot.qrIds.addAll(qrTrans.map { it.id })
        snapshot.histories.add(
            CloseBatchHistory(
                "QR",
                TptpBatchInfo.getBatchNum().toString(),
                qrTrans.first().invoiceNum,
                qrTrans.last().invoiceNum
            )
        )
    }

    private fun collectGemsCloseData(issuer: String?, snapshot: BatchSnapshot) {
        if (issuer != null && issuer != "GEMS") return
        val gemsTrans = TerminalApp.getInstance().tokmobSaleDao.queryTransactions(true)
            .sortedWith(AidlBatchInfoUtilCollectGemsCloseDataInlinedSortedByClosure())
        if (gemsTrans.isEmpty()) return
        snapshot.gemsIds.addAll(gemsTrans.map { it.id })
        snapshot.histories.add(
            CloseBatchHistory(
                "GEMS",
                TptpBatchInfo.getBatchNum().toString(),
                gemsTrans.first().invoiceNum,
                gemsTrans.last().invoiceNum
            )
        )
    }

    private fun buildBatchInfo(
        bankRecords: List<BatchTransRecord>,
        settleStatus: String,
        batchNum: Int
    ): BatchDetailInfo {
        val param = TerminalApp.getInstance().terminalConfig
        val summary = BatchDetailInfo.BatchDetailSummary().apply {
            // Index 1 of strValues supplies mid and index 2 supplies tid. Null entries, like a
            // null currency, become empty strings.
            mid = param.strValues[1] ?: ""
            tid = param.strValues[2] ?: ""
            batchId = batchNum.toString()
            currencyCode = SetSingleParam.getCurrency() ?: ""
            this.settleStatus = settleStatus
        }
        // Totals are summed onto this new summary and returned in a new object. settlementList is
        // attached afterwards, sorted with AidlBatchInfoUtilClosure.
        val result = calculateBatchTotals(bankRecords.map { it.trans }, summary)
        result.settlementList = bankRecords.sortedWith(AidlBatchInfoUtilClosure())
            .map { buildSettlementItem(it) }
        return result
    }

    /**
     * 汇总批次的 credit/debit 笔数与金额，并按卡品牌归类；计数或金额溢出时抛出 [ArithmeticException]。
     */
    internal fun calculateBatchTotals(
        transactions: List<SimpleTransInfo>,
        summary: BatchDetailInfo.BatchDetailSummary
    ): BatchDetailInfo {
        // These keys match every value batchBrand can return, so getValue below cannot miss.
        // applyBrandTotals reads each key by name, so the order here does not affect the output.
        val totals = linkedMapOf(
            "AMEX" to BrandTotals(),
            "CUP" to BrandTotals(),
            "DISCOVER" to BrandTotals(),
            "JCB" to BrandTotals(),
            "MASTERCARD" to BrandTotals(),
            "VISA" to BrandTotals(),
            "OTHER" to BrandTotals()
        )
        transactions.forEach { trans ->
            val amount = trans.transAmount.coerceAtLeast(0)
            val brand = totals.getValue(batchBrand(trans.cardBrand))
            // Every transaction that is not credit counts as debit. For example, a VISA credit of
            // 500 and a "visa" debit of 300 give totals of 500 and 300, each with count 1.
            if (isCreditTrans(trans)) {
                // The counters add onto whatever the summary already holds, so the summary must
                // start at zero for the totals to be per batch.
                summary.creditTotalCount = Math.incrementExact(summary.creditTotalCount)
                summary.creditTotalAmount = Math.addExact(summary.creditTotalAmount, amount)
                brand.creditNum = Math.incrementExact(brand.creditNum)
                brand.creditAmount = Math.addExact(brand.creditAmount, amount)
            } else {
                summary.debitTotalCount = Math.incrementExact(summary.debitTotalCount)
                summary.debitTotalAmount = Math.addExact(summary.debitTotalAmount, amount)
                brand.debitNum = Math.incrementExact(brand.debitNum)
                brand.debitAmount = Math.addExact(brand.debitAmount, amount)
            }
        }
        return BatchDetailInfo().apply {
            // A total above Int.MAX_VALUE fails require with IllegalArgumentException here;
            // addExact has already guarded against Long overflow.
            creditAmount = checkedBatchAmount(summary.creditTotalAmount, "creditAmount")
            creditNum = summary.creditTotalCount
            debitAmount = checkedBatchAmount(summary.debitTotalAmount, "debitAmount")
            debitNum = summary.debitTotalCount
            applyBrandTotals(this, totals)
            this.summary = summary
        }
    }

    /**
     * 判断银行卡交易是否计入批详情的结算列表。
     */
    internal fun shouldIncludeBankTransInBatch(trans: TransRecord): Boolean {
        if (trans.offlineFlag == 2.toByte()) return false
        // Rows with a nonzero extraCount or tipFlag are dropped here, so every included row gets
        // voidFlag 0 and isState true from simpleFromBankTrans.
        if (trans.extraCount != 0 || trans.tipFlag.toInt() != 0) return false
        // Listed types that are absent from isCreditTrans's set (1, 3, 5, 8, 16, 30) are summed as
        // debit.
        return trans.transType == 1 ||
            trans.transType == 8 ||
            trans.transType == 14 ||
            trans.transType == 16 ||
            trans.transType == 19 ||
            trans.transType == 30 ||
            trans.transType == 100 ||
            trans.transType == 3 ||
            trans.transType == 4 ||
            trans.transType == 5
    }

    /** 将银行卡交易记录转换为 [SimpleTransInfo]，`TransId` 使用 `serialNo`。 */
    private fun simpleFromBankTrans(trans: TransRecord, cardOrg: String?): SimpleTransInfo =
        SimpleTransInfo().apply {
            // A null recordId becomes 0 and missing date parts become empty strings, which
            // formatTranTime handles through its fallback.
            id = trans.recordId ?: 0L
            transType = trans.transType
            transYear = trans.year ?: ""
            transDate = trans.monthDay ?: ""
            transTime = trans.timeHms ?: ""
            transAmount = trans.amount
            // The currency comes from merchantName when it parses as an integer, otherwise from
            // the configured currency, otherwise 0.
            currencyCode = trans.merchantName?.toIntOrNull()
                ?: SetSingleParam.getCurrency()?.toIntOrNull()
                ?: 0
            voidFlag = trans.tipFlag.toInt()
            pan = trans.operatorNo ?: ""
            isState = trans.extraCount == 0
            invoiceNum = trans.token ?: ""
            transId = trans.serialNo ?: ""
            this.cardBrand = cardOrg ?: ""
        }

    /**
     * The record's batchCount is carried as the original transaction type, which
     * buildSettlementItem names as oriTransType.
     */
    private fun recordFromBankTrans(batchTran: TransRecord, cardOrg: String?): BatchTransRecord =
        BatchTransRecord(simpleFromBankTrans(batchTran, cardOrg), batchTran.batchCount)

    /**
     * 将批内交易转换为对外 [BatchDetailInfo.BatchSettlementItem]，保持金额、时间和卡品牌格式。
     */
    internal fun buildSettlementItem(record: BatchTransRecord): BatchDetailInfo.BatchSettlementItem {
        val row = record.trans
        return BatchDetailInfo.BatchSettlementItem().apply {
            // Clamped in the same way as the totals, so each row's amount matches what was summed.
            amount = row.transAmount.coerceAtLeast(0)
            transId = row.transId ?: ""
            tranTime = formatTranTime(row)
            // Types that aidlOriginalTransTypeName does not name become empty strings instead of
            // null.
            transType = aidlOriginalTransTypeName(row.transType).orEmpty()
            oriTransType = aidlOriginalTransTypeName(record.originalTransType).orEmpty()
            cardType = row.cardBrand ?: ""
            cardNum = AmountFormatter.maskNumber(row.pan) ?: ""
        }
    }

    private fun markClosed(snapshot: BatchSnapshot) {
        TerminalApp.getInstance().transDao.markBatched(snapshot.bankIds)
        TerminalApp.getInstance().tokmobQrDao.markBatched(snapshot.qrIds)
        TerminalApp.getInstance().tokmobSaleDao.markBatched(snapshot.gemsIds)
    }

    internal fun isCreditTrans(trans: SimpleTransInfo): Boolean =
        trans.transType == 4 ||
            trans.transType == 14 ||
            trans.transType == 19 ||
            trans.transType == 100

    /**
     * For example, 2147483647 passes, while 2147483648 or -1 throws with the field name and value
     * in the message.
     */
    private fun checkedBatchAmount(value: Long, field: String): Int =
        require(value in 0..Int.MAX_VALUE) {
            "$field exceeds BatchDetailInfo Integer range: $value"
        }.let { value.toInt() }

    private fun formatTranTime(row: SimpleTransInfo): String {
        return try {
            // The three parts are joined into one yyyyMMddHHmmss string and rewritten as
            // yyyy-MM-dd HH:mm:ss.
            val parsed = SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH)
                .parse(row.transYear + row.transDate + row.transTime)
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(parsed ?: Date(0))
        } catch (e: Exception) {
            "${row.transYear}${row.transDate} ${row.transTime}".trim()
        }
    }

    /**
     * Uppercasing with the English locale makes the match case-insensitive without locale-specific
     * letter changes. Null and unlisted brands fall into OTHER.
     */
    internal fun batchBrand(cardBrand: String?): String =
        when (cardBrand?.uppercase(Locale.ENGLISH)) {
            "AMEX" -> "AMEX"
            "CUP" -> "CUP"
            "DISCOVER" -> "DISCOVER"
            "JCB" -> "JCB"
            "MASTERCARD" -> "MASTERCARD"
            "VISA" -> "VISA"
            else -> "OTHER"
        }

    private fun applyBrandTotals(
        batchInfo: BatchDetailInfo,
        totals: Map<String, BrandTotals>
    ) {
        // For each brand, the Long amounts are narrowed through checkedBatchAmount, whose message
        // names the field being set, and the counts are copied unchanged.
        totals.getValue("AMEX").apply {
            batchInfo.amexCreditAmount = checkedBatchAmount(creditAmount, "amexCreditAmount")
            batchInfo.amexCreditNum = creditNum
            batchInfo.amexDebitAmount = checkedBatchAmount(debitAmount, "amexDebitAmount")
            batchInfo.amexDebitNum = debitNum
        }
        totals.getValue("CUP").apply {
            batchInfo.cupCreditAmount = checkedBatchAmount(creditAmount, "cupCreditAmount")
            batchInfo.cupCreditNum = creditNum
            batchInfo.cupDebitAmount = checkedBatchAmount(debitAmount, "cupDebitAmount")
            batchInfo.cupDebitNum = debitNum
        }
        totals.getValue("DISCOVER").apply {
            batchInfo.discoverCreditAmount = checkedBatchAmount(creditAmount, "discoverCreditAmount")
            batchInfo.discoverCreditNum = creditNum
            batchInfo.discoverDebitAmount = checkedBatchAmount(debitAmount, "discoverDebitAmount")
            batchInfo.discoverDebitNum = debitNum
        }
        totals.getValue("JCB").apply {
            batchInfo.jcbCreditAmount = checkedBatchAmount(creditAmount, "jcbCreditAmount")
            batchInfo.jcbCreditNum = creditNum
            batchInfo.jcbDebitAmount = checkedBatchAmount(debitAmount, "jcbDebitAmount")
            batchInfo.jcbDebitNum = debitNum
        }
        totals.getValue("MASTERCARD").apply {
            batchInfo.masterCardCreditAmount = checkedBatchAmount(creditAmount, "masterCardCreditAmount")
            batchInfo.masterCardCreditNum = creditNum
            batchInfo.masterCardDebitAmount = checkedBatchAmount(debitAmount, "masterCardDebitAmount")
            batchInfo.masterCardDebitNum = debitNum
        }
        totals.getValue("VISA").apply {
            batchInfo.visaCreditAmount = checkedBatchAmount(creditAmount, "visaCreditAmount")
            batchInfo.visaCreditNum = creditNum
            batchInfo.visaDebitAmount = checkedBatchAmount(debitAmount, "visaDebitAmount")
            batchInfo.visaDebitNum = debitNum
        }
        totals.getValue("OTHER").apply {
            batchInfo.otherCreditAmount = checkedBatchAmount(creditAmount, "otherCreditAmount")
            batchInfo.otherCreditNum = creditNum
            batchInfo.otherDebitAmount = checkedBatchAmount(debitAmount, "otherDebitAmount")
            batchInfo.otherDebitNum = debitNum
        }
    }
}
