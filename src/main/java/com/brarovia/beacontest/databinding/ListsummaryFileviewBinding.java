/*
 * Binds the summary file view layout, a ConstraintLayout root holding six text views and a
 * FrequencyPowerTable. inflate builds the tree and passes the root to bind. bind resolves all
 * seven children by id in a fixed order and stores them with the root in a binding whose fields
 * never change. Every child is required. The first missing one stops the lookups and raises an
 * exception naming it, so no binding is ever built with a null field.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.FrequencyPowerTable;
import com.brarovia.beacontest.R;

public final class ListsummaryFileviewBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the passed view to ConstraintLayout, so a root of another type
   * fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView fileViewBurstCoordinates;

  @NonNull
  public final TextView fileViewBurstOfMaxBursts;

  @NonNull
  public final TextView fileViewBurstSummary;

  @NonNull
  public final TextView fileViewDate;

  /**
   * A view class from the app package, not a platform widget; the typed lookup in bind means the
   * element at this id must be a FrequencyPowerTable, or the assignment there throws
   * ClassCastException.
   */
  @NonNull
  public final FrequencyPowerTable fileViewFrequencyPowerTable;

  @NonNull
  public final TextView fileViewHexid;

  @NonNull
  public final TextView fileViewLimitSummary;

  private ListsummaryFileviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView fileViewBurstCoordinates, @NonNull TextView fileViewBurstOfMaxBursts,
      @NonNull TextView fileViewBurstSummary, @NonNull TextView fileViewDate,
      @NonNull FrequencyPowerTable fileViewFrequencyPowerTable, @NonNull TextView fileViewHexid,
      @NonNull TextView fileViewLimitSummary) {
    this.rootView = rootView;
    this.fileViewBurstCoordinates = fileViewBurstCoordinates;
    this.fileViewBurstOfMaxBursts = fileViewBurstOfMaxBursts;
    this.fileViewBurstSummary = fileViewBurstSummary;
    this.fileViewDate = fileViewDate;
    this.fileViewFrequencyPowerTable = fileViewFrequencyPowerTable;
    this.fileViewHexid = fileViewHexid;
    this.fileViewLimitSummary = fileViewLimitSummary;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListsummaryFileviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListsummaryFileviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent gives the root its layout params without attaching it; attaching happens only below,
    // and with attachToParent true a null parent makes addView throw.
    View root = inflater.inflate(R.layout.listsummary_fileview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListsummaryFileviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The seven lookups run in field order, each storing its id before searching, so a break
    // leaves id naming the first absent view; for example, if the first four are found and the
    // frequency table is not, the message names file_view_frequency_power_table and the last two
    // are never searched.
    missingId: {
      id = R.id.file_view_burst_coordinates;
      TextView fileViewBurstCoordinates = ViewBindings.findChildViewById(rootView, id);
      if (fileViewBurstCoordinates == null) {
        break missingId;
      }

      id = R.id.file_view_burst_of_max_bursts;
      TextView fileViewBurstOfMaxBursts = ViewBindings.findChildViewById(rootView, id);
      if (fileViewBurstOfMaxBursts == null) {
        break missingId;
      }

      id = R.id.file_view_burst_summary;
      TextView fileViewBurstSummary = ViewBindings.findChildViewById(rootView, id);
      if (fileViewBurstSummary == null) {
        break missingId;
      }

      id = R.id.file_view_date;
      TextView fileViewDate = ViewBindings.findChildViewById(rootView, id);
      if (fileViewDate == null) {
        break missingId;
      }

      id = R.id.file_view_frequency_power_table;
      FrequencyPowerTable fileViewFrequencyPowerTable = ViewBindings.findChildViewById(rootView, id);
      if (fileViewFrequencyPowerTable == null) {
        break missingId;
      }

      id = R.id.file_view_hexid;
      TextView fileViewHexid = ViewBindings.findChildViewById(rootView, id);
      if (fileViewHexid == null) {
        break missingId;
      }

      id = R.id.file_view_limit_summary;
      TextView fileViewLimitSummary = ViewBindings.findChildViewById(rootView, id);
      if (fileViewLimitSummary == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded.
      return new ListsummaryFileviewBinding((ConstraintLayout) rootView, fileViewBurstCoordinates,
          fileViewBurstOfMaxBursts, fileViewBurstSummary, fileViewDate, fileViewFrequencyPowerTable,
          fileViewHexid, fileViewLimitSummary);
    }
    // getResourceName converts the numeric id into its resource name so the exception says which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
