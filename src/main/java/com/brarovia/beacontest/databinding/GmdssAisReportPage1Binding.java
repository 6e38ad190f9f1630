/*
 * Binds the views of an inflated report page layout to typed fields, so callers can fill them
 * without repeated lookups. A caller either inflates the layout through one of the two inflate
 * overloads, which both end in bind, or passes an already inflated root straight to bind. bind
 * looks up every required child by resource id in a fixed order and throws at the first one that
 * is absent. Otherwise it hands all the found views to the private constructor. The resulting
 * object only holds references: it sets no text and keeps no other state.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

/**
 * A view binding class for the layout file `gmdss_ais_report_page_1.xml`
 */
public final class GmdssAisReportPage1Binding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot. bind casts the view it receives to
   * RelativeLayout, so a root of any other class fails there with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field below is final and assigned once by the constructor. Only bind calls the
   * constructor, and only after checking every lookup for null, so none of these fields is null in
   * a built instance. The 35 TextView fields are looked up as TextView, so the layout must declare
   * each of these ids on a TextView or a subclass of it.
   */
  @NonNull
  public final TextView gmdssCapacityToBeVerifiedIfTheAisIsConnectedToABattery;

  @NonNull
  public final TextView gmdssDrawingProvidedAntennaAisArrangementAndBlockDiagram;

  @NonNull
  public final TextView gmdssEmergencySourceOfElectricalPower;

  @NonNull
  public final TextView gmdssLabelAisTransponderType;

  @NonNull
  public final TextView gmdssMainSourceOfElectricPower;

  @NonNull
  public final TextView gmdssPilotPlugNearPilotsOperatingPosition;

  @NonNull
  public final TextView gmdssReportAcProvidedNearPilotPlugPanamaAndStLawrenceRequirement;

  @NonNull
  public final TextView gmdssReportAngleOfHeelPitchAndRollWhereAvailable;

  @NonNull
  public final TextView gmdssReportCourseOverGroundCogWillFluctuateAtDocksideSourceGnss;

  @NonNull
  public final TextView gmdssReportGrossTonnage;

  @NonNull
  public final TextView gmdssReportHeadingSourceGyro;

  @NonNull
  public final TextView gmdssReportImoNumber;

  @NonNull
  public final TextView gmdssReportInitialInstallationConfigurationReportOnboard;

  @NonNull
  public final TextView gmdssReportKeelLaid;

  @NonNull
  public final TextView gmdssReportMmsiNumber;

  @NonNull
  public final TextView gmdssReportNavigationStatus;

  @NonNull
  public final TextView gmdssReportPortOfRegistry;

  @NonNull
  public final TextView gmdssReportRateOfTurnWhereAvailableRot;

  @NonNull
  public final TextView gmdssReportShipName;

  @NonNull
  public final TextView gmdssReportShipsPositionWithAccuracyAndIntegrityStatusSourceGnss;

  @NonNull
  public final TextView gmdssReportSpeedOverGroundSogZeroAtDocksideSourceGnss;

  @NonNull
  public final TextView gmdssReportStep2GpsPos;

  @NonNull
  public final TextView gmdssReportStep2ImoNumber;

  @NonNull
  public final TextView gmdssReportStep2LengthBeam;

  @NonNull
  public final TextView gmdssReportStep2MmsiNumber;

  @NonNull
  public final TextView gmdssReportStep2RadioCallSign;

  @NonNull
  public final TextView gmdssReportStep2ShipName;

  @NonNull
  public final TextView gmdssReportStep2ShipType;

  @NonNull
  public final TextView gmdssReportStep4CargoType;

  @NonNull
  public final TextView gmdssReportStep4Draught;

  @NonNull
  public final TextView gmdssReportStep4Eta;

  @NonNull
  public final TextView gmdssReportStep4SafetyMessage;

  @NonNull
  public final TextView gmdssReportTimeInUtc;

  @NonNull
  public final TextView gmdssReportTitle;

  /**
   * Unlike its neighbours this field is a LinearLayout, so the id it is bound from must sit on a
   * LinearLayout in the layout.
   */
  @NonNull
  public final LinearLayout gmdssReportTitleContainer;

  @NonNull
  public final TextView gmdssReportTypeApprovalCertificate;

  /**
   * The only ImageView among the bound views; its id lacks the prefix the others share, but bind
   * checks it the same way.
   */
  @NonNull
  public final ImageView printSummaryLogo;

  /**
   * Takes the root and all 37 child views in the order of the field declarations, which is also
   * the order in which bind passes them. The parameters are positional and most share the type
   * TextView, so swapping two arguments still compiles and binds the wrong view to a field.
   */
  private GmdssAisReportPage1Binding(@NonNull RelativeLayout rootView,
      @NonNull TextView gmdssCapacityToBeVerifiedIfTheAisIsConnectedToABattery,
      @NonNull TextView gmdssDrawingProvidedAntennaAisArrangementAndBlockDiagram,
      @NonNull TextView gmdssEmergencySourceOfElectricalPower,
      @NonNull TextView gmdssLabelAisTransponderType,
      @NonNull TextView gmdssMainSourceOfElectricPower,
      @NonNull TextView gmdssPilotPlugNearPilotsOperatingPosition,
      @NonNull TextView gmdssReportAcProvidedNearPilotPlugPanamaAndStLawrenceRequirement,
      @NonNull TextView gmdssReportAngleOfHeelPitchAndRollWhereAvailable,
      @NonNull TextView gmdssReportCourseOverGroundCogWillFluctuateAtDocksideSourceGnss,
      @NonNull TextView gmdssReportGrossTonnage, @NonNull TextView gmdssReportHeadingSourceGyro,
      @NonNull TextView gmdssReportImoNumber,
      @NonNull TextView gmdssReportInitialInstallationConfigurationReportOnboard,
      @NonNull TextView gmdssReportKeelLaid, @NonNull TextView gmdssReportMmsiNumber,
      @NonNull TextView gmdssReportNavigationStatus, @NonNull TextView gmdssReportPortOfRegistry,
      @NonNull TextView gmdssReportRateOfTurnWhereAvailableRot,
      @NonNull TextView gmdssReportShipName,
      @NonNull TextView gmdssReportShipsPositionWithAccuracyAndIntegrityStatusSourceGnss,
      @NonNull TextView gmdssReportSpeedOverGroundSogZeroAtDocksideSourceGnss,
      @NonNull TextView gmdssReportStep2GpsPos, @NonNull TextView gmdssReportStep2ImoNumber,
      @NonNull TextView gmdssReportStep2LengthBeam, @NonNull TextView gmdssReportStep2MmsiNumber,
      @NonNull TextView gmdssReportStep2RadioCallSign, @NonNull TextView gmdssReportStep2ShipName,
      @NonNull TextView gmdssReportStep2ShipType, @NonNull TextView gmdssReportStep4CargoType,
      @NonNull TextView gmdssReportStep4Draught, @NonNull TextView gmdssReportStep4Eta,
      @NonNull TextView gmdssReportStep4SafetyMessage, @NonNull TextView gmdssReportTimeInUtc,
      @NonNull TextView gmdssReportTitle, @NonNull LinearLayout gmdssReportTitleContainer,
      @NonNull TextView gmdssReportTypeApprovalCertificate, @NonNull ImageView printSummaryLogo) {
    // Assignment only: no view is read, measured or changed here, so constructing a binding has no
    // effect on the layout.
    this.rootView = rootView;
    this.gmdssCapacityToBeVerifiedIfTheAisIsConnectedToABattery = gmdssCapacityToBeVerifiedIfTheAisIsConnectedToABattery;
    this.gmdssDrawingProvidedAntennaAisArrangementAndBlockDiagram = gmdssDrawingProvidedAntennaAisArrangementAndBlockDiagram;
    this.gmdssEmergencySourceOfElectricalPower = gmdssEmergencySourceOfElectricalPower;
    this.gmdssLabelAisTransponderType = gmdssLabelAisTransponderType;
    this.gmdssMainSourceOfElectricPower = gmdssMainSourceOfElectricPower;
    this.gmdssPilotPlugNearPilotsOperatingPosition = gmdssPilotPlugNearPilotsOperatingPosition;
    this.gmdssReportAcProvidedNearPilotPlugPanamaAndStLawrenceRequirement = gmdssReportAcProvidedNearPilotPlugPanamaAndStLawrenceRequirement;
    this.gmdssReportAngleOfHeelPitchAndRollWhereAvailable = gmdssReportAngleOfHeelPitchAndRollWhereAvailable;
    this.gmdssReportCourseOverGroundCogWillFluctuateAtDocksideSourceGnss = gmdssReportCourseOverGroundCogWillFluctuateAtDocksideSourceGnss;
    this.gmdssReportGrossTonnage = gmdssReportGrossTonnage;
    this.gmdssReportHeadingSourceGyro = gmdssReportHeadingSourceGyro;
    this.gmdssReportImoNumber = gmdssReportImoNumber;
    this.gmdssReportInitialInstallationConfigurationReportOnboard = gmdssReportInitialInstallationConfigurationReportOnboard;
    this.gmdssReportKeelLaid = gmdssReportKeelLaid;
    this.gmdssReportMmsiNumber = gmdssReportMmsiNumber;
    this.gmdssReportNavigationStatus = gmdssReportNavigationStatus;
    this.gmdssReportPortOfRegistry = gmdssReportPortOfRegistry;
    this.gmdssReportRateOfTurnWhereAvailableRot = gmdssReportRateOfTurnWhereAvailableRot;
    this.gmdssReportShipName = gmdssReportShipName;
    this.gmdssReportShipsPositionWithAccuracyAndIntegrityStatusSourceGnss = gmdssReportShipsPositionWithAccuracyAndIntegrityStatusSourceGnss;
    this.gmdssReportSpeedOverGroundSogZeroAtDocksideSourceGnss = gmdssReportSpeedOverGroundSogZeroAtDocksideSourceGnss;
    this.gmdssReportStep2GpsPos = gmdssReportStep2GpsPos;
    this.gmdssReportStep2ImoNumber = gmdssReportStep2ImoNumber;
    this.gmdssReportStep2LengthBeam = gmdssReportStep2LengthBeam;
    this.gmdssReportStep2MmsiNumber = gmdssReportStep2MmsiNumber;
    this.gmdssReportStep2RadioCallSign = gmdssReportStep2RadioCallSign;
    this.gmdssReportStep2ShipName = gmdssReportStep2ShipName;
    this.gmdssReportStep2ShipType = gmdssReportStep2ShipType;
    this.gmdssReportStep4CargoType = gmdssReportStep4CargoType;
    this.gmdssReportStep4Draught = gmdssReportStep4Draught;
    this.gmdssReportStep4Eta = gmdssReportStep4Eta;
    this.gmdssReportStep4SafetyMessage = gmdssReportStep4SafetyMessage;
    this.gmdssReportTimeInUtc = gmdssReportTimeInUtc;
    this.gmdssReportTitle = gmdssReportTitle;
    this.gmdssReportTitleContainer = gmdssReportTitleContainer;
    this.gmdssReportTypeApprovalCertificate = gmdssReportTypeApprovalCertificate;
    this.printSummaryLogo = printSummaryLogo;
  }

  /**
   * Returns the same RelativeLayout that bind received, narrowing the ViewBinding return type so
   * callers get the concrete layout class without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Overload for callers without a parent. It delegates with a null parent and attachToParent
   * false, so the root gets no layout parameters from a parent and is not added anywhere.
   */
  @NonNull
  public static GmdssAisReportPage1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the report page layout and binds it; the caller decides where the returned root ends
   * up. Passing attachToParent true with a null parent reaches parent.addView on a null reference
   * and fails with a NullPointerException.
   */
  @NonNull
  public static GmdssAisReportPage1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation passes false for attaching even when the caller asked to attach, because
    // LayoutInflater returns the parent rather than the inflated view when it attaches. Passing
    // parent still lets the inflater build layout parameters that fit that parent.
    View root = inflater.inflate(R.layout.gmdss_ais_report_page_1, parent, false);
    // The attach is done by hand afterwards so that root stays the inflated layout root, which is
    // the view bind needs to cast to RelativeLayout and search under.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any addView, so when an id is missing the exception is thrown with the
    // inflated view already added to the parent.
    return bind(root);
  }

  /**
   * Can also be called on its own for a root inflated elsewhere, as long as that root is a
   * RelativeLayout with every required id somewhere beneath it.
   */
  @NonNull
  public static GmdssAisReportPage1Binding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. It is declared outside the labeled block so that
    // after a break it still names the view that was not found.
    int id;
    // The labeled block serves as an early exit: any failed lookup breaks out of it, skips the
    // constructor call and falls through to the exception below. The String declared later reuses
    // the name missingId, which Java allows because labels and variables live in separate
    // namespaces.
    missingId: {
      // Each id is assigned to the shared variable just before its lookup. Putting the assignment
      // after the lookup would make the exception report the id of the previous view instead of
      // the one that failed.
      id = R.id.gmdss_capacity_to_be_verified_if_the_ais_is_connected_to_a_battery;
      // ViewBindings.findChildViewById searches the views under rootView for this id and returns
      // null when none matches. Its generic result is cast to the declared type of the local on
      // assignment.
      TextView gmdssCapacityToBeVerifiedIfTheAisIsConnectedToABattery = ViewBindings.findChildViewById(rootView, id);
      // Each check stops at the first absent view, so with several ids missing only the earliest
      // in this order is reported. For example, if both this first id and the title id are absent,
      // the message names only this one.
      if (gmdssCapacityToBeVerifiedIfTheAisIsConnectedToABattery == null) {
        break missingId;
      }

      id = R.id.gmdss_drawing_provided_antenna_ais_arrangement_and_block_diagram;
      TextView gmdssDrawingProvidedAntennaAisArrangementAndBlockDiagram = ViewBindings.findChildViewById(rootView, id);
      if (gmdssDrawingProvidedAntennaAisArrangementAndBlockDiagram == null) {
        break missingId;
      }

      id = R.id.gmdss_emergency_source_of_electrical_power;
      TextView gmdssEmergencySourceOfElectricalPower = ViewBindings.findChildViewById(rootView, id);
      if (gmdssEmergencySourceOfElectricalPower == null) {
        break missingId;
      }

      id = R.id.gmdss_label_ais_transponder_type;
      TextView gmdssLabelAisTransponderType = ViewBindings.findChildViewById(rootView, id);
      if (gmdssLabelAisTransponderType == null) {
        break missingId;
      }

      id = R.id.gmdss_main_source_of_electric_power;
      TextView gmdssMainSourceOfElectricPower = ViewBindings.findChildViewById(rootView, id);
      if (gmdssMainSourceOfElectricPower == null) {
        break missingId;
      }

      id = R.id.gmdss_pilot_plug_near_pilots_operating_position;
      TextView gmdssPilotPlugNearPilotsOperatingPosition = ViewBindings.findChildViewById(rootView, id);
      if (gmdssPilotPlugNearPilotsOperatingPosition == null) {
        break missingId;
      }

      id = R.id.gmdss_report_ac_provided_near_pilot_plug_panama_and_st_lawrence_requirement;
      TextView gmdssReportAcProvidedNearPilotPlugPanamaAndStLawrenceRequirement = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportAcProvidedNearPilotPlugPanamaAndStLawrenceRequirement == null) {
        break missingId;
      }

      id = R.id.gmdss_report_angle_of_heel_pitch_and_roll_where_available;
      TextView gmdssReportAngleOfHeelPitchAndRollWhereAvailable = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportAngleOfHeelPitchAndRollWhereAvailable == null) {
        break missingId;
      }

      id = R.id.gmdss_report_course_over_ground_cog_will_fluctuate_at_dockside_source_gnss;
      TextView gmdssReportCourseOverGroundCogWillFluctuateAtDocksideSourceGnss = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportCourseOverGroundCogWillFluctuateAtDocksideSourceGnss == null) {
        break missingId;
      }

      id = R.id.gmdss_report_gross_tonnage;
      TextView gmdssReportGrossTonnage = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportGrossTonnage == null) {
        break missingId;
      }

      id = R.id.gmdss_report_heading_source_gyro;
      TextView gmdssReportHeadingSourceGyro = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportHeadingSourceGyro == null) {
        break missingId;
      }

      id = R.id.gmdss_report_imo_number;
      TextView gmdssReportImoNumber = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportImoNumber == null) {
        break missingId;
      }

      id = R.id.gmdss_report_initial_installation_configuration_report_onboard;
      TextView gmdssReportInitialInstallationConfigurationReportOnboard = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportInitialInstallationConfigurationReportOnboard == null) {
        break missingId;
      }

      id = R.id.gmdss_report_keel_laid;
      TextView gmdssReportKeelLaid = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportKeelLaid == null) {
        break missingId;
      }

      id = R.id.gmdss_report_mmsi_number;
      TextView gmdssReportMmsiNumber = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportMmsiNumber == null) {
        break missingId;
      }

      id = R.id.gmdss_report_navigation_status;
      TextView gmdssReportNavigationStatus = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportNavigationStatus == null) {
        break missingId;
      }

      id = R.id.gmdss_report_port_of_registry;
      TextView gmdssReportPortOfRegistry = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportPortOfRegistry == null) {
        break missingId;
      }

      id = R.id.gmdss_report_rate_of_turn_where_available_rot;
      TextView gmdssReportRateOfTurnWhereAvailableRot = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportRateOfTurnWhereAvailableRot == null) {
        break missingId;
      }

      id = R.id.gmdss_report_ship_name;
      TextView gmdssReportShipName = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportShipName == null) {
        break missingId;
      }

      id = R.id.gmdss_report_ships_position_with_accuracy_and_integrity_status_source_gnss;
      TextView gmdssReportShipsPositionWithAccuracyAndIntegrityStatusSourceGnss = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportShipsPositionWithAccuracyAndIntegrityStatusSourceGnss == null) {
        break missingId;
      }

      id = R.id.gmdss_report_speed_over_ground_sog_zero_at_dockside_source_gnss;
      TextView gmdssReportSpeedOverGroundSogZeroAtDocksideSourceGnss = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportSpeedOverGroundSogZeroAtDocksideSourceGnss == null) {
        break missingId;
      }

      // The ids in this stretch carry step numbers in their names, but they are looked up exactly
      // like every other id; nothing in the binding groups or orders views by step beyond this
      // fixed sequence.
      id = R.id.gmdss_report_step_2_gps_pos;
      TextView gmdssReportStep2GpsPos = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportStep2GpsPos == null) {
        break missingId;
      }

      id = R.id.gmdss_report_step_2_imo_number;
      TextView gmdssReportStep2ImoNumber = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportStep2ImoNumber == null) {
        break missingId;
      }

      id = R.id.gmdss_report_step_2_length_beam;
      TextView gmdssReportStep2LengthBeam = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportStep2LengthBeam == null) {
        break missingId;
      }

      id = R.id.gmdss_report_step_2_mmsi_number;
      TextView gmdssReportStep2MmsiNumber = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportStep2MmsiNumber == null) {
        break missingId;
      }

      id = R.id.gmdss_report_step_2_radio_call_sign;
      TextView gmdssReportStep2RadioCallSign = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportStep2RadioCallSign == null) {
        break missingId;
      }

      id = R.id.gmdss_report_step_2_ship_name;
      TextView gmdssReportStep2ShipName = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportStep2ShipName == null) {
        break missingId;
      }

      id = R.id.gmdss_report_step_2_ship_type;
      TextView gmdssReportStep2ShipType = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportStep2ShipType == null) {
        break missingId;
      }

      id = R.id.gmdss_report_step_4_cargo_type;
      TextView gmdssReportStep4CargoType = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportStep4CargoType == null) {
        break missingId;
      }

      id = R.id.gmdss_report_step_4_draught;
      TextView gmdssReportStep4Draught = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportStep4Draught == null) {
        break missingId;
      }

      id = R.id.gmdss_report_step_4_eta;
      TextView gmdssReportStep4Eta = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportStep4Eta == null) {
        break missingId;
      }

      id = R.id.gmdss_report_step_4_safety_message;
      TextView gmdssReportStep4SafetyMessage = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportStep4SafetyMessage == null) {
        break missingId;
      }

      id = R.id.gmdss_report_time_in_utc;
      TextView gmdssReportTimeInUtc = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportTimeInUtc == null) {
        break missingId;
      }

      id = R.id.gmdss_report_title;
      TextView gmdssReportTitle = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportTitle == null) {
        break missingId;
      }

      // The same pattern holds for the container. A view with this id that is not a LinearLayout
      // makes the assignment throw a ClassCastException instead of taking the missing-id path.
      id = R.id.gmdss_report_title_container;
      LinearLayout gmdssReportTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportTitleContainer == null) {
        break missingId;
      }

      id = R.id.gmdss_report_type_approval_certificate;
      TextView gmdssReportTypeApprovalCertificate = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportTypeApprovalCertificate == null) {
        break missingId;
      }

      // Last lookup in the sequence; reaching the return below means all 37 lookups found a view.
      id = R.id.print_summary_logo;
      ImageView printSummaryLogo = ViewBindings.findChildViewById(rootView, id);
      if (printSummaryLogo == null) {
        break missingId;
      }

      // rootView is cast to RelativeLayout only here, after every child was found, so a missing
      // child is reported before a wrong root class would be. The arguments follow the
      // constructor's parameter order exactly.
      return new GmdssAisReportPage1Binding((RelativeLayout) rootView,
          gmdssCapacityToBeVerifiedIfTheAisIsConnectedToABattery,
          gmdssDrawingProvidedAntennaAisArrangementAndBlockDiagram,
          gmdssEmergencySourceOfElectricalPower, gmdssLabelAisTransponderType,
          gmdssMainSourceOfElectricPower, gmdssPilotPlugNearPilotsOperatingPosition,
          gmdssReportAcProvidedNearPilotPlugPanamaAndStLawrenceRequirement,
          gmdssReportAngleOfHeelPitchAndRollWhereAvailable,
          gmdssReportCourseOverGroundCogWillFluctuateAtDocksideSourceGnss,
          gmdssReportGrossTonnage, gmdssReportHeadingSourceGyro, gmdssReportImoNumber,
          gmdssReportInitialInstallationConfigurationReportOnboard, gmdssReportKeelLaid,
          gmdssReportMmsiNumber, gmdssReportNavigationStatus, gmdssReportPortOfRegistry,
          gmdssReportRateOfTurnWhereAvailableRot, gmdssReportShipName,
          gmdssReportShipsPositionWithAccuracyAndIntegrityStatusSourceGnss,
          gmdssReportSpeedOverGroundSogZeroAtDocksideSourceGnss, gmdssReportStep2GpsPos,
          gmdssReportStep2ImoNumber, gmdssReportStep2LengthBeam, gmdssReportStep2MmsiNumber,
          gmdssReportStep2RadioCallSign, gmdssReportStep2ShipName, gmdssReportStep2ShipType,
          gmdssReportStep4CargoType, gmdssReportStep4Draught, gmdssReportStep4Eta,
          gmdssReportStep4SafetyMessage, gmdssReportTimeInUtc, gmdssReportTitle,
          gmdssReportTitleContainer, gmdssReportTypeApprovalCertificate, printSummaryLogo);
    }
    // getResourceName turns the numeric id into its full package, type and entry name, so the
    // message names the view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the gap between layout and binding as a NullPointerException with the resource name
    // appended. For example, a layout without gmdss_report_keel_laid produces a message ending in
    // the resource name of R.id.gmdss_report_keel_laid.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
