/*
 * Gives typed access to the DecoDuration and DecoPreviewText views of the view_deco_timeline_text
 * layout. inflate fills a caller-supplied parent and binds to it, so getRoot returns that parent
 * rather than a view created here.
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
import com.selvatix.vimo.editor.deco.timelines.DecoPreviewText;

public final class ViewDecoTimelineTextBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final DecoDuration decoDuration;

  @NonNull
  public final DecoPreviewText decoPreview;

  private ViewDecoTimelineTextBinding(@NonNull View rootView, @NonNull DecoDuration decoDuration,
      @NonNull DecoPreviewText decoPreview) {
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
  public static ViewDecoTimelineTextBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_deco_timeline_text, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewDecoTimelineTextBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that the code after it can still read which
    // lookup failed.
    int id;
    missingId: {
      id = R.id.deco_duration;
      // findChildViewById searches below rootView and skips rootView itself, so the root cannot
      // satisfy this id.
      DecoDuration decoDuration = ViewBindings.findChildViewById(rootView, id);
      if (decoDuration == null) {
        break missingId;
      }

      id = R.id.deco_preview;
      DecoPreviewText decoPreview = ViewBindings.findChildViewById(rootView, id);
      if (decoPreview == null) {
        break missingId;
      }

      return new ViewDecoTimelineTextBinding(rootView, decoDuration, decoPreview);
    }
    // getResourceName converts the numeric id into a readable resource name. For example, when
    // only deco_preview is absent, the message ends in id/deco_preview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
