/*
 * Gives typed access to the views of the file list row layout, so callers avoid repeated id
 * lookups. Both inflate overloads build the view tree and pass its root to bind. A caller that
 * already holds an inflated row can call bind directly. bind resolves five required children by
 * id: the checkbox, the date, the filename, the hex id and the ident text. It stores them with the
 * root in one object whose fields never change, so each binding stays tied to the single view tree
 * it was built from.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

public final class ListitemFileBinding implements ViewBinding {
  /**
   * The root of the row, returned by getRoot; bind casts the passed view to RelativeLayout, so a
   * root of any other type fails with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox fileListItemCheckbox;

  @NonNull
  public final TextView fileListItemDate;

  @NonNull
  public final TextView fileListItemFilename;

  @NonNull
  public final TextView fileListItemHexid;

  @NonNull
  public final TextView fileListItemIdent;

  private ListitemFileBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox fileListItemCheckbox, @NonNull TextView fileListItemDate,
      @NonNull TextView fileListItemFilename, @NonNull TextView fileListItemHexid,
      @NonNull TextView fileListItemIdent) {
    this.rootView = rootView;
    this.fileListItemCheckbox = fileListItemCheckbox;
    this.fileListItemDate = fileListItemDate;
    this.fileListItemFilename = fileListItemFilename;
    this.fileListItemHexid = fileListItemHexid;
    this.fileListItemIdent = fileListItemIdent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater give the root the parent's layout params while false keeps
    // it detached; attaching happens only on request below, so with attachToParent true parent
    // must not be null or addView throws.
    View root = inflater.inflate(R.layout.listitem_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemFileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup first stores its id in id, so breaking out leaves id holding the first required
    // view that was absent; for example, if the checkbox is found but the date view is not, the
    // exception below names file_list_item_date and the later lookups are skipped.
    missingId: {
      id = R.id.file_list_item_checkbox;
      CheckBox fileListItemCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (fileListItemCheckbox == null) {
        break missingId;
      }

      id = R.id.file_list_item_date;
      TextView fileListItemDate = ViewBindings.findChildViewById(rootView, id);
      if (fileListItemDate == null) {
        break missingId;
      }

      id = R.id.file_list_item_filename;
      TextView fileListItemFilename = ViewBindings.findChildViewById(rootView, id);
      if (fileListItemFilename == null) {
        break missingId;
      }

      id = R.id.file_list_item_hexid;
      TextView fileListItemHexid = ViewBindings.findChildViewById(rootView, id);
      if (fileListItemHexid == null) {
        break missingId;
      }

      id = R.id.file_list_item_ident;
      TextView fileListItemIdent = ViewBindings.findChildViewById(rootView, id);
      if (fileListItemIdent == null) {
        break missingId;
      }

      // Reached only when all five lookups returned a view, so every field of the binding is
      // non-null.
      return new ListitemFileBinding((RelativeLayout) rootView, fileListItemCheckbox,
          fileListItemDate, fileListItemFilename, fileListItemHexid, fileListItemIdent);
    }
    // getResourceName turns the numeric id into its resource name, making the message say which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
