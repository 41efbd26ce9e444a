/*
 * Binds the rv_cell_quick_menu_page layout, whose root is itself a RecyclerView, so there are no
 * child lookups. inflate passes the inflated root to bind, which only checks it for null and casts
 * it.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selvatix.vimo.R;

public final class RvCellQuickMenuPageBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * Refers to the same RecyclerView object as getRoot.
   */
  @NonNull
  public final RecyclerView containerQuickMenu;

  private RvCellQuickMenuPageBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView containerQuickMenu) {
    this.rootView = rootView;
    this.containerQuickMenu = containerQuickMenu;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static RvCellQuickMenuPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvCellQuickMenuPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rv_cell_quick_menu_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvCellQuickMenuPageBinding bind(@NonNull View rootView) {
    // Without this check a null root would pass both casts, since casting null succeeds, and the
    // holder would store null in both fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Fails with ClassCastException if the layout's root is some other view type.
    RecyclerView containerQuickMenu = (RecyclerView) rootView;

    return new RvCellQuickMenuPageBinding((RecyclerView) rootView, containerQuickMenu);
  }
}
