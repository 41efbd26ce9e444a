/*
 * Holds typed references to the views of the caption font size submenu layout, whose root is a
 * ConstraintLayout holding a VLApplyAllDone, a RulerView and a plain View. Both inflate methods
 * end in bind, which resolves every child by ID and passes them to the private constructor, so an
 * instance can only exist when all three children were found. The references are final and never
 * reassigned after construction.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.done_button_ui.VLApplyAllDone;
import com.selvatix.vimo.utils.ruler_ui.RulerView;

public final class ControllerDecoSubmenuCaptionFontSizeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final VLApplyAllDone menuFinish;

  @NonNull
  public final RulerView rulerSizeRatio;

  @NonNull
  public final View viewTopSpace;

  private ControllerDecoSubmenuCaptionFontSizeBinding(@NonNull ConstraintLayout rootView,
      @NonNull VLApplyAllDone menuFinish, @NonNull RulerView rulerSizeRatio,
      @NonNull View viewTopSpace) {
    this.rootView = rootView;
    this.menuFinish = menuFinish;
    this.rulerSizeRatio = rulerSizeRatio;
    this.viewTopSpace = viewTopSpace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerDecoSubmenuCaptionFontSizeBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is detached and gets no layout params from a
    // container; the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerDecoSubmenuCaptionFontSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater: passing false keeps the returned view the layout's
    // own root rather than the parent, which is what bind casts and searches.
    View root = inflater.inflate(R.layout.controller_deco_submenu_caption_font_size, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerDecoSubmenuCaptionFontSizeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks the lookup in progress, so any break reports the first missing child; for example,
    // a layout lacking ruler_size_ratio fails naming it, and view_top_space is never searched.
    missingId: {
      id = R.id.menu_finish;
      VLApplyAllDone menuFinish = ViewBindings.findChildViewById(rootView, id);
      if (menuFinish == null) {
        break missingId;
      }

      id = R.id.ruler_size_ratio;
      RulerView rulerSizeRatio = ViewBindings.findChildViewById(rootView, id);
      if (rulerSizeRatio == null) {
        break missingId;
      }

      id = R.id.view_top_space;
      View viewTopSpace = ViewBindings.findChildViewById(rootView, id);
      if (viewTopSpace == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; the cast throws a ClassCastException if the
      // root passed to bind is not a ConstraintLayout.
      return new ControllerDecoSubmenuCaptionFontSizeBinding((ConstraintLayout) rootView, menuFinish,
          rulerSizeRatio, viewTopSpace);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
