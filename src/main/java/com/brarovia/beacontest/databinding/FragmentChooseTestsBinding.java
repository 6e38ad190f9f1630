/*
 * Binds the test-choice layout to typed fields. inflate loads the layout and hands its root to
 * bind, which finds three image buttons, the steps label and the tests spinner, then stores them
 * with the root in one object. bind either returns an object in which all five views are present
 * or throws, naming the first view it could not find. getRoot gives the container view to add to
 * the screen.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

public final class FragmentChooseTestsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton gmdssAddStepButton;

  @NonNull
  public final ImageButton gmdssAddTestButton;

  @NonNull
  public final ImageButton gmdssDeleteTestButton;

  @NonNull
  public final TextView gmdssTestStepsLabel;

  @NonNull
  public final Spinner gmdssTestsSpinner;

  /**
   * Private, so instances come only from bind, after all five views have been found.
   */
  private FragmentChooseTestsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton gmdssAddStepButton, @NonNull ImageButton gmdssAddTestButton,
      @NonNull ImageButton gmdssDeleteTestButton, @NonNull TextView gmdssTestStepsLabel,
      @NonNull Spinner gmdssTestsSpinner) {
    this.rootView = rootView;
    this.gmdssAddStepButton = gmdssAddStepButton;
    this.gmdssAddTestButton = gmdssAddTestButton;
    this.gmdssDeleteTestButton = gmdssDeleteTestButton;
    this.gmdssTestStepsLabel = gmdssTestStepsLabel;
    this.gmdssTestsSpinner = gmdssTestsSpinner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChooseTestsBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without a parent, so the caller is responsible for adding it to
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChooseTestsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the layout root and not the parent;
    // attaching, when asked for, happens in the next step.
    View root = inflater.inflate(R.layout.fragment_choose_tests, parent, false);
    // A null parent with attachToParent true fails with NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChooseTestsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The lookups run in a fixed order and stop at the first failure; for example, if only the
      // delete button is absent, both add buttons pass and id ends as
      // R.id.gmdss_delete_test_button.
      id = R.id.gmdss_add_step_button;
      ImageButton gmdssAddStepButton = ViewBindings.findChildViewById(rootView, id);
      if (gmdssAddStepButton == null) {
        break missingId;
      }

      id = R.id.gmdss_add_test_button;
      ImageButton gmdssAddTestButton = ViewBindings.findChildViewById(rootView, id);
      if (gmdssAddTestButton == null) {
        break missingId;
      }

      id = R.id.gmdss_delete_test_button;
      ImageButton gmdssDeleteTestButton = ViewBindings.findChildViewById(rootView, id);
      if (gmdssDeleteTestButton == null) {
        break missingId;
      }

      id = R.id.gmdss_test_steps_label;
      TextView gmdssTestStepsLabel = ViewBindings.findChildViewById(rootView, id);
      if (gmdssTestStepsLabel == null) {
        break missingId;
      }

      id = R.id.gmdss_tests_spinner;
      // findChildViewById is generic, so the assignment casts the result; a view with this id that
      // is not a Spinner throws ClassCastException here, not the missing-view error.
      Spinner gmdssTestsSpinner = ViewBindings.findChildViewById(rootView, id);
      if (gmdssTestsSpinner == null) {
        break missingId;
      }

      return new FragmentChooseTestsBinding((ConstraintLayout) rootView, gmdssAddStepButton,
          gmdssAddTestButton, gmdssDeleteTestButton, gmdssTestStepsLabel, gmdssTestsSpinner);
    }
    // The resource name is looked up only on the failure path, so a successful bind does no name
    // lookups.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
