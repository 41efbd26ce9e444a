/*
 * Wraps the controller_web_view layout, a ConstraintLayout holding an ImageFilterView back button,
 * a top menu area and a WebView, all required. inflate builds the tree and passes it to bind. bind
 * checks the three ids in order and either returns the binding or throws with the name of the
 * first one missing.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class ControllerWebViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageFilterView btnTopBack;

  /**
   * This field is typed as a plain View, so whatever view class carries top_menu_area satisfies
   * the check.
   */
  @NonNull
  public final View topMenuArea;

  /**
   * bind only finds this WebView and stores the reference; it does no configuration.
   */
  @NonNull
  public final WebView webView;

  private ControllerWebViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageFilterView btnTopBack, @NonNull View topMenuArea, @NonNull WebView webView) {
    this.rootView = rootView;
    this.btnTopBack = btnTopBack;
    this.topMenuArea = topMenuArea;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params, and addView below does the attaching, so
    // attachToParent true with a null parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.controller_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerWebViewBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    missingId: {
      // The back button is checked first, so if the layout lacks all three views the error names
      // btn_top_back.
      id = R.id.btn_top_back;
      ImageFilterView btnTopBack = ViewBindings.findChildViewById(rootView, id);
      if (btnTopBack == null) {
        break missingId;
      }

      id = R.id.top_menu_area;
      View topMenuArea = ViewBindings.findChildViewById(rootView, id);
      if (topMenuArea == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The cast to ConstraintLayout is unchecked, and any other root fails with a
      // ClassCastException.
      return new ControllerWebViewBinding((ConstraintLayout) rootView, btnTopBack, topMenuArea,
          webView);
    }
    // The id set by the failing step is converted to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
