/*
 * Binds the limit-result layout, a LinearLayout holding two CheckBoxes, to typed final fields.
 * inflate builds the tree and hands its root to bind. bind finds the fail box first and the pass
 * box second, and throws a NullPointerException naming the first one it cannot find. The two boxes
 * are separate views, and nothing here ties their checked states together.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

public final class DialogLimitResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox limitResultDialogFailCheckbox;

  @NonNull
  public final CheckBox limitResultDialogPassCheckbox;

  private DialogLimitResultBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox limitResultDialogFailCheckbox,
      @NonNull CheckBox limitResultDialogPassCheckbox) {
    this.rootView = rootView;
    this.limitResultDialogFailCheckbox = limitResultDialogFailCheckbox;
    this.limitResultDialogPassCheckbox = limitResultDialogPassCheckbox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLimitResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLimitResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params but the inflater does not attach, so the returned View is
    // always the layout root that bind casts.
    View root = inflater.inflate(R.layout.dialog_limit_result, parent, false);
    // Requires a non-null parent when attachToParent is true, since addView is called on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLimitResultBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      // The fail box is looked up first, so if both boxes are missing the message names
      // limit_result_dialog_fail_checkbox and not the pass box.
      id = R.id.limit_result_dialog_fail_checkbox;
      CheckBox limitResultDialogFailCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (limitResultDialogFailCheckbox == null) {
        break missingId;
      }

      id = R.id.limit_result_dialog_pass_checkbox;
      CheckBox limitResultDialogPassCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (limitResultDialogPassCheckbox == null) {
        break missingId;
      }

      // Both arguments are CheckBoxes, so swapping them would still compile but bind each field to
      // the other box; the LinearLayout cast fails if the root is any other type.
      return new DialogLimitResultBinding((LinearLayout) rootView, limitResultDialogFailCheckbox,
          limitResultDialogPassCheckbox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
