/*
 * Wires the row views of a sound list item into the holder's fields and clears them again. The
 * constructor finds each view in the inflated row by resource id and casts it to the field's
 * declared type. unbind nulls the same fields so the holder stops referencing the views. Butter
 * Knife reaches this class from the holder's own ButterKnife.bind call, through the holder's
 * binary class name.
 */
package com.selvatix.vimo.controllers.editor.deco_add;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;

public class SoundAddController$SoundItemViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled; unbind sets this to null, which marks the binding as used up.
   */
  private SoundAddController.SoundItemViewHolder target;

  /**
   * Every lookup is required. A row layout that lacks one of these ids, or holds a view of another
   * type, fails here, and the quoted field name appears in the error message.
   */
  public SoundAddController$SoundItemViewHolder_ViewBinding(SoundAddController.SoundItemViewHolder target,
      View source) {
    this.target = target;

    target.mIvPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'mIvPlay'", ImageView.class);
    target.mIvDownload = Utils.findRequiredViewAsType(source, R.id.iv_download, "field 'mIvDownload'", ImageView.class);
    target.mProgressContainer = Utils.findRequiredViewAsType(source, R.id.progress_container, "field 'mProgressContainer'", FrameLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mTvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progess, "field 'mTvProgress'", TextView.class);
    target.mTvSoundName = Utils.findRequiredViewAsType(source, R.id.tv_sound_name, "field 'mTvSoundName'", TextView.class);
    target.mTvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'mTvDuration'", TextView.class);
  }

  @Override
  public void unbind() {
    SoundAddController.SoundItemViewHolder target = this.target;
    // A second unbind call throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvPlay = null;
    target.mIvDownload = null;
    target.mProgressContainer = null;
    target.mProgressBar = null;
    target.mTvProgress = null;
    target.mTvSoundName = null;
    target.mTvDuration = null;
  }
}
