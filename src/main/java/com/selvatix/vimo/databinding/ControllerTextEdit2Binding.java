/*
 * Binds the controller_text_edit2 layout: eleven children found by id, plus the root, which is
 * exposed twice, as the private rootView and as the public vContainerMain. inflate builds the tree
 * and passes its root to bind. bind resolves each id in order and returns a binding only when all
 * resolve; otherwise it throws a NullPointerException naming the first missing id.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ui.VLIconButtonWithTitle;

public final class ControllerTextEdit2Binding implements ViewBinding {
  /**
   * Returned by getRoot and holding the same object as vContainerMain.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout alignmentBtnList;

  @NonNull
  public final VLIconButtonWithTitle btnCenter;

  @NonNull
  public final ImageButton btnDeleteAlltext;

  @NonNull
  public final ImageButton btnDone;

  @NonNull
  public final VLIconButtonWithTitle btnLeft;

  @NonNull
  public final VLIconButtonWithTitle btnRight;

  @NonNull
  public final View containerKeyboard;

  /**
   * Only the reference is kept; this class neither reads nor sets the text.
   */
  @NonNull
  public final EditText etText;

  @NonNull
  public final View textEditArea;

  /**
   * Not looked up by id. bind assigns the root itself, so vContainerMain and getRoot() always hold
   * the same object, and this field can never trigger the missing-view error.
   */
  @NonNull
  public final ConstraintLayout vContainerMain;

  @NonNull
  public final View whiteBoxArea;

  /**
   * Last in the fields, the constructor and bind alike, so a layout that lacks only btn_halign
   * fails at the final lookup.
   */
  @NonNull
  public final ImageButton btnHAlign;

  /**
   * Private, so only bind creates instances, passing the root both as rootView and as
   * vContainerMain.
   */
  private ControllerTextEdit2Binding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout alignmentBtnList, @NonNull VLIconButtonWithTitle btnCenter,
      @NonNull ImageButton btnDeleteAlltext, @NonNull ImageButton btnDone,
      @NonNull VLIconButtonWithTitle btnLeft, @NonNull VLIconButtonWithTitle btnRight,
      @NonNull View containerKeyboard, @NonNull EditText etText, @NonNull View textEditArea,
      @NonNull ConstraintLayout vContainerMain, @NonNull View whiteBoxArea, @NonNull ImageButton btnHAlign) {
    this.rootView = rootView;
    this.alignmentBtnList = alignmentBtnList;
    this.btnCenter = btnCenter;
    this.btnDeleteAlltext = btnDeleteAlltext;
    this.btnDone = btnDone;
    this.btnLeft = btnLeft;
    this.btnRight = btnRight;
    this.containerKeyboard = containerKeyboard;
    this.etText = etText;
    this.textEditArea = textEditArea;
    this.vContainerMain = vContainerMain;
    this.whiteBoxArea = whiteBoxArea;
    this.btnHAlign = btnHAlign;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerTextEdit2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerTextEdit2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so a given parent only lends layout parameters. The root is
    // added afterwards when attachToParent is true, and that step throws if parent is null.
    View root = inflater.inflate(R.layout.controller_text_edit2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerTextEdit2Binding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // id is set before each lookup, so a break leaves it on the view that failed. For example, if
    // et_text and btn_halign are both missing, the walk stops at et_text and the message names
    // only that id.
    missingId: {
      id = R.id.alignment_btn_list;
      LinearLayout alignmentBtnList = ViewBindings.findChildViewById(rootView, id);
      if (alignmentBtnList == null) {
        break missingId;
      }

      id = R.id.btn_center;
      VLIconButtonWithTitle btnCenter = ViewBindings.findChildViewById(rootView, id);
      if (btnCenter == null) {
        break missingId;
      }

      id = R.id.btn_delete_alltext;
      ImageButton btnDeleteAlltext = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteAlltext == null) {
        break missingId;
      }

      id = R.id.btn_done;
      ImageButton btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btn_left;
      VLIconButtonWithTitle btnLeft = ViewBindings.findChildViewById(rootView, id);
      if (btnLeft == null) {
        break missingId;
      }

      id = R.id.btn_right;
      VLIconButtonWithTitle btnRight = ViewBindings.findChildViewById(rootView, id);
      if (btnRight == null) {
        break missingId;
      }

      id = R.id.container_keyboard;
      View containerKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (containerKeyboard == null) {
        break missingId;
      }

      id = R.id.et_text;
      // The assignment to EditText means a view of another class under et_text throws
      // ClassCastException, not the missing-view exception.
      EditText etText = ViewBindings.findChildViewById(rootView, id);
      if (etText == null) {
        break missingId;
      }

      id = R.id.text_edit_area;
      View textEditArea = ViewBindings.findChildViewById(rootView, id);
      if (textEditArea == null) {
        break missingId;
      }

      // The root is cast partway through the walk. A root that is not a ConstraintLayout therefore
      // throws ClassCastException here, before white_box_area and btn_halign are checked.
      ConstraintLayout vContainerMain = (ConstraintLayout) rootView;

      id = R.id.white_box_area;
      View whiteBoxArea = ViewBindings.findChildViewById(rootView, id);
      if (whiteBoxArea == null) {
        break missingId;
      }

      id = R.id.btn_halign;
      ImageButton btnHAlign = ViewBindings.findChildViewById(rootView, id);
      if (btnHAlign == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded. The same root object fills both the first
      // argument and vContainerMain.
      return new ControllerTextEdit2Binding((ConstraintLayout) rootView, alignmentBtnList,
          btnCenter, btnDeleteAlltext, btnDone, btnLeft, btnRight, containerKeyboard, etText,
          textEditArea, vContainerMain, whiteBoxArea, btnHAlign);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name of the first id that failed. No binding is returned in
    // that case, so callers never see null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
