/*
 * View binding for the list_language_item layout. inflate builds the view tree and hands it to
 * bind, which finds the check box and the text view by id and wraps them together with the
 * LinearLayout root. Callers then use langCheck and langText directly instead of looking views up.
 */
package com.elvadex.colorear.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvadex.colorear.R;

public final class ListLanguageItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox langCheck;

  @NonNull
  public final TextView langText;

  private ListLanguageItemBinding(@NonNull LinearLayout rootView, @NonNull CheckBox langCheck,
      @NonNull TextView langText) {
    this.rootView = rootView;
    this.langCheck = langCheck;
    this.langText = langText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListLanguageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListLanguageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the view afterwards, so the layout still gets LayoutParams from
    // parent while bind receives the layout root rather than parent. parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.list_language_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListLanguageItemBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block exits at the first missing child. id then holds the id that was not
    // found, and it is turned into its resource name for the exception message.
    missingId: {
      id = R.id.lang_check;
      CheckBox langCheck = ViewBindings.findChildViewById(rootView, id);
      if (langCheck == null) {
        break missingId;
      }

      id = R.id.lang_text;
      TextView langText = ViewBindings.findChildViewById(rootView, id);
      if (langText == null) {
        break missingId;
      }

      // The cast requires the root of the layout to be a LinearLayout.
      return new ListLanguageItemBinding((LinearLayout) rootView, langCheck, langText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
