/*
 * Gives typed access to the embedded background-image list layout: an eyedropper button, a
 * RecyclerView and a RulerView for blur strength, under a ConstraintLayout root. The inflate
 * overloads build the tree from R.layout.controller_bg_image_list_embed and hand its root to bind.
 * bind resolves the three children by ID, in order, and throws at the first one missing.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ruler_ui.RulerView;

public final class ControllerBgImageListEmbedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnEyedropper;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RulerView rulerBlurStrength;

  /**
   * Private, so the only way to get an instance is through bind, after every lookup has succeeded.
   */
  private ControllerBgImageListEmbedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnEyedropper, @NonNull RecyclerView recyclerView,
      @NonNull RulerView rulerBlurStrength) {
    this.rootView = rootView;
    this.btnEyedropper = btnEyedropper;
    this.recyclerView = recyclerView;
    this.rulerBlurStrength = rulerBlurStrength;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerBgImageListEmbedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerBgImageListEmbedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always asked not to attach, and attachment happens by hand below. A true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.controller_bg_image_list_embed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerBgImageListEmbedBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id set to the ID whose lookup returned null. For example, a layout missing
    // only ruler_blur_strength exits here with id equal to R.id.ruler_blur_strength.
    missingId: {
      id = R.id.btn_eyedropper;
      ImageView btnEyedropper = ViewBindings.findChildViewById(rootView, id);
      if (btnEyedropper == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.ruler_blur_strength;
      // The declared RulerView type fixes the cast. A view of another class under this ID throws
      // ClassCastException rather than taking the missing-ID path.
      RulerView rulerBlurStrength = ViewBindings.findChildViewById(rootView, id);
      if (rulerBlurStrength == null) {
        break missingId;
      }

      // The root itself is not looked up; it must be a ConstraintLayout for this cast to succeed.
      return new ControllerBgImageListEmbedBinding((ConstraintLayout) rootView, btnEyedropper,
          recyclerView, rulerBlurStrength);
    }
    // Converts the failing int ID to its resource name so the exception text is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
