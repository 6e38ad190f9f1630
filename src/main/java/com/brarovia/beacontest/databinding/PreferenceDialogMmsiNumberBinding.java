/*
 * Wraps an inflated dialog layout holding one EditText and its TextView label, both found by id in
 * bind and kept as final public fields. inflate creates the layout and passes its root to bind.
 * bind either returns a fully filled instance or throws NullPointerException naming the first id
 * it could not find.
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

public final class PreferenceDialogMmsiNumberBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText editTextMmsiNumber;

  @NonNull
  public final TextView mmsiLabel;

  private PreferenceDialogMmsiNumberBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText editTextMmsiNumber, @NonNull TextView mmsiLabel) {
    this.rootView = rootView;
    this.editTextMmsiNumber = editTextMmsiNumber;
    this.mmsiLabel = mmsiLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreferenceDialogMmsiNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferenceDialogMmsiNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes attachToRoot false so the returned view is the layout root, not the parent; attaching
    // is done separately below.
    View root = inflater.inflate(R.layout.preference_dialog_mmsi_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreferenceDialogMmsiNumberBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // There are only two lookups. If editTextMmsiNumber is missing, id still holds that resource
    // when the block is left, so mmsi_label is never searched and the message names the text
    // field.
    missingId: {
      id = R.id.editTextMmsiNumber;
      EditText editTextMmsiNumber = ViewBindings.findChildViewById(rootView, id);
      if (editTextMmsiNumber == null) {
        break missingId;
      }

      id = R.id.mmsi_label;
      TextView mmsiLabel = ViewBindings.findChildViewById(rootView, id);
      if (mmsiLabel == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new PreferenceDialogMmsiNumberBinding((ConstraintLayout) rootView, editTextMmsiNumber,
          mmsiLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
