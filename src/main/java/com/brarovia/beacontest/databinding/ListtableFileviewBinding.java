/*
 * Binds the table file view layout, whose root is itself the TableLayout exposed as fileViewTable.
 * So the binding needs no child lookup, and getRoot and the field return the same object.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brarovia.beacontest.R;

public final class ListtableFileviewBinding implements ViewBinding {
  @NonNull
  private final TableLayout rootView;

  @NonNull
  public final TableLayout fileViewTable;

  private ListtableFileviewBinding(@NonNull TableLayout rootView,
      @NonNull TableLayout fileViewTable) {
    this.rootView = rootView;
    this.fileViewTable = fileViewTable;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListtableFileviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListtableFileviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; the root is attached below on request, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.listtable_fileview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListtableFileviewBinding bind(@NonNull View rootView) {
    // A null root is rejected with a NullPointerException naming the parameter before either cast
    // runs.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Both the field and the root come from the same cast, so a root that is not a TableLayout
    // throws ClassCastException here.
    TableLayout fileViewTable = (TableLayout) rootView;
    return new ListtableFileviewBinding((TableLayout) rootView, fileViewTable);
  }
}
