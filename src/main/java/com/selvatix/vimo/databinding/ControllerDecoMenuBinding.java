/*
 * Connects the views of the controller_deco_menu layout to typed fields, so callers can use the
 * menu's buttons, containers and labels without calling findViewById themselves. Both inflate
 * overloads create the view tree and hand it to bind. bind looks up every required child by id,
 * wraps two included layouts in their own binding objects, and then passes the results to the
 * private constructor. If any lookup comes back null, bind throws a NullPointerException that
 * names the first missing id, so callers either get a complete binding or none at all. getRoot
 * returns the root ConstraintLayout that the other fields sit under.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ui.VLIconButtonWithTitle;

/**
 * Holds final references to the views of one inflated menu. Nothing is looked up again after
 * construction, so each field points at the view found when bind ran, for as long as the binding
 * lives.
 */
public final class ControllerDecoMenuBinding implements ViewBinding {
  /**
   * Root of the bound tree. It is returned by getRoot and never exposed as a field, and bind casts
   * it to ConstraintLayout when building the binding.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final VLIconButtonWithTitle btnAdjustment;

  @NonNull
  public final VLIconButtonWithTitle btnAudioAnimation;

  @NonNull
  public final VLIconButtonWithTitle btnAudioDetach;

  @NonNull
  public final VLIconButtonWithTitle btnBlending;

  @NonNull
  public final VLIconButtonWithTitle btnCaptionFontSize;

  @NonNull
  public final VLIconButtonWithTitle btnChromaKey;

  @NonNull
  public final VLIconButtonWithTitle btnDelete;

  /**
   * Unlike most of the menu's buttons, this one is a plain Button rather than
   * VLIconButtonWithTitle, so code that iterates or styles the titled buttons cannot treat it the
   * same way.
   */
  @NonNull
  public final Button btnDone;

  @NonNull
  public final VLIconButtonWithTitle btnDuplicate;

  @NonNull
  public final VLIconButtonWithTitle btnEditText;

  @NonNull
  public final VLIconButtonWithTitle btnFilterFx;

  @NonNull
  public final VLIconButtonWithTitle btnFreeze;

  @NonNull
  public final VLIconButtonWithTitle btnInfo;

  @NonNull
  public final VLIconButtonWithTitle btnIntensity;

  /**
   * An ImageView, not a titled button, even though its name starts with btn. Click handling and
   * styling for it go through the plain View and ImageView API.
   */
  @NonNull
  public final ImageView btnMenuSettings;

  @NonNull
  public final VLIconButtonWithTitle btnMosaicFeather;

  @NonNull
  public final VLIconButtonWithTitle btnMosaicInvert;

  @NonNull
  public final VLIconButtonWithTitle btnMosaicShape;

  @NonNull
  public final VLIconButtonWithTitle btnMosaicType;

  @NonNull
  public final VLIconButtonWithTitle btnMoveHere;

  @NonNull
  public final VLIconButtonWithTitle btnMute;

  @NonNull
  public final VLIconButtonWithTitle btnMyFilter;

  @NonNull
  public final VLIconButtonWithTitle btnOpacity;

  @NonNull
  public final VLIconButtonWithTitle btnOrder;

  @NonNull
  public final VLIconButtonWithTitle btnPauseMotion;

  @NonNull
  public final VLIconButtonWithTitle btnRename;

  @NonNull
  public final VLIconButtonWithTitle btnReplace;

  @NonNull
  public final VLIconButtonWithTitle btnResize;

  @NonNull
  public final VLIconButtonWithTitle btnSelectFont;

  @NonNull
  public final VLIconButtonWithTitle btnSpecialEffect;

  @NonNull
  public final VLIconButtonWithTitle btnSpeed;

  @NonNull
  public final VLIconButtonWithTitle btnStrength;

  @NonNull
  public final VLIconButtonWithTitle btnTextColor;

  @NonNull
  public final VLIconButtonWithTitle btnTextFontSize;

  @NonNull
  public final VLIconButtonWithTitle btnTextStyle;

  @NonNull
  public final VLIconButtonWithTitle btnTintColor;

  @NonNull
  public final VLIconButtonWithTitle btnValue;

  @NonNull
  public final VLIconButtonWithTitle btnVisualAnimation;

  @NonNull
  public final VLIconButtonWithTitle btnVlloPremium;

  @NonNull
  public final VLIconButtonWithTitle btnVolume;

