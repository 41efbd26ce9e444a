/*
 * Binds the single AudioWaveformView child of the waveform_duration layout to a public final field
 * of an object whose root is a NonOverlappingFrameLayout. Both inflate methods pass the inflated
 * root to bind, and bind can also wrap a view inflated elsewhere. bind looks up the one id and
 * throws if it is absent, so a returned object always holds the waveform view.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.audio_waveform.AudioWaveformView;
import com.selvatix.vimo.utils.ui.NonOverlappingFrameLayout;

public final class WaveformDurationBinding implements ViewBinding {
  @NonNull
  private final NonOverlappingFrameLayout rootView;

  @NonNull
  public final AudioWaveformView viewWaveform;

  private WaveformDurationBinding(@NonNull NonOverlappingFrameLayout rootView,
      @NonNull AudioWaveformView viewWaveform) {
    this.rootView = rootView;
    this.viewWaveform = viewWaveform;
  }

  @Override
  @NonNull
  public NonOverlappingFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WaveformDurationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WaveformDurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout's own root, which bind casts, while a
    // non-null parent still provides layout params.
    View root = inflater.inflate(R.layout.waveform_duration, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WaveformDurationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.view_waveform;
      // The view under view_waveform must be an AudioWaveformView, or the implicit cast throws
      // ClassCastException.
      AudioWaveformView viewWaveform = ViewBindings.findChildViewById(rootView, id);
      if (viewWaveform == null) {
        break missingId;
      }

      // The root must be a NonOverlappingFrameLayout for this cast to succeed.
      return new WaveformDurationBinding((NonOverlappingFrameLayout) rootView, viewWaveform);
    }
    // With one lookup, id here is always R.id.view_waveform, and getResourceName gives its
    // package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
