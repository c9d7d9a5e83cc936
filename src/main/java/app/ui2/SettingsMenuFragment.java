/*
 * Top-level settings menu: getSettingItems builds five rows, the first parameter row headed
 * Parameters and the clear row headed Maintenance, and onItemClick dispatches a clicked row id to
 * one of three kinds of action. Most ids open a sub-screen with showFragment, several start a
 * terminal command job on the shared transaction, and the clear row launches a coroutine built
 * around ClearTransactionContinuation. The row name passed to onItemClick becomes the title of
 * most sub-screens.
 */
package app.ui2;

import com.brarovik.cup_lib.api.EnumCommand;
import com.brarovik.paywizard.demo.R;
import com.brarovik.tptp.ui.fragment.OperatorsFragment;

import java.util.ArrayList;

import app.transaction.ClearTransactionContinuation;
import app.transaction.Transaction;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

public final class SettingsMenuFragment extends BaseSettingFragment {
    @Override
    public final void onItemClick(int id, String name, UpdateDetailText updateText) {
        // Kotlin null check: a null row name throws before any action runs.
        Intrinsics.checkNotNullParameter(name, "itemName");
        switch (id) {
            case R.id.setting_item_banner_url:
                // The banner URL, operators and query screens get no title from the row name,
                // unlike the other sub-screens.
                BannerUrlFragment f = new BannerUrlFragment();
                showFragment(f);
                return;
            case R.id.setting_item_change_pass:
                PasswordSettingsFragment psf = new PasswordSettingsFragment();
                psf.setTitle(name);
                showFragment(psf);
                return;
            case R.id.setting_item_clear:
                Transaction clearTrans = transaction;
                // Locking the transaction makes dropping its result callback and starting the
                // clear job one step relative to other code locking the same object; launch
                // returns at once, so the lock does not cover the clearing itself.
                synchronized (clearTrans) {
                    clearTrans.setResultCallback(null);
                    // GlobalScope ties the coroutine to no fragment lifecycle, so it keeps running
                    // if this screen closes.
                    BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new ClearTransactionContinuation(clearTrans).invoke(continuation));
                }
                return;
            case R.id.setting_item_comm:
                CommSettingsFragment csf = new CommSettingsFragment();
                csf.setTitle(name);
                showFragment(csf);
                return;
            case R.id.setting_item_down_param:
                // Command rows pass only an EnumCommand to startCommandJob and do nothing else
                // here.
                transaction.startCommandJob(EnumCommand.DownloadParam);
                return;
            case R.id.setting_item_down_rates:
                transaction.startCommandJob(EnumCommand.DownloadCardRates);
                return;
            case R.id.setting_item_down_tmk:
                transaction.startCommandJob(EnumCommand.DownloadTMK);
                return;
            case R.id.setting_item_handshake:
                transaction.startCommandJob(EnumCommand.HandShake);
                return;
            case R.id.setting_item_merchant:
                MerchantSettingsFragment msf = new MerchantSettingsFragment();
                msf.setTitle(name);
                showFragment(msf);
                return;
            case R.id.setting_item_operators:
                OperatorsFragment opf = new OperatorsFragment();
                showFragment(opf);
                return;
            case R.id.setting_item_purchase_cancel:
                transaction.startCommandJob(EnumCommand.PurchaseCancel);
                return;
            case R.id.setting_item_qr:
                QrSettingsFragment qsf = new QrSettingsFragment();
                qsf.setTitle(name);
                showFragment(qsf);
                return;
            case R.id.setting_item_query:
                TransactionListFragment f2 = new TransactionListFragment();
                showFragment(f2);
                return;
            case R.id.setting_item_reversal:
                transaction.startCommandJob(EnumCommand.ReversalManually);
                return;
            case R.id.setting_item_sys:
                SystemSettingsFragment ssf = new SystemSettingsFragment();
                ssf.setTitle(name);
                showFragment(ssf);
                return;
            case R.id.setting_item_tokmob:
                TokmobSettingsFragment tpsf = new TokmobSettingsFragment();
                tpsf.setTitle(name);
                showFragment(tpsf);
                return;
            case R.id.setting_item_trans_supported:
                SupportedTransMenu menu = new SupportedTransMenu();
                menu.setTitle(name);
                showFragment(menu);
                return;
            // Unknown ids are ignored.
            default:
                return;
        }
    }

    @Override
    public final void setItemValue(int id, Object value) {
    }

    public final void onRefresh() {
    }

    @Override
    public final ArrayList getSettingItems() {
        // The first row of each group carries the heading text; the seventh argument is 1 for the
        // three parameter rows and 2 for clear and change password, and clear alone takes -1 as
        // its third argument where the others take 0.
        return CollectionsKt.arrayListOf(new SettingItem[]{new SettingItem(R.id.setting_item_merchant, R.string.param_merchant, 0, null, null, R.drawable.icon_param_merchant, 1, "Parameters", null, null, null), new SettingItem(R.id.setting_item_comm, R.string.param_comm, 0, null, null, R.drawable.icon_param_comm_chi, 1, null, null, null, null), new SettingItem(R.id.setting_item_sys, R.string.param_system, 0, null, null, R.drawable.icon_param_system, 1, null, null, null, null), new SettingItem(R.id.setting_item_clear, R.string.clear_trans, -1, null, null, R.drawable.icon_clear, 2, "Maintenance", null, null, null), new SettingItem(R.id.setting_item_change_pass, R.string.change_passwd, 0, null, null, R.drawable.icon_param_passwd_manage, 2, null, null, null, null)});
    }
}
