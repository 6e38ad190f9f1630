/*
 * Binds the movie file view layout, a LinearLayout holding a thumbnail image and a button image.
 * inflate builds the tree and hands the root to bind. bind finds both images by id and stores them
 * with the root. Both children are required, so bind throws instead of returning a binding with a
 * missing view.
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

public final class ListmovieFileviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView fileViewMovieThumbnail;

  @NonNull
  public final ImageView ivButton;

  private ListmovieFileviewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView fileViewMovieThumbnail, @NonNull ImageView ivButton) {
    this.rootView = rootView;
    this.fileViewMovieThumbnail = fileViewMovieThumbnail;
    this.ivButton = ivButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListmovieFileviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListmovieFileviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root the parent's layout params; the
    // explicit addView below then attaches it, and with attachToParent true parent must not be
    // null.
    View root = inflater.inflate(R.layout.listmovie_fileview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListmovieFileviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is updated before each search, so on a break it names the view that was absent; if the
    // thumbnail is found but iv_button is not, the message names iv_button.
    missingId: {
      id = R.id.file_view_movie_thumbnail;
      ImageView fileViewMovieThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (fileViewMovieThumbnail == null) {
        break missingId;
      }

      id = R.id.iv_button;
      ImageView ivButton = ViewBindings.findChildViewById(rootView, id);
      if (ivButton == null) {
        break missingId;
      }

      // Reached only when both images were found; the cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new ListmovieFileviewBinding((LinearLayout) rootView, fileViewMovieThumbnail,
          ivButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
