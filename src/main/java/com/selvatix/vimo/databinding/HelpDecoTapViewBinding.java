/*
 * Binds the help_deco_tap_view layout, a ConstraintLayout root holding a help icon, imageView17
 * and textView9. Inflation funnels into bind, which resolves those three IDs in order and throws
 * on the first missing one. A returned instance always has all three views non-null.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class HelpDecoTapViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView helpIcon;

  @NonNull
  public final ImageView imageView17;

  @NonNull
  public final TextView textView9;

  /**
   * The constructor is private and bind is its only caller, so the fields are set only from
   * successful lookups.
   */
  private HelpDecoTapViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView helpIcon, @NonNull ImageView imageView17, @NonNull TextView textView9) {
    this.rootView = rootView;
    this.helpIcon = helpIcon;
    this.imageView17 = imageView17;
    this.textView9 = textView9;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HelpDecoTapViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HelpDecoTapViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and adding afterwards means attachToParent true with a null parent fails
    // at addView. A null parent is fine only when attachToParent is false.
    View root = inflater.inflate(R.layout.help_deco_tap_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HelpDecoTapViewBinding bind(@NonNull View rootView) {
    int id;
    // Any lookup that returns null breaks out with id naming that view. The throw after the block
    // then reports it, and success returns before reaching it.
    missingId: {
      id = R.id.help_icon;
      ImageView helpIcon = ViewBindings.findChildViewById(rootView, id);
      if (helpIcon == null) {
        break missingId;
      }

      id = R.id.imageView17;
      ImageView imageView17 = ViewBindings.findChildViewById(rootView, id);
      if (imageView17 == null) {
        break missingId;
      }

      id = R.id.textView9;
      TextView textView9 = ViewBindings.findChildViewById(rootView, id);
      if (textView9 == null) {
        break missingId;
      }

      // The root cast comes after the child lookups. A root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new HelpDecoTapViewBinding((ConstraintLayout) rootView, helpIcon, imageView17,
          textView9);
    }
    // For a missing imageView17, for example, the message ends in id/imageView17.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
