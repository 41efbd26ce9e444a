/*
 * Adds the common_try_cancel_done_type2 layout's views into a given parent and collects four of
 * them, with the parent kept as root. inflate requires a non-null parent, inflates the layout into
 * it and then binds the parent. bind checks the views one by one and throws on the first one that
 * is missing.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvatix.vimo.R;

import java.util.Objects;

public final class CommonTryCancelDoneType2Binding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageButton btnCancel;

  /**
   * Typed as ImageButton, so a layout whose btn_done is not an ImageButton fails the assignment in
   * bind with ClassCastException.
   */
  @NonNull
  public final ImageButton btnDone;

  @NonNull
  public final LinearLayout btnLock;

  @NonNull
  public final ImageButton btnReset;

  private CommonTryCancelDoneType2Binding(@NonNull View rootView, @NonNull ImageButton btnCancel,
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
  public static CommonTryCancelDoneType2Binding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Throws NullPointerException with the message "parent" before inflating.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.common_try_cancel_done_type2, parent);
    // Binding the parent rather than the inflate result lets the views be found wherever the
    // inflater placed them under parent.
    return bind(parent);
  }

  @NonNull
  public static CommonTryCancelDoneType2Binding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to report its resource name.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      ImageButton btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_done;
      ImageButton btnDone = rootView.findViewById(id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btn_lock;
      LinearLayout btnLock = rootView.findViewById(id);
      if (btnLock == null) {
        break missingId;
      }

      id = R.id.btn_reset;
      ImageButton btnReset = rootView.findViewById(id);
      if (btnReset == null) {
        break missingId;
      }

      return new CommonTryCancelDoneType2Binding(rootView, btnCancel, btnDone, btnLock, btnReset);
    }
    // Example: a missing btn_reset leaves id at R.id.btn_reset after the other three lookups
    // succeed, so the message names btn_reset.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
