/*
 * Binds the controller_deco_timeline_page layout: a LinearLayout root and four DecoNormalLayer
 * children. The root itself doubles as containerLayer, so only the four layers are looked up in
 * bind. inflate routes through bind, and a missing layer aborts with a NullPointerException that
 * names its id.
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
import com.selvatix.vimo.controllers.editor.deco_timeline.DecoNormalLayer;

public final class ControllerDecoTimelinePageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; both fields point at the layout's root LinearLayout.
   */
  @NonNull
  public final LinearLayout containerLayer;

  @NonNull
  public final DecoNormalLayer viewLayer1;

  @NonNull
  public final DecoNormalLayer viewLayer2;

  @NonNull
  public final DecoNormalLayer viewLayer3;

  @NonNull
  public final DecoNormalLayer viewLayer4;

  private ControllerDecoTimelinePageBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout containerLayer, @NonNull DecoNormalLayer viewLayer1,
      @NonNull DecoNormalLayer viewLayer2, @NonNull DecoNormalLayer viewLayer3,
      @NonNull DecoNormalLayer viewLayer4) {
    this.rootView = rootView;
    this.containerLayer = containerLayer;
    this.viewLayer1 = viewLayer1;
    this.viewLayer2 = viewLayer2;
    this.viewLayer3 = viewLayer3;
    this.viewLayer4 = viewLayer4;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerDecoTimelinePageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerDecoTimelinePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params. The inflater never attaches, so root is the new
    // LinearLayout, and addView below does any attaching.
    View root = inflater.inflate(R.layout.controller_deco_timeline_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerDecoTimelinePageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // containerLayer is the root itself, so it is taken by cast instead of a lookup. The cast
      // runs before any layer check, so a root of another type fails with ClassCastException even
      // when all layers exist.
      LinearLayout containerLayer = (LinearLayout) rootView;

      // Layers are checked from 1 to 4. With view_layer2 and view_layer4 both missing, the message
      // names view_layer2.
      id = R.id.view_layer1;
      DecoNormalLayer viewLayer1 = ViewBindings.findChildViewById(rootView, id);
      if (viewLayer1 == null) {
        break missingId;
      }

      id = R.id.view_layer2;
      DecoNormalLayer viewLayer2 = ViewBindings.findChildViewById(rootView, id);
      if (viewLayer2 == null) {
        break missingId;
      }

      id = R.id.view_layer3;
      DecoNormalLayer viewLayer3 = ViewBindings.findChildViewById(rootView, id);
      if (viewLayer3 == null) {
        break missingId;
      }

      id = R.id.view_layer4;
      DecoNormalLayer viewLayer4 = ViewBindings.findChildViewById(rootView, id);
      if (viewLayer4 == null) {
        break missingId;
      }

      return new ControllerDecoTimelinePageBinding((LinearLayout) rootView, containerLayer,
          viewLayer1, viewLayer2, viewLayer3, viewLayer4);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
