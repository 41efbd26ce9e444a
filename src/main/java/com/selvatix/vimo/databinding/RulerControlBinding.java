/*
 * Holds typed references to the ten child views of the ruler_control layout. Unlike the item
 * bindings, inflate requires a parent: the layout is inflated directly into it, and bind then runs
 * on the parent itself, so the parent becomes the binding's root. bind resolves the ten IDs in a
 * fixed order, and the private constructor only stores what bind found.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ruler_ui.RulerView;
import com.selvatix.vimo.utils.ruler_ui.VlloHScrollView;

public final class RulerControlBinding implements ViewBinding {
  /**
   * Typed as plain View and never cast, so bind accepts any container that holds the ten children.
   * After inflate it is the caller's own parent.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView btnFlReset;

  @NonNull
  public final VlloHScrollView hscrollRuler;

  @NonNull
  public final LinearLayout rulerContent;

  @NonNull
  public final TextView tvCurrentValue;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewCenterLine;

  @NonNull
  public final Button viewDisabled;

  @NonNull
  public final FrameLayout viewLeftDummy;

  @NonNull
  public final FrameLayout viewRightDummy;

  /**
   * If the view under view_ruler_ticks has another class, the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final RulerView.RulerTickView viewRulerTicks;

  private RulerControlBinding(@NonNull View rootView, @NonNull TextView btnFlReset,
      @NonNull VlloHScrollView hscrollRuler, @NonNull LinearLayout rulerContent,
      @NonNull TextView tvCurrentValue, @NonNull TextView tvTitle, @NonNull View viewCenterLine,
      @NonNull Button viewDisabled, @NonNull FrameLayout viewLeftDummy,
      @NonNull FrameLayout viewRightDummy, @NonNull RulerView.RulerTickView viewRulerTicks) {
    this.rootView = rootView;
    this.btnFlReset = btnFlReset;
    this.hscrollRuler = hscrollRuler;
    this.rulerContent = rulerContent;
    this.tvCurrentValue = tvCurrentValue;
    this.tvTitle = tvTitle;
    this.viewCenterLine = viewCenterLine;
    this.viewDisabled = viewDisabled;
    this.viewLeftDummy = viewLeftDummy;
    this.viewRightDummy = viewRightDummy;
    this.viewRulerTicks = viewRulerTicks;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RulerControlBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked first so that a null parent fails with the message "parent", since bind needs the
    // parent as its root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null root attaches the inflated views to parent. The
    // returned view is not used, because the children are found by searching parent.
    inflater.inflate(R.layout.ruler_control, parent);
    return bind(parent);
  }

  @NonNull
  public static RulerControlBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // Any failed lookup breaks out past the constructor with id still holding the ID that failed.
    // For example, id is R.id.hscroll_ruler if btn_fl_reset was found but hscroll_ruler was not.
    missingId: {
      id = R.id.btn_fl_reset;
      TextView btnFlReset = ViewBindings.findChildViewById(rootView, id);
      if (btnFlReset == null) {
        break missingId;
      }

      id = R.id.hscroll_ruler;
      VlloHScrollView hscrollRuler = ViewBindings.findChildViewById(rootView, id);
      if (hscrollRuler == null) {
        break missingId;
      }

      id = R.id.ruler_content;
      LinearLayout rulerContent = ViewBindings.findChildViewById(rootView, id);
      if (rulerContent == null) {
        break missingId;
      }

      id = R.id.tv_current_value;
      TextView tvCurrentValue = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentValue == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_center_line;
      View viewCenterLine = ViewBindings.findChildViewById(rootView, id);
      if (viewCenterLine == null) {
        break missingId;
      }

      id = R.id.view_disabled;
      Button viewDisabled = ViewBindings.findChildViewById(rootView, id);
      if (viewDisabled == null) {
        break missingId;
      }

      id = R.id.view_left_dummy;
      FrameLayout viewLeftDummy = ViewBindings.findChildViewById(rootView, id);
      if (viewLeftDummy == null) {
        break missingId;
      }

      id = R.id.view_right_dummy;
      FrameLayout viewRightDummy = ViewBindings.findChildViewById(rootView, id);
      if (viewRightDummy == null) {
        break missingId;
      }

      id = R.id.view_ruler_ticks;
      RulerView.RulerTickView viewRulerTicks = ViewBindings.findChildViewById(rootView, id);
      if (viewRulerTicks == null) {
        break missingId;
      }

      return new RulerControlBinding(rootView, btnFlReset, hscrollRuler, rulerContent,
          tvCurrentValue, tvTitle, viewCenterLine, viewDisabled, viewLeftDummy, viewRightDummy,
          viewRulerTicks);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Both this and the null-parent check in inflate throw NullPointerException, so the two cases
    // differ only by their message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
