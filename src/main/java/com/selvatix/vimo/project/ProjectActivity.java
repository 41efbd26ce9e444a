/*
 * Shows saved projects in a two-column grid, with a delete mode and an animated placeholder when
 * no projects exist. Setup waits for the first global layout, so the adapter and bottom bar use
 * real sizes; the bar is then pushed just below its laid-out position to hide it. mCheckList keeps
 * one selection flag per ProjectManager index and is rebuilt whenever the count may change, while
 * the adapter reads projects straight from ProjectManager. Outside delete mode, a tap loads the
 * project's assets and either opens ProjectLoadingActivity or shows an error popup. mIsEnableTouch
 * blocks further taps until a result returns or the screen leaves.
 */
package com.selvatix.vimo.project;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.R;
import com.selvatix.vimo.VimoApplication;
import com.selvatix.vimo.VimoBaseActivity;
import com.selvatix.vimo.fontManager.FontManager;
import com.selvatix.vimo.popup_ui.VimoAlertMainActivity;
import com.selvatix.vimo.utils.ui.DRTextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ProjectActivity extends VimoBaseActivity {

    protected GridView mGridView;
    protected BaseAdapter mAdapter;

    protected Button mSelectBtn;
    protected Button mCancelBtn;
    protected DRTextView mSelectTv;
    protected DRTextView mBtmDeleteTv;

    protected LinearLayout mSelectDeleteContainaer;
    /**
     * Y position of the bar when hidden, just below where it was first laid out.
     */
    protected float mSelectBarY;

    protected boolean mDeleteMode = false;
    /**
     * Indexes match ProjectManager.projectAtIndex; getView reads it by position, so its size must
     * track the project count.
     */
    protected ArrayList<Boolean> mCheckList;

    /**
     * Container and SWF animation shown only when there are no projects.
     */
    protected LinearLayout mFishContainer;
    protected SWFView mFishSwf;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_project;
    }

    @Override
    protected void getUIReferences() {
        mGridView = (GridView) findViewById(R.id.grid_view);
        mSelectBtn = (Button) findViewById(R.id.select_btn);
        mCancelBtn = (Button) findViewById(R.id.cancel_btn);
        mSelectTv = (DRTextView) findViewById(R.id.select_all_tv);
        mBtmDeleteTv = (DRTextView) findViewById(R.id.btm_delete_tv);
        mSelectDeleteContainaer = (LinearLayout) findViewById(R.id.btm_container);
        mFishContainer = (LinearLayout) findViewById(R.id.fish_container);
        mFishSwf = (SWFView) findViewById(R.id.swf_fish);
    }

    @Override
    protected void addEvent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSelectBtn.setTypeface(FontManager.sharedManager().getAppDefaultTypeface());
        mCancelBtn.setTypeface(FontManager.sharedManager().getAppDefaultTypeface());

        // Deferred until layout so that the grid width, used for cell size, and the bar's position
        // and height are known.
        mGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = mGridView.getViewTreeObserver();

                    // One-shot listener, removed with whichever API name the running SDK level
                    // provides.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        obs.removeOnGlobalLayoutListener(this);
                    } else {
                        obs.removeGlobalOnLayoutListener(this);
                    }


                createAdapter();

                // Moves the bar down by its own height, e.g. Y 1700 and height 120 give 1820,
                // leaving it just off its laid-out area.
                mSelectBarY = mSelectDeleteContainaer.getY() + mSelectDeleteContainaer.getHeight();
                mSelectDeleteContainaer.setY(mSelectBarY);

                int projectCount = ProjectManager.getInstance().projectCount();

                if (projectCount == 0)
                {
                    showFishView();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any returning child activity, such as the error popup, re-enables touch that the item
        // click disabled.
        this.setTouchEnable(true);
    }

    @Override
    protected void initData() {
        // Starts with one unselected flag per project.
        this.mCheckList = new ArrayList<>();
        for	(int	i	=	0;	i<ProjectManager.getInstance().projectCount();	i++){
            mCheckList.add(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The animation exists only after showFishView loaded it, so pause and resume are skipped
        // otherwise.
        if (this.mFishSwf != null && this.mFishSwf.getSwfController() != null)
        {
            this.mFishSwf.getSwfController().pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (this.mFishSwf != null && this.mFishSwf.getSwfController() != null)
        {
            this.mFishSwf.getSwfController().resume();
        }
    }

    /**
     * Loads vimo.swf from assets once and loops it, then greys out the select button because there
     * is nothing to select.
     */
    protected void showFishView()
    {
        this.mFishContainer.setVisibility(View.VISIBLE);

        if (this.mFishSwf.getSwfController() == null)
        {
            try {
                InputStream is = this.getAssets().open("vimo.swf");
                mFishSwf.initWithInputStream(is, null);
                is.close();

                mFishSwf.getSwfController().setRepeat(true);
                mFishSwf.getSwfController().start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.mSelectBtn.setEnabled(false);
        this.mSelectBtn.setAlpha(0.5f);
    }

    /**
     * Stops and destroys the animation and clears the selection before the screen closes.
     */
    protected void clean() {
        this.mCheckList.clear();

        if (this.mFishSwf != null && this.mFishSwf.getSwfController() != null)
        {
            this.mFishSwf.getSwfController().pause();
            this.mFishSwf.destroy();
        }
    }

    protected void createAdapter()
    {
        mAdapter	=	new	BaseAdapter()
        {
            @Override
            public int getCount() {
                // Reports no items once the activity is finishing, so the grid stops asking for
                // projects.
                return mFinish ? 0 : ProjectManager.getInstance().projectCount();
            }

            @Override
            public Object	getItem(int position) {
                return null;
            }

            @Override
            public long	getItemId(int	position) {
                return	position;
            }

            @Override
            public View	getView(int	position, View	convertView,	ViewGroup	parent) {
                ProjectItemView itemView;

                if(convertView	==	null){
                    itemView = new ProjectItemView(me);
                }else{
                    itemView = ((ProjectItemView)convertView);
                }

                if (mFinish == false) {
                    // Square cells half the grid width, e.g. a 1080 px grid gives 540x540 cells.
                    itemView.setLayoutParams(new AbsListView.LayoutParams(mGridView.getWidth() / 2, mGridView.getWidth() / 2));
                    itemView.index = position;
                    itemView.setProject(ProjectManager.getInstance().projectAtIndex(position));
                    itemView.setSelectUI(mCheckList.get(position));
                }

                return itemView;
            }
        };

        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new	AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?>	parent,	android.view.View	view,	int	position,	long	id)
            {
                ProjectItemView itemView = ((ProjectItemView)view);

                // Taps are ignored while touch is disabled or the activity is finishing.
                if (mIsEnableTouch == false || mFinish)
                {
                    return;
                }

                // In delete mode a tap only toggles that item's flag and updates the select-all
                // label.
                if(mDeleteMode){
                    itemView.setSelectUI(!itemView.selected);
                    mCheckList.set(position,	itemView.selected);

                    if	(isSelectedAll())
                    {
                        mSelectTv.setText(getResources().getString(R.string.projrct_deselect_all));
                    }
                    else
                    {
                        mSelectTv.setText(getResources().getString(R.string.projrct_select_all));
                    }
                    itemView.requestLayout();
                }
                else
                {
                    if (mIsEnableTouch == false)
                    {
                        return;
                    }

                    // Touch stays disabled until onActivityResult or navigation, which prevents a
                    // double tap from opening two projects.
                    setTouchEnable(false);

                    Project selProject = ProjectManager.getInstance().projectAtIndex(itemView.index);

                    // Builds the asset manager for projects loaded with createAsyncLoad before
                    // checking it.
                    selProject.loadAssetManager();
                    if(selProject.getvAssetManager().isAvaiable() == false) {
                        showUnableVideoPopup();
                    } else {
                        showLoadingActivity(selProject);
                    }
                }
            }
        });
    }

    /**
     * Started for a result so that onActivityResult re-enables touch when the popup closes.
     */
    private void showUnableVideoPopup() {
        Intent popupIntent;
        popupIntent = new Intent(ProjectActivity.this, VimoAlertMainActivity.class);

        ArrayList<String> buttonList = new ArrayList<>();
        buttonList.add(getResources().getString(R.string.common_ok));

        popupIntent.putExtra("INPUT_KEY_TITLE", getResources().getString(R.string.video_unable_load));
        popupIntent.putStringArrayListExtra("INPUT_KEY_BUTTON_LIST", buttonList);

        startActivityForResult(popupIntent, REQUEST_CODE_NEXT_ACTIVITY);
    }

    /**
     * Rebuilds all flags as false, sized to the current project count.
     */
    protected void cleanCheckData()
    {
        this.mCheckList.clear();
        for	(int	i	=	0;	i<ProjectManager.getInstance().projectCount();	i++){
            this.mCheckList.add(false);
        }
    }

    /**
     * Makes the project active and maps its type to a load mode: motion photo 1, photo slide 2,
     * SRT 8, and any other type 3. All activities, this one included, are finished before the
     * loading screen starts.
     */
    protected void showLoadingActivity(Project project)
    {
        ProjectManager.getInstance().setActiveProject(project);

        Intent newIntent = new Intent(me, ProjectLoadingActivity.class);
        if(project.getProjectType()	==	Project.PROJECT_TYPE_MOTION_PHOTO )
        {
            newIntent.putExtra(ProjectLoadingActivity.PROJECT_LOAD_MODE, 1);
        }else if(project.getProjectType()	==	Project.PROJECT_TYPE_PHOTO_SLIDE)
        {
            newIntent.putExtra(ProjectLoadingActivity.PROJECT_LOAD_MODE, 2);
        }else if(project.getProjectType()	==	Project.PROJECT_TYPE_SRT)
        {
            newIntent.putExtra(ProjectLoadingActivity.PROJECT_LOAD_MODE, 8);
        }else
        {
            newIntent.putExtra(ProjectLoadingActivity.PROJECT_LOAD_MODE, 3);
        }

        VimoApplication.finishAllActivities();
        this.finish();
        this.startActivity(newIntent);
        this.overridePendingTransition(R.anim.screen_appear_slide_left, R.anim.screen_disappear_slide_left);
    }

    /**
     * True only when the list is non-empty and every flag is set; an empty list gives false, so
     * the label stays on select all.
     */
    protected boolean isSelectedAll()
    {
        int checkAllCount = 0;
        for (int i=0 ; i < mCheckList.size() ; i++)
        {
            if (mCheckList.get(i) == true)
            {
                checkAllCount += 1;
            }
        }
        if (checkAllCount == mCheckList.size() && checkAllCount > 0 )
            return true;
        else
            return	false;
    }

    /* Event Method */

    @Override
    public void onBackPressed() {
        if (mIsEnableTouch == false)
        {
            return;
        }

        // Back first leaves delete mode; only outside it does it close the screen with a rightward
        // slide.
        if(mDeleteMode){
            hideDeleteMode();
        }
        else
        {
            setTouchEnable(false);

            this.clean();
            this.finish();
            this.overridePendingTransition(R.anim.screen_appear_slide_right, R.anim.screen_disappear_slide_right);
        }
    }

    /**
     * Same close path as back outside delete mode, but it does not check for delete mode.
     */
    public void OnTopBackClick(View v)
    {
        if(mIsEnableTouch == false)
        {
            return;
        }

        setTouchEnable(false);

        this.clean();
        this.finish();
        this.overridePendingTransition(R.anim.screen_appear_slide_right, R.anim.screen_disappear_slide_right);
    }

    /**
     * Enters delete mode with the label reset to select all, since no items are checked yet.
     */
    public void OnSelectIconClick(View v)
    {
        this.mDeleteMode = true;
        this.mSelectTv.setText(getResources().getString(R.string.projrct_select_all));

        showDeleteMode();
    }

    public void OnDeleteCancelClick(View v)
    {
        hideDeleteMode();
    }

    public void OnSelectAllClick(View v)
    {
        // Toggles between no items and every item checked, then redraws the grid from the rebuilt
        // flags.
        if(isSelectedAll()){
            cleanCheckData();
            this.mSelectTv.setText(getResources().getString(R.string.projrct_select_all));

            this.mAdapter.notifyDataSetChanged();
        }
        else
        {
            this.mCheckList.clear();
            for	(int	i	=	0;	i<ProjectManager.getInstance().projectCount();	i++){
                this.mCheckList.add(true);
            }

            this.mSelectTv.setText(getResources().getString(R.string.projrct_deselect_all));
            this.mAdapter.notifyDataSetChanged();
        }
    }

    public void OnBtmDeleteClick(View v)
    {
        if(this.mCheckList.size()	!=	0){
            // Walks from the highest index down so each removal leaves lower indexes unchanged,
            // e.g. with flags at 1 and 3, removing 3 first keeps index 1 pointing at the same
            // project.
            for	(int	i	=	this.mCheckList.size()	-	1;	0	<=	i;	i--){
                if(this.mCheckList.get(i)){
                    ProjectManager.getInstance().removeProject(ProjectManager.getInstance().projectAtIndex(i));
                }
            }

            // The list must be resized to the new count before hideDeleteMode redraws the grid.
            cleanCheckData();
            hideDeleteMode();
        }
    }

    /**
     * Slides the bar up by its height, back to its laid-out position, over 300 ms.
     */
    protected void showDeleteMode()
    {
        this.mSelectBtn.setVisibility(View.INVISIBLE);
        this.mCancelBtn.setVisibility(View.VISIBLE);
        this.mSelectDeleteContainaer.setVisibility(View.VISIBLE);

        ObjectAnimator animator = ObjectAnimator.ofFloat(this.mSelectDeleteContainaer, View.Y, mSelectBarY - this.mSelectDeleteContainaer.getHeight());
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Slides the bar back to the hidden position, shows the placeholder if nothing is left, and
     * redraws the grid with cleared flags.
     */
    protected void hideDeleteMode()
    {
        this.mDeleteMode = false;
        this.mSelectBtn.setVisibility(View.VISIBLE);
        this.mCancelBtn.setVisibility(View.INVISIBLE);

        int projectCount = ProjectManager.getInstance().projectCount();

        if (projectCount == 0)
        {
            this.showFishView();
        }

        ObjectAnimator animator = ObjectAnimator.ofFloat(this.mSelectDeleteContainaer, View.Y, mSelectBarY);
        animator.setDuration(300);
        animator.start();

        cleanCheckData();
        mAdapter.notifyDataSetChanged();
    }
}
