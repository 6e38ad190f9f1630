/*
 * Binds a layout whose root is itself a RecyclerView. inflate loads the layout and passes the root
 * to bind, which does no lookup by id and casts the root. The same view object then serves as both
 * the root and the list field.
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

public final class FragmentFwmmDumpListBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * Holds the same object as rootView, so changes made through list also affect the view that
   * getRoot returns.
   */
  @NonNull
  public final RecyclerView list;

  private FragmentFwmmDumpListBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.list = list;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFwmmDumpListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFwmmDumpListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_fwmm_dump_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFwmmDumpListBinding bind(@NonNull View rootView) {
    // Fails early with NullPointerException and the message "rootView" when the view is null,
    // before the cast is reached.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The cast throws ClassCastException if the layout's root is not a RecyclerView.
    RecyclerView list = (RecyclerView) rootView;
    return new FragmentFwmmDumpListBinding((RecyclerView) rootView, list);
  }
}
