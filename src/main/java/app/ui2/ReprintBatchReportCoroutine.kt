/*
 * Reprints batch reports for a date the user picks. Off the main thread, every stored key that is
 * not a batch-info key is turned into a creation time. Times that fall on the chosen day are
 * collected without duplicates. Each matching batch is then printed newest first: its timestamp
 * and brand are set on the transaction before each print, and the timestamp is cleared afterwards.
 */
package app.ui2

import android.util.Log
import app.batch.CloseBatchHistoryRepo
import app.payment.DeviceInfo
import app.payment.HexCodec
import java.util.Calendar
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun PrintSettingsFragment.reprintBatchReport(settings: HexCodec) {
    showProgress("Select date to re-print batch report", false)
    val print = showDatePicker(-1, -1)
    Log.i("PrintFragment", "${print?.get(Calendar.MONTH)}, ${print?.get(Calendar.DAY_OF_MONTH)}")
    // A cancelled date picker gives null, which ends the reprint before the store is read.
    if (print == null) return
    val repo = CloseBatchHistoryRepo.getInstance()
    withContext(Dispatchers.IO) {
        val arrayList = ArrayList<Long>()
        val linkedHashSet = HashSet<Long>()
        val calendar = Calendar.getInstance()
        repo.store.allKeys()?.forEach { key ->
            if (!CloseBatchHistoryRepo.isBatchInfoKey(key)) {
                val createTime = CloseBatchHistoryRepo.parseKeyTime(key)
                calendar.timeInMillis = createTime
                val day = calendar.get(Calendar.DAY_OF_YEAR)
                // The day of year and the year are both compared, so only the chosen date matches.
                if (day == print.get(Calendar.DAY_OF_YEAR) && calendar.get(Calendar.YEAR) == print.get(Calendar.YEAR)) {
                    linkedHashSet.add(createTime)
                }
            }
        }
        // Times are sorted ascending and then reversed, so the newest prints first. For example,
        // 900, 300 and 600 become 900, 600, 300.
        arrayList.addAll(linkedHashSet)
        Collections.sort(arrayList)
        Collections.reverse(arrayList)
        val batchHistoryTimeStamps = arrayList
        if (batchHistoryTimeStamps.isEmpty()) {
            withContext(Dispatchers.Main) {
                PaymentService.PaymentServiceDefaults.showDefaults(this@reprintBatchReport, "Previous close batch record not found", 3, 0L, false, 12)
            }
            return@withContext
        }
        batchHistoryTimeStamps.forEach {
            val histories = repo.getHistories(it)
            val firstOrNull = histories.firstOrNull()
            Log.i("PrintFragment", "batchHistories:$histories")
            transaction.transInfo.batchReportTimeStamp = it
            // Exactly one history record prints under its own brand. Zero or several records print
            // as ALL.
            transaction.transInfo.brandNameToPrint =
                if (histories.size == 1) firstOrNull?.specificBrand else "ALL"
            // Each launched print job is joined before the next timestamp is set, so reprints
            // never overlap. When DeviceInfo.supportBackCloseBatch() is false, no job starts for
            // any timestamp.
            if (DeviceInfo.supportBackCloseBatch()) {
                GlobalScope.launch(Dispatchers.IO) { transaction.printBatchJob(true, settings) }
            } else {
                null
            }?.join()
        }
        transaction.transInfo.batchReportTimeStamp = null
    }
}
