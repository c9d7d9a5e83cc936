package app.ui2;

import android.content.Context;
import android.content.res.Resources;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ArrayAdapter;

import app.popup.PopupBuilder;
import app.skin.ResourceCache;
import app.ui.model.TransactionType;
import app.util.DeviceInitializer;
import app.widget.PopupListView;
import com.brarovik.paywizard.demo.R;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;

/**
 * Mode 0 opens search. Any other mode shows a popup list of transaction types anchored to the
 * filter layout.
 */
public final class ToolbarClickListener implements View.OnClickListener {

    public final int mode;

    public final QueryFragment owner;

    @Override
    public void onClick(View view) {
        switch (this.mode) {
            case 0 -> this.owner.openSearch();
            default -> {
                QueryFragment owner = this.owner;
                // The holder is created empty and handed to the item listener now. It is filled
                // with the popup only after show(), so the listener can dismiss the popup later.
                Ref.ObjectRef popup = new Ref.ObjectRef();
                ArrayList transactionTypes = p8.g_2.X(TransactionType.values());

                PopupListView listView = new PopupListView(DeviceInitializer.dp(300, owner.getContext()), owner.getActivity());
                listView.setAdapter(new ArrayAdapter(owner.getContext(), R.layout.language_item, transactionTypes));
                listView.setVerticalScrollBarEnabled(false);
                listView.setOnItemClickListener(new CurrencyItemClickListener(owner, transactionTypes, popup));

                listView.setDivider(null);
                PopupBuilder pop = new PopupBuilder(owner.getActivity(), DeviceInitializer.dp(150, owner.getContext()));
                pop.contentView = listView;
                pop.gravity = 0;
                pop.style = 0;
                pop.focusable = true;
                pop.outsideTouchable = true;
                pop.verticalOffset = DeviceInitializer.dp(10, owner.getContext());
                // Shared "default" resource cache, created on first use
                Context applicationContext = owner.getContext().getApplicationContext();
                Resources resources = applicationContext.getResources();
                String packageName = applicationContext.getPackageName();
                // Every caller shares a single "default" cache entry, which is added to the static
                // map only the first time it is missing.
                ArrayMap<String, ResourceCache> instances = ResourceCache.instances;
                ResourceCache cache = instances.get("default");
                if (cache == null) {
                    cache = new ResourceCache("default", resources, packageName);
                    instances.put("default", cache);
                }
                pop.resourceCache = cache;
                pop.show(owner.topRightBinding.layFilter);
                // This assignment must stay after show(). Until it runs, a click would see null,
                // and the popup would not be dismissed.
                popup.element = pop;
            }
        }
    }

    public ToolbarClickListener(QueryFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }
}
