/*
 * Binds the power graph file view layout, whose root LinearLayout holds one required image.
 * inflate builds the tree and calls bind with the root. bind finds the image by id and stores it
 * with the root, or throws when the image cannot be found.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

public final class ListpowergraphFileviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView fileViewPowerGraphImage;

  private ListpowergraphFileviewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView fileViewPowerGraphImage) {
    this.rootView = rootView;
    this.fileViewPowerGraphImage = fileViewPowerGraphImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListpowergraphFileviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListpowergraphFileviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params here; the root joins it through addView below when
    // attachToParent is true, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.listpowergraph_fileview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListpowergraphFileviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Setting id before the search means a missing image reaches the exception below with
    // file_view_power_graph_image as the reported name.
    missingId: {
      id = R.id.file_view_power_graph_image;
      ImageView fileViewPowerGraphImage = ViewBindings.findChildViewById(rootView, id);
      if (fileViewPowerGraphImage == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root and throws ClassCastException for any other root
      // type.
      return new ListpowergraphFileviewBinding((LinearLayout) rootView, fileViewPowerGraphImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
