/*
 * Gives typed access to the audio-record screen layout, with eighteen child views plus the
 * ConstraintLayout root. The inflate overloads build the tree from
 * R.layout.controller_audio_record_v2 and pass its root to bind. bind looks up each child by ID,
 * in the order written, and stops at the first one missing. All fields are final and set once in
 * the private constructor, so a binding always holds the exact views found during that single bind
 * call. Several children are custom views of type VLIconButtonWithTitle, which the lookup returns
 * already typed.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ui.VLIconButtonWithTitle;

public final class ControllerAudioRecordV2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bottomMenuArea;

  @NonNull
  public final VLIconButtonWithTitle btnDelete;

  @NonNull
  public final ImageButton btnDone;

  @NonNull
  public final VLIconButtonWithTitle btnMoveHere;

  @NonNull
  public final Button btnNewRecord;

  @NonNull
  public final VLIconButtonWithTitle btnPlay;

  @NonNull
  public final ImageView iconRecordName;

  @NonNull
  public final ImageView ivRecordIcon;

  @NonNull
  public final ConstraintLayout layoutFinished;

  @NonNull
  public final ConstraintLayout layoutReady;

  @NonNull
  public final LinearLayout recordMenuButtons;

  @NonNull
  public final ConstraintLayout recordNameContainer;

  @NonNull
  public final TextView tvCountDown;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final TextView tvRecordName;

  @NonNull
  public final TextView tvRecordTime;

  @NonNull
  public final View viewTopSpace;

  @NonNull
  public final FrameLayout viewWaveform;

  /**
   * Private, so instances come only from bind. Its parameter order must match the argument order
   * in the return statement of bind, since several parameters share a type and a swap would
   * compile silently.
   */
  private ControllerAudioRecordV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomMenuArea, @NonNull VLIconButtonWithTitle btnDelete,
      @NonNull ImageButton btnDone, @NonNull VLIconButtonWithTitle btnMoveHere,
      @NonNull Button btnNewRecord, @NonNull VLIconButtonWithTitle btnPlay,
      @NonNull ImageView iconRecordName, @NonNull ImageView ivRecordIcon,
      @NonNull ConstraintLayout layoutFinished, @NonNull ConstraintLayout layoutReady,
      @NonNull LinearLayout recordMenuButtons, @NonNull ConstraintLayout recordNameContainer,
      @NonNull TextView tvCountDown, @NonNull TextView tvFileName, @NonNull TextView tvRecordName,
      @NonNull TextView tvRecordTime, @NonNull View viewTopSpace, @NonNull FrameLayout viewWaveform) {
    this.rootView = rootView;
    this.bottomMenuArea = bottomMenuArea;
    this.btnDelete = btnDelete;
    this.btnDone = btnDone;
    this.btnMoveHere = btnMoveHere;
    this.btnNewRecord = btnNewRecord;
    this.btnPlay = btnPlay;
    this.iconRecordName = iconRecordName;
    this.ivRecordIcon = ivRecordIcon;
    this.layoutFinished = layoutFinished;
    this.layoutReady = layoutReady;
    this.recordMenuButtons = recordMenuButtons;
    this.recordNameContainer = recordNameContainer;
    this.tvCountDown = tvCountDown;
    this.tvFileName = tvFileName;
    this.tvRecordName = tvRecordName;
    this.tvRecordTime = tvRecordTime;
    this.viewTopSpace = viewTopSpace;
    this.viewWaveform = viewWaveform;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the returned root is detached and its layout_* attributes
   * are not resolved against any parent.
   */
  @NonNull
  public static ControllerAudioRecordV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerAudioRecordV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never delegated to the inflater; parent only supplies layout params here. When
    // attachToParent is true, parent must be non-null, because addView is called on it next.
    View root = inflater.inflate(R.layout.controller_audio_record_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Funnels the freshly inflated root through the same checks an external caller of bind would
    // get.
    return bind(root);
  }

  @NonNull
  public static ControllerAudioRecordV2Binding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so breaking out of this block leaves it naming the view
    // that was not found. For example, if btn_delete is found and btn_done is not, the exception
    // reports btn_done.
    missingId: {
      id = R.id.bottom_menu_area;
      View bottomMenuArea = ViewBindings.findChildViewById(rootView, id);
      if (bottomMenuArea == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      // findChildViewById is generic, so the declared type decides the cast. A view of another
      // class under btn_delete throws ClassCastException here instead of reaching the missing-ID
      // path.
      VLIconButtonWithTitle btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_done;
      ImageButton btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btn_move_here;
      VLIconButtonWithTitle btnMoveHere = ViewBindings.findChildViewById(rootView, id);
      if (btnMoveHere == null) {
        break missingId;
      }

      id = R.id.btn_new_record;
      Button btnNewRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnNewRecord == null) {
        break missingId;
      }

      id = R.id.btn_play;
      VLIconButtonWithTitle btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.icon_record_name;
      ImageView iconRecordName = ViewBindings.findChildViewById(rootView, id);
      if (iconRecordName == null) {
        break missingId;
      }

      id = R.id.iv_record_icon;
      ImageView ivRecordIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordIcon == null) {
        break missingId;
      }

      id = R.id.layout_finished;
      // layout_finished and layout_ready are both searched from rootView, not from each other.
      // Each only has to sit somewhere beneath the root, and views inside them, such as the record
      // menu buttons, are found the same way.
      ConstraintLayout layoutFinished = ViewBindings.findChildViewById(rootView, id);
      if (layoutFinished == null) {
        break missingId;
      }

      id = R.id.layout_ready;
      ConstraintLayout layoutReady = ViewBindings.findChildViewById(rootView, id);
      if (layoutReady == null) {
        break missingId;
      }

      id = R.id.record_menu_buttons;
      LinearLayout recordMenuButtons = ViewBindings.findChildViewById(rootView, id);
      if (recordMenuButtons == null) {
        break missingId;
      }

      id = R.id.record_name_container;
      ConstraintLayout recordNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (recordNameContainer == null) {
        break missingId;
      }

      id = R.id.tv_count_down;
      TextView tvCountDown = ViewBindings.findChildViewById(rootView, id);
      if (tvCountDown == null) {
        break missingId;
      }

      id = R.id.tv_file_name;
      TextView tvFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvFileName == null) {
        break missingId;
      }

      id = R.id.tv_record_name;
      TextView tvRecordName = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordName == null) {
        break missingId;
      }

      id = R.id.tv_record_time;
      TextView tvRecordTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordTime == null) {
        break missingId;
      }

      id = R.id.view_top_space;
      View viewTopSpace = ViewBindings.findChildViewById(rootView, id);
      if (viewTopSpace == null) {
        break missingId;
      }

      id = R.id.view_waveform;
      // This is the last required lookup. Only after it succeeds is a binding built, so a partial
      // binding is never returned.
      FrameLayout viewWaveform = ViewBindings.findChildViewById(rootView, id);
      if (viewWaveform == null) {
        break missingId;
      }

      // The root is cast without a lookup. The layout's top element must be a ConstraintLayout or
      // this throws ClassCastException.
      return new ControllerAudioRecordV2Binding((ConstraintLayout) rootView, bottomMenuArea,
          btnDelete, btnDone, btnMoveHere, btnNewRecord, btnPlay, iconRecordName, ivRecordIcon,
          layoutFinished, layoutReady, recordMenuButtons, recordNameContainer, tvCountDown,
          tvFileName, tvRecordName, tvRecordTime, viewTopSpace, viewWaveform);
    }
    // getResourceName maps the saved int ID to a readable package:type/entry name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
