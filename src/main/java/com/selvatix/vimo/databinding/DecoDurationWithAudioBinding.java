/*
 * Binds the views of deco_duration_with_audio: a nested duration section, exposed as its own
 * DecoDurationBinding, and an AudioWaveformView. The layout is inflated straight into a required
 * parent, and that parent then serves as the binding's root. getRoot therefore returns the
 * caller's container, not a newly created view.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.audio_waveform.AudioWaveformView;

import java.util.Objects;

/**
 * A view binding class for the layout file {@code R.layout.deco_duration_with_audio}.
 */
public final class DecoDurationWithAudioBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final DecoDurationBinding parentDecoDuration;

  @NonNull
  public final AudioWaveformView viewWaveform;

  private DecoDurationWithAudioBinding(@NonNull View rootView,
      @NonNull DecoDurationBinding parentDecoDuration, @NonNull AudioWaveformView viewWaveform) {
    this.rootView = rootView;
    this.parentDecoDuration = parentDecoDuration;
    this.viewWaveform = viewWaveform;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DecoDurationWithAudioBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails early with the message "parent", because the content has nowhere else to go and the
    // parent becomes the root.
    Objects.requireNonNull(parent, "parent");
    // With a non-null root, this two-argument inflate attaches the content to parent, which is why
    // no addView follows.
    inflater.inflate(R.layout.deco_duration_with_audio, parent);
    return bind(parent);
  }

  @NonNull
  public static DecoDurationWithAudioBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.parent_deco_duration;
      View parentDecoDuration = ViewBindings.findChildViewById(rootView, id);
      if (parentDecoDuration == null) {
        break missingId;
      }
      // The nested section is wrapped before view_waveform is checked, so this binding is built
      // even if the waveform lookup then fails.
      DecoDurationBinding binding_parentDecoDuration = DecoDurationBinding.bind(parentDecoDuration);

      id = R.id.view_waveform;
      AudioWaveformView viewWaveform = ViewBindings.findChildViewById(rootView, id);
      if (viewWaveform == null) {
        break missingId;
      }

      // No cast is applied here, so a root of any View type is accepted.
      return new DecoDurationWithAudioBinding(rootView, binding_parentDecoDuration, viewWaveform);
    }
    // E.g. "Missing required view with ID: com.selvatix.vimo:id/view_waveform".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
