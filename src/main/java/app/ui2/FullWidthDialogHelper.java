/*
 * Customises a QMUI dialog builder so the dialog spans the whole screen width and its dialog view
 * has a transparent background. The owning fragment supplies the display metrics, so it must be
 * attached to a context when the root layout is configured, or requireContext throws.
 */
package app.ui2;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogRootLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogView;

import kotlin.jvm.internal.Intrinsics;

public final class FullWidthDialogHelper extends QMUIDialog.CustomDialogBuilder
{
    public final BaseFragment<?> fragment;

    public FullWidthDialogHelper(BaseFragment<?> fragment, FragmentActivity activity) {
        super(activity);
        this.fragment = fragment;
    }

    @Override
    protected final void configRootLayout(QMUIDialogRootLayout rootLayout) {
        Intrinsics.checkNotNullParameter(rootLayout, "rootLayout");
        rootLayout.setMinWidth(fragment.requireContext().getResources().getDisplayMetrics().widthPixels);
    }

    @Override
    protected final FrameLayout.LayoutParams onCreateDialogLayoutParams() {
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with the height of the content.
        return new FrameLayout.LayoutParams(-1, -2);
    }

    @Override
    protected final QMUIDialogView onCreateDialogView(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        QMUIDialogView r = super.onCreateDialogView(context);
        r.setBackgroundColor(0);
        return r;
    }
}
