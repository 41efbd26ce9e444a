/*
 * Adds the common_try_cancel_done_type1 layout's views into a given parent and collects four of
 * them. The parent becomes the binding root. inflate rejects a null parent, attaches the layout's
 * views to it and calls bind on that parent. bind checks each view in turn and throws on the first
 * one that is missing.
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

public final class CommonTryCancelDoneType1Binding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageButton btnCancel;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final LinearLayout btnLock;

  @NonNull
  public final FrameLayout containerLockMenu;

  private CommonTryCancelDoneType1Binding(@NonNull View rootView, @NonNull ImageButton btnCancel,
      @NonNull Button btnDone, @NonNull LinearLayout btnLock,
      @NonNull FrameLayout containerLockMenu) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnDone = btnDone;
    this.btnLock = btnLock;
    this.containerLockMenu = containerLockMenu;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonTryCancelDoneType1Binding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Throws NullPointerException with the message "parent" before anything is inflated.
    Objects.requireNonNull(parent, "parent");
    // The returned view is discarded; the views are found through parent instead.
    inflater.inflate(R.layout.common_try_cancel_done_type1, parent);
    return bind(parent);
  }

  /**
   * Accepts any view whose subtree holds all four ids and stores it as root without a cast, so a
   * parent that got these views some other way also works.
   */
  @NonNull
  public static CommonTryCancelDoneType1Binding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to report its resource name.
    int id;
    missingId: {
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

      id = R.id.container_lock_menu;
      FrameLayout containerLockMenu = rootView.findViewById(id);
      if (containerLockMenu == null) {
        break missingId;
      }

      return new CommonTryCancelDoneType1Binding(rootView, btnCancel, btnDone, btnLock,
          containerLockMenu);
    }
    // Example: if btn_cancel and btn_done are found but btn_lock is not, id is R.id.btn_lock and
    // the message gives its full resource name. container_lock_menu is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
