/*
 * Binds the fragment_gmdss_on_air_performance_test layout under a ConstraintLayout root: a Button,
 * a TableLayout, three Spinners, three TextViews, a LinearLayout and an included sub-layout. bind
 * resolves ten IDs in order. For the include it passes the found view to
 * GmdssStartTestControlBinding.bind and stores that nested binding instead of the view. An
 * instance is built only after every lookup and the nested bind succeed, so none of its fields is
 * null.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

public final class FragmentGmdssOnAirPerformanceTestBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button backToSummayScreen;

  @NonNull
  public final TableLayout gmdssDataTable;

  @NonNull
  public final TextView gmdssOnAirPerformanceCheckReceptionPerformance;

  @NonNull
  public final Spinner gmdssOnAirPerformanceCheckReceptionPerformanceSpinner;

  @NonNull
  public final Spinner gmdssOnAirPerformanceConfirmReceptionOfOwnSignalFromOtherShipSpinner;

  @NonNull
  public final TextView gmdssOnAirPerformanceConfirmReceptionOfOwnSignalFromOtherShipvts;

  @NonNull
  public final TextView gmdssOnAirPerformancePollingByVtsshoreInstallation;

  @NonNull
  public final Spinner gmdssOnAirPerformancePollingVtsSpinner;

  /**
   * Holds the nested binding for the R.id.include view, not the view itself; views inside the
   * included layout are reached through this object.
   */
  @NonNull
  public final GmdssStartTestControlBinding include;

  @NonNull
  public final LinearLayout supportLayout;

  /**
   * Private so that only bind, after all checks, can create an instance; the include parameter is
   * the nested binding, not a View.
   */
  private FragmentGmdssOnAirPerformanceTestBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button backToSummayScreen, @NonNull TableLayout gmdssDataTable,
      @NonNull TextView gmdssOnAirPerformanceCheckReceptionPerformance,
      @NonNull Spinner gmdssOnAirPerformanceCheckReceptionPerformanceSpinner,
      @NonNull Spinner gmdssOnAirPerformanceConfirmReceptionOfOwnSignalFromOtherShipSpinner,
      @NonNull TextView gmdssOnAirPerformanceConfirmReceptionOfOwnSignalFromOtherShipvts,
      @NonNull TextView gmdssOnAirPerformancePollingByVtsshoreInstallation,
      @NonNull Spinner gmdssOnAirPerformancePollingVtsSpinner,
      @NonNull GmdssStartTestControlBinding include, @NonNull LinearLayout supportLayout) {
    this.rootView = rootView;
    this.backToSummayScreen = backToSummayScreen;
    this.gmdssDataTable = gmdssDataTable;
    this.gmdssOnAirPerformanceCheckReceptionPerformance = gmdssOnAirPerformanceCheckReceptionPerformance;
    this.gmdssOnAirPerformanceCheckReceptionPerformanceSpinner = gmdssOnAirPerformanceCheckReceptionPerformanceSpinner;
    this.gmdssOnAirPerformanceConfirmReceptionOfOwnSignalFromOtherShipSpinner = gmdssOnAirPerformanceConfirmReceptionOfOwnSignalFromOtherShipSpinner;
    this.gmdssOnAirPerformanceConfirmReceptionOfOwnSignalFromOtherShipvts = gmdssOnAirPerformanceConfirmReceptionOfOwnSignalFromOtherShipvts;
    this.gmdssOnAirPerformancePollingByVtsshoreInstallation = gmdssOnAirPerformancePollingByVtsshoreInstallation;
    this.gmdssOnAirPerformancePollingVtsSpinner = gmdssOnAirPerformancePollingVtsSpinner;
    this.include = include;
    this.supportLayout = supportLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGmdssOnAirPerformanceTestBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGmdssOnAirPerformanceTestBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the root afterwards, so bind always gets the layout's own root;
    // attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_gmdss_on_air_performance_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Any exception from bind comes after addView, leaving the root attached to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentGmdssOnAirPerformanceTestBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID left in id.
    int id;
    // Lookups run in field order. For example, if both the polling spinner and support_layout are
    // missing, only the polling spinner is reported, because it is checked first.
    missingId: {
      id = R.id.back_to_summay_screen;
      Button backToSummayScreen = ViewBindings.findChildViewById(rootView, id);
      if (backToSummayScreen == null) {
        break missingId;
      }

      id = R.id.gmdss_data_table;
      // A view with this ID that is not a TableLayout throws ClassCastException here, not the
      // missing-view exception below.
      TableLayout gmdssDataTable = ViewBindings.findChildViewById(rootView, id);
      if (gmdssDataTable == null) {
        break missingId;
      }

      id = R.id.gmdss_on_air_performance_check_reception_performance;
      TextView gmdssOnAirPerformanceCheckReceptionPerformance = ViewBindings.findChildViewById(rootView, id);
      if (gmdssOnAirPerformanceCheckReceptionPerformance == null) {
        break missingId;
      }

      id = R.id.gmdss_on_air_performance_check_reception_performance_spinner;
      Spinner gmdssOnAirPerformanceCheckReceptionPerformanceSpinner = ViewBindings.findChildViewById(rootView, id);
      if (gmdssOnAirPerformanceCheckReceptionPerformanceSpinner == null) {
        break missingId;
      }

      id = R.id.gmdss_on_air_performance_confirm_reception_of_own_signal_from_other_ship_spinner;
      Spinner gmdssOnAirPerformanceConfirmReceptionOfOwnSignalFromOtherShipSpinner = ViewBindings.findChildViewById(rootView, id);
      if (gmdssOnAirPerformanceConfirmReceptionOfOwnSignalFromOtherShipSpinner == null) {
        break missingId;
      }

      id = R.id.gmdss_on_air_performance_confirm_reception_of_own_signal_from_other_shipvts;
      TextView gmdssOnAirPerformanceConfirmReceptionOfOwnSignalFromOtherShipvts = ViewBindings.findChildViewById(rootView, id);
      if (gmdssOnAirPerformanceConfirmReceptionOfOwnSignalFromOtherShipvts == null) {
        break missingId;
      }

      id = R.id.gmdss_on_air_performance_polling_by_vtsshore_installation;
      TextView gmdssOnAirPerformancePollingByVtsshoreInstallation = ViewBindings.findChildViewById(rootView, id);
      if (gmdssOnAirPerformancePollingByVtsshoreInstallation == null) {
        break missingId;
      }

      id = R.id.gmdss_on_air_performance_polling_vts_spinner;
      Spinner gmdssOnAirPerformancePollingVtsSpinner = ViewBindings.findChildViewById(rootView, id);
      if (gmdssOnAirPerformancePollingVtsSpinner == null) {
        break missingId;
      }

      id = R.id.include;
      // Looked up as a plain View with no cast and only checked for null here; any further checks
      // on the included layout are left to GmdssStartTestControlBinding.bind.
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // The nested bind runs before support_layout is looked up, so any exception it throws leaves
      // this method at once and the support_layout check never runs.
      GmdssStartTestControlBinding binding_include = GmdssStartTestControlBinding.bind(include);

      id = R.id.support_layout;
      LinearLayout supportLayout = ViewBindings.findChildViewById(rootView, id);
      if (supportLayout == null) {
        break missingId;
      }

      // All ten views and the nested binding are non-null here; the root cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new FragmentGmdssOnAirPerformanceTestBinding((ConstraintLayout) rootView,
          backToSummayScreen, gmdssDataTable, gmdssOnAirPerformanceCheckReceptionPerformance,
          gmdssOnAirPerformanceCheckReceptionPerformanceSpinner,
          gmdssOnAirPerformanceConfirmReceptionOfOwnSignalFromOtherShipSpinner,
          gmdssOnAirPerformanceConfirmReceptionOfOwnSignalFromOtherShipvts,
          gmdssOnAirPerformancePollingByVtsshoreInstallation, gmdssOnAirPerformancePollingVtsSpinner,
          binding_include, supportLayout);
    }
    // id still holds the last ID assigned before the break, which is the absent view;
    // getResourceName turns it into a readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
