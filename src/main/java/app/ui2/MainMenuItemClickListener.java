/*
 * Handles taps on the home menu, where the tapped row's HomeItemData decides the action. A row
 * with a command launches a LaunchCommandJob on the main dispatcher in the fragment's lifecycle
 * scope, handing it refund and reversal flags and a CommandLauncher that starts the transaction. A
 * row with only a fragment class gets a new instance, which the HomeFragment opens.
 */
package app.ui2;

import android.util.Log;
import android.view.View;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import app.adapter.HomeItemAdapter;
import app.adapter.KeyStoreAdapter;
import app.arch.AppFragment;
import app.ui.model.HomeItemData;
import com.brarovik.cup_lib.api.EnumCommand;

import java.util.List;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class MainMenuItemClickListener implements KeyStoreAdapter.OnItemClickListener {
    public final HomeFragment activity;
    public final HomeItemAdapter menuHolder;

    public MainMenuItemClickListener(HomeFragment homeFragment, HomeItemAdapter homeItemAdapter) {
        this.activity = homeFragment;
        this.menuHolder = homeItemAdapter;
    }

    @Override
    public final void onItemClick(int position, View view) {
        try {
            KeyStoreAdapter adapter = this.menuHolder;
            List items = adapter.items;
            // position indexes the adapter's items list; an out-of-range position throws, and the
            // catch below rethrows it.
            int nameRes = ((HomeItemData) items.get(position)).nameRes;
            HomeFragment homeFragment = this.activity;
            Log.i("HomeFragment", "main menu, onItemClick:" + homeFragment.getString(nameRes));
            List items1 = adapter.items;
            EnumCommand enumCommand = ((HomeItemData) items1.get(position)).command;
            List items2 = adapter.items;
            Class fragmentClass = ((HomeItemData) items2.get(position)).fragment;
            // The command takes precedence over the fragment class; a row with neither does
            // nothing after the log line.
            if (enumCommand != null) {
                // MerchandiseReturn and TokmobQrRefund count as refunds and ReversalManually as a
                // reversal; every other command passes false for both.
                boolean isRefund = enumCommand == EnumCommand.MerchandiseReturn || enumCommand == EnumCommand.TokmobQrRefund;
                boolean isReversal = enumCommand == EnumCommand.ReversalManually;
                CommandLauncher commandLauncher = new CommandLauncher(homeFragment, enumCommand);
                LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(homeFragment);
                BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT,
                        new LaunchCommandJob(false, homeFragment, false, isRefund, isReversal, false, false, false, commandLauncher));
            } else if (fragmentClass != null) {
                // newInstance needs a public no-argument constructor, and the class must be an
                // AppFragment or the cast fails.
                homeFragment.openFragment((AppFragment) fragmentClass.newInstance());
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // rethrows checked exceptions from newInstance() unchanged
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Never returns normally; the RuntimeException return type only lets the caller write
        // throw rethrow(...).
        throw (T) thrown;
    }
}