  @NonNull
  public final ConstraintLayout containerDecoMenus;

  /**
   * A nested binding for an included layout, not a raw View. Its inner views are reached through
   * this object's own fields.
   */
  @NonNull
  public final KeyFrameMenuBinding containerKeyFrameMenu;

  @NonNull
  public final LinearLayout containerMenuSettings;

  /**
   * Also a nested binding. bind builds it from the view found under container_quick_menu, so this
   * field and that view share the same subtree.
   */
  @NonNull
  public final ClipQuickMenuRangeBinding containerQuickMenu;

  @NonNull
  public final View dividingLineLeft;

  @NonNull
  public final View dividingLineRight;

  /**
   * A Guideline is a zero-size View that only anchors constraints. It is kept here so code can
   * move the anchor at runtime; it draws nothing.
   */
  @NonNull
  public final Guideline guideClipBottom;

  @NonNull
  public final LinearLayout llSubmenuContainer;

  @NonNull
  public final View quickMenuArea;

  @NonNull
  public final HorizontalScrollView scrollSubmenu;

  @NonNull
  public final TextView tvErrorMessage;

  @NonNull
  public final View viewTopSpace;

  /**
   * Private, so the static bind is the only way to create an instance. Arguments are positional,
   * and many of them share the type VLIconButtonWithTitle. Swapping two of them in the call inside
   * bind would still compile but would wire the wrong button to a field.
   */
  private ControllerDecoMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull VLIconButtonWithTitle btnAdjustment, @NonNull VLIconButtonWithTitle btnAudioAnimation,
      @NonNull VLIconButtonWithTitle btnAudioDetach, @NonNull VLIconButtonWithTitle btnBlending,
      @NonNull VLIconButtonWithTitle btnCaptionFontSize, @NonNull VLIconButtonWithTitle btnChromaKey,
      @NonNull VLIconButtonWithTitle btnDelete, @NonNull Button btnDone,
      @NonNull VLIconButtonWithTitle btnDuplicate, @NonNull VLIconButtonWithTitle btnEditText,
      @NonNull VLIconButtonWithTitle btnFilterFx, @NonNull VLIconButtonWithTitle btnFreeze,
      @NonNull VLIconButtonWithTitle btnInfo, @NonNull VLIconButtonWithTitle btnIntensity,
      @NonNull ImageView btnMenuSettings, @NonNull VLIconButtonWithTitle btnMosaicFeather,
      @NonNull VLIconButtonWithTitle btnMosaicInvert, @NonNull VLIconButtonWithTitle btnMosaicShape,
      @NonNull VLIconButtonWithTitle btnMosaicType, @NonNull VLIconButtonWithTitle btnMoveHere,
      @NonNull VLIconButtonWithTitle btnMute, @NonNull VLIconButtonWithTitle btnMyFilter,
      @NonNull VLIconButtonWithTitle btnOpacity, @NonNull VLIconButtonWithTitle btnOrder,
      @NonNull VLIconButtonWithTitle btnPauseMotion, @NonNull VLIconButtonWithTitle btnRename,
      @NonNull VLIconButtonWithTitle btnReplace, @NonNull VLIconButtonWithTitle btnResize,
      @NonNull VLIconButtonWithTitle btnSelectFont, @NonNull VLIconButtonWithTitle btnSpecialEffect,
      @NonNull VLIconButtonWithTitle btnSpeed, @NonNull VLIconButtonWithTitle btnStrength,
      @NonNull VLIconButtonWithTitle btnTextColor, @NonNull VLIconButtonWithTitle btnTextFontSize,
      @NonNull VLIconButtonWithTitle btnTextStyle, @NonNull VLIconButtonWithTitle btnTintColor,
      @NonNull VLIconButtonWithTitle btnValue, @NonNull VLIconButtonWithTitle btnVisualAnimation,
      @NonNull VLIconButtonWithTitle btnVlloPremium, @NonNull VLIconButtonWithTitle btnVolume,
      @NonNull ConstraintLayout containerDecoMenus,
      @NonNull KeyFrameMenuBinding containerKeyFrameMenu,
      @NonNull LinearLayout containerMenuSettings,
      @NonNull ClipQuickMenuRangeBinding containerQuickMenu, @NonNull View dividingLineLeft,
      @NonNull View dividingLineRight, @NonNull Guideline guideClipBottom,
      @NonNull LinearLayout llSubmenuContainer, @NonNull View quickMenuArea,
      @NonNull HorizontalScrollView scrollSubmenu, @NonNull TextView tvErrorMessage,
      @NonNull View viewTopSpace) {
    // Plain assignment with no null checks. The non-null guarantee comes entirely from bind, which
    // stops before this constructor runs if any lookup failed.
    this.rootView = rootView;
    this.btnAdjustment = btnAdjustment;
    this.btnAudioAnimation = btnAudioAnimation;
    this.btnAudioDetach = btnAudioDetach;
    this.btnBlending = btnBlending;
    this.btnCaptionFontSize = btnCaptionFontSize;
    this.btnChromaKey = btnChromaKey;
    this.btnDelete = btnDelete;
    this.btnDone = btnDone;
    this.btnDuplicate = btnDuplicate;
    this.btnEditText = btnEditText;
    this.btnFilterFx = btnFilterFx;
    this.btnFreeze = btnFreeze;
    this.btnInfo = btnInfo;
    this.btnIntensity = btnIntensity;
    this.btnMenuSettings = btnMenuSettings;
    this.btnMosaicFeather = btnMosaicFeather;
    this.btnMosaicInvert = btnMosaicInvert;
    this.btnMosaicShape = btnMosaicShape;
    this.btnMosaicType = btnMosaicType;
    this.btnMoveHere = btnMoveHere;
    this.btnMute = btnMute;
    this.btnMyFilter = btnMyFilter;
    this.btnOpacity = btnOpacity;
    this.btnOrder = btnOrder;
    this.btnPauseMotion = btnPauseMotion;
    this.btnRename = btnRename;
    this.btnReplace = btnReplace;
    this.btnResize = btnResize;
    this.btnSelectFont = btnSelectFont;
    this.btnSpecialEffect = btnSpecialEffect;
    this.btnSpeed = btnSpeed;
    this.btnStrength = btnStrength;
    this.btnTextColor = btnTextColor;
    this.btnTextFontSize = btnTextFontSize;
    this.btnTextStyle = btnTextStyle;
    this.btnTintColor = btnTintColor;
    this.btnValue = btnValue;
    this.btnVisualAnimation = btnVisualAnimation;
    this.btnVlloPremium = btnVlloPremium;
    this.btnVolume = btnVolume;
    this.containerDecoMenus = containerDecoMenus;
    this.containerKeyFrameMenu = containerKeyFrameMenu;
    this.containerMenuSettings = containerMenuSettings;
    this.containerQuickMenu = containerQuickMenu;
    this.dividingLineLeft = dividingLineLeft;
    this.dividingLineRight = dividingLineRight;
    this.guideClipBottom = guideClipBottom;
    this.llSubmenuContainer = llSubmenuContainer;
    this.quickMenuArea = quickMenuArea;
    this.scrollSubmenu = scrollSubmenu;
    this.tvErrorMessage = tvErrorMessage;
    this.viewTopSpace = viewTopSpace;
  }

  /**
   * Satisfies ViewBinding. It returns the narrower ConstraintLayout type, so callers can use
   * layout-specific methods without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment. The layout's root LayoutParams then come from
   * inflate's defaults, not from a parent, and the caller must add getRoot() to a hierarchy
   * itself.
   */
  @NonNull
  public static ControllerDecoMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is called on it
   * directly. A null parent with false is allowed and behaves like the single-argument overload.
   */
  @NonNull
  public static ControllerDecoMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, even when the caller asked to attach. With true,
    // LayoutInflater would return the parent instead of the layout's own root, and bind would then
    // search the wrong tree and cast the wrong view. Attaching is done by hand on the next lines
    // instead.
    View root = inflater.inflate(R.layout.controller_deco_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing view surfaces here as the NullPointerException from bind. In that case, with
    // attachToParent true, the root has already been added to the parent.
    return bind(root);
  }

  /**
   * Can also bind a view tree inflated elsewhere, as long as its root is a ConstraintLayout
   * holding every id below. The search runs over the descendants of rootView, not the root view
   * itself.
   */
  @NonNull
  public static ControllerDecoMenuBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    // A labeled block used as a forward jump. Each failed lookup breaks out of it and skips the
    // return, so the code after the block only runs on a miss. Falling off the end of the block
    // normally is impossible, because its last statement returns.
    missingId: {
      // The lookups run in a fixed order, so when several views are missing, only the first in
      // this order is named. For example, if both btn_done and btn_volume are absent, the
      // exception reports btn_done, and btn_volume is never checked.
      id = R.id.btn_adjustment;
      VLIconButtonWithTitle btnAdjustment = ViewBindings.findChildViewById(rootView, id);
      if (btnAdjustment == null) {
        break missingId;
      }

      id = R.id.btn_audio_animation;
      VLIconButtonWithTitle btnAudioAnimation = ViewBindings.findChildViewById(rootView, id);
      if (btnAudioAnimation == null) {
        break missingId;
      }

      id = R.id.btn_audio_detach;
      VLIconButtonWithTitle btnAudioDetach = ViewBindings.findChildViewById(rootView, id);
      if (btnAudioDetach == null) {
        break missingId;
      }

      id = R.id.btn_blending;
      VLIconButtonWithTitle btnBlending = ViewBindings.findChildViewById(rootView, id);
      if (btnBlending == null) {
        break missingId;
      }

      id = R.id.btn_caption_font_size;
      VLIconButtonWithTitle btnCaptionFontSize = ViewBindings.findChildViewById(rootView, id);
      if (btnCaptionFontSize == null) {
        break missingId;
      }

      id = R.id.btn_chroma_key;
      VLIconButtonWithTitle btnChromaKey = ViewBindings.findChildViewById(rootView, id);
      if (btnChromaKey == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      VLIconButtonWithTitle btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_done;
      // The view's type is taken from the variable it is assigned to, through generic inference.
      // If the view with this id exists but is not a Button, the assignment throws
      // ClassCastException rather than taking the missing-view path.
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btn_duplicate;
      VLIconButtonWithTitle btnDuplicate = ViewBindings.findChildViewById(rootView, id);
      if (btnDuplicate == null) {
        break missingId;
      }

      id = R.id.btn_edit_text;
      VLIconButtonWithTitle btnEditText = ViewBindings.findChildViewById(rootView, id);
      if (btnEditText == null) {
        break missingId;
      }

      id = R.id.btn_filter_fx;
      VLIconButtonWithTitle btnFilterFx = ViewBindings.findChildViewById(rootView, id);
      if (btnFilterFx == null) {
        break missingId;
      }

      id = R.id.btn_freeze;
      VLIconButtonWithTitle btnFreeze = ViewBindings.findChildViewById(rootView, id);
      if (btnFreeze == null) {
        break missingId;
      }

      id = R.id.btn_info;
      VLIconButtonWithTitle btnInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnInfo == null) {
        break missingId;
      }

      id = R.id.btn_intensity;
      VLIconButtonWithTitle btnIntensity = ViewBindings.findChildViewById(rootView, id);
      if (btnIntensity == null) {
        break missingId;
      }

      id = R.id.btn_menu_settings;
      // Looked up as an ImageView to match its field. Changing the widget in the layout to another
      // class means changing this type and the field's type together.
      ImageView btnMenuSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnMenuSettings == null) {
        break missingId;
      }

      id = R.id.btn_mosaic_feather;
      VLIconButtonWithTitle btnMosaicFeather = ViewBindings.findChildViewById(rootView, id);
      if (btnMosaicFeather == null) {
        break missingId;
      }

      id = R.id.btn_mosaic_invert;
      VLIconButtonWithTitle btnMosaicInvert = ViewBindings.findChildViewById(rootView, id);
      if (btnMosaicInvert == null) {
        break missingId;
      }

      id = R.id.btn_mosaic_shape;
      VLIconButtonWithTitle btnMosaicShape = ViewBindings.findChildViewById(rootView, id);
      if (btnMosaicShape == null) {
        break missingId;
      }

      id = R.id.btn_mosaic_type;
      VLIconButtonWithTitle btnMosaicType = ViewBindings.findChildViewById(rootView, id);
      if (btnMosaicType == null) {
        break missingId;
      }

      id = R.id.btn_move_here;
      VLIconButtonWithTitle btnMoveHere = ViewBindings.findChildViewById(rootView, id);
      if (btnMoveHere == null) {
        break missingId;
      }

      id = R.id.btn_mute;
      VLIconButtonWithTitle btnMute = ViewBindings.findChildViewById(rootView, id);
      if (btnMute == null) {
        break missingId;
      }

      id = R.id.btn_my_filter;
      VLIconButtonWithTitle btnMyFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnMyFilter == null) {
        break missingId;
      }

      id = R.id.btn_opacity;
      VLIconButtonWithTitle btnOpacity = ViewBindings.findChildViewById(rootView, id);
      if (btnOpacity == null) {
        break missingId;
      }

      id = R.id.btn_order;
      VLIconButtonWithTitle btnOrder = ViewBindings.findChildViewById(rootView, id);
      if (btnOrder == null) {
        break missingId;
      }

      id = R.id.btn_pause_motion;
      VLIconButtonWithTitle btnPauseMotion = ViewBindings.findChildViewById(rootView, id);
      if (btnPauseMotion == null) {
        break missingId;
      }

      id = R.id.btn_rename;
      VLIconButtonWithTitle btnRename = ViewBindings.findChildViewById(rootView, id);
      if (btnRename == null) {
        break missingId;
      }

      id = R.id.btn_replace;
      VLIconButtonWithTitle btnReplace = ViewBindings.findChildViewById(rootView, id);
      if (btnReplace == null) {
        break missingId;
      }

      id = R.id.btn_resize;
      VLIconButtonWithTitle btnResize = ViewBindings.findChildViewById(rootView, id);
      if (btnResize == null) {
        break missingId;
      }

      id = R.id.btn_select_font;
      VLIconButtonWithTitle btnSelectFont = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectFont == null) {
        break missingId;
      }

      id = R.id.btn_special_effect;
      VLIconButtonWithTitle btnSpecialEffect = ViewBindings.findChildViewById(rootView, id);
      if (btnSpecialEffect == null) {
        break missingId;
      }

      id = R.id.btn_speed;
      VLIconButtonWithTitle btnSpeed = ViewBindings.findChildViewById(rootView, id);
      if (btnSpeed == null) {
        break missingId;
      }

      id = R.id.btn_strength;
      VLIconButtonWithTitle btnStrength = ViewBindings.findChildViewById(rootView, id);
      if (btnStrength == null) {
        break missingId;
      }

      id = R.id.btn_text_color;
      VLIconButtonWithTitle btnTextColor = ViewBindings.findChildViewById(rootView, id);
      if (btnTextColor == null) {
        break missingId;
      }

      id = R.id.btn_text_font_size;
      VLIconButtonWithTitle btnTextFontSize = ViewBindings.findChildViewById(rootView, id);
      if (btnTextFontSize == null) {
        break missingId;
      }

      id = R.id.btn_text_style;
      VLIconButtonWithTitle btnTextStyle = ViewBindings.findChildViewById(rootView, id);
      if (btnTextStyle == null) {
        break missingId;
      }

      id = R.id.btn_tint_color;
      VLIconButtonWithTitle btnTintColor = ViewBindings.findChildViewById(rootView, id);
      if (btnTintColor == null) {
        break missingId;
      }

      id = R.id.btn_value;
      VLIconButtonWithTitle btnValue = ViewBindings.findChildViewById(rootView, id);
      if (btnValue == null) {
        break missingId;
      }

      id = R.id.btn_visual_animation;
      VLIconButtonWithTitle btnVisualAnimation = ViewBindings.findChildViewById(rootView, id);
      if (btnVisualAnimation == null) {
        break missingId;
      }

      id = R.id.btn_vllo_premium;
      VLIconButtonWithTitle btnVlloPremium = ViewBindings.findChildViewById(rootView, id);
      if (btnVlloPremium == null) {
        break missingId;
      }

      id = R.id.btn_volume;
      VLIconButtonWithTitle btnVolume = ViewBindings.findChildViewById(rootView, id);
      if (btnVolume == null) {
        break missingId;
      }

      // This ConstraintLayout is a child container inside the root, separate from the root
      // ConstraintLayout that getRoot returns.
      id = R.id.container_deco_menus;
      ConstraintLayout containerDecoMenus = ViewBindings.findChildViewById(rootView, id);
      if (containerDecoMenus == null) {
        break missingId;
      }

      id = R.id.container_key_frame_menu;
      // Only the include's root is checked here, as a plain View. Its inner views are not in this
      // method's list; they are handled by the nested bind call below.
      View containerKeyFrameMenu = ViewBindings.findChildViewById(rootView, id);
      if (containerKeyFrameMenu == null) {
        break missingId;
      }
      // The nested bind runs only after the include root is found, and before the remaining
      // lookups. Anything it throws therefore comes ahead of a missing id that appears later in
      // this method.
      KeyFrameMenuBinding binding_containerKeyFrameMenu = KeyFrameMenuBinding.bind(containerKeyFrameMenu);

      id = R.id.container_menu_settings;
      LinearLayout containerMenuSettings = ViewBindings.findChildViewById(rootView, id);
      if (containerMenuSettings == null) {
        break missingId;
      }

      id = R.id.container_quick_menu;
      // Same pattern as the key-frame include: a raw View is found first, then wrapped, so the
      // field gets a typed binding rather than the View.
      View containerQuickMenu = ViewBindings.findChildViewById(rootView, id);
      if (containerQuickMenu == null) {
        break missingId;
      }
      // The wrapped object is what is stored. The raw containerQuickMenu View is not kept, but the
      // nested binding's own root refers to the same view.
      ClipQuickMenuRangeBinding binding_containerQuickMenu = ClipQuickMenuRangeBinding.bind(containerQuickMenu);

      id = R.id.dividing_line_left;
      View dividingLineLeft = ViewBindings.findChildViewById(rootView, id);
      if (dividingLineLeft == null) {
        break missingId;
      }

      id = R.id.dividing_line_right;
      View dividingLineRight = ViewBindings.findChildViewById(rootView, id);
      if (dividingLineRight == null) {
        break missingId;
      }

      id = R.id.guide_clip_bottom;
      // Guidelines are found like any other child, because ConstraintLayout keeps them in the view
      // hierarchy as real children.
      Guideline guideClipBottom = ViewBindings.findChildViewById(rootView, id);
      if (guideClipBottom == null) {
        break missingId;
      }

      id = R.id.ll_submenu_container;
      LinearLayout llSubmenuContainer = ViewBindings.findChildViewById(rootView, id);
      if (llSubmenuContainer == null) {
        break missingId;
      }

      id = R.id.quick_menu_area;
      // quickMenuArea is typed as a bare View, so any widget class in the layout satisfies this
      // lookup. Only a change of id would break it.
      View quickMenuArea = ViewBindings.findChildViewById(rootView, id);
      if (quickMenuArea == null) {
        break missingId;
      }

      id = R.id.scroll_submenu;
      HorizontalScrollView scrollSubmenu = ViewBindings.findChildViewById(rootView, id);
      if (scrollSubmenu == null) {
        break missingId;
      }

      id = R.id.tv_error_message;
      TextView tvErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMessage == null) {
        break missingId;
      }

      // The last required lookup. When it succeeds, every local used in the constructor call below
      // has been checked against null.
      id = R.id.view_top_space;
      View viewTopSpace = ViewBindings.findChildViewById(rootView, id);
      if (viewTopSpace == null) {
        break missingId;
      }

      // The cast to ConstraintLayout happens only after every lookup has succeeded. A root of
      // another class therefore fails with ClassCastException here, not with the missing-view
      // message, and only once all the children exist. The argument order must follow the
      // constructor's parameter list exactly.
      return new ControllerDecoMenuBinding((ConstraintLayout) rootView, btnAdjustment,
          btnAudioAnimation, btnAudioDetach, btnBlending, btnCaptionFontSize, btnChromaKey,
          btnDelete, btnDone, btnDuplicate, btnEditText, btnFilterFx, btnFreeze, btnInfo,
          btnIntensity, btnMenuSettings, btnMosaicFeather, btnMosaicInvert, btnMosaicShape,
          btnMosaicType, btnMoveHere, btnMute, btnMyFilter, btnOpacity, btnOrder, btnPauseMotion,
          btnRename, btnReplace, btnResize, btnSelectFont, btnSpecialEffect, btnSpeed, btnStrength,
          btnTextColor, btnTextFontSize, btnTextStyle, btnTintColor, btnValue, btnVisualAnimation,
          btnVlloPremium, btnVolume, containerDecoMenus, binding_containerKeyFrameMenu,
          containerMenuSettings, binding_containerQuickMenu, dividingLineLeft, dividingLineRight,
          guideClipBottom, llSubmenuContainer, quickMenuArea, scrollSubmenu, tvErrorMessage,
          viewTopSpace);
    }
    // Reached only through a break. id still holds the value assigned just before the failed
    // lookup, so the resource name points at that exact view. The text comes from the resource
    // table, so it includes the package and type along with the entry name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws NullPointerException instead of returning null. Callers never receive a partly bound
    // object, and there is no recovery path inside this class.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
