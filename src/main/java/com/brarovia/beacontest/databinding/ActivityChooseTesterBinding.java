/*
 * Holds typed references to the tester-choice screen: two buttons, a prompt text view and a
 * settings image button under a ConstraintLayout root. inflate loads the layout and calls bind,
 * which resolves each view by id and returns a binding only when all four are found.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

public final class ActivityChooseTesterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button chooseTesterButtonBeacon;

  @NonNull
  public final Button chooseTesterButtonGmdss;

  @NonNull
  public final TextView pleaseChooseATester;

  @NonNull
  public final ImageButton settingsButton;

  private ActivityChooseTesterBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button chooseTesterButtonBeacon, @NonNull Button chooseTesterButtonGmdss,
      @NonNull TextView pleaseChooseATester, @NonNull ImageButton settingsButton) {
    this.rootView = rootView;
    this.chooseTesterButtonBeacon = chooseTesterButtonBeacon;
    this.chooseTesterButtonGmdss = chooseTesterButtonGmdss;
    this.pleaseChooseATester = pleaseChooseATester;
    this.settingsButton = settingsButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChooseTesterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChooseTesterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives layout parameters suited to it while
    // still returning the layout's own root; when attachToParent is true the parent must be
    // non-null.
    View root = inflater.inflate(R.layout.activity_choose_tester, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChooseTesterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is updated before every lookup so that, after a break, the error path knows which view
    // was absent; the first missing view in the order below is the one reported.
    missingId: {
      id = R.id.choose_tester_button_beacon;
      Button chooseTesterButtonBeacon = ViewBindings.findChildViewById(rootView, id);
      if (chooseTesterButtonBeacon == null) {
        break missingId;
      }

      id = R.id.choose_tester_button_gmdss;
      Button chooseTesterButtonGmdss = ViewBindings.findChildViewById(rootView, id);
      if (chooseTesterButtonGmdss == null) {
        break missingId;
      }

      id = R.id.please_choose_a_tester;
      TextView pleaseChooseATester = ViewBindings.findChildViewById(rootView, id);
      if (pleaseChooseATester == null) {
        break missingId;
      }

      id = R.id.settings_button;
      ImageButton settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout here, so binding a tree whose root has another type
      // fails with ClassCastException.
      return new ActivityChooseTesterBinding((ConstraintLayout) rootView, chooseTesterButtonBeacon,
          chooseTesterButtonGmdss, pleaseChooseATester, settingsButton);
    }
    // getResourceName converts the stored id into a readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
