/*
 * Wraps one inflated list-item layout: a RelativeLayout holding a name TextView, a units TextView
 * and a value EditText. inflate builds the view tree and passes its root to bind. bind finds the
 * three views by id and returns them as final public fields, or throws NullPointerException naming
 * the first id it could not find.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

public final class PreferenceDialogNumericListitemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView numericPreferenceItemName;

  @NonNull
  public final TextView numericPreferenceItemUnits;

  @NonNull
  public final EditText numericPreferenceItemValue;

  private PreferenceDialogNumericListitemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView numericPreferenceItemName, @NonNull TextView numericPreferenceItemUnits,
      @NonNull EditText numericPreferenceItemValue) {
    this.rootView = rootView;
    this.numericPreferenceItemName = numericPreferenceItemName;
    this.numericPreferenceItemUnits = numericPreferenceItemUnits;
    this.numericPreferenceItemValue = numericPreferenceItemValue;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root's layout attributes from the layout resource are not turned into
   * layout params; the overload that takes a parent lets the inflater build them from it.
   */
  @NonNull
  public static PreferenceDialogNumericListitemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferenceDialogNumericListitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so this returns the RelativeLayout itself, which bind needs;
    // attaching happens below when requested.
    View root = inflater.inflate(R.layout.preference_dialog_numeric_listitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreferenceDialogNumericListitemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // Lookups run name, units, value. A tree missing only numeric_preference_item_units finds the
    // name, then breaks with id naming the units view, and the value view is never searched.
    missingId: {
      id = R.id.numeric_preference_item_name;
      TextView numericPreferenceItemName = ViewBindings.findChildViewById(rootView, id);
      if (numericPreferenceItemName == null) {
        break missingId;
      }

      id = R.id.numeric_preference_item_units;
      TextView numericPreferenceItemUnits = ViewBindings.findChildViewById(rootView, id);
      if (numericPreferenceItemUnits == null) {
        break missingId;
      }

      id = R.id.numeric_preference_item_value;
      EditText numericPreferenceItemValue = ViewBindings.findChildViewById(rootView, id);
      if (numericPreferenceItemValue == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or this cast throws ClassCastException.
      return new PreferenceDialogNumericListitemBinding((RelativeLayout) rootView,
          numericPreferenceItemName, numericPreferenceItemUnits, numericPreferenceItemValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
