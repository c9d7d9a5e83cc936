package app.adapter;

import android.view.View;

public final class BannerLongClickListener implements View.OnLongClickListener {
    public BannerLongClickListener(BannerAdapter adapter, int index) {
        super();
        this.adapter = adapter;
    }

    @Override
    public final boolean onLongClick(View view) {
        j8.i_2.f("this$0", this.adapter);
        return false;
    }

    public final BannerAdapter adapter;
}
