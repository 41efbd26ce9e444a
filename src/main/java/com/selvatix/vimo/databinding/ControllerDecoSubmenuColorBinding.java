/*
 * Binds the color submenu layout to typed fields: a ColorControlComp, a VLApplyAllDone, a plain
 * View, two ImageButtons and a ColorItemSelectComp2, all under a ConstraintLayout root. Inflating
 * and wrapping an existing view both end in bind, which looks each child up in a fixed order and
 * either builds the holder or throws naming the first ID not found. Every field is non-null and
 * set once, so callers may use them without checks.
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
import com.selvatix.vimo.utils.ui.ColorControlComp;
import android.widget.ImageButton;
import com.selvatix.vimo.utils.ui.ColorItemSelectComp2;

public final class ControllerDecoSubmenuColorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ColorControlComp colorControlComp;

  @NonNull
  public final VLApplyAllDone menuFinish;

  @NonNull
  public final View viewTopSpace;

  @NonNull
  public final ImageButton btnDone;

  @NonNull
  public final ImageButton btnShowMore;

  @NonNull
  public final ColorItemSelectComp2 viewSimpleColorSelector;

  private ControllerDecoSubmenuColorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ColorControlComp colorControlComp, @NonNull VLApplyAllDone menuFinish,
      @NonNull View viewTopSpace, @NonNull ImageButton btnDone, @NonNull ImageButton btnShowMore, @NonNull ColorItemSelectComp2 viewSimpleColorSelector) {
    this.rootView = rootView;
    this.colorControlComp = colorControlComp;
    this.menuFinish = menuFinish;
    this.viewTopSpace = viewTopSpace;
    this.btnDone = btnDone;
    this.btnShowMore = btnShowMore;
    this.viewSimpleColorSelector = viewSimpleColorSelector;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerDecoSubmenuColorBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attachment; the root's layout params are left to
    // whoever later adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerDecoSubmenuColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.controller_deco_submenu_color, parent, false);
    // Attaching by hand after inflating means parent must be non-null whenever attachToParent is
    // true, or addView is called on a null reference.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerDecoSubmenuColorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order color_control_comp, menu_finish, view_top_space, btn_done,
    // btn_show_more, view_simple_color_selector; each break leaves id at the failed lookup, so if
    // btn_done is missing the error names btn_done even when later children are also absent.
    missingId: {
      id = R.id.color_control_comp;
      ColorControlComp colorControlComp = ViewBindings.findChildViewById(rootView, id);
      if (colorControlComp == null) {
        break missingId;
      }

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

      id = R.id.btn_done;
      ImageButton btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btn_show_more;
      ImageButton btnShowMore = ViewBindings.findChildViewById(rootView, id);
      if (btnShowMore == null) {
        break missingId;
      }

      id = R.id.view_simple_color_selector;
      ColorItemSelectComp2 viewSimpleColorSelector = ViewBindings.findChildViewById(rootView, id);
      if (viewSimpleColorSelector == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the cast fails with a ClassCastException if
      // the root passed in is not a ConstraintLayout.
      return new ControllerDecoSubmenuColorBinding((ConstraintLayout) rootView, colorControlComp,
          menuFinish, viewTopSpace, btnDone, btnShowMore, viewSimpleColorSelector);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
