/*
 * Gives typed access to the fourteen child views of the view_overlay_edit layout: eleven
 * ImageViews and three FrameLayouts. Unlike the parent-based bindings in this package, inflate
 * here creates a standalone root and attaches it to a parent only on request. bind checks every id
 * in a fixed order before building the binding. The root must be a FrameLayout, and getRoot
 * returns it with that narrower type.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class ViewOverlayEditBinding implements ViewBinding {
  /**
   * Declared as FrameLayout rather than View because bind casts the root to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Every view field is NonNull because bind throws before construction if any id is absent.
   */
  @NonNull
  public final ImageView btnCropBottom;

  @NonNull
  public final ImageView btnCropLeft;

  @NonNull
  public final ImageView btnCropRight;

  @NonNull
  public final ImageView btnCropTop;

  @NonNull
  public final ImageView btnDelete;

  @NonNull
  public final ImageView btnResizeAspect;

  @NonNull
  public final ImageView btnResizeDown;

  @NonNull
  public final ImageView btnResizeLeft;

  @NonNull
  public final ImageView btnResizeRight;

  @NonNull
  public final ImageView btnResizeUp;

  @NonNull
  public final ImageView btnRotate;

  @NonNull
  public final FrameLayout containerCropControl;

  @NonNull
  public final FrameLayout containerDecoContent;

  @NonNull
  public final FrameLayout viewBorder;

  /**
   * This constructor is private, so instances come only from bind, which has already found every
   * argument.
   */
  private ViewOverlayEditBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnCropBottom,
      @NonNull ImageView btnCropLeft, @NonNull ImageView btnCropRight,
      @NonNull ImageView btnCropTop, @NonNull ImageView btnDelete,
      @NonNull ImageView btnResizeAspect, @NonNull ImageView btnResizeDown,
      @NonNull ImageView btnResizeLeft, @NonNull ImageView btnResizeRight,
      @NonNull ImageView btnResizeUp, @NonNull ImageView btnRotate,
      @NonNull FrameLayout containerCropControl, @NonNull FrameLayout containerDecoContent,
      @NonNull FrameLayout viewBorder) {
    this.rootView = rootView;
    this.btnCropBottom = btnCropBottom;
    this.btnCropLeft = btnCropLeft;
    this.btnCropRight = btnCropRight;
    this.btnCropTop = btnCropTop;
    this.btnDelete = btnDelete;
    this.btnResizeAspect = btnResizeAspect;
    this.btnResizeDown = btnResizeDown;
    this.btnResizeLeft = btnResizeLeft;
    this.btnResizeRight = btnResizeRight;
    this.btnResizeUp = btnResizeUp;
    this.btnRotate = btnRotate;
    this.containerCropControl = containerCropControl;
    this.containerDecoContent = containerDecoContent;
    this.viewBorder = viewBorder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOverlayEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root's layout attributes get no parent to
    // produce layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOverlayEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed with attach set to false. The inflater can still build layout params from
    // the parent's type, while adding the view is left to the next step.
    View root = inflater.inflate(R.layout.view_overlay_edit, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent: addView on null throws
      // NullPointerException before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOverlayEditBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first miss. For example, if btn_crop_top and
    // btn_rotate are both absent, the message names btn_crop_top, because it is checked fourth.
    missingId: {
      id = R.id.btn_crop_bottom;
      ImageView btnCropBottom = ViewBindings.findChildViewById(rootView, id);
      if (btnCropBottom == null) {
        break missingId;
      }

      id = R.id.btn_crop_left;
      ImageView btnCropLeft = ViewBindings.findChildViewById(rootView, id);
      if (btnCropLeft == null) {
        break missingId;
      }

      id = R.id.btn_crop_right;
      ImageView btnCropRight = ViewBindings.findChildViewById(rootView, id);
      if (btnCropRight == null) {
        break missingId;
      }

      id = R.id.btn_crop_top;
      ImageView btnCropTop = ViewBindings.findChildViewById(rootView, id);
      if (btnCropTop == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      ImageView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_resize_aspect;
      ImageView btnResizeAspect = ViewBindings.findChildViewById(rootView, id);
      if (btnResizeAspect == null) {
        break missingId;
      }

      id = R.id.btn_resize_down;
      ImageView btnResizeDown = ViewBindings.findChildViewById(rootView, id);
      if (btnResizeDown == null) {
        break missingId;
      }

      id = R.id.btn_resize_left;
      ImageView btnResizeLeft = ViewBindings.findChildViewById(rootView, id);
      if (btnResizeLeft == null) {
        break missingId;
      }

      id = R.id.btn_resize_right;
      ImageView btnResizeRight = ViewBindings.findChildViewById(rootView, id);
      if (btnResizeRight == null) {
        break missingId;
      }

      id = R.id.btn_resize_up;
      ImageView btnResizeUp = ViewBindings.findChildViewById(rootView, id);
      if (btnResizeUp == null) {
        break missingId;
      }

      id = R.id.btn_rotate;
      ImageView btnRotate = ViewBindings.findChildViewById(rootView, id);
      if (btnRotate == null) {
        break missingId;
      }

      id = R.id.container_crop_control;
      FrameLayout containerCropControl = ViewBindings.findChildViewById(rootView, id);
      if (containerCropControl == null) {
        break missingId;
      }

      id = R.id.container_deco_content;
      FrameLayout containerDecoContent = ViewBindings.findChildViewById(rootView, id);
      if (containerDecoContent == null) {
        break missingId;
      }

      id = R.id.view_border;
      FrameLayout viewBorder = ViewBindings.findChildViewById(rootView, id);
      if (viewBorder == null) {
        break missingId;
      }

      // The cast happens only after all fourteen lookups succeed. A root that is not a FrameLayout
      // therefore fails with ClassCastException rather than the missing-view message.
      return new ViewOverlayEditBinding((FrameLayout) rootView, btnCropBottom, btnCropLeft,
          btnCropRight, btnCropTop, btnDelete, btnResizeAspect, btnResizeDown, btnResizeLeft,
          btnResizeRight, btnResizeUp, btnRotate, containerCropControl, containerDecoContent,
          viewBorder);
    }
    // id holds the last id assigned before the break, which is the one that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
