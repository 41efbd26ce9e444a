/*
 * Binds the eight view fields of a deleted-project list row holder to child views of its row, and
 * clears them again on unbind. The constructor finds each view by resource id and casts it. Unbind
 * sets the same fields to null, and may run only once per binding.
 */
package com.selvatix.vimo.controllers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;

public final class ProjectRecycleBinController$DeletedProjectItemViewHolder_ViewBinding implements Unbinder {
    private ProjectRecycleBinController.DeletedProjectItemViewHolder target;

    public ProjectRecycleBinController$DeletedProjectItemViewHolder_ViewBinding(ProjectRecycleBinController.DeletedProjectItemViewHolder target, View view) {
        this.target = target;

        // Each lookup throws if the id is absent or the view is not of the given class, and the
        // quoted string names the field in that error.
        target.mIvFish = Utils.findRequiredViewAsType(view, R.id.iv_fish, "field 'mIvFish'", ImageView.class);
        target.mProjectContainer = Utils.findRequiredViewAsType(view, R.id.project_container, "field 'mProjectContainer'", ViewGroup.class);
        target.mIvThumbnail = Utils.findRequiredViewAsType(view, R.id.iv_thumbnail, "field 'mIvThumbnail'", ImageView.class);
        target.mIvType = Utils.findRequiredViewAsType(view, R.id.iv_project_type, "field 'mIvType'", ImageView.class);
        target.mTvDate = Utils.findRequiredViewAsType(view, R.id.tv_date, "field 'mTvDate'", TextView.class);
        target.mTvDuration = Utils.findRequiredViewAsType(view, R.id.tv_duration, "field 'mTvDuration'", TextView.class);
        target.mTvDisplayName = Utils.findRequiredViewAsType(view, R.id.tv_display_name, "field 'mTvDisplayName'", TextView.class);
        target.mCheckIv = Utils.findRequiredViewAsType(view, R.id.iv_check, "field 'mCheckIv'", ImageView.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local so its fields can still be reset after this.target is
        // set to null.
        ProjectRecycleBinController.DeletedProjectItemViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Clearing the reference first makes a second unbind call throw the exception above.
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
