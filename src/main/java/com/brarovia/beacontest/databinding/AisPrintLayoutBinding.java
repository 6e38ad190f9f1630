/*
 * Holds typed references to the views of the ais_print_layout resource, so callers can fill in a
 * report page without repeated id lookups. Either inflate overload builds the view tree and passes
 * it to bind, and bind can also be called on a tree inflated elsewhere. bind looks up nineteen
 * child views by id and hands them, with the root, to the private constructor. Every field is
 * final and set once, so a binding keeps pointing at the views it was built from even if the tree
 * later changes. A missing child stops construction with an exception naming the first absent id.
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
 * Implements ViewBinding, so generic code can reach this layout's top view through getRoot without
 * knowing its concrete type.
 */
public final class AisPrintLayoutBinding implements ViewBinding {
  /**
   * Top of the inflated tree; bind casts to RelativeLayout, so the layout's top element must be
   * one.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout aisReportCheckboxFail;

  @NonNull
  public final LinearLayout aisReportCheckboxPass;

  @NonNull
  public final LinearLayout aisReportCheckboxes;

  /**
   * Typed as a plain View, so only View methods are available here without a further cast.
   */
  @NonNull
  public final View aisReportDivider;

  @NonNull
  public final TextView aisReportFailTextview;

  @NonNull
  public final LinearLayout aisReportLinearLayout;

  @NonNull
  public final LinearLayout aisReportLinearLayout2;

  @NonNull
  public final LinearLayout aisReportLinearLayoutHorizontal;

  @NonNull
  public final ImageView aisReportLogo;

  @NonNull
  public final TextView aisReportPassTextview;

  @NonNull
  public final TextView aisReportReportTitle;

  @NonNull
  public final TextView aisReportTestDetails;

  @NonNull
  public final LinearLayout aisReportTestDetailsLayout;

  @NonNull
  public final TextView aisReportTitleId;

  @NonNull
  public final LinearLayout aisReportTitleLayout;

  @NonNull
  public final TextView pageNumber;

  @NonNull
  public final ImageView reportFailImageview;

  @NonNull
  public final ImageView reportPassImageview;

