/*
 * Binds the album row holder's image, name and count views by id from the inflated row, and
 * findRequiredViewAsType fails if a view is missing or has another type. unbind clears the target
 * and those three fields. A second unbind throws IllegalStateException because target is already
 * null.
 */
package com.selvatix.vimo.album;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;

public class AlbumSelectionController$AlbumItemViewHolder_ViewBinding implements Unbinder {
  private AlbumSelectionController.AlbumItemViewHolder target;

  public AlbumSelectionController$AlbumItemViewHolder_ViewBinding(
      AlbumSelectionController.AlbumItemViewHolder target, View source) {
    this.target = target;

    // The quoted description names the field in the error raised when this lookup fails.
    target.mIvImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'mIvImage'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'mTvCount'", TextView.class);
  }

  @Override
  public void unbind() {
    AlbumSelectionController.AlbumItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvImage = null;
    target.mTvName = null;
    target.mTvCount = null;
  }
}
