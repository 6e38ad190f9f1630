/*
 * Wraps the root LinearLayout of the media file view layout. No child views are bound by id, so
 * the binding is only a typed handle on the root that inflate or bind hands back.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brarovia.beacontest.R;

public final class ListmediaFileviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ListmediaFileviewBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListmediaFileviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListmediaFileviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the root is added to it below when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.listmedia_fileview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListmediaFileviewBinding bind(@NonNull View rootView) {
    // A null root fails at once with a NullPointerException naming the parameter, and a root that
    // is not a LinearLayout fails the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ListmediaFileviewBinding((LinearLayout) rootView);
  }
}
