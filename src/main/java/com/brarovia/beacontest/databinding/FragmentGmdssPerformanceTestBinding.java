/*
 * Binds the fragment_gmdss_performance_test layout: a Button, six TextViews and an included
 * sub-layout, all under a ConstraintLayout root. inflate produces the tree and forwards its root
 * to bind, which looks up eight IDs in order. bind wraps the include in a nested
 * GmdssStartTestControlBinding and only then builds the instance, so no field is ever null. The
 * same back_to_summay_screen and include IDs also appear in other layouts; each bind searches only
 * beneath the root it is given.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

public final class FragmentGmdssPerformanceTestBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button backToSummayScreen;

  @NonNull
  public final TextView gmdssFrequencyMeasurements;

  @NonNull
  public final TextView gmdssPerformanceCheckAisResponseToVirtualVessels;

  @NonNull
  public final TextView gmdssPerformancePollingInformationCh70;

  @NonNull
  public final TextView gmdssPerformanceReadDataFromAis;

  @NonNull
  public final TextView gmdssPerformanceSendDataToAis;

  @NonNull
  public final TextView gmdssTransmittingOutput;

  /**
   * The nested binding built from the R.id.include view; its views are reached through this object
   * rather than through fields of this class.
   */
  @NonNull
  public final GmdssStartTestControlBinding include;

  /**
   * Only bind calls this, after every lookup succeeded; the six TextView parameters are
   * interchangeable by type, so their order must match the call in bind.
   */
  private FragmentGmdssPerformanceTestBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button backToSummayScreen, @NonNull TextView gmdssFrequencyMeasurements,
      @NonNull TextView gmdssPerformanceCheckAisResponseToVirtualVessels,
      @NonNull TextView gmdssPerformancePollingInformationCh70,
      @NonNull TextView gmdssPerformanceReadDataFromAis,
      @NonNull TextView gmdssPerformanceSendDataToAis, @NonNull TextView gmdssTransmittingOutput,
      @NonNull GmdssStartTestControlBinding include) {
    this.rootView = rootView;
    this.backToSummayScreen = backToSummayScreen;
    this.gmdssFrequencyMeasurements = gmdssFrequencyMeasurements;
    this.gmdssPerformanceCheckAisResponseToVirtualVessels = gmdssPerformanceCheckAisResponseToVirtualVessels;
    this.gmdssPerformancePollingInformationCh70 = gmdssPerformancePollingInformationCh70;
    this.gmdssPerformanceReadDataFromAis = gmdssPerformanceReadDataFromAis;
    this.gmdssPerformanceSendDataToAis = gmdssPerformanceSendDataToAis;
    this.gmdssTransmittingOutput = gmdssTransmittingOutput;
    this.include = include;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGmdssPerformanceTestBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from its XML, so whoever adds it later
    // must supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGmdssPerformanceTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root, not parent; attachToParent true
    // needs a non-null parent, else addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_gmdss_performance_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGmdssPerformanceTestBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID left in id.
    int id;
    // The first absent ID ends the search; for example, with gmdss_performance_read_data_from_ais
    // missing, four lookups succeed and the fifth reports that ID, while send_data_to_ais and
    // later views go unchecked.
    missingId: {
      id = R.id.back_to_summay_screen;
      // A view with this ID that is not a Button throws ClassCastException here rather than the
      // missing-view exception below.
      Button backToSummayScreen = ViewBindings.findChildViewById(rootView, id);
      if (backToSummayScreen == null) {
        break missingId;
      }

      id = R.id.gmdss_frequency_measurements;
      TextView gmdssFrequencyMeasurements = ViewBindings.findChildViewById(rootView, id);
      if (gmdssFrequencyMeasurements == null) {
        break missingId;
      }

      id = R.id.gmdss_performance_check_ais_response_to_virtual_vessels;
      TextView gmdssPerformanceCheckAisResponseToVirtualVessels = ViewBindings.findChildViewById(rootView, id);
      if (gmdssPerformanceCheckAisResponseToVirtualVessels == null) {
        break missingId;
      }

      id = R.id.gmdss_performance_polling_information_ch70;
      TextView gmdssPerformancePollingInformationCh70 = ViewBindings.findChildViewById(rootView, id);
      if (gmdssPerformancePollingInformationCh70 == null) {
        break missingId;
      }

      id = R.id.gmdss_performance_read_data_from_ais;
      TextView gmdssPerformanceReadDataFromAis = ViewBindings.findChildViewById(rootView, id);
      if (gmdssPerformanceReadDataFromAis == null) {
        break missingId;
      }

      id = R.id.gmdss_performance_send_data_to_ais;
      TextView gmdssPerformanceSendDataToAis = ViewBindings.findChildViewById(rootView, id);
      if (gmdssPerformanceSendDataToAis == null) {
        break missingId;
      }

      id = R.id.gmdss_transmitting_output;
      TextView gmdssTransmittingOutput = ViewBindings.findChildViewById(rootView, id);
      if (gmdssTransmittingOutput == null) {
        break missingId;
      }

      id = R.id.include;
      // Only a null check here; the included view is passed uncast to the nested bind.
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // Runs last, so any exception it throws is propagated directly and the constructor is never
      // reached.
      GmdssStartTestControlBinding binding_include = GmdssStartTestControlBinding.bind(include);

      // The root cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new FragmentGmdssPerformanceTestBinding((ConstraintLayout) rootView, backToSummayScreen,
          gmdssFrequencyMeasurements, gmdssPerformanceCheckAisResponseToVirtualVessels,
          gmdssPerformancePollingInformationCh70, gmdssPerformanceReadDataFromAis,
          gmdssPerformanceSendDataToAis, gmdssTransmittingOutput, binding_include);
    }
    // getResourceName maps the failing ID to its package:type/entry name, so the message shows the
    // view's name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
