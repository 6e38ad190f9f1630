/*
 * Binds the preference_dialog_editlocation_dd layout, with a latitude EditText and a longitude
 * EditText plus five labels, to typed fields on a ConstraintLayout root. The inflate overloads
 * create the view tree and pass it to bind. bind finds all seven ids and returns a binding, or
 * throws naming the first one it could not find. The fields stay pointing at that single inflated
 * tree for the life of the instance.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

public final class PreferenceDialogEditlocationDdBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind requires the layout's top-level view to be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText editlocationLatitudeDegrees;

  @NonNull
  public final EditText editlocationLongitudeDegrees;

  @NonNull
  public final TextView instructionsLabel;

  @NonNull
  public final TextView latDegreesLabel2;

  @NonNull
  public final TextView latDegreesLabel3;

  @NonNull
  public final TextView latitudeLabel;

  @NonNull
  public final TextView longitudeLabel;

  /**
   * Private, so only bind constructs instances, and it does so only after all seven lookups have
   * returned non-null views.
   */
  private PreferenceDialogEditlocationDdBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText editlocationLatitudeDegrees,
      @NonNull EditText editlocationLongitudeDegrees, @NonNull TextView instructionsLabel,
      @NonNull TextView latDegreesLabel2, @NonNull TextView latDegreesLabel3,
      @NonNull TextView latitudeLabel, @NonNull TextView longitudeLabel) {
    this.rootView = rootView;
    this.editlocationLatitudeDegrees = editlocationLatitudeDegrees;
    this.editlocationLongitudeDegrees = editlocationLongitudeDegrees;
    this.instructionsLabel = instructionsLabel;
    this.latDegreesLabel2 = latDegreesLabel2;
    this.latDegreesLabel3 = latDegreesLabel3;
    this.latitudeLabel = latitudeLabel;
    this.longitudeLabel = longitudeLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreferenceDialogEditlocationDdBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root's layout_* attributes are not resolved, so callers needing them
    // should use the three-argument overload.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferenceDialogEditlocationDdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding afterwards keeps parent's layout params; a true
    // attachToParent needs a non-null parent because addView is called on it.
    View root = inflater.inflate(R.layout.preference_dialog_editlocation_dd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreferenceDialogEditlocationDdBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // The two EditTexts are resolved first and the labels after, in field order; the first null
      // lookup stops the search, so a layout missing latDegreesLabel2 and longitudeLabel reports
      // only latDegreesLabel2.
      id = R.id.editlocation_latitude_degrees;
      EditText editlocationLatitudeDegrees = ViewBindings.findChildViewById(rootView, id);
      if (editlocationLatitudeDegrees == null) {
        break missingId;
      }

      id = R.id.editlocation_longitude_degrees;
      EditText editlocationLongitudeDegrees = ViewBindings.findChildViewById(rootView, id);
      if (editlocationLongitudeDegrees == null) {
        break missingId;
      }

      // The label ids are in camelCase, unlike the editlocation_ ones, so the name in the error
      // message follows that spelling.
      id = R.id.instructionsLabel;
      TextView instructionsLabel = ViewBindings.findChildViewById(rootView, id);
      if (instructionsLabel == null) {
        break missingId;
      }

      id = R.id.latDegreesLabel2;
      TextView latDegreesLabel2 = ViewBindings.findChildViewById(rootView, id);
      if (latDegreesLabel2 == null) {
        break missingId;
      }

      id = R.id.latDegreesLabel3;
      TextView latDegreesLabel3 = ViewBindings.findChildViewById(rootView, id);
      if (latDegreesLabel3 == null) {
        break missingId;
      }

      id = R.id.latitudeLabel;
      TextView latitudeLabel = ViewBindings.findChildViewById(rootView, id);
      if (latitudeLabel == null) {
        break missingId;
      }

      id = R.id.longitudeLabel;
      TextView longitudeLabel = ViewBindings.findChildViewById(rootView, id);
      if (longitudeLabel == null) {
        break missingId;
      }

      // The cast to ConstraintLayout throws ClassCastException if the layout root is another type,
      // before any binding is returned.
      return new PreferenceDialogEditlocationDdBinding((ConstraintLayout) rootView,
          editlocationLatitudeDegrees, editlocationLongitudeDegrees, instructionsLabel,
          latDegreesLabel2, latDegreesLabel3, latitudeLabel, longitudeLabel);
    }
    // Only reached via a break, with id holding the lookup that failed; getResourceName gives its
    // package:type/entry name, for example one ending in id/latitudeLabel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
