/*
 * Gives typed access to the GradientView and ImageView of the view_thumbnail layout. inflate adds
 * the layout's views into the caller's parent and binds against that parent, which getRoot then
 * returns.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ui.GradientView;

public final class ViewThumbnailBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final GradientView viewGradient;

  @NonNull
  public final ImageView viewImage;

  private ViewThumbnailBinding(@NonNull View rootView, @NonNull GradientView viewGradient,
      @NonNull ImageView viewImage) {
    this.rootView = rootView;
    this.viewGradient = viewGradient;
    this.viewImage = viewImage;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewThumbnailBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation is not enforced at runtime, so a null parent is rejected here before the
    // inflater sees it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_thumbnail, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewThumbnailBinding bind(@NonNull View rootView) {
    int id;
    // view_gradient is checked before view_image, so if both are missing, only view_gradient
    // appears in the exception.
    missingId: {
      id = R.id.view_gradient;
      GradientView viewGradient = ViewBindings.findChildViewById(rootView, id);
      if (viewGradient == null) {
        break missingId;
      }

      id = R.id.view_image;
      ImageView viewImage = ViewBindings.findChildViewById(rootView, id);
      if (viewImage == null) {
        break missingId;
      }

      // Both lookups succeeded at this point, so neither field can be null.
      return new ViewThumbnailBinding(rootView, viewGradient, viewImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