  @NonNull
  public final TextView softwareRevision;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found; it stores the references as given.
   */
  private AisPrintLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout aisReportCheckboxFail, @NonNull LinearLayout aisReportCheckboxPass,
      @NonNull LinearLayout aisReportCheckboxes, @NonNull View aisReportDivider,
      @NonNull TextView aisReportFailTextview, @NonNull LinearLayout aisReportLinearLayout,
      @NonNull LinearLayout aisReportLinearLayout2,
      @NonNull LinearLayout aisReportLinearLayoutHorizontal, @NonNull ImageView aisReportLogo,
      @NonNull TextView aisReportPassTextview, @NonNull TextView aisReportReportTitle,
      @NonNull TextView aisReportTestDetails, @NonNull LinearLayout aisReportTestDetailsLayout,
      @NonNull TextView aisReportTitleId, @NonNull LinearLayout aisReportTitleLayout,
      @NonNull TextView pageNumber, @NonNull ImageView reportFailImageview,
      @NonNull ImageView reportPassImageview, @NonNull TextView softwareRevision) {
    this.rootView = rootView;
    this.aisReportCheckboxFail = aisReportCheckboxFail;
    this.aisReportCheckboxPass = aisReportCheckboxPass;
    this.aisReportCheckboxes = aisReportCheckboxes;
    this.aisReportDivider = aisReportDivider;
    this.aisReportFailTextview = aisReportFailTextview;
    this.aisReportLinearLayout = aisReportLinearLayout;
    this.aisReportLinearLayout2 = aisReportLinearLayout2;
    this.aisReportLinearLayoutHorizontal = aisReportLinearLayoutHorizontal;
    this.aisReportLogo = aisReportLogo;
    this.aisReportPassTextview = aisReportPassTextview;
    this.aisReportReportTitle = aisReportReportTitle;
    this.aisReportTestDetails = aisReportTestDetails;
    this.aisReportTestDetailsLayout = aisReportTestDetailsLayout;
    this.aisReportTitleId = aisReportTitleId;
    this.aisReportTitleLayout = aisReportTitleLayout;
    this.pageNumber = pageNumber;
    this.reportFailImageview = reportFailImageview;
    this.reportPassImageview = reportPassImageview;
    this.softwareRevision = softwareRevision;
  }

  /**
   * Returns the same RelativeLayout on every call; this is the view to add to a window or parent.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no LayoutParams from a container and the caller must
   * attach it.
   */
  @NonNull
  public static AisPrintLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent lets the inflater build LayoutParams suited to that parent's type, while the
   * false argument stops it attaching; attachment is done afterwards only when attachToParent is
   * true, and then parent must be non-null or addView throws.
   */
  @NonNull
  public static AisPrintLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ais_print_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attachment, so if a lookup fails the root has already been added to
    // parent when the exception is thrown.
    return bind(root);
  }

  /**
   * Resolves the ids in a fixed order and stops at the first one not found; if ais_report_logo
   * were absent, the lookups stop there and the message names that id even if later ids are
   * missing too.
   */
  @NonNull
  public static AisPrintLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Breaking out of this labelled block skips the return and falls through to the error path,
    // with id still holding the lookup that failed.
    missingId: {
      id = R.id.ais_report_checkbox_fail;
      LinearLayout aisReportCheckboxFail = ViewBindings.findChildViewById(rootView, id);
      if (aisReportCheckboxFail == null) {
        break missingId;
      }

      id = R.id.ais_report_checkbox_pass;
      LinearLayout aisReportCheckboxPass = ViewBindings.findChildViewById(rootView, id);
      if (aisReportCheckboxPass == null) {
        break missingId;
      }

      id = R.id.ais_report_checkboxes;
      LinearLayout aisReportCheckboxes = ViewBindings.findChildViewById(rootView, id);
      if (aisReportCheckboxes == null) {
        break missingId;
      }

      id = R.id.ais_report_divider;
      View aisReportDivider = ViewBindings.findChildViewById(rootView, id);
      if (aisReportDivider == null) {
        break missingId;
      }

      id = R.id.ais_report_fail_textview;
      TextView aisReportFailTextview = ViewBindings.findChildViewById(rootView, id);
      if (aisReportFailTextview == null) {
        break missingId;
      }

      id = R.id.ais_report_linear_layout;
      LinearLayout aisReportLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (aisReportLinearLayout == null) {
        break missingId;
      }

      id = R.id.ais_report_linear_layout_2;
      LinearLayout aisReportLinearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (aisReportLinearLayout2 == null) {
        break missingId;
      }

      id = R.id.ais_report_linear_layout_horizontal;
      LinearLayout aisReportLinearLayoutHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (aisReportLinearLayoutHorizontal == null) {
        break missingId;
      }

      id = R.id.ais_report_logo;
      ImageView aisReportLogo = ViewBindings.findChildViewById(rootView, id);
      if (aisReportLogo == null) {
        break missingId;
      }

      id = R.id.ais_report_pass_textview;
      TextView aisReportPassTextview = ViewBindings.findChildViewById(rootView, id);
      if (aisReportPassTextview == null) {
        break missingId;
      }

      id = R.id.ais_report_report_title;
      TextView aisReportReportTitle = ViewBindings.findChildViewById(rootView, id);
      if (aisReportReportTitle == null) {
        break missingId;
      }

      id = R.id.ais_report_test_details;
      TextView aisReportTestDetails = ViewBindings.findChildViewById(rootView, id);
      if (aisReportTestDetails == null) {
        break missingId;
      }

      id = R.id.ais_report_test_details_layout;
      LinearLayout aisReportTestDetailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (aisReportTestDetailsLayout == null) {
        break missingId;
      }

      id = R.id.ais_report_title_id;
      TextView aisReportTitleId = ViewBindings.findChildViewById(rootView, id);
      if (aisReportTitleId == null) {
        break missingId;
      }

      id = R.id.ais_report_title_layout;
      LinearLayout aisReportTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (aisReportTitleLayout == null) {
        break missingId;
      }

      id = R.id.pageNumber;
      TextView pageNumber = ViewBindings.findChildViewById(rootView, id);
      if (pageNumber == null) {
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

      // The cast is reached only after all nineteen lookups succeed, and throws ClassCastException
      // if rootView is not a RelativeLayout.
      return new AisPrintLayoutBinding((RelativeLayout) rootView, aisReportCheckboxFail,
          aisReportCheckboxPass, aisReportCheckboxes, aisReportDivider, aisReportFailTextview,
          aisReportLinearLayout, aisReportLinearLayout2, aisReportLinearLayoutHorizontal,
          aisReportLogo, aisReportPassTextview, aisReportReportTitle, aisReportTestDetails,
          aisReportTestDetailsLayout, aisReportTitleId, aisReportTitleLayout, pageNumber,
          reportFailImageview, reportPassImageview, softwareRevision);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a binding with some fields
    // unset.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
