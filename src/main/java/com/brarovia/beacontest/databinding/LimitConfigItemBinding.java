/*
 * Binds the limit_config_item layout: two TextViews, a CheckBox, a plain View, and the root
 * LinearLayout. The root is exposed twice, as getRoot() and as limitConfigItemContainer. bind
 * checks the four children in a fixed order and throws on the first one missing, naming its id.
 * The inflate methods only create the root and hand it to bind.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

public final class LimitConfigItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView limitConfigDescription;

    @NonNull
    public final CheckBox limitConfigEnabled;

    /**
     * The same object as rootView, not a child. bind assigns it from the cast root without a
     * lookup, so it can never be the view reported missing.
     */
    @NonNull
    public final LinearLayout limitConfigItemContainer;

    @NonNull
    public final TextView limitConfigValue;

    @NonNull
    public final View view2;

    private LimitConfigItemBinding(@NonNull LinearLayout rootView, @NonNull TextView limitConfigDescription,
            @NonNull CheckBox limitConfigEnabled, @NonNull LinearLayout limitConfigItemContainer,
            @NonNull TextView limitConfigValue, @NonNull View view2) {
        this.rootView = rootView;
        this.limitConfigDescription = limitConfigDescription;
        this.limitConfigEnabled = limitConfigEnabled;
        this.limitConfigItemContainer = limitConfigItemContainer;
        this.limitConfigValue = limitConfigValue;
        this.view2 = view2;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LimitConfigItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LimitConfigItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent shapes only the layout params here. Attaching, when asked for, is done by the
        // addView call that follows.
        View root = inflater.inflate(R.layout.limit_config_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LimitConfigItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.limit_config_description;
            TextView limitConfigDescription = ViewBindings.findChildViewById(rootView, id);
            if (limitConfigDescription == null) {
                break missingId;
            }

            id = R.id.limit_config_enabled;
            // The result is assigned to a CheckBox variable. A view of another class under this id
            // therefore fails with ClassCastException rather than the missing-view exception.
            CheckBox limitConfigEnabled = ViewBindings.findChildViewById(rootView, id);
            if (limitConfigEnabled == null) {
                break missingId;
            }

            // Cast without a check: a root that is not a LinearLayout throws ClassCastException
            // here, before the value and view2 lookups run.
            LinearLayout limitConfigItemContainer = (LinearLayout) rootView;

            // id is set again here, after the container step left it at limit_config_enabled, so a
            // missing value view reports its own id.
            id = R.id.limit_config_value;
            TextView limitConfigValue = ViewBindings.findChildViewById(rootView, id);
            if (limitConfigValue == null) {
                break missingId;
            }

            id = R.id.view2;
            View view2 = ViewBindings.findChildViewById(rootView, id);
            if (view2 == null) {
                break missingId;
            }

            return new LimitConfigItemBinding((LinearLayout) rootView, limitConfigDescription, limitConfigEnabled,
                    limitConfigItemContainer, limitConfigValue, view2);
        }
        // id still holds the one of the four lookups that returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
