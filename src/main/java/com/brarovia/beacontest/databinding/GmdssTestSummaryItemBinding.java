/*
 * Binds one test summary row: a nested ConstraintLayout, a completion checkmark image, status and
 * title texts, and a view2 child, all under a ConstraintLayout root. inflate and bind follow one
 * path: build or receive the tree, look up each child by id, then either construct the binding or
 * throw naming the first missing id.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

public final class GmdssTestSummaryItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * An inner ConstraintLayout found by id below the root; because the lookup never returns the
   * root itself, this is a different view from getRoot() even though both have the same type.
   */
  @NonNull
  public final ConstraintLayout constraintLayout3;

  @NonNull
  public final ImageView gmdssTestCompletedCheckmark;

  @NonNull
  public final TextView testSummaryStatus;

  @NonNull
  public final TextView testSummaryTitle;

  /**
   * GmdssListItemBinding has a field with the same id name; each lookup searches only its own
   * row's tree, so the two never resolve to each other's view.
   */
  @NonNull
  public final View view2;

  private GmdssTestSummaryItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout3, @NonNull ImageView gmdssTestCompletedCheckmark,
      @NonNull TextView testSummaryStatus, @NonNull TextView testSummaryTitle,
      @NonNull View view2) {
    this.rootView = rootView;
    this.constraintLayout3 = constraintLayout3;
    this.gmdssTestCompletedCheckmark = gmdssTestCompletedCheckmark;
    this.testSummaryStatus = testSummaryStatus;
    this.testSummaryTitle = testSummaryTitle;
    this.view2 = view2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GmdssTestSummaryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GmdssTestSummaryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gmdss_test_summary_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GmdssTestSummaryItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Five lookups run in declaration order; if, say, the checkmark and the title are both
    // missing, the exception names gmdss_test_completed_checkmark because that lookup runs first.
    missingId: {
      id = R.id.constraintLayout3;
      ConstraintLayout constraintLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout3 == null) {
        break missingId;
      }

      id = R.id.gmdss_test_completed_checkmark;
      ImageView gmdssTestCompletedCheckmark = ViewBindings.findChildViewById(rootView, id);
      if (gmdssTestCompletedCheckmark == null) {
        break missingId;
      }

      id = R.id.test_summary_status;
      TextView testSummaryStatus = ViewBindings.findChildViewById(rootView, id);
      if (testSummaryStatus == null) {
        break missingId;
      }

      id = R.id.test_summary_title;
      TextView testSummaryTitle = ViewBindings.findChildViewById(rootView, id);
      if (testSummaryTitle == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      // Only the root needs this explicit cast; each child lookup takes its type from the variable
      // it is assigned to.
      return new GmdssTestSummaryItemBinding((ConstraintLayout) rootView, constraintLayout3,
          gmdssTestCompletedCheckmark, testSummaryStatus, testSummaryTitle, view2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
