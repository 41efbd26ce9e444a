/*
 * Binds the views of the controller_clip_submenu_duration layout to typed final fields, so callers
 * can reach them without repeated id lookups. Both inflate overloads build the view tree and pass
 * its root to bind. bind finds the ten required child views in a fixed order and stops at the
 * first one that is missing. A miss ends in a NullPointerException naming that view's resource, so
 * any binding that is returned has every field set. The fields point into the inflated hierarchy,
 * whose root getRoot returns, and no other state is kept.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.done_button_ui.VLApplyAllDone;
import com.selvatix.vimo.utils.ruler_ui.RulerView;
import com.selvatix.vimo.utils.ui.VLIconButtonWithTitle;

public final class ControllerClipSubmenuDurationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final VLIconButtonWithTitle btnDuration1;

  @NonNull
  public final VLIconButtonWithTitle btnDuration2;

  @NonNull
  public final VLIconButtonWithTitle btnDuration3;

  @NonNull
  public final VLIconButtonWithTitle btnDuration4;

  @NonNull
  public final VLIconButtonWithTitle btnDuration5;

  @NonNull
  public final LinearLayout containerButtons;

  @NonNull
  public final VLApplyAllDone menuFinish;

  @NonNull
  public final View placeHolder;

  @NonNull
  public final RulerView rulerDuration;

  @NonNull
  public final View viewTopSpace;

  /**
   * Only bind calls this, after checking each view argument for null, so the constructor just
   * stores references.
   */
  private ControllerClipSubmenuDurationBinding(@NonNull ConstraintLayout rootView,
      @NonNull VLIconButtonWithTitle btnDuration1, @NonNull VLIconButtonWithTitle btnDuration2,
      @NonNull VLIconButtonWithTitle btnDuration3, @NonNull VLIconButtonWithTitle btnDuration4,
      @NonNull VLIconButtonWithTitle btnDuration5, @NonNull LinearLayout containerButtons,
      @NonNull VLApplyAllDone menuFinish, @NonNull View placeHolder,
      @NonNull RulerView rulerDuration, @NonNull View viewTopSpace) {
    this.rootView = rootView;
    this.btnDuration1 = btnDuration1;
    this.btnDuration2 = btnDuration2;
    this.btnDuration3 = btnDuration3;
    this.btnDuration4 = btnDuration4;
    this.btnDuration5 = btnDuration5;
    this.containerButtons = containerButtons;
    this.menuFinish = menuFinish;
    this.placeHolder = placeHolder;
    this.rulerDuration = rulerDuration;
    this.viewTopSpace = viewTopSpace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and false, so the root comes back detached for the caller to add elsewhere.
   */
  @NonNull
  public static ControllerClipSubmenuDurationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater gets the parent with attach set to false, so the parent can shape the root's
   * layout parameters without the root being added to it. addView then attaches the root only on
   * request, so passing attachToParent as true needs a non-null parent.
   */
  @NonNull
  public static ControllerClipSubmenuDurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.controller_clip_submenu_duration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerClipSubmenuDurationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A failed check breaks out of this labeled block with id still holding the view just tried.
    // For example, if btn_duration1 and btn_duration2 are found but btn_duration3 is not, id is
    // R.id.btn_duration3 and the message below names that resource. Later lookups are skipped, so
    // one call reports only the first missing view.
    missingId: {
      id = R.id.btn_duration1;
      // The found view is cast to the variable's type at this assignment, so a view of another
      // class under this id throws ClassCastException instead of breaking out.
      VLIconButtonWithTitle btnDuration1 = ViewBindings.findChildViewById(rootView, id);
      if (btnDuration1 == null) {
        break missingId;
      }

      id = R.id.btn_duration2;
      VLIconButtonWithTitle btnDuration2 = ViewBindings.findChildViewById(rootView, id);
      if (btnDuration2 == null) {
        break missingId;
      }

      id = R.id.btn_duration3;
      VLIconButtonWithTitle btnDuration3 = ViewBindings.findChildViewById(rootView, id);
      if (btnDuration3 == null) {
        break missingId;
      }

      id = R.id.btn_duration4;
      VLIconButtonWithTitle btnDuration4 = ViewBindings.findChildViewById(rootView, id);
      if (btnDuration4 == null) {
        break missingId;
      }

      id = R.id.btn_duration5;
      VLIconButtonWithTitle btnDuration5 = ViewBindings.findChildViewById(rootView, id);
      if (btnDuration5 == null) {
        break missingId;
      }

      id = R.id.container_buttons;
      LinearLayout containerButtons = ViewBindings.findChildViewById(rootView, id);
      if (containerButtons == null) {
        break missingId;
      }

      id = R.id.menu_finish;
      VLApplyAllDone menuFinish = ViewBindings.findChildViewById(rootView, id);
      if (menuFinish == null) {
        break missingId;
      }

      id = R.id.place_holder;
      View placeHolder = ViewBindings.findChildViewById(rootView, id);
      if (placeHolder == null) {
        break missingId;
      }

      id = R.id.ruler_duration;
      RulerView rulerDuration = ViewBindings.findChildViewById(rootView, id);
      if (rulerDuration == null) {
        break missingId;
      }

      id = R.id.view_top_space;
      View viewTopSpace = ViewBindings.findChildViewById(rootView, id);
      if (viewTopSpace == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed; the cast also requires the root itself to be a
      // ConstraintLayout.
      return new ControllerClipSubmenuDurationBinding((ConstraintLayout) rootView, btnDuration1,
          btnDuration2, btnDuration3, btnDuration4, btnDuration5, containerButtons, menuFinish,
          placeHolder, rulerDuration, viewTopSpace);
    }
    // Resolves the id left by the failed lookup to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
