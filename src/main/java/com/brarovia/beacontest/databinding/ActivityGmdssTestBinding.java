/*
 * Binds the activity_gmdss_test layout, exposing a ViewPager2 and a TabLayout under a
 * ConstraintLayout root. Callers get an instance through inflate, which loads the layout and
 * delegates to bind, or by calling bind directly on a view inflated elsewhere. bind resolves both
 * children by id in a fixed order and throws NullPointerException naming the first id it cannot
 * find.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.brarovia.beacontest.R;

public final class ActivityGmdssTestBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewPager2 gmdssMeasurementsViewPager;

  @NonNull
  public final TabLayout gmdssTestActivityTabLayout;

  private ActivityGmdssTestBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewPager2 gmdssMeasurementsViewPager,
      @NonNull TabLayout gmdssTestActivityTabLayout) {
    this.rootView = rootView;
    this.gmdssMeasurementsViewPager = gmdssMeasurementsViewPager;
    this.gmdssTestActivityTabLayout = gmdssTestActivityTabLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGmdssTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGmdssTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is kept out of the inflater call so that bind always receives the layout's own
    // root; inflating with attachToRoot true would return the parent instead.
    View root = inflater.inflate(R.layout.activity_gmdss_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGmdssTestBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.gmdss_measurements_view_pager;
      ViewPager2 gmdssMeasurementsViewPager = ViewBindings.findChildViewById(rootView, id);
      if (gmdssMeasurementsViewPager == null) {
        break missingId;
      }

      // This id is checked only after the view pager is found, so if both views are missing the
      // error names gmdss_measurements_view_pager, not this id.
      id = R.id.gmdss_test_activity_tabLayout;
      TabLayout gmdssTestActivityTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (gmdssTestActivityTabLayout == null) {
        break missingId;
      }

      return new ActivityGmdssTestBinding((ConstraintLayout) rootView, gmdssMeasurementsViewPager,
          gmdssTestActivityTabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
