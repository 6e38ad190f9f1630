/*
 * Binds the preference_dialog_editfile layout, a ScrollView holding a container, a name EditText
 * and an autonumber checkbox, to typed fields. The inflate overloads build the tree and hand it to
 * bind. bind looks up the three ids under the root and either returns a complete binding or throws
 * naming the first id it failed to find.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

public final class PreferenceDialogEditfileBinding implements ViewBinding {
  /**
   * Exposed through getRoot; bind requires the layout's top-level view to be a ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CheckBox editfileAutonumberCheckbox;

  @NonNull
  public final LinearLayout editfileContainer;

  @NonNull
  public final EditText editfileName;

  private PreferenceDialogEditfileBinding(@NonNull ScrollView rootView,
      @NonNull CheckBox editfileAutonumberCheckbox, @NonNull LinearLayout editfileContainer,
      @NonNull EditText editfileName) {
    this.rootView = rootView;
    this.editfileAutonumberCheckbox = editfileAutonumberCheckbox;
    this.editfileContainer = editfileContainer;
    this.editfileName = editfileName;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PreferenceDialogEditfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root's own layout params are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferenceDialogEditfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; attaching is done afterwards, which requires a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.preference_dialog_editfile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreferenceDialogEditfileBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Checked in field order, so if the checkbox and the name field are both absent, only
      // editfile_autonumber_checkbox is reported.
      id = R.id.editfile_autonumber_checkbox;
      CheckBox editfileAutonumberCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (editfileAutonumberCheckbox == null) {
        break missingId;
      }

      id = R.id.editfile_container;
      LinearLayout editfileContainer = ViewBindings.findChildViewById(rootView, id);
      if (editfileContainer == null) {
        break missingId;
      }

      id = R.id.editfile_name;
      EditText editfileName = ViewBindings.findChildViewById(rootView, id);
      if (editfileName == null) {
        break missingId;
      }

      // Casting to ScrollView fails with ClassCastException if the layout root is some other type.
      return new PreferenceDialogEditfileBinding((ScrollView) rootView,
          editfileAutonumberCheckbox, editfileContainer, editfileName);
    }
    // Only reached by a break, with id holding the lookup that returned null; its resource name,
    // not the int, goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
