/*
 * Binds a layout made of a LinearLayout root and one TextView. Either inflate overload leads to
 * bind, which returns a holder exposing both views, or throws if the TextView is absent.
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

public final class PreferenceTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textPreferenceTextview;

  private PreferenceTextBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textPreferenceTextview) {
    this.rootView = rootView;
    this.textPreferenceTextview = textPreferenceTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreferenceTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferenceTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params; attaching happens by hand below and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.preference_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreferenceTextBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception below.
    int id;
    missingId: {
      id = R.id.text_preference_textview;
      TextView textPreferenceTextview = ViewBindings.findChildViewById(rootView, id);
      if (textPreferenceTextview == null) {
        break missingId;
      }

      return new PreferenceTextBinding((LinearLayout) rootView, textPreferenceTextview);
    }
    // Only reached after the lookup fails, so id here is always text_preference_textview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
