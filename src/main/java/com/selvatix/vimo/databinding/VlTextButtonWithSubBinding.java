/*
 * Wires up a text button with a mark icon, a main text and a sub text, where the layout's views
 * are added straight into a caller-supplied parent. inflate adds them to that parent and then
 * binds against it. The parent therefore serves as the binding's root, and getRoot() returns the
 * caller's own ViewGroup instead of a new view. bind finds the three children by ID and throws a
 * NullPointerException naming the first one that is absent.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvatix.vimo.R;

import java.util.Objects;

public final class VlTextButtonWithSubBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivMarkIcon;

  @NonNull
  public final TextView tvMainText;

  @NonNull
  public final TextView tvSubText;

  private VlTextButtonWithSubBinding(@NonNull View rootView, @NonNull ImageView ivMarkIcon,
      @NonNull TextView tvMainText, @NonNull TextView tvSubText) {
    this.rootView = rootView;
    this.ivMarkIcon = ivMarkIcon;
    this.tvMainText = tvMainText;
    this.tvSubText = tvSubText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  // Inflates the layout directly into the parent, which then becomes the binding's root.
  @NonNull
  public static VlTextButtonWithSubBinding inflate(@NonNull LayoutInflater inflater, final @Nullable ViewGroup parent) {
    // A parent is required because there is no standalone root to return; passing null fails here
    // with the message "parent".
    Objects.requireNonNull(parent, "parent");
    // This two-argument inflate attaches the inflated views to the parent, so they become its
    // children immediately.
    inflater.inflate(R.layout.vl_text_button_with_sub, parent);
    // Binding against the parent means the lookups below search everything under it, including any
    // views it already held before this call.
    return bind(parent);
  }

  @NonNull
  public static VlTextButtonWithSubBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      id = R.id.iv_mark_icon;
      ImageView ivMarkIcon = rootView.findViewById(id);
      if (ivMarkIcon == null) {
        break missingId;
      }

      id = R.id.tv_main_text;
      TextView tvMainText = rootView.findViewById(id);
      if (tvMainText == null) {
        break missingId;
      }

      id = R.id.tv_sub_text;
      TextView tvSubText = rootView.findViewById(id);
      if (tvSubText == null) {
        break missingId;
      }

      // rootView is kept as a plain View with no cast, so any parent type works as the root.
      return new VlTextButtonWithSubBinding(rootView, ivMarkIcon, tvMainText, tvSubText);
    }
    // id is the ID whose lookup just failed, since each step assigns it before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
