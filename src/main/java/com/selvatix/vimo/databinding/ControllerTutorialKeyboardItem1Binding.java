/*
 * Builds a view binding for one shortcut row of the controller_tutorial_keyboard_item1 layout,
 * with three ImageViews and two TextViews. inflate loads the layout and hands its root to bind.
 * bind looks up item_iv1, item_iv2, item_iv3, item_tv1 and item_tv2 in that order. If all are
 * found, it returns a binding that holds them and the root ConstraintLayout; otherwise it throws a
 * NullPointerException naming the first missing view.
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

public final class ControllerTutorialKeyboardItem1Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView itemIv1;

  @NonNull
  public final ImageView itemIv2;

  @NonNull
  public final ImageView itemIv3;

  @NonNull
  public final TextView itemTv1;

  @NonNull
  public final TextView itemTv2;

  /**
   * Only bind calls this constructor, after every lookup has succeeded, so no field of a binding
   * is ever null.
   */
  private ControllerTutorialKeyboardItem1Binding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView itemIv1,
      @NonNull ImageView itemIv2,
      @NonNull ImageView itemIv3,
      @NonNull TextView itemTv1,
      @NonNull TextView itemTv2) {
    this.rootView = rootView;
    this.itemIv1 = itemIv1;
    this.itemIv2 = itemIv2;
    this.itemIv3 = itemIv3;
    this.itemTv1 = itemTv1;
    this.itemTv2 = itemTv2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerTutorialKeyboardItem1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerTutorialKeyboardItem1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This always inflates without attaching and then adds the root when asked. That way bind
    // receives the layout root and not the parent. If attachToParent is true, parent must not be
    // null.
    View root = inflater.inflate(R.layout.controller_tutorial_keyboard_item1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerTutorialKeyboardItem1Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in field order and stop at the first failure. If item_iv2 and item_tv1 are both
    // missing, only item_iv2 is reported.
    missingId: {
      id = R.id.item_iv1;
      ImageView itemIv1 = ViewBindings.findChildViewById(rootView, id);
      if (itemIv1 == null) {
        break missingId;
      }

      id = R.id.item_iv2;
      ImageView itemIv2 = ViewBindings.findChildViewById(rootView, id);
      if (itemIv2 == null) {
        break missingId;
      }

      id = R.id.item_iv3;
      ImageView itemIv3 = ViewBindings.findChildViewById(rootView, id);
      if (itemIv3 == null) {
        break missingId;
      }

      id = R.id.item_tv1;
      TextView itemTv1 = ViewBindings.findChildViewById(rootView, id);
      if (itemTv1 == null) {
        break missingId;
      }

      id = R.id.item_tv2;
      TextView itemTv2 = ViewBindings.findChildViewById(rootView, id);
      if (itemTv2 == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ControllerTutorialKeyboardItem1Binding((ConstraintLayout) rootView, itemIv1, itemIv2, itemIv3, itemTv1, itemTv2);
    }
    // The id holds the view whose lookup failed, and the message carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
