/*
 * Transaction screen for choosing which card brand name goes on the printout: it builds the brand
 * list from terminal settings, shows it in a spinner, writes the chosen name into the transaction
 * info, and ends the transaction on back.
 */
package app.ui2;

import kotlin.collections.CollectionsKt;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.brarovik.cup_lib.api.SetSingleParam;
import com.brarovik.cup_lib.api.TransInfo;
import com.brarovik.paywizard.demo.R;
import com.brarovik.tptp.ui.fragment.BaseActFragment;

import java.util.ArrayList;

import app.binding.ActSelectBinding;
import app.transaction.Transaction;

public final class SelectBrandFragment extends BaseActFragment<ActSelectBinding> {
    public static final int DEFAULT_MODE = 0;

    public SelectBrandFragment() {
        super(ActSelectBinding.class);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.act_select_list;
    }

    @Override
    public final void onFirstViewCreated() {
        // The third argument is 60 000 ms, i.e. one minute.
        configureTimer(true, null, 60_000L);
        Log.i("ActSelectBrand", "intiView");
        setTopBarBackButton(true);
        ((ActSelectBinding) this.binding).titleView.setText(this.transaction.lastMessage);
        ((ActSelectBinding) this.binding).bankImage.setImageResource(R.drawable.icon_bank);
        // ALL is always first, so it is the initial selection. Example: with GEMS support on,
        // getTransSupported(38) true and the AMEX report disabled, the list becomes ALL, VISA,
        // MASTERCARD, GEMS, QR.
        ArrayList<String> brands = CollectionsKt.arrayListOf(new String[]{"ALL", "VISA", "MASTERCARD", "AMEX"});
        if (SetSingleParam.getTokmobPurchaseSupport()) {
            brands.add("GEMS");
        }
        if (SetSingleParam.getTransSupported(38)) {
            brands.add("QR");
        }
        if (!SetSingleParam.isEnableAmexReport()) {
            // AMEX is removed before the adapter is created, so spinner positions and list indexes
            // stay aligned.
            brands.remove("AMEX");
        }
        ((ActSelectBinding) this.binding).brandSpinner.setAdapter(new ArrayAdapter(requireContext(), R.layout.support_simple_spinner_dropdown_item, brands));
        ((ActSelectBinding) this.binding).brandSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TransInfo transInfo = SelectBrandFragment.this.transaction.transInfo;
                // Indexes the same brands list the adapter shows, so position maps straight to the
                // displayed name.
                transInfo.setBrandNameToPrint(brands.get(position));
                Log.i("ActSelectBrand", "select brand:" + brands.get(position));
            }

            @Override
            public final void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ((ActSelectBinding) this.binding).confirmButton.setOnClickListener(new app.ui.ClickHandler(11, this));
        ((ActSelectBinding) this.binding).confirmButton.requestFocus();
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Ends the transaction after the base back handling.
        Transaction.endTransaction(this.transaction);
    }
}
