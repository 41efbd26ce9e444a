/*
 * Binds the controller_clip_submenu_move layout, rooted at a ConstraintLayout, to a holder of nine
 * child views. Four are VLImageTextButton2 instances, one is a VLTryCancelDoneType1, and the rest
 * are a LinearLayout, a TextView and two plain Views. inflate builds the tree, optionally attaches
 * it, and calls bind. bind finds each view by id in a fixed order and throws on the first absent
 * one, so a binding exists only when all nine views are present.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.done_button_ui.VLTryCancelDoneType1;
import com.selvatix.vimo.utils.ui.VLImageTextButton2;

public final class ControllerClipSubmenuMoveBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The lookup in bind casts to VLImageTextButton2, so the layout must declare btn_move_to_end as
   * that class. The same holds for the other three move buttons.
   */
  @NonNull
  public final VLImageTextButton2 btnMoveToEnd;

  @NonNull
  public final VLImageTextButton2 btnMoveToLeft;

  @NonNull
  public final VLImageTextButton2 btnMoveToRight;

  @NonNull
  public final VLImageTextButton2 btnMoveToStart;

  @NonNull
  public final LinearLayout containerButtons;

  /**
   * Bound as VLTryCancelDoneType1, so menu_finish must be that class in the layout, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final VLTryCancelDoneType1 menuFinish;

  /**
   * Typed as plain View, so any view class with the place_holder id is accepted; only its presence
   * is checked.
   */
  @NonNull
  public final View placeHolder;

  @NonNull
  public final TextView tvLongClick;

  @NonNull
  public final View viewTopSpace;

  private ControllerClipSubmenuMoveBinding(@NonNull ConstraintLayout rootView,
      @NonNull VLImageTextButton2 btnMoveToEnd, @NonNull VLImageTextButton2 btnMoveToLeft,
      @NonNull VLImageTextButton2 btnMoveToRight, @NonNull VLImageTextButton2 btnMoveToStart,
      @NonNull LinearLayout containerButtons, @NonNull VLTryCancelDoneType1 menuFinish,
      @NonNull View placeHolder, @NonNull TextView tvLongClick, @NonNull View viewTopSpace) {
    this.rootView = rootView;
    this.btnMoveToEnd = btnMoveToEnd;
    this.btnMoveToLeft = btnMoveToLeft;
    this.btnMoveToRight = btnMoveToRight;
    this.btnMoveToStart = btnMoveToStart;
    this.containerButtons = containerButtons;
    this.menuFinish = menuFinish;
    this.placeHolder = placeHolder;
    this.tvLongClick = tvLongClick;
    this.viewTopSpace = viewTopSpace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerClipSubmenuMoveBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, leaving the caller to place getRoot() in a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerClipSubmenuMoveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root layout params from parent without adding it. The
    // flag below controls attachment, so parent must be non-null when the flag is true.
    View root = inflater.inflate(R.layout.controller_clip_submenu_move, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerClipSubmenuMoveBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to report its resource name.
    int id;
    // The lookups run in the constructor's parameter order, so a missing view stops the search
    // before any later id is tried.
    missingId: {
      id = R.id.btn_move_to_end;
      VLImageTextButton2 btnMoveToEnd = rootView.findViewById(id);
      if (btnMoveToEnd == null) {
        break missingId;
      }

      id = R.id.btn_move_to_left;
      VLImageTextButton2 btnMoveToLeft = rootView.findViewById(id);
      if (btnMoveToLeft == null) {
        break missingId;
      }

      id = R.id.btn_move_to_right;
      VLImageTextButton2 btnMoveToRight = rootView.findViewById(id);
      if (btnMoveToRight == null) {
        break missingId;
      }

      id = R.id.btn_move_to_start;
      VLImageTextButton2 btnMoveToStart = rootView.findViewById(id);
      if (btnMoveToStart == null) {
        break missingId;
      }

      id = R.id.container_buttons;
      LinearLayout containerButtons = rootView.findViewById(id);
      if (containerButtons == null) {
        break missingId;
      }

      id = R.id.menu_finish;
      VLTryCancelDoneType1 menuFinish = rootView.findViewById(id);
      if (menuFinish == null) {
        break missingId;
      }

      id = R.id.place_holder;
      View placeHolder = rootView.findViewById(id);
      if (placeHolder == null) {
        break missingId;
      }

      id = R.id.tv_long_click;
      TextView tvLongClick = rootView.findViewById(id);
      if (tvLongClick == null) {
        break missingId;
      }

      id = R.id.view_top_space;
      View viewTopSpace = rootView.findViewById(id);
      if (viewTopSpace == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root, otherwise this throws ClassCastException.
      return new ControllerClipSubmenuMoveBinding((ConstraintLayout) rootView, btnMoveToEnd,
          btnMoveToLeft, btnMoveToRight, btnMoveToStart, containerButtons, menuFinish, placeHolder,
          tvLongClick, viewTopSpace);
    }
    // Example: if the four move buttons and container_buttons are found but menu_finish is
    // missing, id is R.id.menu_finish. The message names it and the last three views are never
    // searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
