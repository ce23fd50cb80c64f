/*
 * View binding for the wifi_setting_tips_dialog layout, whose FrameLayout root is the only view it
 * exposes. inflate builds the layout and bind wraps the resulting root.
 */
package com.elvadex.colorear.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elvadex.colorear.R;

public final class WifiSettingTipsDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private WifiSettingTipsDialogBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WifiSettingTipsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WifiSettingTipsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added afterwards, so bind gets the layout root rather than parent.
    // parent must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.wifi_setting_tips_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WifiSettingTipsDialogBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not enforced at runtime, so null is rejected here explicitly.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A view that is not a FrameLayout causes a ClassCastException here.
    return new WifiSettingTipsDialogBinding((FrameLayout) rootView);
  }
}
