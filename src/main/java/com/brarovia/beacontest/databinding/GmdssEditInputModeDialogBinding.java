/*
 * Binds the views of the gmdss_edit_input_mode_dialog layout: a radio group, two radio buttons,
 * two text views and a plain View beneath a ConstraintLayout root. The inflate overloads and bind
 * follow the same path as GmdssAisReportPage2Binding. All six ids must be found before the private
 * constructor runs; otherwise bind throws a NullPointerException naming the first one missing.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

/**
 * Instances come only from bind, so each of the six public fields is non-null.
 */
public final class GmdssEditInputModeDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RadioButton radioButtonDirectConnection;

  @NonNull
  public final RadioButton radioButtonInternalAntenna;

  /**
   * The group and both radio buttons are looked up independently; nothing here checks that the
   * buttons sit inside radio_group.
   */
  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView5;

  /**
   * Typed as plain View, so a widget of any class under id view satisfies the lookup.
   */
  @NonNull
  public final View view;

  private GmdssEditInputModeDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadioButton radioButtonDirectConnection,
      @NonNull RadioButton radioButtonInternalAntenna, @NonNull RadioGroup radioGroup,
      @NonNull TextView textView2, @NonNull TextView textView5, @NonNull View view) {
    this.rootView = rootView;
    this.radioButtonDirectConnection = radioButtonDirectConnection;
    this.radioButtonInternalAntenna = radioButtonInternalAntenna;
    this.radioGroup = radioGroup;
    this.textView2 = textView2;
    this.textView5 = textView5;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GmdssEditInputModeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GmdssEditInputModeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that bind receives the new ConstraintLayout root rather than the
    // parent; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.gmdss_edit_input_mode_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GmdssEditInputModeDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Six lookups run in field-name order; the first null breaks out to the throw.
    missingId: {
      id = R.id.radioButtonDirectConnection;
      RadioButton radioButtonDirectConnection = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonDirectConnection == null) {
        break missingId;
      }

      id = R.id.radioButtonInternalAntenna;
      RadioButton radioButtonInternalAntenna = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonInternalAntenna == null) {
        break missingId;
      }

      id = R.id.radio_group;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here even though every
      // child was found.
      return new GmdssEditInputModeDialogBinding((ConstraintLayout) rootView,
          radioButtonDirectConnection, radioButtonInternalAntenna, radioGroup, textView2, textView5,
          view);
    }
    // Names only the first missing id, e.g. "com.brarovia.beacontest:id/radio_group".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
