/*
 * Binds the controller_simple_text_editor layout: a ConstraintLayout root holding an EditText, two
 * ImageButtons and two plain Views. The root is also exposed a second time as vContainerMain. bind
 * looks up the five children in order and throws a NullPointerException naming the first absent
 * one. The root itself needs no lookup.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class ControllerSimpleTextEditorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bottomArea;

  @NonNull
  public final ImageButton btnCancel;

  @NonNull
  public final ImageButton btnDone;

  /**
   * A plain View. bind only finds it and does nothing with the soft keyboard.
   */
  @NonNull
  public final View containerKeyboard;

  @NonNull
  public final EditText etText;

  /**
   * Same object as rootView under a second name. getRoot and this field return the identical
   * ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout vContainerMain;

  /**
   * Private, so instances come only from bind, after all five lookups have succeeded.
   */
  private ControllerSimpleTextEditorBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomArea, @NonNull ImageButton btnCancel, @NonNull ImageButton btnDone,
      @NonNull View containerKeyboard, @NonNull EditText etText,
      @NonNull ConstraintLayout vContainerMain) {
    this.rootView = rootView;
    this.bottomArea = bottomArea;
    this.btnCancel = btnCancel;
    this.btnDone = btnDone;
    this.containerKeyboard = containerKeyboard;
    this.etText = etText;
    this.vContainerMain = vContainerMain;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerSimpleTextEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerSimpleTextEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached. The parent only shapes layout params, and attaching needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.controller_simple_text_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerSimpleTextEditorBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.bottom_area;
      View bottomArea = ViewBindings.findChildViewById(rootView, id);
      if (bottomArea == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      ImageButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_done;
      ImageButton btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.container_keyboard;
      View containerKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (containerKeyboard == null) {
        break missingId;
      }

      // Last lookup that can fail. Once et_text is found, every required child is present.
      id = R.id.et_text;
      EditText etText = ViewBindings.findChildViewById(rootView, id);
      if (etText == null) {
        break missingId;
      }

      // findChildViewById searches only below rootView, so the root's own view cannot be found by
      // ID. It is taken directly instead, which is why it has no lookup or missing-ID check.
      ConstraintLayout vContainerMain = (ConstraintLayout) rootView;

      // rootView is cast twice to the same ConstraintLayout, so both constructor arguments refer
      // to one view. A root of another class throws ClassCastException.
      return new ControllerSimpleTextEditorBinding((ConstraintLayout) rootView, bottomArea,
          btnCancel, btnDone, containerKeyboard, etText, vContainerMain);
    }
    // id holds the failed lookup. If btn_done is missing, the message names btn_done and
    // container_keyboard and et_text are skipped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
