/*
 * Holds typed references to the views of the clip menu layout, so callers reach each control
 * through a field instead of repeated lookups. Both inflate overloads create the layout and hand
 * its root to bind. bind finds the listed views in field order, wraps the key-frame menu view in
 * its own binding, and builds the instance through the private constructor. bind fails fast: the
 * first required view it cannot find stops the lookups and becomes an exception naming that view's
 * resource entry. Fields never change after construction, and getRoot returns the ConstraintLayout
 * the lookups ran against.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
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
import androidx.viewpager2.widget.ViewPager2;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ui.VLIconButtonWithTitle;

/**
 * Every public field is final and non-null once an instance exists, because bind throws instead of
 * constructing when a required view is absent.
 */
public final class ControllerClipMenuBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; typed as ConstraintLayout because bind casts
   * the inflated root to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final VLIconButtonWithTitle btnAnimation;

  @NonNull
  public final VLIconButtonWithTitle btnAudioDetach;

  @NonNull
  public final VLIconButtonWithTitle btnAudioFade;

  @NonNull
  public final VLIconButtonWithTitle btnBgOption;

  @NonNull
  public final VLIconButtonWithTitle btnBlur;

  @NonNull
  public final VLIconButtonWithTitle btnChromaKey;

  @NonNull
  public final VLIconButtonWithTitle btnDelete;

  /**
   * Declared as a plain Button rather than VLIconButtonWithTitle, so the view under btn_done must
   * be a Button or a subclass; any other class fails with ClassCastException at its assignment in
   * bind.
   */
  @NonNull
  public final Button btnDone;

  @NonNull
  public final VLIconButtonWithTitle btnDuplicate;

  @NonNull
  public final VLIconButtonWithTitle btnDuplicateAsPip;

  @NonNull
  public final VLIconButtonWithTitle btnDuration;

  @NonNull
  public final VLIconButtonWithTitle btnFilterAdjust;

  @NonNull
  public final VLIconButtonWithTitle btnFilterFx;

  @NonNull
  public final VLIconButtonWithTitle btnFreeze;

  @NonNull
  public final VLIconButtonWithTitle btnInfo;

  @NonNull
  public final VLIconButtonWithTitle btnLayout;

  /**
   * An ImageView, not a titled icon button, so the same type rule applies to the view under
   * btn_menu_settings.
   */
  @NonNull
  public final ImageView btnMenuSettings;

  @NonNull
  public final VLIconButtonWithTitle btnMute;

  @NonNull
  public final VLIconButtonWithTitle btnOpacity;

  @NonNull
  public final VLIconButtonWithTitle btnReplace;

  @NonNull
  public final VLIconButtonWithTitle btnResize;

  @NonNull
  public final VLIconButtonWithTitle btnReverse;

  @NonNull
  public final VLIconButtonWithTitle btnSpecialEffect;

  @NonNull
  public final VLIconButtonWithTitle btnSpeed;

  @NonNull
  public final VLIconButtonWithTitle btnVlloPremium;

  @NonNull
  public final VLIconButtonWithTitle btnVolume;

  @NonNull
  public final FrameLayout containerKenburnTooltip;

  /**
   * A nested binding rather than a view: its root is the view found under
   * container_key_frame_menu, and the views inside that included layout are reached through this
   * object.
   */
  @NonNull
  public final KeyFrameMenuBinding containerKeyFrameMenu;

  @NonNull
  public final LinearLayout containerMenuSettings;

  @NonNull
  public final ViewPager2 containerQuickMenuList;

  @NonNull
  public final ConstraintLayout containerSubMenus;

  @NonNull
  public final View dividingLineLeft;

  @NonNull
  public final View dividingLineRight;

  /**
   * A Guideline used as a layout anchor; it is still a required lookup here, so a layout variant
   * without guide_clip_bottom makes bind throw.
   */
  @NonNull
  public final Guideline guideClipBottom;

  @NonNull
  public final LinearLayout llNewsIndicatorContainer;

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
   * Private, so bind is the only caller and the non-null guarantees rest on its checks. Most
   * parameters share the type VLIconButtonWithTitle, so two swapped arguments in the call in bind
   * would still compile while wiring fields to the wrong buttons; keep both lists in the same
   * order.
   */
  private ControllerClipMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull VLIconButtonWithTitle btnAnimation, @NonNull VLIconButtonWithTitle btnAudioDetach,
      @NonNull VLIconButtonWithTitle btnAudioFade, @NonNull VLIconButtonWithTitle btnBgOption,
      @NonNull VLIconButtonWithTitle btnBlur, @NonNull VLIconButtonWithTitle btnChromaKey,
      @NonNull VLIconButtonWithTitle btnDelete, @NonNull Button btnDone,
      @NonNull VLIconButtonWithTitle btnDuplicate, @NonNull VLIconButtonWithTitle btnDuplicateAsPip,
      @NonNull VLIconButtonWithTitle btnDuration, @NonNull VLIconButtonWithTitle btnFilterAdjust,
      @NonNull VLIconButtonWithTitle btnFilterFx, @NonNull VLIconButtonWithTitle btnFreeze,
      @NonNull VLIconButtonWithTitle btnInfo, @NonNull VLIconButtonWithTitle btnLayout,
      @NonNull ImageView btnMenuSettings, @NonNull VLIconButtonWithTitle btnMute,
      @NonNull VLIconButtonWithTitle btnOpacity, @NonNull VLIconButtonWithTitle btnReplace,
      @NonNull VLIconButtonWithTitle btnResize, @NonNull VLIconButtonWithTitle btnReverse,
      @NonNull VLIconButtonWithTitle btnSpecialEffect, @NonNull VLIconButtonWithTitle btnSpeed,
      @NonNull VLIconButtonWithTitle btnVlloPremium, @NonNull VLIconButtonWithTitle btnVolume,
      @NonNull FrameLayout containerKenburnTooltip,
      @NonNull KeyFrameMenuBinding containerKeyFrameMenu,
      @NonNull LinearLayout containerMenuSettings, @NonNull ViewPager2 containerQuickMenuList,
      @NonNull ConstraintLayout containerSubMenus, @NonNull View dividingLineLeft,
      @NonNull View dividingLineRight, @NonNull Guideline guideClipBottom,
      @NonNull LinearLayout llNewsIndicatorContainer, @NonNull LinearLayout llSubmenuContainer,
      @NonNull View quickMenuArea, @NonNull HorizontalScrollView scrollSubmenu,
      @NonNull TextView tvErrorMessage, @NonNull View viewTopSpace) {
    this.rootView = rootView;
    this.btnAnimation = btnAnimation;
    this.btnAudioDetach = btnAudioDetach;
    this.btnAudioFade = btnAudioFade;
    this.btnBgOption = btnBgOption;
    this.btnBlur = btnBlur;
    this.btnChromaKey = btnChromaKey;
    this.btnDelete = btnDelete;
    this.btnDone = btnDone;
    this.btnDuplicate = btnDuplicate;
    this.btnDuplicateAsPip = btnDuplicateAsPip;
    this.btnDuration = btnDuration;
    this.btnFilterAdjust = btnFilterAdjust;
    this.btnFilterFx = btnFilterFx;
    this.btnFreeze = btnFreeze;
    this.btnInfo = btnInfo;
    this.btnLayout = btnLayout;
    this.btnMenuSettings = btnMenuSettings;
    this.btnMute = btnMute;
    this.btnOpacity = btnOpacity;
    this.btnReplace = btnReplace;
    this.btnResize = btnResize;
    this.btnReverse = btnReverse;
    this.btnSpecialEffect = btnSpecialEffect;
    this.btnSpeed = btnSpeed;
    this.btnVlloPremium = btnVlloPremium;
    this.btnVolume = btnVolume;
    this.containerKenburnTooltip = containerKenburnTooltip;
    this.containerKeyFrameMenu = containerKeyFrameMenu;
    this.containerMenuSettings = containerMenuSettings;
    this.containerQuickMenuList = containerQuickMenuList;
    this.containerSubMenus = containerSubMenus;
    this.dividingLineLeft = dividingLineLeft;
    this.dividingLineRight = dividingLineRight;
    this.guideClipBottom = guideClipBottom;
    this.llNewsIndicatorContainer = llNewsIndicatorContainer;
    this.llSubmenuContainer = llSubmenuContainer;
    this.quickMenuArea = quickMenuArea;
    this.scrollSubmenu = scrollSubmenu;
    this.tvErrorMessage = tvErrorMessage;
    this.viewTopSpace = viewTopSpace;
  }

  /**
   * The root is returned as ConstraintLayout rather than View, so callers can use constraint APIs
   * on it without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater cannot build layout params for the root, so the root's layout_
   * attributes are not applied until the caller adds the view to a container.
   */
  @NonNull
  public static ControllerClipMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used only to generate layout params for the root. It must be non-null when
   * attachToParent is true, because addView is called on it.
   */
  @NonNull
  public static ControllerClipMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, since inflate with attachToRoot true would return the parent
    // instead of the layout's own root. Attaching separately through addView keeps bind working on
    // the root.
    View root = inflater.inflate(R.layout.controller_clip_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already-inflated view, not only ones created by inflate. rootView must be a
   * ConstraintLayout for the cast at the end, and the lookups search below it rather than the root
   * itself.
   */
  @NonNull
  public static ControllerClipMenuBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Any break skips the return and falls through to the throw, with id still holding the lookup
    // that failed. For example, if btn_animation is found but btn_audio_detach is not, id equals
    // R.id.btn_audio_detach at the break.
    missingId: {
      // id is assigned before each lookup so that its value at a break is always the view that
      // failed. Moving an assignment after its lookup would make the message name the previously
      // found view.
      id = R.id.btn_animation;
      // findChildViewById is generic, so the declared variable type fixes the return type. A view
      // of an unrelated class under this id throws ClassCastException here instead of the
      // missing-view exception.
      VLIconButtonWithTitle btnAnimation = ViewBindings.findChildViewById(rootView, id);
      if (btnAnimation == null) {
        break missingId;
      }

      id = R.id.btn_audio_detach;
      VLIconButtonWithTitle btnAudioDetach = ViewBindings.findChildViewById(rootView, id);
      if (btnAudioDetach == null) {
        break missingId;
      }

      id = R.id.btn_audio_fade;
      VLIconButtonWithTitle btnAudioFade = ViewBindings.findChildViewById(rootView, id);
      if (btnAudioFade == null) {
        break missingId;
      }

      id = R.id.btn_bg_option;
      VLIconButtonWithTitle btnBgOption = ViewBindings.findChildViewById(rootView, id);
      if (btnBgOption == null) {
        break missingId;
      }

      id = R.id.btn_blur;
      VLIconButtonWithTitle btnBlur = ViewBindings.findChildViewById(rootView, id);
      if (btnBlur == null) {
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
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btn_duplicate;
      VLIconButtonWithTitle btnDuplicate = ViewBindings.findChildViewById(rootView, id);
      if (btnDuplicate == null) {
        break missingId;
      }

      id = R.id.btn_duplicate_as_pip;
      VLIconButtonWithTitle btnDuplicateAsPip = ViewBindings.findChildViewById(rootView, id);
      if (btnDuplicateAsPip == null) {
        break missingId;
      }

      id = R.id.btn_duration;
      VLIconButtonWithTitle btnDuration = ViewBindings.findChildViewById(rootView, id);
      if (btnDuration == null) {
        break missingId;
      }

      id = R.id.btn_filter_adjust;
      VLIconButtonWithTitle btnFilterAdjust = ViewBindings.findChildViewById(rootView, id);
      if (btnFilterAdjust == null) {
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

      id = R.id.btn_layout;
      VLIconButtonWithTitle btnLayout = ViewBindings.findChildViewById(rootView, id);
      if (btnLayout == null) {
        break missingId;
      }

      id = R.id.btn_menu_settings;
      ImageView btnMenuSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnMenuSettings == null) {
        break missingId;
      }

      id = R.id.btn_mute;
      VLIconButtonWithTitle btnMute = ViewBindings.findChildViewById(rootView, id);
      if (btnMute == null) {
        break missingId;
      }

      id = R.id.btn_opacity;
      VLIconButtonWithTitle btnOpacity = ViewBindings.findChildViewById(rootView, id);
      if (btnOpacity == null) {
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

      id = R.id.btn_reverse;
      VLIconButtonWithTitle btnReverse = ViewBindings.findChildViewById(rootView, id);
      if (btnReverse == null) {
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

      id = R.id.container_kenburn_tooltip;
      FrameLayout containerKenburnTooltip = ViewBindings.findChildViewById(rootView, id);
      if (containerKenburnTooltip == null) {
        break missingId;
      }

      id = R.id.container_key_frame_menu;
      // Looked up as a plain View because only its child views matter to the nested binding.
      View containerKeyFrameMenu = ViewBindings.findChildViewById(rootView, id);
      if (containerKeyFrameMenu == null) {
        break missingId;
      }
      // KeyFrameMenuBinding.bind runs that layout's own checks against this view. A missing view
      // inside it surfaces as that binding's exception before any of the remaining lookups below
      // run.
      KeyFrameMenuBinding binding_containerKeyFrameMenu = KeyFrameMenuBinding.bind(containerKeyFrameMenu);

      id = R.id.container_menu_settings;
      LinearLayout containerMenuSettings = ViewBindings.findChildViewById(rootView, id);
      if (containerMenuSettings == null) {
        break missingId;
      }

      id = R.id.container_quick_menu_list;
      ViewPager2 containerQuickMenuList = ViewBindings.findChildViewById(rootView, id);
      if (containerQuickMenuList == null) {
        break missingId;
      }

      id = R.id.container_sub_menus;
      ConstraintLayout containerSubMenus = ViewBindings.findChildViewById(rootView, id);
      if (containerSubMenus == null) {
        break missingId;
      }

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
      Guideline guideClipBottom = ViewBindings.findChildViewById(rootView, id);
      if (guideClipBottom == null) {
        break missingId;
      }

      id = R.id.ll_news_indicator_container;
      LinearLayout llNewsIndicatorContainer = ViewBindings.findChildViewById(rootView, id);
      if (llNewsIndicatorContainer == null) {
        break missingId;
      }

      id = R.id.ll_submenu_container;
      LinearLayout llSubmenuContainer = ViewBindings.findChildViewById(rootView, id);
      if (llSubmenuContainer == null) {
        break missingId;
      }

      id = R.id.quick_menu_area;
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

      // Last required lookup; once it passes, every argument for the constructor is non-null.
      id = R.id.view_top_space;
      View viewTopSpace = ViewBindings.findChildViewById(rootView, id);
      if (viewTopSpace == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after all lookups succeed, so a root of another class
      // fails here with ClassCastException even though every child was found.
      return new ControllerClipMenuBinding((ConstraintLayout) rootView, btnAnimation,
          btnAudioDetach, btnAudioFade, btnBgOption, btnBlur, btnChromaKey, btnDelete, btnDone,
          btnDuplicate, btnDuplicateAsPip, btnDuration, btnFilterAdjust, btnFilterFx, btnFreeze,
          btnInfo, btnLayout, btnMenuSettings, btnMute, btnOpacity, btnReplace, btnResize,
          btnReverse, btnSpecialEffect, btnSpeed, btnVlloPremium, btnVolume, containerKenburnTooltip,
          binding_containerKeyFrameMenu, containerMenuSettings, containerQuickMenuList,
          containerSubMenus, dividingLineLeft, dividingLineRight, guideClipBottom,
          llNewsIndicatorContainer, llSubmenuContainer, quickMenuArea, scrollSubmenu, tvErrorMessage,
          viewTopSpace);
    }
    // Reached only through a break. getResourceName gives "package:type/entry", so a missing Done
    // button reads "Missing required view with ID: com.selvatix.vimo:id/btn_done".
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException carries the missing-view error, so a caller catching it can read the
    // view's resource entry from the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
