/*
 * Binds the common_apply_all_done layout's three controls, an ImageView and two buttons, onto a
 * root the caller supplies. inflate adds the layout's views into parent and then binds parent
 * itself, so the lookups search the whole parent and getRoot returns it; bind can also be pointed
 * at any view that already contains these IDs. Lookups run btn_apply_all, btn_done, btn_reset, and
 * the first one missing is named in the thrown exception.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class CommonApplyAllDoneBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView btnApplyAll;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final ImageButton btnReset;

  private CommonApplyAllDoneBinding(@NonNull View rootView, @NonNull ImageView btnApplyAll,
      @NonNull Button btnDone, @NonNull ImageButton btnReset) {
    this.rootView = rootView;
    this.btnApplyAll = btnApplyAll;
    this.btnDone = btnDone;
    this.btnReset = btnReset;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonApplyAllDoneBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly because the content is inflated into parent and parent becomes the root;
    // with null there would be nothing to hold the views.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.common_apply_all_done, parent);
    return bind(parent);
  }

  @NonNull
  public static CommonApplyAllDoneBinding bind(@NonNull View rootView) {
    // Breaks out of the block at the first missing view and reports its ID.
    int id;
    missingId: {
      id = R.id.btn_apply_all;
      ImageView btnApplyAll = ViewBindings.findChildViewById(rootView, id);
      if (btnApplyAll == null) {
        break missingId;
      }

      id = R.id.btn_done;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btn_reset;
      ImageButton btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      // rootView is kept uncast, so a root of any View class is accepted.
      return new CommonApplyAllDoneBinding(rootView, btnApplyAll, btnDone, btnReset);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
