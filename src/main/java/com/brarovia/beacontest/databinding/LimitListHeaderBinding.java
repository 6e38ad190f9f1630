/*
 * Binds the limit_list_header layout, whose LinearLayout root holds one TextView found by
 * limit_list_header_text. With a single required child, bind uses a plain if/else instead of a
 * labeled block. It throws an exception naming that id when the child is absent, and otherwise
 * builds the binding.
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

import com.brarovia.beacontest.R;

public final class LimitListHeaderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView limitListHeaderText;

    private LimitListHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView limitListHeaderText) {
        this.rootView = rootView;
        this.limitListHeaderText = limitListHeaderText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LimitListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LimitListHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false, so a true attachToParent relies on the addView call below
        // and needs a non-null parent.
        View root = inflater.inflate(R.layout.limit_list_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LimitListHeaderBinding bind(@NonNull View rootView) {
        int id;

        id = R.id.limit_list_header_text;
        TextView limitListHeaderText = ViewBindings.findChildViewById(rootView, id);
        // A null result means no view with this id exists under the root. The readable resource
        // name of the id goes into the message.
        if (limitListHeaderText == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        } else {
            // The root cast happens only on the success path, so a missing child is reported
            // before a wrong root class would be.
            return new LimitListHeaderBinding((LinearLayout) rootView, limitListHeaderText);
        }
    }
}
