/*
 * Exposes the views of the rv_cell_deco_order_item layout as typed fields: category, details and
 * number labels, a thumbnail, a move-handle icon and a focus border view. inflate creates the
 * layout detached, attaches it on request, then hands the root to bind, which resolves each child
 * by id. All six children must be present for a binding to be created. The first absent one is
 * reported in a NullPointerException, checked in the order category, details, focus_item_border,
 * icon_move_handle, number, thumbnail.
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

public final class RvCellDecoOrderItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView category;

  @NonNull
  public final TextView details;

  /**
   * Declared as plain View, so the element with this id may be any view type.
   */
  @NonNull
  public final View focusItemBorder;

  @NonNull
  public final ImageView iconMoveHandle;

  @NonNull
  public final TextView number;

  @NonNull
  public final ImageView thumbnail;

  private RvCellDecoOrderItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView category,
      @NonNull TextView details,
      @NonNull View focusItemBorder,
      @NonNull ImageView iconMoveHandle,
      @NonNull TextView number,
      @NonNull ImageView thumbnail) {
    this.rootView = rootView;
    this.category = category;
    this.details = details;
    this.focusItemBorder = focusItemBorder;
    this.iconMoveHandle = iconMoveHandle;
    this.number = number;
    this.thumbnail = thumbnail;
  }

  /**
   * Returns the same view that bind received, cast once to ConstraintLayout at construction.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvCellDecoOrderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvCellDecoOrderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rv_cell_deco_order_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvCellDecoOrderItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // ViewBindings.findChildViewById searches the root's descendants, not the root itself, so an
      // id placed on the root element would not be found here.
      id = R.id.category;
      TextView category = ViewBindings.findChildViewById(rootView, id);
      if (category == null) {
        break missingId;
      }

      id = R.id.details;
      TextView details = ViewBindings.findChildViewById(rootView, id);
      if (details == null) {
        break missingId;
      }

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

      id = R.id.number;
      TextView number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a ConstraintLayout, or bind throws
      // ClassCastException.
      return new RvCellDecoOrderItemBinding((ConstraintLayout) rootView, category, details, focusItemBorder, iconMoveHandle, number, thumbnail);
    }
    // If R.id.number is the one missing, for example, the thrown message ends in :id/number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
