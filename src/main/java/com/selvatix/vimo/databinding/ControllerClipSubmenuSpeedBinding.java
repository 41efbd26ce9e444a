/*
 * Binds the fifteen required child views of the controller_clip_submenu_speed layout to typed
 * final fields. These include six VLIconButtonWithTitle buttons, a RulerView, a SwitchCompat, a
 * TextView and several containers. Either inflate overload inflates the layout and routes the root
 * through bind, which checks each view in a fixed order from btn_speed0_2x to view_top_space. The
 * first absent view stops the search and raises a NullPointerException carrying its resource name;
 * otherwise a binding with every field set is returned. Callers then read the public fields
 * directly and use getRoot to place the hierarchy.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.done_button_ui.VLApplyAllDone;
import com.selvatix.vimo.utils.ruler_ui.RulerView;
import com.selvatix.vimo.utils.ui.VLIconButtonWithTitle;

public final class ControllerClipSubmenuSpeedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final VLIconButtonWithTitle btnSpeed02x;

  @NonNull
  public final VLIconButtonWithTitle btnSpeed05x;

  @NonNull
  public final VLIconButtonWithTitle btnSpeed1x;

  @NonNull
  public final VLIconButtonWithTitle btnSpeed2x;

  @NonNull
  public final VLIconButtonWithTitle btnSpeed4x;

  @NonNull
  public final VLIconButtonWithTitle btnSpeed8x;

  @NonNull
  public final LinearLayout containerButtons;

  @NonNull
  public final ConstraintLayout containerKeepPitch;

  @NonNull
  public final View divLine;

  @NonNull
  public final VLApplyAllDone menuFinish;

  @NonNull
  public final View placeHolder;

  @NonNull
  public final RulerView rulerSpeed;

  @NonNull
  public final SwitchCompat switchKeepPitch;

  @NonNull
  public final TextView tvKeepPitch;

  @NonNull
  public final View viewTopSpace;

  /**
   * Stores the references bind has already checked for null; the parameter order here fixes the
   * order of arguments in bind's final call.
   */
  private ControllerClipSubmenuSpeedBinding(@NonNull ConstraintLayout rootView,
      @NonNull VLIconButtonWithTitle btnSpeed02x, @NonNull VLIconButtonWithTitle btnSpeed05x,
      @NonNull VLIconButtonWithTitle btnSpeed1x, @NonNull VLIconButtonWithTitle btnSpeed2x,
      @NonNull VLIconButtonWithTitle btnSpeed4x, @NonNull VLIconButtonWithTitle btnSpeed8x,
      @NonNull LinearLayout containerButtons, @NonNull ConstraintLayout containerKeepPitch,
      @NonNull View divLine, @NonNull VLApplyAllDone menuFinish, @NonNull View placeHolder,
      @NonNull RulerView rulerSpeed, @NonNull SwitchCompat switchKeepPitch,
      @NonNull TextView tvKeepPitch, @NonNull View viewTopSpace) {
    this.rootView = rootView;
    this.btnSpeed02x = btnSpeed02x;
    this.btnSpeed05x = btnSpeed05x;
    this.btnSpeed1x = btnSpeed1x;
    this.btnSpeed2x = btnSpeed2x;
    this.btnSpeed4x = btnSpeed4x;
    this.btnSpeed8x = btnSpeed8x;
    this.containerButtons = containerButtons;
    this.containerKeepPitch = containerKeepPitch;
    this.divLine = divLine;
    this.menuFinish = menuFinish;
    this.placeHolder = placeHolder;
    this.rulerSpeed = rulerSpeed;
    this.switchKeepPitch = switchKeepPitch;
    this.tvKeepPitch = tvKeepPitch;
    this.viewTopSpace = viewTopSpace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerClipSubmenuSpeedBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment: the returned root is detached and must be added to a hierarchy
    // by the caller.
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches the root itself. The parent is only consulted for layout parameters,
   * and attachment happens through addView when requested, so calling with attachToParent true and
   * a null parent fails on addView.
   */
  @NonNull
  public static ControllerClipSubmenuSpeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.controller_clip_submenu_speed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerClipSubmenuSpeedBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Every check that finds null jumps past the end of this block with id set to that view's
    // resource id. For instance, if the first twelve lookups succeed but switch_keep_pitch is
    // absent, id holds R.id.switch_keep_pitch. tv_keep_pitch and view_top_space are then never
    // looked up, and the exception after the block names switch_keep_pitch.
    missingId: {
      id = R.id.btn_speed0_2x;
      VLIconButtonWithTitle btnSpeed02x = ViewBindings.findChildViewById(rootView, id);
      if (btnSpeed02x == null) {
        break missingId;
      }

      id = R.id.btn_speed0_5x;
      VLIconButtonWithTitle btnSpeed05x = ViewBindings.findChildViewById(rootView, id);
      if (btnSpeed05x == null) {
        break missingId;
      }

      id = R.id.btn_speed1x;
      VLIconButtonWithTitle btnSpeed1x = ViewBindings.findChildViewById(rootView, id);
      if (btnSpeed1x == null) {
        break missingId;
      }

      id = R.id.btn_speed2x;
      VLIconButtonWithTitle btnSpeed2x = ViewBindings.findChildViewById(rootView, id);
      if (btnSpeed2x == null) {
        break missingId;
      }

      id = R.id.btn_speed4x;
      VLIconButtonWithTitle btnSpeed4x = ViewBindings.findChildViewById(rootView, id);
      if (btnSpeed4x == null) {
        break missingId;
      }

      id = R.id.btn_speed8x;
      VLIconButtonWithTitle btnSpeed8x = ViewBindings.findChildViewById(rootView, id);
      if (btnSpeed8x == null) {
        break missingId;
      }

      id = R.id.container_buttons;
      LinearLayout containerButtons = ViewBindings.findChildViewById(rootView, id);
      if (containerButtons == null) {
        break missingId;
      }

      id = R.id.container_keep_pitch;
      // The ConstraintLayout type is enforced at this assignment, so a view of another class under
      // container_keep_pitch throws ClassCastException rather than reaching the missing-view
      // report.
      ConstraintLayout containerKeepPitch = ViewBindings.findChildViewById(rootView, id);
      if (containerKeepPitch == null) {
        break missingId;
      }

      id = R.id.div_line;
      View divLine = ViewBindings.findChildViewById(rootView, id);
      if (divLine == null) {
        break missingId;
      }

      id = R.id.menu_finish;
      VLApplyAllDone menuFinish = ViewBindings.findChildViewById(rootView, id);
      if (menuFinish == null) {
        break missingId;
      }

      id = R.id.place_holder;
      View placeHolder = ViewBindings.findChildViewById(rootView, id);
      if (placeHolder == null) {
        break missingId;
      }

      id = R.id.ruler_speed;
      RulerView rulerSpeed = ViewBindings.findChildViewById(rootView, id);
      if (rulerSpeed == null) {
        break missingId;
      }

      id = R.id.switch_keep_pitch;
      SwitchCompat switchKeepPitch = ViewBindings.findChildViewById(rootView, id);
      if (switchKeepPitch == null) {
        break missingId;
      }

      id = R.id.tv_keep_pitch;
      TextView tvKeepPitch = ViewBindings.findChildViewById(rootView, id);
      if (tvKeepPitch == null) {
        break missingId;
      }

      id = R.id.view_top_space;
      View viewTopSpace = ViewBindings.findChildViewById(rootView, id);
      if (viewTopSpace == null) {
        break missingId;
      }

      // Runs only when all fifteen lookups have succeeded. The six buttons share one type, as do
      // divLine, placeHolder and viewTopSpace, so swapping two of them here would still compile
      // but bind fields to the wrong views. Keep this argument order matching the constructor.
      return new ControllerClipSubmenuSpeedBinding((ConstraintLayout) rootView, btnSpeed02x, btnSpeed05x, btnSpeed1x, btnSpeed2x, btnSpeed4x, btnSpeed8x, containerButtons, containerKeepPitch, divLine, menuFinish, placeHolder, rulerSpeed, switchKeepPitch, tvKeepPitch, viewTopSpace);
    }
    // getResourceName turns the numeric id from the failed lookup into its full package:type/entry
    // name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
