/*
 * Binds the listheader_fileview layout: a TextView header, a plain ImageView, and an
 * ExpandableImageView, all under a LinearLayout root. bind looks them up in the order expandable
 * icon, header, new-media image. It throws on the first miss with that id's resource name, and
 * otherwise passes all three to the private constructor. The two inflate variants differ only in
 * whether a parent shapes the layout params and receives the root.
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

import com.brarovia.beacontest.ExpandableImageView;
import com.brarovia.beacontest.R;

public final class ListheaderFileviewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Must be an ExpandableImageView in the layout. A view of another class under this id makes
     * bind throw ClassCastException, not the missing-view exception.
     */
    @NonNull
    public final ExpandableImageView fileviewExpandableIcon;

    @NonNull
    public final TextView fileviewListHeader;

    @NonNull
    public final ImageView fileviewNewMedia;

    private ListheaderFileviewBinding(@NonNull LinearLayout rootView,
            @NonNull ExpandableImageView fileviewExpandableIcon, @NonNull TextView fileviewListHeader,
            @NonNull ImageView fileviewNewMedia) {
        this.rootView = rootView;
        this.fileviewExpandableIcon = fileviewExpandableIcon;
        this.fileviewListHeader = fileviewListHeader;
        this.fileviewNewMedia = fileviewNewMedia;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListheaderFileviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListheaderFileviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.listheader_fileview, parent, false);
        // Attaching is done here rather than by the inflater, which is why a true attachToParent
        // needs a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListheaderFileviewBinding bind(@NonNull View rootView) {
        int id;
        // The checks run icon, header, image, so with several views absent the earliest in that
        // order is the one reported.
        missingId: {
            id = R.id.fileview_expandable_icon;
            ExpandableImageView fileviewExpandableIcon = ViewBindings.findChildViewById(rootView, id);
            if (fileviewExpandableIcon == null) {
                break missingId;
            }

            id = R.id.fileview_list_header;
            TextView fileviewListHeader = ViewBindings.findChildViewById(rootView, id);
            if (fileviewListHeader == null) {
                break missingId;
            }

            id = R.id.fileview_new_media;
            ImageView fileviewNewMedia = ViewBindings.findChildViewById(rootView, id);
            if (fileviewNewMedia == null) {
                break missingId;
            }

            // Reached only after all three lookups returned non-null. The root is then cast to
            // LinearLayout, and a root of another class throws ClassCastException here.
            return new ListheaderFileviewBinding((LinearLayout) rootView, fileviewExpandableIcon, fileviewListHeader,
                    fileviewNewMedia);
        }
        // getResourceName yields the full package:type/name form, for example a name ending in
        // id/fileview_new_media when only that image is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
