/*
 * Gives typed access to five child views of the rv_cell_menu_order_item layout, including a
 * VLIconView from the utils.ui package. Both inflate overloads build the tree and hand its root to
 * bind. bind looks each child up by id and builds an instance through the private constructor only
 * when all are present; otherwise it throws NullPointerException naming the missing id. The root
 * must be a ConstraintLayout.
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
import com.selvatix.vimo.utils.ui.VLIconView;

public final class RvCellMenuOrderItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View focusItemBorder;

  @NonNull
  public final ImageView iconMoveHandle;

  @NonNull
  public final VLIconView menuIcon;

  @NonNull
  public final TextView menuTitle;

  @NonNull
  public final TextView number;

  private RvCellMenuOrderItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull View focusItemBorder, @NonNull ImageView iconMoveHandle,
      @NonNull VLIconView menuIcon, @NonNull TextView menuTitle, @NonNull TextView number) {
    this.rootView = rootView;
    this.focusItemBorder = focusItemBorder;
    this.iconMoveHandle = iconMoveHandle;
    this.menuIcon = menuIcon;
    this.menuTitle = menuTitle;
    this.number = number;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvCellMenuOrderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvCellMenuOrderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rv_cell_menu_order_item, parent, false);
    // parent is dereferenced here, so it must be non-null when attachToParent is true; the inflate
    // call above only uses it for layout params.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvCellMenuOrderItemBinding bind(@NonNull View rootView) {
    int id;
    // Because id is assigned before each lookup, the block exits with id on the first absent view
    // in the order focus_item_border, icon_move_handle, menu_icon, menu_title, number.
    missingId: {
      id = R.id.focus_item_border;
      View focusItemBorder = ViewBindings.findChildViewById(rootView, id);
      if (focusItemBorder == null) {
        break missingId;
      }

      id = R.id.icon_move_handle;
      ImageView iconMoveHandle = ViewBindings.findChildViewById(rootView, id);
      if (iconMoveHandle == null) {
        break missingId;
      }

      id = R.id.menu_icon;
      VLIconView menuIcon = ViewBindings.findChildViewById(rootView, id);
      if (menuIcon == null) {
        break missingId;
      }

      id = R.id.menu_title;
      TextView menuTitle = ViewBindings.findChildViewById(rootView, id);
      if (menuTitle == null) {
        break missingId;
      }

      id = R.id.number;
      TextView number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if it is any type other than ConstraintLayout.
      return new RvCellMenuOrderItemBinding((ConstraintLayout) rootView, focusItemBorder,
          iconMoveHandle, menuIcon, menuTitle, number);
    }
    // Looks up the readable name of that id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
