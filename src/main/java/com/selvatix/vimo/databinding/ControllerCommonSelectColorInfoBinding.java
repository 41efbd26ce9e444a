/*
 * Holds typed references to the views of the controller_common_select_color_info layout, so
 * callers reach the colour, gradient and pattern buttons, the show-more button, both containers
 * and the simple colour selector without looking them up. Either inflate overload builds the view
 * tree and passes its root to bind. bind looks up each required child by id and builds the binding
 * only when every one is found. bind can also be called on a view that is already inflated, and
 * getRoot returns the ConstraintLayout root.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ui.ColorItemSelectComp2;
import com.selvatix.vimo.utils.ui.VLImageButtonWithText;

public final class ControllerCommonSelectColorInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final VLImageButtonWithText btnColor;

  @NonNull
  public final VLImageButtonWithText btnGradient;

  @NonNull
  public final VLImageButtonWithText btnPattern;

  @NonNull
  public final ImageButton btnShowMore;

  @NonNull
  public final LinearLayout containerColorList;

  @NonNull
  public final ConstraintLayout containerMenuItem;

  @NonNull
  public final ColorItemSelectComp2 viewSimpleColorSelector;

  private ControllerCommonSelectColorInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull VLImageButtonWithText btnColor, @NonNull VLImageButtonWithText btnGradient,
      @NonNull VLImageButtonWithText btnPattern, @NonNull ImageButton btnShowMore,
      @NonNull LinearLayout containerColorList, @NonNull ConstraintLayout containerMenuItem,
      @NonNull ColorItemSelectComp2 viewSimpleColorSelector) {
    this.rootView = rootView;
    this.btnColor = btnColor;
    this.btnGradient = btnGradient;
    this.btnPattern = btnPattern;
    this.btnShowMore = btnShowMore;
    this.containerColorList = containerColorList;
    this.containerMenuItem = containerMenuItem;
    this.viewSimpleColorSelector = viewSimpleColorSelector;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerCommonSelectColorInfoBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the returned root has no parent and the caller
    // must add it to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerCommonSelectColorInfoBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false here even when an attach is requested, so the parent can supply layout params
    // while the inflater still returns the layout root itself rather than the parent, which bind
    // needs.
    View root = inflater.inflate(R.layout.controller_common_select_color_info, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, because addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerCommonSelectColorInfoBinding bind(@NonNull View rootView) {
    // After a break, id still holds the id of the lookup that failed, so it names the first
    // missing child.
    int id;
    // Each failed lookup breaks out of this labeled block and skips the constructor. Lookups run
    // in a fixed order, so if btn_color is found but btn_gradient is not, the exception names
    // btn_gradient and no later ids are checked.
    missingId: {
      id = R.id.btn_color;
      VLImageButtonWithText btnColor = ViewBindings.findChildViewById(rootView, id);
      if (btnColor == null) {
        break missingId;
      }

      id = R.id.btn_gradient;
      VLImageButtonWithText btnGradient = ViewBindings.findChildViewById(rootView, id);
      if (btnGradient == null) {
        break missingId;
      }

      id = R.id.btn_pattern;
      VLImageButtonWithText btnPattern = ViewBindings.findChildViewById(rootView, id);
      if (btnPattern == null) {
        break missingId;
      }

      id = R.id.btn_show_more;
      ImageButton btnShowMore = ViewBindings.findChildViewById(rootView, id);
      if (btnShowMore == null) {
        break missingId;
      }

      id = R.id.container_color_list;
      LinearLayout containerColorList = ViewBindings.findChildViewById(rootView, id);
      if (containerColorList == null) {
        break missingId;
      }

      id = R.id.container_menu_item;
      ConstraintLayout containerMenuItem = ViewBindings.findChildViewById(rootView, id);
      if (containerMenuItem == null) {
        break missingId;
      }

      id = R.id.view_simple_color_selector;
      ColorItemSelectComp2 viewSimpleColorSelector = ViewBindings.findChildViewById(rootView, id);
      if (viewSimpleColorSelector == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new ControllerCommonSelectColorInfoBinding((ConstraintLayout) rootView, btnColor,
          btnGradient, btnPattern, btnShowMore, containerColorList, containerMenuItem,
          viewSimpleColorSelector);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
