/*
 * Wraps an inflated dialog layout rooted at a ScrollView that holds four RadioGroups with their
 * RadioButtons, one CheckBox and a TextView. bind finds each of these by id under the root, and
 * the private constructor stores them as final public fields through which callers read and set
 * button states and the text. inflate produces the view tree and delegates to bind; calling bind
 * on an existing tree works the same way. Any missing id aborts binding with a
 * NullPointerException that names it.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

/**
 * Groups and buttons are related here only as separate fields; which button sits in which group is
 * set by the layout and is not checked by this class.
 */
public final class PreferenceDialogModelNumberBinding implements ViewBinding {
  /**
   * Typed as ScrollView so getRoot can return it without a cast; bind casts its argument to this
   * type.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final RadioGroup modelNumberAisGroup;

  @NonNull
  public final RadioButton modelNumberAisNone;

  @NonNull
  public final RadioButton modelNumberAisRx;

  @NonNull
  public final RadioButton modelNumberAisRxtx;

  @NonNull
  public final RadioButton modelNumberColorBlack;

  @NonNull
  public final RadioButton modelNumberColorGreen;

  /**
   * Declared between two of its buttons because the fields and lookups follow the alphabetical
   * order of the ids, not the nesting of the layout.
   */
  @NonNull
  public final RadioGroup modelNumberColorGroup;

  @NonNull
  public final RadioButton modelNumberColorYellow;

  @NonNull
  public final RadioButton modelNumberFunctionElt;

  @NonNull
  public final RadioButton modelNumberFunctionEltSgb;

  @NonNull
  public final RadioButton modelNumberFunctionEpirbPlb;

  @NonNull
  public final RadioGroup modelNumberFunctionGroup;

  @NonNull
  public final RadioButton modelNumberFunctionSgb;

  /**
   * The only CheckBox among the bound views; every other choice here is a RadioButton.
   */
  @NonNull
  public final CheckBox modelNumberLt;

  @NonNull
  public final RadioGroup modelNumberStabilityGroup;

  @NonNull
  public final RadioButton modelNumberStabilityHigh;

  @NonNull
  public final RadioButton modelNumberStabilityStandard;

  @NonNull
  public final TextView modelNumberText;

  /**
   * Takes views in the same alphabetical order that bind finds them. Many arguments share the
   * RadioButton type, so a swapped argument still compiles; any change here must be matched in the
   * call at the end of bind.
   */
  private PreferenceDialogModelNumberBinding(@NonNull ScrollView rootView,
      @NonNull RadioGroup modelNumberAisGroup, @NonNull RadioButton modelNumberAisNone,
      @NonNull RadioButton modelNumberAisRx, @NonNull RadioButton modelNumberAisRxtx,
      @NonNull RadioButton modelNumberColorBlack, @NonNull RadioButton modelNumberColorGreen,
      @NonNull RadioGroup modelNumberColorGroup, @NonNull RadioButton modelNumberColorYellow,
      @NonNull RadioButton modelNumberFunctionElt, @NonNull RadioButton modelNumberFunctionEltSgb,
      @NonNull RadioButton modelNumberFunctionEpirbPlb, @NonNull RadioGroup modelNumberFunctionGroup,
      @NonNull RadioButton modelNumberFunctionSgb, @NonNull CheckBox modelNumberLt,
      @NonNull RadioGroup modelNumberStabilityGroup, @NonNull RadioButton modelNumberStabilityHigh,
      @NonNull RadioButton modelNumberStabilityStandard, @NonNull TextView modelNumberText) {
    this.rootView = rootView;
    this.modelNumberAisGroup = modelNumberAisGroup;
    this.modelNumberAisNone = modelNumberAisNone;
    this.modelNumberAisRx = modelNumberAisRx;
    this.modelNumberAisRxtx = modelNumberAisRxtx;
    this.modelNumberColorBlack = modelNumberColorBlack;
    this.modelNumberColorGreen = modelNumberColorGreen;
    this.modelNumberColorGroup = modelNumberColorGroup;
    this.modelNumberColorYellow = modelNumberColorYellow;
    this.modelNumberFunctionElt = modelNumberFunctionElt;
    this.modelNumberFunctionEltSgb = modelNumberFunctionEltSgb;
    this.modelNumberFunctionEpirbPlb = modelNumberFunctionEpirbPlb;
    this.modelNumberFunctionGroup = modelNumberFunctionGroup;
    this.modelNumberFunctionSgb = modelNumberFunctionSgb;
    this.modelNumberLt = modelNumberLt;
    this.modelNumberStabilityGroup = modelNumberStabilityGroup;
    this.modelNumberStabilityHigh = modelNumberStabilityHigh;
    this.modelNumberStabilityStandard = modelNumberStabilityStandard;
    this.modelNumberText = modelNumberText;
  }

