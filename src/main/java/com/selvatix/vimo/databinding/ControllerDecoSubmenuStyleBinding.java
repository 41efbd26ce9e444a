/*
 * Binds the deco style submenu layout: seven VLIconButtonWithTitle buttons, two ImageButtons, a
 * Conductor ChangeHandlerFrameLayout, two LinearLayouts, two HorizontalScrollViews, a nested
 * ConstraintLayout, a VLApplyAllDone and a plain View, all under a ConstraintLayout root. Both
 * inflate methods end in bind, which resolves the children one by one and throws naming the first
 * required ID it cannot find. Unlike the other fields, scrollSubmenu is looked up without a check
 * and may stay null, so it is the single reference callers must test before use.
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

import com.bluelinelabs.conductor.ChangeHandlerFrameLayout;
import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.done_button_ui.VLApplyAllDone;
import com.selvatix.vimo.utils.ui.VLIconButtonWithTitle;

public final class ControllerDecoSubmenuStyleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnPurchaseTextStyle;

  @NonNull
  public final VLIconButtonWithTitle btnTextAlignment;

  @NonNull
  public final VLIconButtonWithTitle btnTextBgColor;

  @NonNull
  public final ImageButton btnTextCancelAll;

  @NonNull
  public final VLIconButtonWithTitle btnTextColor;

  @NonNull
  public final VLIconButtonWithTitle btnTextEmphasis;

  @NonNull
  public final VLIconButtonWithTitle btnTextOutline;

  @NonNull
  public final VLIconButtonWithTitle btnTextShadows;

  @NonNull
  public final VLIconButtonWithTitle btnTextSpacing;

  /**
   * Conductor's container type, able to host controllers pushed through a Conductor router; this
   * class only holds the reference.
   */
  @NonNull
  public final ChangeHandlerFrameLayout containerMenuArea;

  @NonNull
  public final LinearLayout containerMenuButtons;

  @NonNull
  public final LinearLayout containerTextSelection;

  @NonNull
  public final VLApplyAllDone menuFinish;

  /**
   * The only nullable field: bind stores whatever the lookup returns, including null when the
   * layout in use has no scroll_submenu view.
   */
  @Nullable
  public final HorizontalScrollView scrollSubmenu;

  @NonNull
  public final HorizontalScrollView scrollviewTextSelection;

  @NonNull
  public final ConstraintLayout textSectionArea;

  @NonNull
  public final View viewTopSpace;

  /**
   * Accepts null only for scrollSubmenu; every other argument comes from a lookup that was checked
   * before the call.
   */
  private ControllerDecoSubmenuStyleBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnPurchaseTextStyle, @NonNull VLIconButtonWithTitle btnTextAlignment,
      @NonNull VLIconButtonWithTitle btnTextBgColor, @NonNull ImageButton btnTextCancelAll,
      @NonNull VLIconButtonWithTitle btnTextColor, @NonNull VLIconButtonWithTitle btnTextEmphasis,
      @NonNull VLIconButtonWithTitle btnTextOutline, @NonNull VLIconButtonWithTitle btnTextShadows,
      @NonNull VLIconButtonWithTitle btnTextSpacing,
      @NonNull ChangeHandlerFrameLayout containerMenuArea,
      @NonNull LinearLayout containerMenuButtons, @NonNull LinearLayout containerTextSelection,
      @NonNull VLApplyAllDone menuFinish, @Nullable HorizontalScrollView scrollSubmenu,
      @NonNull HorizontalScrollView scrollviewTextSelection,
      @NonNull ConstraintLayout textSectionArea, @NonNull View viewTopSpace) {
    this.rootView = rootView;
    this.btnPurchaseTextStyle = btnPurchaseTextStyle;
    this.btnTextAlignment = btnTextAlignment;
    this.btnTextBgColor = btnTextBgColor;
    this.btnTextCancelAll = btnTextCancelAll;
    this.btnTextColor = btnTextColor;
    this.btnTextEmphasis = btnTextEmphasis;
    this.btnTextOutline = btnTextOutline;
    this.btnTextShadows = btnTextShadows;
    this.btnTextSpacing = btnTextSpacing;
    this.containerMenuArea = containerMenuArea;
    this.containerMenuButtons = containerMenuButtons;
    this.containerTextSelection = containerTextSelection;
    this.menuFinish = menuFinish;
    this.scrollSubmenu = scrollSubmenu;
    this.scrollviewTextSelection = scrollviewTextSelection;
    this.textSectionArea = textSectionArea;
    this.viewTopSpace = viewTopSpace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerDecoSubmenuStyleBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached; the caller is responsible for placing getRoot() in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerDecoSubmenuStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the inflater returns the layout root, which is what bind
    // casts; the parent still supplies layout params for that root.
    View root = inflater.inflate(R.layout.controller_deco_submenu_style, parent, false);
    if (attachToParent) {
      // Attachment happens only after a successful inflation and requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerDecoSubmenuStyleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each required lookup first stores its ID in id, then breaks out on null, so the exception
    // always names the earliest missing required child; for example, if both btn_text_color and
    // view_top_space are absent, only btn_text_color is reported because the block stops there.
    missingId: {
      id = R.id.btn_purchase_text_style;
      ImageButton btnPurchaseTextStyle = ViewBindings.findChildViewById(rootView, id);
      if (btnPurchaseTextStyle == null) {
        break missingId;
      }

      id = R.id.btn_text_alignment;
      VLIconButtonWithTitle btnTextAlignment = ViewBindings.findChildViewById(rootView, id);
      if (btnTextAlignment == null) {
        break missingId;
      }

      id = R.id.btn_text_bg_color;
      VLIconButtonWithTitle btnTextBgColor = ViewBindings.findChildViewById(rootView, id);
      if (btnTextBgColor == null) {
        break missingId;
      }

      id = R.id.btn_text_cancel_all;
      ImageButton btnTextCancelAll = ViewBindings.findChildViewById(rootView, id);
      if (btnTextCancelAll == null) {
        break missingId;
      }

      id = R.id.btn_text_color;
      VLIconButtonWithTitle btnTextColor = ViewBindings.findChildViewById(rootView, id);
      if (btnTextColor == null) {
        break missingId;
      }

      id = R.id.btn_text_emphasis;
      VLIconButtonWithTitle btnTextEmphasis = ViewBindings.findChildViewById(rootView, id);
      if (btnTextEmphasis == null) {
        break missingId;
      }

      id = R.id.btn_text_outline;
      VLIconButtonWithTitle btnTextOutline = ViewBindings.findChildViewById(rootView, id);
      if (btnTextOutline == null) {
        break missingId;
      }

      id = R.id.btn_text_shadows;
      VLIconButtonWithTitle btnTextShadows = ViewBindings.findChildViewById(rootView, id);
      if (btnTextShadows == null) {
        break missingId;
      }

      id = R.id.btn_text_spacing;
      VLIconButtonWithTitle btnTextSpacing = ViewBindings.findChildViewById(rootView, id);
      if (btnTextSpacing == null) {
        break missingId;
      }

      // The lookup result takes the type of its assignment target, so a view with this ID that is
      // not a ChangeHandlerFrameLayout fails with a ClassCastException rather than the missing-ID
      // error.
      id = R.id.container_menu_area;
      ChangeHandlerFrameLayout containerMenuArea = ViewBindings.findChildViewById(rootView, id);
      if (containerMenuArea == null) {
        break missingId;
      }

      id = R.id.container_menu_buttons;
      LinearLayout containerMenuButtons = ViewBindings.findChildViewById(rootView, id);
      if (containerMenuButtons == null) {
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

      // Optional view: not present in every layout variant.
      HorizontalScrollView scrollSubmenu = ViewBindings.findChildViewById(rootView, R.id.scroll_submenu);

      // id is reassigned here, and the scroll_submenu lookup above never touched it, so an absent
      // scroll_submenu can never reach the error path or appear in its message.
      id = R.id.scrollview_text_selection;
      HorizontalScrollView scrollviewTextSelection = ViewBindings.findChildViewById(rootView, id);
      if (scrollviewTextSelection == null) {
        break missingId;
      }

      id = R.id.text_section_area;
      ConstraintLayout textSectionArea = ViewBindings.findChildViewById(rootView, id);
      if (textSectionArea == null) {
        break missingId;
      }

      id = R.id.view_top_space;
      View viewTopSpace = ViewBindings.findChildViewById(rootView, id);
      if (viewTopSpace == null) {
        break missingId;
      }

      // All sixteen required lookups succeeded to get here, while scrollSubmenu may still be null;
      // the root must be a ConstraintLayout for the cast.
      return new ControllerDecoSubmenuStyleBinding((ConstraintLayout) rootView,
          btnPurchaseTextStyle, btnTextAlignment, btnTextBgColor, btnTextCancelAll, btnTextColor,
          btnTextEmphasis, btnTextOutline, btnTextShadows, btnTextSpacing, containerMenuArea,
          containerMenuButtons, containerTextSelection, menuFinish, scrollSubmenu,
          scrollviewTextSelection, textSectionArea, viewTopSpace);
    }
    // Reached only by a break from a required lookup; the resource name of that ID is appended to
    // the message of a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
