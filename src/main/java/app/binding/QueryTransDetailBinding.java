/*
 * Gives callers typed access to the views of the transaction-detail screen: four summary texts, a
 * total text with its container, a sections container, and two buttons. A caller either calls
 * inflate, which builds a detached tree and passes its root to bind, or calls bind on a tree it
 * already has. bind finds each child by id in a fixed order and only then calls the constructor,
 * which just stores the views. If any child is absent, no binding is made; bind throws and names
 * the first id it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brarovik.paywizard.demo.R;

import androidx.viewbinding.ViewBinding;

public final class QueryTransDetailBinding implements ViewBinding {
  /**
   * The LinearLayout at the top of the tree; getRoot returns it so the caller can attach the whole
   * screen.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button detailPrintBtn;

  @NonNull
  public final LinearLayout detailSectionsContainer;

  @NonNull
  public final TextView detailSummaryAmount;

  @NonNull
  public final TextView detailSummaryDatetime;

  @NonNull
  public final TextView detailSummaryStatus;

  @NonNull
  public final TextView detailSummaryType;

  @NonNull
  public final TextView detailTotal;

  @NonNull
  public final LinearLayout detailTotalContainer;

  @NonNull
  public final Button detailVoidBtn;

  /**
   * Stores the views exactly as given and checks nothing; bind is the path that guarantees each
   * view was found.
   */
  public QueryTransDetailBinding(@NonNull LinearLayout rootView, @NonNull Button detailPrintBtn,
      @NonNull LinearLayout detailSectionsContainer, @NonNull TextView detailSummaryAmount,
      @NonNull TextView detailSummaryDatetime, @NonNull TextView detailSummaryStatus,
      @NonNull TextView detailSummaryType, @NonNull TextView detailTotal,
      @NonNull LinearLayout detailTotalContainer, @NonNull Button detailVoidBtn) {
    this.rootView = rootView;
    this.detailPrintBtn = detailPrintBtn;
    this.detailSectionsContainer = detailSectionsContainer;
    this.detailSummaryAmount = detailSummaryAmount;
    this.detailSummaryDatetime = detailSummaryDatetime;
    this.detailSummaryStatus = detailSummaryStatus;
    this.detailSummaryType = detailSummaryType;
    this.detailTotal = detailTotal;
    this.detailTotalContainer = detailTotalContainer;
    this.detailVoidBtn = detailVoidBtn;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static QueryTransDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToRoot false, the root comes back unattached and is not given
    // layout parameters from any parent, so the caller must add getRoot to a window or container
    // itself.
    return bind(inflater.inflate(R.layout.query_trans_detail, null, false));
  }

  @NonNull
  public static QueryTransDetailBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup failed.
    int id;
    // Any failed lookup breaks out of this block, skipping the constructor and reaching the throw
    // below; if every lookup succeeds, the method returns from inside the block.
    missingId: {
      id = R.id.detail_print_btn;
      // findChildViewById searches the views below rootView, not rootView itself, and returns null
      // when nothing matches.
      Button detailPrintBtn = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (detailPrintBtn == null) {
        break missingId;
      }

      id = R.id.detail_sections_container;
      LinearLayout detailSectionsContainer = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (detailSectionsContainer == null) {
        break missingId;
      }

      id = R.id.detail_summary_amount;
      TextView detailSummaryAmount = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (detailSummaryAmount == null) {
        break missingId;
      }

      id = R.id.detail_summary_datetime;
      TextView detailSummaryDatetime = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (detailSummaryDatetime == null) {
        break missingId;
      }

      id = R.id.detail_summary_status;
      TextView detailSummaryStatus = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (detailSummaryStatus == null) {
        break missingId;
      }

      id = R.id.detail_summary_type;
      TextView detailSummaryType = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (detailSummaryType == null) {
        break missingId;
      }

      id = R.id.detail_total;
      TextView detailTotal = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (detailTotal == null) {
        break missingId;
      }

      id = R.id.detail_total_container;
      LinearLayout detailTotalContainer = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (detailTotalContainer == null) {
        break missingId;
      }

      id = R.id.detail_void_btn;
      Button detailVoidBtn = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (detailVoidBtn == null) {
        break missingId;
      }

      // This cast throws ClassCastException when the root is not a LinearLayout, even though all
      // nine children were found.
      return new QueryTransDetailBinding((LinearLayout) rootView, detailPrintBtn,
          detailSectionsContainer, detailSummaryAmount, detailSummaryDatetime, detailSummaryStatus,
          detailSummaryType, detailTotal, detailTotalContainer, detailVoidBtn);
    }
    // Turns the failed id into its full resource name; for example, the name ends in
    // ":id/detail_print_btn" when the print button is the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
