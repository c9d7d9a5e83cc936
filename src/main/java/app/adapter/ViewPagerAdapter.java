package app.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import java.util.HashMap;

    /**
     * Pages come from a fixed map from position to view, and the page count is the map size.
     */
    public final class ViewPagerAdapter extends PagerAdapter {
    public final HashMap<Integer, View> viewMap;

    @Override
    public boolean isViewFromObject(View view, Object object) {
        j8.i_2.f("view", view);
        j8.i_2.f("object", object);
        // Pages are the views themselves, so identity is the right test.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        j8.i_2.f("object", object);
        // When the map is empty, every page is reported as gone so the pager drops its stale views
        // on the next data change.
        return viewMap.size() == 0 ? POSITION_NONE : super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        j8.i_2.f("container", container);
        j8.i_2.f("object", object);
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
        j8.i_2.f("container", container);
        if (!viewMap.containsKey(position)) {
            // A position missing from the map adds nothing and returns a placeholder object, which
            // never matches any view.
            return y7.h_2.a;
        }
        container.addView(viewMap.get(position));
        Object target = viewMap.get(position);
        j8.i_2.c(target);
        return target;
    }
    public ViewPagerAdapter(FragmentActivity activity, HashMap viewMap) {
        j8.i_2.f("viewMap", viewMap);
        this.viewMap = viewMap;
    }
}
