/*
 * Binds the comments layout to typed fields. inflate loads the layout and passes its root to bind,
 * which finds a button back to the summary screen and two text inputs, one for EMI and one for
 * remarks. bind stores them with the LinearLayout root, or throws, naming the first view it could
 * not find. Callers read and write the inputs through the public fields.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

public final class FragmentGmdssCommentsBinding implements ViewBinding {
  /**
   * getRoot returns this; bind casts the root to LinearLayout, so another root type throws
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button backToSummaryScreen;

  @NonNull
  public final EditText emiEditText;

  @NonNull
  public final EditText remarksEditText;

  /**
   * Private, so instances come only from bind, after all three views are found.
   */
  private FragmentGmdssCommentsBinding(@NonNull LinearLayout rootView,
      @NonNull Button backToSummaryScreen, @NonNull EditText emiEditText,
      @NonNull EditText remarksEditText) {
    this.rootView = rootView;
    this.backToSummaryScreen = backToSummaryScreen;
    this.emiEditText = emiEditText;
    this.remarksEditText = remarksEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGmdssCommentsBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached; the caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGmdssCommentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root, not the parent, reaches bind; attaching by hand
    // below needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_gmdss_comments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGmdssCommentsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Example: if the button is found but emiEditText is not, id ends as R.id.emi_edit_text, and
      // the remarks lookup never runs.
      id = R.id.back_to_summary_screen;
      Button backToSummaryScreen = ViewBindings.findChildViewById(rootView, id);
      if (backToSummaryScreen == null) {
        break missingId;
      }

      id = R.id.emi_edit_text;
      // A view with this id that is not an EditText throws ClassCastException at this assignment
      // instead of the missing-view error.
      EditText emiEditText = ViewBindings.findChildViewById(rootView, id);
      if (emiEditText == null) {
        break missingId;
      }

      id = R.id.remarks_edit_text;
      EditText remarksEditText = ViewBindings.findChildViewById(rootView, id);
      if (remarksEditText == null) {
        break missingId;
      }

      // The root cast happens only after all three lookups succeed.
      return new FragmentGmdssCommentsBinding((LinearLayout) rootView, backToSummaryScreen,
          emiEditText, remarksEditText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
