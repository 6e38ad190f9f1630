/*
 * Binds the fragment_gmdss_voyage_information layout: a back button, five text views, an included
 * layout wrapped in GmdssStartTestControlBinding, and a ScrollView, all under a ConstraintLayout
 * root. Both inflate overloads inflate the layout detached, optionally add it to a parent, and
 * pass it to bind. bind checks the required views one at a time in a fixed order and builds the
 * binding only when all are present; otherwise it throws with the resource name of the first
 * absent view. It resolves the back button, include and scrollView2 by the same R.id constants as
 * the static information binding.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

public final class FragmentGmdssVoyageInformationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found through the same R.id.back_to_summay_screen constant that the static information binding
   * uses, since R.id values are shared across layouts.
   */
  @NonNull
  public final Button backToSummayScreen;

  @NonNull
  public final TextView gmdssVoyageInfoDestinationAndEtaAtMastersDiscretion;

  @NonNull
  public final TextView gmdssVoyageInfoRoutePlanOptional;

  @NonNull
  public final TextView gmdssVoyageInfoShipsDraught;

  @NonNull
  public final TextView gmdssVoyageInfoShortSafetyRelatedMessages;

  @NonNull
  public final TextView gmdssVoyageInfoTypeOfCargo;

  /**
   * Holds the bound included layout, not the include's View; its own fields give access to the
   * included children.
   */
  @NonNull
  public final GmdssStartTestControlBinding include;

  @NonNull
  public final ScrollView scrollView2;

  private FragmentGmdssVoyageInformationBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button backToSummayScreen,
      @NonNull TextView gmdssVoyageInfoDestinationAndEtaAtMastersDiscretion,
      @NonNull TextView gmdssVoyageInfoRoutePlanOptional,
      @NonNull TextView gmdssVoyageInfoShipsDraught,
      @NonNull TextView gmdssVoyageInfoShortSafetyRelatedMessages,
      @NonNull TextView gmdssVoyageInfoTypeOfCargo, @NonNull GmdssStartTestControlBinding include,
      @NonNull ScrollView scrollView2) {
    this.rootView = rootView;
    this.backToSummayScreen = backToSummayScreen;
    this.gmdssVoyageInfoDestinationAndEtaAtMastersDiscretion = gmdssVoyageInfoDestinationAndEtaAtMastersDiscretion;
    this.gmdssVoyageInfoRoutePlanOptional = gmdssVoyageInfoRoutePlanOptional;
    this.gmdssVoyageInfoShipsDraught = gmdssVoyageInfoShipsDraught;
    this.gmdssVoyageInfoShortSafetyRelatedMessages = gmdssVoyageInfoShortSafetyRelatedMessages;
    this.gmdssVoyageInfoTypeOfCargo = gmdssVoyageInfoTypeOfCargo;
    this.include = include;
    this.scrollView2 = scrollView2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGmdssVoyageInformationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGmdssVoyageInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the returned view is the layout root; if attachToParent is
    // true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.fragment_gmdss_voyage_information, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGmdssVoyageInformationBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it names the missing view; declared
    // outside the labeled block so the error code can read it.
    int id;
    missingId: {
      id = R.id.back_to_summay_screen;
      Button backToSummayScreen = ViewBindings.findChildViewById(rootView, id);
      if (backToSummayScreen == null) {
        break missingId;
      }

      id = R.id.gmdss_voyage_info_destination_and_eta_at_masters_discretion;
      // A child with this ID that is not a TextView would fail the generic cast from
      // findChildViewById with a ClassCastException, not the missing-view exception.
      TextView gmdssVoyageInfoDestinationAndEtaAtMastersDiscretion = ViewBindings.findChildViewById(rootView, id);
      if (gmdssVoyageInfoDestinationAndEtaAtMastersDiscretion == null) {
        break missingId;
      }

      id = R.id.gmdss_voyage_info_route_plan_optional;
      TextView gmdssVoyageInfoRoutePlanOptional = ViewBindings.findChildViewById(rootView, id);
      if (gmdssVoyageInfoRoutePlanOptional == null) {
        break missingId;
      }

      id = R.id.gmdss_voyage_info_ships_draught;
      TextView gmdssVoyageInfoShipsDraught = ViewBindings.findChildViewById(rootView, id);
      if (gmdssVoyageInfoShipsDraught == null) {
        break missingId;
      }

      id = R.id.gmdss_voyage_info_short_safety_related_messages;
      TextView gmdssVoyageInfoShortSafetyRelatedMessages = ViewBindings.findChildViewById(rootView, id);
      if (gmdssVoyageInfoShortSafetyRelatedMessages == null) {
        break missingId;
      }

      id = R.id.gmdss_voyage_info_type_of_cargo;
      TextView gmdssVoyageInfoTypeOfCargo = ViewBindings.findChildViewById(rootView, id);
      if (gmdssVoyageInfoTypeOfCargo == null) {
        break missingId;
      }

      id = R.id.include;
      // The include's root is fetched as a plain View and then wrapped; if it is absent the method
      // throws before GmdssStartTestControlBinding.bind is called.
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      GmdssStartTestControlBinding binding_include = GmdssStartTestControlBinding.bind(include);

      id = R.id.scrollView2;
      ScrollView scrollView2 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView2 == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed; the cast requires the layout root to be a
      // ConstraintLayout.
      return new FragmentGmdssVoyageInformationBinding((ConstraintLayout) rootView,
          backToSummayScreen, gmdssVoyageInfoDestinationAndEtaAtMastersDiscretion,
          gmdssVoyageInfoRoutePlanOptional, gmdssVoyageInfoShipsDraught,
          gmdssVoyageInfoShortSafetyRelatedMessages, gmdssVoyageInfoTypeOfCargo, binding_include,
          scrollView2);
    }
    // Only reached through break missingId; the resource name makes the exception message identify
    // the exact absent ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
