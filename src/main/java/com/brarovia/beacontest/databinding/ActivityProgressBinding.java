/*
 * Binds the activity_progress layout to typed fields. inflate loads the layout and passes its root
 * to bind, which looks up each required child by id and hands them all to the private constructor.
 * Most views come in five parallel sets, suffixed 121, 243, 406, Ais1 and Ais2; each set has a
 * group, a label, a done image, a spinner and a timeline frame. The rest are shared views:
 * counters, date, summaries, the frequency-power table, the cancel button and the warning text. A
 * binding is built only after every lookup succeeds, so each public field is non-null; the first
 * missing id aborts with a NullPointerException that names it.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.Pie.Pie;
import com.brarovia.beacontest.FrequencyPowerTable;
import com.brarovia.beacontest.R;

public final class ActivityProgressBinding implements ViewBinding {
  /**
   * The inflated layout's root, returned by getRoot; bind casts the given view to ConstraintLayout
   * to get it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView, not a separate child: bind fills both from one cast of the root
   * view.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final Group group121;

  @NonNull
  public final Group group243;

  @NonNull
  public final Group group406;

  @NonNull
  public final Group groupAis1;

  @NonNull
  public final Group groupAis2;

  @NonNull
  public final TextView label121;

  @NonNull
  public final TextView label243;

  @NonNull
  public final TextView label406;

  @NonNull
  public final TextView labelAis1;

  @NonNull
  public final TextView labelAis2;

  /**
   * Only the 406 set has a Pie view; the other four sets have no counterpart to it.
   */
  @NonNull
  public final Pie pie406;

  @NonNull
  public final TableLayout progressBurstSummary;

  @NonNull
  public final Button progressCancelButton;

  @NonNull
  public final TextView progressCounterText;

  @NonNull
  public final TextView progressDate;

  @NonNull
  public final ImageView progressDone121;

  @NonNull
  public final ImageView progressDone243;

  @NonNull
  public final ImageView progressDone406;

  @NonNull
  public final ImageView progressDoneAis1;

  @NonNull
  public final ImageView progressDoneAis2;

  /**
   * An app-defined view type, so bind's lookup resolves straight to this class rather than to a
   * framework widget.
   */
  @NonNull
  public final FrequencyPowerTable progressFrequencyPowerTable;

  @NonNull
  public final TextView progressLimitSummary;

  @NonNull
  public final TextView progressPassFailCount;

  @NonNull
  public final ProgressBar progressSpinner121;

  @NonNull
  public final ProgressBar progressSpinner243;

  /**
   * Unlike the other four spinners, this one is a RelativeLayout, so ProgressBar methods cannot be
   * called on it without finding a child inside it.
   */
  @NonNull
  public final RelativeLayout progressSpinner406;

  @NonNull
  public final ProgressBar progressSpinnerAis1;

  @NonNull
  public final ProgressBar progressSpinnerAis2;

  /**
   * The five timeline fields are plain FrameLayout containers; nothing in this class puts content
   * into them.
   */
  @NonNull
  public final FrameLayout timelineFragment121;

  @NonNull
  public final FrameLayout timelineFragment243;

  @NonNull
  public final FrameLayout timelineFragment406;

  @NonNull
  public final FrameLayout timelineFragmentAis1;

  @NonNull
  public final FrameLayout timelineFragmentAis2;

  @NonNull
  public final TextView warningTextView;

  /**
   * Private, so bind is the only way to get an instance; the arguments come in the same order as
   * the fields and are stored unchanged.
   */
  private ActivityProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull Group group121,
      @NonNull Group group243, @NonNull Group group406, @NonNull Group groupAis1,
      @NonNull Group groupAis2, @NonNull TextView label121, @NonNull TextView label243,
      @NonNull TextView label406, @NonNull TextView labelAis1, @NonNull TextView labelAis2,
      @NonNull Pie pie406, @NonNull TableLayout progressBurstSummary,
      @NonNull Button progressCancelButton, @NonNull TextView progressCounterText,
      @NonNull TextView progressDate, @NonNull ImageView progressDone121,
      @NonNull ImageView progressDone243, @NonNull ImageView progressDone406,
      @NonNull ImageView progressDoneAis1, @NonNull ImageView progressDoneAis2,
      @NonNull FrequencyPowerTable progressFrequencyPowerTable,
      @NonNull TextView progressLimitSummary, @NonNull TextView progressPassFailCount,
      @NonNull ProgressBar progressSpinner121, @NonNull ProgressBar progressSpinner243,
      @NonNull RelativeLayout progressSpinner406, @NonNull ProgressBar progressSpinnerAis1,
      @NonNull ProgressBar progressSpinnerAis2, @NonNull FrameLayout timelineFragment121,
      @NonNull FrameLayout timelineFragment243, @NonNull FrameLayout timelineFragment406,
      @NonNull FrameLayout timelineFragmentAis1, @NonNull FrameLayout timelineFragmentAis2,
      @NonNull TextView warningTextView) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.group121 = group121;
    this.group243 = group243;
    this.group406 = group406;
    this.groupAis1 = groupAis1;
    this.groupAis2 = groupAis2;
    this.label121 = label121;
    this.label243 = label243;
    this.label406 = label406;
    this.labelAis1 = labelAis1;
    this.labelAis2 = labelAis2;
    this.pie406 = pie406;
    this.progressBurstSummary = progressBurstSummary;
    this.progressCancelButton = progressCancelButton;
    this.progressCounterText = progressCounterText;
    this.progressDate = progressDate;
    this.progressDone121 = progressDone121;
    this.progressDone243 = progressDone243;
    this.progressDone406 = progressDone406;
    this.progressDoneAis1 = progressDoneAis1;
    this.progressDoneAis2 = progressDoneAis2;
    this.progressFrequencyPowerTable = progressFrequencyPowerTable;
    this.progressLimitSummary = progressLimitSummary;
    this.progressPassFailCount = progressPassFailCount;
    this.progressSpinner121 = progressSpinner121;
    this.progressSpinner243 = progressSpinner243;
    this.progressSpinner406 = progressSpinner406;
    this.progressSpinnerAis1 = progressSpinnerAis1;
    this.progressSpinnerAis2 = progressSpinnerAis2;
    this.timelineFragment121 = timelineFragment121;
    this.timelineFragment243 = timelineFragment243;
    this.timelineFragment406 = timelineFragment406;
    this.timelineFragmentAis1 = timelineFragmentAis1;
    this.timelineFragmentAis2 = timelineFragmentAis2;
    this.warningTextView = warningTextView;
  }

  /**
   * Returns the root held since construction, the same object as constraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no container to build LayoutParams from, so the root's
   * layout_ attributes take effect only once a caller adds it to one.
   */
  @NonNull
  public static ActivityProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because the attach step calls addView on
   * it.
   */
  @NonNull
  public static ActivityProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; a non-null parent is only used to build matching
    // LayoutParams, and attaching is done separately below so bind always receives the layout
    // root.
    View root = inflater.inflate(R.layout.activity_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind does all the lookups, so inflating and binding an existing view run the same checks.
    return bind(root);
  }

  /**
   * Accepts a view already inflated from activity_progress; its root must be a ConstraintLayout or
   * the cast below throws ClassCastException.
   */
  @NonNull
  public static ActivityProgressBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A break leaves the block with id holding the lookup that failed, so the code after the block
    // knows which view to report.
    missingId: {
      // A cast, not a lookup, so this step can never break out of the block.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      // Checks run in field order and stop at the first miss, so when several views are missing
      // only the earliest one in this order is reported.
      id = R.id.group121;
      Group group121 = ViewBindings.findChildViewById(rootView, id);
      if (group121 == null) {
        break missingId;
      }

      id = R.id.group243;
      Group group243 = ViewBindings.findChildViewById(rootView, id);
      if (group243 == null) {
        break missingId;
      }

      id = R.id.group406;
      Group group406 = ViewBindings.findChildViewById(rootView, id);
      if (group406 == null) {
        break missingId;
      }

      id = R.id.groupAis1;
      Group groupAis1 = ViewBindings.findChildViewById(rootView, id);
      if (groupAis1 == null) {
        break missingId;
      }

      id = R.id.groupAis2;
      Group groupAis2 = ViewBindings.findChildViewById(rootView, id);
      if (groupAis2 == null) {
        break missingId;
      }

      id = R.id.label_121;
      TextView label121 = ViewBindings.findChildViewById(rootView, id);
      if (label121 == null) {
        break missingId;
      }

      id = R.id.label_243;
      TextView label243 = ViewBindings.findChildViewById(rootView, id);
      if (label243 == null) {
        break missingId;
      }

      id = R.id.label_406;
      TextView label406 = ViewBindings.findChildViewById(rootView, id);
      if (label406 == null) {
        break missingId;
      }

      id = R.id.label_ais1;
      TextView labelAis1 = ViewBindings.findChildViewById(rootView, id);
      if (labelAis1 == null) {
        break missingId;
      }

      id = R.id.label_ais2;
      TextView labelAis2 = ViewBindings.findChildViewById(rootView, id);
      if (labelAis2 == null) {
        break missingId;
      }

      id = R.id.pie406;
      // The lookup's result type is taken from the variable, so a view with this id but another
      // class fails with ClassCastException here instead of being reported as missing.
      Pie pie406 = ViewBindings.findChildViewById(rootView, id);
      if (pie406 == null) {
        break missingId;
      }

      id = R.id.progress_burst_summary;
      TableLayout progressBurstSummary = ViewBindings.findChildViewById(rootView, id);
      if (progressBurstSummary == null) {
        break missingId;
      }

      id = R.id.progress_cancel_button;
      Button progressCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (progressCancelButton == null) {
        break missingId;
      }

      id = R.id.progress_counter_text;
      TextView progressCounterText = ViewBindings.findChildViewById(rootView, id);
      if (progressCounterText == null) {
        break missingId;
      }

      id = R.id.progress_date;
      TextView progressDate = ViewBindings.findChildViewById(rootView, id);
      if (progressDate == null) {
        break missingId;
      }

      id = R.id.progress_done_121;
      ImageView progressDone121 = ViewBindings.findChildViewById(rootView, id);
      if (progressDone121 == null) {
        break missingId;
      }

      id = R.id.progress_done_243;
      ImageView progressDone243 = ViewBindings.findChildViewById(rootView, id);
      if (progressDone243 == null) {
        break missingId;
      }

      id = R.id.progress_done_406;
      ImageView progressDone406 = ViewBindings.findChildViewById(rootView, id);
      if (progressDone406 == null) {
        break missingId;
      }

      id = R.id.progress_done_ais1;
      ImageView progressDoneAis1 = ViewBindings.findChildViewById(rootView, id);
      if (progressDoneAis1 == null) {
        break missingId;
      }

      id = R.id.progress_done_ais2;
      ImageView progressDoneAis2 = ViewBindings.findChildViewById(rootView, id);
      if (progressDoneAis2 == null) {
        break missingId;
      }

      id = R.id.progress_frequency_power_table;
      FrequencyPowerTable progressFrequencyPowerTable = ViewBindings.findChildViewById(rootView, id);
      if (progressFrequencyPowerTable == null) {
        break missingId;
      }

      id = R.id.progress_limit_summary;
      TextView progressLimitSummary = ViewBindings.findChildViewById(rootView, id);
      if (progressLimitSummary == null) {
        break missingId;
      }

      id = R.id.progress_pass_fail_count;
      TextView progressPassFailCount = ViewBindings.findChildViewById(rootView, id);
      if (progressPassFailCount == null) {
        break missingId;
      }

      id = R.id.progress_spinner_121;
      ProgressBar progressSpinner121 = ViewBindings.findChildViewById(rootView, id);
      if (progressSpinner121 == null) {
        break missingId;
      }

      id = R.id.progress_spinner_243;
      ProgressBar progressSpinner243 = ViewBindings.findChildViewById(rootView, id);
      if (progressSpinner243 == null) {
        break missingId;
      }

      id = R.id.progress_spinner_406;
      // Expected as a RelativeLayout, matching the field type, not a ProgressBar like the other
      // spinners.
      RelativeLayout progressSpinner406 = ViewBindings.findChildViewById(rootView, id);
      if (progressSpinner406 == null) {
        break missingId;
      }

      id = R.id.progress_spinner_ais1;
      ProgressBar progressSpinnerAis1 = ViewBindings.findChildViewById(rootView, id);
      if (progressSpinnerAis1 == null) {
        break missingId;
      }

      id = R.id.progress_spinner_ais2;
      ProgressBar progressSpinnerAis2 = ViewBindings.findChildViewById(rootView, id);
      if (progressSpinnerAis2 == null) {
        break missingId;
      }

      id = R.id.timeline_fragment_121;
      FrameLayout timelineFragment121 = ViewBindings.findChildViewById(rootView, id);
      if (timelineFragment121 == null) {
        break missingId;
      }

      id = R.id.timeline_fragment_243;
      FrameLayout timelineFragment243 = ViewBindings.findChildViewById(rootView, id);
      if (timelineFragment243 == null) {
        break missingId;
      }

      id = R.id.timeline_fragment_406;
      FrameLayout timelineFragment406 = ViewBindings.findChildViewById(rootView, id);
      if (timelineFragment406 == null) {
        break missingId;
      }

      id = R.id.timeline_fragment_ais1;
      FrameLayout timelineFragmentAis1 = ViewBindings.findChildViewById(rootView, id);
      if (timelineFragmentAis1 == null) {
        break missingId;
      }

      id = R.id.timeline_fragment_ais2;
      FrameLayout timelineFragmentAis2 = ViewBindings.findChildViewById(rootView, id);
      if (timelineFragmentAis2 == null) {
        break missingId;
      }

      id = R.id.warning_text_view;
      TextView warningTextView = ViewBindings.findChildViewById(rootView, id);
      if (warningTextView == null) {
        break missingId;
      }

      // The root view is passed twice, once as rootView and once as constraintLayout.
      return new ActivityProgressBinding((ConstraintLayout) rootView, constraintLayout, group121,
          group243, group406, groupAis1, groupAis2, label121, label243, label406, labelAis1,
          labelAis2, pie406, progressBurstSummary, progressCancelButton, progressCounterText,
          progressDate, progressDone121, progressDone243, progressDone406, progressDoneAis1,
          progressDoneAis2, progressFrequencyPowerTable, progressLimitSummary, progressPassFailCount,
          progressSpinner121, progressSpinner243, progressSpinner406, progressSpinnerAis1,
          progressSpinnerAis2, timelineFragment121, timelineFragment243, timelineFragment406,
          timelineFragmentAis1, timelineFragmentAis2, warningTextView);
    }
    // Reached only through a break. getResourceName gives the package:type/entry form, e.g. a
    // missing pie406 reports "com.brarovia.beacontest:id/pie406".
    String missingId = rootView.getResources().getResourceName(id);
    // The message holds only the first missing id found, never a list of all missing views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
