/*
 * Adds the common_try_cancel_apply_all_done layout's views into a caller-supplied parent and
 * gathers six of them into public fields. No separate root is created: the binding's root is the
 * parent itself, typed only as View. inflate needs a non-null parent and then delegates to bind.
 * bind searches that parent for each required view in a fixed order and stops at the first one
 * that is absent.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvatix.vimo.R;

import java.util.Objects;

public final class CommonTryCancelApplyAllDoneBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Button btnApplyAll;

  @NonNull
  public final ImageButton btnCancel;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final LinearLayout btnLock;

  @NonNull
  public final LinearLayout containerDoneMenu;

  @NonNull
  public final FrameLayout containerLockMenu;

  private CommonTryCancelApplyAllDoneBinding(@NonNull View rootView, @NonNull Button btnApplyAll,
      @NonNull ImageButton btnCancel, @NonNull Button btnDone, @NonNull LinearLayout btnLock,
      @NonNull LinearLayout containerDoneMenu, @NonNull FrameLayout containerLockMenu) {
    this.rootView = rootView;
    this.btnApplyAll = btnApplyAll;
    this.btnCancel = btnCancel;
    this.btnDone = btnDone;
    this.btnLock = btnLock;
    this.containerDoneMenu = containerDoneMenu;
    this.containerLockMenu = containerLockMenu;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonTryCancelApplyAllDoneBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast with the message "parent" before inflating, because the views are added to parent
    // rather than returned as a tree of their own.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches to parent because a non-null root is given. Its return
    // value is ignored and parent is bound instead.
    inflater.inflate(R.layout.common_try_cancel_apply_all_done, parent);
    // findViewById searches parent's whole subtree in child order. If parent already held views
    // with these ids, for example from an earlier inflate into the same parent, the earlier views
    // are matched first.
    return bind(parent);
  }

  @NonNull
  public static CommonTryCancelApplyAllDoneBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to report its resource name.
    int id;
    missingId: {
      id = R.id.btn_apply_all;
      Button btnApplyAll = rootView.findViewById(id);
      if (btnApplyAll == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      ImageButton btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_done;
      Button btnDone = rootView.findViewById(id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btn_lock;
      LinearLayout btnLock = rootView.findViewById(id);
      if (btnLock == null) {
        break missingId;
      }

      id = R.id.container_done_menu;
      LinearLayout containerDoneMenu = rootView.findViewById(id);
      if (containerDoneMenu == null) {
        break missingId;
      }

      id = R.id.container_lock_menu;
      FrameLayout containerLockMenu = rootView.findViewById(id);
      if (containerLockMenu == null) {
        break missingId;
      }

      return new CommonTryCancelApplyAllDoneBinding(rootView, btnApplyAll, btnCancel, btnDone,
          btnLock, containerDoneMenu, containerLockMenu);
    }
    // If btn_apply_all and btn_cancel are found but btn_done is not, the break leaves id at
    // R.id.btn_done. The message then names btn_done, and the three later ids are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
