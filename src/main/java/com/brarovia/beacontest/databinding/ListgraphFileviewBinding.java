/*
 * Binds the listgraph_fileview layout, a LinearLayout root holding an ImageView and a TextView
 * found by file_view_graph_image and file_view_limit_text. Both inflate methods end in bind. bind
 * fetches the image first and the text second and throws with the first missing id, so a returned
 * binding always holds both views.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

public final class ListgraphFileviewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView fileViewGraphImage;

    @NonNull
    public final TextView fileViewLimitText;

    private ListgraphFileviewBinding(@NonNull LinearLayout rootView, @NonNull ImageView fileViewGraphImage,
            @NonNull TextView fileViewLimitText) {
        this.rootView = rootView;
        this.fileViewGraphImage = fileViewGraphImage;
        this.fileViewLimitText = fileViewLimitText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListgraphFileviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListgraphFileviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated with attachToRoot false, whatever the caller asks. A true attachToParent is
        // handled by addView below and needs a non-null parent.
        View root = inflater.inflate(R.layout.listgraph_fileview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListgraphFileviewBinding bind(@NonNull View rootView) {
        int id;
        // Leaving this block by break is the only way to reach the throw. The return inside the
        // block ends the method on success.
        missingId: {
            id = R.id.file_view_graph_image;
            ImageView fileViewGraphImage = ViewBindings.findChildViewById(rootView, id);
            if (fileViewGraphImage == null) {
                break missingId;
            }

            id = R.id.file_view_limit_text;
            TextView fileViewLimitText = ViewBindings.findChildViewById(rootView, id);
            if (fileViewLimitText == null) {
                break missingId;
            }

            // The root cast comes last, so a root that is not a LinearLayout throws
            // ClassCastException only after both children were found.
            return new ListgraphFileviewBinding((LinearLayout) rootView, fileViewGraphImage, fileViewLimitText);
        }
        // id names whichever of the two lookups returned null, and getResourceName makes it
        // readable for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
