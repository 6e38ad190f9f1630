/*
 * Binds the file-view layout, whose root is a LinearLayoutCompat, to typed fields. inflate loads
 * the layout and passes the root to bind. bind finds seven views: a RecyclerView, a divider, the
 * filename text, left and right images, an inner LinearLayout and a SeekBar. It then builds the
 * object around them. A failed lookup stops bind with an exception that names the view, so every
 * instance that exists holds all seven views.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

public final class FragmentFileViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RecyclerView childRecyclerView;

  /**
   * Kept as a plain View, so a view of any type with this id passes the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView filenameTextview;

  @NonNull
  public final ImageView imageViewLeft;

  @NonNull
  public final ImageView imageViewRight;

  /**
   * Found by id like the other views and held apart from rootView; this is the inner layout, not
   * the root.
   */
  @NonNull
  public final LinearLayout linearLayoutFileView;

  @NonNull
  public final SeekBar seekBar2;

  /**
   * Private, so instances come only from bind, after all seven lookups have succeeded.
   */
  private FragmentFileViewBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RecyclerView childRecyclerView, @NonNull View divider,
      @NonNull TextView filenameTextview, @NonNull ImageView imageViewLeft,
      @NonNull ImageView imageViewRight, @NonNull LinearLayout linearLayoutFileView,
      @NonNull SeekBar seekBar2) {
    this.rootView = rootView;
    this.childRecyclerView = childRecyclerView;
    this.divider = divider;
    this.filenameTextview = filenameTextview;
    this.imageViewLeft = imageViewLeft;
    this.imageViewRight = imageViewRight;
    this.linearLayoutFileView = linearLayoutFileView;
    this.seekBar2 = seekBar2;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFileViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a root that has no parent; the caller must add it to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFileViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflater returns the layout root rather than the parent;
    // the parent only shapes the root's layout parameters.
    View root = inflater.inflate(R.layout.fragment_file_view, parent, false);
    // Requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFileViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Seven lookups run in this order and the first null ends the block; for example, if the
      // first four views are found but imageViewRight is not, id holds R.id.imageViewRight and the
      // exception names it.
      id = R.id.child_recycler_view;
      RecyclerView childRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (childRecyclerView == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.filename_textview;
      TextView filenameTextview = ViewBindings.findChildViewById(rootView, id);
      if (filenameTextview == null) {
        break missingId;
      }

      id = R.id.imageViewLeft;
      ImageView imageViewLeft = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLeft == null) {
        break missingId;
      }

      id = R.id.imageViewRight;
      ImageView imageViewRight = ViewBindings.findChildViewById(rootView, id);
      if (imageViewRight == null) {
        break missingId;
      }

      id = R.id.linearLayoutFileView;
      LinearLayout linearLayoutFileView = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutFileView == null) {
        break missingId;
      }

      id = R.id.seekBar2;
      SeekBar seekBar2 = ViewBindings.findChildViewById(rootView, id);
      if (seekBar2 == null) {
        break missingId;
      }

      // The cast to LinearLayoutCompat is reached only when all seven views exist, so a missing
      // view is reported before a wrong root type.
      return new FragmentFileViewBinding((LinearLayoutCompat) rootView, childRecyclerView, divider,
          filenameTextview, imageViewLeft, imageViewRight, linearLayoutFileView, seekBar2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name of the view recorded in id at the break.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
