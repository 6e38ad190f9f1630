/*
 * Binds the pilot plug output list item layout, whose whole content is one TextView. That view is
 * both the root and gmdssTestListItemTextView, so bind needs no id lookup and both references
 * point to the same object.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brarovia.beacontest.R;

public final class PilotPlugOutputListItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView gmdssTestListItemTextView;

  private PilotPlugOutputListItemBinding(@NonNull TextView rootView,
      @NonNull TextView gmdssTestListItemTextView) {
    this.rootView = rootView;
    this.gmdssTestListItemTextView = gmdssTestListItemTextView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static PilotPlugOutputListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PilotPlugOutputListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only gives the root its layout params; it is attached below on request, and then
    // parent must not be null.
    View root = inflater.inflate(R.layout.pilot_plug_output_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PilotPlugOutputListItemBinding bind(@NonNull View rootView) {
    // A null root is rejected with a NullPointerException naming the parameter before either cast
    // runs.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The field and the root are the same TextView from one cast; a root of another type throws
    // ClassCastException here.
    TextView gmdssTestListItemTextView = (TextView) rootView;
    return new PilotPlugOutputListItemBinding((TextView) rootView, gmdssTestListItemTextView);
  }
}
