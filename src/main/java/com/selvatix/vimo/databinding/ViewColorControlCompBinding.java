/*
 * Binds the view_color_control_comp layout, a ConstraintLayout root with three required children:
 * an image view, a RecyclerView and a RulerView. The three-argument inflate never attaches during
 * inflation, adds the root to parent when asked, and passes the root to bind. bind looks up
 * btn_eyedropper, recycler_view and ruler_view in that order. It throws NullPointerException
 * naming the first one that is absent.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ruler_ui.RulerView;

public final class ViewColorControlCompBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Shares its id name with the color picker binding's eyedropper, but is found only under this
   * binding's own root.
   */
  @NonNull
  public final ImageView btnEyedropper;

  /**
   * Handed over as found; nothing here sets an adapter or layout manager, so the caller must set
   * them before items can show.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RulerView rulerView;

  private ViewColorControlCompBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnEyedropper, @NonNull RecyclerView recyclerView,
      @NonNull RulerView rulerView) {
    this.rootView = rootView;
    this.btnEyedropper = btnEyedropper;
    this.recyclerView = recyclerView;
    this.rulerView = rulerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewColorControlCompBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewColorControlCompBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_color_control_comp, parent, false);
    if (attachToParent) {
      // addView appends the root as the last child of parent. The one-argument inflate never
      // reaches this line because it passes false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewColorControlCompBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.btn_eyedropper;
      ImageView btnEyedropper = ViewBindings.findChildViewById(rootView, id);
      if (btnEyedropper == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.ruler_view;
      RulerView rulerView = ViewBindings.findChildViewById(rootView, id);
      if (rulerView == null) {
        break missingId;
      }

      // The cast to ConstraintLayout happens only once all three children exist, so a missing
      // child is reported first.
      return new ViewColorControlCompBinding((ConstraintLayout) rootView, btnEyedropper,
          recyclerView, rulerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
