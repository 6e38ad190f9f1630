/*
 * Binds the remove-measurement confirmation layout, whose only required child is a TextView, to a
 * typed object. inflate produces the view tree and bind finds that child by id. A missing child
 * ends in a NullPointerException naming its resource, and a root that is not a ConstraintLayout
 * fails the cast in bind.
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

import com.brarovia.beacontest.R;

public final class DialogConfirmRemoveMeasurementBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView confirmDeleteTextView;

  private DialogConfirmRemoveMeasurementBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView confirmDeleteTextView) {
    this.rootView = rootView;
    this.confirmDeleteTextView = confirmDeleteTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConfirmRemoveMeasurementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConfirmRemoveMeasurementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps parent-derived layout params for the root
    // but returns the root itself; addView then attaches it only if asked.
    View root = inflater.inflate(R.layout.dialog_confirm_remove_measurement, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConfirmRemoveMeasurementBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      id = R.id.confirm_delete_text_view;
      TextView confirmDeleteTextView = ViewBindings.findChildViewById(rootView, id);
      if (confirmDeleteTextView == null) {
        break missingId;
      }

      // Reached only when the TextView is found; the cast throws ClassCastException if the layout
      // root is not a ConstraintLayout.
      return new DialogConfirmRemoveMeasurementBinding((ConstraintLayout) rootView,
          confirmDeleteTextView);
    }
    // With a single lookup, id can only be R.id.confirm_delete_text_view here, so the message
    // always names that one resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
