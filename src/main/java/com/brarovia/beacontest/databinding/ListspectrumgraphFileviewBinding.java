/*
 * Binds the spectrum graph file view layout: a root LinearLayout with one required image. inflate
 * builds the view tree and passes its root to bind. bind looks up the image by id and keeps it
 * with the root, throwing when the image is absent.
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

public final class ListspectrumgraphFileviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView fileViewSpectrumGraphImage;

  private ListspectrumgraphFileviewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView fileViewSpectrumGraphImage) {
    this.rootView = rootView;
    this.fileViewSpectrumGraphImage = fileViewSpectrumGraphImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListspectrumgraphFileviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListspectrumgraphFileviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching applies the parent's layout params; the explicit
    // addView below attaches only when asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.listspectrumgraph_fileview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListspectrumgraphFileviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id holds the looked-up id when the block is left early, so a missing image makes the
    // exception below name file_view_spectrum_graph_image.
    missingId: {
      id = R.id.file_view_spectrum_graph_image;
      ImageView fileViewSpectrumGraphImage = ViewBindings.findChildViewById(rootView, id);
      if (fileViewSpectrumGraphImage == null) {
        break missingId;
      }

      // Reached only after the image was found; the root is cast to LinearLayout and any other
      // type throws ClassCastException.
      return new ListspectrumgraphFileviewBinding((LinearLayout) rootView,
          fileViewSpectrumGraphImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
