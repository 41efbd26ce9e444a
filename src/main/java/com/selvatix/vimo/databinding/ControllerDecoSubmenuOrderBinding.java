/*
 * Binds the controller_deco_submenu_order layout, which holds four VLImageButtonWithText controls,
 * a done Button, a LinearLayout container and two plain spacer views under a ConstraintLayout
 * root. inflate produces the view tree and hands it to bind, which fetches each of the eight
 * children by id and fails on the first one that is absent. Callers that already hold an inflated
 * root can call bind directly and get the same checks. The fields are public and final, so a
 * binding always refers to the views found at bind time.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ui.VLImageButtonWithText;

public final class ControllerDecoSubmenuOrderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final VLImageButtonWithText btnBringToFront;

  @NonNull
  public final VLImageButtonWithText btnBringUp;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final VLImageButtonWithText btnPushDown;

  @NonNull
  public final VLImageButtonWithText btnPushToLast;

  @NonNull
  public final LinearLayout containerMenuButtons;

  /**
   * Typed as plain View because bind applies no cast to it; the same holds for viewTopSpace.
   */
  @NonNull
  public final View placeHolder;

  @NonNull
  public final View viewTopSpace;

  private ControllerDecoSubmenuOrderBinding(@NonNull ConstraintLayout rootView,
      @NonNull VLImageButtonWithText btnBringToFront, @NonNull VLImageButtonWithText btnBringUp,
      @NonNull Button btnDone, @NonNull VLImageButtonWithText btnPushDown,
      @NonNull VLImageButtonWithText btnPushToLast, @NonNull LinearLayout containerMenuButtons,
      @NonNull View placeHolder, @NonNull View viewTopSpace) {
    this.rootView = rootView;
    this.btnBringToFront = btnBringToFront;
    this.btnBringUp = btnBringUp;
    this.btnDone = btnDone;
    this.btnPushDown = btnPushDown;
    this.btnPushToLast = btnPushToLast;
    this.containerMenuButtons = containerMenuButtons;
    this.placeHolder = placeHolder;
    this.viewTopSpace = viewTopSpace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerDecoSubmenuOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerDecoSubmenuOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled after inflating, so a true value needs a non-null parent or
    // addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.controller_deco_submenu_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerDecoSubmenuOrderBinding bind(@NonNull View rootView) {
    // The labeled block lets every failed lookup share one error path. id is reassigned before
    // each search, so the break carries the id that came back null. For example, if btn_bring_up
    // is absent, btn_bring_to_front is found, id then holds R.id.btn_bring_up, and the message
    // names that resource.
    int id;
    missingId: {
      id = R.id.btn_bring_to_front;
      // A view that exists under this id but has another type fails with ClassCastException, not
      // the missing-view error.
      VLImageButtonWithText btnBringToFront = (VLImageButtonWithText) rootView.findViewById(id);
      if (btnBringToFront == null) {
        break missingId;
      }

      id = R.id.btn_bring_up;
      VLImageButtonWithText btnBringUp = (VLImageButtonWithText) rootView.findViewById(id);
      if (btnBringUp == null) {
        break missingId;
      }

      id = R.id.btn_done;
      Button btnDone = (Button) rootView.findViewById(id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btn_push_down;
      VLImageButtonWithText btnPushDown = (VLImageButtonWithText) rootView.findViewById(id);
      if (btnPushDown == null) {
        break missingId;
      }

      id = R.id.btn_push_to_last;
      VLImageButtonWithText btnPushToLast = (VLImageButtonWithText) rootView.findViewById(id);
      if (btnPushToLast == null) {
        break missingId;
      }

      id = R.id.container_menu_buttons;
      LinearLayout containerMenuButtons = (LinearLayout) rootView.findViewById(id);
      if (containerMenuButtons == null) {
        break missingId;
      }

      id = R.id.place_holder;
      View placeHolder = rootView.findViewById(id);
      if (placeHolder == null) {
        break missingId;
      }

      id = R.id.view_top_space;
      View viewTopSpace = rootView.findViewById(id);
      if (viewTopSpace == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed.
      return new ControllerDecoSubmenuOrderBinding((ConstraintLayout) rootView, btnBringToFront,
          btnBringUp, btnDone, btnPushDown, btnPushToLast, containerMenuButtons, placeHolder,
          viewTopSpace);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
