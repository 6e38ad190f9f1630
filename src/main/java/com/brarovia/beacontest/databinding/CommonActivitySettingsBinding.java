/*
 * Binds common_activity_settings, whose root FrameLayout is itself settingsContainer, so both
 * references point to the same view and bind performs no child search. Views added to the
 * container become direct children of the root.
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

public final class CommonActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as getRoot(), offered under a name that describes its role as a container.
   */
  @NonNull
  public final FrameLayout settingsContainer;

  private CommonActivitySettingsBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout settingsContainer) {
    this.rootView = rootView;
    this.settingsContainer = settingsContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.common_activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonActivitySettingsBinding bind(@NonNull View rootView) {
    // Explicit check, since the @NonNull annotation does not by itself reject a null argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a FrameLayout fails here with ClassCastException.
    FrameLayout settingsContainer = (FrameLayout) rootView;

    return new CommonActivitySettingsBinding((FrameLayout) rootView, settingsContainer);
  }
}
