/*
 * Wraps the WiFi preference dialog layout: a ConstraintLayout root holding an instruction label,
 * two edit fields for IP and port, and a label for each field. Both inflate overloads end in bind,
 * which finds every child id and builds the holder only when all five are present. Callers then
 * read and write the edit fields directly through the public final fields.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

/**
 * Only bind calls the private constructor, so every field of an existing instance refers to a
 * found view.
 */
public final class PreferenceDialogWifiBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView instructionsLabel;

  @NonNull
  public final EditText prefWifiEditIp;

  @NonNull
  public final EditText prefWifiEditPort;

  @NonNull
  public final TextView wifiIpLabel;

  @NonNull
  public final TextView wifiPortLabel;

  private PreferenceDialogWifiBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView instructionsLabel, @NonNull EditText prefWifiEditIp,
      @NonNull EditText prefWifiEditPort, @NonNull TextView wifiIpLabel,
      @NonNull TextView wifiPortLabel) {
    this.rootView = rootView;
    this.instructionsLabel = instructionsLabel;
    this.prefWifiEditIp = prefWifiEditIp;
    this.prefWifiEditPort = prefWifiEditPort;
    this.wifiIpLabel = wifiIpLabel;
    this.wifiPortLabel = wifiPortLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreferenceDialogWifiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferenceDialogWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can size the root for it. Attaching is always done
    // by hand below, so attachToParent true with a null parent calls addView on null.
    View root = inflater.inflate(R.layout.preference_dialog_wifi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreferenceDialogWifiBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which names it in the exception below.
    int id;
    missingId: {
      id = R.id.instructionsLabel;
      TextView instructionsLabel = ViewBindings.findChildViewById(rootView, id);
      if (instructionsLabel == null) {
        break missingId;
      }

      id = R.id.pref_wifi_edit_ip;
      EditText prefWifiEditIp = ViewBindings.findChildViewById(rootView, id);
      if (prefWifiEditIp == null) {
        break missingId;
      }

      id = R.id.pref_wifi_edit_port;
      EditText prefWifiEditPort = ViewBindings.findChildViewById(rootView, id);
      if (prefWifiEditPort == null) {
        break missingId;
      }

      id = R.id.wifi_ip_label;
      TextView wifiIpLabel = ViewBindings.findChildViewById(rootView, id);
      if (wifiIpLabel == null) {
        break missingId;
      }

      id = R.id.wifi_port_label;
      TextView wifiPortLabel = ViewBindings.findChildViewById(rootView, id);
      if (wifiPortLabel == null) {
        break missingId;
      }

      return new PreferenceDialogWifiBinding((ConstraintLayout) rootView, instructionsLabel,
          prefWifiEditIp, prefWifiEditPort, wifiIpLabel, wifiPortLabel);
    }
    // Turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
