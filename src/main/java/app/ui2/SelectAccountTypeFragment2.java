/*
 * Transaction screen for choosing which EMV application to use: it fills a spinner from the
 * transaction's application list, records the selected position into the transaction info, and
 * ends the transaction when the user backs out. The title shows the transaction's last message
 * unless only one application is offered.
 */
package app.ui2;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.brarovik.paywizard.demo.R;
import com.brarovik.tptp.ui.fragment.BaseActFragment;

import app.binding.ActSelectBinding;
import app.transaction.Transaction;

public final class SelectAccountTypeFragment2 extends BaseActFragment<ActSelectBinding> {
    public static final int DEFAULT_MODE = 0;

    public SelectAccountTypeFragment2() {
        super(ActSelectBinding.class);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.act_select_list;
    }

    @Override
    public final void onFirstViewCreated() {
        configureTimer(true);
        Log.i("ActSelectAccountType", "intiView");
        setTopBarBackButton(true);
        String[] sEmvAppList = this.transaction.transInfo.getsEmvAppList();
        // With a single application there is nothing to choose, so the title asks the user to
        // confirm it instead.
        if (sEmvAppList.length == 1) {
            ((ActSelectBinding) this.binding).titleView.setText("please confirm app");
        } else {
            ((ActSelectBinding) this.binding).titleView.setText(this.transaction.lastMessage);
        }
        ((ActSelectBinding) this.binding).bankImage.setImageResource(R.drawable.icon_bank);
        ((ActSelectBinding) this.binding).brandSpinner.setAdapter(new ArrayAdapter(requireContext(), R.layout.support_simple_spinner_dropdown_item, sEmvAppList));
        ((ActSelectBinding) this.binding).brandSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SelectAccountTypeFragment2 fragment = SelectAccountTypeFragment2.this;
                // The position indexes sEmvAppList directly because the adapter was built from
                // that same array; Spinner also reports its initial selection, so index 0 is
                // stored without a user tap.
                fragment.transaction.transInfo.setiEmvAppIndex(position);
                Log.i("ActSelectAccountType", "select emv app:" + fragment.transaction.transInfo.getsEmvAppList()[position]);
            }

            @Override
            public final void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ((ActSelectBinding) this.binding).confirmButton.setOnClickListener(new ClickHandler(9, this));
        ((ActSelectBinding) this.binding).confirmButton.requestFocus();
    }

    @Override
    public final void showMessage(String message) {
        ((ActSelectBinding) this.binding).titleView.setText(message);
    }

    @Override
    public final void onBackPressed() {
        // Runs the base back handling first, then ends the transaction so it does not stay open
        // behind the closed screen.
        super.onBackPressed();
        Transaction.endTransaction(this.transaction);
    }
}
