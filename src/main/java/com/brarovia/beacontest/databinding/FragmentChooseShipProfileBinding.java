/*
 * Binds the ship-profile choice layout to typed fields. inflate loads the layout and passes its
 * root to bind, which finds the add-ship button, the label, the ship list and the start-test
 * button, then wraps them with the root in one object. Callers reach the views through the public
 * final fields and reach the root through getRoot. Every instance holds all four views, because
 * the only constructor is private and bind throws rather than build a partial object.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

public final class FragmentChooseShipProfileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton gmdssAddShipButton;

  @NonNull
  public final TextView gmdssChooseShipLabel;

  @NonNull
  public final ListView shipListView;

  @NonNull
  public final Button startTestButton;

  /**
   * Private, so bind is the only way in, and it calls this only after every lookup has returned a
   * non-null view.
   */
  private FragmentChooseShipProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton gmdssAddShipButton, @NonNull TextView gmdssChooseShipLabel,
      @NonNull ListView shipListView, @NonNull Button startTestButton) {
    this.rootView = rootView;
    this.gmdssAddShipButton = gmdssAddShipButton;
    this.gmdssChooseShipLabel = gmdssChooseShipLabel;
    this.shipListView = shipListView;
    this.startTestButton = startTestButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChooseShipProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching, so the caller must add the
    // returned root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChooseShipProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false here and done by hand below, so the inflater returns the layout's
    // own root rather than the parent, and that root is what bind receives; the parent is passed
    // only so the root's layout parameters suit it.
    View root = inflater.inflate(R.layout.fragment_choose_ship_profile, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChooseShipProfileBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Example: if the button and the label are found but the list is not, id still holds
      // R.id.shipListView at the break, and the exception names that view.
      id = R.id.gmdss_add_ship_button;
      ImageButton gmdssAddShipButton = ViewBindings.findChildViewById(rootView, id);
      if (gmdssAddShipButton == null) {
        break missingId;
      }

      id = R.id.gmdss_choose_ship_label;
      TextView gmdssChooseShipLabel = ViewBindings.findChildViewById(rootView, id);
      if (gmdssChooseShipLabel == null) {
        break missingId;
      }

      id = R.id.shipListView;
      ListView shipListView = ViewBindings.findChildViewById(rootView, id);
      if (shipListView == null) {
        break missingId;
      }

      id = R.id.startTestButton;
      Button startTestButton = ViewBindings.findChildViewById(rootView, id);
      if (startTestButton == null) {
        break missingId;
      }

      // The cast comes only after all four lookups succeed, so a missing view is reported before a
      // wrong root type.
      return new FragmentChooseShipProfileBinding((ConstraintLayout) rootView, gmdssAddShipButton,
          gmdssChooseShipLabel, shipListView, startTestButton);
    }
    // The full resource name, such as "com.brarovia.beacontest:id/startTestButton", makes the message
    // point at the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
