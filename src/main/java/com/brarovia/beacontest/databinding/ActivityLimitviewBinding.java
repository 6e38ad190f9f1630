/*
 * Binds the activity_limitview layout, a RelativeLayout root holding a header LinearLayout, a
 * Switch, a header TextView and a ListView. inflate loads the layout and passes it to bind, and
 * bind can also be called on a view inflated elsewhere. Either way, each of the four views is
 * looked up by id in declaration order, and the first one missing aborts with a
 * NullPointerException naming it. The switch, header and text ids match those in
 * activity_limit_root.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

public final class ActivityLimitviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout headerLimitLayout;

  @NonNull
  public final Switch limitConfigLimitsEnabled;

  @NonNull
  public final ListView limitListCal;

  @NonNull
  public final TextView limitTesterHeaderNameText;

  private ActivityLimitviewBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout headerLimitLayout, @NonNull Switch limitConfigLimitsEnabled,
      @NonNull ListView limitListCal, @NonNull TextView limitTesterHeaderNameText) {
    this.rootView = rootView;
    this.headerLimitLayout = headerLimitLayout;
    this.limitConfigLimitsEnabled = limitConfigLimitsEnabled;
    this.limitListCal = limitListCal;
    this.limitTesterHeaderNameText = limitTesterHeaderNameText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLimitviewBinding inflate(@NonNull LayoutInflater inflater) {
    // This delegates with no parent, so the root gets no parent-derived layout params and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLimitviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_limitview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLimitviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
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

      // A failure here means the header and switch were found; the thrown message names
      // limit_list_cal, and the text view is never looked up.
      id = R.id.limit_list_cal;
      ListView limitListCal = ViewBindings.findChildViewById(rootView, id);
      if (limitListCal == null) {
        break missingId;
      }

      id = R.id.limit_tester_header_name_text;
      TextView limitTesterHeaderNameText = ViewBindings.findChildViewById(rootView, id);
      if (limitTesterHeaderNameText == null) {
        break missingId;
      }

      // All four views have been found by this point, so the cast to RelativeLayout is the only
      // step left that can make bind fail.
      return new ActivityLimitviewBinding((RelativeLayout) rootView, headerLimitLayout,
          limitConfigLimitsEnabled, limitListCal, limitTesterHeaderNameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
