/*
 * View binding for the wifi_suggestion layout. It exposes only its FrameLayout root, built by
 * inflate and wrapped by bind.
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

public final class WifiSuggestionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private WifiSuggestionBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WifiSuggestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WifiSuggestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps bind working on the layout root. Attaching happens
    // afterwards, which requires a non-null parent.
    View root = inflater.inflate(R.layout.wifi_suggestion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WifiSuggestionBinding bind(@NonNull View rootView) {
    // The annotation does not stop a null argument at runtime, so the check is explicit.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root of the layout must be a FrameLayout, or the cast throws.
    return new WifiSuggestionBinding((FrameLayout) rootView);
  }
}
