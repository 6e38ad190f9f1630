/*
 * Binds the fourteen child views of the gmdss_transceiver_summary layout to final fields: thirteen
 * TextViews, in value and label pairs plus a ship name, and one plain View. A caller either
 * inflates the layout through one of the two inflate methods or passes an already inflated root to
 * bind. Both paths end in bind, which looks up every child by id before it calls the private
 * constructor. A returned binding therefore always holds every view, and its fields keep the same
 * references for as long as it lives.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

public final class GmdssTransceiverSummaryBinding implements ViewBinding {
    /**
     * Root of the layout, reachable only through getRoot. bind casts the incoming root to
     * ConstraintLayout, so a layout with a root of another class fails there with
     * ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView gmdssShipEditGrossTonnage;

    @NonNull
    public final TextView gmdssShipEditGrossTonnageLabel;

    @NonNull
    public final TextView gmdssShipEditKeelDate;

    @NonNull
    public final TextView gmdssShipEditKeelDateLabel;

    @NonNull
    public final TextView gmdssShipEditPortOfRegistry;

    @NonNull
    public final TextView gmdssShipEditPortOfRegistryLabel;

    @NonNull
    public final TextView gmdssShipEditType;

    @NonNull
    public final TextView gmdssShipEditTypeLabel;

    @NonNull
    public final TextView gmdssTransceiverPageImo4;

    @NonNull
    public final TextView gmdssTransceiverPageImoLabel4;

    @NonNull
    public final TextView gmdssTransceiverPageMmsi4;

    @NonNull
    public final TextView gmdssTransceiverPageMmsiLabel4;

    @NonNull
    public final TextView gmdssTransceiverSummaryShipName;

    /**
     * Typed as plain View, so the lookup in bind accepts a view of any class under the id view3.
     */
    @NonNull
    public final View view3;

    /**
     * Private, so instances come only from bind, after every lookup has returned non-null. The
     * constructor itself checks nothing and only stores the references.
     */
    private GmdssTransceiverSummaryBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView gmdssShipEditGrossTonnage, @NonNull TextView gmdssShipEditGrossTonnageLabel,
            @NonNull TextView gmdssShipEditKeelDate, @NonNull TextView gmdssShipEditKeelDateLabel,
            @NonNull TextView gmdssShipEditPortOfRegistry, @NonNull TextView gmdssShipEditPortOfRegistryLabel,
            @NonNull TextView gmdssShipEditType, @NonNull TextView gmdssShipEditTypeLabel,
            @NonNull TextView gmdssTransceiverPageImo4, @NonNull TextView gmdssTransceiverPageImoLabel4,
            @NonNull TextView gmdssTransceiverPageMmsi4, @NonNull TextView gmdssTransceiverPageMmsiLabel4,
            @NonNull TextView gmdssTransceiverSummaryShipName, @NonNull View view3) {
        this.rootView = rootView;
        this.gmdssShipEditGrossTonnage = gmdssShipEditGrossTonnage;
        this.gmdssShipEditGrossTonnageLabel = gmdssShipEditGrossTonnageLabel;
        this.gmdssShipEditKeelDate = gmdssShipEditKeelDate;
        this.gmdssShipEditKeelDateLabel = gmdssShipEditKeelDateLabel;
        this.gmdssShipEditPortOfRegistry = gmdssShipEditPortOfRegistry;
        this.gmdssShipEditPortOfRegistryLabel = gmdssShipEditPortOfRegistryLabel;
        this.gmdssShipEditType = gmdssShipEditType;
        this.gmdssShipEditTypeLabel = gmdssShipEditTypeLabel;
        this.gmdssTransceiverPageImo4 = gmdssTransceiverPageImo4;
        this.gmdssTransceiverPageImoLabel4 = gmdssTransceiverPageImoLabel4;
        this.gmdssTransceiverPageMmsi4 = gmdssTransceiverPageMmsi4;
        this.gmdssTransceiverPageMmsiLabel4 = gmdssTransceiverPageMmsiLabel4;
        this.gmdssTransceiverSummaryShipName = gmdssTransceiverSummaryShipName;
        this.view3 = view3;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root is created detached and without layout params built for
     * a container. The caller has to put getRoot() into a hierarchy itself.
     */
    @NonNull
    public static GmdssTransceiverSummaryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is handed to the inflater only so that it can build matching layout params, and
     * attachToRoot is always false. The root is added by hand when attachToParent is true, and
     * that step needs a non-null parent because addView is called on it directly.
     */
    @NonNull
    public static GmdssTransceiverSummaryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.gmdss_transceiver_summary, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GmdssTransceiverSummaryBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress. When a lookup fails and control leaves the
        // block, id still names the view that was not found, which is what the exception reports.
        int id;
        // Each break skips the return and lands on the throw after the block, so the first missing
        // id in this fixed order is the one reported. For example, if both keel date views are
        // absent, the message names gmdss_ship_edit_keel_date, because it is checked before its
        // label.
        missingId: {
            id = R.id.gmdss_ship_edit_gross_tonnage;
            // Searches the views under rootView for this id and yields null when none has it.
            // Assigning the result to a TextView casts it, so a view of another class under this
            // id throws ClassCastException instead.
            TextView gmdssShipEditGrossTonnage = ViewBindings.findChildViewById(rootView, id);
            if (gmdssShipEditGrossTonnage == null) {
                break missingId;
            }

            id = R.id.gmdss_ship_edit_gross_tonnage_label;
            TextView gmdssShipEditGrossTonnageLabel = ViewBindings.findChildViewById(rootView, id);
            if (gmdssShipEditGrossTonnageLabel == null) {
                break missingId;
            }

            id = R.id.gmdss_ship_edit_keel_date;
            TextView gmdssShipEditKeelDate = ViewBindings.findChildViewById(rootView, id);
            if (gmdssShipEditKeelDate == null) {
                break missingId;
            }

            id = R.id.gmdss_ship_edit_keel_date_label;
            TextView gmdssShipEditKeelDateLabel = ViewBindings.findChildViewById(rootView, id);
            if (gmdssShipEditKeelDateLabel == null) {
                break missingId;
            }

            id = R.id.gmdss_ship_edit_port_of_registry;
            TextView gmdssShipEditPortOfRegistry = ViewBindings.findChildViewById(rootView, id);
            if (gmdssShipEditPortOfRegistry == null) {
                break missingId;
            }

            id = R.id.gmdss_ship_edit_port_of_registry_label;
            TextView gmdssShipEditPortOfRegistryLabel = ViewBindings.findChildViewById(rootView, id);
            if (gmdssShipEditPortOfRegistryLabel == null) {
                break missingId;
            }

            id = R.id.gmdss_ship_edit_type;
            TextView gmdssShipEditType = ViewBindings.findChildViewById(rootView, id);
            if (gmdssShipEditType == null) {
                break missingId;
            }

            id = R.id.gmdss_ship_edit_type_label;
            TextView gmdssShipEditTypeLabel = ViewBindings.findChildViewById(rootView, id);
            if (gmdssShipEditTypeLabel == null) {
                break missingId;
            }

            id = R.id.gmdss_transceiver_page_imo4;
            TextView gmdssTransceiverPageImo4 = ViewBindings.findChildViewById(rootView, id);
            if (gmdssTransceiverPageImo4 == null) {
                break missingId;
            }

            id = R.id.gmdss_transceiver_page_imo_label4;
            TextView gmdssTransceiverPageImoLabel4 = ViewBindings.findChildViewById(rootView, id);
            if (gmdssTransceiverPageImoLabel4 == null) {
                break missingId;
            }

            id = R.id.gmdss_transceiver_page_mmsi4;
            TextView gmdssTransceiverPageMmsi4 = ViewBindings.findChildViewById(rootView, id);
            if (gmdssTransceiverPageMmsi4 == null) {
                break missingId;
            }

            id = R.id.gmdss_transceiver_page_mmsi_label4;
            TextView gmdssTransceiverPageMmsiLabel4 = ViewBindings.findChildViewById(rootView, id);
            if (gmdssTransceiverPageMmsiLabel4 == null) {
                break missingId;
            }

            id = R.id.gmdss_transceiver_summary_ship_name;
            TextView gmdssTransceiverSummaryShipName = ViewBindings.findChildViewById(rootView, id);
            if (gmdssTransceiverSummaryShipName == null) {
                break missingId;
            }

            // The last lookup. Its id stays in the variable if view3 alone is missing.
            id = R.id.view3;
            View view3 = ViewBindings.findChildViewById(rootView, id);
            if (view3 == null) {
                break missingId;
            }

            // Reached only when all fourteen lookups succeeded. The root cast happens here, after
            // the child checks, so a missing child is reported before a wrong root class would be.
            return new GmdssTransceiverSummaryBinding((ConstraintLayout) rootView, gmdssShipEditGrossTonnage,
                    gmdssShipEditGrossTonnageLabel, gmdssShipEditKeelDate, gmdssShipEditKeelDateLabel,
                    gmdssShipEditPortOfRegistry, gmdssShipEditPortOfRegistryLabel, gmdssShipEditType,
                    gmdssShipEditTypeLabel, gmdssTransceiverPageImo4, gmdssTransceiverPageImoLabel4,
                    gmdssTransceiverPageMmsi4, gmdssTransceiverPageMmsiLabel4, gmdssTransceiverSummaryShipName,
                    view3);
        }
        // This String shares its name with the block label, which Java allows because labels and
        // variables live in separate namespaces. getResourceName turns the int id into a readable
        // package:type/name string for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // The binding fails at bind time with the id in the message, instead of returning an
        // object with an empty field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
