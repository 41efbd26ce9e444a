/*
 * Binds the deco_adjust_view layout to fields for a move button, two border frames, and left and
 * right adjust buttons. The layout's views are inflated straight into a container supplied by the
 * caller. inflate adds them to that parent and then calls bind on the parent, so the parent itself
 * becomes the binding's root. bind checks the five views in order and throws on the first one
 * missing.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ui.NonOverlappingFrameLayout;

public final class DecoAdjustViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageButton btnMover;

  @NonNull
  public final NonOverlappingFrameLayout flBorder;

  @NonNull
  public final NonOverlappingFrameLayout flContentBorder;

  @NonNull
  public final ImageButton leftAdjust;

  @NonNull
  public final ImageButton rightAdjust;

  private DecoAdjustViewBinding(@NonNull View rootView, @NonNull ImageButton btnMover,
      @NonNull NonOverlappingFrameLayout flBorder,
      @NonNull NonOverlappingFrameLayout flContentBorder, @NonNull ImageButton leftAdjust,
      @NonNull ImageButton rightAdjust) {
    this.rootView = rootView;
    this.btnMover = btnMover;
    this.flBorder = flBorder;
    this.flContentBorder = flContentBorder;
    this.leftAdjust = leftAdjust;
    this.rightAdjust = rightAdjust;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no overload without a parent: the views are always added to the given container.
   */
  @NonNull
  public static DecoAdjustViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected here, before inflation starts, with a NullPointerException whose
    // message is "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent; its return value is ignored
    // because bind works from parent.
    inflater.inflate(R.layout.deco_adjust_view, parent);
    return bind(parent);
  }

  @NonNull
  public static DecoAdjustViewBinding bind(@NonNull View rootView) {
    // id keeps the ID tried last, so the code after the block can report which view was missing.
    int id;
    missingId: {
      id = R.id.btn_mover;
      ImageButton btnMover = ViewBindings.findChildViewById(rootView, id);
      if (btnMover == null) {
        break missingId;
      }

      id = R.id.fl_border;
      NonOverlappingFrameLayout flBorder = ViewBindings.findChildViewById(rootView, id);
      if (flBorder == null) {
        break missingId;
      }

      id = R.id.fl_content_border;
      NonOverlappingFrameLayout flContentBorder = ViewBindings.findChildViewById(rootView, id);
      if (flContentBorder == null) {
        break missingId;
      }

      id = R.id.left_adjust;
      ImageButton leftAdjust = ViewBindings.findChildViewById(rootView, id);
      if (leftAdjust == null) {
        break missingId;
      }

      id = R.id.right_adjust;
      ImageButton rightAdjust = ViewBindings.findChildViewById(rootView, id);
      if (rightAdjust == null) {
        break missingId;
      }

      // All five views were found; rootView is stored as given, with no cast, so any View type is
      // accepted as the root.
      return new DecoAdjustViewBinding(rootView, btnMover, flBorder, flContentBorder, leftAdjust,
          rightAdjust);
    }
    // Converts the failed ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
