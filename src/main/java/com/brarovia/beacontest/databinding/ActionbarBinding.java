/*
 * Holds typed references to the action bar layout. inflate loads the layout and passes its root to
 * bind, which finds the single text view by id and wraps it and the root in a new instance; bind
 * can also be called directly on a view that was inflated elsewhere.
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

public final class ActionbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView actionbarText;

  private ActionbarBinding(@NonNull LinearLayout rootView, @NonNull TextView actionbarText) {
    this.rootView = rootView;
    this.actionbarText = actionbarText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so inflation can build layout parameters suited to it; attaching
    // happens on the next lines, so a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.actionbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionbarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    TextView actionbarText = ViewBindings.findChildViewById(rootView, R.id.actionbar_text);
    // A missing text view is reported by its resource name instead of returning a binding with a
    // null field.
    if (actionbarText == null) {
      String missingId =
          rootView.getResources().getResourceName(R.id.actionbar_text);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root is cast to LinearLayout, so a root view of another type throws ClassCastException
    // here.
    return new ActionbarBinding((LinearLayout) rootView, actionbarText);
  }
}
