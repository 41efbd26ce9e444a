/*
 * Holds final references to the nineteen required child views of the root ConstraintLayout
 * inflated from controller_common_audio_range_selection, so callers reach each child through a
 * field instead of repeated id lookups. Both inflate overloads inflate the layout and hand the
 * root to bind. bind looks up every child by id in a fixed order and calls the private constructor
 * only after all lookups succeed. If a child is absent, bind throws rather than returning a
 * partial binding. No state is kept beyond these references, all set once at construction.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.audio_waveform.AudioWaveformView;

public final class ControllerCommonAudioRangeSelectionBinding implements ViewBinding {
  /**
   * Root of the inflated tree. It is private and exposed only through getRoot, which narrows the
   * ViewBinding return type from View to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnMover;

  @NonNull
  public final ConstraintLayout containerContent;

  @NonNull
  public final ConstraintLayout containerRelatedTag;

  @NonNull
  public final ImageButton ibtnPlay;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageButton leftAdjust;

  @NonNull
  public final ImageButton rightAdjust;

  @NonNull
  public final RecyclerView rvRelatedTags;

  @NonNull
  public final TextView tvCurTime;

  @NonNull
  public final TextView tvEndTime;

  @NonNull
  public final TextView tvRelatedTagTitle;

  @NonNull
  public final TextView tvStartTime;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewBorder;

  @NonNull
  public final View viewCurrentMarker;

  @NonNull
  public final View viewLeftDim;

  @NonNull
  public final View viewRightDim;

  @NonNull
  public final AudioWaveformView viewWaveform;

  @NonNull
  public final TextView waveformCover;

  /**
   * Private, so bind is the only way to create an instance. bind calls it only after every lookup
   * returned non-null, so every field of any instance is non-null. The constructor itself only
   * stores references and checks nothing.
   */
  private ControllerCommonAudioRangeSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnMover, @NonNull ConstraintLayout containerContent,
      @NonNull ConstraintLayout containerRelatedTag, @NonNull ImageButton ibtnPlay,
      @NonNull ImageView ivClose, @NonNull ImageButton leftAdjust,
      @NonNull ImageButton rightAdjust, @NonNull RecyclerView rvRelatedTags,
      @NonNull TextView tvCurTime, @NonNull TextView tvEndTime,
      @NonNull TextView tvRelatedTagTitle, @NonNull TextView tvStartTime,
      @NonNull TextView tvTitle, @NonNull View viewBorder, @NonNull View viewCurrentMarker,
      @NonNull View viewLeftDim, @NonNull View viewRightDim,
      @NonNull AudioWaveformView viewWaveform, @NonNull TextView waveformCover) {
    this.rootView = rootView;
    this.btnMover = btnMover;
    this.containerContent = containerContent;
    this.containerRelatedTag = containerRelatedTag;
    this.ibtnPlay = ibtnPlay;
    this.ivClose = ivClose;
    this.leftAdjust = leftAdjust;
    this.rightAdjust = rightAdjust;
    this.rvRelatedTags = rvRelatedTags;
    this.tvCurTime = tvCurTime;
    this.tvEndTime = tvEndTime;
    this.tvRelatedTagTitle = tvRelatedTagTitle;
    this.tvStartTime = tvStartTime;
    this.tvTitle = tvTitle;
    this.viewBorder = viewBorder;
    this.viewCurrentMarker = viewCurrentMarker;
    this.viewLeftDim = viewLeftDim;
    this.viewRightDim = viewRightDim;
    this.viewWaveform = viewWaveform;
    this.waveformCover = waveformCover;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so no LayoutParams are built from the root's XML
   * layout attributes. A later addView gives the root the container's default parameters instead.
   */
  @NonNull
  public static ControllerCommonAudioRangeSelectionBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is told not to attach, so parent only supplies LayoutParams for the root built
   * from its XML attributes. Attaching, when requested, is done separately through addView, so
   * parent must be non-null whenever attachToParent is true.
   */
  @NonNull
  public static ControllerCommonAudioRangeSelectionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.controller_common_audio_range_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so when attachToParent is true and a child is missing, the
    // exception is thrown with the root already added to parent.
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout, because the constructor call casts it; any other type
   * throws ClassCastException after all lookups succeed. Each typed local also casts the view it
   * finds. A child whose id matches but whose class differs from the declared type therefore
   * throws ClassCastException at that assignment instead of reaching the missing-id report.
   */
  @NonNull
  public static ControllerCommonAudioRangeSelectionBinding bind(@NonNull View rootView) {
    // Any missing child leaves the block with its id set, and that id is reported.
    int id;
    // Lookups follow the field declaration order and stop at the first null, so only the first
    // absent id is reported. For example, if tv_end_time is missing, the nine views found before
    // it are dropped and the nine after it are never searched.
    missingId: {
      id = R.id.btn_mover;
      // ViewBindings.findChildViewById searches the children of rootView and their descendants,
      // not rootView itself, and returns null when no view carries the id.
      ImageButton btnMover = ViewBindings.findChildViewById(rootView, id);
      if (btnMover == null) {
        break missingId;
      }

      id = R.id.container_content;
      ConstraintLayout containerContent = ViewBindings.findChildViewById(rootView, id);
      if (containerContent == null) {
        break missingId;
      }

      id = R.id.container_related_tag;
      ConstraintLayout containerRelatedTag = ViewBindings.findChildViewById(rootView, id);
      if (containerRelatedTag == null) {
        break missingId;
      }

      id = R.id.ibtn_play;
      ImageButton ibtnPlay = ViewBindings.findChildViewById(rootView, id);
      if (ibtnPlay == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.left_adjust;
      ImageButton leftAdjust = ViewBindings.findChildViewById(rootView, id);
      if (leftAdjust == null) {
        break missingId;
      }

      id = R.id.right_adjust;
      ImageButton rightAdjust = ViewBindings.findChildViewById(rootView, id);
      if (rightAdjust == null) {
        break missingId;
      }

      id = R.id.rv_related_tags;
      RecyclerView rvRelatedTags = ViewBindings.findChildViewById(rootView, id);
      if (rvRelatedTags == null) {
        break missingId;
      }

      id = R.id.tv_cur_time;
      TextView tvCurTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCurTime == null) {
        break missingId;
      }

      id = R.id.tv_end_time;
      TextView tvEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTime == null) {
        break missingId;
      }

      id = R.id.tv_related_tag_title;
      TextView tvRelatedTagTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRelatedTagTitle == null) {
        break missingId;
      }

      id = R.id.tv_start_time;
      TextView tvStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTime == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_border;
      View viewBorder = ViewBindings.findChildViewById(rootView, id);
      if (viewBorder == null) {
        break missingId;
      }

      id = R.id.view_current_marker;
      View viewCurrentMarker = ViewBindings.findChildViewById(rootView, id);
      if (viewCurrentMarker == null) {
        break missingId;
      }

      id = R.id.view_left_dim;
      View viewLeftDim = ViewBindings.findChildViewById(rootView, id);
      if (viewLeftDim == null) {
        break missingId;
      }

      id = R.id.view_right_dim;
      View viewRightDim = ViewBindings.findChildViewById(rootView, id);
      if (viewRightDim == null) {
        break missingId;
      }

      id = R.id.view_waveform;
      AudioWaveformView viewWaveform = ViewBindings.findChildViewById(rootView, id);
      if (viewWaveform == null) {
        break missingId;
      }

      id = R.id.waveform_cover;
      TextView waveformCover = ViewBindings.findChildViewById(rootView, id);
      if (waveformCover == null) {
        break missingId;
      }

      // Arguments are matched to constructor parameters by position. Six TextViews, four
      // ImageButtons and four plain Views share types, so swapping two of them would still compile
      // and bind the wrong child to a field.
      return new ControllerCommonAudioRangeSelectionBinding((ConstraintLayout) rootView, btnMover,
          containerContent, containerRelatedTag, ibtnPlay, ivClose, leftAdjust, rightAdjust,
          rvRelatedTags, tvCurTime, tvEndTime, tvRelatedTagTitle, tvStartTime, tvTitle, viewBorder,
          viewCurrentMarker, viewLeftDim, viewRightDim, viewWaveform, waveformCover);
    }
    // Reached only through a break, with id set to the failed lookup. For a missing btn_mover the
    // message ends with a name like "com.selvatix.vimo:id/btn_mover".
    String missingId = rootView.getResources().getResourceName(id);
    // Raised as NullPointerException instead of returning null, so a caller never receives a
    // binding with an absent child.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
