/*
 * Wraps the calibration-conditions layout in typed final fields. inflate builds the view tree from
 * R.layout.dialog_calibration_conditions, adds it to a parent only if asked, and passes the root
 * to bind. bind looks up five child views by id: three EditTexts, a DatePicker and a TextView. It
 * either returns a binding with every field set or throws, so callers never see a null field, and
 * the layout's root must be a ScrollView because bind casts it.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

public final class DialogCalibrationConditionsBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the return type to ScrollView so
   * callers need no cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText calibrationConditionDialogHumidity;

  @NonNull
  public final EditText calibrationConditionDialogTechnician;

  @NonNull
  public final EditText calibrationConditionDialogTemperature;

  @NonNull
  public final DatePicker calibrationDueDateDatepicker;

  @NonNull
  public final TextView calibrationDueDateTextview;

  /**
   * Private, so instances come only from bind, after every argument has been found.
   */
  private DialogCalibrationConditionsBinding(@NonNull ScrollView rootView,
      @NonNull EditText calibrationConditionDialogHumidity,
      @NonNull EditText calibrationConditionDialogTechnician,
      @NonNull EditText calibrationConditionDialogTemperature,
      @NonNull DatePicker calibrationDueDateDatepicker,
      @NonNull TextView calibrationDueDateTextview) {
    this.rootView = rootView;
    this.calibrationConditionDialogHumidity = calibrationConditionDialogHumidity;
    this.calibrationConditionDialogTechnician = calibrationConditionDialogTechnician;
    this.calibrationConditionDialogTemperature = calibrationConditionDialogTemperature;
    this.calibrationDueDateDatepicker = calibrationDueDateDatepicker;
    this.calibrationDueDateTextview = calibrationDueDateTextview;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCalibrationConditionsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build layout params from, so the root's
    // layout attributes that need one are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCalibrationConditionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the inflater create layout params from
    // parent while still returning the inflated root rather than the parent; any attach happens
    // next.
    View root = inflater.inflate(R.layout.dialog_calibration_conditions, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCalibrationConditionsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      // Lookups run in this fixed order, and that order decides which id is reported when several
      // views are missing.
      id = R.id.calibration_condition_dialog_humidity;
      EditText calibrationConditionDialogHumidity = ViewBindings.findChildViewById(rootView, id);
      if (calibrationConditionDialogHumidity == null) {
        break missingId;
      }

      id = R.id.calibration_condition_dialog_technician;
      EditText calibrationConditionDialogTechnician = ViewBindings.findChildViewById(rootView, id);
      if (calibrationConditionDialogTechnician == null) {
        break missingId;
      }

      id = R.id.calibration_condition_dialog_temperature;
      EditText calibrationConditionDialogTemperature = ViewBindings.findChildViewById(rootView, id);
      if (calibrationConditionDialogTemperature == null) {
        break missingId;
      }

      id = R.id.calibration_due_date_datepicker;
      DatePicker calibrationDueDateDatepicker = ViewBindings.findChildViewById(rootView, id);
      if (calibrationDueDateDatepicker == null) {
        break missingId;
      }

      id = R.id.calibration_due_date_textview;
      TextView calibrationDueDateTextview = ViewBindings.findChildViewById(rootView, id);
      if (calibrationDueDateTextview == null) {
        break missingId;
      }

      // The ScrollView cast throws ClassCastException if the layout's root is another type.
      // Arguments are positional and three are EditTexts, so their order must match the
      // constructor's parameters or fields get the wrong views.
      return new DialogCalibrationConditionsBinding((ScrollView) rootView,
          calibrationConditionDialogHumidity, calibrationConditionDialogTechnician,
          calibrationConditionDialogTemperature, calibrationDueDateDatepicker,
          calibrationDueDateTextview);
    }
    // id still holds the last id tried, so only the first missing view is named. For example, if
    // humidity is found but technician is not, the message names
    // "com.brarovia.beacontest:id/calibration_condition_dialog_technician".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
