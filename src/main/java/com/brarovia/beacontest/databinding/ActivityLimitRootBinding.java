/*
 * Binds the activity_limit_root layout: a RelativeLayout root with a header LinearLayout, a
 * Switch, a header TextView and a FrameLayout. The header, switch and text ids are the same as in
 * activity_limitview, which has a ListView where this layout has the FrameLayout. inflate loads
 * the layout and calls bind, which resolves the four views in order and throws on the first one
 * that is missing.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

public final class ActivityLimitRootBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout headerLimitLayout;

  @NonNull
  public final Switch limitConfigLimitsEnabled;

  @NonNull
  public final FrameLayout limitRootFrameLayout;

  @NonNull
  public final TextView limitTesterHeaderNameText;

  private ActivityLimitRootBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout headerLimitLayout, @NonNull Switch limitConfigLimitsEnabled,
      @NonNull FrameLayout limitRootFrameLayout, @NonNull TextView limitTesterHeaderNameText) {
    this.rootView = rootView;
    this.headerLimitLayout = headerLimitLayout;
    this.limitConfigLimitsEnabled = limitConfigLimitsEnabled;
    this.limitRootFrameLayout = limitRootFrameLayout;
    this.limitTesterHeaderNameText = limitTesterHeaderNameText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLimitRootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLimitRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_limit_root, parent, false);
    if (attachToParent) {
      // This runs only when attachToParent is true. The root is added with the layout params the
      // inflater built from parent, so a null parent here is not allowed.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLimitRootBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The lookup order fixes which id is reported: if the header and the switch are both
      // missing, the message names headerLimitLayout.
      id = R.id.headerLimitLayout;
      LinearLayout headerLimitLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLimitLayout == null) {
        break missingId;
      }

      id = R.id.limit_config_limits_enabled;
      Switch limitConfigLimitsEnabled = ViewBindings.findChildViewById(rootView, id);
      if (limitConfigLimitsEnabled == null) {
        break missingId;
      }

      id = R.id.limit_root_frame_layout;
      FrameLayout limitRootFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (limitRootFrameLayout == null) {
        break missingId;
      }

      id = R.id.limit_tester_header_name_text;
      TextView limitTesterHeaderNameText = ViewBindings.findChildViewById(rootView, id);
      if (limitTesterHeaderNameText == null) {
        break missingId;
      }

      // Each argument has already been checked for null, which matches the @NonNull fields the
      // constructor assigns.
      return new ActivityLimitRootBinding((RelativeLayout) rootView, headerLimitLayout,
          limitConfigLimitsEnabled, limitRootFrameLayout, limitTesterHeaderNameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
