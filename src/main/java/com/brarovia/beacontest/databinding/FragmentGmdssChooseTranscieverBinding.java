/*
 * Binds the transceiver-choice layout to typed fields. inflate loads the layout and passes its
 * root to bind. bind finds an add-transceiver button, a header LinearLayout, a RecyclerView and a
 * plain view named view3, then stores them with the ConstraintLayout root in one object. Because
 * the constructor is private and bind throws at the first missing view, every instance holds all
 * four views.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

public final class FragmentGmdssChooseTranscieverBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button gmdssAddTransceiverButton;

  @NonNull
  public final LinearLayout gmdssChooseTransceiverHeader;

  @NonNull
  public final RecyclerView gmdssSetupActivityRecyclerView;

  /**
   * Typed as a plain View, so the lookup accepts any view type with this id.
   */
  @NonNull
  public final View view3;

  /**
   * Private, so instances come only from bind, once each lookup has returned a non-null view.
   */
  private FragmentGmdssChooseTranscieverBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button gmdssAddTransceiverButton,
      @NonNull LinearLayout gmdssChooseTransceiverHeader,
      @NonNull RecyclerView gmdssSetupActivityRecyclerView, @NonNull View view3) {
    this.rootView = rootView;
    this.gmdssAddTransceiverButton = gmdssAddTransceiverButton;
    this.gmdssChooseTransceiverHeader = gmdssChooseTransceiverHeader;
    this.gmdssSetupActivityRecyclerView = gmdssSetupActivityRecyclerView;
    this.view3 = view3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGmdssChooseTranscieverBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached, so the caller must add it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGmdssChooseTranscieverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root that bind expects, not the
    // parent; the parent only shapes the root's layout parameters.
    View root = inflater.inflate(R.layout.fragment_gmdss_choose_transciever, parent, false);
    // Requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGmdssChooseTranscieverBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Example: if the button and the header are found but the RecyclerView is not, id holds
      // R.id.gmdss_setup_activity_recycler_view and the exception names it.
      id = R.id.gmdss_add_transceiver_button;
      Button gmdssAddTransceiverButton = ViewBindings.findChildViewById(rootView, id);
      if (gmdssAddTransceiverButton == null) {
        break missingId;
      }

      id = R.id.gmdss_choose_transceiver_header;
      // The assignment casts the generic result, so a view with this id that is not a LinearLayout
      // throws ClassCastException rather than the missing-view error.
      LinearLayout gmdssChooseTransceiverHeader = ViewBindings.findChildViewById(rootView, id);
      if (gmdssChooseTransceiverHeader == null) {
        break missingId;
      }

      id = R.id.gmdss_setup_activity_recycler_view;
      RecyclerView gmdssSetupActivityRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (gmdssSetupActivityRecyclerView == null) {
        break missingId;
      }

      id = R.id.view3;
      View view3 = ViewBindings.findChildViewById(rootView, id);
      if (view3 == null) {
        break missingId;
      }

      // Reached only when all four views were found, so the cast of the root comes after the
      // missing-view checks.
      return new FragmentGmdssChooseTranscieverBinding((ConstraintLayout) rootView,
          gmdssAddTransceiverButton, gmdssChooseTransceiverHeader,
          gmdssSetupActivityRecyclerView, view3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
