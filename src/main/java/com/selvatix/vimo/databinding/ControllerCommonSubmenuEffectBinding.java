/*
 * Inflates the effect submenu layout and keeps references to its done button, a Conductor
 * ChangeHandlerFrameLayout for selector content, a ruler area, two rulers and a top spacer. Each
 * inflate call ends in bind, which resolves the six child ids in a fixed order and throws on the
 * first one missing, so a returned binding has no null field.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bluelinelabs.conductor.ChangeHandlerFrameLayout;
import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ruler_ui.RulerView;

public final class ControllerCommonSubmenuEffectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnDone;

  /**
   * Typed as Conductor's ChangeHandlerFrameLayout, so the layout must declare that class under
   * container_selector or bind fails its cast.
   */
  @NonNull
  public final ChangeHandlerFrameLayout containerSelector;

  @NonNull
  public final View rulerArea;

  @NonNull
  public final RulerView rulerEffectFirst;

  @NonNull
  public final RulerView rulerEffectSecond;

  @NonNull
  public final View viewTopSpace;

  private ControllerCommonSubmenuEffectBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnDone, @NonNull ChangeHandlerFrameLayout containerSelector,
      @NonNull View rulerArea, @NonNull RulerView rulerEffectFirst,
      @NonNull RulerView rulerEffectSecond, @NonNull View viewTopSpace) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.containerSelector = containerSelector;
    this.rulerArea = rulerArea;
    this.rulerEffectFirst = rulerEffectFirst;
    this.rulerEffectSecond = rulerEffectSecond;
    this.viewTopSpace = viewTopSpace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as calling the three-argument inflate with a null parent and no attach.
   */
  @NonNull
  public static ControllerCommonSubmenuEffectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerCommonSubmenuEffectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by addView after inflation rather than by the inflater, so true
    // with a null parent throws at addView.
    View root = inflater.inflate(R.layout.controller_common_submenu_effect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerCommonSubmenuEffectBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.btn_done;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.container_selector;
      ChangeHandlerFrameLayout containerSelector = ViewBindings.findChildViewById(rootView, id);
      if (containerSelector == null) {
        break missingId;
      }

      id = R.id.ruler_area;
      View rulerArea = ViewBindings.findChildViewById(rootView, id);
      if (rulerArea == null) {
        break missingId;
      }

      // The two rulers have distinct ids; if ruler_effect_first is absent the message names it
      // even when ruler_effect_second is absent too.
      id = R.id.ruler_effect_first;
      RulerView rulerEffectFirst = ViewBindings.findChildViewById(rootView, id);
      if (rulerEffectFirst == null) {
        break missingId;
      }

      id = R.id.ruler_effect_second;
      RulerView rulerEffectSecond = ViewBindings.findChildViewById(rootView, id);
      if (rulerEffectSecond == null) {
        break missingId;
      }

      id = R.id.view_top_space;
      View viewTopSpace = ViewBindings.findChildViewById(rootView, id);
      if (viewTopSpace == null) {
        break missingId;
      }

      // The root cast happens only here, so a non-ConstraintLayout root fails only after all six
      // children are found.
      return new ControllerCommonSubmenuEffectBinding((ConstraintLayout) rootView, btnDone,
          containerSelector, rulerArea, rulerEffectFirst, rulerEffectSecond, viewTopSpace);
    }
    // getResourceName can itself throw Resources.NotFoundException if id is unknown to rootView's
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