  /**
   * Returns the ScrollView handed to bind; the groups and buttons are reached only through the
   * public fields.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent, so the root's layout attributes are not turned into layout params
   * until the root is added somewhere.
   */
  @NonNull
  public static PreferenceDialogModelNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferenceDialogModelNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, so the returned view is the ScrollView itself; the
    // parent, when given, only shapes its layout params.
    View root = inflater.inflate(R.layout.preference_dialog_model_number, parent, false);
    // With attachToParent true the root is added here, after inflation, so bind still receives the
    // root rather than the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a ScrollView root with all eighteen ids below somewhere beneath it; the root itself
   * is not searched.
   */
  @NonNull
  public static PreferenceDialogModelNumberBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // Each failed lookup breaks to the lines after this block with id still naming the view that
    // was not found; only a run that finds all eighteen reaches the return.
    missingId: {
      // Buttons are searched from the root, not from their RadioGroup, so a button found here may
      // sit anywhere under the root.
      id = R.id.model_number_ais_group;
      RadioGroup modelNumberAisGroup = ViewBindings.findChildViewById(rootView, id);
      if (modelNumberAisGroup == null) {
        break missingId;
      }

      id = R.id.model_number_ais_none;
      RadioButton modelNumberAisNone = ViewBindings.findChildViewById(rootView, id);
      if (modelNumberAisNone == null) {
        break missingId;
      }

      id = R.id.model_number_ais_rx;
      RadioButton modelNumberAisRx = ViewBindings.findChildViewById(rootView, id);
      if (modelNumberAisRx == null) {
        break missingId;
      }

      id = R.id.model_number_ais_rxtx;
      RadioButton modelNumberAisRxtx = ViewBindings.findChildViewById(rootView, id);
      if (modelNumberAisRxtx == null) {
        break missingId;
      }

      id = R.id.model_number_color_black;
      RadioButton modelNumberColorBlack = ViewBindings.findChildViewById(rootView, id);
      if (modelNumberColorBlack == null) {
        break missingId;
      }

      id = R.id.model_number_color_green;
      RadioButton modelNumberColorGreen = ViewBindings.findChildViewById(rootView, id);
      if (modelNumberColorGreen == null) {
        break missingId;
      }

      id = R.id.model_number_color_group;
      RadioGroup modelNumberColorGroup = ViewBindings.findChildViewById(rootView, id);
      if (modelNumberColorGroup == null) {
        break missingId;
      }

      id = R.id.model_number_color_yellow;
      RadioButton modelNumberColorYellow = ViewBindings.findChildViewById(rootView, id);
      if (modelNumberColorYellow == null) {
        break missingId;
      }

      id = R.id.model_number_function_elt;
      RadioButton modelNumberFunctionElt = ViewBindings.findChildViewById(rootView, id);
      if (modelNumberFunctionElt == null) {
        break missingId;
      }

      id = R.id.model_number_function_elt_sgb;
      RadioButton modelNumberFunctionEltSgb = ViewBindings.findChildViewById(rootView, id);
      if (modelNumberFunctionEltSgb == null) {
        break missingId;
      }

      id = R.id.model_number_function_epirb_plb;
      RadioButton modelNumberFunctionEpirbPlb = ViewBindings.findChildViewById(rootView, id);
      if (modelNumberFunctionEpirbPlb == null) {
        break missingId;
      }

      id = R.id.model_number_function_group;
      RadioGroup modelNumberFunctionGroup = ViewBindings.findChildViewById(rootView, id);
      if (modelNumberFunctionGroup == null) {
        break missingId;
      }

      id = R.id.model_number_function_sgb;
      RadioButton modelNumberFunctionSgb = ViewBindings.findChildViewById(rootView, id);
      if (modelNumberFunctionSgb == null) {
        break missingId;
      }

      id = R.id.model_number_lt;
      CheckBox modelNumberLt = ViewBindings.findChildViewById(rootView, id);
      if (modelNumberLt == null) {
        break missingId;
      }

      id = R.id.model_number_stability_group;
      RadioGroup modelNumberStabilityGroup = ViewBindings.findChildViewById(rootView, id);
      if (modelNumberStabilityGroup == null) {
        break missingId;
      }

      id = R.id.model_number_stability_high;
      RadioButton modelNumberStabilityHigh = ViewBindings.findChildViewById(rootView, id);
      if (modelNumberStabilityHigh == null) {
        break missingId;
      }

      id = R.id.model_number_stability_standard;
      RadioButton modelNumberStabilityStandard = ViewBindings.findChildViewById(rootView, id);
      if (modelNumberStabilityStandard == null) {
        break missingId;
      }

      id = R.id.model_number_text;
      TextView modelNumberText = ViewBindings.findChildViewById(rootView, id);
      if (modelNumberText == null) {
        break missingId;
      }

      // Casts the root to ScrollView, which throws ClassCastException for any other root type even
      // when every child was found.
      return new PreferenceDialogModelNumberBinding((ScrollView) rootView, modelNumberAisGroup,
          modelNumberAisNone, modelNumberAisRx, modelNumberAisRxtx, modelNumberColorBlack,
          modelNumberColorGreen, modelNumberColorGroup, modelNumberColorYellow,
          modelNumberFunctionElt, modelNumberFunctionEltSgb, modelNumberFunctionEpirbPlb,
          modelNumberFunctionGroup, modelNumberFunctionSgb, modelNumberLt,
          modelNumberStabilityGroup, modelNumberStabilityHigh, modelNumberStabilityStandard,
          modelNumberText);
    }
    // For example, a tree lacking model_number_stability_high finds the first fifteen views,
    // breaks on the sixteenth and produces "Missing required view with ID:
    // com.brarovia.beacontest:id/model_number_stability_high".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
