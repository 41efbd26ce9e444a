/*
 * Connects the views of an album grid cell to the fields of
 * AlbumController.AlbumMediaItemViewHolder. The constructor looks each view up by id inside
 * source, casts it, and stores it on the target. unbind later clears those fields. unbind works
 * only once.
 */
package com.selvatix.vimo.album;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;

/**
 * Keeps the target so that unbind can clear the same holder. After the first unbind, target is
 * null.
 */
public class AlbumController$AlbumMediaItemViewHolder_ViewBinding implements Unbinder {
  private AlbumController.AlbumMediaItemViewHolder target;

  public AlbumController$AlbumMediaItemViewHolder_ViewBinding(AlbumController.AlbumMediaItemViewHolder target,
      View source) {
    this.target = target;

    target.mThumbnailIv = Utils.findRequiredViewAsType(source, R.id.thumb_iv, "field 'mThumbnailIv'", ImageView.class);
    target.mDurationContainer = Utils.findRequiredViewAsType(source, R.id.duration_container, "field 'mDurationContainer'", FrameLayout.class);
    target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.duration_tv, "field 'mDurationTv'", TextView.class);
    target.mBlankTv = Utils.findRequiredViewAsType(source, R.id.blank_tv, "field 'mBlankTv'", TextView.class);
  }

  @Override
  public void unbind() {
    AlbumController.AlbumMediaItemViewHolder target = this.target;
    // A second unbind finds target already null and throws, rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mThumbnailIv = null;
    target.mDurationContainer = null;
    target.mDurationTv = null;
    target.mBlankTv = null;
  }
}
