/*
 * Binds the controller_deco_timeline layout, a FrameLayout root holding a DecoEditLayer and an
 * EventViewPager. Both inflate overloads funnel into bind. bind requires both child ids to be
 * present and throws otherwise, so the two public fields are never null.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.controllers.editor.deco_timeline.DecoEditLayer;
import com.selvatix.vimo.utils.ui.EventViewPager;

public final class ControllerDecoTimelineBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final DecoEditLayer decoEditLayer;

  @NonNull
  public final EventViewPager viewPagerDeco;

  private ControllerDecoTimelineBinding(@NonNull FrameLayout rootView,
      @NonNull DecoEditLayer decoEditLayer, @NonNull EventViewPager viewPagerDeco) {
    this.rootView = rootView;
    this.decoEditLayer = decoEditLayer;
    this.viewPagerDeco = viewPagerDeco;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerDecoTimelineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerDecoTimelineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the code below so the inflater returns the new root rather than the
    // parent.
    View root = inflater.inflate(R.layout.controller_deco_timeline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerDecoTimelineBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // deco_edit_layer is checked first, so if both children are absent the error names it rather
      // than view_pager_deco.
      id = R.id.deco_edit_layer;
      DecoEditLayer decoEditLayer = ViewBindings.findChildViewById(rootView, id);
      if (decoEditLayer == null) {
        break missingId;
      }

      id = R.id.view_pager_deco;
      EventViewPager viewPagerDeco = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerDeco == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a layout with a different root type fails here with
      // ClassCastException.
      return new ControllerDecoTimelineBinding((FrameLayout) rootView, decoEditLayer,
          viewPagerDeco);
    }
    // Reached only through a break, with id still holding the id of the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
