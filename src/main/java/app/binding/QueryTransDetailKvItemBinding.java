/*
 * Gives callers typed access to a two-text row, with one TextView for a key and one for its value,
 * so each detail entry can be filled through named fields. inflate builds a new, unattached row
 * and bind finds both texts below the given root; if either is absent, bind throws a
 * NullPointerException that names it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brarovik.paywizard.demo.R;

import androidx.viewbinding.ViewBinding;

public final class QueryTransDetailKvItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView queryTransDetailKey;

  @NonNull
  public final TextView queryTransDetailValue;

  public QueryTransDetailKvItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView queryTransDetailKey, @NonNull TextView queryTransDetailValue) {
    this.rootView = rootView;
    this.queryTransDetailKey = queryTransDetailKey;
    this.queryTransDetailValue = queryTransDetailValue;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static QueryTransDetailKvItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Every call inflates a separate tree, so each row on screen needs its own binding.
    return bind(inflater.inflate(R.layout.query_trans_detail_kv_item, null, false));
  }

  @NonNull
  public static QueryTransDetailKvItemBinding bind(@NonNull View rootView) {
    int id;
    // The key is looked up before the value, so when both are absent the error names
    // query_trans_detail_key.
    missingId: {
      id = R.id.query_trans_detail_key;
      TextView queryTransDetailKey = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (queryTransDetailKey == null) {
        break missingId;
      }

      id = R.id.query_trans_detail_value;
      TextView queryTransDetailValue = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (queryTransDetailValue == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root fails this cast only after both lookups
      // have passed.
      return new QueryTransDetailKvItemBinding((LinearLayout) rootView, queryTransDetailKey,
          queryTransDetailValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
