/*
 * Binds the item_limit_file layout, a LinearLayout root with two TextViews found by the ids
 * tv_date_created and tv_name. The inflate methods create the layout and pass its root to bind.
 * bind returns a binding only when both children exist, and otherwise throws an exception that
 * names the absent id.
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

public final class ItemLimitFileBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvDateCreated;

    @NonNull
    public final TextView tvName;

    private ItemLimitFileBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDateCreated,
            @NonNull TextView tvName) {
        this.rootView = rootView;
        this.tvDateCreated = tvDateCreated;
        this.tvName = tvName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemLimitFileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemLimitFileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false here. Attaching happens on the next lines through addView,
        // so a true attachToParent with a null parent fails there.
        View root = inflater.inflate(R.layout.item_limit_file, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemLimitFileBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run date first, then name. If both views are missing, the exception names
        // tv_date_created, because the first break leaves id at that value.
        missingId: {
            id = R.id.tv_date_created;
            TextView tvDateCreated = ViewBindings.findChildViewById(rootView, id);
            if (tvDateCreated == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only after both children are found.
            return new ItemLimitFileBinding((LinearLayout) rootView, tvDateCreated, tvName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
