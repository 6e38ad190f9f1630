/*
 * Binds the limit_list_item layout. Under a LinearLayout root it finds a MarkerBar and four
 * TextViews: the bar's max and min captions, a parameter, and a value. bind checks them in a fixed
 * order (bar, max, min, parameter, value) and throws for the first missing id. The inflate methods
 * feed their freshly inflated root into the same bind.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.MarkerBar;
import com.brarovia.beacontest.R;

public final class LimitListItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Typed as MarkerBar, so the view under this id must be a MarkerBar or a subclass. A view of
     * another class makes bind throw ClassCastException where the result is assigned.
     */
    @NonNull
    public final MarkerBar limitListMarkerBar;

    @NonNull
    public final TextView limitListMarkerBarMax;

    @NonNull
    public final TextView limitListMarkerBarMin;

    @NonNull
    public final TextView limitListParameter;

    @NonNull
    public final TextView limitListValue;

    private LimitListItemBinding(@NonNull LinearLayout rootView, @NonNull MarkerBar limitListMarkerBar,
            @NonNull TextView limitListMarkerBarMax, @NonNull TextView limitListMarkerBarMin,
            @NonNull TextView limitListParameter, @NonNull TextView limitListValue) {
        this.rootView = rootView;
        this.limitListMarkerBar = limitListMarkerBar;
        this.limitListMarkerBarMax = limitListMarkerBarMax;
        this.limitListMarkerBarMin = limitListMarkerBarMin;
        this.limitListParameter = limitListParameter;
        this.limitListValue = limitListValue;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LimitListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LimitListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent, when given, only supplies layout params. Attaching is left to the addView
        // call that follows, which needs a non-null parent.
        View root = inflater.inflate(R.layout.limit_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LimitListItemBinding bind(@NonNull View rootView) {
        int id;
        // Break target: any failed lookup below skips the return and lands on the throw after the
        // block, with id left at that lookup's value.
        missingId: {
            id = R.id.limit_list_marker_bar;
            MarkerBar limitListMarkerBar = ViewBindings.findChildViewById(rootView, id);
            if (limitListMarkerBar == null) {
                break missingId;
            }

            id = R.id.limit_list_marker_bar_max;
            TextView limitListMarkerBarMax = ViewBindings.findChildViewById(rootView, id);
            if (limitListMarkerBarMax == null) {
                break missingId;
            }

            // Max is checked before min, so when both captions are missing the message names
            // limit_list_marker_bar_max.
            id = R.id.limit_list_marker_bar_min;
            TextView limitListMarkerBarMin = ViewBindings.findChildViewById(rootView, id);
            if (limitListMarkerBarMin == null) {
                break missingId;
            }

            id = R.id.limit_list_parameter;
            TextView limitListParameter = ViewBindings.findChildViewById(rootView, id);
            if (limitListParameter == null) {
                break missingId;
            }

            id = R.id.limit_list_value;
            TextView limitListValue = ViewBindings.findChildViewById(rootView, id);
            if (limitListValue == null) {
                break missingId;
            }

            // Arguments follow the constructor's order, max before min. Swapping these two
            // TextView arguments would still compile and would silently swap the captions.
            return new LimitListItemBinding((LinearLayout) rootView, limitListMarkerBar, limitListMarkerBarMax,
                    limitListMarkerBarMin, limitListParameter, limitListValue);
        }
        // Turns the numeric id into its resource name so the exception says which of the five
        // views is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
