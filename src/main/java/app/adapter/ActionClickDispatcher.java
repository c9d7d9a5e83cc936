package app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovik.paywizard.demo.R;
import com.youth.banner.adapter.BannerAdapter;

import app.binding.TopbarRightBinding;
import app.ui2.FilterItemClickListener;
import app.ui2.HomeFragment;

import java.util.ArrayList;

/**
 * Dispatches clicks by kind. 0 is a binding adapter row, 1 opens the home language popup, and any
 * other value goes to the library banner adapter.
 */
public final class ActionClickDispatcher implements android.view.View.OnClickListener {
	
	
    public ActionClickDispatcher(Object target, int kind, final Object payload) 
    {
        super();
        this.target = target;
        this.kind = kind;
        this.payload = payload;

    }

    
    public final int kind;
    public final Object payload;
    public final Object target;
    
    @Override
    public void onClick(View view) {
        switch (this.kind) {
            case 0: 
            {
                BaseBindingAdapter adapter = (BaseBindingAdapter) target;
                RecyclerView.ViewHolder holder = (BindingViewHolder) payload;
                j8.i_2.f("this$0", adapter);
                j8.i_2.f("$holder", holder);
                BaseBindingAdapter.OnBindingItemClickListener listener = adapter.clickListener;
                j8.i_2.c(listener);
                View itemView = holder.itemView;
                j8.i_2.e("holder.itemView", itemView);
                // The layout position is read at click time, not when the holder was created.
                listener.onItemClick(holder.getLayoutPosition(), itemView);
                break;

            }

            case 1:
            {
                HomeFragment fragment = (HomeFragment) target;
                TopbarRightBinding topRightBinding = (TopbarRightBinding) payload;
                int zero = HomeFragment.zero;
                j8.i_2.f("this$0", fragment);
                j8.i_2.f("$topRightBinding", topRightBinding);
                Log.i("HomeFragment", "topRightBinding.layLanguage");
                
                j8.r_2 popup = new j8.r_2();
                
                // The same list backs both the popup adapter and the item click listener, so a
                // clicked position matches its entry in data.
                ArrayList data = androidx.activity.m_2.D(new String[]{"English", "中文", "Español", "Français", "Deutsch", "Português", "日本語"});
                Context context = fragment.getContext();
                j8.i_2.c(context);
                ArrayAdapter adapter = new ArrayAdapter(context, R.layout.language_item, data);


                FilterItemClickListener filterListener = new FilterItemClickListener(topRightBinding, data, popup, fragment);
                
            	FragmentActivity activity = fragment.getActivity();
                int parentWidth = u5.c_2.a(150, fragment.getContext());
                int maxPixels = u5.c_2.a(300, fragment.getContext());

                v5.i_2 listView = new v5.i_2(maxPixels, activity);
                listView.setAdapter(adapter);
                listView.setVerticalScrollBarEnabled(false);
                listView.setOnItemClickListener(filterListener);
                listView.setDivider(null);

                y5.c_2 builder = new y5.c_2(activity, parentWidth);
                builder.B = listView;
                builder.i = 0;
                builder.v = 0;
                builder.k = true;
                builder.j = true;
                builder.u = u5.c_2.a(10, fragment.getContext());

                // The resource cache is shared through a static map under the key "default". It is
                // created once and reused on later clicks.
                p5.h_2 resourceCache;
                Context fragmentContext = fragment.getContext();
                String[] names = p5.h_2.h;
                Context applicationContext = fragmentContext.getApplicationContext();
                Resources resources = applicationContext.getResources();
                String packageName = applicationContext.getPackageName();
                ArrayMap<String, p5.h_2> instances = p5.h_2.i;
                resourceCache = instances.get("default");
                if (resourceCache == null) {
                    resourceCache = new p5.h_2("default", resources, packageName);
                    instances.put("default", resourceCache);
                }

                builder.f = resourceCache;
                builder.d(topRightBinding.layLanguage);
                popup.i = builder;
            	
            	break;

            }

            default:
                // This BannerAdapter is the imported com.youth.banner class, not
                // app.adapter.BannerAdapter.
                BannerAdapter.a((BannerAdapter) target, (RecyclerView.ViewHolder) payload, view);
                break;
         }

    }

}
