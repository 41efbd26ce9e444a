/*
 * Holds typed references to the views of the controller_deco_submenu_text_font_size layout, whose
 * root is a ConstraintLayout. Callers either inflate the layout through one of the two inflate
 * methods or pass an already inflated root to bind. Both paths end in bind, which looks up every
 * child id and constructs the object only when all eight are present. The constructor is private,
 * so every instance comes from bind and every public field is non-null.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.done_button_ui.VLApplyAllDone;
import com.selvatix.vimo.utils.ruler_ui.RulerView;

public final class ControllerDecoSubmenuTextFontSizeBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is the same view that was passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnPurchaseTextStyle;

  @NonNull
  public final ImageButton btnTextCancelAll;

  @NonNull
  public final LinearLayout containerTextSelection;

  /**
   * menuFinish and rulerSizeRatio use app view classes. The layout must declare those ids on views
   * of these classes, or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final VLApplyAllDone menuFinish;

  @NonNull
  public final RulerView rulerSizeRatio;

  @NonNull
  public final HorizontalScrollView scrollviewTextSelection;

  @NonNull
  public final View viewTextSelectionBlock;

  @NonNull
  public final View viewTopSpace;

  private ControllerDecoSubmenuTextFontSizeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnPurchaseTextStyle, @NonNull ImageButton btnTextCancelAll,
      @NonNull LinearLayout containerTextSelection, @NonNull VLApplyAllDone menuFinish,
      @NonNull RulerView rulerSizeRatio, @NonNull HorizontalScrollView scrollviewTextSelection,
      @NonNull View viewTextSelectionBlock, @NonNull View viewTopSpace) {
    this.rootView = rootView;
    this.btnPurchaseTextStyle = btnPurchaseTextStyle;
    this.btnTextCancelAll = btnTextCancelAll;
    this.containerTextSelection = containerTextSelection;
    this.menuFinish = menuFinish;
    this.rulerSizeRatio = rulerSizeRatio;
    this.scrollviewTextSelection = scrollviewTextSelection;
    this.viewTextSelectionBlock = viewTextSelectionBlock;
    this.viewTopSpace = viewTopSpace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerDecoSubmenuTextFontSizeBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attaching, so the caller decides where the returned
    // root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerDecoSubmenuTextFontSizeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build the root's layout params. Attaching is
    // always false here and done by hand below, so the view handed to bind is the inflated root
    // rather than the parent.
    View root = inflater.inflate(R.layout.controller_deco_submenu_text_font_size, parent, false);
    // attachToParent set to true needs a non-null parent, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerDecoSubmenuTextFontSizeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // Lookups run in this fixed order, so when several ids are absent the message names the
      // earliest one. For example, if both btn_text_cancel_all and view_top_space are missing, id
      // holds btn_text_cancel_all at the break.
      id = R.id.btn_purchase_text_style;
      ImageButton btnPurchaseTextStyle = ViewBindings.findChildViewById(rootView, id);
      if (btnPurchaseTextStyle == null) {
        break missingId;
      }

      id = R.id.btn_text_cancel_all;
      ImageButton btnTextCancelAll = ViewBindings.findChildViewById(rootView, id);
      if (btnTextCancelAll == null) {
        break missingId;
      }

      id = R.id.container_text_selection;
      LinearLayout containerTextSelection = ViewBindings.findChildViewById(rootView, id);
      if (containerTextSelection == null) {
        break missingId;
      }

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

      id = R.id.scrollview_text_selection;
      HorizontalScrollView scrollviewTextSelection = ViewBindings.findChildViewById(rootView, id);
      if (scrollviewTextSelection == null) {
        break missingId;
      }

      id = R.id.view_text_selection_block;
      View viewTextSelectionBlock = ViewBindings.findChildViewById(rootView, id);
      if (viewTextSelectionBlock == null) {
        break missingId;
      }

      id = R.id.view_top_space;
      View viewTopSpace = ViewBindings.findChildViewById(rootView, id);
      if (viewTopSpace == null) {
        break missingId;
      }

      // Only reached when all eight lookups found a view. The cast throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new ControllerDecoSubmenuTextFontSizeBinding((ConstraintLayout) rootView,
          btnPurchaseTextStyle, btnTextCancelAll, containerTextSelection, menuFinish,
          rulerSizeRatio, scrollviewTextSelection, viewTextSelectionBlock, viewTopSpace);
    }
    // getResourceName turns the numeric id into its package:type/name form so the exception
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
