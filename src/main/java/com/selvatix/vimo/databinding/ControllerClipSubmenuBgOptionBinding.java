/*
 * Binds the background-option submenu layout. The inflate overloads create the layout and pass its
 * root to bind, which checks the required views in field order and builds the instance through the
 * private constructor. Two guidelines are looked up without a check and stay null when the layout
 * in use lacks them; every other field is non-null once bind returns. A missing required view ends
 * the lookups and becomes an exception naming its resource entry.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bluelinelabs.conductor.ChangeHandlerFrameLayout;
import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.done_button_ui.VLApplyAllDone;
import com.selvatix.vimo.utils.ui.ColorControlComp;
import com.selvatix.vimo.utils.ui.VLIconButtonWithTitle;

/**
 * All fields are final; only guideLeft and guideRight may be null.
 */
public final class ControllerClipSubmenuBgOptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ChangeHandlerFrameLayout bgImageMenuContainer;

  @NonNull
  public final VLIconButtonWithTitle btnColor;

  @NonNull
  public final Button btnDummyBlock;

  @NonNull
  public final VLIconButtonWithTitle btnGradient;

  @NonNull
  public final VLIconButtonWithTitle btnImage;

  @NonNull
  public final VLIconButtonWithTitle btnPattern;

  @NonNull
  public final ColorControlComp colorControlComp;

  @NonNull
  public final ConstraintLayout containerSelection;

  /**
   * Unlike the other fields, this may be null, so callers must check it before use.
   */
  @Nullable
  public final Guideline guideLeft;

  @Nullable
  public final Guideline guideRight;

  @NonNull
  public final VLApplyAllDone menuFinish;

  @NonNull
  public final View viewTopSpace;

  /**
   * Private and called only from bind, so argument order must match that call; several parameters
   * share the type VLIconButtonWithTitle and a swap would still compile.
   */
  private ControllerClipSubmenuBgOptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ChangeHandlerFrameLayout bgImageMenuContainer,
      @NonNull VLIconButtonWithTitle btnColor, @NonNull Button btnDummyBlock,
      @NonNull VLIconButtonWithTitle btnGradient, @NonNull VLIconButtonWithTitle btnImage,
      @NonNull VLIconButtonWithTitle btnPattern, @NonNull ColorControlComp colorControlComp,
      @NonNull ConstraintLayout containerSelection, @Nullable Guideline guideLeft,
      @Nullable Guideline guideRight, @NonNull VLApplyAllDone menuFinish,
      @NonNull View viewTopSpace) {
    this.rootView = rootView;
    this.bgImageMenuContainer = bgImageMenuContainer;
    this.btnColor = btnColor;
    this.btnDummyBlock = btnDummyBlock;
    this.btnGradient = btnGradient;
    this.btnImage = btnImage;
    this.btnPattern = btnPattern;
    this.colorControlComp = colorControlComp;
    this.containerSelection = containerSelection;
    this.guideLeft = guideLeft;
    this.guideRight = guideRight;
    this.menuFinish = menuFinish;
    this.viewTopSpace = viewTopSpace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerClipSubmenuBgOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout params for the root and must be non-null when attachToParent is
   * true, since addView is called on it.
   */
  @NonNull
  public static ControllerClipSubmenuBgOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so root is the layout's own root and not the parent, which
    // bind needs.
    View root = inflater.inflate(R.layout.controller_clip_submenu_bg_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout for the cast at the end. Each required lookup sets id
   * first, so a break reports the view that failed.
   */
  @NonNull
  public static ControllerClipSubmenuBgOptionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.bg_image_menu_container;
      ChangeHandlerFrameLayout bgImageMenuContainer = ViewBindings.findChildViewById(rootView, id);
      if (bgImageMenuContainer == null) {
        break missingId;
      }

      id = R.id.btn_color;
      VLIconButtonWithTitle btnColor = ViewBindings.findChildViewById(rootView, id);
      if (btnColor == null) {
        break missingId;
      }

      id = R.id.btn_dummy_block;
      Button btnDummyBlock = ViewBindings.findChildViewById(rootView, id);
      if (btnDummyBlock == null) {
        break missingId;
      }

      id = R.id.btn_gradient;
      VLIconButtonWithTitle btnGradient = ViewBindings.findChildViewById(rootView, id);
      if (btnGradient == null) {
        break missingId;
      }

      id = R.id.btn_image;
      VLIconButtonWithTitle btnImage = ViewBindings.findChildViewById(rootView, id);
      if (btnImage == null) {
        break missingId;
      }

      id = R.id.btn_pattern;
      VLIconButtonWithTitle btnPattern = ViewBindings.findChildViewById(rootView, id);
      if (btnPattern == null) {
        break missingId;
      }

      id = R.id.color_control_comp;
      ColorControlComp colorControlComp = ViewBindings.findChildViewById(rootView, id);
      if (colorControlComp == null) {
        break missingId;
      }

      id = R.id.container_selection;
      ConstraintLayout containerSelection = ViewBindings.findChildViewById(rootView, id);
      if (containerSelection == null) {
        break missingId;
      }

      // Optional: not present in every layout variant.
      Guideline guideLeft = ViewBindings.findChildViewById(rootView, R.id.guide_left);

      // Handled like guideLeft: no id assignment and no break, so a missing guide_right leaves the
      // field null instead of failing bind.
      Guideline guideRight = ViewBindings.findChildViewById(rootView, R.id.guide_right);

      // The unchecked guideline lookups never touch id, so a failure here reports menu_finish and
      // not a guideline.
      id = R.id.menu_finish;
      VLApplyAllDone menuFinish = ViewBindings.findChildViewById(rootView, id);
      if (menuFinish == null) {
        break missingId;
      }

      id = R.id.view_top_space;
      View viewTopSpace = ViewBindings.findChildViewById(rootView, id);
      if (viewTopSpace == null) {
        break missingId;
      }

      // The cast runs only after every required lookup passes, so a root of another class fails
      // here with ClassCastException.
      return new ControllerClipSubmenuBgOptionBinding((ConstraintLayout) rootView,
          bgImageMenuContainer, btnColor, btnDummyBlock, btnGradient, btnImage, btnPattern,
          colorControlComp, containerSelection, guideLeft, guideRight, menuFinish, viewTopSpace);
    }
    // Reached only through a break. The message names the first missing required view, for example
    // "Missing required view with ID: com.selvatix.vimo:id/menu_finish".
    String missingId = rootView.getResources().getResourceName(id);
    // Callers catching the NullPointerException can read the missing view's resource entry from
    // its message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
