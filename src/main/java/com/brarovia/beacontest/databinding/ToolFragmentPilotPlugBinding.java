/*
 * Binds the pilot plug tool screen: a ConstraintLayout root with ten child views. These are three
 * Buttons, a not-connected ImageView, a LinearLayout, a RecyclerView for output, a connecting
 * ProgressBar and three TextViews. Either inflate overload hands the root to bind, which finds
 * each child by id and builds the holder only when all ten are present. Callers then attach
 * listeners, adapters and text through the public final fields.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

public final class ToolFragmentPilotPlugBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button clearBtn;

  @NonNull
  public final Button connectButton;

  @NonNull
  public final ImageView imageViewNotConnected;

  @NonNull
  public final LinearLayout linearLayout;

  /**
   * Only found here; an adapter and layout manager must be set by the caller before the list shows
   * any items.
   */
  @NonNull
  public final RecyclerView outputRecyclerView;

  @NonNull
  public final Button pauseBtn;

  @NonNull
  public final ProgressBar progressBarConnecting;

  @NonNull
  public final TextView receivedMessages;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView title;

  /**
   * Three Buttons and three TextViews share types, so the parameter order must match bind's
   * argument order or views land in the wrong fields without a compile error.
   */
  private ToolFragmentPilotPlugBinding(@NonNull ConstraintLayout rootView, @NonNull Button clearBtn,
      @NonNull Button connectButton, @NonNull ImageView imageViewNotConnected,
      @NonNull LinearLayout linearLayout, @NonNull RecyclerView outputRecyclerView,
      @NonNull Button pauseBtn, @NonNull ProgressBar progressBarConnecting,
      @NonNull TextView receivedMessages, @NonNull TextView status, @NonNull TextView title) {
    this.rootView = rootView;
    this.clearBtn = clearBtn;
    this.connectButton = connectButton;
    this.imageViewNotConnected = imageViewNotConnected;
    this.linearLayout = linearLayout;
    this.outputRecyclerView = outputRecyclerView;
    this.pauseBtn = pauseBtn;
    this.progressBarConnecting = progressBarConnecting;
    this.receivedMessages = receivedMessages;
    this.status = status;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolFragmentPilotPlugBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolFragmentPilotPlugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params; attaching is done by hand, so attachToParent true with
    // a null parent fails in addView.
    View root = inflater.inflate(R.layout.tool_fragment_pilot_plug, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolFragmentPilotPlugBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which names it in the exception below.
    int id;
    missingId: {
      id = R.id.clearBtn;
      Button clearBtn = ViewBindings.findChildViewById(rootView, id);
      if (clearBtn == null) {
        break missingId;
      }

      id = R.id.connect_button;
      Button connectButton = ViewBindings.findChildViewById(rootView, id);
      if (connectButton == null) {
        break missingId;
      }

      id = R.id.imageViewNotConnected;
      ImageView imageViewNotConnected = ViewBindings.findChildViewById(rootView, id);
      if (imageViewNotConnected == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.outputRecyclerView;
      RecyclerView outputRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (outputRecyclerView == null) {
        break missingId;
      }

      id = R.id.pause_btn;
      Button pauseBtn = ViewBindings.findChildViewById(rootView, id);
      if (pauseBtn == null) {
        break missingId;
      }

      id = R.id.progressBarConnecting;
      ProgressBar progressBarConnecting = ViewBindings.findChildViewById(rootView, id);
      if (progressBarConnecting == null) {
        break missingId;
      }

      id = R.id.receivedMessages;
      TextView receivedMessages = ViewBindings.findChildViewById(rootView, id);
      if (receivedMessages == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all ten views were found. The cast requires a ConstraintLayout root, and
      // arguments are positional.
      return new ToolFragmentPilotPlugBinding((ConstraintLayout) rootView, clearBtn, connectButton,
          imageViewNotConnected, linearLayout, outputRecyclerView, pauseBtn, progressBarConnecting,
          receivedMessages, status, title);
    }
    // Resolves the id held at the break into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
