/*
 * Binds dark_text_spinner_item, a layout made of a single TextView that serves as both the root
 * and dropdownTextView. bind checks for null and casts, so it fails only on a null argument or a
 * root of another type.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brarovia.beacontest.R;

public final class DarkTextSpinnerItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Same object as the root, under the name used for the dropdown text.
   */
  @NonNull
  public final TextView dropdownTextView;

  private DarkTextSpinnerItemBinding(@NonNull TextView rootView, @NonNull TextView dropdownTextView) {
    this.rootView = rootView;
    this.dropdownTextView = dropdownTextView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static DarkTextSpinnerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DarkTextSpinnerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dark_text_spinner_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DarkTextSpinnerItemBinding bind(@NonNull View rootView) {
    // Explicit check, since the annotation does not by itself stop a null argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView fails here with ClassCastException.
    TextView dropdownTextView = (TextView) rootView;

    return new DarkTextSpinnerItemBinding((TextView) rootView, dropdownTextView);
  }
}
