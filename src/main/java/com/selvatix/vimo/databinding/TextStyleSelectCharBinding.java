/*
 * Binds a small FrameLayout layout holding a TextView for content and a plain View for a border.
 * The inflate overloads build the tree and pass it to bind, which requires both children and
 * throws naming the first one absent.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class TextStyleSelectCharBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvContent;

  /**
   * Typed as plain View, so any view class at view_border satisfies the lookup.
   */
  @NonNull
  public final View viewBorder;

  private TextStyleSelectCharBinding(@NonNull FrameLayout rootView, @NonNull TextView tvContent,
      @NonNull View viewBorder) {
    this.rootView = rootView;
    this.tvContent = tvContent;
    this.viewBorder = viewBorder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextStyleSelectCharBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextStyleSelectCharBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind gets the layout root; addView attaches it afterwards, and a
    // null parent with attachToParent true throws NullPointerException there.
    View root = inflater.inflate(R.layout.text_style_select_char, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextStyleSelectCharBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a failed lookup can be reported by name.
    int id;
    // tv_content is checked first, so when both ids are missing the error names tv_content.
    missingId: {
      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.view_border;
      View viewBorder = ViewBindings.findChildViewById(rootView, id);
      if (viewBorder == null) {
        break missingId;
      }

      // The passed root must be a FrameLayout or subclass, otherwise this cast throws
      // ClassCastException.
      return new TextStyleSelectCharBinding((FrameLayout) rootView, tvContent, viewBorder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
