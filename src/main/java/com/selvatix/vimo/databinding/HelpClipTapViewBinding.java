/*
 * Binds the help_clip_tap_view layout: a ConstraintLayout root with a help icon ImageView,
 * imageView14 and textView6. Both inflate overloads route into bind. bind finds each child by ID
 * in order and throws with the first missing view's name, so a returned binding never holds a null
 * field.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class HelpClipTapViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView helpIcon;

  @NonNull
  public final ImageView imageView14;

  @NonNull
  public final TextView textView6;

  /**
   * The constructor is private and only bind calls it, after all three lookups have returned
   * non-null views.
   */
  private HelpClipTapViewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView helpIcon,
      @NonNull ImageView imageView14, @NonNull TextView textView6) {
    this.rootView = rootView;
    this.helpIcon = helpIcon;
    this.imageView14 = imageView14;
    this.textView6 = textView6;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HelpClipTapViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HelpClipTapViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching. With attachToParent true, parent.addView runs
    // afterwards, so parent must not be null in that case.
    View root = inflater.inflate(R.layout.help_clip_tap_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HelpClipTapViewBinding bind(@NonNull View rootView) {
    int id;
    // help_icon is checked first. If it and textView6 are both absent, the exception names
    // help_icon, because the first failed lookup breaks out.
    missingId: {
      id = R.id.help_icon;
      ImageView helpIcon = ViewBindings.findChildViewById(rootView, id);
      if (helpIcon == null) {
        break missingId;
      }

      id = R.id.imageView14;
      ImageView imageView14 = ViewBindings.findChildViewById(rootView, id);
      if (imageView14 == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after the children are found. A different root
      // type throws ClassCastException here.
      return new HelpClipTapViewBinding((ConstraintLayout) rootView, helpIcon, imageView14, textView6);
    }
    // id still holds the ID of the failed lookup, and getResourceName renders it as
    // package:type/entry for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
