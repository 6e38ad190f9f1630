/*
 * Holds typed references to the views of the fragment_gmdss_installation_details layout: one
 * Button, seven Spinners, two EditTexts and nine TextViews, all below a ConstraintLayout root.
 * Callers either use inflate, which inflates the layout and hands the new root to bind, or call
 * bind directly on a tree inflated elsewhere. bind resolves every ID in a fixed order and only
 * then calls the private constructor. An instance therefore exists only when all nineteen views
 * were found, and each public field is non-null.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

public final class FragmentGmdssInstallationDetailsBinding implements ViewBinding {
  /**
   * The layout root, the same object bind received, cast to ConstraintLayout; only getRoot exposes
   * it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button backToSummayScreen;

  /**
   * The Spinner, EditText and TextView fields are only stored here; reading a selection or text
   * and reacting to it is left to whoever holds the binding.
   */
  @NonNull
  public final Spinner gmdssQuestion120AcProvided;

  @NonNull
  public final TextView gmdssQuestion120AcProvidedLabel;

  @NonNull
  public final Spinner gmdssQuestionCapacityToBeVerified;

  @NonNull
  public final Spinner gmdssQuestionDrawingProvided;

  @NonNull
  public final EditText gmdssQuestionEmergencySourceOfElectricPower;

  @NonNull
  public final Spinner gmdssQuestionInitialInstallationConfiguration;

  @NonNull
  public final EditText gmdssQuestionMainSourceOfElectricPower;

  @NonNull
  public final Spinner gmdssQuestionPilotPlugNearOperatingPosition;

  @NonNull
  public final TextView gmdssQuestionPilotPlugNearOperatingPositionLabel;

  @NonNull
  public final Spinner gmdssQuestionTransceiverType;

  @NonNull
  public final Spinner gmdssQuestionTypeApprovalCertificate;

  /**
   * label1 to label7 map one to one onto R.id.label1 to R.id.label7; the binding gives them no
   * meaning beyond their IDs.
   */
  @NonNull
  public final TextView label1;

  @NonNull
  public final TextView label2;

  @NonNull
  public final TextView label3;

  @NonNull
  public final TextView label4;

  @NonNull
  public final TextView label5;

  @NonNull
  public final TextView label6;

  @NonNull
  public final TextView label7;

  /**
   * Private, so bind is the only way to build an instance; it takes the views in the order bind
   * looks them up and stores each reference as is.
   */
  private FragmentGmdssInstallationDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button backToSummayScreen, @NonNull Spinner gmdssQuestion120AcProvided,
      @NonNull TextView gmdssQuestion120AcProvidedLabel,
      @NonNull Spinner gmdssQuestionCapacityToBeVerified,
      @NonNull Spinner gmdssQuestionDrawingProvided,
      @NonNull EditText gmdssQuestionEmergencySourceOfElectricPower,
      @NonNull Spinner gmdssQuestionInitialInstallationConfiguration,
      @NonNull EditText gmdssQuestionMainSourceOfElectricPower,
      @NonNull Spinner gmdssQuestionPilotPlugNearOperatingPosition,
      @NonNull TextView gmdssQuestionPilotPlugNearOperatingPositionLabel,
      @NonNull Spinner gmdssQuestionTransceiverType,
      @NonNull Spinner gmdssQuestionTypeApprovalCertificate, @NonNull TextView label1,
      @NonNull TextView label2, @NonNull TextView label3, @NonNull TextView label4,
      @NonNull TextView label5, @NonNull TextView label6, @NonNull TextView label7) {
    this.rootView = rootView;
    this.backToSummayScreen = backToSummayScreen;
    this.gmdssQuestion120AcProvided = gmdssQuestion120AcProvided;
    this.gmdssQuestion120AcProvidedLabel = gmdssQuestion120AcProvidedLabel;
    this.gmdssQuestionCapacityToBeVerified = gmdssQuestionCapacityToBeVerified;
    this.gmdssQuestionDrawingProvided = gmdssQuestionDrawingProvided;
    this.gmdssQuestionEmergencySourceOfElectricPower = gmdssQuestionEmergencySourceOfElectricPower;
    this.gmdssQuestionInitialInstallationConfiguration = gmdssQuestionInitialInstallationConfiguration;
    this.gmdssQuestionMainSourceOfElectricPower = gmdssQuestionMainSourceOfElectricPower;
    this.gmdssQuestionPilotPlugNearOperatingPosition = gmdssQuestionPilotPlugNearOperatingPosition;
    this.gmdssQuestionPilotPlugNearOperatingPositionLabel = gmdssQuestionPilotPlugNearOperatingPositionLabel;
    this.gmdssQuestionTransceiverType = gmdssQuestionTransceiverType;
    this.gmdssQuestionTypeApprovalCertificate = gmdssQuestionTypeApprovalCertificate;
    this.label1 = label1;
    this.label2 = label2;
    this.label3 = label3;
    this.label4 = label4;
    this.label5 = label5;
    this.label6 = label6;
    this.label7 = label7;
  }

  /**
   * Returns the very root bind was given, not a copy, so views attached to it are the ones held in
   * the fields.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflate(inflater, null, false); with no parent, LayoutInflater does not apply the
   * root's XML layout params, so whoever adds the root later must supply them.
   */
  @NonNull
  public static FragmentGmdssInstallationDetailsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false and adds the root itself, so the return value is the
   * layout's own root rather than parent; parent only supplies layout params. attachToParent true
   * with a null parent throws NullPointerException at addView.
   */
  @NonNull
  public static FragmentGmdssInstallationDetailsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_gmdss_installation_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so a missing view throws only after the root is already attached to
    // parent.
    return bind(root);
  }

  /**
   * The root must be a ConstraintLayout; any other type throws ClassCastException at the
   * constructor call, and only after every lookup has succeeded.
   */
  @NonNull
  public static FragmentGmdssInstallationDetailsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID left in id.
    int id;
    // Checks stop at the first absent view, so later IDs are never reported. Example: if only
    // gmdss_question_drawing_provided is missing, the first four lookups succeed, the fifth breaks
    // out, and the message names that entry.
    missingId: {
      id = R.id.back_to_summay_screen;
      // findChildViewById infers its return type from the variable, so a view with this ID but
      // another class fails with ClassCastException here instead of reaching the null check.
      Button backToSummayScreen = ViewBindings.findChildViewById(rootView, id);
      if (backToSummayScreen == null) {
        break missingId;
      }

      id = R.id.gmdss_question_120_ac_provided;
      Spinner gmdssQuestion120AcProvided = ViewBindings.findChildViewById(rootView, id);
      if (gmdssQuestion120AcProvided == null) {
        break missingId;
      }

      id = R.id.gmdss_question_120_ac_provided_label;
      TextView gmdssQuestion120AcProvidedLabel = ViewBindings.findChildViewById(rootView, id);
      if (gmdssQuestion120AcProvidedLabel == null) {
        break missingId;
      }

      id = R.id.gmdss_question_capacity_to_be_verified;
      Spinner gmdssQuestionCapacityToBeVerified = ViewBindings.findChildViewById(rootView, id);
      if (gmdssQuestionCapacityToBeVerified == null) {
        break missingId;
      }

      id = R.id.gmdss_question_drawing_provided;
      Spinner gmdssQuestionDrawingProvided = ViewBindings.findChildViewById(rootView, id);
      if (gmdssQuestionDrawingProvided == null) {
        break missingId;
      }

      id = R.id.gmdss_question_emergency_source_of_electric_power;
      EditText gmdssQuestionEmergencySourceOfElectricPower = ViewBindings.findChildViewById(rootView, id);
      if (gmdssQuestionEmergencySourceOfElectricPower == null) {
        break missingId;
      }

      id = R.id.gmdss_question_initial_installation_configuration;
      Spinner gmdssQuestionInitialInstallationConfiguration = ViewBindings.findChildViewById(rootView, id);
      if (gmdssQuestionInitialInstallationConfiguration == null) {
        break missingId;
      }

      id = R.id.gmdss_question_main_source_of_electric_power;
      EditText gmdssQuestionMainSourceOfElectricPower = ViewBindings.findChildViewById(rootView, id);
      if (gmdssQuestionMainSourceOfElectricPower == null) {
        break missingId;
      }

      id = R.id.gmdss_question_pilot_plug_near_operating_position;
      Spinner gmdssQuestionPilotPlugNearOperatingPosition = ViewBindings.findChildViewById(rootView, id);
      if (gmdssQuestionPilotPlugNearOperatingPosition == null) {
        break missingId;
      }

      id = R.id.gmdss_question_pilot_plug_near_operating_position_label;
      TextView gmdssQuestionPilotPlugNearOperatingPositionLabel = ViewBindings.findChildViewById(rootView, id);
      if (gmdssQuestionPilotPlugNearOperatingPositionLabel == null) {
        break missingId;
      }

      id = R.id.gmdss_question_transceiver_type;
      Spinner gmdssQuestionTransceiverType = ViewBindings.findChildViewById(rootView, id);
      if (gmdssQuestionTransceiverType == null) {
        break missingId;
      }

      id = R.id.gmdss_question_type_approval_certificate;
      Spinner gmdssQuestionTypeApprovalCertificate = ViewBindings.findChildViewById(rootView, id);
      if (gmdssQuestionTypeApprovalCertificate == null) {
        break missingId;
      }

      id = R.id.label1;
      TextView label1 = ViewBindings.findChildViewById(rootView, id);
      if (label1 == null) {
        break missingId;
      }

      id = R.id.label2;
      TextView label2 = ViewBindings.findChildViewById(rootView, id);
      if (label2 == null) {
        break missingId;
      }

      id = R.id.label3;
      TextView label3 = ViewBindings.findChildViewById(rootView, id);
      if (label3 == null) {
        break missingId;
      }

      id = R.id.label4;
      TextView label4 = ViewBindings.findChildViewById(rootView, id);
      if (label4 == null) {
        break missingId;
      }

      id = R.id.label5;
      TextView label5 = ViewBindings.findChildViewById(rootView, id);
      if (label5 == null) {
        break missingId;
      }

      id = R.id.label6;
      TextView label6 = ViewBindings.findChildViewById(rootView, id);
      if (label6 == null) {
        break missingId;
      }

      id = R.id.label7;
      TextView label7 = ViewBindings.findChildViewById(rootView, id);
      if (label7 == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups returned non-null. Argument order must match the
      // constructor exactly, since many neighbouring parameters share a type and a swap would
      // still compile.
      return new FragmentGmdssInstallationDetailsBinding((ConstraintLayout) rootView,
          backToSummayScreen, gmdssQuestion120AcProvided, gmdssQuestion120AcProvidedLabel,
          gmdssQuestionCapacityToBeVerified, gmdssQuestionDrawingProvided,
          gmdssQuestionEmergencySourceOfElectricPower, gmdssQuestionInitialInstallationConfiguration,
          gmdssQuestionMainSourceOfElectricPower, gmdssQuestionPilotPlugNearOperatingPosition,
          gmdssQuestionPilotPlugNearOperatingPositionLabel, gmdssQuestionTransceiverType,
          gmdssQuestionTypeApprovalCertificate, label1, label2, label3, label4, label5, label6,
          label7);
    }
    // getResourceName turns the numeric ID into a package:type/entry string, for example one
    // ending in id/label3 for R.id.label3, so the message names the view instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means bind never yields a partly filled binding; a
    // caller whose layout may lack a view has to catch this.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
