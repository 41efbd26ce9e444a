/*
 * Binds the ui_view_color_cell layout, whose root is a ConstraintLayout, to eight typed child-view
 * fields. Both inflate overloads inflate the layout without attaching it, add it to the parent
 * only when asked, and pass the new root to bind. bind looks up each child in a fixed order. It
 * either builds the binding or throws NullPointerException naming the first id it could not find.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ui.GradientView;
import android.widget.TextView;

public final class UiViewColorCellBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout so getRoot can return that type; bind casts the given view to it and
   * throws ClassCastException if the view has another class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout itemContainer;

  @NonNull
  public final ConstraintLayout vBorderSelectedItem;

  @NonNull
  public final View viewColor;

  @NonNull
  public final GradientView viewGradient;

  @NonNull
  public final ImageView viewImage;

  @NonNull
  public final ImageView viewSubContent;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final View viewContainer;

  private UiViewColorCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout itemContainer, @NonNull ConstraintLayout vBorderSelectedItem,
      @NonNull View viewColor, @NonNull GradientView viewGradient, @NonNull ImageView viewImage,
      @NonNull ImageView viewSubContent, @NonNull TextView tvDesc, @NonNull View viewContainer) {
    this.rootView = rootView;
    this.itemContainer = itemContainer;
    this.vBorderSelectedItem = vBorderSelectedItem;
    this.viewColor = viewColor;
    this.viewGradient = viewGradient;
    this.viewImage = viewImage;
    this.viewSubContent = viewSubContent;
    this.tvDesc = tvDesc;
    this.viewContainer = viewContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UiViewColorCellBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container from which to build layout params for the
    // root, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UiViewColorCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching is wanted, so parent only supplies
    // layout params and the returned view is the cell root itself. For example, inflate(inflater,
    // list, true) inflates with list's params, then appends root as list's last child.
    View root = inflater.inflate(R.layout.ui_view_color_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UiViewColorCellBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.item_container;
      FrameLayout itemContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemContainer == null) {
        break missingId;
      }

      id = R.id.v_border_selected_item;
      // This lookup requires v_border_selected_item to be a ConstraintLayout in this layout, or
      // the implicit cast throws ClassCastException.
      ConstraintLayout vBorderSelectedItem = ViewBindings.findChildViewById(rootView, id);
      if (vBorderSelectedItem == null) {
        break missingId;
      }

      id = R.id.view_color;
      View viewColor = ViewBindings.findChildViewById(rootView, id);
      if (viewColor == null) {
        break missingId;
      }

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

      id = R.id.view_sub_content;
      ImageView viewSubContent = ViewBindings.findChildViewById(rootView, id);
      if (viewSubContent == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.view_container;
      View viewContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewContainer == null) {
        break missingId;
      }

      // The root is cast only after every child was found, so a missing child is reported before a
      // wrong root class would be.
      return new UiViewColorCellBinding((ConstraintLayout) rootView, itemContainer,
          vBorderSelectedItem, viewColor, viewGradient, viewImage, viewSubContent, tvDesc, viewContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
