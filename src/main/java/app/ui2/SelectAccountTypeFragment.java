/*
 * Account type picker in a transaction: a spinner shows five labels, and each selection writes the
 * matching code into the transaction's TransInfo. The title comes from the transaction's last
 * message, the confirm button goes through ClickHandler(7), and back ends the transaction.
 */
package app.ui2;

import kotlin.collections.CollectionsKt;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import app.binding.ActSelectBinding;
import app.transaction.Transaction;

import com.brarovik.cup_lib.api.TransInfo;
import com.brarovik.paywizard.demo.R;
import com.brarovik.tptp.ui.fragment.BaseActFragment;

import java.util.ArrayList;
import java.util.List;

public final class SelectAccountTypeFragment
        extends BaseActFragment<ActSelectBinding> {
    public static final int COMPANION;

    static {
        COMPANION = 0;
    }

    public SelectAccountTypeFragment() {
        super(ActSelectBinding.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_select_list;
    }


    @Override
    public void onFirstViewCreated() {
        // The page timer runs with its default timeout.
        configureTimer(true);
        Log.i("ActSelectAccountType", "intiView");
        this.setTopBarBackButton(true);
        ((ActSelectBinding) binding).titleView.setText(transaction.lastMessage);
        ((ActSelectBinding) binding).bankImage.setImageResource(R.drawable.icon_bank);
        // Matches the labels below by position: Not set 0, Checking 1, Savings 2, Credit 4, Bonus
        // 8, so both lists must keep the same order and length.
        ArrayList accountTypeCodes = CollectionsKt.arrayListOf(new String[]{"0", "1", "2", "4", "8"});
        ArrayAdapter accountTypeAdapter = new ArrayAdapter(this.requireContext(), R.layout.support_simple_spinner_dropdown_item,
                CollectionsKt.arrayListOf(new String[]{"Not set", "Checking", "Savings", "Credit", "Bonus"}));
        ((ActSelectBinding) binding).brandSpinner.setAdapter(accountTypeAdapter);
        AdapterView.OnItemSelectedListener accountListener = (new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TransInfo transInfo = transaction.transInfo;
                List<String> codes = (List) accountTypeCodes;
                // The position indexes the code list, so choosing Credit at position 3 stores "4"
                // as the account type.
                transInfo.setAccountType(codes.get(position));
                Log.i("ActSelectAccountType", "select account type:" + codes.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ((ActSelectBinding) binding).brandSpinner.setOnItemSelectedListener(accountListener);
        ((ActSelectBinding) binding).confirmButton.setOnClickListener(new ClickHandler(7, this));
        ((ActSelectBinding) binding).confirmButton.requestFocus();
    }

    @Override
    public void onBackPressed() {
        // Ends the transaction after the base back handling.
        super.onBackPressed();
        Transaction.endTransaction(transaction);
    }

}
