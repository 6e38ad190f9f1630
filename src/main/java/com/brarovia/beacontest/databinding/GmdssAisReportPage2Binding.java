/*
 * Binds the views of the gmdss_ais_report_page_2 layout to typed fields so callers do not have to
 * look each one up by id. Both inflate overloads build the view tree and pass its root to bind.
 * bind looks up each of the 28 child ids in a fixed order and, only if every one is found, hands
 * them with the root (cast to RelativeLayout) to the private constructor. If any lookup returns
 * null, bind throws a NullPointerException naming that id, so a returned binding never holds a
 * null field.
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
 * Instances exist only through bind, so each field refers to a view that was present beneath the
 * root when bind ran.
 */
public final class GmdssAisReportPage2Binding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; its static type is RelativeLayout because bind casts
   * the root to that class.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView gmdssReportCompany;

  @NonNull
  public final TextView gmdssReportDateAndPlace;

  /**
   * gmdssReportEmiRow1 to gmdssReportEmiRow5 are five separate fields, one per id
   * gmdss_report_emi_row_1 to gmdss_report_emi_row_5; there is no array, so adding a row means a
   * new field, a constructor parameter and a lookup in bind.
   */
  @NonNull
  public final TextView gmdssReportEmiRow1;

  @NonNull
  public final TextView gmdssReportEmiRow2;

  @NonNull
  public final TextView gmdssReportEmiRow3;

  @NonNull
  public final TextView gmdssReportEmiRow4;

  @NonNull
  public final TextView gmdssReportEmiRow5;

  @NonNull
  public final TextView gmdssReportRadioInspector;

  /**
   * The eight remarks rows follow the same one field per id pattern, gmdss_report_remarks_row_1 to
   * gmdss_report_remarks_row_8.
   */
  @NonNull
  public final TextView gmdssReportRemarksRow1;

  @NonNull
  public final TextView gmdssReportRemarksRow2;

  @NonNull
  public final TextView gmdssReportRemarksRow3;

  @NonNull
  public final TextView gmdssReportRemarksRow4;

  @NonNull
  public final TextView gmdssReportRemarksRow5;

  @NonNull
  public final TextView gmdssReportRemarksRow6;

  @NonNull
  public final TextView gmdssReportRemarksRow7;

  @NonNull
  public final TextView gmdssReportRemarksRow8;

  /**
   * The six Step5 fields and the three Step6 fields map one to one onto ids with the same words in
   * snake case, for example gmdssReportStep5ReadFromAis to gmdss_report_step_5_read_from_ais.
   */
  @NonNull
  public final TextView gmdssReportStep5Freq;

  @NonNull
  public final TextView gmdssReportStep5Polling;

  @NonNull
  public final TextView gmdssReportStep5Power;

  @NonNull
  public final TextView gmdssReportStep5ReadFromAis;

  @NonNull
  public final TextView gmdssReportStep5SendToAis;

  @NonNull
  public final TextView gmdssReportStep5VirtualVessel;

  @NonNull
  public final TextView gmdssReportStep6ResOwnSignal;

  /**
   * Spelled to match the id gmdss_report_step_6_res_performace, whose R.id constant bind refers to
   * by exactly that spelling.
   */
  @NonNull
  public final TextView gmdssReportStep6ResPerformace;

  @NonNull
  public final TextView gmdssReportStep6Vts;

  @NonNull
  public final TextView gmdssReportTitle;

  /**
   * Unlike the other fields this is a LinearLayout, so the layout must declare
   * gmdss_report_title_container as that class or a subclass for the assignment in bind to
   * succeed.
   */
  @NonNull
  public final LinearLayout gmdssReportTitleContainer;

  @NonNull
  public final ImageView printSummaryLogo;

  /**
   * Private so a binding can only be built by bind after every lookup has succeeded; arguments are
   * stored as given, in field order.
   */
  private GmdssAisReportPage2Binding(@NonNull RelativeLayout rootView,
      @NonNull TextView gmdssReportCompany, @NonNull TextView gmdssReportDateAndPlace,
      @NonNull TextView gmdssReportEmiRow1, @NonNull TextView gmdssReportEmiRow2,
      @NonNull TextView gmdssReportEmiRow3, @NonNull TextView gmdssReportEmiRow4,
      @NonNull TextView gmdssReportEmiRow5, @NonNull TextView gmdssReportRadioInspector,
      @NonNull TextView gmdssReportRemarksRow1, @NonNull TextView gmdssReportRemarksRow2,
      @NonNull TextView gmdssReportRemarksRow3, @NonNull TextView gmdssReportRemarksRow4,
      @NonNull TextView gmdssReportRemarksRow5, @NonNull TextView gmdssReportRemarksRow6,
      @NonNull TextView gmdssReportRemarksRow7, @NonNull TextView gmdssReportRemarksRow8,
      @NonNull TextView gmdssReportStep5Freq, @NonNull TextView gmdssReportStep5Polling,
      @NonNull TextView gmdssReportStep5Power, @NonNull TextView gmdssReportStep5ReadFromAis,
      @NonNull TextView gmdssReportStep5SendToAis, @NonNull TextView gmdssReportStep5VirtualVessel,
      @NonNull TextView gmdssReportStep6ResOwnSignal,
      @NonNull TextView gmdssReportStep6ResPerformace, @NonNull TextView gmdssReportStep6Vts,
      @NonNull TextView gmdssReportTitle, @NonNull LinearLayout gmdssReportTitleContainer,
      @NonNull ImageView printSummaryLogo) {
    this.rootView = rootView;
    this.gmdssReportCompany = gmdssReportCompany;
    this.gmdssReportDateAndPlace = gmdssReportDateAndPlace;
    this.gmdssReportEmiRow1 = gmdssReportEmiRow1;
    this.gmdssReportEmiRow2 = gmdssReportEmiRow2;
    this.gmdssReportEmiRow3 = gmdssReportEmiRow3;
    this.gmdssReportEmiRow4 = gmdssReportEmiRow4;
    this.gmdssReportEmiRow5 = gmdssReportEmiRow5;
    this.gmdssReportRadioInspector = gmdssReportRadioInspector;
    this.gmdssReportRemarksRow1 = gmdssReportRemarksRow1;
    this.gmdssReportRemarksRow2 = gmdssReportRemarksRow2;
    this.gmdssReportRemarksRow3 = gmdssReportRemarksRow3;
    this.gmdssReportRemarksRow4 = gmdssReportRemarksRow4;
    this.gmdssReportRemarksRow5 = gmdssReportRemarksRow5;
    this.gmdssReportRemarksRow6 = gmdssReportRemarksRow6;
    this.gmdssReportRemarksRow7 = gmdssReportRemarksRow7;
    this.gmdssReportRemarksRow8 = gmdssReportRemarksRow8;
    this.gmdssReportStep5Freq = gmdssReportStep5Freq;
    this.gmdssReportStep5Polling = gmdssReportStep5Polling;
    this.gmdssReportStep5Power = gmdssReportStep5Power;
    this.gmdssReportStep5ReadFromAis = gmdssReportStep5ReadFromAis;
    this.gmdssReportStep5SendToAis = gmdssReportStep5SendToAis;
    this.gmdssReportStep5VirtualVessel = gmdssReportStep5VirtualVessel;
    this.gmdssReportStep6ResOwnSignal = gmdssReportStep6ResOwnSignal;
    this.gmdssReportStep6ResPerformace = gmdssReportStep6ResPerformace;
    this.gmdssReportStep6Vts = gmdssReportStep6Vts;
    this.gmdssReportTitle = gmdssReportTitle;
    this.gmdssReportTitleContainer = gmdssReportTitleContainer;
    this.printSummaryLogo = printSummaryLogo;
  }

  /**
   * Returns the same RelativeLayout object that was passed to bind, so attaching or changing it
   * affects the bound views too.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout parameters are not resolved against any
   * container and nothing is attached; the caller must add getRoot to a parent itself.
   */
  @NonNull
  public static GmdssAisReportPage2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Gives the parent to the inflater so the XML root's layout parameters are built for it, but
   * attaches separately through addView, and only when attachToParent is true.
   */
  @NonNull
  public static GmdssAisReportPage2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With true here the inflater would return the parent rather than the new page root, and bind
    // would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.gmdss_ais_report_page_2, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is added before bind runs, so if a view is missing it stays in the parent even
    // though bind then throws.
    return bind(root);
  }

  /**
   * Accepts any view whose descendants hold all 28 required ids; the root must also be a
   * RelativeLayout, which only the cast at the end checks.
   */
  @NonNull
  public static GmdssAisReportPage2Binding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Every failed lookup breaks out of this labeled block and skips the return, so control falls
    // through to the single throw after it.
    missingId: {
      // Lookups run in alphabetical order of field name, which decides what is reported when
      // several are missing: with both gmdss_report_company and print_summary_logo absent, only
      // gmdss_report_company is named.
      id = R.id.gmdss_report_company;
      TextView gmdssReportCompany = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportCompany == null) {
        break missingId;
      }

      id = R.id.gmdss_report_date_and_place;
      TextView gmdssReportDateAndPlace = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportDateAndPlace == null) {
        break missingId;
      }

      id = R.id.gmdss_report_emi_row_1;
      TextView gmdssReportEmiRow1 = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportEmiRow1 == null) {
        break missingId;
      }

      id = R.id.gmdss_report_emi_row_2;
      TextView gmdssReportEmiRow2 = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportEmiRow2 == null) {
        break missingId;
      }

      id = R.id.gmdss_report_emi_row_3;
      TextView gmdssReportEmiRow3 = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportEmiRow3 == null) {
        break missingId;
      }

      id = R.id.gmdss_report_emi_row_4;
      TextView gmdssReportEmiRow4 = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportEmiRow4 == null) {
        break missingId;
      }

      id = R.id.gmdss_report_emi_row_5;
      TextView gmdssReportEmiRow5 = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportEmiRow5 == null) {
        break missingId;
      }

      id = R.id.gmdss_report_radio_inspector;
      TextView gmdssReportRadioInspector = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportRadioInspector == null) {
        break missingId;
      }

      id = R.id.gmdss_report_remarks_row_1;
      TextView gmdssReportRemarksRow1 = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportRemarksRow1 == null) {
        break missingId;
      }

      id = R.id.gmdss_report_remarks_row_2;
      TextView gmdssReportRemarksRow2 = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportRemarksRow2 == null) {
        break missingId;
      }

      id = R.id.gmdss_report_remarks_row_3;
      TextView gmdssReportRemarksRow3 = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportRemarksRow3 == null) {
        break missingId;
      }

      id = R.id.gmdss_report_remarks_row_4;
      TextView gmdssReportRemarksRow4 = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportRemarksRow4 == null) {
        break missingId;
      }

      id = R.id.gmdss_report_remarks_row_5;
      TextView gmdssReportRemarksRow5 = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportRemarksRow5 == null) {
        break missingId;
      }

      id = R.id.gmdss_report_remarks_row_6;
      TextView gmdssReportRemarksRow6 = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportRemarksRow6 == null) {
        break missingId;
      }

      id = R.id.gmdss_report_remarks_row_7;
      TextView gmdssReportRemarksRow7 = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportRemarksRow7 == null) {
        break missingId;
      }

      id = R.id.gmdss_report_remarks_row_8;
      TextView gmdssReportRemarksRow8 = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportRemarksRow8 == null) {
        break missingId;
      }

      id = R.id.gmdss_report_step_5_freq;
      TextView gmdssReportStep5Freq = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportStep5Freq == null) {
        break missingId;
      }

      id = R.id.gmdss_report_step_5_polling;
      TextView gmdssReportStep5Polling = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportStep5Polling == null) {
        break missingId;
      }

      id = R.id.gmdss_report_step_5_power;
      TextView gmdssReportStep5Power = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportStep5Power == null) {
        break missingId;
      }

      id = R.id.gmdss_report_step_5_read_from_ais;
      TextView gmdssReportStep5ReadFromAis = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportStep5ReadFromAis == null) {
        break missingId;
      }

      id = R.id.gmdss_report_step_5_send_to_ais;
      TextView gmdssReportStep5SendToAis = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportStep5SendToAis == null) {
        break missingId;
      }

      id = R.id.gmdss_report_step_5_virtual_vessel;
      TextView gmdssReportStep5VirtualVessel = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportStep5VirtualVessel == null) {
        break missingId;
      }

      id = R.id.gmdss_report_step_6_res_own_signal;
      TextView gmdssReportStep6ResOwnSignal = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportStep6ResOwnSignal == null) {
        break missingId;
      }

      id = R.id.gmdss_report_step_6_res_performace;
      TextView gmdssReportStep6ResPerformace = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportStep6ResPerformace == null) {
        break missingId;
      }

      id = R.id.gmdss_report_step_6_vts;
      TextView gmdssReportStep6Vts = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportStep6Vts == null) {
        break missingId;
      }

      id = R.id.gmdss_report_title;
      TextView gmdssReportTitle = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportTitle == null) {
        break missingId;
      }

      // findChildViewById's result type is inferred from the variable, so a view under this id
      // that is not a LinearLayout throws ClassCastException at the assignment rather than
      // yielding null.
      id = R.id.gmdss_report_title_container;
      LinearLayout gmdssReportTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (gmdssReportTitleContainer == null) {
        break missingId;
      }

      id = R.id.print_summary_logo;
      ImageView printSummaryLogo = ViewBindings.findChildViewById(rootView, id);
      if (printSummaryLogo == null) {
        break missingId;
      }

      // The cast runs only after all lookups have passed; a root of another class throws
      // ClassCastException here, not the NullPointerException below.
      return new GmdssAisReportPage2Binding((RelativeLayout) rootView, gmdssReportCompany,
          gmdssReportDateAndPlace, gmdssReportEmiRow1, gmdssReportEmiRow2, gmdssReportEmiRow3,
          gmdssReportEmiRow4, gmdssReportEmiRow5, gmdssReportRadioInspector,
          gmdssReportRemarksRow1, gmdssReportRemarksRow2, gmdssReportRemarksRow3,
          gmdssReportRemarksRow4, gmdssReportRemarksRow5, gmdssReportRemarksRow6,
          gmdssReportRemarksRow7, gmdssReportRemarksRow8, gmdssReportStep5Freq,
          gmdssReportStep5Polling, gmdssReportStep5Power, gmdssReportStep5ReadFromAis,
          gmdssReportStep5SendToAis, gmdssReportStep5VirtualVessel, gmdssReportStep6ResOwnSignal,
          gmdssReportStep6ResPerformace, gmdssReportStep6Vts, gmdssReportTitle,
          gmdssReportTitleContainer, printSummaryLogo);
    }
    // id still holds the id of the lookup that failed. getResourceName returns
    // "package:type/entry", e.g. "com.brarovia.beacontest:id/print_summary_logo".
    String missingId = rootView.getResources().getResourceName(id);
    // Worked case: if only gmdss_report_title is missing, the 25 earlier lookups succeed, id is
    // left at R.id.gmdss_report_title, and the message ends with
    // com.brarovia.beacontest:id/gmdss_report_title.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
