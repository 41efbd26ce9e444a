/*
 * Collects the views of the rv_cell_effect layout into fields. These are an inner content
 * ConstraintLayout, preview, bookmark and lock images, a TextureView, a name label and a selection
 * border view. inflate produces the root without attaching it, optionally adds it to the parent,
 * and always finishes in bind. bind resolves the seven children by id one after another and builds
 * the binding only when none is null. The first missing child stops the lookups, and its resource
 * name goes into a NullPointerException.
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

public final class RvCellEffectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This inner ConstraintLayout is separate from the root; getRoot returns the outer one.
   */
  @NonNull
  public final ConstraintLayout clContentContainer;

  @NonNull
  public final ImageView ivAniPreview;

  @NonNull
  public final ImageView ivBookmark;

  @NonNull
  public final ImageView ivLockIcon;

  @NonNull
  public final TextureView textureView;

  @NonNull
  public final TextView tvAniName;

  @NonNull
  public final View vBorderSelectedItem;

  private RvCellEffectBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clContentContainer,
      @NonNull ImageView ivAniPreview,
      @NonNull ImageView ivBookmark,
      @NonNull ImageView ivLockIcon,
      @NonNull TextureView textureView,
      @NonNull TextView tvAniName,
      @NonNull View vBorderSelectedItem) {
    this.rootView = rootView;
    this.clContentContainer = clContentContainer;
    this.ivAniPreview = ivAniPreview;
    this.ivBookmark = ivBookmark;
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
  public static RvCellEffectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvCellEffectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets inflate take the root's layout params from it
    // without adding the view. The addView below does the attaching.
    View root = inflater.inflate(R.layout.rv_cell_effect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvCellEffectBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is reassigned before each lookup, so after a break it identifies the view that failed.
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

      id = R.id.iv_bookmark;
      ImageView ivBookmark = ViewBindings.findChildViewById(rootView, id);
      if (ivBookmark == null) {
        break missingId;
      }

      id = R.id.iv_lock_icon;
      ImageView ivLockIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivLockIcon == null) {
        break missingId;
      }

      id = R.id.texture_view;
      // The lookup's type is inferred from the variable. A view with this id that is not a
      // TextureView therefore fails with ClassCastException, not the missing-view error.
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

      // Every one of the seven lookups succeeded to get here. The root cast still requires the
      // layout's top element to be a ConstraintLayout.
      return new RvCellEffectBinding((ConstraintLayout) rootView, clContentContainer, ivAniPreview, ivBookmark, ivLockIcon, textureView, tvAniName, vBorderSelectedItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins the fixed prefix with the resource name built on the line above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
