/*
 * Holds typed references to the views of the fragment_gmdss_static_information layout, so callers
 * reach the button, the paired value and label text views, the scroll container and the included
 * control without looking views up by ID themselves. Either inflate overload creates the view tree
 * and hands it to bind. bind looks up every required child in a fixed order and either builds the
 * binding through the private constructor or throws on the first absent view. All fields are final
 * and set once in the constructor, so an instance never changes after bind returns it.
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

/**
 * Implements ViewBinding so generic code can get the root through getRoot; one instance
 * corresponds to one inflated or bound view tree.
 */
public final class FragmentGmdssStaticInformationBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and exposed only through getRoot; bind casts the passed
   * view to ConstraintLayout, so the layout's root must be that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button backToSummayScreen;

  @NonNull
  public final TextView gmdssStaticInfoImoNumber;

  @NonNull
  public final TextView gmdssStaticInfoImoNumberLabel;

  @NonNull
  public final TextView gmdssStaticInfoLocationOfGps;

  @NonNull
  public final TextView gmdssStaticInfoLocationOfGpsLabel;

  @NonNull
  public final TextView gmdssStaticInfoMmsiNumber;

  @NonNull
  public final TextView gmdssStaticInfoMmsiNumberLabel;

  @NonNull
  public final TextView gmdssStaticInfoNameOfShip;

  @NonNull
  public final TextView gmdssStaticInfoRadioCallSign;

  @NonNull
  public final TextView gmdssStaticInfoRadioCallSignLabel;

  @NonNull
  public final TextView gmdssStaticInfoShipLengthAndBeam;

  @NonNull
  public final TextView gmdssStaticInfoShipLengthAndBeamLabel;

  @NonNull
  public final TextView gmdssStaticInfoTypeOfShip;

  @NonNull
  public final TextView gmdssStaticNameOfShipLabel;

  @NonNull
  public final TextView gmdssStaticTypeOfShipLabel;

  /**
   * Holds the binding built for the included layout rather than a raw view, so the included
   * children are reached through that object's own fields.
   */
  @NonNull
  public final GmdssStartTestControlBinding include;

  @NonNull
  public final ScrollView scrollView2;

  /**
   * Private so that every instance comes from bind, which has already checked that each argument
   * is non-null; the parameters follow the field declaration order.
   */
  private FragmentGmdssStaticInformationBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button backToSummayScreen, @NonNull TextView gmdssStaticInfoImoNumber,
      @NonNull TextView gmdssStaticInfoImoNumberLabel,
      @NonNull TextView gmdssStaticInfoLocationOfGps,
      @NonNull TextView gmdssStaticInfoLocationOfGpsLabel,
      @NonNull TextView gmdssStaticInfoMmsiNumber,
      @NonNull TextView gmdssStaticInfoMmsiNumberLabel,
      @NonNull TextView gmdssStaticInfoNameOfShip,
      @NonNull TextView gmdssStaticInfoRadioCallSign,
      @NonNull TextView gmdssStaticInfoRadioCallSignLabel,
      @NonNull TextView gmdssStaticInfoShipLengthAndBeam,
      @NonNull TextView gmdssStaticInfoShipLengthAndBeamLabel,
      @NonNull TextView gmdssStaticInfoTypeOfShip, @NonNull TextView gmdssStaticNameOfShipLabel,
      @NonNull TextView gmdssStaticTypeOfShipLabel, @NonNull GmdssStartTestControlBinding include,
      @NonNull ScrollView scrollView2) {
    this.rootView = rootView;
    this.backToSummayScreen = backToSummayScreen;
    this.gmdssStaticInfoImoNumber = gmdssStaticInfoImoNumber;
    this.gmdssStaticInfoImoNumberLabel = gmdssStaticInfoImoNumberLabel;
    this.gmdssStaticInfoLocationOfGps = gmdssStaticInfoLocationOfGps;
    this.gmdssStaticInfoLocationOfGpsLabel = gmdssStaticInfoLocationOfGpsLabel;
    this.gmdssStaticInfoMmsiNumber = gmdssStaticInfoMmsiNumber;
    this.gmdssStaticInfoMmsiNumberLabel = gmdssStaticInfoMmsiNumberLabel;
    this.gmdssStaticInfoNameOfShip = gmdssStaticInfoNameOfShip;
    this.gmdssStaticInfoRadioCallSign = gmdssStaticInfoRadioCallSign;
    this.gmdssStaticInfoRadioCallSignLabel = gmdssStaticInfoRadioCallSignLabel;
    this.gmdssStaticInfoShipLengthAndBeam = gmdssStaticInfoShipLengthAndBeam;
    this.gmdssStaticInfoShipLengthAndBeamLabel = gmdssStaticInfoShipLengthAndBeamLabel;
    this.gmdssStaticInfoTypeOfShip = gmdssStaticInfoTypeOfShip;
    this.gmdssStaticNameOfShipLabel = gmdssStaticNameOfShipLabel;
    this.gmdssStaticTypeOfShipLabel = gmdssStaticTypeOfShipLabel;
    this.include = include;
    this.scrollView2 = scrollView2;
  }

  /**
   * Narrows the ViewBinding return type to ConstraintLayout, so callers get the concrete root
   * without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Overload with no parent: the root gets no layout params from a container and is not attached
   * anywhere, leaving the caller to add it.
   */
  @NonNull
  public static FragmentGmdssStaticInformationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true the parent must be non-null, otherwise parent.addView throws a
   * NullPointerException; with a non-null parent the root's layout params are built for that
   * parent even when it is not attached.
   */
  @NonNull
  public static FragmentGmdssStaticInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so the inflater returns the layout's own root rather than the
    // parent; attaching separately below keeps the returned view the one bind expects.
    View root = inflater.inflate(R.layout.fragment_gmdss_static_information, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required view under rootView in a fixed order; the first lookup that returns
   * null ends the search, and the exception names that view. Example: if the IMO number text view
   * is absent, id still holds R.id.gmdss_static_info_imo_number when control leaves the block, so
   * the message reports that resource name and no later views are searched.
   */
  @NonNull
  public static FragmentGmdssStaticInformationBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the error path after it can read the ID of the lookup
    // that failed.
    int id;
    // Labeled block: break missingId skips the constructor call and falls through to the
    // exception, giving all the checks one shared failure path.
    missingId: {
      id = R.id.back_to_summay_screen;
      // findChildViewById searches the children of rootView, not rootView itself, and returns null
      // when none has the ID; a child of another type with this ID would fail the implicit generic
      // cast instead.
      Button backToSummayScreen = ViewBindings.findChildViewById(rootView, id);
      if (backToSummayScreen == null) {
        break missingId;
      }

      id = R.id.gmdss_static_info_imo_number;
      TextView gmdssStaticInfoImoNumber = ViewBindings.findChildViewById(rootView, id);
      if (gmdssStaticInfoImoNumber == null) {
        break missingId;
      }

      id = R.id.gmdss_static_info_imo_number_label;
      TextView gmdssStaticInfoImoNumberLabel = ViewBindings.findChildViewById(rootView, id);
      if (gmdssStaticInfoImoNumberLabel == null) {
        break missingId;
      }

      id = R.id.gmdss_static_info_location_of_gps;
      TextView gmdssStaticInfoLocationOfGps = ViewBindings.findChildViewById(rootView, id);
      if (gmdssStaticInfoLocationOfGps == null) {
        break missingId;
      }

      id = R.id.gmdss_static_info_location_of_gps_label;
      TextView gmdssStaticInfoLocationOfGpsLabel = ViewBindings.findChildViewById(rootView, id);
      if (gmdssStaticInfoLocationOfGpsLabel == null) {
        break missingId;
      }

      id = R.id.gmdss_static_info_mmsi_number;
      TextView gmdssStaticInfoMmsiNumber = ViewBindings.findChildViewById(rootView, id);
      if (gmdssStaticInfoMmsiNumber == null) {
        break missingId;
      }

      id = R.id.gmdss_static_info_mmsi_number_label;
      TextView gmdssStaticInfoMmsiNumberLabel = ViewBindings.findChildViewById(rootView, id);
      if (gmdssStaticInfoMmsiNumberLabel == null) {
        break missingId;
      }

      id = R.id.gmdss_static_info_name_of_ship;
      TextView gmdssStaticInfoNameOfShip = ViewBindings.findChildViewById(rootView, id);
      if (gmdssStaticInfoNameOfShip == null) {
        break missingId;
      }

      id = R.id.gmdss_static_info_radio_call_sign;
      TextView gmdssStaticInfoRadioCallSign = ViewBindings.findChildViewById(rootView, id);
      if (gmdssStaticInfoRadioCallSign == null) {
        break missingId;
      }

      id = R.id.gmdss_static_info_radio_call_sign_label;
      TextView gmdssStaticInfoRadioCallSignLabel = ViewBindings.findChildViewById(rootView, id);
      if (gmdssStaticInfoRadioCallSignLabel == null) {
        break missingId;
      }

      id = R.id.gmdss_static_info_ship_length_and_beam;
      TextView gmdssStaticInfoShipLengthAndBeam = ViewBindings.findChildViewById(rootView, id);
      if (gmdssStaticInfoShipLengthAndBeam == null) {
        break missingId;
      }

      id = R.id.gmdss_static_info_ship_length_and_beam_label;
      TextView gmdssStaticInfoShipLengthAndBeamLabel = ViewBindings.findChildViewById(rootView, id);
      if (gmdssStaticInfoShipLengthAndBeamLabel == null) {
        break missingId;
      }

      id = R.id.gmdss_static_info_type_of_ship;
      TextView gmdssStaticInfoTypeOfShip = ViewBindings.findChildViewById(rootView, id);
      if (gmdssStaticInfoTypeOfShip == null) {
        break missingId;
      }

      id = R.id.gmdss_static_name_of_ship_label;
      TextView gmdssStaticNameOfShipLabel = ViewBindings.findChildViewById(rootView, id);
      if (gmdssStaticNameOfShipLabel == null) {
        break missingId;
      }

      id = R.id.gmdss_static_type_of_ship_label;
      TextView gmdssStaticTypeOfShipLabel = ViewBindings.findChildViewById(rootView, id);
      if (gmdssStaticTypeOfShipLabel == null) {
        break missingId;
      }

      id = R.id.include;
      // Fetched as a plain View because the include's root is handed to the nested binding's bind,
      // which wraps it in its own type.
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // Built before scrollView2 is checked, so the nested binding already exists even when the
      // lookup after it fails.
      GmdssStartTestControlBinding binding_include = GmdssStartTestControlBinding.bind(include);

      id = R.id.scrollView2;
      ScrollView scrollView2 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView2 == null) {
        break missingId;
      }

      // All checks passed; the cast requires the layout root to be a ConstraintLayout, and any
      // other root type raises ClassCastException here rather than the missing-view error.
      return new FragmentGmdssStaticInformationBinding((ConstraintLayout) rootView,
          backToSummayScreen, gmdssStaticInfoImoNumber, gmdssStaticInfoImoNumberLabel,
          gmdssStaticInfoLocationOfGps, gmdssStaticInfoLocationOfGpsLabel, gmdssStaticInfoMmsiNumber,
          gmdssStaticInfoMmsiNumberLabel, gmdssStaticInfoNameOfShip, gmdssStaticInfoRadioCallSign,
          gmdssStaticInfoRadioCallSignLabel, gmdssStaticInfoShipLengthAndBeam,
          gmdssStaticInfoShipLengthAndBeamLabel, gmdssStaticInfoTypeOfShip,
          gmdssStaticNameOfShipLabel, gmdssStaticTypeOfShipLabel, binding_include, scrollView2);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its
    // package:type/entry name, and this String may reuse the label's name because Java keeps
    // labels in a separate namespace.
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins the fixed prefix with the resolved name, so the failure identifies the
    // exact layout ID that was absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
