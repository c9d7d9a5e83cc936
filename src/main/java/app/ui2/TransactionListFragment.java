/*
 * Lists stored payment transactions with a filter (all, card payments or refunds) and a free-text
 * search. onFirstViewCreated builds the top-bar extras, the recycler and a search watcher. Each
 * time the screen resumes, onResume launches LoadTransactionsCoroutine on the IO dispatcher.
 * applyFilter turns every record in transactions into a FallbackTransItem with display text, keeps
 * those matching filter and searchQuery, and updates the adapter, label, count and empty-state
 * views. applyFilter reads topRightBinding and the view binding, so it may run only after
 * onFirstViewCreated and while the view exists. Tapping a row opens QueryTransDetailFragment with
 * the row's fields as arguments.
 */
package app.ui2;

import kotlin.jvm.internal.TypeIntrinsics;
import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.BuildersKt;
import kotlin.text.StringsKt;
import kotlinx.coroutines.Dispatchers;
import androidx.lifecycle.LifecycleOwnerKt;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewbinding.ViewBinding;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.brarovik.cup_lib.api.CupApi;
import com.brarovik.cup_lib.api.SimpleTransInfo;
import com.brarovik.paywizard.demo.R;

import app.adapter.QueryTransAdapter;
import app.binding.QueryTransBinding;
import app.binding.QueryTransTopbarBinding;
import app.flags.AmountFormatter;
import app.flags.CurrencyCodes;
import app.ui.ClickHandler;
import app.ui.model.FallbackTransItem;
import app.ui.model.TransactionType;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class TransactionListFragment
    extends BaseFragment<QueryTransBinding> {

    public static final int DEFAULT_CODE;
    /**
     * Set once in onFirstViewCreated. Every read checks for null and throws
     * UninitializedPropertyAccessException, so nothing may use it earlier.
     */
    public QueryTransTopbarBinding topRightBinding;
    /**
     * Created in the constructor with the open-detail action. applyFilter replaces its whole item
     * list on each run.
     */
    public final QueryTransAdapter adapter;
    /**
     * Raw records, an empty list until replaced. Replacing it changes nothing on screen until
     * applyFilter runs, because applyFilter rebuilds every row from it on each call.
     */
    public List<? extends SimpleTransInfo> transactions;
    /**
     * Starts as ALL. Its ordinal 0, 1 or 2 picks All, Card Payments or Refunds, both in
     * filterLabel and in the match step of applyFilter.
     */
    public TransactionType filter;
    /**
     * Trimmed text of the search box, never null; a blank value matches every item.
     */
    public String searchQuery;

    static {
        DEFAULT_CODE = 0;
    }

    @Override
    public final void onFirstViewCreated() {
        // The back arrow pops this fragment off the back stack.
        getTopBar().addLeftImageButton(R.drawable.icon_arrow_back, R.id.topbar_left_button)
                .setOnClickListener(v -> popBackStack());
        getTopBar().setTitle("Transactions");
        // Inflated against the top bar with attachToRoot false, so the root gets params generated
        // for the top bar without being attached. addRightView attaches it below.
        QueryTransTopbarBinding inflated = QueryTransTopbarBinding.bind(getLayoutInflater()
                .inflate(R.layout.lay_topbar_right_query_trans, getTopBar(), false));
        Intrinsics.checkNotNullExpressionValue(inflated, "inflate(layoutInflater, topbar, false)");
        this.topRightBinding = inflated;
        QMUITopBar topBar = getTopBar();
        QueryTransTopbarBinding topRight = this.topRightBinding;
        if (topRight == null) {
            Intrinsics.throwUninitializedPropertyAccessException("topRightBinding");
            throw null;
        }
        View root = topRight.root;
        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        // Reuses the inflated params when they are RelativeLayout.LayoutParams, otherwise falls
        // back to WRAP_CONTENT (-2) in both directions. A freshly generated view ID is used for
        // the right view.
        topBar.addRightView(root, View.generateViewId(),
                layoutParams != null && layoutParams instanceof RelativeLayout.LayoutParams
                ? (RelativeLayout.LayoutParams) layoutParams : new RelativeLayout.LayoutParams(-2, -2));
        QueryTransTopbarBinding filterBinding = this.topRightBinding;
        if (filterBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("topRightBinding");
            throw null;
        }
        // The filter and search areas get listeners from the shared click classes, built with
        // codes 22 and 17 and this fragment.
        ClickHandler filterClick = new ClickHandler(22, this);
        filterBinding.layFilter.setOnClickListener(filterClick);
        QueryTransTopbarBinding searchBinding = this.topRightBinding;
        if (searchBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("topRightBinding");
            throw null;
        }
        ClickDispatcher searchClick = new ClickDispatcher(17, this);
        searchBinding.laySearch.setOnClickListener(searchClick);
        ViewBinding viewBinding = binding;
        Intrinsics.checkNotNull(viewBinding);
        QueryTransBinding queryBinding = (QueryTransBinding) viewBinding;
        // A default LinearLayoutManager lays the rows out vertically.
        LinearLayoutManager manager = new LinearLayoutManager(requireContext());
        queryBinding.recycler.setLayoutManager(manager);
        ViewBinding viewBinding2 = binding;
        Intrinsics.checkNotNull(viewBinding2);
        ((QueryTransBinding) viewBinding2).recycler.setAdapter(adapter);
        ViewBinding viewBinding3 = binding;
        Intrinsics.checkNotNull(viewBinding3);
        // The search box lives in the main layout, not in the top-bar view.
        TextView searchInput = ((QueryTransBinding) viewBinding3).searchInput;
        Intrinsics.checkNotNullExpressionValue(searchInput, "binding.queryTransSearchInput");
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public final void afterTextChanged(Editable editable) {
                String text;
                String trimmed;
                if (editable != null && (text = editable.toString()) != null) {
                    trimmed = StringsKt.trim((CharSequence) text).toString();
                } else {
                    trimmed = null;
                }
                String query = trimmed == null ? "" : trimmed;
                TransactionListFragment fragment = TransactionListFragment.this;
                fragment.searchQuery = query;
                fragment.applyFilter();
            }

            @Override
            public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public final void onTextChanged(CharSequence sequence, int start, int before, int count) {}
        });
    }

    public final void applyFilter() {
        // Works in two passes: every record is first mapped to a FallbackTransItem, then items are
        // kept by filter and searchQuery. The initial capacity is the collection's size, or 10
        // when the source is not a Collection.
        Iterable source = transactions;
        int capacity = CollectionsKt.collectionSizeOrDefault(source, 10);
        ArrayList items = new ArrayList<>(capacity);
        Iterator iterator = source.iterator();
        int visible;
        // statusBlank and visible are reset at the top of each turn. visible is still 0 when the
        // loop breaks, and below it serves as View.VISIBLE for the empty-state text.
        while (true) {
            boolean hasNext = iterator.hasNext();
            boolean statusBlank = true;
            visible = 0;
            if (!hasNext) {
                break;
            }
            SimpleTransInfo info = (SimpleTransInfo) iterator.next();
            String cardBrand = info.getCardBrand();
            if (cardBrand == null) {
                cardBrand = "";
            }
            // A record counts as voided only when its void flag is exactly 1.
            boolean voided = info.getVoidFlag() == 1;
            String transDate = info.getTransDate();
            if (transDate == null) {
                transDate = "";
            }
            String transTime = info.getTransTime();
            if (transTime == null) {
                transTime = "";
            }
            String displayTime;
            // transDate is read as MMDD and transTime as HHmm, and any extra time characters are
            // ignored. Example: "0315" with "143005" gives hour 14, so PM and 14 % 12 = 2,
            // producing "03/15 02:30 PM". Hour 00 gives 12 AM and hour 12 gives 12 PM, because a
            // remainder of 0 keeps 12.
            if (transDate.length() == 4 && transTime.length() >= 4) {
                String month = transDate.substring(0, 2);
                Intrinsics.checkNotNullExpressionValue(month, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                String day = transDate.substring(2, 4);
                Intrinsics.checkNotNullExpressionValue(day, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                String hourText = transTime.substring(0, 2);
                Intrinsics.checkNotNullExpressionValue(hourText, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                Integer hour = StringsKt.toIntOrNull(hourText);
                if (hour != null) {
                    int hourValue = hour;
                    String minute = transTime.substring(2, 4);
                    Intrinsics.checkNotNullExpressionValue(minute, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                    int hour12 = 12;
                    String amPm = hourValue >= 12 ? "PM" : "AM";
                    int remainder = hourValue % 12;
                    if (remainder != 0) {
                        hour12 = remainder;
                    }
                    // Locale.ENGLISH keeps %02d printing ASCII digits whatever the device locale.
                    displayTime = String.format(Locale.ENGLISH, "%s/%s %02d:%s %s",
                            Arrays.copyOf(new Object[]{month, day, Integer.valueOf(hour12), minute, amPm}, 5));
                    Intrinsics.checkNotNullExpressionValue(displayTime, "format(locale, format, *args)");
                } else {
                    // A non-numeric hour keeps the raw time: "0315" with "ab30" gives "03/15
                    // ab30".
                    displayTime = month + "/" + day + " " + transTime;
                }
            } else {
                // Any other shape just joins date and time with a space and trims, so two empty
                // values give "".
                displayTime = StringsKt.trim((CharSequence) transDate + " " + transTime).toString();
            }
            // Brands are matched by lower-case substring in this order, and the first hit wins:
            // visa; master; amex or american express; discover or diners (both get the Discover
            // icon); unionpay or cup; jcb. Anything else gets no icon (null). Example: "Diners
            // Club" gets brand_discover, and a name containing both visa and master gets the Visa
            // icon.
            String brandKey = cardBrand.toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(brandKey, "this as java.lang.String).toLowerCase(Locale.ROOT)");
            Integer brandIcon;
            if (StringsKt.contains(brandKey, "visa", false)) {
                brandIcon = R.drawable.brand_visa;
            } else if (StringsKt.contains(brandKey, "master", false)) {
                brandIcon = R.drawable.brand_mastercard;
            } else if (!StringsKt.contains(brandKey, "amex", false)
                    && !StringsKt.contains(brandKey, "american express", false)) {
                if (!StringsKt.contains(brandKey, "discover", false) && !StringsKt.contains(brandKey, "diners", false)) {
                    if (!StringsKt.contains(brandKey, "unionpay", false) && !StringsKt.contains(brandKey, "cup", false)) {
                        if (!StringsKt.contains(brandKey, "jcb", false)) {
                            brandIcon = null;
                        } else {
                            brandIcon = R.drawable.brand_jcb;
                        }
                    } else {
                        brandIcon = R.drawable.brand_unionpay;
                    }
                } else {
                    brandIcon = R.drawable.brand_discover;
                }
            } else {
                brandIcon = R.drawable.brand_amex;
            }
            // The amount is formatted from its absolute value and the sign is added separately. A
            // minus is added when the type is a refund or the stored amount is negative. Example:
            // a type 19 record of 1500 becomes "-", the alpha code, a space, then the currency's
            // format of 1500.
            long transAmount = info.getTransAmount();
            int currencyCode = info.getCurrencyCode();
            boolean reversal = isRefundType(info.getTransType());
            CurrencyCodes.CurrencyInfo currency = CurrencyCodes.findByNumericCode(currencyCode);
            String formattedAmount = currency.format(Math.abs(transAmount));
            String amountText = new StringBuilder(!reversal && transAmount >= 0L ? "" : "-")
                    .append(currency.alphaCode).append(' ').append(formattedAmount).toString();
            // Only the first line of the type name is kept, trimmed, and a null or blank result
            // becomes "Unknown". Example: "Sale\nVoided" becomes "Sale".
            String nameByTransType = CupApi.getInstance().getNameByTransType(info.getTransType());
            String methodLabel;
            if (nameByTransType != null) {
                methodLabel = StringsKt.trim((CharSequence) StringsKt.substringBefore(nameByTransType, '\n', nameByTransType)).toString();
            } else {
                methodLabel = null;
            }
            if (methodLabel == null || StringsKt.isBlank(methodLabel)) {
                methodLabel = null;
            }
            if (methodLabel == null) {
                methodLabel = "Unknown";
            }
            // The secondary text falls back in order: the masked PAN if the PAN is not blank, then
            // the QR status if that is not blank, then "--".
            String pan = info.getPan();
            String methodMeta;
            if (pan != null && !StringsKt.isBlank(pan)) {
                methodMeta = AmountFormatter.maskNumber(info.getPan());
                Intrinsics.checkNotNullExpressionValue(methodMeta, "cardProtect(item.pan)");
            } else {
                String qrTransStatus = info.getQrTransStatus();
                if (qrTransStatus != null && !StringsKt.isBlank(qrTransStatus)) {
                    statusBlank = false;
                }
                if (statusBlank) {
                    methodMeta = "--";
                } else {
                    methodMeta = info.getQrTransStatus();
                    Intrinsics.checkNotNullExpressionValue(methodMeta, "item.qrTransStatus");
                }
            }
            // The optional strings become "" in the item. transYear and transDate must be non-null
            // here or a NullPointerException is thrown; the displayTime step above treated a null
            // date as "".
            Intrinsics.checkNotNullParameter(displayTime, "displayTime");
            Intrinsics.checkNotNullParameter(amountText, "amountText");
            long id = info.getId();
            int transType = info.getTransType();
            long amount = info.getTransAmount();
            int itemCurrencyCode = info.getCurrencyCode();
            String transYear = info.getTransYear();
            Intrinsics.checkNotNullExpressionValue(transYear, "info.transYear");
            String itemTransDate = info.getTransDate();
            Intrinsics.checkNotNullExpressionValue(itemTransDate, "info.transDate");
            String itemPan = info.getPan();
            String panText = itemPan == null ? "" : itemPan;
            String qrStatus = info.getQrTransStatus();
            String qrStatusText = qrStatus == null ? "" : qrStatus;
            String invoiceNum = info.getInvoiceNum();
            String invoiceText = invoiceNum == null ? "" : invoiceNum;
            String transId = info.getTransId();
            String transIdText = transId == null ? "" : transId;
            // The byte token flag and the void flag are copied unchanged; the detail screen
            // receives them as ints.
            byte tokmobFlag = info.getTokmobFlag();
            int voidFlag = info.getVoidFlag();
            boolean state = info.isState();
            items.add(new FallbackTransItem(id, transType, amount, itemCurrencyCode, transYear, itemTransDate,
                    displayTime, panText, qrStatusText, invoiceText, transIdText, tokmobFlag, voidFlag, state, cardBrand,
                    brandIcon, voided, amountText, methodLabel, methodMeta));
        }
        // Second pass. Ordinal 0 (ALL) keeps everything. Ordinal 1 keeps items with a non-empty
        // PAN whose type is neither 100 nor 19. Ordinal 2 keeps only types 100 and 19, the same
        // set isRefundType uses. Any other ordinal throws NoWhenBranchMatchedException.
        ArrayList filtered = new ArrayList<>();
        for (Object element : items) {
            FallbackTransItem item = (FallbackTransItem) element;
            TransactionType currentFilter = filter;
            Intrinsics.checkNotNullParameter(item, "item");
            Intrinsics.checkNotNullParameter(currentFilter, "filter");
            int ordinal = currentFilter.ordinal();
            boolean matchesFilter;
            if (ordinal != 0) {
                int itemTransType = item.transType;
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        throw new NoWhenBranchMatchedException();
                    }
                    // refunds: transaction types 100 and 19
                    Integer type = itemTransType;
                    matchesFilter = type != null && type.intValue() == 100 || type != null && type.intValue() == 19;
                } else if (item.pan.length() > 0) {
                    Integer type = itemTransType;
                    boolean refund = (type != null && type.intValue() == 100) || (type != null && type.intValue() == 19);
                    matchesFilter = !refund;
                } else {
                    // An item with an empty PAN is never kept as a card payment.
                    matchesFilter = false;
                }
            } else {
                matchesFilter = true;
            }
            boolean matches;
            // The search is checked only for items that passed the filter, and a blank query
            // matches all of them. Otherwise the trimmed, lower-cased query must be a substring of
            // invoice, transaction ID, method label, method text and amountText joined by single
            // spaces. amountText is appended without lowercasing. Example: "0001" matches an
            // invoice "INV0001".
            if (matchesFilter) {
                String query = this.searchQuery;
                Intrinsics.checkNotNullParameter(query, "query");
                if (StringsKt.isBlank(query)) {
                    matches = true;
                } else {
                    String trimmedQuery = StringsKt.trim((CharSequence) query).toString();
                    Locale locale = Locale.ROOT;
                    String queryLower = trimmedQuery.toLowerCase(locale);
                    Intrinsics.checkNotNullExpressionValue(queryLower, "this as java.lang.String).toLowerCase(Locale.ROOT)");
                    String invoiceLower = item.invoice.toLowerCase(locale);
                    Intrinsics.checkNotNullExpressionValue(invoiceLower, "this as java.lang.String).toLowerCase(Locale.ROOT)");
                    String transIdLower = item.transId.toLowerCase(locale);
                    Intrinsics.checkNotNullExpressionValue(transIdLower, "this as java.lang.String).toLowerCase(Locale.ROOT)");
                    String labelLower = item.methodLabel.toLowerCase(locale);
                    Intrinsics.checkNotNullExpressionValue(labelLower, "this as java.lang.String).toLowerCase(Locale.ROOT)");
                    String metaLower = item.methodMeta.toLowerCase(locale);
                    Intrinsics.checkNotNullExpressionValue(metaLower, "this as java.lang.String).toLowerCase(Locale.ROOT)");
                    String haystack = invoiceLower + " " + transIdLower + " " + labelLower + " " + metaLower + " "
                            + item.amountText;
                    Intrinsics.checkNotNullExpressionValue(haystack, "StringBuilder().apply(builderAction).toString()");
                    matches = StringsKt.contains(haystack, queryLower, false);
                }
            } else {
                matches = false;
            }
            if (matches) {
                filtered.add(element);
            }
        }
        ViewBinding viewBinding = binding;
        Intrinsics.checkNotNull(viewBinding);
        QueryTransBinding labelBinding = (QueryTransBinding) viewBinding;
        // The label and count describe the filtered list, not the full one. The plural form is
        // picked by the same size that is printed.
        String label = filterLabel(filter);
        labelBinding.tvFilterLabel.setText(label);
        ViewBinding viewBinding2 = binding;
        Intrinsics.checkNotNull(viewBinding2);
        QueryTransBinding countBinding = (QueryTransBinding) viewBinding2;
        String quantityString = getResources()
                .getQuantityString(R.plurals.query_trans_count, filtered.size(),
                Integer.valueOf(filtered.size()));
        countBinding.tvCount.setText(quantityString);
        ViewBinding viewBinding3 = binding;
        Intrinsics.checkNotNull(viewBinding3);
        QueryTransBinding emptyBinding = (QueryTransBinding) viewBinding3;
        // The empty-state text is GONE (8) when anything matched, and VISIBLE (0, via visible)
        // when nothing did.
        int emptyVisibility = !filtered.isEmpty() ? 8 : visible;
        emptyBinding.tvEmpty.setVisibility(emptyVisibility);
        QueryTransAdapter queryTransAdapter = adapter;
        // The adapter gets its own copy, so later changes to filtered never reach it.
        // notifyDataSetChanged then redraws every row.
        List copy = TypeIntrinsics.asMutableList(new ArrayList<>(filtered));
        queryTransAdapter.items = copy == null ? new ArrayList<>() : copy;
        queryTransAdapter.notifyDataSetChanged();
        QueryTransTopbarBinding topRight = this.topRightBinding;
        if (topRight == null) {
            Intrinsics.throwUninitializedPropertyAccessException("topRightBinding");
            throw null;
        }
        // The filter icon is dimmed to 65% when no filter is active and shown at full opacity
        // otherwise.
        float alpha = filter == TransactionType.ALL ? 0.65F : 1.0F;
        topRight.ivFilter.setAlpha(alpha);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume, passing this fragment to LoadTransactionsCoroutine. The job runs
        // in the lifecycle scope on the IO dispatcher, so it runs off the main thread and is
        // cancelled when the lifecycle is destroyed.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, continuation) -> new LoadTransactionsCoroutine(this).run(continuation));
    }

    public TransactionListFragment() {
        super(QueryTransBinding.class);
        // The row-click action handed to the adapter. It copies the item's fields into a Bundle
        // under arg_* keys and opens QueryTransDetailFragment with it. The byte token flag is
        // widened to int. It returns Unit because the Kotlin function type requires a value.
        final class OpenDetailAction extends Lambda implements Function1 {
            @Override
            public final Object invoke(Object o) {
                FallbackTransItem model = (FallbackTransItem) o;
                Intrinsics.checkNotNullParameter(model, "model");
                QueryTransDetailFragment detail = new QueryTransDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putLong("arg_id", model.id);
                bundle.putInt("arg_trans_type", model.transType);
                bundle.putLong("arg_amount", model.amount);
                bundle.putInt("arg_currency_code", model.currencyCode);
                bundle.putString("arg_trans_year", model.transYear);
                bundle.putString("arg_trans_date", model.transDate);
                bundle.putString("arg_trans_time", model.transTime);
                bundle.putString("arg_pan", model.pan);
                bundle.putString("arg_qr_status", model.qrStatus);
                bundle.putString("arg_invoice", model.invoice);
                bundle.putString("arg_trans_id", model.transId);
                bundle.putInt("arg_tokmob_flag", model.tokmobFlag);
                bundle.putInt("arg_void_flag", model.voidFlag);
                bundle.putBoolean("arg_state", model.state);
                bundle.putString("arg_amount_text", model.amountText);
                bundle.putString("arg_method_label", model.methodLabel);
                bundle.putString("arg_method_meta", model.methodMeta);
                detail.setArguments(bundle);
                TransactionListFragment.this.openFragment(detail);
                return Unit.INSTANCE;
            }

            public OpenDetailAction() {
                super(1);
            }
        }
        // Set after super, so until anything is loaded the record list is empty, the filter is ALL
        // and the query is "".
        adapter = new QueryTransAdapter(new OpenDetailAction());
        transactions = CollectionsKt.emptyList();
        filter = TransactionType.ALL;
        searchQuery = "";
    }

    public static String filterLabel(TransactionType filter) {
        // Maps ordinal 0 to All Transactions, 1 to Card Payments and 2 to Refunds. Any other
        // ordinal throws NoWhenBranchMatchedException, and a null filter throws a
        // NullPointerException at ordinal().
        int ordinal = filter.ordinal();
        String label;
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    throw new NoWhenBranchMatchedException();
                }
                label = "Refunds";
            } else {
                label = "Card Payments";
            }
        } else {
            label = "All Transactions";
        }
        return label;
    }

    /** Types 100 and 19 are the refunds, shown with a minus sign (as on the detail screen). */
    private static boolean isRefundType(int transType) {
        return transType == 100 || transType == 19;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.query_trans;
    }

    /**
     * The body is empty, so a dismissProgress call does nothing on this screen.
     */
    @Override
    public final void dismissProgress() {}
}
