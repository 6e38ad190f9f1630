/*
 * Wraps the file view layout, whose root is itself a RecyclerView, so no child lookup is needed:
 * bind checks the view for null and uses it as both the root and the pagerRecyclerView field.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brarovia.beacontest.R;

public final class ActivityFileviewBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView pagerRecyclerView;

  private ActivityFileviewBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView pagerRecyclerView) {
    this.rootView = rootView;
    this.pagerRecyclerView = pagerRecyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFileviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFileviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_fileview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFileviewBinding bind(@NonNull View rootView) {
    // Casting null would succeed, so without this check a null argument would produce a binding
    // holding null instead of failing here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // rootView and pagerRecyclerView refer to the same object, and a root that is not a
    // RecyclerView throws ClassCastException at this cast.
    RecyclerView pagerRecyclerView = (RecyclerView) rootView;

    return new ActivityFileviewBinding((RecyclerView) rootView, pagerRecyclerView);
  }
}
