/*
 * Wraps a transceiver list row that has no child fields, only the ConstraintLayout root returned
 * by getRoot.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brarovia.beacontest.R;

public final class GmdssTransceiverListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private GmdssTransceiverListItemBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GmdssTransceiverListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GmdssTransceiverListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gmdss_transceiver_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GmdssTransceiverListItemBinding bind(@NonNull View rootView) {
    // With no child ids to look up, this is the only check bind makes. A null root is rejected
    // here, with a message naming the parameter, because the cast below would let null through
    // into the binding.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any type other than ConstraintLayout fails here with a ClassCastException.
    return new GmdssTransceiverListItemBinding((ConstraintLayout) rootView);
  }
}
