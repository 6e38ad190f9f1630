/*
 * Binds the fragment_limit_406 layout, whose FrameLayout root must contain a ListView. inflate
 * creates the tree detached, optionally adds it to the parent, and calls bind. bind returns a
 * binding holding the root and the list, or throws a NullPointerException naming R.id.limit_list
 * when the list is absent.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

public final class FragmentLimit406Binding implements ViewBinding {
  /**
   * Typed FrameLayout, and bind casts the passed view to it, so a layout with a different root
   * type throws ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ListView limitList;

  private FragmentLimit406Binding(@NonNull FrameLayout rootView, @NonNull ListView limitList) {
    this.rootView = rootView;
    this.limitList = limitList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLimit406Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLimit406Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_limit_406, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLimit406Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.limit_list;
      // findChildViewById searches below rootView, so a ListView that was itself the root would
      // not be found.
      ListView limitList = ViewBindings.findChildViewById(rootView, id);
      if (limitList == null) {
        break missingId;
      }

      return new FragmentLimit406Binding((FrameLayout) rootView, limitList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
