/*
 * Gives typed access to the single FrameLayout with id container_deco_content in the
 * view_overlay_deco layout. inflate adds the layout into the caller's parent and binds against
 * that parent, so the parent is the root returned by getRoot.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class ViewOverlayDecoBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout containerDecoContent;

  private ViewOverlayDecoBinding(@NonNull View rootView,
      @NonNull FrameLayout containerDecoContent) {
    this.rootView = rootView;
    this.containerDecoContent = containerDecoContent;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOverlayDecoBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // No view is returned here to keep: the views now live inside parent, which is handed to bind.
    inflater.inflate(R.layout.view_overlay_deco, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewOverlayDecoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.container_deco_content;
      FrameLayout containerDecoContent = ViewBindings.findChildViewById(rootView, id);
      if (containerDecoContent == null) {
        break missingId;
      }

      // This is reached only once container_deco_content was found. With a single lookup, any
      // failure reports that id.
      return new ViewOverlayDecoBinding(rootView, containerDecoContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
