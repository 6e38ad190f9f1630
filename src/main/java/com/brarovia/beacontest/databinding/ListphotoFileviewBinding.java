/*
 * Binds the photo file view layout, a LinearLayout with one required image. inflate builds the
 * tree and passes its root to bind. bind finds the image by id and pairs it with the root,
 * throwing when the image is not under the root.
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

public final class ListphotoFileviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView fileViewPhotoImage;

  private ListphotoFileviewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView fileViewPhotoImage) {
    this.rootView = rootView;
    this.fileViewPhotoImage = fileViewPhotoImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListphotoFileviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListphotoFileviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params without attaching; addView below attaches only on request,
    // and then parent must not be null.
    View root = inflater.inflate(R.layout.listphoto_fileview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListphotoFileviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before the search so that a missing image leads to an exception naming
    // file_view_photo_image.
    missingId: {
      id = R.id.file_view_photo_image;
      ImageView fileViewPhotoImage = ViewBindings.findChildViewById(rootView, id);
      if (fileViewPhotoImage == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new ListphotoFileviewBinding((LinearLayout) rootView, fileViewPhotoImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
