/*
 * Binds the item_option layout into one object: a ConstraintLayout root with an ImageView and a
 * TextView as direct fields. Both inflate overloads lead into bind, which looks up each child by
 * ID. It fails at once if any child is absent, so a built binding never holds a null field.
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

public final class ItemOptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView optionCheckbox;

  @NonNull
  public final TextView optionText;

  private ItemOptionBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView optionCheckbox,
      @NonNull TextView optionText) {
    this.rootView = rootView;
    this.optionCheckbox = optionCheckbox;
    this.optionText = optionText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is always detached and attachment happens through addView, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOptionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup breaks out of this labeled block while id still holds the ID just searched
    // for, so the code after the block can report it. Only a full match reaches the return.
    missingId: {
      id = R.id.option_checkbox;
      ImageView optionCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (optionCheckbox == null) {
        break missingId;
      }

      id = R.id.option_text;
      TextView optionText = ViewBindings.findChildViewById(rootView, id);
      if (optionText == null) {
        break missingId;
      }

      return new ItemOptionBinding((ConstraintLayout) rootView, optionCheckbox, optionText);
    }
    // Turns the numeric ID into its resource name for the message. For example, if the checkbox is
    // found but the text view is not, id holds R.id.option_text and the message ends with that
    // entry's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
