/*
 * Binds the act_select_tip layout: the custom and skip buttons, the tip list and the amount text
 * become fields, while two linear layouts and a message text only have to exist. inflate creates
 * the tree without a parent, and bind walks the required ids, returning a binding or throwing on
 * the first absent child.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.alpha.QMUIAlphaButton;
import com.brarovik.paywizard.demo.R;

/**
 * Binding class for layout act_select_tip.
 */
public final class ActSelectTipBinding implements ViewBinding {
  public final ConstraintLayout root;

  public final QMUIAlphaButton btnCustom;

  public final QMUIAlphaButton btnSkip;

  public final RecyclerView rvTipList;

  public final AppCompatTextView tvAmount;

  public ActSelectTipBinding(final ConstraintLayout root,
      final QMUIAlphaButton btnCustom, final QMUIAlphaButton btnSkip,
      final RecyclerView rvTipList, final AppCompatTextView tvAmount) {
    this.root = root;
    this.btnCustom = btnCustom;
    this.btnSkip = btnSkip;
    this.rvTipList = rvTipList;
    this.tvAmount = tvAmount;
  }

  @Override
  public final View getRoot() {
    return root;
  }

  public static ActSelectTipBinding inflate(final LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.act_select_tip, null, false));
  }

  /**
   * id is set before each lookup so that, when a child is missing, the labeled break leaves id
   * naming it for the NullPointerException message.
   */
  public static ActSelectTipBinding bind(final View rootView) {
    int id;
missingId: {
      id = R.id.btn_custom;
      // The cast assumes the layout declares this id as a QMUIAlphaButton; a view of another type
      // fails with ClassCastException rather than with the missing-view error.
      final QMUIAlphaButton btnCustom = (QMUIAlphaButton) ViewBindings.findChildViewById(rootView, id);
      if (btnCustom == null) {
        break missingId;
      }

      id = R.id.btn_skip;
      final QMUIAlphaButton btnSkip = (QMUIAlphaButton) ViewBindings.findChildViewById(rootView, id);
      if (btnSkip == null) {
        break missingId;
      }

      // lay_tip_bottom, lay_tip_info and tv_tip_msg are checked for presence only; the binding
      // exposes no field for them.
      id = R.id.lay_tip_bottom;
      final LinearLayout layTipBottom = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layTipBottom == null) {
        break missingId;
      }

      id = R.id.lay_tip_info;
      final LinearLayout layTipInfo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layTipInfo == null) {
        break missingId;
      }

      id = R.id.rv_tip_list;
      final RecyclerView rvTipList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvTipList == null) {
        break missingId;
      }

      id = R.id.tv_amount;
      // tvAmount is typed as AppCompatTextView here, while the same id in act_show_result is bound
      // as a plain TextView.
      final AppCompatTextView tvAmount = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tv_tip_msg;
      final TextView tvTipMsg = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTipMsg == null) {
        break missingId;
      }

      // Arguments follow the constructor order: btnCustom, btnSkip, rvTipList, tvAmount.
      return new ActSelectTipBinding((ConstraintLayout) rootView, btnCustom, btnSkip, rvTipList,
          tvAmount);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
