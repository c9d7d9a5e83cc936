package app.ui2;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.BuildersKt;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.collections.CollectionsKt;
import androidx.lifecycle.LifecycleCoroutineScope;

import app.payment.HexCodec;
import app.transaction.Transaction;

import com.brarovik.cup_lib.api.EnumCommand;
import com.brarovik.paywizard.demo.R;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

/**
 * Shows five print entries with the print icon and reacts to clicks on them. Some print jobs run
 * as coroutines in the fragment's lifecycle scope. Others are sent as an EnumCommand through the
 * transaction's startCommandJob. Each click creates its own HexCodec, which is handed to whichever
 * job that click starts.
 */
public final class PrintSettingsFragment extends BaseSettingFragment {
    @Override
    public ArrayList<BaseSettingFragment.SettingItem> getSettingItems() {
        // The order of the array is the order the entries are listed in: last, any, summary,
        // detail, parameter.
        return CollectionsKt.arrayListOf(new BaseSettingFragment.SettingItem[]{
                new BaseSettingFragment.SettingItem(R.id.setting_item_print_last, R.string.print_last_trans, -1, null, null, R.drawable.icon_print, 0, null, null, null, null),
                new BaseSettingFragment.SettingItem(R.id.setting_item_print_any, R.string.print_any_trans, -1, null, null, R.drawable.icon_print, 0, null, null, null, null),
                new BaseSettingFragment.SettingItem(R.id.setting_item_print_summary, R.string.print_summary, -1, null, null, R.drawable.icon_print, 0, null, null, null, null),
                new BaseSettingFragment.SettingItem(R.id.setting_item_print_detail, R.string.print_detail_trans, -1, null, null, R.drawable.icon_print, 0, null, null, null, null),
                new BaseSettingFragment.SettingItem(R.id.setting_item_print_parameter, R.string.print_parameter, -1, null, null, R.drawable.icon_print, 0, null, null, null, null)});
    }

    @Override
    public void setItemValue(int itemId, Object value) {
    }

    @Override
    public void onItemClick(int itemId, String itemName, UpdateDetailText updateDetailText) {
        Transaction transaction = this.transaction;
        // The codec is created before the switch so every path, whether coroutine or command,
        // receives the same new instance.
        HexCodec codec = new HexCodec();
        LifecycleCoroutineScope scopeImpl;
        Function2<CoroutineScope, Continuation<? super Unit>, Object> printJob;
        EnumCommand command;

        // reports are printed in coroutines, the other items run as commands
        switch (itemId) {
            case R.id.setting_item_print_any:
                command = EnumCommand.PrintAny;
                break;
            // EmptyCoroutineContext adds no dispatcher, so this job runs on the lifecycle scope's
            // own dispatcher, which is the main thread.
            case R.id.setting_item_print_auth_report:
                scopeImpl = LifecycleOwnerKt.getLifecycleScope(this);
                printJob = (scope, continuation) -> PrintPreAuthCoroutineKt.printPreAuth(this, codec, continuation);
                BuildersKt.launch(scopeImpl, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, printJob);
                return;
            case R.id.setting_item_print_detail:
                // Detail and summary printing run on Dispatchers.IO, while the scope still cancels
                // them when the fragment is destroyed.
                scopeImpl = LifecycleOwnerKt.getLifecycleScope(this);
                printJob = (scope, continuation) -> PrintSettingsCoroutineKt.printSettingsCoroutine(this, codec, continuation);
                BuildersKt.launch(scopeImpl, Dispatchers.getIO(), CoroutineStart.DEFAULT, printJob);
                return;
            case R.id.setting_item_print_last:
                command = EnumCommand.PrintLast;
                break;
            case R.id.setting_item_print_parameter:
                command = EnumCommand.PrintParam;
                break;
            case R.id.setting_item_print_previous_batch:
                scopeImpl = LifecycleOwnerKt.getLifecycleScope(this);
                printJob = (scope, continuation) -> ReprintBatchReportCoroutineKt.reprintBatchReport(this, codec, continuation);
                BuildersKt.launch(scopeImpl, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, printJob);
                return;
            case R.id.setting_item_print_summary:
                scopeImpl = LifecycleOwnerKt.getLifecycleScope(this);
                printJob = (scope, continuation) -> PrintSummaryCoroutineKt.printSummary(this, codec, continuation);
                BuildersKt.launch(scopeImpl, Dispatchers.getIO(), CoroutineStart.DEFAULT, printJob);
                return;
            // An unknown id returns here, so command is always assigned before the line below is
            // reached.
            default:
                return;
        }
        // Reached only for print any, print last and print parameter. Each sends its command with
        // a null second argument and the new codec.
        transaction.startCommandJob(command, null, codec);
    }
}
