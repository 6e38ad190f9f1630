/*
 * Gives typed access to the custom_action_bar layout: a RelativeLayout root holding a checkmark
 * image, a linear layout and a title text. inflate builds the tree and hands it to bind, which
 * resolves the three child ids in that order. bind returns a binding only when all three are
 * found; otherwise it throws with the name of the first missing id. Fields are final, so a binding
 * always refers to the views it was created with.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

public final class CustomActionBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Image child that bind requires; binding fails if the layout lacks it.
   */
  @NonNull
  public final ImageView actionBarCompletedCheckmark;

  @NonNull
  public final LinearLayout actionBarLinearLayout;

  @NonNull
  public final TextView actionBarTitle;

  /**
   * Private; instances come only from bind, after all three lookups succeed.
   */
  private CustomActionBarBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView actionBarCompletedCheckmark,
      @NonNull LinearLayout actionBarLinearLayout, @NonNull TextView actionBarTitle) {
    this.rootView = rootView;
    this.actionBarCompletedCheckmark = actionBarCompletedCheckmark;
    this.actionBarLinearLayout = actionBarLinearLayout;
    this.actionBarTitle = actionBarTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomActionBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attaches to parent only when attachToParent is true, which then requires a non-null parent.
   */
  @NonNull
  public static CustomActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_action_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Order matters for the error report: if both the checkmark and the title were missing, only
   * action_bar_completed_checkmark would be named.
   */
  @NonNull
  public static CustomActionBarBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Breaking out skips the return and leaves id on the failed lookup.
    missingId: {
      id = R.id.action_bar_completed_checkmark;
      ImageView actionBarCompletedCheckmark = ViewBindings.findChildViewById(rootView, id);
      if (actionBarCompletedCheckmark == null) {
        break missingId;
      }

      id = R.id.action_bar_linear_layout;
      LinearLayout actionBarLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionBarLinearLayout == null) {
        break missingId;
      }

      id = R.id.action_bar_title;
      TextView actionBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (actionBarTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a RelativeLayout.
      return new CustomActionBarBinding((RelativeLayout) rootView, actionBarCompletedCheckmark,
          actionBarLinearLayout, actionBarTitle);
    }
    // Turns the numeric id into its resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
