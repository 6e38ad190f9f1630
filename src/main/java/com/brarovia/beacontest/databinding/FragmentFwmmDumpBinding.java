/*
 * Binds a small layout with a LinearLayout root and two text views, a description and a value, to
 * typed fields. inflate loads the layout and passes its root to bind, which finds both views by id
 * and wraps them with the root, or throws, naming the first view it could not find.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

public final class FragmentFwmmDumpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView value;

  private FragmentFwmmDumpBinding(@NonNull LinearLayout rootView, @NonNull TextView description,
      @NonNull TextView value) {
    this.rootView = rootView;
    this.description = description;
    this.value = value;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFwmmDumpBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached; the caller adds it where it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFwmmDumpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root; attaching, if asked for,
    // happens by hand on the next lines and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_fwmm_dump, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFwmmDumpBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Example: if description is found but value is not, id ends as R.id.value and the exception
      // names that view.
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.value;
      TextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      // Reached only when both text views were found.
      return new FragmentFwmmDumpBinding((LinearLayout) rootView, description, value);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
