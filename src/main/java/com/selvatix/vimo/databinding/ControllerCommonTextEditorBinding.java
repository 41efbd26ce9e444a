/*
 * Inflates the text editor layout and keeps references to its title, information and warning
 * labels, text field, cancel, clear and done buttons, data and keyboard containers, image card,
 * bottom area and two guidelines. Both inflate overloads funnel into bind, which looks up all
 * thirteen child ids in a fixed order, throws on the first absent one, and otherwise hands every
 * view to the private constructor. The resulting fields are final and non-null, so a caller can
 * use them for the binding's whole life without checks.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class ControllerCommonTextEditorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bottomArea;

  @NonNull
  public final ImageButton btnCancel;

  @NonNull
  public final ImageButton btnDeleteAlltext;

  @NonNull
  public final ImageButton btnDone;

  @NonNull
  public final ConstraintLayout containerData;

  @NonNull
  public final View containerKeyboard;

  @NonNull
  public final EditText etText;

  /**
   * Guidelines draw nothing, yet bind requires guide_left and guide_right like any other view, so
   * removing either from the layout breaks bind.
   */
  @NonNull
  public final Guideline guideLeft;

  @NonNull
  public final Guideline guideRight;

  @NonNull
  public final CardView imageContainer;

  @NonNull
  public final TextView tvInformation;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvWarning;

  private ControllerCommonTextEditorBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomArea, @NonNull ImageButton btnCancel,
      @NonNull ImageButton btnDeleteAlltext, @NonNull ImageButton btnDone,
      @NonNull ConstraintLayout containerData, @NonNull View containerKeyboard,
      @NonNull EditText etText, @NonNull Guideline guideLeft, @NonNull Guideline guideRight,
      @NonNull CardView imageContainer, @NonNull TextView tvInformation, @NonNull TextView tvTitle,
      @NonNull TextView tvWarning) {
    this.rootView = rootView;
    this.bottomArea = bottomArea;
    this.btnCancel = btnCancel;
    this.btnDeleteAlltext = btnDeleteAlltext;
    this.btnDone = btnDone;
    this.containerData = containerData;
    this.containerKeyboard = containerKeyboard;
    this.etText = etText;
    this.guideLeft = guideLeft;
    this.guideRight = guideRight;
    this.imageContainer = imageContainer;
    this.tvInformation = tvInformation;
    this.tvTitle = tvTitle;
    this.tvWarning = tvWarning;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and attach false, so the root gets no container layout params and
   * is left detached.
   */
  @NonNull
  public static ControllerCommonTextEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerCommonTextEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent only supplies layout params. When attachToParent is
    // true, addView below attaches the root before binding, which requires a non-null parent.
    View root = inflater.inflate(R.layout.controller_common_text_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerCommonTextEditorBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which names it in the exception.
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

      id = R.id.btn_delete_alltext;
      ImageButton btnDeleteAlltext = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteAlltext == null) {
        break missingId;
      }

      // btn_done must be an ImageButton in this layout, while the submenu effect layout uses the
      // same id for a Button. The generic lookup casts to the local's type, so a mismatch throws
      // ClassCastException instead of breaking out.
      id = R.id.btn_done;
      ImageButton btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.container_data;
      ConstraintLayout containerData = ViewBindings.findChildViewById(rootView, id);
      if (containerData == null) {
        break missingId;
      }

      id = R.id.container_keyboard;
      View containerKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (containerKeyboard == null) {
        break missingId;
      }

      // et_text is checked seventh; if it and tv_warning are both missing, only et_text is
      // reported, since the first break ends all checks.
      id = R.id.et_text;
      EditText etText = ViewBindings.findChildViewById(rootView, id);
      if (etText == null) {
        break missingId;
      }

      id = R.id.guide_left;
      Guideline guideLeft = ViewBindings.findChildViewById(rootView, id);
      if (guideLeft == null) {
        break missingId;
      }

      id = R.id.guide_right;
      Guideline guideRight = ViewBindings.findChildViewById(rootView, id);
      if (guideRight == null) {
        break missingId;
      }

      id = R.id.image_container;
      CardView imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.tv_information;
      TextView tvInformation = ViewBindings.findChildViewById(rootView, id);
      if (tvInformation == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_warning;
      TextView tvWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvWarning == null) {
        break missingId;
      }

      // rootView is cast only here, so a root of another class passes every lookup and then throws
      // ClassCastException.
      return new ControllerCommonTextEditorBinding((ConstraintLayout) rootView, bottomArea,
          btnCancel, btnDeleteAlltext, btnDone, containerData, containerKeyboard, etText,
          guideLeft, guideRight, imageContainer, tvInformation, tvTitle, tvWarning);
    }
    // id still holds the value set just before the failing lookup, and getResourceName turns it
    // into the package:type/entry name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
