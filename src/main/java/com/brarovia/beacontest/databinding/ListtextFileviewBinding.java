/*
 * Binds the text file view layout, a LinearLayout holding one required text view for the details.
 * inflate builds the tree and passes the root to bind. bind finds the text view by id and stores
 * it with the root, throwing when the text view is absent.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

public final class ListtextFileviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView fileViewDetails;

  private ListtextFileviewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView fileViewDetails) {
    this.rootView = rootView;
    this.fileViewDetails = fileViewDetails;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListtextFileviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListtextFileviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends its layout params while the root stays detached; addView below attaches it
    // only when attachToParent is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.listtext_fileview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListtextFileviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before the lookup, so if the details view is missing the exception below reports
    // file_view_details by name instead of leaving the field null.
    missingId: {
      id = R.id.file_view_details;
      TextView fileViewDetails = ViewBindings.findChildViewById(rootView, id);
      if (fileViewDetails == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new ListtextFileviewBinding((LinearLayout) rootView, fileViewDetails);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
