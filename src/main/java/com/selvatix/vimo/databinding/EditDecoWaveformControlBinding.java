/*
 * Binds the edit_deco_waveform_control layout, a FrameLayout root with eleven children resolved by
 * ID. These are two sets of three ImageViews (deco and wave), two state TextViews, two
 * LinearLayoutCompat containers and a background FrameLayout. Both inflate overloads end in bind,
 * which looks the children up in declaration order and throws on the first missing ID. Every
 * public field of a returned instance is therefore non-null. The binding holds only these view
 * references and keeps no other state.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class EditDecoWaveformControlBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The deco and wave controls each have three ImageViews that are looked up separately. A layout
   * must contain all six IDs for bind to succeed.
   */
  @NonNull
  public final ImageView btnDecoVisibilityNext;

  @NonNull
  public final ImageView btnDecoVisibilityOpen;

  @NonNull
  public final ImageView btnDecoVisibilityPrev;

  @NonNull
  public final ImageView btnWaveVisibilityNext;

  @NonNull
  public final ImageView btnWaveVisibilityOpen;

  @NonNull
  public final ImageView btnWaveVisibilityPrev;

  /**
   * findChildViewById returns whatever type it is assigned to, so a view with this ID that is not
   * a LinearLayoutCompat throws ClassCastException inside bind.
   */
  @NonNull
  public final LinearLayoutCompat containerMenuArea;

  @NonNull
  public final LinearLayoutCompat containerText;

  @NonNull
  public final TextView tvDecoVisibilityState;

  @NonNull
  public final TextView tvWaveVisibilityState;

  /**
   * viewBg is searched for below the root by R.id.view_bg, so it is a different FrameLayout from
   * rootView.
   */
  @NonNull
  public final FrameLayout viewBg;

  /**
   * The constructor is private, so instances come only from bind, after all eleven lookups have
   * succeeded.
   */
  private EditDecoWaveformControlBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView btnDecoVisibilityNext, @NonNull ImageView btnDecoVisibilityOpen,
      @NonNull ImageView btnDecoVisibilityPrev, @NonNull ImageView btnWaveVisibilityNext,
      @NonNull ImageView btnWaveVisibilityOpen, @NonNull ImageView btnWaveVisibilityPrev,
      @NonNull LinearLayoutCompat containerMenuArea, @NonNull LinearLayoutCompat containerText,
      @NonNull TextView tvDecoVisibilityState, @NonNull TextView tvWaveVisibilityState,
      @NonNull FrameLayout viewBg) {
    this.rootView = rootView;
    this.btnDecoVisibilityNext = btnDecoVisibilityNext;
    this.btnDecoVisibilityOpen = btnDecoVisibilityOpen;
    this.btnDecoVisibilityPrev = btnDecoVisibilityPrev;
    this.btnWaveVisibilityNext = btnWaveVisibilityNext;
    this.btnWaveVisibilityOpen = btnWaveVisibilityOpen;
    this.btnWaveVisibilityPrev = btnWaveVisibilityPrev;
    this.containerMenuArea = containerMenuArea;
    this.containerText = containerText;
    this.tvDecoVisibilityState = tvDecoVisibilityState;
    this.tvWaveVisibilityState = tvWaveVisibilityState;
    this.viewBg = viewBg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditDecoWaveformControlBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditDecoWaveformControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and attaching separately keeps parent's layout params on the new view
    // while leaving attachment to the flag. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.edit_deco_waveform_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditDecoWaveformControlBinding bind(@NonNull View rootView) {
    int id;
    // The check order decides the error message. If both btn_deco_visibility_next and view_bg are
    // missing, the exception names btn_deco_visibility_next because its check runs first and
    // breaks out.
    missingId: {
      id = R.id.btn_deco_visibility_next;
      ImageView btnDecoVisibilityNext = ViewBindings.findChildViewById(rootView, id);
      if (btnDecoVisibilityNext == null) {
        break missingId;
      }

      id = R.id.btn_deco_visibility_open;
      ImageView btnDecoVisibilityOpen = ViewBindings.findChildViewById(rootView, id);
      if (btnDecoVisibilityOpen == null) {
        break missingId;
      }

      id = R.id.btn_deco_visibility_prev;
      ImageView btnDecoVisibilityPrev = ViewBindings.findChildViewById(rootView, id);
      if (btnDecoVisibilityPrev == null) {
        break missingId;
      }

      id = R.id.btn_wave_visibility_next;
      ImageView btnWaveVisibilityNext = ViewBindings.findChildViewById(rootView, id);
      if (btnWaveVisibilityNext == null) {
        break missingId;
      }

      id = R.id.btn_wave_visibility_open;
      ImageView btnWaveVisibilityOpen = ViewBindings.findChildViewById(rootView, id);
      if (btnWaveVisibilityOpen == null) {
        break missingId;
      }

      id = R.id.btn_wave_visibility_prev;
      ImageView btnWaveVisibilityPrev = ViewBindings.findChildViewById(rootView, id);
      if (btnWaveVisibilityPrev == null) {
        break missingId;
      }

      id = R.id.container_menu_area;
      LinearLayoutCompat containerMenuArea = ViewBindings.findChildViewById(rootView, id);
      if (containerMenuArea == null) {
        break missingId;
      }

      id = R.id.container_text;
      LinearLayoutCompat containerText = ViewBindings.findChildViewById(rootView, id);
      if (containerText == null) {
        break missingId;
      }

      id = R.id.tv_deco_visibility_state;
      TextView tvDecoVisibilityState = ViewBindings.findChildViewById(rootView, id);
      if (tvDecoVisibilityState == null) {
        break missingId;
      }

      id = R.id.tv_wave_visibility_state;
      TextView tvWaveVisibilityState = ViewBindings.findChildViewById(rootView, id);
      if (tvWaveVisibilityState == null) {
        break missingId;
      }

      id = R.id.view_bg;
      FrameLayout viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a layout whose root is not a
      // FrameLayout fails here with ClassCastException instead of the missing-view message.
      return new EditDecoWaveformControlBinding((FrameLayout) rootView, btnDecoVisibilityNext,
          btnDecoVisibilityOpen, btnDecoVisibilityPrev, btnWaveVisibilityNext, btnWaveVisibilityOpen,
          btnWaveVisibilityPrev, containerMenuArea, containerText, tvDecoVisibilityState,
          tvWaveVisibilityState, viewBg);
    }
    // id holds the last ID tried, which is the one whose lookup returned null. It is converted to
    // its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
