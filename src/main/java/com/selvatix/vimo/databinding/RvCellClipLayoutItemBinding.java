/*
 * Holds the views of the rv_cell_clip_layout_item layout: a delete button, a name label, two frame
 * layouts and two plain views under a ConstraintLayout root. inflate creates the layout, attaches
 * it only on request, and passes the root to bind. bind resolves the six children by id in field
 * order. A binding exists only once every lookup has succeeded, so its public fields are never
 * null. Otherwise bind throws a NullPointerException naming the first id it could not find.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class RvCellClipLayoutItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btniDelete;

  @NonNull
  public final FrameLayout containerCanvas;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final FrameLayout viewCanvas;

  @NonNull
  public final View viewContent;

  @NonNull
  public final View viewCropped;

  private RvCellClipLayoutItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btniDelete,
      @NonNull FrameLayout containerCanvas,
      @NonNull TextView tvName,
      @NonNull FrameLayout viewCanvas,
      @NonNull View viewContent,
      @NonNull View viewCropped) {
    this.rootView = rootView;
    this.btniDelete = btniDelete;
    this.containerCanvas = containerCanvas;
    this.tvName = tvName;
    this.viewCanvas = viewCanvas;
    this.viewContent = viewContent;
    this.viewCropped = viewCropped;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvCellClipLayoutItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvCellClipLayoutItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rv_cell_clip_layout_item, parent, false);
    // attachToParent assumes a non-null parent. With a null parent, addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvCellClipLayoutItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // Lookups run in this order, so if both btni_delete and tv_name are absent, the message
      // names btni_delete only.
      id = R.id.btni_delete;
      ImageButton btniDelete = ViewBindings.findChildViewById(rootView, id);
      if (btniDelete == null) {
        break missingId;
      }

      id = R.id.container_canvas;
      FrameLayout containerCanvas = ViewBindings.findChildViewById(rootView, id);
      if (containerCanvas == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.view_canvas;
      FrameLayout viewCanvas = ViewBindings.findChildViewById(rootView, id);
      if (viewCanvas == null) {
        break missingId;
      }

      id = R.id.view_content;
      // viewContent and viewCropped are typed as plain View, so any widget class carrying these
      // ids passes the lookup.
      View viewContent = ViewBindings.findChildViewById(rootView, id);
      if (viewContent == null) {
        break missingId;
      }

      id = R.id.view_cropped;
      View viewCropped = ViewBindings.findChildViewById(rootView, id);
      if (viewCropped == null) {
        break missingId;
      }

      // Reaching this line means all six lookups returned views, which is what makes the @NonNull
      // fields hold.
      return new RvCellClipLayoutItemBinding((ConstraintLayout) rootView, btniDelete, containerCanvas, tvName, viewCanvas, viewContent, viewCropped);
    }
    // Only the last assigned id is reported. Views later in the order are never searched once an
    // earlier one is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
