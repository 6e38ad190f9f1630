/*
 * Finds the request-messages screen's views once and keeps direct references to them. inflate
 * builds the layout and hands its root to bind. bind looks up each child by id in a fixed order
 * and returns a holder only when every lookup succeeds. A caller either inflates a fresh layout or
 * binds a view that already exists, then shows the view that getRoot returns.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

/**
 * Holds the eight views of tool_fragment_request_messages under a ScrollView root. Every field is
 * non-null because only bind constructs instances, and it throws first if any view is absent.
 */
public final class ToolFragmentRequestMessagesBinding implements ViewBinding {
  /**
   * bind casts whatever view it was given, so a layout whose root is not a ScrollView fails with a
   * ClassCastException rather than the missing-view exception.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Spinner channelSpinner;

  @NonNull
  public final EditText destinationMmsi;

  @NonNull
  public final TextView inputMode;

  @NonNull
  public final RelativeLayout loadingPanel;

  @NonNull
  public final Spinner messageRequestSpinner;

  @NonNull
  public final TableLayout requestedMessageTable;

  @NonNull
  public final Button sendRequestButton;

  @NonNull
  public final EditText sourceMmsi;

  /**
   * Private, so bind is the only way to construct a holder; the arguments follow the same order as
   * the fields.
   */
  private ToolFragmentRequestMessagesBinding(@NonNull ScrollView rootView,
      @NonNull Spinner channelSpinner, @NonNull EditText destinationMmsi,
      @NonNull TextView inputMode, @NonNull RelativeLayout loadingPanel,
      @NonNull Spinner messageRequestSpinner, @NonNull TableLayout requestedMessageTable,
      @NonNull Button sendRequestButton, @NonNull EditText sourceMmsi) {
    this.rootView = rootView;
    this.channelSpinner = channelSpinner;
    this.destinationMmsi = destinationMmsi;
    this.inputMode = inputMode;
    this.loadingPanel = loadingPanel;
    this.messageRequestSpinner = messageRequestSpinner;
    this.requestedMessageTable = requestedMessageTable;
    this.sendRequestButton = sendRequestButton;
    this.sourceMmsi = sourceMmsi;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout parameters are not resolved against any container, and the
   * view is not attached.
   */
  @NonNull
  public static ToolFragmentRequestMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolFragmentRequestMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached, because inflating with attach set to true would
    // return the parent rather than the layout root, and bind needs the root. Attaching happens
    // separately below.
    View root = inflater.inflate(R.layout.tool_fragment_request_messages, parent, false);
    // Passing true with a null parent throws a NullPointerException here, before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolFragmentRequestMessagesBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which names it in the exception below.
    int id;
    // Control leaves this block either through the return at its end or through a break that
    // leaves id set to the view not found.
    missingId: {
      // findChildViewById searches the root's children, so an id carried by the root itself would
      // not be matched.
      id = R.id.channel_spinner;
      Spinner channelSpinner = ViewBindings.findChildViewById(rootView, id);
      if (channelSpinner == null) {
        break missingId;
      }

      id = R.id.destination_mmsi;
      EditText destinationMmsi = ViewBindings.findChildViewById(rootView, id);
      if (destinationMmsi == null) {
        break missingId;
      }

      id = R.id.input_mode;
      TextView inputMode = ViewBindings.findChildViewById(rootView, id);
      if (inputMode == null) {
        break missingId;
      }

      id = R.id.loadingPanel;
      RelativeLayout loadingPanel = ViewBindings.findChildViewById(rootView, id);
      if (loadingPanel == null) {
        break missingId;
      }

      id = R.id.message_request_spinner;
      Spinner messageRequestSpinner = ViewBindings.findChildViewById(rootView, id);
      if (messageRequestSpinner == null) {
        break missingId;
      }

      id = R.id.requested_message_table;
      TableLayout requestedMessageTable = ViewBindings.findChildViewById(rootView, id);
      if (requestedMessageTable == null) {
        break missingId;
      }

      id = R.id.send_request_button;
      Button sendRequestButton = ViewBindings.findChildViewById(rootView, id);
      if (sendRequestButton == null) {
        break missingId;
      }

      id = R.id.source_mmsi;
      EditText sourceMmsi = ViewBindings.findChildViewById(rootView, id);
      if (sourceMmsi == null) {
        break missingId;
      }

      // Reached only when all eight lookups have succeeded.
      return new ToolFragmentRequestMessagesBinding((ScrollView) rootView, channelSpinner,
          destinationMmsi, inputMode, loadingPanel, messageRequestSpinner, requestedMessageTable,
          sendRequestButton, sourceMmsi);
    }
    // getResourceName gives the package:type/name form, e.g.
    // com.brarovia.beacontest:id/source_mmsi when that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
