/*
 * Binds the preference_dialog_editfilter layout to typed fields: a radio group with three radio
 * buttons, a message EditText and a LinearLayout container, all under a ScrollView root. The
 * inflate overloads create the tree and pass it to bind. bind resolves all six ids and returns a
 * binding only when every lookup succeeds; otherwise it throws naming the first id it could not
 * find. The fields are final references into that one tree and nothing else.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

public final class PreferenceDialogEditfilterBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind only succeeds when the layout root is a ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final RadioButton editfilterHexidValue;

  @NonNull
  public final EditText editfilterMessage;

  @NonNull
  public final RadioButton editfilterMmsiValue;

  @NonNull
  public final RadioButton editfilterNoneValue;

  @NonNull
  public final RadioGroup editfilterRadiogroup;

  @NonNull
  public final LinearLayout edittextContainer;

  private PreferenceDialogEditfilterBinding(@NonNull ScrollView rootView,
      @NonNull RadioButton editfilterHexidValue, @NonNull EditText editfilterMessage,
      @NonNull RadioButton editfilterMmsiValue, @NonNull RadioButton editfilterNoneValue,
      @NonNull RadioGroup editfilterRadiogroup, @NonNull LinearLayout edittextContainer) {
    this.rootView = rootView;
    this.editfilterHexidValue = editfilterHexidValue;
    this.editfilterMessage = editfilterMessage;
    this.editfilterMmsiValue = editfilterMmsiValue;
    this.editfilterNoneValue = editfilterNoneValue;
    this.editfilterRadiogroup = editfilterRadiogroup;
    this.edittextContainer = edittextContainer;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PreferenceDialogEditfilterBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attach gives a detached tree whose root layout params are not resolved
    // against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferenceDialogEditfilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach even when a parent is given; attaching happens
    // afterwards, so attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.preference_dialog_editfilter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view still throws even if root has already been
    // added to parent.
    return bind(root);
  }

  @NonNull
  public static PreferenceDialogEditfilterBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run in the order of the fields, so a layout missing both editfilter_message and
      // editfilter_radiogroup reports only editfilter_message.
      id = R.id.editfilter_hexid_value;
      RadioButton editfilterHexidValue = ViewBindings.findChildViewById(rootView, id);
      if (editfilterHexidValue == null) {
        break missingId;
      }

      id = R.id.editfilter_message;
      EditText editfilterMessage = ViewBindings.findChildViewById(rootView, id);
      if (editfilterMessage == null) {
        break missingId;
      }

      id = R.id.editfilter_mmsi_value;
      RadioButton editfilterMmsiValue = ViewBindings.findChildViewById(rootView, id);
      if (editfilterMmsiValue == null) {
        break missingId;
      }

      id = R.id.editfilter_none_value;
      RadioButton editfilterNoneValue = ViewBindings.findChildViewById(rootView, id);
      if (editfilterNoneValue == null) {
        break missingId;
      }

      id = R.id.editfilter_radiogroup;
      // The group is looked up as its own required view, separate from the three radio buttons, so
      // each of the four must exist under rootView.
      RadioGroup editfilterRadiogroup = ViewBindings.findChildViewById(rootView, id);
      if (editfilterRadiogroup == null) {
        break missingId;
      }

      id = R.id.edittext_container;
      LinearLayout edittextContainer = ViewBindings.findChildViewById(rootView, id);
      if (edittextContainer == null) {
        break missingId;
      }

      // The cast requires a ScrollView root; another root type throws ClassCastException here
      // instead of the missing-view error.
      return new PreferenceDialogEditfilterBinding((ScrollView) rootView, editfilterHexidValue,
          editfilterMessage, editfilterMmsiValue, editfilterNoneValue, editfilterRadiogroup,
          edittextContainer);
    }
    // Reached only through a break; getResourceName turns id into its package:type/entry name, for
    // example one ending in id/edittext_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
