package app.ui2;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

public final class FullWidthDialogHelper extends w5.i_2.b_2
{
    public final BaseFragment<p1.a_2> fragment;

    public FullWidthDialogHelper(BaseFragment<p1.a_2> fragment, FragmentActivity activity) {
        super(activity);
        this.fragment = fragment;
    }

    @Override
    public final void c(w5.s_2 rootLayout) {
        j8.i_2.f("rootLayout", rootLayout);
        rootLayout.setMinWidth(fragment.requireContext().getResources().getDisplayMetrics().widthPixels);
    }

    @Override
    public final FrameLayout.LayoutParams i() {
        // Match parent width, wrap content height.
        return new FrameLayout.LayoutParams(-1, -2);
    }

    @Override
    public final w5.t_2 j(Context context) {
        j8.i_2.f("context", context);
        w5.t_2 r = super.j(context);
        // Color 0 is fully transparent, so only the dialog content shows.
        r.setBackgroundColor(0);
        return r;
    }
}
