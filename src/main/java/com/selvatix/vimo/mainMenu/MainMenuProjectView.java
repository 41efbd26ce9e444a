/*
 * Displays one project cell in the main menu. Each constructor inflates the item layout into this
 * FrameLayout and caches its child views, and setProject then fills those views. A null project
 * shows only the blank container. A real project shows its thumbnail, a type icon and, when the
 * duration is nonzero, the formatted duration. setProject depends on init having run first, which
 * every constructor guarantees.
 */
package com.selvatix.vimo.mainMenu;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvatix.vimo.R;
import com.selvatix.vimo.project.Project;
import com.selvatix.vimo.utils.data.TimeConvert;

public class MainMenuProjectView extends FrameLayout {
	protected Context mContext = null;
	protected ImageView mThumbnailIv;
	protected TextView mDurationTv;
	protected FrameLayout mBtmContainer;
	protected FrameLayout mBodyContainer;
	protected FrameLayout mBlankContainer;
	protected ImageView mIconIv;

	/**
	 * Last project passed to setProject; it is null while the cell shows the blank state.
	 */
	protected Project mProject;

	public int index;

	public MainMenuProjectView(@NonNull Context context) {
		super(context);
		init(context);
	}

	public MainMenuProjectView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MainMenuProjectView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	@TargetApi(21)
	public MainMenuProjectView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	/**
	 * Inflating with this as the root attaches the layout's views as children, so the findViewById
	 * lookups below must follow the inflate call.
	 */
	protected void init(Context context) {
		mContext = context;

		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.main_menu_project_item_view, this);

		mThumbnailIv = (ImageView) findViewById(R.id.thumbnail_iv);
		mDurationTv = (TextView) findViewById(R.id.duration_tv);
		mBtmContainer = (FrameLayout) findViewById(R.id.btm_container);
		mBodyContainer = (FrameLayout) findViewById(R.id.body_container);
		mBlankContainer = (FrameLayout) findViewById(R.id.blank_container);

		mIconIv = (ImageView) findViewById(R.id.icon_iv);
	}

	public void setProject(Project project) {
		mProject = project;

		// The thumbnail is cleared before the branch so a reused cell never keeps an earlier
		// project's image, even when the new project is null.
		mThumbnailIv.setImageBitmap(null);

		if (project == null) {
			mBlankContainer.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE keeps the space of the body and bottom areas, so the cell
			// has the same size in both states.
			mBodyContainer.setVisibility(View.INVISIBLE);
			mBtmContainer.setVisibility(View.INVISIBLE);
		} else {
			mBlankContainer.setVisibility(View.INVISIBLE);
			mBodyContainer.setVisibility(View.VISIBLE);
			mBtmContainer.setVisibility(View.VISIBLE);

			mThumbnailIv.setImageBitmap(project.getThumbnail());

            // project type: 0 photo, 1 slide, 2 video, 3 srt
            if (project.getProjectType() == 0) {
                mIconIv.setImageDrawable(getResources().getDrawable(R.drawable.project_icon_photo));
            }
            else if (project.getProjectType() == 1) {
                mIconIv.setImageDrawable(getResources().getDrawable(R.drawable.project_icon_slide));
            }
            else if (project.getProjectType() == 2) {
                mIconIv.setImageDrawable(getResources().getDrawable(R.drawable.project_icon_video));
            }
            else if(project.getProjectType() == 3) {
                mIconIv.setImageDrawable(getResources().getDrawable(R.drawable.project_icon_srt));
            }
            else {
                mIconIv.setImageDrawable(getResources().getDrawable(R.drawable.project_icon_video));
            }

			// A zero duration hides the label instead of showing a converted zero, and INVISIBLE
			// keeps the label's layout space.
			if (mProject.getDuration() == 0) {
				mDurationTv.setVisibility(INVISIBLE);
			} else {
				mDurationTv.setVisibility(VISIBLE);
				mDurationTv.setText(TimeConvert.convertDuration(mProject.getDuration()));
			}
		}
	}
}
