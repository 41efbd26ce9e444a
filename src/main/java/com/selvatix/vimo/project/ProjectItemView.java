/*
 * Displays one cell for a saved project: a rounded card with thumbnail, modification text,
 * duration and a type icon, or a blank placeholder when given no project. getLayoutResourceId
 * names the layout, getUIReferences binds its views, and init applies the app font to the two text
 * views, which must be bound by then. setProject fills the card from a Project, and setSelectUI
 * toggles the check mark. index and selected are public, so other code reads and sets them
 * directly.
 */
package com.selvatix.vimo.project;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvatix.vimo.R;
import com.selvatix.vimo.fontManager.FontManager;
import com.selvatix.vimo.utils.convert.DpConverter;
import com.selvatix.vimo.utils.data.TimeConvert;
import com.selvatix.vimo.utils.ui.DRFrameLayout;
import com.selvatix.vimo.utils.ui.RoundFrameLayout;

public class ProjectItemView extends DRFrameLayout {
    protected ImageView mThumbnailIv;
    protected TextView mDayTv;
    protected TextView mDurationTv;
    protected FrameLayout mBodyContainer;
    protected ImageView mCheckIv;
    protected FrameLayout mBtmContainer;
    protected ImageView mIconIv;
    protected LinearLayout mProjectContianer;
    protected FrameLayout mBlankContainer;
    protected RoundFrameLayout mRoundContainer;

    protected Project mProject;

    public int index;
    /**
     * Mirrors whether the check mark is shown; setSelectUI keeps the two in step.
     */
    public boolean selected = false;

    public ProjectItemView(@NonNull Context context) {
        super(context);
    }

    public ProjectItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ProjectItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ProjectItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        // Both text views must already be bound when init runs after super.init, or these calls
        // throw NullPointerException.
        mDayTv.setTypeface(FontManager.sharedManager().getAppDefaultTypeface());
        mDurationTv.setTypeface(FontManager.sharedManager().getAppDefaultTypeface());
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.project_item_view;
    }

    @Override
    protected void getUIReferences() {
        mThumbnailIv = (ImageView) findViewById(R.id.thumbnail_iv);
        mDayTv = (TextView) findViewById(R.id.day_tv);
        mDurationTv = (TextView) findViewById(R.id.duration_tv);
        mBodyContainer = (FrameLayout) findViewById(R.id.body_container);
        mCheckIv = (ImageView) findViewById(R.id.check_iv);
        mBtmContainer = (FrameLayout) findViewById(R.id.btm_container);
        mProjectContianer = (LinearLayout) findViewById(R.id.project_container);
        mBlankContainer = (FrameLayout) findViewById(R.id.blank_container);
        mRoundContainer = (RoundFrameLayout) findViewById(R.id.round_container);
        mIconIv = (ImageView) findViewById(R.id.icon_iv);

        // Corner radius for the rounded container: 5 dp converted to pixels for the device.
        mRoundContainer.round = DpConverter.dpToPx(5);
    }

    @Override
    protected void addEvent() {

    }

    public void setProject(Project project) {
        mProject = project;

        // Cleared before either branch, so a null project leaves no earlier thumbnail set on the
        // view.
        mThumbnailIv.setImageBitmap(null);
        // A null project shows the blank placeholder; INVISIBLE rather than GONE keeps the hidden
        // container taking up its layout space.
        if (project == null) {
            mBlankContainer.setVisibility(View.VISIBLE);
            mProjectContianer.setVisibility(View.INVISIBLE);
        } else {
            mBlankContainer.setVisibility(View.INVISIBLE);
            mProjectContianer.setVisibility(View.VISIBLE);

            mThumbnailIv.setImageBitmap(project.getThumbnail());
            mDayTv.setText(project.getLastModified());


            // A duration of 0 hides the text but, being INVISIBLE, keeps its space; any other
            // value is formatted by TimeConvert.
            if (project.getDuration() == 0) {
                mDurationTv.setVisibility(INVISIBLE);
            } else {
                mDurationTv.setVisibility(View.VISIBLE);
                mDurationTv.setText(TimeConvert.convertDuration(project.getDuration()));
            }

            // project type: 0 photo motion, 1 photo slide, 2 video, 3 srt
            switch (project.getProjectType()) {
                case 0:
                    mIconIv.setImageDrawable(getResources().getDrawable(R.drawable.project_icon_photo));
                    break;
                case 1:
                    mIconIv.setImageDrawable(getResources().getDrawable(R.drawable.project_icon_slide));
                    break;
                case 2:
                    mIconIv.setImageDrawable(getResources().getDrawable(R.drawable.project_icon_video));
                    break;
                case 3:
                    mIconIv.setImageDrawable(getResources().getDrawable(R.drawable.project_icon_srt));
                    break;
                // Any type outside 0 to 3 falls back to the video icon.
                default:
                    mIconIv.setImageDrawable(getResources().getDrawable(R.drawable.project_icon_video));
                    break;
            }
        }
    }

    public void setSelectUI(boolean select) {
        selected = select;

        // GONE, unlike the INVISIBLE used elsewhere in this view, removes the check mark from
        // layout entirely when not selected.
        if (selected == true) {
            mCheckIv.setVisibility(VISIBLE);
        } else {
            mCheckIv.setVisibility(GONE);
        }
    }
}
