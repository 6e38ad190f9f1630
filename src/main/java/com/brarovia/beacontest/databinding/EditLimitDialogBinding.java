/*
 * Binds the edit-limit layout to thirty typed final fields under a ConstraintLayout root: fourteen
 * TextViews, seven EditTexts, five ConstraintLayout containers, a RadioGroup with two
 * RadioButtons, and a Spinner. inflate builds the tree from R.layout.edit_limit_dialog and passes
 * its root to bind. bind finds each child by id in a fixed order and stops at the first one that
 * is absent, throwing a NullPointerException that names it. Only when all thirty are found does
 * bind call the private constructor, so a returned binding never holds a null field.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

public final class EditLimitDialogBinding implements ViewBinding {
  /**
   * getRoot returns this as a ConstraintLayout, the same type as the five child containers; bind
   * casts the inflated root to it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The four cornerNUnits TextViews are separate views from the limitMaskCornerN TextViews
   * declared further down, and each is found under its own id.
   */
  @NonNull
  public final TextView corner1Units;

  @NonNull
  public final TextView corner2Units;

  @NonNull
  public final TextView corner3Units;

  @NonNull
  public final TextView corner4Units;

  /**
   * All five containers are bound on every call to bind; nothing in this class shows, hides or
   * chooses among them.
   */
  @NonNull
  public final ConstraintLayout editLimitDropdownContainer;

  @NonNull
  public final ConstraintLayout editLimitExactValueContainer;

  /**
   * The two RadioButtons are found by their own ids, not through radioGroupEditLimitExact, so bind
   * succeeds whether or not they sit inside that group in the layout.
   */
  @NonNull
  public final RadioButton editLimitExactValueFirst;

  @NonNull
  public final RadioButton editLimitExactValueSecond;

  /**
   * These mask EditTexts use snake_case ids, while editLowerLimit, editMaxLimit and editUpperLimit
   * use camelCase ids; both styles become camelCase fields, but error messages spell the id as the
   * layout does.
   */
  @NonNull
  public final EditText editLimitMaskCorner1;

  @NonNull
  public final EditText editLimitMaskCorner2;

  @NonNull
  public final EditText editLimitMaskCorner3;

  @NonNull
  public final EditText editLimitMaskCorner4;

  @NonNull
  public final ConstraintLayout editLimitMaxContainer;

  @NonNull
  public final ConstraintLayout editLimitRangeContainer;

  @NonNull
  public final ConstraintLayout editLimitSpectralMaskContainer;

  @NonNull
  public final EditText editLowerLimit;

  @NonNull
  public final EditText editMaxLimit;

  @NonNull
  public final EditText editUpperLimit;

  @NonNull
  public final TextView limitMaskCorner1;

  @NonNull
  public final TextView limitMaskCorner2;

  @NonNull
  public final TextView limitMaskCorner3;

  @NonNull
  public final TextView limitMaskCorner4;

  @NonNull
  public final TextView lowerLimitLabel;

  @NonNull
  public final TextView lowerLimitUnit;

  @NonNull
  public final TextView maxLimitLabel;

  @NonNull
  public final TextView maxLimitUnit;

  @NonNull
  public final RadioGroup radioGroupEditLimitExact;

  @NonNull
  public final Spinner spinnerEditLimitDropdown;

  @NonNull
  public final TextView upperLimitLabel;

  @NonNull
  public final TextView upperLimitUnit;

  /**
   * Thirty positional parameters, many of the same type (fourteen TextViews, seven EditTexts, five
   * ConstraintLayouts), so an argument swapped in bind still compiles and binds the wrong view to
   * a field.
   */
  private EditLimitDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView corner1Units, @NonNull TextView corner2Units,
      @NonNull TextView corner3Units, @NonNull TextView corner4Units,
      @NonNull ConstraintLayout editLimitDropdownContainer,
      @NonNull ConstraintLayout editLimitExactValueContainer,
      @NonNull RadioButton editLimitExactValueFirst,
      @NonNull RadioButton editLimitExactValueSecond, @NonNull EditText editLimitMaskCorner1,
      @NonNull EditText editLimitMaskCorner2, @NonNull EditText editLimitMaskCorner3,
      @NonNull EditText editLimitMaskCorner4, @NonNull ConstraintLayout editLimitMaxContainer,
      @NonNull ConstraintLayout editLimitRangeContainer,
      @NonNull ConstraintLayout editLimitSpectralMaskContainer, @NonNull EditText editLowerLimit,
      @NonNull EditText editMaxLimit, @NonNull EditText editUpperLimit,
      @NonNull TextView limitMaskCorner1, @NonNull TextView limitMaskCorner2,
      @NonNull TextView limitMaskCorner3, @NonNull TextView limitMaskCorner4,
      @NonNull TextView lowerLimitLabel, @NonNull TextView lowerLimitUnit,
      @NonNull TextView maxLimitLabel, @NonNull TextView maxLimitUnit,
      @NonNull RadioGroup radioGroupEditLimitExact, @NonNull Spinner spinnerEditLimitDropdown,
      @NonNull TextView upperLimitLabel, @NonNull TextView upperLimitUnit) {
    this.rootView = rootView;
    this.corner1Units = corner1Units;
    this.corner2Units = corner2Units;
    this.corner3Units = corner3Units;
    this.corner4Units = corner4Units;
    this.editLimitDropdownContainer = editLimitDropdownContainer;
    this.editLimitExactValueContainer = editLimitExactValueContainer;
    this.editLimitExactValueFirst = editLimitExactValueFirst;
    this.editLimitExactValueSecond = editLimitExactValueSecond;
    this.editLimitMaskCorner1 = editLimitMaskCorner1;
    this.editLimitMaskCorner2 = editLimitMaskCorner2;
    this.editLimitMaskCorner3 = editLimitMaskCorner3;
    this.editLimitMaskCorner4 = editLimitMaskCorner4;
    this.editLimitMaxContainer = editLimitMaxContainer;
    this.editLimitRangeContainer = editLimitRangeContainer;
    this.editLimitSpectralMaskContainer = editLimitSpectralMaskContainer;
    this.editLowerLimit = editLowerLimit;
    this.editMaxLimit = editMaxLimit;
    this.editUpperLimit = editUpperLimit;
    this.limitMaskCorner1 = limitMaskCorner1;
    this.limitMaskCorner2 = limitMaskCorner2;
    this.limitMaskCorner3 = limitMaskCorner3;
    this.limitMaskCorner4 = limitMaskCorner4;
    this.lowerLimitLabel = lowerLimitLabel;
    this.lowerLimitUnit = lowerLimitUnit;
    this.maxLimitLabel = maxLimitLabel;
    this.maxLimitUnit = maxLimitUnit;
    this.radioGroupEditLimitExact = radioGroupEditLimitExact;
    this.spinnerEditLimitDropdown = spinnerEditLimitDropdown;
    this.upperLimitLabel = upperLimitLabel;
    this.upperLimitUnit = upperLimitUnit;
  }

  /**
   * Overrides ViewBinding.getRoot with a narrower return type, so callers get the ConstraintLayout
   * without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditLimitDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, which leaves the root without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditLimitDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build layout params; the inflater never attaches, so the View
    // returned is always the layout root, which bind then casts.
    View root = inflater.inflate(R.layout.edit_limit_dialog, parent, false);
    // A true attachToParent with a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditLimitDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      // Lookups run in field-name order, and only the first missing id is reported. For example,
      // if both corner_1_units and upperLimitUnit were absent, the message names corner_1_units
      // and says nothing of the other.
      id = R.id.corner_1_units;
      TextView corner1Units = ViewBindings.findChildViewById(rootView, id);
      if (corner1Units == null) {
        break missingId;
      }

      id = R.id.corner_2_units;
      TextView corner2Units = ViewBindings.findChildViewById(rootView, id);
      if (corner2Units == null) {
        break missingId;
      }

      id = R.id.corner_3_units;
      TextView corner3Units = ViewBindings.findChildViewById(rootView, id);
      if (corner3Units == null) {
        break missingId;
      }

      id = R.id.corner_4_units;
      TextView corner4Units = ViewBindings.findChildViewById(rootView, id);
      if (corner4Units == null) {
        break missingId;
      }

      // Each lookup is typed by the variable it is assigned to, so an id that belongs to a view of
      // another class in the layout throws ClassCastException here instead of reaching the
      // missing-view message.
      id = R.id.edit_limit_dropdown_container;
      ConstraintLayout editLimitDropdownContainer = ViewBindings.findChildViewById(rootView, id);
      if (editLimitDropdownContainer == null) {
        break missingId;
      }

      id = R.id.edit_limit_exact_value_container;
      ConstraintLayout editLimitExactValueContainer = ViewBindings.findChildViewById(rootView, id);
      if (editLimitExactValueContainer == null) {
        break missingId;
      }

      id = R.id.edit_limit_exact_value_first;
      RadioButton editLimitExactValueFirst = ViewBindings.findChildViewById(rootView, id);
      if (editLimitExactValueFirst == null) {
        break missingId;
      }

      id = R.id.edit_limit_exact_value_second;
      RadioButton editLimitExactValueSecond = ViewBindings.findChildViewById(rootView, id);
      if (editLimitExactValueSecond == null) {
        break missingId;
      }

      id = R.id.edit_limit_mask_corner_1;
      EditText editLimitMaskCorner1 = ViewBindings.findChildViewById(rootView, id);
      if (editLimitMaskCorner1 == null) {
        break missingId;
      }

      id = R.id.edit_limit_mask_corner_2;
      EditText editLimitMaskCorner2 = ViewBindings.findChildViewById(rootView, id);
      if (editLimitMaskCorner2 == null) {
        break missingId;
      }

      id = R.id.edit_limit_mask_corner_3;
      EditText editLimitMaskCorner3 = ViewBindings.findChildViewById(rootView, id);
      if (editLimitMaskCorner3 == null) {
        break missingId;
      }

      id = R.id.edit_limit_mask_corner_4;
      EditText editLimitMaskCorner4 = ViewBindings.findChildViewById(rootView, id);
      if (editLimitMaskCorner4 == null) {
        break missingId;
      }

      id = R.id.edit_limit_max_container;
      ConstraintLayout editLimitMaxContainer = ViewBindings.findChildViewById(rootView, id);
      if (editLimitMaxContainer == null) {
        break missingId;
      }

      id = R.id.edit_limit_range_container;
      ConstraintLayout editLimitRangeContainer = ViewBindings.findChildViewById(rootView, id);
      if (editLimitRangeContainer == null) {
        break missingId;
      }

      id = R.id.edit_limit_spectral_mask_container;
      ConstraintLayout editLimitSpectralMaskContainer = ViewBindings.findChildViewById(rootView, id);
      if (editLimitSpectralMaskContainer == null) {
        break missingId;
      }

      // From here the ids switch to camelCase, so a missing editLowerLimit is reported as
      // com.brarovia.beacontest:id/editLowerLimit, not in snake_case.
      id = R.id.editLowerLimit;
      EditText editLowerLimit = ViewBindings.findChildViewById(rootView, id);
      if (editLowerLimit == null) {
        break missingId;
      }

      id = R.id.editMaxLimit;
      EditText editMaxLimit = ViewBindings.findChildViewById(rootView, id);
      if (editMaxLimit == null) {
        break missingId;
      }

      id = R.id.editUpperLimit;
      EditText editUpperLimit = ViewBindings.findChildViewById(rootView, id);
      if (editUpperLimit == null) {
        break missingId;
      }

      // The limit_mask_corner labels come after the mask EditTexts in lookup order, so with both
      // edit_limit_mask_corner_1 and limit_mask_corner_1 missing the message names
      // edit_limit_mask_corner_1.
      id = R.id.limit_mask_corner_1;
      TextView limitMaskCorner1 = ViewBindings.findChildViewById(rootView, id);
      if (limitMaskCorner1 == null) {
        break missingId;
      }

      id = R.id.limit_mask_corner_2;
      TextView limitMaskCorner2 = ViewBindings.findChildViewById(rootView, id);
      if (limitMaskCorner2 == null) {
        break missingId;
      }

      id = R.id.limit_mask_corner_3;
      TextView limitMaskCorner3 = ViewBindings.findChildViewById(rootView, id);
      if (limitMaskCorner3 == null) {
        break missingId;
      }

      id = R.id.limit_mask_corner_4;
      TextView limitMaskCorner4 = ViewBindings.findChildViewById(rootView, id);
      if (limitMaskCorner4 == null) {
        break missingId;
      }

      // Each label and its unit TextView are distinct views found separately; the same holds for
      // the max and upper pairs below.
      id = R.id.lowerLimitLabel;
      TextView lowerLimitLabel = ViewBindings.findChildViewById(rootView, id);
      if (lowerLimitLabel == null) {
        break missingId;
      }

      id = R.id.lowerLimitUnit;
      TextView lowerLimitUnit = ViewBindings.findChildViewById(rootView, id);
      if (lowerLimitUnit == null) {
        break missingId;
      }

      id = R.id.maxLimitLabel;
      TextView maxLimitLabel = ViewBindings.findChildViewById(rootView, id);
      if (maxLimitLabel == null) {
        break missingId;
      }

      id = R.id.maxLimitUnit;
      TextView maxLimitUnit = ViewBindings.findChildViewById(rootView, id);
      if (maxLimitUnit == null) {
        break missingId;
      }

      // The RadioGroup is looked up after its two RadioButtons, so if the group and its buttons
      // were all absent the message names edit_limit_exact_value_first, the earlier id.
      id = R.id.radio_group_edit_limit_exact;
      RadioGroup radioGroupEditLimitExact = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupEditLimitExact == null) {
        break missingId;
      }

      id = R.id.spinner_edit_limit_dropdown;
      Spinner spinnerEditLimitDropdown = ViewBindings.findChildViewById(rootView, id);
      if (spinnerEditLimitDropdown == null) {
        break missingId;
      }

      id = R.id.upperLimitLabel;
      TextView upperLimitLabel = ViewBindings.findChildViewById(rootView, id);
      if (upperLimitLabel == null) {
        break missingId;
      }

      id = R.id.upperLimitUnit;
      TextView upperLimitUnit = ViewBindings.findChildViewById(rootView, id);
      if (upperLimitUnit == null) {
        break missingId;
      }

      // Reached only after all thirty lookups succeed; the root cast throws ClassCastException if
      // the inflated root is not a ConstraintLayout, and the argument list must follow the
      // constructor's parameter order field for field.
      return new EditLimitDialogBinding((ConstraintLayout) rootView, corner1Units, corner2Units,
          corner3Units, corner4Units, editLimitDropdownContainer, editLimitExactValueContainer,
          editLimitExactValueFirst, editLimitExactValueSecond, editLimitMaskCorner1,
          editLimitMaskCorner2, editLimitMaskCorner3, editLimitMaskCorner4, editLimitMaxContainer,
          editLimitRangeContainer, editLimitSpectralMaskContainer, editLowerLimit, editMaxLimit,
          editUpperLimit, limitMaskCorner1, limitMaskCorner2, limitMaskCorner3, limitMaskCorner4,
          lowerLimitLabel, lowerLimitUnit, maxLimitLabel, maxLimitUnit, radioGroupEditLimitExact,
          spinnerEditLimitDropdown, upperLimitLabel, upperLimitUnit);
    }
    // Example message if editMaxLimit is absent: "Missing required view with ID:
    // com.brarovia.beacontest:id/editMaxLimit".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
