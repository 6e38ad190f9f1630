/*
 * Binds the file view pager layout, whose root is itself an ExpandableFileListView exposed as
 * fileviewList. No child lookup is needed, so the binding's field and getRoot return the same list
 * view.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brarovia.beacontest.ExpandableFileListView;
import com.brarovia.beacontest.R;

public final class PagerFileviewBinding implements ViewBinding {
  @NonNull
  private final ExpandableFileListView rootView;

  @NonNull
  public final ExpandableFileListView fileviewList;

  private PagerFileviewBinding(@NonNull ExpandableFileListView rootView,
      @NonNull ExpandableFileListView fileviewList) {
    this.rootView = rootView;
    this.fileviewList = fileviewList;
  }

  @Override
  @NonNull
  public ExpandableFileListView getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerFileviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PagerFileviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params here; attaching happens below on request and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.pager_fileview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagerFileviewBinding bind(@NonNull View rootView) {
    // A null root throws a NullPointerException naming the parameter, before any cast is tried.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The field and the root share one cast, so a root of another type throws ClassCastException
    // here.
    ExpandableFileListView fileviewList = (ExpandableFileListView) rootView;
    return new PagerFileviewBinding((ExpandableFileListView) rootView, fileviewList);
  }
}
