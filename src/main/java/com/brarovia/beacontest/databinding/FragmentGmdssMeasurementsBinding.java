/*
 * Binds the fragment_gmdss_measurements layout: a ConstraintLayout root holding a
 * FrequencyPowerTable view and one TextView. inflate builds the tree and passes its root to bind,
 * which resolves both IDs and throws if either is absent, so the two public fields are never null.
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

public final class FragmentGmdssMeasurementsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as the app's FrequencyPowerTable class; if the view with this ID is of another class,
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final FrequencyPowerTable frequencyPowerTable;

  @NonNull
  public final TextView gmdssTestMeasurementsTextView;

  private FragmentGmdssMeasurementsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrequencyPowerTable frequencyPowerTable,
      @NonNull TextView gmdssTestMeasurementsTextView) {
    this.rootView = rootView;
    this.frequencyPowerTable = frequencyPowerTable;
    this.gmdssTestMeasurementsTextView = gmdssTestMeasurementsTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGmdssMeasurementsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGmdssMeasurementsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the layout root rather than parent, which bind
    // relies on; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_gmdss_measurements, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGmdssMeasurementsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID left in id.
    int id;
    missingId: {
      // The table is checked first, so when both views are absent the message names
      // frequencyPowerTable.
      id = R.id.frequencyPowerTable;
      FrequencyPowerTable frequencyPowerTable = ViewBindings.findChildViewById(rootView, id);
      if (frequencyPowerTable == null) {
        break missingId;
      }

      id = R.id.gmdss_test_measurements_text_view;
      TextView gmdssTestMeasurementsTextView = ViewBindings.findChildViewById(rootView, id);
      if (gmdssTestMeasurementsTextView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new FragmentGmdssMeasurementsBinding((ConstraintLayout) rootView, frequencyPowerTable,
          gmdssTestMeasurementsTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
