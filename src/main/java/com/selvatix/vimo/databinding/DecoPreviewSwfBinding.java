/*
 * Binds the deco_preview_swf layout: a FrameLayout root that is also exposed as flSwfContainer,
 * and an image view inside it. inflate builds the tree, attaches it only on request, and passes
 * the root to bind. bind requires view_image and throws, naming its ID, if that view is absent.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class DecoPreviewSwfBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flSwfContainer;

  @NonNull
  public final ImageView viewImage;

  private DecoPreviewSwfBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flSwfContainer, @NonNull ImageView viewImage) {
    this.rootView = rootView;
    this.flSwfContainer = flSwfContainer;
    this.viewImage = viewImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DecoPreviewSwfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DecoPreviewSwfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the layout root for bind; if attachToParent is true and parent is
    // null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.deco_preview_swf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DecoPreviewSwfBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes first, so a root that is not a FrameLayout fails with ClassCastException
      // before view_image is looked up.
      FrameLayout flSwfContainer = (FrameLayout) rootView;

      id = R.id.view_image;
      // Returns null when no view under the root has this ID, which sends control to the exception
      // below.
      ImageView viewImage = ViewBindings.findChildViewById(rootView, id);
      if (viewImage == null) {
        break missingId;
      }

      // rootView is passed twice, as the root and as flSwfContainer.
      return new DecoPreviewSwfBinding((FrameLayout) rootView, flSwfContainer, viewImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
