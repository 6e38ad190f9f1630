/*
 * Binds the fragment_gmdss_test_summary layout, exposing two buttons, a RelativeLayout, a
 * LinearLayout container and a progress bar under a ConstraintLayout root. The inflate overloads
 * build the tree detached and optionally add it to the given parent before calling bind. bind
 * finds the five views in declaration order and either returns a binding or throws for the first
 * one missing.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

public final class FragmentGmdssTestSummaryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button autoTestButton;

  /**
   * Held apart from autoTestButton, so the RelativeLayout and the button can be changed
   * independently.
   */
  @NonNull
  public final RelativeLayout autoTestButtonLayout;

  @NonNull
  public final Button generateImoReportButton;

  /**
   * Typed as LinearLayout, so callers can add child views to it directly.
   */
  @NonNull
  public final LinearLayout gmdssTestStepsContainer;

  @NonNull
  public final ProgressBar progressBar;

  private FragmentGmdssTestSummaryBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button autoTestButton, @NonNull RelativeLayout autoTestButtonLayout,
      @NonNull Button generateImoReportButton, @NonNull LinearLayout gmdssTestStepsContainer,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.autoTestButton = autoTestButton;
    this.autoTestButtonLayout = autoTestButtonLayout;
    this.generateImoReportButton = generateImoReportButton;
    this.gmdssTestStepsContainer = gmdssTestStepsContainer;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGmdssTestSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGmdssTestSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view the layout root; attaching during
    // inflate would make it return the parent instead, which bind could not use.
    View root = inflater.inflate(R.layout.fragment_gmdss_test_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGmdssTestSummaryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup overwrites id before its null test, so when the block is left early id holds
      // the ID that was not found, e.g. R.id.generate_imo_report_button if the first two views
      // exist and that one does not.
      id = R.id.auto_test_button;
      Button autoTestButton = ViewBindings.findChildViewById(rootView, id);
      if (autoTestButton == null) {
        break missingId;
      }

      id = R.id.auto_test_button_layout;
      RelativeLayout autoTestButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (autoTestButtonLayout == null) {
        break missingId;
      }

      id = R.id.generate_imo_report_button;
      Button generateImoReportButton = ViewBindings.findChildViewById(rootView, id);
      if (generateImoReportButton == null) {
        break missingId;
      }

      id = R.id.gmdss_test_steps_container;
      LinearLayout gmdssTestStepsContainer = ViewBindings.findChildViewById(rootView, id);
      if (gmdssTestStepsContainer == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Constructed only after all five lookups succeed; the root cast requires a ConstraintLayout
      // layout root.
      return new FragmentGmdssTestSummaryBinding((ConstraintLayout) rootView, autoTestButton,
          autoTestButtonLayout, generateImoReportButton, gmdssTestStepsContainer, progressBar);
    }
    // Resolves the numeric ID stored by the failed step to its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
