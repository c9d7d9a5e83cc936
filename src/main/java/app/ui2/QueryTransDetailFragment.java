package app.ui2;

import android.os.Bundle;

import androidx.lifecycle.LifecycleOwnerKt;

import app.binding.QueryTransDetailBinding;
import app.db.TransRecord;
import com.brarovik.cup_lib.db.TransDetailQuery;
import app.flags.CurrencyCodes;
import app.ui.model.FallbackTransItem;
import com.brarovik.paywizard.demo.R;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * 交易信息详情页
 */
public final class QueryTransDetailFragment extends BaseFragment<QueryTransDetailBinding> {

    public FallbackTransItem transInfo;

    public TransDetailQuery transQuery;

    public boolean inProgress;

    /** The stored record the loader found for this row, or null when only the row is known. */
    public TransRecord apiClient;

    /** Set by the loader when the transaction may be voided (the void button is shown). */
    public boolean cancelled;

    public QueryTransDetailFragment() {
        super(QueryTransDetailBinding.class);
    }

    @Override
    public final void onFirstViewCreated() {
        // Back button in the top bar
        getTopBar().addLeftImageButton(R.drawable.icon_arrow_back, R.id.topbar_left_button)
                .setOnClickListener(v -> popBackStack());
        getTopBar().setTitle("Transaction Details");

        // Read arguments
        Bundle args = requireArguments();
        // The void flag is read twice: once passed as its raw int and once as a boolean that is
        // true only when it equals 1. Missing string arguments become "" rather than null.
        transInfo = new FallbackTransItem(
                args.getLong("arg_id"),
                args.getInt("arg_trans_type"),
                args.getLong("arg_amount"),
                args.getInt("arg_currency_code"),
                args.getString("arg_trans_year", ""),
                args.getString("arg_trans_date", ""),
                args.getString("arg_trans_time", ""),
                args.getString("arg_pan", ""),
                args.getString("arg_qr_status", ""),
                args.getString("arg_invoice", ""),
                args.getString("arg_trans_id", ""),
                args.getInt("arg_tokmob_flag"),
                args.getInt("arg_void_flag"),
                args.getBoolean("arg_state"),
                "",
                null,
                args.getInt("arg_void_flag") == 1,
                args.getString("arg_amount_text", ""),
                args.getString("arg_method_label", ""),
                args.getString("arg_method_meta", "")
        );

        binding.detailPrintBtn.setOnClickListener(new app.ui.ClickHandler(21, this));
        binding.detailVoidBtn.setOnClickListener(new ClickDispatcher(16, this));

        // Launches the detail load in this fragment's scope. The two steps above must run first,
        // so transInfo and the click handlers exist before the loader can use them.
        refresh();
    }

    /** Loads the stored record of the row again (on IO) and redraws the screen. */
    public final void refresh() {
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), Dispatchers.getIO(), CoroutineStart.DEFAULT,
                (scope, continuation) -> new QueryTransDetailLoader(this).loadDetail(continuation));
    }

    @Override
    public final int getLayoutId() {
        return R.layout.query_trans_detail;
    }

    /**
     * The sign is added here as a separate prefix, so a negative amount shows as "-" followed by
     * the alpha code, a space and the formatted amount.
     */
    public String formatAmount(int currencyCodeNum, long amount) {
        // Assumes every numeric code passed in has an entry. The result is dereferenced with no
        // null check.
        CurrencyCodes.CurrencyInfo ci = CurrencyCodes.findByNumericCode(currencyCodeNum);
        return (amount < 0 ? "-" : "") + ci.alphaCode + " " + ci.format(amount);
    }

    /**
     * Truncates rather than rounds. For example, 10 dp at density 2.75 gives 27.5, which becomes
     * 27 px.
     */
    public final int toPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    @Override
    public final void dismissProgress() {
    }
}
