/*
 * Binds the common_try_cancel_done_type layout's cancel, done, lock and reset controls onto a
 * caller-supplied parent. inflate adds the layout's views into parent and binds parent itself, so
 * getRoot returns that parent and the four lookups search it. bind checks btn_cancel, btn_done,
 * btn_lock and btn_reset in that order and throws naming the first absent ID; btn_lock is typed as
 * a LinearLayout, so the view under that ID must be one.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class CommonTryCancelDoneTypeBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageButton btnCancel;

  @NonNull
  public final ImageButton btnDone;

  @NonNull
  public final LinearLayout btnLock;

  @NonNull
  public final ImageButton btnReset;

  private CommonTryCancelDoneTypeBinding(@NonNull View rootView, @NonNull ImageButton btnCancel,
      @NonNull ImageButton btnDone, @NonNull LinearLayout btnLock, @NonNull ImageButton btnReset) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnDone = btnDone;
    this.btnLock = btnLock;
    this.btnReset = btnReset;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonTryCancelDoneTypeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Guarded explicitly because parent is where the content goes and it becomes the binding's
    // root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.common_try_cancel_done_type, parent);
    return bind(parent);
  }

  @NonNull
  public static CommonTryCancelDoneTypeBinding bind(@NonNull View rootView) {
    // Breaks out of the block at the first missing view and reports its ID.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      ImageButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_done;
      ImageButton btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btn_lock;
      LinearLayout btnLock = ViewBindings.findChildViewById(rootView, id);
      if (btnLock == null) {
        break missingId;
      }
      id = R.id.btn_reset;
      ImageButton btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }


      return new CommonTryCancelDoneTypeBinding(rootView, btnCancel, btnDone, btnLock, btnReset);
    }
    // Example: with btn_lock absent, btn_cancel and btn_done resolve, the check on btn_lock breaks
    // out, and its resource name goes into the message; btn_reset is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
