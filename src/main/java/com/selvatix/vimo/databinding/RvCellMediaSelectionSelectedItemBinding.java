/*
 * Gives typed access to the views of the rv_cell_media_selection_selected_item layout. Both
 * inflate overloads build the tree from that layout and pass its root to bind, which may also be
 * given a view inflated elsewhere. bind finds four children by id and passes them to the private
 * constructor, the only way an instance is made. The root must be a ConstraintLayout and doubles
 * as itemContainer.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class RvCellMediaSelectionSelectedItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnDelete;

  @NonNull
  public final ImageView iconPreview;

  @NonNull
  public final ConstraintLayout itemContainer;

  @NonNull
  public final ImageView ivThumb;

  @NonNull
  public final TextView tvDuration;

  private RvCellMediaSelectionSelectedItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnDelete, @NonNull ImageView iconPreview,
      @NonNull ConstraintLayout itemContainer, @NonNull ImageView ivThumb,
      @NonNull TextView tvDuration) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.iconPreview = iconPreview;
    this.itemContainer = itemContainer;
    this.ivThumb = ivThumb;
    this.tvDuration = tvDuration;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvCellMediaSelectionSelectedItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvCellMediaSelectionSelectedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params suited to parent.
    // Attaching is done on the next line instead, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.rv_cell_media_selection_selected_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvCellMediaSelectionSelectedItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so breaking out of this block leaves id on the first
    // missing view in lookup order. For example, when icon_preview is absent, no later lookup runs
    // and the message names icon_preview.
    missingId: {
      id = R.id.btn_delete;
      ImageButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.icon_preview;
      ImageView iconPreview = ViewBindings.findChildViewById(rootView, id);
      if (iconPreview == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout itemContainer = (ConstraintLayout) rootView;

      id = R.id.iv_thumb;
      ImageView ivThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivThumb == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      return new RvCellMediaSelectionSelectedItemBinding((ConstraintLayout) rootView, btnDelete,
          iconPreview, itemContainer, ivThumb, tvDuration);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
