/*
 * Binds the preference_dialog_editlocation_dmm layout to typed fields: for latitude and for
 * longitude, a degrees EditText, a minutes EditText and a direction Spinner, plus seven TextView
 * labels, on a ConstraintLayout root. Both inflate overloads build the tree and end in bind. bind
 * resolves all thirteen ids one after another and either returns a fully populated binding or
 * throws naming the first id it could not find. Apart from these final view references the class
 * holds no state, so a binding describes exactly one inflated tree.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

public final class PreferenceDialogEditlocationDmmBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind only yields an instance when the layout root is a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText editlocationLatitudeDegrees;

  /**
   * Spinner rather than EditText, so the latitude direction is chosen from the spinner's entries
   * instead of being typed.
   */
  @NonNull
  public final Spinner editlocationLatitudeDirection;

  @NonNull
  public final EditText editlocationLatitudeMinutes;

  @NonNull
  public final EditText editlocationLongitudeDegrees;

  /**
   * Spinner for the longitude direction, paired with the longitude degrees and minutes fields.
   */
  @NonNull
  public final Spinner editlocationLongitudeDirection;

  @NonNull
  public final EditText editlocationLongitudeMinutes;

  @NonNull
  public final TextView instructionsLabel;

  @NonNull
  public final TextView latDegreesLabel;

  @NonNull
  public final TextView latMinutesLabel;

  @NonNull
  public final TextView latitudeLabel;

  @NonNull
  public final TextView longDegreesLabel;

  @NonNull
  public final TextView longMinutesLabel;

  @NonNull
  public final TextView longitudeLabel;

  private PreferenceDialogEditlocationDmmBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText editlocationLatitudeDegrees,
      @NonNull Spinner editlocationLatitudeDirection,
      @NonNull EditText editlocationLatitudeMinutes,
      @NonNull EditText editlocationLongitudeDegrees,
      @NonNull Spinner editlocationLongitudeDirection,
      @NonNull EditText editlocationLongitudeMinutes, @NonNull TextView instructionsLabel,
      @NonNull TextView latDegreesLabel, @NonNull TextView latMinutesLabel,
      @NonNull TextView latitudeLabel, @NonNull TextView longDegreesLabel,
      @NonNull TextView longMinutesLabel, @NonNull TextView longitudeLabel) {
    this.rootView = rootView;
    this.editlocationLatitudeDegrees = editlocationLatitudeDegrees;
    this.editlocationLatitudeDirection = editlocationLatitudeDirection;
    this.editlocationLatitudeMinutes = editlocationLatitudeMinutes;
    this.editlocationLongitudeDegrees = editlocationLongitudeDegrees;
    this.editlocationLongitudeDirection = editlocationLongitudeDirection;
    this.editlocationLongitudeMinutes = editlocationLongitudeMinutes;
    this.instructionsLabel = instructionsLabel;
    this.latDegreesLabel = latDegreesLabel;
    this.latMinutesLabel = latMinutesLabel;
    this.latitudeLabel = latitudeLabel;
    this.longDegreesLabel = longDegreesLabel;
    this.longMinutesLabel = longMinutesLabel;
    this.longitudeLabel = longitudeLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreferenceDialogEditlocationDmmBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and no attach give a detached tree, so the root's layout_* attributes are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferenceDialogEditlocationDmmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false at inflation so the parent only supplies layout params; the manual
    // addView afterwards needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.preference_dialog_editlocation_dmm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after any attach, so a missing view throws even though root may already be inside
    // parent.
    return bind(root);
  }

  @NonNull
  public static PreferenceDialogEditlocationDmmBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups follow field order: the six input views first, then the seven labels. The first
      // null ends the search, so if both editlocation_latitude_minutes and longMinutesLabel are
      // absent, only editlocation_latitude_minutes is reported.
      id = R.id.editlocation_latitude_degrees;
      EditText editlocationLatitudeDegrees = ViewBindings.findChildViewById(rootView, id);
      if (editlocationLatitudeDegrees == null) {
        break missingId;
      }

      id = R.id.editlocation_latitude_direction;
      // The declared Spinner type must match the view behind this id; if the id points at another
      // kind of view, the assignment fails with ClassCastException rather than the missing-view
      // error.
      Spinner editlocationLatitudeDirection = ViewBindings.findChildViewById(rootView, id);
      if (editlocationLatitudeDirection == null) {
        break missingId;
      }

      id = R.id.editlocation_latitude_minutes;
      EditText editlocationLatitudeMinutes = ViewBindings.findChildViewById(rootView, id);
      if (editlocationLatitudeMinutes == null) {
        break missingId;
      }

      id = R.id.editlocation_longitude_degrees;
      EditText editlocationLongitudeDegrees = ViewBindings.findChildViewById(rootView, id);
      if (editlocationLongitudeDegrees == null) {
        break missingId;
      }

      id = R.id.editlocation_longitude_direction;
      Spinner editlocationLongitudeDirection = ViewBindings.findChildViewById(rootView, id);
      if (editlocationLongitudeDirection == null) {
        break missingId;
      }

      id = R.id.editlocation_longitude_minutes;
      EditText editlocationLongitudeMinutes = ViewBindings.findChildViewById(rootView, id);
      if (editlocationLongitudeMinutes == null) {
        break missingId;
      }

      // The labels use camelCase ids, unlike the editlocation_ inputs, and the error message shows
      // whichever spelling the failing id has.
      id = R.id.instructionsLabel;
      TextView instructionsLabel = ViewBindings.findChildViewById(rootView, id);
      if (instructionsLabel == null) {
        break missingId;
      }

      id = R.id.latDegreesLabel;
      TextView latDegreesLabel = ViewBindings.findChildViewById(rootView, id);
      if (latDegreesLabel == null) {
        break missingId;
      }

      id = R.id.latMinutesLabel;
      TextView latMinutesLabel = ViewBindings.findChildViewById(rootView, id);
      if (latMinutesLabel == null) {
        break missingId;
      }

      id = R.id.latitudeLabel;
      TextView latitudeLabel = ViewBindings.findChildViewById(rootView, id);
      if (latitudeLabel == null) {
        break missingId;
      }

      id = R.id.longDegreesLabel;
      TextView longDegreesLabel = ViewBindings.findChildViewById(rootView, id);
      if (longDegreesLabel == null) {
        break missingId;
      }

      id = R.id.longMinutesLabel;
      TextView longMinutesLabel = ViewBindings.findChildViewById(rootView, id);
      if (longMinutesLabel == null) {
        break missingId;
      }

      id = R.id.longitudeLabel;
      TextView longitudeLabel = ViewBindings.findChildViewById(rootView, id);
      if (longitudeLabel == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order; since several share a type (six
      // TextView labels after instructionsLabel, three EditTexts per axis), a swap would still
      // compile and bind the wrong views.
      return new PreferenceDialogEditlocationDmmBinding((ConstraintLayout) rootView,
          editlocationLatitudeDegrees, editlocationLatitudeDirection, editlocationLatitudeMinutes,
          editlocationLongitudeDegrees, editlocationLongitudeDirection, editlocationLongitudeMinutes,
          instructionsLabel, latDegreesLabel, latMinutesLabel, latitudeLabel, longDegreesLabel,
          longMinutesLabel, longitudeLabel);
    }
    // Reached only through a break; id still holds the failed lookup, and getResourceName turns it
    // into its package:type/entry name, for example one ending in
    // id/editlocation_longitude_direction.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
