/*
 * Holds every named view of the print summary layout: a RelativeLayout root with 26 child views.
 * These are eight TextViews, three TableLayouts, six ImageViews, eight LinearLayouts and one plain
 * View. Either inflate overload passes the inflated root to bind, which looks up all 26 ids in the
 * order the fields are declared. It builds the holder only if none is missing, otherwise it throws
 * naming the first absent id. Callers fill the report through the public final fields after a
 * successful bind.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

/**
 * Instances exist only through bind, so every field below is a view found under the root.
 */
public final class PrintSummaryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Page number and software revision are plain TextViews set like any other label here.
   */
  @NonNull
  public final TextView pageNumber;

  /**
   * Typed as LinearLayout rather than CheckBox, so no checked state can be set on it directly; the
   * pass and grouping fields below are typed the same way.
   */
  @NonNull
  public final LinearLayout printSummaryCheckboxFail;

  @NonNull
  public final LinearLayout printSummaryCheckboxPass;

  @NonNull
  public final LinearLayout printSummaryCheckboxes;

  /**
   * Details, graph and measurement sections are TableLayouts, so content added to them goes in as
   * table children.
   */
  @NonNull
  public final TableLayout printSummaryDetailsTable;

  /**
   * Only typed as View, so the lookup accepts any view with this id, and callers get just View
   * methods without a cast.
   */
  @NonNull
  public final View printSummaryDivider;

  @NonNull
  public final TextView printSummaryFailTextview;

  @NonNull
  public final TableLayout printSummaryGraphTable;

  /**
   * Six ImageViews in all: logo, the phase, power and spectrum graphs, and the pass and fail
   * images.
   */
  @NonNull
  public final ImageView printSummaryLogo;

  @NonNull
  public final TableLayout printSummaryMeasurementTable;

  @NonNull
  public final TextView printSummaryPassTextview;

  @NonNull
  public final ImageView printSummaryPhaseGraph;

  @NonNull
  public final ImageView printSummaryPowerGraph;

  @NonNull
  public final TextView printSummaryReportTitle;

  @NonNull
  public final LinearLayout printSummaryResultsLayout;

  @NonNull
  public final ImageView printSummarySpectrumGraph;

  @NonNull
  public final LinearLayout printSummarySpectrumLayout;

  @NonNull
  public final TextView printSummarySpectrumResult;

  @NonNull
  public final TextView printSummaryTestDetails;

  @NonNull
  public final LinearLayout printSummaryTestDetailsLayout;

  @NonNull
  public final TextView printSummaryTitleId;

  @NonNull
  public final LinearLayout printSummaryTitleLayout;

  /**
   * A LinearLayout like the other grouping fields, with no narrower type exposed.
   */
  @NonNull
  public final LinearLayout printWatermarkLayout;

  @NonNull
  public final ImageView reportFailImageview;

  @NonNull
  public final ImageView reportPassImageview;

  @NonNull
  public final TextView softwareRevision;

  /**
   * Parameters follow the field order, and bind passes its locals in the same order. Several
   * parameters share a type, such as eight TextViews and eight LinearLayouts. Swapping two of them
   * would still compile but would bind views to the wrong fields.
   */
  private PrintSummaryBinding(@NonNull RelativeLayout rootView, @NonNull TextView pageNumber,
      @NonNull LinearLayout printSummaryCheckboxFail,
      @NonNull LinearLayout printSummaryCheckboxPass,
      @NonNull LinearLayout printSummaryCheckboxes, @NonNull TableLayout printSummaryDetailsTable,
      @NonNull View printSummaryDivider, @NonNull TextView printSummaryFailTextview,
      @NonNull TableLayout printSummaryGraphTable, @NonNull ImageView printSummaryLogo,
      @NonNull TableLayout printSummaryMeasurementTable,
      @NonNull TextView printSummaryPassTextview, @NonNull ImageView printSummaryPhaseGraph,
      @NonNull ImageView printSummaryPowerGraph, @NonNull TextView printSummaryReportTitle,
      @NonNull LinearLayout printSummaryResultsLayout,
      @NonNull ImageView printSummarySpectrumGraph,
      @NonNull LinearLayout printSummarySpectrumLayout,
      @NonNull TextView printSummarySpectrumResult, @NonNull TextView printSummaryTestDetails,
      @NonNull LinearLayout printSummaryTestDetailsLayout,
      @NonNull TextView printSummaryTitleId, @NonNull LinearLayout printSummaryTitleLayout,
      @NonNull LinearLayout printWatermarkLayout, @NonNull ImageView reportFailImageview,
      @NonNull ImageView reportPassImageview, @NonNull TextView softwareRevision) {
    this.rootView = rootView;
    this.pageNumber = pageNumber;
    this.printSummaryCheckboxFail = printSummaryCheckboxFail;
    this.printSummaryCheckboxPass = printSummaryCheckboxPass;
    this.printSummaryCheckboxes = printSummaryCheckboxes;
    this.printSummaryDetailsTable = printSummaryDetailsTable;
    this.printSummaryDivider = printSummaryDivider;
    this.printSummaryFailTextview = printSummaryFailTextview;
    this.printSummaryGraphTable = printSummaryGraphTable;
    this.printSummaryLogo = printSummaryLogo;
    this.printSummaryMeasurementTable = printSummaryMeasurementTable;
    this.printSummaryPassTextview = printSummaryPassTextview;
    this.printSummaryPhaseGraph = printSummaryPhaseGraph;
    this.printSummaryPowerGraph = printSummaryPowerGraph;
    this.printSummaryReportTitle = printSummaryReportTitle;
    this.printSummaryResultsLayout = printSummaryResultsLayout;
    this.printSummarySpectrumGraph = printSummarySpectrumGraph;
    this.printSummarySpectrumLayout = printSummarySpectrumLayout;
    this.printSummarySpectrumResult = printSummarySpectrumResult;
    this.printSummaryTestDetails = printSummaryTestDetails;
    this.printSummaryTestDetailsLayout = printSummaryTestDetailsLayout;
    this.printSummaryTitleId = printSummaryTitleId;
    this.printSummaryTitleLayout = printSummaryTitleLayout;
    this.printWatermarkLayout = printWatermarkLayout;
    this.reportFailImageview = reportFailImageview;
    this.reportPassImageview = reportPassImageview;
    this.softwareRevision = softwareRevision;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrintSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrintSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attachment is done by hand below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.print_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrintSummaryBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which names it in the exception below.
    int id;
    missingId: {
      id = R.id.pageNumber;
      TextView pageNumber = ViewBindings.findChildViewById(rootView, id);
      if (pageNumber == null) {
        break missingId;
      }

      id = R.id.print_summary_checkbox_fail;
      LinearLayout printSummaryCheckboxFail = ViewBindings.findChildViewById(rootView, id);
      if (printSummaryCheckboxFail == null) {
        break missingId;
      }

      id = R.id.print_summary_checkbox_pass;
      LinearLayout printSummaryCheckboxPass = ViewBindings.findChildViewById(rootView, id);
      if (printSummaryCheckboxPass == null) {
        break missingId;
      }

      id = R.id.print_summary_checkboxes;
      LinearLayout printSummaryCheckboxes = ViewBindings.findChildViewById(rootView, id);
      if (printSummaryCheckboxes == null) {
        break missingId;
      }

      id = R.id.print_summary_details_table;
      TableLayout printSummaryDetailsTable = ViewBindings.findChildViewById(rootView, id);
      if (printSummaryDetailsTable == null) {
        break missingId;
      }

      id = R.id.print_summary_divider;
      // A plain View lookup, so any view type carrying this id passes the check.
      View printSummaryDivider = ViewBindings.findChildViewById(rootView, id);
      if (printSummaryDivider == null) {
        break missingId;
      }

      id = R.id.print_summary_fail_textview;
      TextView printSummaryFailTextview = ViewBindings.findChildViewById(rootView, id);
      if (printSummaryFailTextview == null) {
        break missingId;
      }

      id = R.id.print_summary_graph_table;
      TableLayout printSummaryGraphTable = ViewBindings.findChildViewById(rootView, id);
      if (printSummaryGraphTable == null) {
        break missingId;
      }

      id = R.id.print_summary_logo;
      // Lookups from here on mix ImageViews and TableLayouts. Each is typed by its local, so a
      // view of the wrong type under an id fails at the assignment rather than with the
      // missing-view message.
      ImageView printSummaryLogo = ViewBindings.findChildViewById(rootView, id);
      if (printSummaryLogo == null) {
        break missingId;
      }

      id = R.id.print_summary_measurement_table;
      TableLayout printSummaryMeasurementTable = ViewBindings.findChildViewById(rootView, id);
      if (printSummaryMeasurementTable == null) {
        break missingId;
      }

      id = R.id.print_summary_pass_textview;
      TextView printSummaryPassTextview = ViewBindings.findChildViewById(rootView, id);
      if (printSummaryPassTextview == null) {
        break missingId;
      }

      id = R.id.print_summary_phase_graph;
      ImageView printSummaryPhaseGraph = ViewBindings.findChildViewById(rootView, id);
      if (printSummaryPhaseGraph == null) {
        break missingId;
      }

      id = R.id.print_summary_power_graph;
      ImageView printSummaryPowerGraph = ViewBindings.findChildViewById(rootView, id);
      if (printSummaryPowerGraph == null) {
        break missingId;
      }

      id = R.id.print_summary_report_title;
      TextView printSummaryReportTitle = ViewBindings.findChildViewById(rootView, id);
      if (printSummaryReportTitle == null) {
        break missingId;
      }

      // Results, spectrum and test-detail groupings are all LinearLayouts, found the same way as
      // the views inside them.
      id = R.id.print_summary_results_layout;
      LinearLayout printSummaryResultsLayout = ViewBindings.findChildViewById(rootView, id);
      if (printSummaryResultsLayout == null) {
        break missingId;
      }

      id = R.id.print_summary_spectrum_graph;
      ImageView printSummarySpectrumGraph = ViewBindings.findChildViewById(rootView, id);
      if (printSummarySpectrumGraph == null) {
        break missingId;
      }

      id = R.id.print_summary_spectrum_layout;
      LinearLayout printSummarySpectrumLayout = ViewBindings.findChildViewById(rootView, id);
      if (printSummarySpectrumLayout == null) {
        break missingId;
      }

      id = R.id.print_summary_spectrum_result;
      TextView printSummarySpectrumResult = ViewBindings.findChildViewById(rootView, id);
      if (printSummarySpectrumResult == null) {
        break missingId;
      }

      id = R.id.print_summary_test_details;
      TextView printSummaryTestDetails = ViewBindings.findChildViewById(rootView, id);
      if (printSummaryTestDetails == null) {
        break missingId;
      }

      id = R.id.print_summary_test_details_layout;
      LinearLayout printSummaryTestDetailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (printSummaryTestDetailsLayout == null) {
        break missingId;
      }

      id = R.id.print_summary_title_id;
      TextView printSummaryTitleId = ViewBindings.findChildViewById(rootView, id);
      if (printSummaryTitleId == null) {
        break missingId;
      }

      id = R.id.print_summary_title_layout;
      LinearLayout printSummaryTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (printSummaryTitleLayout == null) {
        break missingId;
      }

      // The last three lookups before the version label are the watermark group and the fail and
      // pass images.
      id = R.id.print_watermark_layout;
      LinearLayout printWatermarkLayout = ViewBindings.findChildViewById(rootView, id);
      if (printWatermarkLayout == null) {
        break missingId;
      }

      id = R.id.report_fail_imageview;
      ImageView reportFailImageview = ViewBindings.findChildViewById(rootView, id);
      if (reportFailImageview == null) {
        break missingId;
      }

      id = R.id.report_pass_imageview;
      ImageView reportPassImageview = ViewBindings.findChildViewById(rootView, id);
      if (reportPassImageview == null) {
        break missingId;
      }

      id = R.id.softwareRevision;
      TextView softwareRevision = ViewBindings.findChildViewById(rootView, id);
      if (softwareRevision == null) {
        break missingId;
      }

      // Reached only when all 26 lookups found a view. The cast throws unless the root is a
      // RelativeLayout, and the arguments are positional, matching the constructor's parameter
      // order.
      return new PrintSummaryBinding((RelativeLayout) rootView, pageNumber,
          printSummaryCheckboxFail, printSummaryCheckboxPass, printSummaryCheckboxes,
          printSummaryDetailsTable, printSummaryDivider, printSummaryFailTextview,
          printSummaryGraphTable, printSummaryLogo, printSummaryMeasurementTable,
          printSummaryPassTextview, printSummaryPhaseGraph, printSummaryPowerGraph,
          printSummaryReportTitle, printSummaryResultsLayout, printSummarySpectrumGraph,
          printSummarySpectrumLayout, printSummarySpectrumResult, printSummaryTestDetails,
          printSummaryTestDetailsLayout, printSummaryTitleId, printSummaryTitleLayout,
          printWatermarkLayout, reportFailImageview, reportPassImageview, softwareRevision);
    }
    // Only the id current at the break is named, so a layout missing several views reports one per
    // attempt.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
