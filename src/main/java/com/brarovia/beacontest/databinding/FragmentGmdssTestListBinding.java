/*
 * Binds the fragment_gmdss_test_list layout, giving typed access to a RecyclerView and a TextView
 * under a ConstraintLayout root. inflate creates the tree without attaching it, adds it to the
 * parent only on request, then passes it to bind. bind checks the RecyclerView first and the text
 * view second, and throws naming the first one absent.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

public final class FragmentGmdssTestListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView gmdssTestListRecyclerView;

  @NonNull
  public final TextView noTestsFoundText;

  private FragmentGmdssTestListBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView gmdssTestListRecyclerView, @NonNull TextView noTestsFoundText) {
    this.rootView = rootView;
    this.gmdssTestListRecyclerView = gmdssTestListRecyclerView;
    this.noTestsFoundText = noTestsFoundText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGmdssTestListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGmdssTestListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_gmdss_test_list, parent, false);
    // With attachToParent true a null parent makes addView throw a NullPointerException, so the
    // parent is required in that case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGmdssTestListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.gmdss_test_list_recycler_view;
      // Lookup order decides which ID the exception reports when both views are absent: the
      // recycler view's, since the block exits at the first null.
      RecyclerView gmdssTestListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (gmdssTestListRecyclerView == null) {
        break missingId;
      }

      id = R.id.noTestsFoundText;
      TextView noTestsFoundText = ViewBindings.findChildViewById(rootView, id);
      if (noTestsFoundText == null) {
        break missingId;
      }

      // Reached only after both views were found; the cast needs the layout root to be a
      // ConstraintLayout.
      return new FragmentGmdssTestListBinding((ConstraintLayout) rootView,
          gmdssTestListRecyclerView, noTestsFoundText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
