/*
 * Serves ViewPager pages from a map of prepared views keyed by position, so the page count is the
 * map size and each page object is the view itself. Views are added to and removed from the
 * container but stay in the map for reuse.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

    public final class ViewPagerAdapter extends PagerAdapter {
    public final HashMap<Integer, View> viewMap;

    @Override
    public boolean isViewFromObject(View view, Object object) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(object, "object");
        // Identity works because instantiateItem returns the view it added.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        Intrinsics.checkNotNullParameter(object, "object");
        // With an empty map every page is reported gone, so notifyDataSetChanged makes the pager
        // drop all of them; otherwise the default position is kept.
        return viewMap.size() == 0 ? POSITION_NONE : super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Intrinsics.checkNotNullParameter(container, "container");
        Intrinsics.checkNotNullParameter(object, "object");
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return viewMap.size();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Intrinsics.checkNotNullParameter(container, "container");
        if (!viewMap.containsKey(position)) {
            // A position with no view adds nothing and returns Unit.INSTANCE, which
            // isViewFromObject matches to no view.
            return Unit.INSTANCE;
        }
        container.addView(viewMap.get(position));
        Object target = viewMap.get(position);
        Intrinsics.checkNotNull(target);
        return target;
    }
    public ViewPagerAdapter(FragmentActivity activity, HashMap viewMap) {
        Intrinsics.checkNotNullParameter(viewMap, "viewMap");
        this.viewMap = viewMap;
    }
}
