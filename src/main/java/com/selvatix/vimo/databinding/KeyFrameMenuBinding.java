/*
 * Holds typed references to the views of the key_frame_menu layout, so callers reach the add and
 * delete buttons, the switch, the category text and their two containers without repeated lookups.
 * Both inflate overloads build the view tree and pass its root to bind. bind resolves each
 * required view by ID in a fixed order and throws a NullPointerException naming the first ID it
 * cannot find. All references are final and are set once in the private constructor, which only
 * bind calls after every lookup has succeeded, so a returned instance never holds a null view.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class KeyFrameMenuBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and reachable only through getRoot; it is typed
   * ConstraintLayout because bind casts the given view to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnAddKeyFrame;

  @NonNull
  public final ImageButton btnDeleteKeyFrame;

  @NonNull
  public final FrameLayout containerKeyFrameButtons;

  @NonNull
  public final ConstraintLayout containerKeyFrameSwitch;

  @NonNull
  public final TextView keyFrameCategory;

  @NonNull
  public final SwitchCompat switchKeyFrame;

  private KeyFrameMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnAddKeyFrame, @NonNull ImageButton btnDeleteKeyFrame,
      @NonNull FrameLayout containerKeyFrameButtons,
      @NonNull ConstraintLayout containerKeyFrameSwitch, @NonNull TextView keyFrameCategory,
      @NonNull SwitchCompat switchKeyFrame) {
    this.rootView = rootView;
    this.btnAddKeyFrame = btnAddKeyFrame;
    this.btnDeleteKeyFrame = btnDeleteKeyFrame;
    this.containerKeyFrameButtons = containerKeyFrameButtons;
    this.containerKeyFrameSwitch = containerKeyFrameSwitch;
    this.keyFrameCategory = keyFrameCategory;
    this.switchKeyFrame = switchKeyFrame;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KeyFrameMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Overload with no parent: the root gets no layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KeyFrameMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with false lets the root's layout params be built for that parent
    // type, yet makes inflate return the layout root rather than the parent. Attaching is then
    // done by hand, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.key_frame_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KeyFrameMenuBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so after a break it still names exactly the view that was
    // absent.
    int id;
    // Each failed lookup breaks out of this labeled block and skips the constructor. For example,
    // if btn_add_key_frame is found but btn_delete_key_frame is not, the block exits there and the
    // four later IDs are never searched.
    missingId: {
      id = R.id.btn_add_key_frame;
      ImageButton btnAddKeyFrame = ViewBindings.findChildViewById(rootView, id);
      if (btnAddKeyFrame == null) {
        break missingId;
      }

      id = R.id.btn_delete_key_frame;
      ImageButton btnDeleteKeyFrame = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteKeyFrame == null) {
        break missingId;
      }

      id = R.id.container_key_frame_buttons;
      FrameLayout containerKeyFrameButtons = ViewBindings.findChildViewById(rootView, id);
      if (containerKeyFrameButtons == null) {
        break missingId;
      }

      id = R.id.container_key_frame_switch;
      ConstraintLayout containerKeyFrameSwitch = ViewBindings.findChildViewById(rootView, id);
      if (containerKeyFrameSwitch == null) {
        break missingId;
      }

      id = R.id.key_frame_category;
      TextView keyFrameCategory = ViewBindings.findChildViewById(rootView, id);
      if (keyFrameCategory == null) {
        break missingId;
      }

      id = R.id.switch_key_frame;
      SwitchCompat switchKeyFrame = ViewBindings.findChildViewById(rootView, id);
      if (switchKeyFrame == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a ConstraintLayout.
      return new KeyFrameMenuBinding((ConstraintLayout) rootView, btnAddKeyFrame,
          btnDeleteKeyFrame, containerKeyFrameButtons, containerKeyFrameSwitch, keyFrameCategory,
          switchKeyFrame);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name, which becomes
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
