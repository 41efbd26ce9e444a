/*
 * Wraps the clip_quick_menu_range layout, a LinearLayout root holding five VLIconButtonWithTitle
 * buttons, in a typed holder so callers reach each button through a final field instead of
 * repeated ID lookups. Both inflate overloads end in bind, which resolves the five IDs once, in a
 * fixed order, and either builds the holder or throws naming the first absent ID. The fields are
 * set only in the private constructor, so a holder keeps one fixed set of views.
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

public final class ClipQuickMenuRangeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final VLIconButtonWithTitle btnFromNow;

  @NonNull
  public final VLIconButtonWithTitle btnFromStart;

  @NonNull
  public final VLIconButtonWithTitle btnSplit;

  @NonNull
  public final VLIconButtonWithTitle btnToEnd;

  @NonNull
  public final VLIconButtonWithTitle btnToNow;

  private ClipQuickMenuRangeBinding(@NonNull LinearLayout rootView,
      @NonNull VLIconButtonWithTitle btnFromNow, @NonNull VLIconButtonWithTitle btnFromStart,
      @NonNull VLIconButtonWithTitle btnSplit, @NonNull VLIconButtonWithTitle btnToEnd,
      @NonNull VLIconButtonWithTitle btnToNow) {
    this.rootView = rootView;
    this.btnFromNow = btnFromNow;
    this.btnFromStart = btnFromStart;
    this.btnSplit = btnSplit;
    this.btnToEnd = btnToEnd;
    this.btnToNow = btnToNow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClipQuickMenuRangeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's XML layout params are not applied and the root is
    // left detached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClipQuickMenuRangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached even when attachToParent is true and is added on the next
    // step, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.clip_quick_menu_range, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClipQuickMenuRangeBinding bind(@NonNull View rootView) {
    // Breaks out of the block at the first missing view and reports its ID.
    int id;
    missingId: {
      id = R.id.btn_from_now;
      VLIconButtonWithTitle btnFromNow = ViewBindings.findChildViewById(rootView, id);
      if (btnFromNow == null) {
        break missingId;
      }

      id = R.id.btn_from_start;
      VLIconButtonWithTitle btnFromStart = ViewBindings.findChildViewById(rootView, id);
      if (btnFromStart == null) {
        break missingId;
      }

      id = R.id.btn_split;
      VLIconButtonWithTitle btnSplit = ViewBindings.findChildViewById(rootView, id);
      if (btnSplit == null) {
        break missingId;
      }

      id = R.id.btn_to_end;
      VLIconButtonWithTitle btnToEnd = ViewBindings.findChildViewById(rootView, id);
      if (btnToEnd == null) {
        break missingId;
      }

      id = R.id.btn_to_now;
      VLIconButtonWithTitle btnToNow = ViewBindings.findChildViewById(rootView, id);
      if (btnToNow == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other class throws ClassCastException
      // here.
      return new ClipQuickMenuRangeBinding((LinearLayout) rootView, btnFromNow, btnFromStart,
          btnSplit, btnToEnd, btnToNow);
    }
    // id still holds the ID that failed: if btn_split and btn_to_now were both absent, the checks
    // stop at btn_split, so only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
