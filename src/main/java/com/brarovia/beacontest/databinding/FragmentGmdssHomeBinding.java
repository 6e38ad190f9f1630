/*
 * Binds the fragment_gmdss_home layout's root and its sixteen required children to typed final
 * fields. Both inflate overloads inflate the layout detached and then call bind, the only caller
 * of the private constructor. bind resolves each child by id in a fixed order and either returns a
 * fully populated binding or, at the first absent id, throws a NullPointerException naming it.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

/**
 * Every field is a direct child lookup with nothing bound recursively, so bind fails only on an
 * absent id, a view of the wrong class or a root that is not a ConstraintLayout.
 */
public final class FragmentGmdssHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed ImageButton, so the layout view under this id must be an ImageButton or a subclass, or
   * bind fails with ClassCastException at the assignment.
   */
  @NonNull
  public final ImageButton TestListButton;

  /**
   * Held as LinearLayout, not Button; the matching label and value TextViews are separate lookups
   * and fields rather than being read through this container.
   */
  @NonNull
  public final LinearLayout gmdssActivityHomeDefaultTestNameSettingsButton;

  @NonNull
  public final TextView gmdssActivityHomeDefaultTestNameSettingsLabel;

  @NonNull
  public final TextView gmdssActivityHomeDefaultTestNameSettingsValue;

  @NonNull
  public final LinearLayout gmdssActivityHomePilotPlugSettingsButton;

  @NonNull
  public final TextView gmdssActivityHomePilotPlugSettingsLabel;

  @NonNull
  public final TextView gmdssActivityHomePilotPlugSettingsValue;

  @NonNull
  public final LinearLayout gmdssActivityHomeTransceiverSettingsButton;

  @NonNull
  public final TextView gmdssActivityHomeTransceiverSettingsLabel;

  @NonNull
  public final TextView gmdssActivityHomeTransceiverSettingsValue;

  @NonNull
  public final Button gmdssAddNewTestButton;

  @NonNull
  public final ImageButton homeSettingsButton;

  @NonNull
  public final ImageButton homeToolsButton;

  /**
   * Declared as plain View, so any view class under these ids passes bind; these three fields are
   * the only ones with no class requirement.
   */
  @NonNull
  public final View view;

  @NonNull
  public final View view2;

  @NonNull
  public final View view3;

  /**
   * Stores arguments without checks; with the root plus sixteen children in one positional list,
   * the order must match the call in bind exactly, because several same-typed neighbours would let
   * a swap compile unnoticed.
   */
  private FragmentGmdssHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton TestListButton,
      @NonNull LinearLayout gmdssActivityHomeDefaultTestNameSettingsButton,
      @NonNull TextView gmdssActivityHomeDefaultTestNameSettingsLabel,
      @NonNull TextView gmdssActivityHomeDefaultTestNameSettingsValue,
      @NonNull LinearLayout gmdssActivityHomePilotPlugSettingsButton,
      @NonNull TextView gmdssActivityHomePilotPlugSettingsLabel,
      @NonNull TextView gmdssActivityHomePilotPlugSettingsValue,
      @NonNull LinearLayout gmdssActivityHomeTransceiverSettingsButton,
      @NonNull TextView gmdssActivityHomeTransceiverSettingsLabel,
      @NonNull TextView gmdssActivityHomeTransceiverSettingsValue,
      @NonNull Button gmdssAddNewTestButton, @NonNull ImageButton homeSettingsButton,
      @NonNull ImageButton homeToolsButton, @NonNull View view, @NonNull View view2,
      @NonNull View view3) {
    this.rootView = rootView;
    this.TestListButton = TestListButton;
    this.gmdssActivityHomeDefaultTestNameSettingsButton = gmdssActivityHomeDefaultTestNameSettingsButton;
    this.gmdssActivityHomeDefaultTestNameSettingsLabel = gmdssActivityHomeDefaultTestNameSettingsLabel;
    this.gmdssActivityHomeDefaultTestNameSettingsValue = gmdssActivityHomeDefaultTestNameSettingsValue;
    this.gmdssActivityHomePilotPlugSettingsButton = gmdssActivityHomePilotPlugSettingsButton;
    this.gmdssActivityHomePilotPlugSettingsLabel = gmdssActivityHomePilotPlugSettingsLabel;
    this.gmdssActivityHomePilotPlugSettingsValue = gmdssActivityHomePilotPlugSettingsValue;
    this.gmdssActivityHomeTransceiverSettingsButton = gmdssActivityHomeTransceiverSettingsButton;
    this.gmdssActivityHomeTransceiverSettingsLabel = gmdssActivityHomeTransceiverSettingsLabel;
    this.gmdssActivityHomeTransceiverSettingsValue = gmdssActivityHomeTransceiverSettingsValue;
    this.gmdssAddNewTestButton = gmdssAddNewTestButton;
    this.homeSettingsButton = homeSettingsButton;
    this.homeToolsButton = homeToolsButton;
    this.view = view;
    this.view2 = view2;
    this.view3 = view3;
  }

  /**
   * Returns the same object bind received, tying the root to every child field.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGmdssHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no parent-derived layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGmdssHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is forced to false so the inflater only uses parent for layout params;
    // attaching is left to the check below.
    View root = inflater.inflate(R.layout.fragment_gmdss_home, parent, false);
    // With attachToParent true, parent must be non-null, otherwise addView is called on null and
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGmdssHomeBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id set, for the error message below.
    int id;
    // First absent id wins: if home_tools_button is the first lookup to return null, id was last
    // set to R.id.home_tools_button, so the message names it even when view, view2 or view3 are
    // missing as well.
    missingId: {
      id = R.id.TestListButton;
      ImageButton TestListButton = ViewBindings.findChildViewById(rootView, id);
      if (TestListButton == null) {
        break missingId;
      }

      id = R.id.gmdss_activity_home_default_test_name_settings_button;
      LinearLayout gmdssActivityHomeDefaultTestNameSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (gmdssActivityHomeDefaultTestNameSettingsButton == null) {
        break missingId;
      }

      id = R.id.gmdss_activity_home_default_test_name_settings_label;
      TextView gmdssActivityHomeDefaultTestNameSettingsLabel = ViewBindings.findChildViewById(rootView, id);
      if (gmdssActivityHomeDefaultTestNameSettingsLabel == null) {
        break missingId;
      }

      id = R.id.gmdss_activity_home_default_test_name_settings_value;
      TextView gmdssActivityHomeDefaultTestNameSettingsValue = ViewBindings.findChildViewById(rootView, id);
      if (gmdssActivityHomeDefaultTestNameSettingsValue == null) {
        break missingId;
      }

      id = R.id.gmdss_activity_home_pilot_plug_settings_button;
      LinearLayout gmdssActivityHomePilotPlugSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (gmdssActivityHomePilotPlugSettingsButton == null) {
        break missingId;
      }

      id = R.id.gmdss_activity_home_pilot_plug_settings_label;
      TextView gmdssActivityHomePilotPlugSettingsLabel = ViewBindings.findChildViewById(rootView, id);
      if (gmdssActivityHomePilotPlugSettingsLabel == null) {
        break missingId;
      }

      id = R.id.gmdss_activity_home_pilot_plug_settings_value;
      TextView gmdssActivityHomePilotPlugSettingsValue = ViewBindings.findChildViewById(rootView, id);
      if (gmdssActivityHomePilotPlugSettingsValue == null) {
        break missingId;
      }

      id = R.id.gmdss_activity_home_transceiver_settings_button;
      LinearLayout gmdssActivityHomeTransceiverSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (gmdssActivityHomeTransceiverSettingsButton == null) {
        break missingId;
      }

      id = R.id.gmdss_activity_home_transceiver_settings_label;
      TextView gmdssActivityHomeTransceiverSettingsLabel = ViewBindings.findChildViewById(rootView, id);
      if (gmdssActivityHomeTransceiverSettingsLabel == null) {
        break missingId;
      }

      id = R.id.gmdss_activity_home_transceiver_settings_value;
      TextView gmdssActivityHomeTransceiverSettingsValue = ViewBindings.findChildViewById(rootView, id);
      if (gmdssActivityHomeTransceiverSettingsValue == null) {
        break missingId;
      }

      id = R.id.gmdss_add_new_test_button;
      Button gmdssAddNewTestButton = ViewBindings.findChildViewById(rootView, id);
      if (gmdssAddNewTestButton == null) {
        break missingId;
      }

      id = R.id.home_settings_button;
      ImageButton homeSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (homeSettingsButton == null) {
        break missingId;
      }

      id = R.id.home_tools_button;
      ImageButton homeToolsButton = ViewBindings.findChildViewById(rootView, id);
      if (homeToolsButton == null) {
        break missingId;
      }

      id = R.id.view;
      // Because the target type is View, a null here is the only way this lookup and the two after
      // it can fail.
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      id = R.id.view3;
      View view3 = ViewBindings.findChildViewById(rootView, id);
      if (view3 == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups return non-null; the cast then requires the root
      // itself to be a ConstraintLayout, or ClassCastException is thrown.
      return new FragmentGmdssHomeBinding((ConstraintLayout) rootView, TestListButton,
          gmdssActivityHomeDefaultTestNameSettingsButton, gmdssActivityHomeDefaultTestNameSettingsLabel,
          gmdssActivityHomeDefaultTestNameSettingsValue, gmdssActivityHomePilotPlugSettingsButton,
          gmdssActivityHomePilotPlugSettingsLabel, gmdssActivityHomePilotPlugSettingsValue,
          gmdssActivityHomeTransceiverSettingsButton, gmdssActivityHomeTransceiverSettingsLabel,
          gmdssActivityHomeTransceiverSettingsValue, gmdssAddNewTestButton, homeSettingsButton,
          homeToolsButton, view, view2, view3);
    }
    // Converts the numeric id into its full package:id/name form so the message identifies the
    // view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing is returned on this path, so a caller never receives a binding with empty fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
