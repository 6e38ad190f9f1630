/*
 * Holds a typed reference to the FrameLayout container of the file screen, whose root is a
 * RelativeLayout. inflate loads the layout and calls bind, which finds the container by id or
 * throws a NullPointerException naming the missing id.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

public final class ActivityFileBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout fileListContainer;

  private ActivityFileBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout fileListContainer) {
    this.rootView = rootView;
    this.fileListContainer = fileListContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters during inflation; when attachToParent is true the
    // view is added to it explicitly below, so it must not be null.
    View root = inflater.inflate(R.layout.activity_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.file_list_container;
      FrameLayout fileListContainer = ViewBindings.findChildViewById(rootView, id);
      if (fileListContainer == null) {
        break missingId;
      }

      // Casting to RelativeLayout means bind fails with ClassCastException if the root view has
      // another type.
      return new ActivityFileBinding((RelativeLayout) rootView, fileListContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
