/*
 * Builds the content of a QMUI confirm dialog: a title, subtitle and note, plus Cancel and Confirm
 * buttons. The caller passes an AtomicReference that only Confirm sets to true. Cancel leaves it
 * as it was, so after the dialog closes the caller can read which way it went. Button labels come
 * from the owning fragment's string resources.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

import com.brarovik.paywizard.demo.R;

import app.binding.TipConfirmBinding;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogBuilder;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogView;

import java.util.concurrent.atomic.AtomicReference;
import kotlin.jvm.internal.Intrinsics;

public final class TipConfirmViewCreator extends QMUIDialogBuilder<TipConfirmViewCreator> {
    public final BaseFragment<ViewBinding> owner;
    public final String title;
    public final String subtitle;
    public final String note;
    public final AtomicReference<Boolean> confirmed;

    public TipConfirmViewCreator(TipSelectFragment fragment, String title, String subtitle, String note,
            AtomicReference<Boolean> confirmed, Context context) {
        super(context);
        // Kept through a raw cast, so the fragment must extend BaseFragment. It is used only to
        // look up strings.
        this.owner = (BaseFragment<ViewBinding>) (BaseFragment) fragment;
        this.title = title;
        this.subtitle = subtitle;
        this.note = note;
        this.confirmed = confirmed;
    }

    @Override
    protected final View onCreateContent(final QMUIDialog dialog, QMUIDialogView parent, Context context) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Inflated with attachToRoot false, so the parent supplies the layout params without being
        // attached. The root is returned to the builder, not added here.
        final TipConfirmBinding binding = TipConfirmBinding.bind(LayoutInflater.from(context).inflate(R.layout.lay_tip_confirm, parent, false));
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(LayoutInflater.f\u2026(context), parent, false)");
        final Fragment fragment = this.owner;
        Button btnCancel = binding.btnCancel;
        // Fragment.getString throws IllegalStateException when the owner is not attached to a
        // context.
        btnCancel.setText(fragment.getString(R.string.cancel));
        Button btnConfirm = binding.btnConfirm;
        btnConfirm.setText(fragment.getString(R.string.confirm));
        binding.tvTitle.setText(title);
        binding.tvSubtitle.setText(subtitle);
        binding.tvKeyMsg.setText(note);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before dismiss, so anything that reacts to the dismissal already
                // sees true.
                confirmed.set(true);
                dialog.dismiss();
            }
        });
        LinearLayout root = binding.root;
        Intrinsics.checkNotNullExpressionValue(root, "confirmBinding.root");
        return root;
    }
}
