/*
 * Gives callers typed access to the views of one transaction list row: an ImageView for the brand
 * icon and TextViews for amount, invoice, meta, method and time. inflate creates a detached row
 * and hands its root to bind. bind finds the six children in the order written, stopping at the
 * first one that is missing, and then wraps them with the root in a new binding. The binding only
 * holds references; filling the views is left to whoever owns it.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brarovik.paywizard.demo.R;

import androidx.viewbinding.ViewBinding;

public final class QueryTransRowItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView queryTransItemAmount;

  @NonNull
  public final ImageView queryTransItemBrandIcon;

  @NonNull
  public final TextView queryTransItemInvoice;

  @NonNull
  public final TextView queryTransItemMeta;

  @NonNull
  public final TextView queryTransItemMethod;

  @NonNull
  public final TextView queryTransItemTime;

  /**
   * Parameters follow the field order, with the brand icon second; swapping two same-typed
   * TextView arguments would compile and silently mislabel the row.
   */
  public QueryTransRowItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView queryTransItemAmount, @NonNull ImageView queryTransItemBrandIcon,
      @NonNull TextView queryTransItemInvoice, @NonNull TextView queryTransItemMeta,
      @NonNull TextView queryTransItemMethod, @NonNull TextView queryTransItemTime) {
    this.rootView = rootView;
    this.queryTransItemAmount = queryTransItemAmount;
    this.queryTransItemBrandIcon = queryTransItemBrandIcon;
    this.queryTransItemInvoice = queryTransItemInvoice;
    this.queryTransItemMeta = queryTransItemMeta;
    this.queryTransItemMethod = queryTransItemMethod;
    this.queryTransItemTime = queryTransItemTime;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static QueryTransRowItemBinding inflate(@NonNull LayoutInflater inflater) {
    // The row is built without a parent, so it is not yet part of any list when bind sees it.
    return bind(inflater.inflate(R.layout.query_trans_row_item, null, false));
  }

  @NonNull
  public static QueryTransRowItemBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block with break exits lets one throw statement below report whichever lookup
    // failed first.
    missingId: {
      id = R.id.query_trans_item_amount;
      TextView queryTransItemAmount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (queryTransItemAmount == null) {
        break missingId;
      }

      id = R.id.query_trans_item_brand_icon;
      // This is the only lookup that expects an ImageView; a view of another class under this id
      // fails the cast with ClassCastException rather than with the missing-view error.
      ImageView queryTransItemBrandIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (queryTransItemBrandIcon == null) {
        break missingId;
      }

      id = R.id.query_trans_item_invoice;
      TextView queryTransItemInvoice = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (queryTransItemInvoice == null) {
        break missingId;
      }

      id = R.id.query_trans_item_meta;
      TextView queryTransItemMeta = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (queryTransItemMeta == null) {
        break missingId;
      }

      id = R.id.query_trans_item_method;
      TextView queryTransItemMethod = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (queryTransItemMethod == null) {
        break missingId;
      }

      id = R.id.query_trans_item_time;
      TextView queryTransItemTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (queryTransItemTime == null) {
        break missingId;
      }

      // The root is cast only here, after every child has been found.
      return new QueryTransRowItemBinding((LinearLayout) rootView, queryTransItemAmount,
          queryTransItemBrandIcon, queryTransItemInvoice, queryTransItemMeta, queryTransItemMethod,
          queryTransItemTime);
    }
    // id still holds the failed lookup, so the message names that view, for example
    // query_trans_item_time when only the time text is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
