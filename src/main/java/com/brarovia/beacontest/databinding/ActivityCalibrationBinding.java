/*
 * Wraps the calibration layout, whose root is itself a ListView, so bind needs no child lookup and
 * stores the same view as both the root and calibrationStepList.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brarovia.beacontest.R;

public final class ActivityCalibrationBinding implements ViewBinding {
  @NonNull
  private final ListView rootView;

  @NonNull
  public final ListView calibrationStepList;

  private ActivityCalibrationBinding(@NonNull ListView rootView,
      @NonNull ListView calibrationStepList) {
    this.rootView = rootView;
    this.calibrationStepList = calibrationStepList;
  }

  @Override
  @NonNull
  public ListView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCalibrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCalibrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_calibration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCalibrationBinding bind(@NonNull View rootView) {
    // Without this check a null argument would pass the casts, since casting null succeeds, and
    // yield a binding whose fields are null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any type other than ListView throws ClassCastException at this cast.
    ListView calibrationStepList = (ListView) rootView;

    return new ActivityCalibrationBinding((ListView) rootView, calibrationStepList);
  }
}
