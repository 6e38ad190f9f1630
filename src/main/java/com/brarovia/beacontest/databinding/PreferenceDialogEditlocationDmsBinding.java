/*
 * Wraps one inflated dialog layout with latitude and longitude entry fields, each split into
 * degrees, minutes and seconds EditTexts plus a direction Spinner, together with their TextView
 * labels and an instructions label. Callers either call inflate, which inflates the layout and
 * hands its root to bind, or call bind on a view tree they already have. bind looks up every
 * required child by id, then either returns an instance whose public fields all hold those views
 * or throws. No instance can exist with a missing field. The instance only holds references;
 * reading and writing the views' contents is left to callers.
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

/**
 * Every view field is final and set once in the private constructor, which only bind calls.
 */
public final class PreferenceDialogEditlocationDmsBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which declares ConstraintLayout rather than View so
   * callers get the layout type without a cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText editlocationLatitudeDegrees;

  @NonNull
  public final Spinner editlocationLatitudeDirection;

  @NonNull
  public final EditText editlocationLatitudeMinutes;

  @NonNull
  public final EditText editlocationLatitudeSeconds;

  @NonNull
  public final EditText editlocationLongitudeDegrees;

  @NonNull
  public final Spinner editlocationLongitudeDirection;

  @NonNull
  public final EditText editlocationLongitudeMinutes;

  @NonNull
  public final EditText editlocationLongitudeSeconds;

  /**
   * bind requires each TextView field from here on just as it requires the inputs, so a layout
   * without any one of these labels fails to bind.
   */
  @NonNull
  public final TextView instructionsLabel;

  @NonNull
  public final TextView latDegreesLabel;

  @NonNull
  public final TextView latMinutesLabel;

  @NonNull
  public final TextView latSecondsLabel;

  @NonNull
  public final TextView latitudeLabel;

  @NonNull
  public final TextView longDegreesLabel;

  @NonNull
  public final TextView longMinutesLabel;

  @NonNull
  public final TextView longSecondsLabel;

  @NonNull
  public final TextView longitudeLabel;

  /**
   * Private so that instances come only from bind, after every argument has been checked for null.
   */
  private PreferenceDialogEditlocationDmsBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText editlocationLatitudeDegrees, @NonNull Spinner editlocationLatitudeDirection,
      @NonNull EditText editlocationLatitudeMinutes, @NonNull EditText editlocationLatitudeSeconds,
      @NonNull EditText editlocationLongitudeDegrees, @NonNull Spinner editlocationLongitudeDirection,
      @NonNull EditText editlocationLongitudeMinutes, @NonNull EditText editlocationLongitudeSeconds,
      @NonNull TextView instructionsLabel, @NonNull TextView latDegreesLabel,
      @NonNull TextView latMinutesLabel, @NonNull TextView latSecondsLabel,
      @NonNull TextView latitudeLabel, @NonNull TextView longDegreesLabel,
      @NonNull TextView longMinutesLabel, @NonNull TextView longSecondsLabel,
      @NonNull TextView longitudeLabel) {
    this.rootView = rootView;
    this.editlocationLatitudeDegrees = editlocationLatitudeDegrees;
    this.editlocationLatitudeDirection = editlocationLatitudeDirection;
    this.editlocationLatitudeMinutes = editlocationLatitudeMinutes;
    this.editlocationLatitudeSeconds = editlocationLatitudeSeconds;
    this.editlocationLongitudeDegrees = editlocationLongitudeDegrees;
    this.editlocationLongitudeDirection = editlocationLongitudeDirection;
    this.editlocationLongitudeMinutes = editlocationLongitudeMinutes;
    this.editlocationLongitudeSeconds = editlocationLongitudeSeconds;
    this.instructionsLabel = instructionsLabel;
    this.latDegreesLabel = latDegreesLabel;
    this.latMinutesLabel = latMinutesLabel;
    this.latSecondsLabel = latSecondsLabel;
    this.latitudeLabel = latitudeLabel;
    this.longDegreesLabel = longDegreesLabel;
    this.longMinutesLabel = longMinutesLabel;
    this.longSecondsLabel = longSecondsLabel;
    this.longitudeLabel = longitudeLabel;
  }

  /**
   * Returns the view that bind was given; for an instance from inflate this is the layout's own
   * top view, never the parent.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout attributes on the root are not turned into layout
   * params until the caller adds the root to a container.
   */
  @NonNull
  public static PreferenceDialogEditlocationDmsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferenceDialogEditlocationDmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes attachToRoot false, so the call returns the inflated root rather than the
    // parent, which is what bind needs; a parent, if given, only supplies the type of layout
    // params.
    View root = inflater.inflate(R.layout.preference_dialog_editlocation_dms, parent, false);
    // Attaching is done here, after inflation, instead of inside the inflater call; a true flag
    // needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a ConstraintLayout that contains every id looked up below; only views beneath
   * the root are searched, not the root itself.
   */
  @NonNull
  public static PreferenceDialogEditlocationDmsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // Labeled block: any failed lookup breaks out to the lines after it, which report the id held
    // at that moment, so only a complete set of lookups reaches the return inside.
    missingId: {
      // Lookups stop at the first missing view. For example, if editlocation_latitude_minutes is
      // absent, the first two lookups succeed, the third breaks out with id set to that resource,
      // and the remaining views are never searched.
      id = R.id.editlocation_latitude_degrees;
      EditText editlocationLatitudeDegrees = ViewBindings.findChildViewById(rootView, id);
      if (editlocationLatitudeDegrees == null) {
        break missingId;
      }

      id = R.id.editlocation_latitude_direction;
      Spinner editlocationLatitudeDirection = ViewBindings.findChildViewById(rootView, id);
      if (editlocationLatitudeDirection == null) {
        break missingId;
      }

      id = R.id.editlocation_latitude_minutes;
      EditText editlocationLatitudeMinutes = ViewBindings.findChildViewById(rootView, id);
      if (editlocationLatitudeMinutes == null) {
        break missingId;
      }

      id = R.id.editlocation_latitude_seconds;
      EditText editlocationLatitudeSeconds = ViewBindings.findChildViewById(rootView, id);
      if (editlocationLatitudeSeconds == null) {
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

      id = R.id.editlocation_longitude_seconds;
      EditText editlocationLongitudeSeconds = ViewBindings.findChildViewById(rootView, id);
      if (editlocationLongitudeSeconds == null) {
        break missingId;
      }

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

      id = R.id.latSecondsLabel;
      TextView latSecondsLabel = ViewBindings.findChildViewById(rootView, id);
      if (latSecondsLabel == null) {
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

      id = R.id.longSecondsLabel;
      TextView longSecondsLabel = ViewBindings.findChildViewById(rootView, id);
      if (longSecondsLabel == null) {
        break missingId;
      }

      id = R.id.longitudeLabel;
      TextView longitudeLabel = ViewBindings.findChildViewById(rootView, id);
      if (longitudeLabel == null) {
        break missingId;
      }

      // The cast assumes a ConstraintLayout root; any other view type throws ClassCastException
      // here even though every child was found.
      return new PreferenceDialogEditlocationDmsBinding((ConstraintLayout) rootView,
          editlocationLatitudeDegrees, editlocationLatitudeDirection, editlocationLatitudeMinutes,
          editlocationLatitudeSeconds, editlocationLongitudeDegrees, editlocationLongitudeDirection,
          editlocationLongitudeMinutes, editlocationLongitudeSeconds, instructionsLabel,
          latDegreesLabel, latMinutesLabel, latSecondsLabel, latitudeLabel, longDegreesLabel,
          longMinutesLabel, longSecondsLabel, longitudeLabel);
    }
    // getResourceName gives the package:type/entry form, so the message reads like "Missing
    // required view with ID: com.brarovia.beacontest:id/latitudeLabel".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
