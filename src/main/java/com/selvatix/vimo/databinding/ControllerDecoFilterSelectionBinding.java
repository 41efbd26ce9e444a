/*
 * Holds typed references to the views of the controller_deco_filter_selection layout, so callers
 * need not look them up by ID. An instance comes from inflate, which inflates the layout,
 * optionally attaches it, and passes the root to bind, or from bind alone on a view that is
 * already inflated. bind looks up each required child in a fixed order and either builds the
 * instance or throws, naming the first ID it could not find.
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

import com.bluelinelabs.conductor.ChangeHandlerFrameLayout;
import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.done_button_ui.VLTryCancelDone;
import com.selvatix.vimo.utils.ruler_ui.RulerView;
import com.selvatix.vimo.utils.ui.VLIconButtonWithTitle;

public final class ControllerDecoFilterSelectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout btnAddAdjustment;

  @NonNull
  public final ChangeHandlerFrameLayout containerSelector;

  @NonNull
  public final View dimView;

  @NonNull
  public final VLTryCancelDone finishTryCancelDone;

  @NonNull
  public final VLIconButtonWithTitle imageBtnAdjustment;

  @NonNull
  public final RulerView rulerFilterStrength;

  @NonNull
  public final View viewTopSpace;

  /**
   * Private, so bind is the only way to build an instance, and every public field is set only
   * after its lookup succeeded.
   */
  private ControllerDecoFilterSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout btnAddAdjustment, @NonNull ChangeHandlerFrameLayout containerSelector,
      @NonNull View dimView, @NonNull VLTryCancelDone finishTryCancelDone,
      @NonNull VLIconButtonWithTitle imageBtnAdjustment, @NonNull RulerView rulerFilterStrength,
      @NonNull View viewTopSpace) {
    this.rootView = rootView;
    this.btnAddAdjustment = btnAddAdjustment;
    this.containerSelector = containerSelector;
    this.dimView = dimView;
    this.finishTryCancelDone = finishTryCancelDone;
    this.imageBtnAdjustment = imageBtnAdjustment;
    this.rulerFilterStrength = rulerFilterStrength;
    this.viewTopSpace = viewTopSpace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerDecoFilterSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to resolve the root's layout_ attributes
    // against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerDecoFilterSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so that inflate returns the layout's own root rather than the parent, and
    // attachment is done explicitly below.
    View root = inflater.inflate(R.layout.controller_deco_filter_selection, parent, false);
    if (attachToParent) {
      // Callers must pass a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerDecoFilterSelectionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any failed lookup breaks out of this block, skipping construction and falling through to the
    // exception below.
    missingId: {
      // id is set before each lookup, so after a break it still holds the ID that was not found.
      id = R.id.btn_add_adjustment;
      ConstraintLayout btnAddAdjustment = ViewBindings.findChildViewById(rootView, id);
      if (btnAddAdjustment == null) {
        break missingId;
      }

      id = R.id.container_selector;
      ChangeHandlerFrameLayout containerSelector = ViewBindings.findChildViewById(rootView, id);
      if (containerSelector == null) {
        break missingId;
      }

      id = R.id.dim_view;
      View dimView = ViewBindings.findChildViewById(rootView, id);
      if (dimView == null) {
        break missingId;
      }

      id = R.id.finish_try_cancel_done;
      VLTryCancelDone finishTryCancelDone = ViewBindings.findChildViewById(rootView, id);
      if (finishTryCancelDone == null) {
        break missingId;
      }

      id = R.id.image_btn_adjustment;
      VLIconButtonWithTitle imageBtnAdjustment = ViewBindings.findChildViewById(rootView, id);
      if (imageBtnAdjustment == null) {
        break missingId;
      }

      id = R.id.ruler_filter_strength;
      RulerView rulerFilterStrength = ViewBindings.findChildViewById(rootView, id);
      if (rulerFilterStrength == null) {
        break missingId;
      }

      id = R.id.view_top_space;
      View viewTopSpace = ViewBindings.findChildViewById(rootView, id);
      if (viewTopSpace == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ControllerDecoFilterSelectionBinding((ConstraintLayout) rootView, btnAddAdjustment,
          containerSelector, dimView, finishTryCancelDone, imageBtnAdjustment,
          rulerFilterStrength, viewTopSpace);
    }
    // Turns the numeric ID into its full resource name, of the form package:id/entry, such as one
    // ending in id/dim_view, so the message names the missing view readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
