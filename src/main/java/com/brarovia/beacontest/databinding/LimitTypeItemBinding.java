/*
 * Binds the limit_type_item layout, a LinearLayout root with a title TextView and a plain View
 * under the id view2. inflate creates the root and defers to bind. bind returns a binding only
 * when both ids are found below the root, and otherwise throws naming the first absent one.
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

public final class LimitTypeItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView limitTypeItemTitle;

    /**
     * Kept as a plain View, so bind accepts a view of any class under this id.
     */
    @NonNull
    public final View view2;

    private LimitTypeItemBinding(@NonNull LinearLayout rootView, @NonNull TextView limitTypeItemTitle,
            @NonNull View view2) {
        this.rootView = rootView;
        this.limitTypeItemTitle = limitTypeItemTitle;
        this.view2 = view2;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LimitTypeItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LimitTypeItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent, when given, only shapes the layout params here. Adding the root to it
        // happens on the next lines.
        View root = inflater.inflate(R.layout.limit_type_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LimitTypeItemBinding bind(@NonNull View rootView) {
        int id;
        // The title is checked first, so if both views are missing the error names
        // limit_type_item_title.
        missingId: {
            id = R.id.limit_type_item_title;
            TextView limitTypeItemTitle = ViewBindings.findChildViewById(rootView, id);
            if (limitTypeItemTitle == null) {
                break missingId;
            }

            id = R.id.view2;
            View view2 = ViewBindings.findChildViewById(rootView, id);
            if (view2 == null) {
                break missingId;
            }

            return new LimitTypeItemBinding((LinearLayout) rootView, limitTypeItemTitle, view2);
        }
        // The name is limit_type_item_title for a missing title and view2 for a missing view2,
        // since id is set just before each lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
