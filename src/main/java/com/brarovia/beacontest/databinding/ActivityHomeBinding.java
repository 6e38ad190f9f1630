/*
 * Binds the activity_home layout, whose RelativeLayout root holds an add-test Button, a
 * LinearLayout, a settings ImageButton, a FrameLayout and a ScrollView. inflate loads the layout
 * and passes its root to bind. bind looks up the five views in a fixed order, stops at the first
 * one not found and throws with that id's resource name, so a returned instance never holds a null
 * view.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

public final class ActivityHomeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button gmdssAddNewTestButton;

  @NonNull
  public final LinearLayout homeNewTestButtonLayout;

  @NonNull
  public final ImageButton homeSettingsButton;

  @NonNull
  public final FrameLayout homeSettingsContainer;

  @NonNull
  public final ScrollView homeSettingsScrollView;

  private ActivityHomeBinding(@NonNull RelativeLayout rootView,
      @NonNull Button gmdssAddNewTestButton, @NonNull LinearLayout homeNewTestButtonLayout,
      @NonNull ImageButton homeSettingsButton, @NonNull FrameLayout homeSettingsContainer,
      @NonNull ScrollView homeSettingsScrollView) {
    this.rootView = rootView;
    this.gmdssAddNewTestButton = gmdssAddNewTestButton;
    this.homeNewTestButtonLayout = homeNewTestButtonLayout;
    this.homeSettingsButton = homeSettingsButton;
    this.homeSettingsContainer = homeSettingsContainer;
    this.homeSettingsScrollView = homeSettingsScrollView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping attachToRoot false means the returned view is the layout root, which bind needs both
    // for its lookups and for the RelativeLayout cast.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step overwrites id before its lookup, so after a break id still holds the one that
    // failed. For example, if only home_settings_container is absent, the three earlier views are
    // found and the message names home_settings_container.
    missingId: {
      id = R.id.gmdss_add_new_test_button;
      Button gmdssAddNewTestButton = ViewBindings.findChildViewById(rootView, id);
      if (gmdssAddNewTestButton == null) {
        break missingId;
      }

      id = R.id.home_new_test_button_layout;
      LinearLayout homeNewTestButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (homeNewTestButtonLayout == null) {
        break missingId;
      }

      id = R.id.home_settings_button;
      ImageButton homeSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (homeSettingsButton == null) {
        break missingId;
      }

      id = R.id.home_settings_container;
      FrameLayout homeSettingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (homeSettingsContainer == null) {
        break missingId;
      }

      id = R.id.home_settings_scroll_view;
      ScrollView homeSettingsScrollView = ViewBindings.findChildViewById(rootView, id);
      if (homeSettingsScrollView == null) {
        break missingId;
      }

      // This is reached only when all five lookups returned non-null; the RelativeLayout cast
      // throws ClassCastException if the layout's root is some other view type.
      return new ActivityHomeBinding((RelativeLayout) rootView, gmdssAddNewTestButton,
          homeNewTestButtonLayout, homeSettingsButton, homeSettingsContainer,
          homeSettingsScrollView);
    }
    // getResourceName turns the numeric id back into its package-qualified resource name, so the
    // message shows a readable id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
