/*
 * Gives typed access to the eight child views of the calibration_step_item layout: two buttons, a
 * progress bar, and text views for a title plus left and right dates and summaries. inflate
 * creates the tree and delegates to bind, which resolves each id in turn. The binding is built
 * only when all eight are present; otherwise bind throws with the name of the first id that is
 * missing. The root must be a ConstraintLayout for the final cast to succeed.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

public final class CalibrationStepItemBinding implements ViewBinding {
  /**
   * Top view of the tree; it is the value of getRoot and the container of all eight child views.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button calibrationButtonLeft;

  @NonNull
  public final Button calibrationButtonRight;

  @NonNull
  public final ProgressBar calibrationProgressBar;

  @NonNull
  public final TextView calibrationStepTitle;

  @NonNull
  public final TextView leftDate;

  @NonNull
  public final TextView leftSummary;

  @NonNull
  public final TextView rightDate;

  @NonNull
  public final TextView rightSummary;

  /**
   * Private, so only bind creates instances, and only after every view has been found.
   */
  private CalibrationStepItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button calibrationButtonLeft, @NonNull Button calibrationButtonRight,
      @NonNull ProgressBar calibrationProgressBar, @NonNull TextView calibrationStepTitle,
      @NonNull TextView leftDate, @NonNull TextView leftSummary, @NonNull TextView rightDate,
      @NonNull TextView rightSummary) {
    this.rootView = rootView;
    this.calibrationButtonLeft = calibrationButtonLeft;
    this.calibrationButtonRight = calibrationButtonRight;
    this.calibrationProgressBar = calibrationProgressBar;
    this.calibrationStepTitle = calibrationStepTitle;
    this.leftDate = leftDate;
    this.leftSummary = leftSummary;
    this.rightDate = rightDate;
    this.rightSummary = rightSummary;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalibrationStepItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent only so the inflater can build matching LayoutParams; the view is attached
   * separately, and only when attachToParent is true, which then requires a non-null parent.
   */
  @NonNull
  public static CalibrationStepItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.calibration_step_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in declaration order; with a layout lacking only rightSummary, seven lookups
   * succeed, the eighth returns null, and the exception names rightSummary's resource.
   */
  @NonNull
  public static CalibrationStepItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Any break leaves id set to the failed lookup, which the code after the block reports.
    missingId: {
      id = R.id.calibration_button_left;
      Button calibrationButtonLeft = ViewBindings.findChildViewById(rootView, id);
      if (calibrationButtonLeft == null) {
        break missingId;
      }

      id = R.id.calibration_button_right;
      Button calibrationButtonRight = ViewBindings.findChildViewById(rootView, id);
      if (calibrationButtonRight == null) {
        break missingId;
      }

      id = R.id.calibration_progress_bar;
      ProgressBar calibrationProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (calibrationProgressBar == null) {
        break missingId;
      }

      id = R.id.calibration_step_title;
      TextView calibrationStepTitle = ViewBindings.findChildViewById(rootView, id);
      if (calibrationStepTitle == null) {
        break missingId;
      }

      id = R.id.leftDate;
      TextView leftDate = ViewBindings.findChildViewById(rootView, id);
      if (leftDate == null) {
        break missingId;
      }

      id = R.id.leftSummary;
      TextView leftSummary = ViewBindings.findChildViewById(rootView, id);
      if (leftSummary == null) {
        break missingId;
      }

      id = R.id.rightDate;
      TextView rightDate = ViewBindings.findChildViewById(rootView, id);
      if (rightDate == null) {
        break missingId;
      }

      id = R.id.rightSummary;
      TextView rightSummary = ViewBindings.findChildViewById(rootView, id);
      if (rightSummary == null) {
        break missingId;
      }

      // Reached only when no lookup returned null; the cast throws ClassCastException if the root
      // is not a ConstraintLayout.
      return new CalibrationStepItemBinding((ConstraintLayout) rootView, calibrationButtonLeft,
          calibrationButtonRight, calibrationProgressBar, calibrationStepTitle, leftDate,
          leftSummary, rightDate, rightSummary);
    }
    // The numeric id is converted to its resource name so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
