/*
 * Wraps the activity_gmdss_setup layout, whose root is itself the only bound view, so the private
 * root and the public gmdssSetupFrameLayout refer to the same FrameLayout. inflate loads the
 * layout, optionally attaches it, and then calls bind, which does no child lookups.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brarovia.beacontest.R;

public final class ActivityGmdssSetupBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout gmdssSetupFrameLayout;

  private ActivityGmdssSetupBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout gmdssSetupFrameLayout) {
    this.rootView = rootView;
    this.gmdssSetupFrameLayout = gmdssSetupFrameLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGmdssSetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGmdssSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_gmdss_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGmdssSetupBinding bind(@NonNull View rootView) {
    // No lookup touches rootView before the cast, so this check is what turns a null argument into
    // an error that names rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The same object is cast twice, and a root that is not a FrameLayout throws
    // ClassCastException.
    FrameLayout gmdssSetupFrameLayout = (FrameLayout) rootView;

    return new ActivityGmdssSetupBinding((FrameLayout) rootView, gmdssSetupFrameLayout);
  }
}
