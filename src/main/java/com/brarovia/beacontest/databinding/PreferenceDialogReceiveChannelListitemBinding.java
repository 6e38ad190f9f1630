/*
 * Wraps one inflated list-item layout, a RelativeLayout holding a single CheckBox, and exposes
 * that CheckBox as a final public field. inflate builds the tree and hands its root to bind. bind
 * returns an instance only if the CheckBox is found beneath the root; otherwise it throws
 * NullPointerException naming the id.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

public final class PreferenceDialogReceiveChannelListitemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox receiveChannelPreferenceCheckbox;

  private PreferenceDialogReceiveChannelListitemBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox receiveChannelPreferenceCheckbox) {
    this.rootView = rootView;
    this.receiveChannelPreferenceCheckbox = receiveChannelPreferenceCheckbox;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreferenceDialogReceiveChannelListitemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferenceDialogReceiveChannelListitemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the RelativeLayout root for bind; when
    // attachToParent is true the root is added to the parent afterwards.
    View root = inflater.inflate(R.layout.preference_dialog_receive_channel_listitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreferenceDialogReceiveChannelListitemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // With a single lookup, the only way to fail here is a missing
    // receive_channel_preference_checkbox, which the lines after the block report by name.
    missingId: {
      id = R.id.receive_channel_preference_checkbox;
      CheckBox receiveChannelPreferenceCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (receiveChannelPreferenceCheckbox == null) {
        break missingId;
      }

      // Requires a RelativeLayout root; any other type throws ClassCastException at this cast.
      return new PreferenceDialogReceiveChannelListitemBinding((RelativeLayout) rootView,
          receiveChannelPreferenceCheckbox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
