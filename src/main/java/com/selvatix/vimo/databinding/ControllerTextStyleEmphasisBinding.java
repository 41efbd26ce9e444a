/*
 * Binds the emphasis controller layout, exposing four buttons as typed, final fields. A caller
 * gets an instance from either inflate overload, which inflates the layout and delegates to bind,
 * or from bind directly on a tree it already holds. bind checks the children in the order bold,
 * italic, strikethrough, underline and throws on the first one that is absent, so every field of a
 * returned instance refers to a view in the same tree as getRoot.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ui.VLIconButtonWithTitle;

public final class ControllerTextStyleEmphasisBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final VLIconButtonWithTitle btnBold;

  @NonNull
  public final VLIconButtonWithTitle btnItalic;

  @NonNull
  public final VLIconButtonWithTitle btnStrikethrough;

  @NonNull
  public final VLIconButtonWithTitle btnUnderline;

  private ControllerTextStyleEmphasisBinding(@NonNull ConstraintLayout rootView,
      @NonNull VLIconButtonWithTitle btnBold, @NonNull VLIconButtonWithTitle btnItalic,
      @NonNull VLIconButtonWithTitle btnStrikethrough, @NonNull VLIconButtonWithTitle btnUnderline) {
    this.rootView = rootView;
    this.btnBold = btnBold;
    this.btnItalic = btnItalic;
    this.btnStrikethrough = btnStrikethrough;
    this.btnUnderline = btnUnderline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerTextStyleEmphasisBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true the parent must be non-null, since the root is added with
   * parent.addView after inflation.
   */
  @NonNull
  public static ControllerTextStyleEmphasisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.controller_text_style_emphasis, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups go through ViewBindings.findChildViewById, which scans only the children of rootView
   * and their subtrees, so an id carried by rootView itself is not found.
   */
  @NonNull
  public static ControllerTextStyleEmphasisBinding bind(@NonNull View rootView) {
    // Look up each required child; on the first missing one, break out with its id.
    int id;
    missingId: {
      id = R.id.btn_bold;
      VLIconButtonWithTitle btnBold = ViewBindings.findChildViewById(rootView, id);
      if (btnBold == null) {
        break missingId;
      }

      id = R.id.btn_italic;
      VLIconButtonWithTitle btnItalic = ViewBindings.findChildViewById(rootView, id);
      if (btnItalic == null) {
        break missingId;
      }

      id = R.id.btn_strikethrough;
      VLIconButtonWithTitle btnStrikethrough = ViewBindings.findChildViewById(rootView, id);
      if (btnStrikethrough == null) {
        break missingId;
      }

      id = R.id.btn_underline;
      VLIconButtonWithTitle btnUnderline = ViewBindings.findChildViewById(rootView, id);
      if (btnUnderline == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type fails here
      // with ClassCastException, even after every lookup has succeeded.
      return new ControllerTextStyleEmphasisBinding((ConstraintLayout) rootView, btnBold, btnItalic,
          btnStrikethrough, btnUnderline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
