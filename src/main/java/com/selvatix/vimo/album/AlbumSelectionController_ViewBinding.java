/*
 * Wires the album selection controller to its layout. The album RecyclerView and the current-album
 * TextView are looked up by id and assigned into the controller. The cancel container gets a
 * DebouncingOnClickListener that calls onBtnCancel. unbind nulls those fields and removes the
 * listener through the kept containerBtnCancel reference. A second call throws
 * IllegalStateException.
 */
package com.selvatix.vimo.album;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;

public class AlbumSelectionController_ViewBinding implements Unbinder {
  private AlbumSelectionController target;

  /**
   * Kept only so unbind can detach its click listener.
   */
  private View containerBtnCancel;

  public AlbumSelectionController_ViewBinding(final AlbumSelectionController target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_album_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvCurrentAlbumName = Utils.findRequiredViewAsType(source, R.id.tv_current_album, "field 'mTvCurrentAlbumName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.container_btn_cancel, "method 'onBtnCancel'");
    containerBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCancel();
      }
    });
  }

  @Override
  public void unbind() {
    AlbumSelectionController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mTvCurrentAlbumName = null;

    containerBtnCancel.setOnClickListener(null);
    containerBtnCancel = null;
  }
}
