/*
 * Finds the send-message screen's views once and keeps direct references to them, so position,
 * heading, speed and status fields can be read without repeated lookups. inflate creates the
 * layout from tool_fragment_send_message and hands its root to bind. bind searches for each child
 * in a fixed order and gives up at the first one missing. The holder is immutable after
 * construction, and getRoot supplies the view to place on screen.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

/**
 * Holds the eleven views of tool_fragment_send_message under a ScrollView root. Every field is
 * non-null because only bind constructs instances, and it throws first if any view is absent.
 */
public final class ToolFragmentSendMessageBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the view it receives, so a layout whose root is not a
   * ScrollView throws a ClassCastException instead of the missing-view message.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * channel_spinner, input_mode and source_mmsi are also ids in the request-messages layout; each
   * lookup is confined to this root, so the two screens do not interfere.
   */
  @NonNull
  public final Spinner channelSpinner;

  @NonNull
  public final EditText courseOverGround;

  @NonNull
  public final TextView inputMode;

  @NonNull
  public final EditText latitude;

  @NonNull
  public final EditText longitude;

  @NonNull
  public final EditText navStatus;

  @NonNull
  public final EditText rateOfTurn;

  @NonNull
  public final Button sendMessageButton;

  @NonNull
  public final EditText sourceMmsi;

  @NonNull
  public final EditText speedOverGround;

  @NonNull
  public final EditText trueHeading;

  /**
   * Private and called only from bind, after every view has been found; the arguments follow the
   * field order.
   */
  private ToolFragmentSendMessageBinding(@NonNull ScrollView rootView,
      @NonNull Spinner channelSpinner, @NonNull EditText courseOverGround,
      @NonNull TextView inputMode, @NonNull EditText latitude, @NonNull EditText longitude,
      @NonNull EditText navStatus, @NonNull EditText rateOfTurn, @NonNull Button sendMessageButton,
      @NonNull EditText sourceMmsi, @NonNull EditText speedOverGround,
      @NonNull EditText trueHeading) {
    this.rootView = rootView;
    this.channelSpinner = channelSpinner;
    this.courseOverGround = courseOverGround;
    this.inputMode = inputMode;
    this.latitude = latitude;
    this.longitude = longitude;
    this.navStatus = navStatus;
    this.rateOfTurn = rateOfTurn;
    this.sendMessageButton = sendMessageButton;
    this.sourceMmsi = sourceMmsi;
    this.speedOverGround = speedOverGround;
    this.trueHeading = trueHeading;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating without a container: the root is neither attached nor given layout
   * parameters from a parent.
   */
  @NonNull
  public static ToolFragmentSendMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolFragmentSendMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached, because inflating with attach set to true would return the
    // parent instead of this layout's root, and bind must receive the root.
    View root = inflater.inflate(R.layout.tool_fragment_send_message, parent, false);
    // When attachToParent is true the parent must not be null, or addView throws before any view
    // is looked up.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolFragmentSendMessageBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which names it in the exception below.
    int id;
    // The labelled block lets each failed lookup jump straight to the error path, with id still
    // naming the view just searched.
    missingId: {
      // Lookups run in a fixed order, so when several views are missing, the exception names the
      // first one in this sequence.
      id = R.id.channel_spinner;
      Spinner channelSpinner = ViewBindings.findChildViewById(rootView, id);
      if (channelSpinner == null) {
        break missingId;
      }

      id = R.id.course_over_ground;
      EditText courseOverGround = ViewBindings.findChildViewById(rootView, id);
      if (courseOverGround == null) {
        break missingId;
      }

      id = R.id.input_mode;
      TextView inputMode = ViewBindings.findChildViewById(rootView, id);
      if (inputMode == null) {
        break missingId;
      }

      id = R.id.latitude;
      EditText latitude = ViewBindings.findChildViewById(rootView, id);
      if (latitude == null) {
        break missingId;
      }

      id = R.id.longitude;
      EditText longitude = ViewBindings.findChildViewById(rootView, id);
      if (longitude == null) {
        break missingId;
      }

      id = R.id.nav_status;
      EditText navStatus = ViewBindings.findChildViewById(rootView, id);
      if (navStatus == null) {
        break missingId;
      }

      id = R.id.rate_of_turn;
      EditText rateOfTurn = ViewBindings.findChildViewById(rootView, id);
      if (rateOfTurn == null) {
        break missingId;
      }

      id = R.id.send_message_button;
      Button sendMessageButton = ViewBindings.findChildViewById(rootView, id);
      if (sendMessageButton == null) {
        break missingId;
      }

      id = R.id.source_mmsi;
      EditText sourceMmsi = ViewBindings.findChildViewById(rootView, id);
      if (sourceMmsi == null) {
        break missingId;
      }

      id = R.id.speed_over_ground;
      EditText speedOverGround = ViewBindings.findChildViewById(rootView, id);
      if (speedOverGround == null) {
        break missingId;
      }

      id = R.id.true_heading;
      EditText trueHeading = ViewBindings.findChildViewById(rootView, id);
      if (trueHeading == null) {
        break missingId;
      }

      // Only reachable after all eleven lookups have returned a view.
      return new ToolFragmentSendMessageBinding((ScrollView) rootView, channelSpinner,
          courseOverGround, inputMode, latitude, longitude, navStatus, rateOfTurn,
          sendMessageButton, sourceMmsi, speedOverGround, trueHeading);
    }
    // Turns the numeric id into its package:type/name form, for example
    // com.brarovia.beacontest:id/true_heading, so the message shows which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown, so the layout error surfaces at bind time instead of later
    // as a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
