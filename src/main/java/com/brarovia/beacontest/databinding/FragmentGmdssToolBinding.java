/*
 * Binds the fragment_gmdss_tool layout, which has one required child, a RecyclerView. inflate
 * builds the tree unattached, adds it to the parent only when asked, and hands it to bind. bind
 * returns a binding holding the ConstraintLayout root and the list, or throws naming the missing
 * ID.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

public final class FragmentGmdssToolBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView toolRecyclerView;

  private FragmentGmdssToolBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView toolRecyclerView) {
    this.rootView = rootView;
    this.toolRecyclerView = toolRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGmdssToolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGmdssToolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A null parent with attachToParent true fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_gmdss_tool, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGmdssToolBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.toolRecyclerView;
      // With a single lookup the labeled block has one exit, so any missing-view exception from
      // this method names R.id.toolRecyclerView.
      RecyclerView toolRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (toolRecyclerView == null) {
        break missingId;
      }

      // The root cast means the layout's top view must be a ConstraintLayout.
      return new FragmentGmdssToolBinding((ConstraintLayout) rootView, toolRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
