/*
 * Shows the entries of CountryFlagAlphas.flagsByAlpha as a one-column selectable list, sorted by
 * key, and marks the entry that matches SetSingleParam.getAcquirerLogo() as selected at the start.
 * Each list item pairs a key with its integer value from the map. The adapter's selectedPosition
 * is the shared selection state: the item click listener changes it, and the OK button's
 * ClickDispatcherB receives the same sorted key list, so adapter positions line up with that
 * list's indexes.
 */
package app.ui2;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import app.adapter.AcquirerLogoAdapter;
import app.adapter.KeyStoreAdapter;
import app.binding.AcquirerLogoBinding;
import app.decoration.GridDividerDecoration;
import app.flags.CountryFlagAlphas;
import app.ui.model.AcquirerLogoItemData;

import com.brarovik.cup_lib.api.SetSingleParam;
import com.brarovik.paywizard.demo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

/**
 * The adapter is kept in a field because the click listener reads and updates its selectedPosition
 * after setup.
 */
public final class AcquirerLogoFragment extends BaseFragment<AcquirerLogoBinding> {
    public AcquirerLogoAdapter logoAdapter;

    public AcquirerLogoFragment() {
        super(AcquirerLogoBinding.class);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.acquirer_logo;
    }

    @Override
    public void onFirstViewCreated() {
        getTopBar().addLeftBackImageButton().setOnClickListener(new ClickDispatcher(0, this));
        getTopBar().setTitle("Acquirer Logo");

        ArrayList<AcquirerLogoItemData> items = new ArrayList<>();
        Map<String, ?> LogoMap = CountryFlagAlphas.flagsByAlpha;
        // logo names in sorted order
        Collection<String> firstCollection = CollectionsKt.toList(LogoMap.keySet());
        List sortedCollection;
        // A list with zero or one key is already in order, so only larger key sets are copied to
        // an array and sorted.
        if(firstCollection.size() <= 1) {
            sortedCollection = CollectionsKt.toList(firstCollection);
        } else {
            String[] tempArray = firstCollection.toArray(new String[0]);
            if(tempArray.length > 1) {
                // Arrays.sort orders the keys in natural String order. For example, the keys "DE",
                // "AU", "FR" become "AU", "DE", "FR".
                Arrays.sort(tempArray);
            }
            List tempAr = ArraysKt.asList(tempArray);

            sortedCollection = tempAr;
        }

        // Items are added in sorted key order, so item position i in the adapter belongs to
        // sortedCollection.get(i).
        for(Object tempAl : sortedCollection){
            int value = ((Number)LogoMap.get(tempAl)).intValue();

            AcquirerLogoItemData itemData = new AcquirerLogoItemData((String)tempAl, value);
            items.add(itemData);
        }

        Context context = requireContext();

        String myUnique = SetSingleParam.getAcquirerLogo();
        // List.indexOf returns -1 when the stored logo is not among the keys, so the list then
        // starts with nothing selected.
        int myUniqueAr = sortedCollection.indexOf(myUnique);

        logoAdapter = new AcquirerLogoAdapter(context, items, myUniqueAr);
        binding.acquireRecyclerView.setAdapter(logoAdapter);

        FragmentActivity myAc = requireActivity();
        GridLayoutManager recyclerLayoutManager = new GridLayoutManager(myAc, 1);
        binding.acquireRecyclerView.setLayoutManager(recyclerLayoutManager);

        FragmentActivity myActivity = requireActivity();
        GridDividerDecoration recyclerDecor = new GridDividerDecoration(myActivity);
        binding.acquireRecyclerView.addItemDecoration(recyclerDecor);

        AcquirerLogoAdapter acquirerLogoAdapter = this.logoAdapter;

        // The listener is set after the adapter is built, so it can read and change that adapter's
        // selection.
        acquirerLogoAdapter.clickListener = new KeyStoreAdapter.OnItemClickListener() {
            @Override
            public final void onItemClick(int position, View v) {
                Log.i("AcquireLogoFragment", "onItemClick:" + position);
                AcquirerLogoFragment fragment = AcquirerLogoFragment.this;

                AcquirerLogoAdapter acquirerLogoAdapter = fragment.logoAdapter;

                int selectedPosition = acquirerLogoAdapter.selectedPosition;

                // clicking the selected logo again clears the selection
                if(position == selectedPosition){
                    acquirerLogoAdapter.selectedPosition = -1;
                } else {
                    acquirerLogoAdapter.selectedPosition = position;
                }

                // Both the old and the new row are redrawn. For example, if row 2 was selected and
                // row 5 is clicked, rows 2 and 5 change. Clicking row 5 again sets the selection
                // to -1, and row 5 is notified twice.
                if(selectedPosition >= 0){
                    acquirerLogoAdapter.notifyItemChanged(selectedPosition);
                }

                fragment.logoAdapter.notifyItemChanged(position);

            }
        };

        ClickDispatcherB dispatchClick = new ClickDispatcherB(this, sortedCollection, 0);
        this.binding.acquireOkButton.setOnClickListener(dispatchClick);
    }


}
