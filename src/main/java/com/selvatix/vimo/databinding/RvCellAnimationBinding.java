/*
 * Holds typed references to the six child views of the rv_cell_animation layout, including a
 * TextureView and a nested ConstraintLayout, under a ConstraintLayout root. inflate creates the
 * views detached, optionally adds them to the given parent, and then bind resolves them in a fixed
 * order; the private constructor only stores the views bind has already found. A binding can also
 * be built by calling bind on a view inflated elsewhere, as long as its root type and IDs match.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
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

public final class RvCellAnimationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found among the root's descendants by its own ID, so it is a separate field from rootView even
   * though both are ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout clContentContainer;

  @NonNull
  public final ImageView ivAniPreview;

  @NonNull
  public final ImageView ivLockIcon;

  @NonNull
  public final TextureView textureView;

  @NonNull
  public final TextView tvAniName;

  @NonNull
  public final View vBorderSelectedItem;

  private RvCellAnimationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clContentContainer, @NonNull ImageView ivAniPreview,
      @NonNull ImageView ivLockIcon, @NonNull TextureView textureView,
      @NonNull TextView tvAniName, @NonNull View vBorderSelectedItem) {
    this.rootView = rootView;
    this.clContentContainer = clContentContainer;
    this.ivAniPreview = ivAniPreview;
    this.ivLockIcon = ivLockIcon;
    this.textureView = textureView;
    this.tvAniName = tvAniName;
    this.vBorderSelectedItem = vBorderSelectedItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvCellAnimationBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, which gives a detached root without parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvCellAnimationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rv_cell_animation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvCellAnimationBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // The labeled block exits early on the first null lookup, leaving id set to that view's ID.
    // For example, a missing texture_view stops the search before tv_ani_name and
    // v_border_selected_item are checked.
    missingId: {
      id = R.id.cl_content_container;
      ConstraintLayout clContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (clContentContainer == null) {
        break missingId;
      }

      id = R.id.iv_ani_preview;
      ImageView ivAniPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivAniPreview == null) {
        break missingId;
      }

      id = R.id.iv_lock_icon;
      ImageView ivLockIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivLockIcon == null) {
        break missingId;
      }

      id = R.id.texture_view;
      TextureView textureView = ViewBindings.findChildViewById(rootView, id);
      if (textureView == null) {
        break missingId;
      }

      id = R.id.tv_ani_name;
      TextView tvAniName = ViewBindings.findChildViewById(rootView, id);
      if (tvAniName == null) {
        break missingId;
      }

      id = R.id.v_border_selected_item;
      View vBorderSelectedItem = ViewBindings.findChildViewById(rootView, id);
      if (vBorderSelectedItem == null) {
        break missingId;
      }

      return new RvCellAnimationBinding((ConstraintLayout) rootView, clContentContainer,
          ivAniPreview, ivLockIcon, textureView, tvAniName, vBorderSelectedItem);
    }
    // getResourceName gives the ID's full package:type/entry name, which is what the exception
    // message reports.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
