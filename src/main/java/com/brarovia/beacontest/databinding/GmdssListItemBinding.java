/*
 * Gives typed access to one list row: a title, a description and a view2 child, plus the row's
 * LinearLayout root. inflate builds the row from its layout and passes it to bind. bind checks
 * each child id, then creates the binding through the private constructor.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

public final class GmdssListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView gmdssListItemDescription;

  @NonNull
  public final LinearLayout gmdssListItemLinearLayout;

  @NonNull
  public final TextView gmdssListItemTitle;

  @NonNull
  public final View view2;

  private GmdssListItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView gmdssListItemDescription,
      @NonNull LinearLayout gmdssListItemLinearLayout, @NonNull TextView gmdssListItemTitle,
      @NonNull View view2) {
    this.rootView = rootView;
    this.gmdssListItemDescription = gmdssListItemDescription;
    this.gmdssListItemLinearLayout = gmdssListItemLinearLayout;
    this.gmdssListItemTitle = gmdssListItemTitle;
    this.view2 = view2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GmdssListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GmdssListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here; with attachToParent false the row is left for
    // the caller to add, and true attaches it at once and needs a non-null parent.
    View root = inflater.inflate(R.layout.gmdss_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GmdssListItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.gmdss_list_item_description;
      TextView gmdssListItemDescription = ViewBindings.findChildViewById(rootView, id);
      if (gmdssListItemDescription == null) {
        break missingId;
      }

      // The row's LinearLayout is the root view itself. findChildViewById searches only below the
      // root, so this field is taken by casting rootView and gets no missing-id check.
      LinearLayout gmdssListItemLinearLayout = (LinearLayout) rootView;

      id = R.id.gmdss_list_item_title;
      TextView gmdssListItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (gmdssListItemTitle == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      // gmdssListItemLinearLayout and getRoot() refer to the same LinearLayout instance.
      return new GmdssListItemBinding((LinearLayout) rootView, gmdssListItemDescription,
          gmdssListItemLinearLayout, gmdssListItemTitle, view2);
    }
    // id holds the first id whose lookup failed, in the order description, title, view2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
