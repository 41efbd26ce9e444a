/*
 * Inflates and binds the alignment controller layout, giving callers typed references to a button
 * row and three buttons. Callers either inflate a fresh view tree through one of the inflate
 * overloads or pass an existing tree to bind, and both paths end in bind, which finds every child
 * before the constructor runs. A missing child stops construction with a NullPointerException
 * naming that child's resource id, so a returned binding always holds all four views.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ui.VLIconButtonWithTitle;

public final class ControllerTextStyleAlignmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout alignmentBtnList;

  @NonNull
  public final VLIconButtonWithTitle btnCenter;

  @NonNull
  public final VLIconButtonWithTitle btnLeft;

  @NonNull
  public final VLIconButtonWithTitle btnRight;

  private ControllerTextStyleAlignmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout alignmentBtnList, @NonNull VLIconButtonWithTitle btnCenter,
      @NonNull VLIconButtonWithTitle btnLeft, @NonNull VLIconButtonWithTitle btnRight) {
    this.rootView = rootView;
    this.alignmentBtnList = alignmentBtnList;
    this.btnCenter = btnCenter;
    this.btnLeft = btnLeft;
    this.btnRight = btnRight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerTextStyleAlignmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot fixed at false so the parent only supplies layout parameters, then
   * adds the root itself when asked; passing true with a null parent fails at addView.
   */
  @NonNull
  public static ControllerTextStyleAlignmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.controller_text_style_alignment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches below rootView in a fixed order (alignment_btn_list, btn_center, btn_left, btn_right)
   * and casts rootView to ConstraintLayout, so a root of another type throws ClassCastException.
   */
  @NonNull
  public static ControllerTextStyleAlignmentBinding bind(@NonNull View rootView) {
    // Look up each required child; on the first missing one, break out with its id.
    int id;
    missingId: {
      id = R.id.alignment_btn_list;
      LinearLayout alignmentBtnList = ViewBindings.findChildViewById(rootView, id);
      if (alignmentBtnList == null) {
        break missingId;
      }

      id = R.id.btn_center;
      VLIconButtonWithTitle btnCenter = ViewBindings.findChildViewById(rootView, id);
      if (btnCenter == null) {
        break missingId;
      }

      id = R.id.btn_left;
      VLIconButtonWithTitle btnLeft = ViewBindings.findChildViewById(rootView, id);
      if (btnLeft == null) {
        break missingId;
      }

      id = R.id.btn_right;
      VLIconButtonWithTitle btnRight = ViewBindings.findChildViewById(rootView, id);
      if (btnRight == null) {
        break missingId;
      }

      return new ControllerTextStyleAlignmentBinding((ConstraintLayout) rootView, alignmentBtnList,
          btnCenter, btnLeft, btnRight);
    }
    // Reached only by a break, so id still holds the first absent view; with btn_center and
    // btn_right both absent, the message names btn_center.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
