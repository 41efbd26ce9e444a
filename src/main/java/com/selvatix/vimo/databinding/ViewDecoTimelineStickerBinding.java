/*
 * Gives typed access to the DecoDuration and DecoPreviewSwf views of the
 * view_deco_timeline_sticker layout, found by id under a single root. The parent passed to inflate
 * receives the layout's views and also serves as the binding's root.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.editor.deco.timelines.DecoDuration;
import com.selvatix.vimo.editor.deco.timelines.DecoPreviewSwf;

public final class ViewDecoTimelineStickerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final DecoDuration decoDuration;

  @NonNull
  public final DecoPreviewSwf decoPreview;

  private ViewDecoTimelineStickerBinding(@NonNull View rootView,
      @NonNull DecoDuration decoDuration, @NonNull DecoPreviewSwf decoPreview) {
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
  public static ViewDecoTimelineStickerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent, this inflate call attaches the views to parent, which is why bind
    // receives parent and not a returned view.
    inflater.inflate(R.layout.view_deco_timeline_sticker, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewDecoTimelineStickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.deco_duration;
      DecoDuration decoDuration = ViewBindings.findChildViewById(rootView, id);
      if (decoDuration == null) {
        break missingId;
      }

      id = R.id.deco_preview;
      // The lookup result is cast to DecoPreviewSwf here. A view of another type under
      // deco_preview raises a ClassCastException instead of the missing-view error.
      DecoPreviewSwf decoPreview = ViewBindings.findChildViewById(rootView, id);
      if (decoPreview == null) {
        break missingId;
      }

      return new ViewDecoTimelineStickerBinding(rootView, decoDuration, decoPreview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
