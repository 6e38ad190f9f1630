/*
 * Binds the fragment_gmdss_dynamic_information layout to typed final fields so callers reach its
 * views without repeated lookups. Both inflate overloads inflate the layout detached and end in
 * bind, and callers holding an already inflated root may call bind directly. bind looks up every
 * required child by id in a fixed order, builds the nested GmdssStartTestControlBinding from the
 * included view, and only then calls the private constructor. A returned instance therefore holds
 * a non-null reference in every field, while the first absent id ends the process with a
 * NullPointerException naming it.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

/**
 * Final and with a private constructor, so bind is the one way to obtain an instance; it holds no
 * state beyond the view references fixed at construction.
 */
public final class FragmentGmdssDynamicInformationBinding implements ViewBinding {
  /**
   * Private and reached through getRoot; every other view field lies within this tree.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button backToSummayScreen;

  @NonNull
  public final TableLayout fileViewTable;

  @NonNull
  public final TextView gmdssDynamicInfoAngleOfHeelLabel;

  @NonNull
  public final TextView gmdssDynamicInfoAngleOfHeelPitchAndRollWhereAvailable;

  @NonNull
  public final TextView gmdssStaticHeadingSourceGyroLabel;

  @NonNull
  public final TextView gmdssStaticInfoCourseOverGroundCogWillFluctuateAtDocksideSource;

  @NonNull
  public final TextView gmdssStaticInfoCourseOverGroundCogWillFluctuateAtDocksideSourceLabel;

  @NonNull
  public final TextView gmdssStaticInfoHeadingSourceGyro;

  @NonNull
  public final TextView gmdssStaticInfoLabelTimeInUtcSourceGnss;

  @NonNull
  public final TextView gmdssStaticInfoLabelTimeInUtcSourceGnssLabel;

  @NonNull
  public final TextView gmdssStaticInfoNavigationStatus;

  @NonNull
  public final TextView gmdssStaticInfoNavigationStatusLabel;

  @NonNull
  public final TextView gmdssStaticInfoRateOfTurnWhereAvailableRot;

  @NonNull
  public final TextView gmdssStaticInfoShipsPositionWithAccuracyAndIntegrityStatusSourceGnss;

  @NonNull
  public final TextView gmdssStaticInfoShipsPositionWithAccuracyAndIntegrityStatusSourceGnssLabel;

  @NonNull
  public final TextView gmdssStaticInfoSpeedOverGroundSogZeroAtDocksideSign;

  @NonNull
  public final TextView gmdssStaticSpeedOverGroundSogZeroAtDocksideLabel;

  /**
   * Holds the nested binding built from the view with id include, not the view itself, so the
   * included layout's views are reached through this object's own fields.
   */
  @NonNull
  public final GmdssStartTestControlBinding include;

  /**
   * Resolved last in bind, after the nested binding has already been built.
   */
  @NonNull
  public final ScrollView scrollView3;

  private FragmentGmdssDynamicInformationBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button backToSummayScreen, @NonNull TableLayout fileViewTable,
      @NonNull TextView gmdssDynamicInfoAngleOfHeelLabel,
      @NonNull TextView gmdssDynamicInfoAngleOfHeelPitchAndRollWhereAvailable,
      @NonNull TextView gmdssStaticHeadingSourceGyroLabel,
      @NonNull TextView gmdssStaticInfoCourseOverGroundCogWillFluctuateAtDocksideSource,
      @NonNull TextView gmdssStaticInfoCourseOverGroundCogWillFluctuateAtDocksideSourceLabel,
      @NonNull TextView gmdssStaticInfoHeadingSourceGyro,
      @NonNull TextView gmdssStaticInfoLabelTimeInUtcSourceGnss,
      @NonNull TextView gmdssStaticInfoLabelTimeInUtcSourceGnssLabel,
      @NonNull TextView gmdssStaticInfoNavigationStatus,
      @NonNull TextView gmdssStaticInfoNavigationStatusLabel,
      @NonNull TextView gmdssStaticInfoRateOfTurnWhereAvailableRot,
      @NonNull TextView gmdssStaticInfoShipsPositionWithAccuracyAndIntegrityStatusSourceGnss,
      @NonNull TextView gmdssStaticInfoShipsPositionWithAccuracyAndIntegrityStatusSourceGnssLabel,
      @NonNull TextView gmdssStaticInfoSpeedOverGroundSogZeroAtDocksideSign,
      @NonNull TextView gmdssStaticSpeedOverGroundSogZeroAtDocksideLabel,
      @NonNull GmdssStartTestControlBinding include, @NonNull ScrollView scrollView3) {
    this.rootView = rootView;
    this.backToSummayScreen = backToSummayScreen;
    this.fileViewTable = fileViewTable;
    this.gmdssDynamicInfoAngleOfHeelLabel = gmdssDynamicInfoAngleOfHeelLabel;
    this.gmdssDynamicInfoAngleOfHeelPitchAndRollWhereAvailable = gmdssDynamicInfoAngleOfHeelPitchAndRollWhereAvailable;
    this.gmdssStaticHeadingSourceGyroLabel = gmdssStaticHeadingSourceGyroLabel;
    this.gmdssStaticInfoCourseOverGroundCogWillFluctuateAtDocksideSource = gmdssStaticInfoCourseOverGroundCogWillFluctuateAtDocksideSource;
    this.gmdssStaticInfoCourseOverGroundCogWillFluctuateAtDocksideSourceLabel = gmdssStaticInfoCourseOverGroundCogWillFluctuateAtDocksideSourceLabel;
    this.gmdssStaticInfoHeadingSourceGyro = gmdssStaticInfoHeadingSourceGyro;
    this.gmdssStaticInfoLabelTimeInUtcSourceGnss = gmdssStaticInfoLabelTimeInUtcSourceGnss;
    this.gmdssStaticInfoLabelTimeInUtcSourceGnssLabel = gmdssStaticInfoLabelTimeInUtcSourceGnssLabel;
    this.gmdssStaticInfoNavigationStatus = gmdssStaticInfoNavigationStatus;
    this.gmdssStaticInfoNavigationStatusLabel = gmdssStaticInfoNavigationStatusLabel;
    this.gmdssStaticInfoRateOfTurnWhereAvailableRot = gmdssStaticInfoRateOfTurnWhereAvailableRot;
    this.gmdssStaticInfoShipsPositionWithAccuracyAndIntegrityStatusSourceGnss = gmdssStaticInfoShipsPositionWithAccuracyAndIntegrityStatusSourceGnss;
    this.gmdssStaticInfoShipsPositionWithAccuracyAndIntegrityStatusSourceGnssLabel = gmdssStaticInfoShipsPositionWithAccuracyAndIntegrityStatusSourceGnssLabel;
    this.gmdssStaticInfoSpeedOverGroundSogZeroAtDocksideSign = gmdssStaticInfoSpeedOverGroundSogZeroAtDocksideSign;
    this.gmdssStaticSpeedOverGroundSogZeroAtDocksideLabel = gmdssStaticSpeedOverGroundSogZeroAtDocksideLabel;
    this.include = include;
    this.scrollView3 = scrollView3;
  }

  /**
   * Returns the very object bind received, so the root and all child fields belong to one view
   * tree.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so no parent is used to build the root's layout params and the root
   * stays detached for the caller to place.
   */
  @NonNull
  public static FragmentGmdssDynamicInformationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGmdssDynamicInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attachToRoot to false lets the inflater build layout params
    // suited to parent without attaching, so attachment depends only on the check below.
    View root = inflater.inflate(R.layout.fragment_gmdss_dynamic_information, parent, false);
    // If attachToParent is true, parent must be non-null or addView is called on null and throws
    // NullPointerException; with false, parent may be null.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attachment, so the same lookups apply whether or not the root now has
    // a parent.
    return bind(root);
  }

  @NonNull
  public static FragmentGmdssDynamicInformationBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id set, for the error message below.
    int id;
    // Checks run in declaration order and stop at the first absent view, so only one id is ever
    // reported: if both file_view_table and scrollView3 are missing, id still holds
    // R.id.file_view_table when the block is left and the message names that one.
    missingId: {
      id = R.id.back_to_summay_screen;
      // findChildViewById returns null when no view under rootView has this id; a view of another
      // class under this id passes the null check and instead fails at this assignment with
      // ClassCastException.
      Button backToSummayScreen = ViewBindings.findChildViewById(rootView, id);
      if (backToSummayScreen == null) {
        break missingId;
      }

      id = R.id.file_view_table;
      TableLayout fileViewTable = ViewBindings.findChildViewById(rootView, id);
      if (fileViewTable == null) {
        break missingId;
      }

      id = R.id.gmdss_dynamic_info_angle_of_heel_label;
      TextView gmdssDynamicInfoAngleOfHeelLabel = ViewBindings.findChildViewById(rootView, id);
      if (gmdssDynamicInfoAngleOfHeelLabel == null) {
        break missingId;
      }

      id = R.id.gmdss_dynamic_info_angle_of_heel_pitch_and_roll_where_available;
      TextView gmdssDynamicInfoAngleOfHeelPitchAndRollWhereAvailable = ViewBindings.findChildViewById(rootView, id);
      if (gmdssDynamicInfoAngleOfHeelPitchAndRollWhereAvailable == null) {
        break missingId;
      }

      id = R.id.gmdss_static_heading_source_gyro_label;
      TextView gmdssStaticHeadingSourceGyroLabel = ViewBindings.findChildViewById(rootView, id);
      if (gmdssStaticHeadingSourceGyroLabel == null) {
        break missingId;
      }

      id = R.id.gmdss_static_info_course_over_ground_cog_will_fluctuate_at_dockside_source;
      TextView gmdssStaticInfoCourseOverGroundCogWillFluctuateAtDocksideSource = ViewBindings.findChildViewById(rootView, id);
      if (gmdssStaticInfoCourseOverGroundCogWillFluctuateAtDocksideSource == null) {
        break missingId;
      }

      id = R.id.gmdss_static_info_course_over_ground_cog_will_fluctuate_at_dockside_source_label;
      TextView gmdssStaticInfoCourseOverGroundCogWillFluctuateAtDocksideSourceLabel = ViewBindings.findChildViewById(rootView, id);
      if (gmdssStaticInfoCourseOverGroundCogWillFluctuateAtDocksideSourceLabel == null) {
        break missingId;
      }

      id = R.id.gmdss_static_info_heading_source_gyro;
      TextView gmdssStaticInfoHeadingSourceGyro = ViewBindings.findChildViewById(rootView, id);
      if (gmdssStaticInfoHeadingSourceGyro == null) {
        break missingId;
      }

      id = R.id.gmdss_static_info_label_time_in_utc_source_gnss;
      TextView gmdssStaticInfoLabelTimeInUtcSourceGnss = ViewBindings.findChildViewById(rootView, id);
      if (gmdssStaticInfoLabelTimeInUtcSourceGnss == null) {
        break missingId;
      }

      id = R.id.gmdss_static_info_label_time_in_utc_source_gnss_label;
      TextView gmdssStaticInfoLabelTimeInUtcSourceGnssLabel = ViewBindings.findChildViewById(rootView, id);
      if (gmdssStaticInfoLabelTimeInUtcSourceGnssLabel == null) {
        break missingId;
      }

      id = R.id.gmdss_static_info_navigation_status;
      TextView gmdssStaticInfoNavigationStatus = ViewBindings.findChildViewById(rootView, id);
      if (gmdssStaticInfoNavigationStatus == null) {
        break missingId;
      }

      id = R.id.gmdss_static_info_navigation_status_label;
      TextView gmdssStaticInfoNavigationStatusLabel = ViewBindings.findChildViewById(rootView, id);
      if (gmdssStaticInfoNavigationStatusLabel == null) {
        break missingId;
      }

      id = R.id.gmdss_static_info_rate_of_turn_where_available_rot;
      TextView gmdssStaticInfoRateOfTurnWhereAvailableRot = ViewBindings.findChildViewById(rootView, id);
      if (gmdssStaticInfoRateOfTurnWhereAvailableRot == null) {
        break missingId;
      }

      id = R.id.gmdss_static_info_ships_position_with_accuracy_and_integrity_status_source_gnss;
      TextView gmdssStaticInfoShipsPositionWithAccuracyAndIntegrityStatusSourceGnss = ViewBindings.findChildViewById(rootView, id);
      if (gmdssStaticInfoShipsPositionWithAccuracyAndIntegrityStatusSourceGnss == null) {
        break missingId;
      }

      id = R.id.gmdss_static_info_ships_position_with_accuracy_and_integrity_status_source_gnss_label;
      TextView gmdssStaticInfoShipsPositionWithAccuracyAndIntegrityStatusSourceGnssLabel = ViewBindings.findChildViewById(rootView, id);
      if (gmdssStaticInfoShipsPositionWithAccuracyAndIntegrityStatusSourceGnssLabel == null) {
        break missingId;
      }

      id = R.id.gmdss_static_info_speed_over_ground_sog_zero_at_dockside_sign;
      TextView gmdssStaticInfoSpeedOverGroundSogZeroAtDocksideSign = ViewBindings.findChildViewById(rootView, id);
      if (gmdssStaticInfoSpeedOverGroundSogZeroAtDocksideSign == null) {
        break missingId;
      }

      id = R.id.gmdss_static_speed_over_ground_sog_zero_at_dockside_label;
      TextView gmdssStaticSpeedOverGroundSogZeroAtDocksideLabel = ViewBindings.findChildViewById(rootView, id);
      if (gmdssStaticSpeedOverGroundSogZeroAtDocksideLabel == null) {
        break missingId;
      }

      id = R.id.include;
      // Kept as a plain View because only the nested binding needs its contents; the nested bind
      // call below decides what it must contain.
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // Runs before scrollView3 is checked, so any exception from the nested bind propagates out
      // of this method unchanged, and a missing scrollView3 is reported only after the nested
      // binding succeeded.
      GmdssStartTestControlBinding binding_include = GmdssStartTestControlBinding.bind(include);

      id = R.id.scrollView3;
      ScrollView scrollView3 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView3 == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup, so a root that is not a ConstraintLayout
      // passes all child checks and then fails with ClassCastException.
      return new FragmentGmdssDynamicInformationBinding((ConstraintLayout) rootView,
          backToSummayScreen, fileViewTable, gmdssDynamicInfoAngleOfHeelLabel,
          gmdssDynamicInfoAngleOfHeelPitchAndRollWhereAvailable, gmdssStaticHeadingSourceGyroLabel,
          gmdssStaticInfoCourseOverGroundCogWillFluctuateAtDocksideSource,
          gmdssStaticInfoCourseOverGroundCogWillFluctuateAtDocksideSourceLabel,
          gmdssStaticInfoHeadingSourceGyro, gmdssStaticInfoLabelTimeInUtcSourceGnss,
          gmdssStaticInfoLabelTimeInUtcSourceGnssLabel, gmdssStaticInfoNavigationStatus,
          gmdssStaticInfoNavigationStatusLabel, gmdssStaticInfoRateOfTurnWhereAvailableRot,
          gmdssStaticInfoShipsPositionWithAccuracyAndIntegrityStatusSourceGnss,
          gmdssStaticInfoShipsPositionWithAccuracyAndIntegrityStatusSourceGnssLabel,
          gmdssStaticInfoSpeedOverGroundSogZeroAtDocksideSign,
          gmdssStaticSpeedOverGroundSogZeroAtDocksideLabel, binding_include, scrollView3);
    }
    // Reached only by a break from the block; getResourceName turns the numeric id into its full
    // package:id/name form so the message names the view rather than showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Every path either returns a complete binding from inside the block or ends here, so a partly
    // filled binding is never returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
