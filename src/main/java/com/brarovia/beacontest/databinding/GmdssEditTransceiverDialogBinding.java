/*
 * Holds direct references to the views of the transceiver edit dialog so callers can read and fill
 * them without repeated lookups. Callers get an instance either from inflate, which builds the
 * view tree from the layout resource, or from bind, when the tree already exists. Both paths end
 * in bind, which finds every required child by id and passes them to the private constructor. Each
 * public field is final and non-null once construction succeeds. getRoot returns the ScrollView at
 * the top of the tree, and that view is what a dialog or container should receive.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

public final class GmdssEditTransceiverDialogBinding implements ViewBinding {
  /**
   * The top of the bound tree, handed back unchanged by getRoot, so changes made through it show
   * in the displayed dialog.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button autoFillTransceiverButton;

  @NonNull
  public final RelativeLayout gmdssAutoFillLayout;

  @NonNull
  public final DatePicker gmdssDatePickerKeelLaid;

  @NonNull
  public final EditText gmdssEditTextGrossTonnage;

  @NonNull
  public final EditText gmdssEditTextImo;

  @NonNull
  public final EditText gmdssEditTextMmsi;

  @NonNull
  public final EditText gmdssEditTextPortOfRegistry;

  @NonNull
  public final EditText gmdssEditTextShipName;

  @NonNull
  public final TextView gmdssLabelGrossTonnage;

  @NonNull
  public final TextView gmdssLabelImo;

  @NonNull
  public final TextView gmdssLabelKeelLaid;

  @NonNull
  public final TextView gmdssLabelMmsi;

  @NonNull
  public final TextView gmdssLabelPortOfRegistry;

  @NonNull
  public final TextView gmdssLabelShipName;

  @NonNull
  public final TextView gmdssLabelType;

  @NonNull
  public final Spinner gmdssSpinnerType;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Private so no instance can exist with views that bind has not checked for presence; the
   * parameter order matches the order of the lookups in bind.
   */
  private GmdssEditTransceiverDialogBinding(@NonNull ScrollView rootView,
      @NonNull Button autoFillTransceiverButton, @NonNull RelativeLayout gmdssAutoFillLayout,
      @NonNull DatePicker gmdssDatePickerKeelLaid, @NonNull EditText gmdssEditTextGrossTonnage,
      @NonNull EditText gmdssEditTextImo, @NonNull EditText gmdssEditTextMmsi,
      @NonNull EditText gmdssEditTextPortOfRegistry, @NonNull EditText gmdssEditTextShipName,
      @NonNull TextView gmdssLabelGrossTonnage, @NonNull TextView gmdssLabelImo,
      @NonNull TextView gmdssLabelKeelLaid, @NonNull TextView gmdssLabelMmsi,
      @NonNull TextView gmdssLabelPortOfRegistry, @NonNull TextView gmdssLabelShipName,
      @NonNull TextView gmdssLabelType, @NonNull Spinner gmdssSpinnerType,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.autoFillTransceiverButton = autoFillTransceiverButton;
    this.gmdssAutoFillLayout = gmdssAutoFillLayout;
    this.gmdssDatePickerKeelLaid = gmdssDatePickerKeelLaid;
    this.gmdssEditTextGrossTonnage = gmdssEditTextGrossTonnage;
    this.gmdssEditTextImo = gmdssEditTextImo;
    this.gmdssEditTextMmsi = gmdssEditTextMmsi;
    this.gmdssEditTextPortOfRegistry = gmdssEditTextPortOfRegistry;
    this.gmdssEditTextShipName = gmdssEditTextShipName;
    this.gmdssLabelGrossTonnage = gmdssLabelGrossTonnage;
    this.gmdssLabelImo = gmdssLabelImo;
    this.gmdssLabelKeelLaid = gmdssLabelKeelLaid;
    this.gmdssLabelMmsi = gmdssLabelMmsi;
    this.gmdssLabelPortOfRegistry = gmdssLabelPortOfRegistry;
    this.gmdssLabelShipName = gmdssLabelShipName;
    this.gmdssLabelType = gmdssLabelType;
    this.gmdssSpinnerType = gmdssSpinnerType;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and without attaching, so the root gets no layout parameters from a
   * container and the caller must add getRoot() somewhere itself.
   */
  @NonNull
  public static GmdssEditTransceiverDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GmdssEditTransceiverDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so the inflater returns the layout root rather than the
    // parent; parent still supplies the root's layout parameters. Attaching is left to addView
    // below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.gmdss_edit_transceiver_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails fast on the first missing view: if a layout change removes or renames any of the 17 ids
   * checked below, this throws instead of returning a binding with a null field.
   */
  @NonNull
  public static GmdssEditTransceiverDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup breaks out of this labeled block straight to the error code below, with id
    // still holding the id that was not found; reaching the return inside means every lookup
    // succeeded.
    missingId: {
      // Lookups run in this fixed order, so when several views are absent only the first one is
      // named. For example, if both the IMO field and the MMSI label are missing, the message
      // names gmdss_edit_text_imo.
      id = R.id.auto_fill_transceiver_button;
      // findChildViewById searches below rootView, not rootView itself, so each of these ids must
      // belong to a view inside the ScrollView.
      Button autoFillTransceiverButton = ViewBindings.findChildViewById(rootView, id);
      if (autoFillTransceiverButton == null) {
        break missingId;
      }

      id = R.id.gmdss_auto_fill_layout;
      RelativeLayout gmdssAutoFillLayout = ViewBindings.findChildViewById(rootView, id);
      if (gmdssAutoFillLayout == null) {
        break missingId;
      }

      id = R.id.gmdss_date_picker_keel_laid;
      DatePicker gmdssDatePickerKeelLaid = ViewBindings.findChildViewById(rootView, id);
      if (gmdssDatePickerKeelLaid == null) {
        break missingId;
      }

      id = R.id.gmdss_edit_text_gross_tonnage;
      EditText gmdssEditTextGrossTonnage = ViewBindings.findChildViewById(rootView, id);
      if (gmdssEditTextGrossTonnage == null) {
        break missingId;
      }

      id = R.id.gmdss_edit_text_imo;
      EditText gmdssEditTextImo = ViewBindings.findChildViewById(rootView, id);
      if (gmdssEditTextImo == null) {
        break missingId;
      }

      id = R.id.gmdss_edit_text_mmsi;
      EditText gmdssEditTextMmsi = ViewBindings.findChildViewById(rootView, id);
      if (gmdssEditTextMmsi == null) {
        break missingId;
      }

      id = R.id.gmdss_edit_text_port_of_registry;
      EditText gmdssEditTextPortOfRegistry = ViewBindings.findChildViewById(rootView, id);
      if (gmdssEditTextPortOfRegistry == null) {
        break missingId;
      }

      id = R.id.gmdss_edit_text_ship_name;
      EditText gmdssEditTextShipName = ViewBindings.findChildViewById(rootView, id);
      if (gmdssEditTextShipName == null) {
        break missingId;
      }

      id = R.id.gmdss_label_gross_tonnage;
      TextView gmdssLabelGrossTonnage = ViewBindings.findChildViewById(rootView, id);
      if (gmdssLabelGrossTonnage == null) {
        break missingId;
      }

      id = R.id.gmdss_label_imo;
      TextView gmdssLabelImo = ViewBindings.findChildViewById(rootView, id);
      if (gmdssLabelImo == null) {
        break missingId;
      }

      id = R.id.gmdss_label_keel_laid;
      TextView gmdssLabelKeelLaid = ViewBindings.findChildViewById(rootView, id);
      if (gmdssLabelKeelLaid == null) {
        break missingId;
      }

      id = R.id.gmdss_label_mmsi;
      TextView gmdssLabelMmsi = ViewBindings.findChildViewById(rootView, id);
      if (gmdssLabelMmsi == null) {
        break missingId;
      }

      id = R.id.gmdss_label_port_of_registry;
      TextView gmdssLabelPortOfRegistry = ViewBindings.findChildViewById(rootView, id);
      if (gmdssLabelPortOfRegistry == null) {
        break missingId;
      }

      id = R.id.gmdss_label_ship_name;
      TextView gmdssLabelShipName = ViewBindings.findChildViewById(rootView, id);
      if (gmdssLabelShipName == null) {
        break missingId;
      }

      id = R.id.gmdss_label_type;
      TextView gmdssLabelType = ViewBindings.findChildViewById(rootView, id);
      if (gmdssLabelType == null) {
        break missingId;
      }

      id = R.id.gmdss_spinner_type;
      Spinner gmdssSpinnerType = ViewBindings.findChildViewById(rootView, id);
      if (gmdssSpinnerType == null) {
        break missingId;
      }

      // GmdssStartTestControlBinding looks up the same R.id.progressBar; each binding searches
      // only under its own root, so the two never pick up each other's bar.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ScrollView; a root of another type that still
      // contains all these ids fails here with a ClassCastException.
      return new GmdssEditTransceiverDialogBinding((ScrollView) rootView, autoFillTransceiverButton,
          gmdssAutoFillLayout, gmdssDatePickerKeelLaid, gmdssEditTextGrossTonnage, gmdssEditTextImo,
          gmdssEditTextMmsi, gmdssEditTextPortOfRegistry, gmdssEditTextShipName,
          gmdssLabelGrossTonnage, gmdssLabelImo, gmdssLabelKeelLaid, gmdssLabelMmsi,
          gmdssLabelPortOfRegistry, gmdssLabelShipName, gmdssLabelType, gmdssSpinnerType,
          progressBar);
    }
    // Converts the numeric id to its "package:type/name" form for the message, such as
    // "com.brarovia.beacontest:id/gmdss_label_imo".
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning, so bind never yields a binding with a null field; the message
    // carries the resource name built above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
