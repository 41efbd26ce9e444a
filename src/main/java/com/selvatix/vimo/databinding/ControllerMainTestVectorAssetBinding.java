/*
 * Binds the controller_main_test_vector_asset layout to a holder that exposes its single SWFView
 * child and its ConstraintLayout root. Both inflate overloads route into bind, which callers can
 * also use on an already inflated view.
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
import com.syletia.swfinterface.SWFView;

public final class ControllerMainTestVectorAssetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SWFView viewSwf;

  private ControllerMainTestVectorAssetBinding(@NonNull ConstraintLayout rootView,
      @NonNull SWFView viewSwf) {
    this.rootView = rootView;
    this.viewSwf = viewSwf;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerMainTestVectorAssetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerMainTestVectorAssetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets it supply layout params. The view is added separately
    // below, and that step needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.controller_main_test_vector_asset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerMainTestVectorAssetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.view_swf;
      SWFView viewSwf = ViewBindings.findChildViewById(rootView, id);
      if (viewSwf == null) {
        break missingId;
      }

      return new ControllerMainTestVectorAssetBinding((ConstraintLayout) rootView, viewSwf);
    }
    // Reached only when the one lookup returned null. getResourceName turns the stored id into its
    // full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
