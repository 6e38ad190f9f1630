/*
 * Binds the activity_splash layout: a RelativeLayout root with an image, a progress bar and a
 * progress text. inflate loads the layout and passes its root to bind, which looks up the three
 * children by id and builds the binding only when all three are found.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView splashImage;

  @NonNull
  public final ProgressBar splashProgressBar;

  @NonNull
  public final TextView splashProgressText;

  /**
   * Private; bind is the only caller and passes views it has already checked for null.
   */
  private ActivitySplashBinding(@NonNull RelativeLayout rootView, @NonNull ImageView splashImage,
      @NonNull ProgressBar splashProgressBar, @NonNull TextView splashProgressText) {
    this.rootView = rootView;
    this.splashImage = splashImage;
    this.splashProgressBar = splashProgressBar;
    this.splashProgressText = splashProgressText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes are not applied until a caller adds it
    // to a container.
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent is required when attachToParent is true, since addView is called on it.
   */
  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned root is always the layout's own root; attaching
    // happens in the next step.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a RelativeLayout, or the cast at the end throws ClassCastException.
   */
  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Lookups run in order and stop at the first miss, which leaves id set to that view's id.
    missingId: {
      id = R.id.splash_image;
      ImageView splashImage = ViewBindings.findChildViewById(rootView, id);
      if (splashImage == null) {
        break missingId;
      }

      id = R.id.splash_progress_bar;
      ProgressBar splashProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (splashProgressBar == null) {
        break missingId;
      }

      id = R.id.splash_progress_text;
      TextView splashProgressText = ViewBindings.findChildViewById(rootView, id);
      if (splashProgressText == null) {
        break missingId;
      }

      return new ActivitySplashBinding((RelativeLayout) rootView, splashImage, splashProgressBar,
          splashProgressText);
    }
    // Only a break reaches this line; the resource name, e.g.
    // "com.brarovia.beacontest:id/splash_image", goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
