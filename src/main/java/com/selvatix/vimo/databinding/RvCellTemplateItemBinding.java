/*
 * Gives typed access to the views of the rv_cell_template_item layout, so callers skip their own
 * findViewById lookups. Either inflate overload builds the view tree and passes its root to bind.
 * bind looks up eight required children by id and only then calls the private constructor, so
 * every public field is set once and never holds null. A caller that already has an inflated root
 * can call bind directly.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class RvCellTemplateItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clContentContainer;

  @NonNull
  public final ImageView ivBookmark;

  @NonNull
  public final ImageView ivLockIcon;

  @NonNull
  public final ImageView ivThumbnail;

  @NonNull
  public final View v16To9;

  @NonNull
  public final View v1To1;

  @NonNull
  public final View v9To16;

  @NonNull
  public final LinearLayout vBorderSelectedItem;

  private RvCellTemplateItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clContentContainer, @NonNull ImageView ivBookmark,
      @NonNull ImageView ivLockIcon, @NonNull ImageView ivThumbnail, @NonNull View v16To9,
      @NonNull View v1To1, @NonNull View v9To16, @NonNull LinearLayout vBorderSelectedItem) {
    this.rootView = rootView;
    this.clContentContainer = clContentContainer;
    this.ivBookmark = ivBookmark;
    this.ivLockIcon = ivLockIcon;
    this.ivThumbnail = ivThumbnail;
    this.v16To9 = v16To9;
    this.v1To1 = v1To1;
    this.v9To16 = v9To16;
    this.vBorderSelectedItem = vBorderSelectedItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvCellTemplateItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params from XML are not applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvCellTemplateItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only supplies layout params for the root;
    // attaching, if asked for, is done separately by addView below.
    View root = inflater.inflate(R.layout.rv_cell_template_item, parent, false);
    // A null parent with attachToParent true throws a NullPointerException on the next line, so a
    // parent is required whenever attachment is requested.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvCellTemplateItemBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id of the view
    // that was not found.
    int id;
    // Lookups run in this fixed order and stop at the first miss: if iv_bookmark and iv_thumbnail
    // are both absent, only iv_bookmark is reported.
    missingId: {
      id = R.id.cl_content_container;
      ConstraintLayout clContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (clContentContainer == null) {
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

      id = R.id.iv_thumbnail;
      ImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.v_16_to_9;
      View v16To9 = ViewBindings.findChildViewById(rootView, id);
      if (v16To9 == null) {
        break missingId;
      }

      id = R.id.v_1_to_1;
      View v1To1 = ViewBindings.findChildViewById(rootView, id);
      if (v1To1 == null) {
        break missingId;
      }

      id = R.id.v_9_to_16;
      View v9To16 = ViewBindings.findChildViewById(rootView, id);
      if (v9To16 == null) {
        break missingId;
      }

      id = R.id.v_border_selected_item;
      LinearLayout vBorderSelectedItem = ViewBindings.findChildViewById(rootView, id);
      if (vBorderSelectedItem == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout; any other root class
      // fails here with a ClassCastException.
      return new RvCellTemplateItemBinding((ConstraintLayout) rootView, clContentContainer,
          ivBookmark, ivLockIcon, ivThumbnail, v16To9, v1To1, v9To16, vBorderSelectedItem);
    }
    // Reached only through a break, this turns the numeric id into its resource name so the
    // exception message names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
