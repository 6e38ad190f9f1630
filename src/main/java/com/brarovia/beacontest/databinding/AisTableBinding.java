/*
 * Wraps the ais_table layout, whose top element is itself the TableLayout exposed as
 * printSummaryMeasurementTable, so binding needs no child lookups and cannot fail on a missing id.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brarovia.beacontest.R;

public final class AisTableBinding implements ViewBinding {
  @NonNull
  private final TableLayout rootView;

  /**
   * Same object as the root, available under a descriptive name.
   */
  @NonNull
  public final TableLayout printSummaryMeasurementTable;

  private AisTableBinding(@NonNull TableLayout rootView,
      @NonNull TableLayout printSummaryMeasurementTable) {
    this.rootView = rootView;
    this.printSummaryMeasurementTable = printSummaryMeasurementTable;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AisTableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent; the inflater uses parent only for
   * LayoutParams.
   */
  @NonNull
  public static AisTableBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.ais_table, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AisTableBinding bind(@NonNull View rootView) {
    // An explicit check gives a named exception, since the @NonNull annotation alone does not stop
    // a null argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TableLayout fails here with ClassCastException.
    TableLayout printSummaryMeasurementTable = (TableLayout) rootView;

    return new AisTableBinding((TableLayout) rootView, printSummaryMeasurementTable);
  }
}
