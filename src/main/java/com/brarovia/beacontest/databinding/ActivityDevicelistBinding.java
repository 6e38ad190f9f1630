/*
 * Holds typed references to the device list screen, a ListView and a scan button inside a
 * LinearLayout root. inflate loads the layout and passes its root to bind, which looks up both
 * views by id and throws a NullPointerException naming the first one it cannot find.
 */
package com.brarovia.beacontest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovia.beacontest.R;

public final class ActivityDevicelistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView devicelistList;

  @NonNull
  public final Button devicelistScanButton;

  private ActivityDevicelistBinding(@NonNull LinearLayout rootView,
      @NonNull ListView devicelistList, @NonNull Button devicelistScanButton) {
    this.rootView = rootView;
    this.devicelistList = devicelistList;
    this.devicelistScanButton = devicelistScanButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDevicelistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDevicelistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false takes layout parameters from it but leaves
    // attaching to the next lines, which need a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_devicelist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDevicelistBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // If devicelist_list is absent the search stops there and the exception names it, even when
    // the scan button is missing too.
    missingId: {
      id = R.id.devicelist_list;
      ListView devicelistList = ViewBindings.findChildViewById(rootView, id);
      if (devicelistList == null) {
        break missingId;
      }

      id = R.id.devicelist_scan_button;
      Button devicelistScanButton = ViewBindings.findChildViewById(rootView, id);
      if (devicelistScanButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of a different type throws ClassCastException.
      return new ActivityDevicelistBinding((LinearLayout) rootView, devicelistList,
          devicelistScanButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
