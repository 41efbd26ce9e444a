/*
 * Holds typed references to the views of the controller_submenu_adjust layout, so callers reach
 * them without their own lookups. inflate builds the view tree from that layout and passes its
 * root to bind. bind resolves seventeen child ids in a fixed order and calls the private
 * constructor only once every lookup succeeds; the constructor stores the root and each child in
 * final fields. If any id is missing, bind throws a NullPointerException naming it, so a binding
 * that is returned never holds a null view.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.done_button_ui.VLApplyAllDone;
import com.selvatix.vimo.utils.ruler_ui.RulerView;
import com.selvatix.vimo.utils.ui.VLIconButtonWithTitle;

public final class ControllerSubmenuAdjustBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot. bind casts the root it is given to ConstraintLayout,
   * so a root of another class fails with ClassCastException before any instance exists.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final HorizontalScrollView adjustOptions;

  /**
   * The twelve fields of this button type appear in the same order as their lookups in bind and
   * their constructor parameters; keep all three in step when adding or removing one.
   */
  @NonNull
  public final VLIconButtonWithTitle btnApplyRatio;

  @NonNull
  public final VLIconButtonWithTitle btnBrightness;

  @NonNull
  public final VLIconButtonWithTitle btnContrast;

  @NonNull
  public final VLIconButtonWithTitle btnHighlight;

  @NonNull
  public final VLIconButtonWithTitle btnHue;

  @NonNull
  public final VLIconButtonWithTitle btnSaturation;

  @NonNull
  public final VLIconButtonWithTitle btnShadows;

  @NonNull
  public final VLIconButtonWithTitle btnSharpness;

  @NonNull
  public final VLIconButtonWithTitle btnTemperature;

  @NonNull
  public final VLIconButtonWithTitle btnTint;

  @NonNull
  public final VLIconButtonWithTitle btnVibrance;

  @NonNull
  public final VLIconButtonWithTitle btnitReset;

  @NonNull
  public final View menuArea;

  @NonNull
  public final VLApplyAllDone menuFinish;

  @NonNull
  public final RulerView rulerAdjustOption;

  @NonNull
  public final View viewTopSpace;

  /**
   * Private, so bind is the only way to create an instance. It only stores what it receives and
   * checks nothing, because bind has already rejected every null.
   */
  private ControllerSubmenuAdjustBinding(@NonNull ConstraintLayout rootView,
      @NonNull HorizontalScrollView adjustOptions, @NonNull VLIconButtonWithTitle btnApplyRatio,
      @NonNull VLIconButtonWithTitle btnBrightness, @NonNull VLIconButtonWithTitle btnContrast,
      @NonNull VLIconButtonWithTitle btnHighlight, @NonNull VLIconButtonWithTitle btnHue,
      @NonNull VLIconButtonWithTitle btnSaturation, @NonNull VLIconButtonWithTitle btnShadows,
      @NonNull VLIconButtonWithTitle btnSharpness, @NonNull VLIconButtonWithTitle btnTemperature,
      @NonNull VLIconButtonWithTitle btnTint, @NonNull VLIconButtonWithTitle btnVibrance,
      @NonNull VLIconButtonWithTitle btnitReset, @NonNull View menuArea,
      @NonNull VLApplyAllDone menuFinish, @NonNull RulerView rulerAdjustOption,
      @NonNull View viewTopSpace) {
    this.rootView = rootView;
    this.adjustOptions = adjustOptions;
    this.btnApplyRatio = btnApplyRatio;
    this.btnBrightness = btnBrightness;
    this.btnContrast = btnContrast;
    this.btnHighlight = btnHighlight;
    this.btnHue = btnHue;
    this.btnSaturation = btnSaturation;
    this.btnShadows = btnShadows;
    this.btnSharpness = btnSharpness;
    this.btnTemperature = btnTemperature;
    this.btnTint = btnTint;
    this.btnVibrance = btnVibrance;
    this.btnitReset = btnitReset;
    this.menuArea = menuArea;
    this.menuFinish = menuFinish;
    this.rulerAdjustOption = rulerAdjustOption;
    this.viewTopSpace = viewTopSpace;
  }

  /**
   * Returns the same root instance on every call. The caller adds it to a hierarchy unless inflate
   * with attachToParent set to true has already done so.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout parameters from a container and is not attached;
   * the caller must add getRoot to one.
   */
  @NonNull
  public static ControllerSubmenuAdjustBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, so a non-null parent only supplies layout
   * parameters. Attaching happens in the next step, before bind runs, so if bind then throws, the
   * root is already in the parent. Passing true with a null parent throws a NullPointerException
   * at addView.
   */
  @NonNull
  public static ControllerSubmenuAdjustBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.controller_submenu_adjust, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerSubmenuAdjustBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // Each step stores the id before looking it up, so a break leaves id on the view that failed.
    // Only the first missing id in this order is reported. For example, if both menu_area and
    // view_top_space are absent, the walk breaks at menu_area and the message names only that one.
    missingId: {
      id = R.id.adjust_options;
      // The generic result is assigned to the declared type, so a view under this id that has an
      // unrelated class fails with ClassCastException, not with the missing-view exception.
      HorizontalScrollView adjustOptions = ViewBindings.findChildViewById(rootView, id);
      if (adjustOptions == null) {
        break missingId;
      }

      id = R.id.btn_apply_ratio;
      VLIconButtonWithTitle btnApplyRatio = ViewBindings.findChildViewById(rootView, id);
      if (btnApplyRatio == null) {
        break missingId;
      }

      id = R.id.btn_brightness;
      VLIconButtonWithTitle btnBrightness = ViewBindings.findChildViewById(rootView, id);
      if (btnBrightness == null) {
        break missingId;
      }

      id = R.id.btn_contrast;
      VLIconButtonWithTitle btnContrast = ViewBindings.findChildViewById(rootView, id);
      if (btnContrast == null) {
        break missingId;
      }

      id = R.id.btn_highlight;
      VLIconButtonWithTitle btnHighlight = ViewBindings.findChildViewById(rootView, id);
      if (btnHighlight == null) {
        break missingId;
      }

      id = R.id.btn_hue;
      VLIconButtonWithTitle btnHue = ViewBindings.findChildViewById(rootView, id);
      if (btnHue == null) {
        break missingId;
      }

      id = R.id.btn_saturation;
      VLIconButtonWithTitle btnSaturation = ViewBindings.findChildViewById(rootView, id);
      if (btnSaturation == null) {
        break missingId;
      }

      id = R.id.btn_shadows;
      VLIconButtonWithTitle btnShadows = ViewBindings.findChildViewById(rootView, id);
      if (btnShadows == null) {
        break missingId;
      }

      id = R.id.btn_sharpness;
      VLIconButtonWithTitle btnSharpness = ViewBindings.findChildViewById(rootView, id);
      if (btnSharpness == null) {
        break missingId;
      }

      id = R.id.btn_temperature;
      VLIconButtonWithTitle btnTemperature = ViewBindings.findChildViewById(rootView, id);
      if (btnTemperature == null) {
        break missingId;
      }

      id = R.id.btn_tint;
      VLIconButtonWithTitle btnTint = ViewBindings.findChildViewById(rootView, id);
      if (btnTint == null) {
        break missingId;
      }

      id = R.id.btn_vibrance;
      VLIconButtonWithTitle btnVibrance = ViewBindings.findChildViewById(rootView, id);
      if (btnVibrance == null) {
        break missingId;
      }

      id = R.id.btnit_reset;
      VLIconButtonWithTitle btnitReset = ViewBindings.findChildViewById(rootView, id);
      if (btnitReset == null) {
        break missingId;
      }

      id = R.id.menu_area;
      View menuArea = ViewBindings.findChildViewById(rootView, id);
      if (menuArea == null) {
        break missingId;
      }

      id = R.id.menu_finish;
      VLApplyAllDone menuFinish = ViewBindings.findChildViewById(rootView, id);
      if (menuFinish == null) {
        break missingId;
      }

      id = R.id.ruler_adjust_option;
      RulerView rulerAdjustOption = ViewBindings.findChildViewById(rootView, id);
      if (rulerAdjustOption == null) {
        break missingId;
      }

      id = R.id.view_top_space;
      View viewTopSpace = ViewBindings.findChildViewById(rootView, id);
      if (viewTopSpace == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded. The root cast here is the single point
      // where the root's class is checked.
      return new ControllerSubmenuAdjustBinding((ConstraintLayout) rootView, adjustOptions,
          btnApplyRatio, btnBrightness, btnContrast, btnHighlight, btnHue, btnSaturation,
          btnShadows, btnSharpness, btnTemperature, btnTint, btnVibrance, btnitReset, menuArea,
          menuFinish, rulerAdjustOption, viewTopSpace);
    }
    // The full package:type/entry form, such as com.selvatix.vimo:id/menu_finish, tells which
    // layout id was absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, so handlers that catch other exception types will not see
    // it. No partial binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
