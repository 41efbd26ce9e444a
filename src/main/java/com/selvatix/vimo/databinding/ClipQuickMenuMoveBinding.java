/*
 * Binds the clip_quick_menu_move layout, a LinearLayout root with four VLIconButtonWithTitle
 * buttons: btnMoveToEnd, btnMoveToLeft, btnMoveToRight and btnMoveToStart. Both inflate overloads
 * end in bind. bind resolves the buttons by id in end, left, right, start order and throws, naming
 * the first one that is missing.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ui.VLIconButtonWithTitle;

public final class ClipQuickMenuMoveBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final VLIconButtonWithTitle btnMoveToEnd;

  @NonNull
  public final VLIconButtonWithTitle btnMoveToLeft;

  @NonNull
  public final VLIconButtonWithTitle btnMoveToRight;

  @NonNull
  public final VLIconButtonWithTitle btnMoveToStart;

  /**
   * All four buttons share one type, so mixing up these arguments would still compile. The call in
   * bind passes them in the same alphabetical order as the parameters.
   */
  private ClipQuickMenuMoveBinding(@NonNull LinearLayout rootView,
      @NonNull VLIconButtonWithTitle btnMoveToEnd, @NonNull VLIconButtonWithTitle btnMoveToLeft,
      @NonNull VLIconButtonWithTitle btnMoveToRight,
      @NonNull VLIconButtonWithTitle btnMoveToStart) {
    this.rootView = rootView;
    this.btnMoveToEnd = btnMoveToEnd;
    this.btnMoveToLeft = btnMoveToLeft;
    this.btnMoveToRight = btnMoveToRight;
    this.btnMoveToStart = btnMoveToStart;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClipQuickMenuMoveBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached hierarchy, which the caller must add to a view tree through getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClipQuickMenuMoveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here. Attaching happens below when requested, and then
    // parent must be non-null.
    View root = inflater.inflate(R.layout.clip_quick_menu_move, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClipQuickMenuMoveBinding bind(@NonNull View rootView) {
    int id;
    // A break from any failed lookup skips construction, leaving id at the failing button's id.
    missingId: {
      id = R.id.btn_move_to_end;
      VLIconButtonWithTitle btnMoveToEnd = (VLIconButtonWithTitle) ViewBindings.findChildViewById(rootView, id);
      if (btnMoveToEnd == null) {
        break missingId;
      }

      id = R.id.btn_move_to_left;
      VLIconButtonWithTitle btnMoveToLeft = (VLIconButtonWithTitle) ViewBindings.findChildViewById(rootView, id);
      if (btnMoveToLeft == null) {
        break missingId;
      }

      id = R.id.btn_move_to_right;
      VLIconButtonWithTitle btnMoveToRight = (VLIconButtonWithTitle) ViewBindings.findChildViewById(rootView, id);
      if (btnMoveToRight == null) {
        break missingId;
      }

      id = R.id.btn_move_to_start;
      VLIconButtonWithTitle btnMoveToStart = (VLIconButtonWithTitle) ViewBindings.findChildViewById(rootView, id);
      if (btnMoveToStart == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a different root type throws ClassCastException
      // instead of the missing-id error.
      return new ClipQuickMenuMoveBinding((LinearLayout) rootView, btnMoveToEnd, btnMoveToLeft,
          btnMoveToRight, btnMoveToStart);
    }
    // For example, if btn_move_to_right is absent, end and left resolve, the third lookup breaks,
    // and the message names that id's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
