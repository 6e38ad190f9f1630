/*
 * Binds the start-test control: a go button, a progress bar, a spinner for choosing a test and a
 * status text, under a ConstraintLayout root. Instances come only from bind, reached directly or
 * through inflate, after all four child views have been found. After that the fields stay fixed
 * for the life of the binding.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

public final class GmdssStartTestControlBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button gmdssGoButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Spinner testChoiceSpinner;

  @NonNull
  public final TextView testStatus;

  private GmdssStartTestControlBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button gmdssGoButton, @NonNull ProgressBar progressBar,
      @NonNull Spinner testChoiceSpinner, @NonNull TextView testStatus) {
    this.rootView = rootView;
    this.gmdssGoButton = gmdssGoButton;
    this.progressBar = progressBar;
    this.testChoiceSpinner = testChoiceSpinner;
    this.testStatus = testStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GmdssStartTestControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GmdssStartTestControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout parameters during inflation. When attachToParent is true,
    // addView adds the view afterwards, and that call throws if parent is null.
    View root = inflater.inflate(R.layout.gmdss_start_test_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GmdssStartTestControlBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The four lookups run in declaration order; a failure at any step leaves id naming that view,
    // and the later views are not searched.
    missingId: {
      id = R.id.gmdss_go_button;
      Button gmdssGoButton = ViewBindings.findChildViewById(rootView, id);
      if (gmdssGoButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.test_choice_spinner;
      Spinner testChoiceSpinner = ViewBindings.findChildViewById(rootView, id);
      if (testChoiceSpinner == null) {
        break missingId;
      }

      id = R.id.test_status;
      TextView testStatus = ViewBindings.findChildViewById(rootView, id);
      if (testStatus == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type fails with
      // a ClassCastException rather than the missing-view error.
      return new GmdssStartTestControlBinding((ConstraintLayout) rootView, gmdssGoButton,
          progressBar, testChoiceSpinner, testStatus);
    }
    // Turns the numeric id into its resource name so the exception says which of the four views is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
