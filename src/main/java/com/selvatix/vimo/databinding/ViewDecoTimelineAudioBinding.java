/*
 * Binds the view_deco_timeline_audio layout, whose content is inflated directly into a required
 * parent, so the parent acts as the binding's root. inflate attaches the content and then calls
 * bind on the parent. bind looks up deco_duration and deco_preview, and throws
 * NullPointerException naming whichever is missing first.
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
import com.selvatix.vimo.editor.deco.timelines.DecoPreviewText;

public final class ViewDecoTimelineAudioBinding implements ViewBinding {
  /**
   * Whatever view was bound; unlike the cell bindings, no cast is applied, so any view class works
   * as the root.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final DecoDurationWithAudio decoDuration;

  @NonNull
  public final DecoPreviewText decoPreview;

  private ViewDecoTimelineAudioBinding(@NonNull View rootView,
      @NonNull DecoDurationWithAudio decoDuration, @NonNull DecoPreviewText decoPreview) {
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
  public static ViewDecoTimelineAudioBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is mandatory because the inflated content has no root of its own to return.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent, so the content becomes parent's children.
    inflater.inflate(R.layout.view_deco_timeline_audio, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewDecoTimelineAudioBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.deco_duration;
      // A view with id deco_duration but of another class fails the implicit cast with
      // ClassCastException, not the missing-view exception.
      DecoDurationWithAudio decoDuration = ViewBindings.findChildViewById(rootView, id);
      if (decoDuration == null) {
        break missingId;
      }

      id = R.id.deco_preview;
      DecoPreviewText decoPreview = ViewBindings.findChildViewById(rootView, id);
      if (decoPreview == null) {
        break missingId;
      }

      return new ViewDecoTimelineAudioBinding(rootView, decoDuration, decoPreview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
