/*
 * Binds the edit_list_preference layout, a LinearLayout root with a RadioGroup and the platform
 * title and summary TextViews. inflate builds the tree and bind finds the three children by id,
 * reusing the root itself as widgetFrame. A missing child raises a NullPointerException naming its
 * resource.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

public final class EditListPreferenceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioGroup editListPreferenceRadiogroup;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView title;

  /**
   * widgetFrame and the private rootView refer to the same LinearLayout, so changes made through
   * either reach the one root.
   */
  @NonNull
  public final LinearLayout widgetFrame;

  private EditListPreferenceBinding(@NonNull LinearLayout rootView,
      @NonNull RadioGroup editListPreferenceRadiogroup, @NonNull TextView summary,
      @NonNull TextView title, @NonNull LinearLayout widgetFrame) {
    this.rootView = rootView;
    this.editListPreferenceRadiogroup = editListPreferenceRadiogroup;
    this.summary = summary;
    this.title = title;
    this.widgetFrame = widgetFrame;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditListPreferenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditListPreferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent-derived layout params are applied, but the inflater returns the root itself rather
    // than the parent.
    View root = inflater.inflate(R.layout.edit_list_preference, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditListPreferenceBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      // Looked up first, so if every child is missing the message names
      // edit_list_preference_radiogroup.
      id = R.id.edit_list_preference_radiogroup;
      RadioGroup editListPreferenceRadiogroup = ViewBindings.findChildViewById(rootView, id);
      if (editListPreferenceRadiogroup == null) {
        break missingId;
      }

      // summary and title use platform ids from android.R, so a missing one is reported under the
      // android package, for example "android:id/summary", not the app's.
      id = android.R.id.summary;
      TextView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = android.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // widgetFrame is the root itself; findChildViewById searches only below the root, so it is
      // taken by cast instead of by id and its lookup cannot fail.
      LinearLayout widgetFrame = (LinearLayout) rootView;

      // Both casts throw ClassCastException if the layout root is not a LinearLayout.
      return new EditListPreferenceBinding((LinearLayout) rootView, editListPreferenceRadiogroup,
          summary, title, widgetFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
