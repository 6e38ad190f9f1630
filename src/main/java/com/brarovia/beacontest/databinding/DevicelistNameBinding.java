/*
 * Binds devicelist_name, whose only view is a root TextView, so the binding holds just that root
 * and exposes it through getRoot. There are no child lookups, and bind fails only on a null
 * argument or a non-TextView root.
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

public final class DevicelistNameBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private DevicelistNameBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static DevicelistNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies LayoutParams only; attachment is done here when attachToParent is true, which
   * then needs a non-null parent.
   */
  @NonNull
  public static DevicelistNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.devicelist_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DevicelistNameBinding bind(@NonNull View rootView) {
    // Explicit check, since @NonNull alone does not reject null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView fails here with ClassCastException.
    return new DevicelistNameBinding((TextView) rootView);
  }
}
