/*
 * Connects a ProjectItemViewHolder to the views inside one inflated project card, and later drops
 * those links. The constructor looks up each view by id beneath the source view, casts it to the
 * field's type and stores it on the holder. unbind nulls the same fields and clears the stored
 * holder, so a second call fails.
 */
package com.selvatix.vimo.controllers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;

public class ProjectListController$ProjectItemViewHolder_ViewBinding implements Unbinder {
  private ProjectListController.ProjectItemViewHolder target;

  /**
   * The source is the card's root view, and every id is looked up beneath it.
   */
  public ProjectListController$ProjectItemViewHolder_ViewBinding(ProjectListController.ProjectItemViewHolder target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a wrong view type stops construction, and the
    // quoted field name is what the error reports.
    target.mIvFish = Utils.findRequiredViewAsType(source, R.id.iv_fish, "field 'mIvFish'", ImageView.class);
    target.mProjectContainer = Utils.findRequiredViewAsType(source, R.id.project_container, "field 'mProjectContainer'", ViewGroup.class);
    target.mIvThumbnail = Utils.findRequiredViewAsType(source, R.id.iv_thumbnail, "field 'mIvThumbnail'", ImageView.class);
    target.mIvType = Utils.findRequiredViewAsType(source, R.id.iv_project_type, "field 'mIvType'", ImageView.class);
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
    target.mTvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'mTvDuration'", TextView.class);
    target.mTvDisplayName = Utils.findRequiredViewAsType(source, R.id.tv_display_name, "field 'mTvDisplayName'", TextView.class);
    target.mCheckIv = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'mCheckIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    ProjectListController.ProjectItemViewHolder target = this.target;
    // A null target means unbind has already run, so a second call throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvFish = null;
    target.mProjectContainer = null;
    target.mIvThumbnail = null;
    target.mIvType = null;
    target.mTvDate = null;
    target.mTvDuration = null;
    target.mTvDisplayName = null;
    target.mCheckIv = null;
  }
}
