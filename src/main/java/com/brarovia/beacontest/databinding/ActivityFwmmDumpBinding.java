/*
 * Binds the activity_fwmm_dump layout to a typed holder that keeps the ConstraintLayout root for
 * getRoot and exposes its single FragmentContainerView. inflate loads the layout, optionally adds
 * it to a parent, and hands the root to bind, which looks up the fragment container and throws if
 * it is absent.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

public final class ActivityFwmmDumpBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView fwmmDumpFragment;

  private ActivityFwmmDumpBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView fwmmDumpFragment) {
    this.rootView = rootView;
    this.fwmmDumpFragment = fwmmDumpFragment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFwmmDumpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFwmmDumpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attachToRoot false lets the inflater build layout params for
    // the parent's type without adding the view; attaching, when asked, happens on the next lines
    // instead.
    View root = inflater.inflate(R.layout.activity_fwmm_dump, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFwmmDumpBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.fwmm_dump_fragment;
      FragmentContainerView fwmmDumpFragment = ViewBindings.findChildViewById(rootView, id);
      if (fwmmDumpFragment == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type fails here
      // with ClassCastException rather than returning a binding.
      return new ActivityFwmmDumpBinding((ConstraintLayout) rootView, fwmmDumpFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
