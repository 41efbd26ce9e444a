/*
 * Gives typed access to the rv_cell_transition_item layout: a ConstraintLayout root and eleven
 * required children, among them a TextureView, a name TextView and three family views. inflate
 * creates the tree and calls bind. bind looks up each child by id in a fixed order and passes all
 * of them to the private constructor. If any lookup fails, bind throws a NullPointerException
 * naming the first missing view, so no binding is built with a null field.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class RvCellTransitionItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clContentContainer;

  @NonNull
  public final ImageView ivBookmark;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final ImageView ivLock;

  @NonNull
  public final TextureView textureView;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final View vBorderSelectedItem;

  @NonNull
  public final LinearLayout vBorderSelectedItemWithFamily;

  @NonNull
  public final View vFamily1;

  @NonNull
  public final View vFamily2;

  @NonNull
  public final View vFamily3;

  /**
   * Private, so every instance comes from bind after all eleven lookups have returned non-null
   * views.
   */
  private RvCellTransitionItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clContentContainer, @NonNull ImageView ivBookmark,
      @NonNull ImageView ivImage, @NonNull ImageView ivLock, @NonNull TextureView textureView,
      @NonNull TextView tvName, @NonNull View vBorderSelectedItem,
      @NonNull LinearLayout vBorderSelectedItemWithFamily, @NonNull View vFamily1,
      @NonNull View vFamily2, @NonNull View vFamily3) {
    this.rootView = rootView;
    this.clContentContainer = clContentContainer;
    this.ivBookmark = ivBookmark;
    this.ivImage = ivImage;
    this.ivLock = ivLock;
    this.textureView = textureView;
    this.tvName = tvName;
    this.vBorderSelectedItem = vBorderSelectedItem;
    this.vBorderSelectedItemWithFamily = vBorderSelectedItemWithFamily;
    this.vFamily1 = vFamily1;
    this.vFamily2 = vFamily2;
    this.vFamily3 = vFamily3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvCellTransitionItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent and false: the root is neither attached nor given layout
    // params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvCellTransitionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the root's layout params, because attachToRoot is false
    // here.
    View root = inflater.inflate(R.layout.rv_cell_transition_item, parent, false);
    // Attaching is done by hand, so the return value stays the inflated root; a null parent here
    // throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvCellTransitionItemBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names the first view not found.
    int id;
    // Checks stop at the first miss: with both tv_name and v_family3 absent, the exception names
    // only tv_name.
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

      id = R.id.iv_image;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.iv_lock;
      ImageView ivLock = ViewBindings.findChildViewById(rootView, id);
      if (ivLock == null) {
        break missingId;
      }

      id = R.id.texture_view;
      TextureView textureView = ViewBindings.findChildViewById(rootView, id);
      if (textureView == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.v_border_selected_item;
      View vBorderSelectedItem = ViewBindings.findChildViewById(rootView, id);
      if (vBorderSelectedItem == null) {
        break missingId;
      }

      id = R.id.v_border_selected_item_with_family;
      // The result is cast to LinearLayout on assignment, so a view with this id of another class
      // throws a ClassCastException rather than the missing-view exception.
      LinearLayout vBorderSelectedItemWithFamily = ViewBindings.findChildViewById(rootView, id);
      if (vBorderSelectedItemWithFamily == null) {
        break missingId;
      }

      // Each of the three family views is required on its own, and the absence of any one ends the
      // bind.
      id = R.id.v_family1;
      View vFamily1 = ViewBindings.findChildViewById(rootView, id);
      if (vFamily1 == null) {
        break missingId;
      }

      id = R.id.v_family2;
      View vFamily2 = ViewBindings.findChildViewById(rootView, id);
      if (vFamily2 == null) {
        break missingId;
      }

      id = R.id.v_family3;
      View vFamily3 = ViewBindings.findChildViewById(rootView, id);
      if (vFamily3 == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout for this cast to succeed.
      return new RvCellTransitionItemBinding((ConstraintLayout) rootView, clContentContainer,
          ivBookmark, ivImage, ivLock, textureView, tvName, vBorderSelectedItem,
          vBorderSelectedItemWithFamily, vFamily1, vFamily2, vFamily3);
    }
    // getResourceName turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
