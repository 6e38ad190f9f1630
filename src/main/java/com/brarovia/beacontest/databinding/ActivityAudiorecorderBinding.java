/*
 * Holds typed references to the ten views of the audio recorder screen, under a ConstraintLayout
 * root. inflate loads the layout and hands its root to bind, which looks up each view by id and
 * builds an instance only when every one is found. bind can also be used on a view tree that was
 * inflated elsewhere.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

public final class ActivityAudiorecorderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button discardButton;

  @NonNull
  public final TextView fileTextView;

  @NonNull
  public final Button keepButton;

  @NonNull
  public final ImageButton playPauseButton;

  @NonNull
  public final ImageButton playbackButton;

  @NonNull
  public final ImageButton playbackStopButton;

  @NonNull
  public final ImageButton recordButton;

  @NonNull
  public final LinearLayout saveDiscardLayout;

  @NonNull
  public final ImageButton stopButton;

  @NonNull
  public final TextView timerTextView;

  /**
   * Only bind calls this constructor, and only after every lookup has succeeded, so each public
   * field is non-null once a binding exists.
   */
  private ActivityAudiorecorderBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button discardButton, @NonNull TextView fileTextView, @NonNull Button keepButton,
      @NonNull ImageButton playPauseButton, @NonNull ImageButton playbackButton,
      @NonNull ImageButton playbackStopButton, @NonNull ImageButton recordButton,
      @NonNull LinearLayout saveDiscardLayout, @NonNull ImageButton stopButton,
      @NonNull TextView timerTextView) {
    this.rootView = rootView;
    this.discardButton = discardButton;
    this.fileTextView = fileTextView;
    this.keepButton = keepButton;
    this.playPauseButton = playPauseButton;
    this.playbackButton = playbackButton;
    this.playbackStopButton = playbackStopButton;
    this.recordButton = recordButton;
    this.saveDiscardLayout = saveDiscardLayout;
    this.stopButton = stopButton;
    this.timerTextView = timerTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAudiorecorderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAudiorecorderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so that inflate returns the layout's own root rather than the
    // parent; when attachToParent is true the view is then added by hand, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_audiorecorder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAudiorecorderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup first stores its id in id, so breaking out of this block leaves id naming the
    // view that was missing. Lookups run in field order and the first absent view ends the search;
    // for example, if keepButton is missing, the error names keepButton even when later views are
    // also absent.
    missingId: {
      id = R.id.discardButton;
      Button discardButton = ViewBindings.findChildViewById(rootView, id);
      if (discardButton == null) {
        break missingId;
      }

      id = R.id.fileTextView;
      TextView fileTextView = ViewBindings.findChildViewById(rootView, id);
      if (fileTextView == null) {
        break missingId;
      }

      id = R.id.keepButton;
      Button keepButton = ViewBindings.findChildViewById(rootView, id);
      if (keepButton == null) {
        break missingId;
      }

      id = R.id.playPauseButton;
      ImageButton playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }

      id = R.id.playbackButton;
      ImageButton playbackButton = ViewBindings.findChildViewById(rootView, id);
      if (playbackButton == null) {
        break missingId;
      }

      id = R.id.playbackStopButton;
      ImageButton playbackStopButton = ViewBindings.findChildViewById(rootView, id);
      if (playbackStopButton == null) {
        break missingId;
      }

      id = R.id.recordButton;
      ImageButton recordButton = ViewBindings.findChildViewById(rootView, id);
      if (recordButton == null) {
        break missingId;
      }

      id = R.id.saveDiscardLayout;
      LinearLayout saveDiscardLayout = ViewBindings.findChildViewById(rootView, id);
      if (saveDiscardLayout == null) {
        break missingId;
      }

      id = R.id.stopButton;
      ImageButton stopButton = ViewBindings.findChildViewById(rootView, id);
      if (stopButton == null) {
        break missingId;
      }

      id = R.id.timerTextView;
      TextView timerTextView = ViewBindings.findChildViewById(rootView, id);
      if (timerTextView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so bind throws ClassCastException if it is given a
      // root view of another type.
      return new ActivityAudiorecorderBinding((ConstraintLayout) rootView, discardButton,
          fileTextView, keepButton, playPauseButton, playbackButton, playbackStopButton,
          recordButton, saveDiscardLayout, stopButton, timerTextView);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full resource
    // name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
