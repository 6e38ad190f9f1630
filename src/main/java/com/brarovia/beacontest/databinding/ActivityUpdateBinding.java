/*
 * Binds the activity_update layout: a LinearLayout root holding a details text, a nested progress
 * layout with its bar and text, and a button. inflate loads the layout and passes its root to
 * bind, which looks up each child by id in a fixed order and builds the binding only if all five
 * are found. Otherwise it throws a NullPointerException naming the first missing id.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

public final class ActivityUpdateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView updateDetailsText;

  @NonNull
  public final ProgressBar updateProgressBar;

  /**
   * A LinearLayout nested inside the root, kept apart from rootView, which is only reachable
   * through getRoot.
   */
  @NonNull
  public final LinearLayout updateProgressLayout;

  @NonNull
  public final TextView updateProgressText;

  /**
   * Declared as a plain Button, so no radio-button checked state is available through this field.
   */
  @NonNull
  public final Button updateRadioButton;

  /**
   * Private; bind is the only caller, and it passes the five children in field order.
   */
  private ActivityUpdateBinding(@NonNull LinearLayout rootView,
      @NonNull TextView updateDetailsText, @NonNull ProgressBar updateProgressBar,
      @NonNull LinearLayout updateProgressLayout, @NonNull TextView updateProgressText,
      @NonNull Button updateRadioButton) {
    this.rootView = rootView;
    this.updateDetailsText = updateDetailsText;
    this.updateProgressBar = updateProgressBar;
    this.updateProgressLayout = updateProgressLayout;
    this.updateProgressText = updateProgressText;
    this.updateRadioButton = updateRadioButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent; the root's layout_ attributes are not applied until it is added to
    // a container.
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, because addView is called on it.
   */
  @NonNull
  public static ActivityUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the inflater return the layout's own root, which
    // bind needs, rather than the parent.
    View root = inflater.inflate(R.layout.activity_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a LinearLayout, or the cast at the end throws ClassCastException.
   */
  @NonNull
  public static ActivityUpdateBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block with id still set to the view that was not found.
    missingId: {
      id = R.id.update_details_text;
      TextView updateDetailsText = ViewBindings.findChildViewById(rootView, id);
      if (updateDetailsText == null) {
        break missingId;
      }

      id = R.id.update_progress_bar;
      ProgressBar updateProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (updateProgressBar == null) {
        break missingId;
      }

      // The progress layout is looked up after its own bar and text, so if both the layout and its
      // children are absent the bar is the one reported.
      id = R.id.update_progress_layout;
      LinearLayout updateProgressLayout = ViewBindings.findChildViewById(rootView, id);
      if (updateProgressLayout == null) {
        break missingId;
      }

      id = R.id.update_progress_text;
      TextView updateProgressText = ViewBindings.findChildViewById(rootView, id);
      if (updateProgressText == null) {
        break missingId;
      }

      id = R.id.update_radio_button;
      Button updateRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (updateRadioButton == null) {
        break missingId;
      }

      return new ActivityUpdateBinding((LinearLayout) rootView, updateDetailsText, updateProgressBar,
          updateProgressLayout, updateProgressText, updateRadioButton);
    }
    // Only a break reaches this line; a missing button reports
    // "com.brarovia.beacontest:id/update_radio_button".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
