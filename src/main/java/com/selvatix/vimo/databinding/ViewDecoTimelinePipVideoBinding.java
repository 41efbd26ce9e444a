/*
 * Gives typed access to the DecoDurationWithAudio and DecoPreviewImage views of the
 * view_deco_timeline_pip_video layout, both found by id under one root. inflate adds the layout's
 * views into a caller's parent and then binds against that parent, so the parent becomes the root
 * that getRoot returns. bind can also be called on any view that already contains both ids.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.editor.deco.timelines.DecoDurationWithAudio;
import com.selvatix.vimo.editor.deco.timelines.DecoPreviewImage;

public final class ViewDecoTimelinePipVideoBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final DecoDurationWithAudio decoDuration;

  @NonNull
  public final DecoPreviewImage decoPreview;

  private ViewDecoTimelinePipVideoBinding(@NonNull View rootView,
      @NonNull DecoDurationWithAudio decoDuration, @NonNull DecoPreviewImage decoPreview) {
    this.rootView = rootView;
    this.decoDuration = decoDuration;
    this.decoPreview = decoPreview;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDecoTimelinePipVideoBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The NonNull annotation is not enforced at runtime, so a null parent is rejected here, with
    // the name "parent" in the exception.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_deco_timeline_pip_video, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewDecoTimelinePipVideoBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup leaves this block with id still naming the missing view. Lookups run in
    // field order, so if both views are missing, deco_duration is the one reported.
    missingId: {
      id = R.id.deco_duration;
      DecoDurationWithAudio decoDuration = ViewBindings.findChildViewById(rootView, id);
      if (decoDuration == null) {
        break missingId;
      }

      id = R.id.deco_preview;
      DecoPreviewImage decoPreview = ViewBindings.findChildViewById(rootView, id);
      if (decoPreview == null) {
        break missingId;
      }

      return new ViewDecoTimelinePipVideoBinding(rootView, decoDuration, decoPreview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
