package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

/**
 * A view binding class for the layout file `fragment_limit_root.xml`
 */
public final class FragmentLimitRootBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView limitsListRecyclerView;

  private FragmentLimitRootBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView limitsListRecyclerView) {
    this.rootView = rootView;
    this.limitsListRecyclerView = limitsListRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout without attaching it to a parent.
   * @param inflater - Inflater to use
   * @return The view binding for this layout
   */
  @NonNull
  public static FragmentLimitRootBinding inflate(@NonNull LayoutInflater inflater)
  {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and optionally adds it to the given parent.
   * @param inflater - Inflater to use
   * @param parent - Parent view to attach to
   * @param attachToParent - Whether to attach to parent
   * @return The view binding for this layout
   */
  @NonNull
  public static FragmentLimitRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false makes the inflater return the layout's own root rather than the parent, which
    // bind needs. The parent, if given, still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_limit_root, parent, false);
    // A true flag with a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the views of an already inflated layout.
   *
   * @param rootView - The root view of the layout
   * @return The view binding for this layout
   */
  @NonNull
  public static FragmentLimitRootBinding bind(@NonNull View rootView) {

    int id;
    // The block exits at the first missing view, and id then names it for the message below.
    missingId: {
      id = R.id.limits_list_recycler_view;
      RecyclerView limitsListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (limitsListRecyclerView == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a FrameLayout.
      return new FragmentLimitRootBinding((FrameLayout) rootView, limitsListRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }


}
