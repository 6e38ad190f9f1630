/*
 * Wraps the view tree of the preference_dialog_choose_image layout so callers reach its two
 * buttons, two checkboxes, image view and path text through typed final fields instead of repeated
 * id lookups. Both inflate overloads funnel into bind. bind resolves all six required ids under
 * the root and builds an instance only when every one is found; otherwise it throws, naming the
 * first id it could not find. An instance holds nothing but these references, so each binding
 * belongs to exactly one inflated tree.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

public final class PreferenceDialogChooseImageBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind only produces an instance when the layout's top-level view is a
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button chooseImageButton;

  @NonNull
  public final CheckBox displayImageCheckbox;

  @NonNull
  public final ImageView reportImage;

  @NonNull
  public final TextView reportImagePath;

  @NonNull
  public final Button setDefaultImageButton;

  @NonNull
  public final CheckBox useBeaconImageCheckbox;

  /**
   * Private so that bind is the only caller, which means every field is set from a lookup that has
   * already passed its null check.
   */
  private PreferenceDialogChooseImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button chooseImageButton, @NonNull CheckBox displayImageCheckbox,
      @NonNull ImageView reportImage, @NonNull TextView reportImagePath,
      @NonNull Button setDefaultImageButton, @NonNull CheckBox useBeaconImageCheckbox) {
    this.rootView = rootView;
    this.chooseImageButton = chooseImageButton;
    this.displayImageCheckbox = displayImageCheckbox;
    this.reportImage = reportImage;
    this.reportImagePath = reportImagePath;
    this.setDefaultImageButton = setDefaultImageButton;
    this.useBeaconImageCheckbox = useBeaconImageCheckbox;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreferenceDialogChooseImageBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the tree is built detached, so the root's layout_* attributes are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferenceDialogChooseImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false and attaches by hand afterwards, so parent only supplies layout params
    // here; when attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.preference_dialog_choose_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing id throws even though root may already have been
    // added to parent.
    return bind(root);
  }

  @NonNull
  public static PreferenceDialogChooseImageBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Ids are checked in field order and the first absent one ends the search, so a layout
      // missing both report_image and report_image_path reports only report_image.
      id = R.id.choose_image_button;
      Button chooseImageButton = ViewBindings.findChildViewById(rootView, id);
      if (chooseImageButton == null) {
        break missingId;
      }

      id = R.id.display_image_checkbox;
      CheckBox displayImageCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (displayImageCheckbox == null) {
        break missingId;
      }

      id = R.id.report_image;
      ImageView reportImage = ViewBindings.findChildViewById(rootView, id);
      if (reportImage == null) {
        break missingId;
      }

      id = R.id.report_image_path;
      TextView reportImagePath = ViewBindings.findChildViewById(rootView, id);
      if (reportImagePath == null) {
        break missingId;
      }

      id = R.id.set_default_image_button;
      Button setDefaultImageButton = ViewBindings.findChildViewById(rootView, id);
      if (setDefaultImageButton == null) {
        break missingId;
      }

      id = R.id.use_beacon_image_checkbox;
      CheckBox useBeaconImageCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (useBeaconImageCheckbox == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type fails here
      // with ClassCastException rather than with the missing-view error.
      return new PreferenceDialogChooseImageBinding((ConstraintLayout) rootView, chooseImageButton,
          displayImageCheckbox, reportImage, reportImagePath, setDefaultImageButton,
          useBeaconImageCheckbox);
    }
    // Reached only through a break; getResourceName turns the int id into its package:type/entry
    // name, for example one ending in id/use_beacon_image_checkbox, so the message names the view
    // rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
