/*
 * Shows saved projects as a grid of cards and lets the user open, rename, select, duplicate or
 * delete them. The column count and cell size come from the screen's short side when the view is
 * bound. The adapter reads the shared ProjectManager on every bind, so after the project set
 * changes the check list is rebuilt and the adapter is notified. Edit mode swaps the top buttons,
 * slides the edit menu in and makes taps toggle flags in mCheckList, which delete and duplicate
 * then read. An animated logo runs while the list is empty, and test-automation commands call the
 * same click handlers.
 */
package com.selvatix.vimo.controllers;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Layout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;
import com.selvatix.swfinterface.SWFController;
import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.Answers.AnswersHelper;
import com.selvatix.vimo.R;
import com.selvatix.vimo.controllers.base.ControllerBase;
import com.selvatix.vimo.controllers.base.TAControllerBase;
import com.selvatix.vimo.controllers.editor.common.TextEditController2;
import com.selvatix.vimo.controllers.utils.DialogController;
import com.selvatix.vimo.manager.DeviceManager;
import com.selvatix.vimo.utils.test_automation.TACommand;
import com.selvatix.vimo.utils.test_automation.TAScriptEngine;
import com.selvatix.vimo.utils.test_automation.VLTAUnit;
import com.siebeprojects.samples.keyboardheight.KeyboardHeightProvider;
import com.syletia.vimomodule.base_definitions.VimoModuleConfig;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.project.ProjectKey;
import com.syletia.vimomodule.project.ProjectManager;
import com.syletia.vimomodule.resourceManager.DecoManagerFacade;
import com.syletia.vimoutil.time.TimeConvert;
import com.syletia.vimoutil.util.CGSize;
import com.syletia.vimoutil.util.DpConverter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class ProjectListController extends TAControllerBase{
    /**
     * Target on-screen width of one grid cell; the screen's short side divided by this, rounded,
     * gives the column count.
     */
    private static final float PROJECT_CELL_WIDTH_INCH = 1.2f;
    /**
     * Cell height is the cell width times this factor.
     */
    private static final float PROJECT_CELL_HEIGHT_SCALE = 1.3f;

    @BindView(R.id.view_logo)
    protected SWFView mViewLogo;
    @BindView(R.id.btn_back)
    protected ImageButton mBtnBack;
    @BindView(R.id.btn_edit)
    protected Button mBtnEdit;
    @BindView(R.id.btn_edit_done)
    protected Button mBtnEditDone;
    @BindView(R.id.btn_delete)
    protected Button mBtnDelete;
    @BindView(R.id.btn_duplicate)
    protected Button mBtnDuplicate;
    @BindView(R.id.btn_select_all)
    protected Button mBtnSelectAll;

    @BindView(R.id.recycler_list)
    protected RecyclerView mRecyclerList;
    @BindView(R.id.container_edit_menu)
    protected ViewGroup mContainerEditMenu;

    @BindView(R.id.container_no_projects)
    protected ViewGroup mContainerNoProjects;

    @BindView(R.id.screen_title_input)
    protected ViewGroup mScreenTitleInput;
    @BindView(R.id.project_item_container)
    protected ViewGroup mTitleItemContainer;


    /**
     * Plays the logo animation in the empty-state panel; it is built only when there are no
     * projects and destroyed when projects exist or the view goes away.
     */
    private SWFController mLogoSwfControl = null;

    private RecyclerView.Adapter mRecyclerAdapter;

    /**
     * Both are set in configureUI before the adapter is created, then read by the layout manager
     * and by every bind.
     */
    private int mNumGridColumns;
    private CGSize mGridCellSize;

    private boolean mEditMode = false;
    /**
     * One flag per project in list order; its size has to match the project count, so it is
     * rebuilt wherever the count may have changed.
     */
    private List<Boolean> mCheckList;

    /**
     * Holds the views of one project card; the same class serves the grid cells and the single
     * copy shown above the title editor.
     */
    protected static class ProjectItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_fish)
        protected ImageView mIvFish;
        @BindView(R.id.project_container)
        protected ViewGroup mProjectContainer;
        @BindView(R.id.iv_thumbnail)
        protected ImageView mIvThumbnail;
        @BindView(R.id.iv_project_type)
        protected ImageView mIvType;
        @BindView(R.id.tv_date)
        protected TextView mTvDate;
        @BindView(R.id.tv_duration)
        protected TextView mTvDuration;
        @BindView(R.id.tv_display_name)
        protected TextView mTvDisplayName;
        @BindView(R.id.iv_check)
        protected ImageView mCheckIv;

        protected ProjectManager.ProjectSummary mProjectSummary = null;
        /**
         * mIndex is the adapter position from the last configure; mSelected mirrors the check
         * image set by setSelectUI.
         */
        public int mIndex;
        public boolean mSelected = false;

        private ProjectItemViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        /**
         * Binds a card to a summary; a null summary shows mIvFish in place of the project content
         * and returns before the name, date and type are touched.
         */
        public void configure(int index, boolean editMode, ProjectManager.ProjectSummary projectSummary) {
            mIndex = index;
            mProjectSummary = projectSummary;

            // Clear for recycling
            mIvThumbnail.setImageBitmap(null);

            // A recycled holder still has the listeners from its previous position, so they are
            // removed here; the adapter sets new ones after configure.
            itemView.setOnClickListener(null);
            mTvDisplayName.setOnClickListener(null);

            // End of list fish
            if (mProjectSummary == null) {
                mIvFish.setVisibility(View.VISIBLE);
                mProjectContainer.setVisibility(View.INVISIBLE);
                return;
            }

            mIvFish.setVisibility(View.INVISIBLE);
            mProjectContainer.setVisibility(View.VISIBLE);

            // Thumbnail
            Bitmap thumbnailBM = BitmapFactory.decodeFile(mProjectSummary.mThumbnailPath);
            mIvThumbnail.setImageBitmap(thumbnailBM);

            // display name
            mTvDisplayName.setText(mProjectSummary.getDisplayName());

            // Date
            if (thumbnailBM != null) {
                File thumbnailFile = new File(mProjectSummary.mThumbnailPath);
                Date date = new Date(thumbnailFile.lastModified());
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
                String strDate = simpleDateFormat.format(date);

                mTvDate.setText(strDate);
            } else {
                mTvDate.setText(null);

            }

            // Type icon && duration
            if (mProjectSummary.isMotionPhotoProject()) {
                mTvDuration.setVisibility(View.GONE);
                mIvType.setImageResource(R.drawable.project_motion_photo);
            } else if (mProjectSummary.isGreatVideoProject()) {
                mTvDuration.setVisibility(View.VISIBLE);
                // mDuration is multiplied by 1000 before formatting, so 75.5 becomes 75500.
                mTvDuration.setText(TimeConvert.timeToStringMMSS((long) (mProjectSummary.mDuration * 1000)));
                mIvType.setImageResource(R.drawable.project_great_video);
            }

            // The check image shows only in edit mode; which image it shows is set separately by
            // setSelectUI.
            mCheckIv.setVisibility(editMode ? View.VISIBLE : View.GONE);
        }

        /**
         * Forces the card to the computed grid cell size, creating layout params if the view has
         * none yet.
         */
        public void setSize(int w, int h) {
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = w;
                layoutParams.height = h;
            }
            else {
                layoutParams = new ViewGroup.LayoutParams(w, h);
            }

            itemView.setLayoutParams(layoutParams);
        }

        public ProjectManager.ProjectSummary getProjectSummary() { return mProjectSummary; }

        public void setDisplayName(String text) {
            mTvDisplayName.setText(text);
        }

        public void setSelectUI(boolean select) {
            mSelected = select;
            mCheckIv.setImageResource(mSelected ? R.drawable.project_check : R.drawable.project_check_none);
        }

        /**
         * Either listener may be null, which leaves that view with no click handler.
         */
        public void setEventListener(View.OnClickListener itemClick, View.OnClickListener nameClick) {
            itemView.setOnClickListener(itemClick);
            mTvDisplayName.setOnClickListener(nameClick);
        }
    }

    @Override
    protected int layoutResID() { return R.layout.controller_project_list; }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    // Life Cycle
    //
    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);

        // Runs on every attach: the empty panel and logo are matched to the current project count,
        // then the grid is reloaded.
        checkEmptyProjects();

        if(mLogoSwfControl != null) {
            mLogoSwfControl.start();;
        }

        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDetach(@NonNull View view) {
        super.onDetach(view);

        if(mLogoSwfControl != null) {
            // Pausing keeps the logo controller for the next attach; it is destroyed only with the
            // view.
            mLogoSwfControl.pause();
        }
    }

    @Override
    protected void onDestroyView(@NonNull View view) {
        // Released before the base class tears down the view, and nulled so that
        // checkEmptyProjects builds a new one for a new view.
        if(mLogoSwfControl != null) {
            mLogoSwfControl.destroy();
            mLogoSwfControl = null;
        }
        super.onDestroyView(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onViewBound(@NonNull View view) {
        super.onViewBound(view);

        // configureUI has to run after binding, since it uses mRecyclerList and the other bound
        // views.
        configureUI();

        AnswersHelper.currentContentView(AnswersHelper.PROJECT);
    }

    @Override
    public boolean handleBack() {
        // In edit mode Back only leaves edit mode and reports the event as handled, so the screen
        // stays open.
        if (mEditMode) {
            exitEditMode();
            return true;
        } else {
            return super.handleBack();
        }
    }


    //////////////////////////////////////////////////////////////////////////////////////////////////
    // UI
    //
    private void configureUI() {
        // Example: a short side of 2.5 inches gives round(2.08) = 2 columns; with 1080 px on that
        // side each cell is 540 px wide and 702 px tall.
        mNumGridColumns = Math.round(DeviceManager.shared().getScreenMinSideInInch() / PROJECT_CELL_WIDTH_INCH);
        float width = DeviceManager.shared().getScreenMinSideInPx() / mNumGridColumns;
        float height = width * PROJECT_CELL_HEIGHT_SCALE;
        mGridCellSize = CGSize.CGSizeMake(width, height);

        // The check list is sized to the current project count before the adapter can read it.
        resetCheckList();

        configureGrid();
    }

    private void configureGrid() {

        // This tells the RecyclerView that adapter changes do not alter its own size, so it can
        // skip relayout of itself.
        mRecyclerList.setHasFixedSize(true);
        mRecyclerList.setLayoutManager(new GridLayoutManager(getApplicationContext(), mNumGridColumns));

        // create an Object for Adapter
        mRecyclerAdapter = new RecyclerView.Adapter() {
            @Override
            public int getItemCount() { return ProjectManager.shared().getProjectCount(); }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.project_item_view, parent, false);
                return new ProjectItemViewHolder(view);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final ProjectItemViewHolder viewHolder = (ProjectItemViewHolder) holder;
                // configure runs before the listeners are set because it clears them.
                viewHolder.configure(position, mEditMode, ProjectManager.shared().getProjectList().get(position));
                viewHolder.setSize((int) mGridCellSize.width, (int) mGridCellSize.height);

                // The listener captures this bind's position, and a later bind of the holder
                // replaces it.
                View.OnClickListener itemClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClick(position);
                    }
                };

                View.OnClickListener nameClickListener = null;
                // In edit mode the name is not clickable and the check image shows this position's
                // flag; outside edit mode, tapping the name opens the title editor.
                if (mEditMode) {
                    viewHolder.setSelectUI(mCheckList.get(position));
                } else {
                    nameClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onClickDisplayName(position, viewHolder);
                        }
                    };
                }
                viewHolder.setEventListener(itemClickListener, nameClickListener);
            }
        };

        mRecyclerList.setAdapter(mRecyclerAdapter);
    }

    private void enterEditMode() {
        // Every entry into edit mode starts with nothing selected, with the flags rebuilt against
        // the current project count.
        resetCheckList();
        mEditMode = true;

        mBtnBack.setVisibility(View.GONE);
        mBtnEdit.setVisibility(View.INVISIBLE);
        mBtnEditDone.setVisibility(View.VISIBLE);

        // Called after the reset, so the select-all label and the disabled delete and duplicate
        // buttons reflect zero selected.
        updateEditMenu();

        mContainerEditMenu.setVisibility(View.VISIBLE);
        // The menu slides from one menu height below its resting place up to zero offset over 300
        // ms.
        ObjectAnimator.ofFloat(mContainerEditMenu, View.TRANSLATION_Y, mContainerEditMenu.getHeight(), 0)
                                .setDuration(300L)
                                .start();

        mRecyclerAdapter.notifyDataSetChanged();
    }

    private void exitEditMode() {
        resetCheckList();

        mEditMode = false;

        mBtnBack.setVisibility(View.VISIBLE);
        mBtnEdit.setVisibility(View.VISIBLE);
        mBtnEditDone.setVisibility(View.INVISIBLE);

        updateEditMenu();

        // The menu slides back down by its own height; it is moved but its visibility is not
        // changed.
        ObjectAnimator.ofFloat(mContainerEditMenu, View.TRANSLATION_Y, 0, mContainerEditMenu.getHeight())
                .setDuration(300L)
                .start();

        // Rebinding makes every card hide its check image and get its name listener back.
        mRecyclerAdapter.notifyDataSetChanged();
    }

    private void onItemClick(int position) {
        if (mEditMode) {
            // Toggles the flag and rebinds only this card: a false flag at position 3 becomes
            // true, and card 3 shows the checked image.
            boolean checked = !mCheckList.get(position);
            mCheckList.set(position, checked);
            mRecyclerAdapter.notifyItemChanged(position);
            updateEditMenu();
        } else {
            // Outside edit mode the tap opens the project; out-of-range indexes and a missing
            // context return without doing anything.
            if (position >= ProjectManager.shared().getProjectCount()) return;

            Context context = getApplicationContext();
            if (context == null) return;

            ProjectManager.ProjectSummary projectSummary = ProjectManager.shared().getProjectList().get(position);

            // ProjectLoadHelper does the loading; the callback rebuilds the check list against the
            // current count and reloads the grid.
            ProjectLoadHelper.INSTANCE.load(projectSummary.mName, context, () -> {
                resetCheckList();
                mRecyclerAdapter.notifyDataSetChanged();
            });
        }
    }

    private void onClickDisplayName(int position, final ProjectItemViewHolder viewHolder) {
        Log.d("devlog", "onClickDisplayName() on " + position + ", " + viewHolder.getProjectSummary().mName);

        // Shows an overlay with a static copy of the tapped card above the text editor; the copy
        // is configured outside edit mode and has no listeners.
        mScreenTitleInput.setVisibility(View.VISIBLE);

        // Main Item View
        View itemView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.project_item_view, mTitleItemContainer, false);

        final ProjectItemViewHolder titleViewHolder = new ProjectItemViewHolder(itemView);
        titleViewHolder.configure(0, false, viewHolder.getProjectSummary());
        titleViewHolder.setEventListener(null, null);

        mTitleItemContainer.addView(itemView);

        // Started here and closed only in TextEditView_onFinish, which also pops the editor.
        final KeyboardHeightProvider keyboardHeightProvider = new KeyboardHeightProvider(getActivity());
        keyboardHeightProvider.start();

        TextEditController2.Delegate delegate = new TextEditController2.Delegate() {
            @Override
            public void TextEditView_onFinish(TextEditController2 textEditViewController) {
                // An empty name is replaced by the project default name before it is stored.
                String displayName = viewHolder.getProjectSummary().getDisplayName();
                if (displayName.length() == 0) {
                    displayName = ProjectKey.INSTANCE.getPROJECT_DEFAULT_DISPLAY_NAME() ;
                    viewHolder.getProjectSummary().setDisplayName(displayName);
                }

                // The name is written to the project loaded at this index and saved; if no project
                // loads, only the summary and the card change.
                Project project = ProjectManager.shared().projectAtIndex(position);
                if (project != null) {
                    project.setDisplayName(displayName);
                    ProjectManager.shared().saveProject(project, false);
                }

                viewHolder.setDisplayName(displayName);

                // Hides the overlay and removes the card copy, so the next rename starts with an
                // empty container.
                mScreenTitleInput.setVisibility(View.GONE);
                mTitleItemContainer.removeAllViews();

                keyboardHeightProvider.close();
                ControllerBase.popCurrentControllerFromMainRouter();
            }

            @Override
            public void TextEditView_changedText(TextEditController2 textEditViewController, int seq, int start, int before, int count, String displayName) {
                // Each change writes the name into the summary and both cards, so the grid updates
                // while typing; the name is saved to the project only on finish.
                viewHolder.getProjectSummary().setDisplayName(displayName);
                viewHolder.setDisplayName(displayName);
                titleViewHolder.setDisplayName(displayName);
            }

            @Override
            public boolean TextEditView_useHAlignment(TextEditController2 textEditViewController, int seq) {
                return false;
            }

            @Nullable
            @Override
            public Layout.Alignment TextEditView_getHAlignment(TextEditController2 textEditViewController, int seq) {
                return Layout.Alignment.ALIGN_CENTER;
            }

            @Override
            public void TextEditView_changedHAlignment(TextEditController2 textEditViewController, int seq, @NonNull Layout.Alignment hAlign) {

            }

            @NonNull
            @Override
            public String TextEditView_getText(TextEditController2 textEditViewController, int seq) {
                // A name equal to the default is returned as empty, so the field starts blank
                // instead of holding the default.
                String displayName = viewHolder.getProjectSummary().getDisplayName();
                if (displayName.equals(ProjectKey.INSTANCE.getPROJECT_DEFAULT_DISPLAY_NAME())) {
                    displayName = "";
                }


                return displayName;
            }
        };

        TextEditController2 titleEditController = new TextEditController2(
                null,
                DpConverter.dpToPx(100),
                keyboardHeightProvider,
                delegate);

        // The editor is pushed with a fade; onFinish hides the overlay before it pops the editor.
        pushControllerOnMainRouter(RouterTransaction.with(titleEditController).pushChangeHandler(new FadeChangeHandler(false)));
    }

    private void showProjectDeleteConfirmPopup() {
        String title = getResources().getString(R.string.project_delete_title);
        String desc = getResources().getString(R.string.project_delete_desc);
        // Button 0 is delete and button 1 is no; only index 0 deletes.
        String[] btnTexts = {getResources().getString(R.string.common_delete), getResources().getString(R.string.common_no)};
        DialogController controller = new DialogController(title, desc, btnTexts, new DialogController.Delegate() {
            @Override
            public void onBtnClick(DialogController dialogController, int selIndex) {
                if (selIndex == 0) {
                    // Delete runs before exitEditMode because exitEditMode rebuilds the check list
                    // that performDelete reads; checkEmptyProjects then shows the empty panel if
                    // nothing remains.
                    performDelete();
                    exitEditMode();

                    checkEmptyProjects();
                }
                // The dialog is popped whichever button was chosen.
                popCurrentControllerFromMainRouter();
            }

            @Override
            public void onCancel(DialogController dialogController) {
                popCurrentControllerFromMainRouter();
            }
        });

        pushControllerOnMainRouter(RouterTransaction.with(controller).pushChangeHandler(new FadeChangeHandler(false)).popChangeHandler(new FadeChangeHandler()));
    }

    /////////////////////////////////////////////////////////////////////////////
    //
    // Actions
    //
    private void checkAll(boolean checked) {
        // The list is refilled to the current project count, so this also resizes it if the count
        // changed.
        mCheckList.clear();
        for (int i = 0; i < ProjectManager.shared().getProjectCount(); i++) {
            mCheckList.add(checked);
        }
    }

    private int getCheckCount() {
        int count = 0;
        for (int i = 0; i < mCheckList.size(); i++) {
            if (mCheckList.get(i)) count++;
        }

        return count;
    }

    private void resetCheckList() {
        // Every flag starts false, and the list is sized from the current project count.
        mCheckList = new ArrayList<>(ProjectManager.shared().getProjectCount());

        for (int i = 0; i < ProjectManager.shared().getProjectCount(); i++) {
            mCheckList.add(false);
        }
    }

    private void performDelete() {
        List<String> projectArray = new LinkedList<>();
        // Names are collected first, from the highest index down, and removed in one call after
        // the loop, so no removal can shift an index still being read; flags [true, false, true]
        // give the name at 2, then the name at 0.
        for (int i = mCheckList.size() - 1; i >= 0; i--) {
            if (mCheckList.get(i)) {
                String projectName = ProjectManager.shared().getProjectNameAtIndex(i);
                projectArray.add(projectName);
            }
        }

        ProjectManager.shared().removeProjects(projectArray);
    }

    private void performDuplicate() {
        // Every selected project is loaded before any is saved, so no save can shift an index
        // still being read; projects that fail to load are skipped.
        List<Project> projectArray = new LinkedList<>();
        for (int i = mCheckList.size() - 1; i >= 0; i--) {
            if (mCheckList.get(i)) {
                Project project = ProjectManager.shared().projectAtIndex(i);
                if (project != null) {
                    projectArray.add(project);
                }
            }
        }

        for (Project project : projectArray) {
            // Each collected project is saved as a new project, and its edit count is increased.
            ProjectManager.shared().saveAsNewName(project);
            ProjectManager.shared().incrementProjectEditCount(project.getName());
        }
    }

    private void updateEditMenu() {
        int selectedCount = getCheckCount();

        final int selectString;
        // With every project selected the button offers deselect; with an empty list, 0 equals 0,
        // so it also reads deselect all.
        if (selectedCount == mCheckList.size()) {
            selectString = R.string.project_deselect_all;
        } else {
            selectString = R.string.project_select_all;
        }
        mBtnSelectAll.setText(selectString);

        // Delete and duplicate are enabled and fully opaque only when at least one project is
        // selected; otherwise they are disabled and dimmed.
        boolean isEnableEditMenu = selectedCount > 0;

        mBtnDuplicate.setEnabled(isEnableEditMenu);
        mBtnDuplicate.setAlpha(isEnableEditMenu ? 1f : VimoModuleConfig.Dim_Alpha);

        mBtnDelete.setEnabled(isEnableEditMenu);
        mBtnDelete.setAlpha(isEnableEditMenu ? 1f : VimoModuleConfig.Dim_Alpha);
    }

    private void checkEmptyProjects() {
        // With projects, the empty panel is hidden and the logo controller destroyed; with none,
        // Edit is disabled and the logo controller is built once and started.
        if (ProjectManager.shared().getProjectCount() > 0) {
            mContainerNoProjects.setVisibility(View.GONE);
            if (mLogoSwfControl != null) {
                mLogoSwfControl.destroy();
                mLogoSwfControl = null;
            }

            enableBtnEdit(true);
        } else {
            enableBtnEdit(false);
            mContainerNoProjects.setVisibility(View.VISIBLE);

            if (mLogoSwfControl == null) {
                mLogoSwfControl = SWFController.build(DecoManagerFacade.getLogoMovie(), null)
                        .withRepeat(true)
                        .withRepeatDelay(150)
                        .withTargetView(mViewLogo);
            }

            mLogoSwfControl.start();
        }
    }

    private void enableBtnEdit(boolean enable) {
        mBtnEdit.setEnabled(enable);
        mBtnEdit.setAlpha(enable ? 1f : VimoModuleConfig.Dim_Alpha);
    }

    @OnClick(R.id.btn_back)
    protected void onBtnBack() {
        popCurrentControllerFromMainRouter();
    }

    @OnClick(R.id.btn_edit)
    protected void onBtnEdit() {
        enterEditMode();
    }

    @OnClick(R.id.btn_edit_done)
    protected void onBtnEditDone() {
        exitEditMode();
    }

    @OnClick(R.id.btn_select_all)
    protected void onBtnSelectAll() {
        // Selects all unless all are already selected: 3 of 5 checked selects all five, and 5 of 5
        // clears them.
        boolean isCheck = getCheckCount() != mCheckList.size();
        checkAll(isCheck);

        updateEditMenu();
        mRecyclerAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.btn_duplicate)
    protected void onBtnDuplicate() {
        // Does nothing without a selection; after duplicating, leaving edit mode rebuilds the
        // check list and reloads the grid before the list scrolls to the top.
        if (getCheckCount() == 0) return;

        performDuplicate();
        exitEditMode();

        mRecyclerList.smoothScrollToPosition(0);
    }

    @OnClick(R.id.btn_delete)
    protected void onBtnDelete() {
        if (getCheckCount() == 0) return;

        // Deletion waits for the confirm dialog; nothing is removed here.
        showProjectDeleteConfirmPopup();
    }

    @Override
    public void update() {
    }

    @Override
    protected String taTestName() {
        return "ProjectListTA";
    }

    // Test Automation Stuff
    @Override
    protected boolean taEnabled() {
        return true;
    }

    @Override
    protected boolean taHandleCommands(TACommand command, final VLTAUnit resource) {
        // The result is true when the base class or a case here handled the command, and false for
        // unknown names or when no video project is found.
        boolean handled = true;

        if (super.taHandleCommands(command, resource)) return handled;

        // Most cases advance TAScriptEngine before acting and then schedule the next step with the
        // command's last integer argument.
        switch (command.name()) {
            case "selectProject": {
                TAScriptEngine.INSTANCE.next();
                onItemClick(command.argInt(1));
                resource.flow_scheduleNext(command.argInt(2));
            } break;
            case "selectRandomVideoProject": {
                TAScriptEngine.INSTANCE.next();
                int projectIndex = ta_selectRandomVideoProject();
                if (projectIndex < 0) {
                    taPrint("ERROR: No video project");
                    resource.flow_finish();
                    return false;
                }
                onItemClick(projectIndex);
                resource.flow_scheduleNext(command.argInt(1));
            } break;
            case "editStart": {
                TAScriptEngine.INSTANCE.next();
                onBtnEdit();
                resource.flow_scheduleNext(command.argInt(1));
            } break;
            case "editEnd": {
                TAScriptEngine.INSTANCE.next();
                onBtnEditDone();
                resource.flow_scheduleNext(command.argInt(1));
            } break;
            case "editSelect": {
                TAScriptEngine.INSTANCE.next();
                ta_editSelectProject(command);
                resource.flow_scheduleNext(command.argInt(2));
            } break;
            case "editDelete": {
                TAScriptEngine.INSTANCE.next();
                onBtnDelete();
                // Script control passes to the top controller, which is the confirm dialog when
                // something was selected, and that controller continues with this unit's default
                // listener.
                getTopController().taConfigure(defaultTAListener(resource));
                getTopController().taStart();
            } break;
            case "editDuplicateAndExit": {
                TAScriptEngine.INSTANCE.next();
                onBtnDuplicate();
                resource.flow_scheduleNext(command.argInt(1));
            } break;
            case "waitForScreen": {
                // waitForScreen decides for itself whether to advance the script.
                waitForScreen(command, resource);
            } break;
            // Both names leave the screen and finish this unit's flow.
            case "cancel":
            case "exit": {
                TAScriptEngine.INSTANCE.next();
                onBtnBack();
                resource.flow_finish();
            } break;
            default: {
                handled = false;
            } break;
        }

        return handled;
    }


    /**
     * Makes up to 100 random draws and returns -1 if none hit a great-video project. Returns -1
     * at once when there are no projects, since Random.nextInt throws on a bound of 0.
     */
    private int ta_selectRandomVideoProject() {
        if (ProjectManager.shared().getProjectCount() == 0) return -1;

        Random random = new Random();

        for (int i = 0; i < 100; i++) {
            int projectIndex = random.nextInt(ProjectManager.shared().getProjectCount());
            if (ProjectManager.shared().getProjectList().get(projectIndex).isGreatVideoProject()) {
                return projectIndex;
            }
        }

        return -1;
    }

    private void ta_editSelectProject(TACommand command) {
        if (ProjectManager.shared().getProjectCount() == 0) {
            return;
        }

        Random rand = new Random();

        // "all" toggles select-all like the button, so it clears a full selection; "random"
        // toggles one random index through onItemClick, which opens that project when edit mode is
        // off; any other value does nothing.
        String selection = command.argString(1);
        switch (selection) {
            case "all": {
                onBtnSelectAll();
            } break;
            case "random": {
                onItemClick(rand.nextInt(ProjectManager.shared().getProjectCount()));
            } break;
        }
    }

    private void waitForScreen(TACommand command, VLTAUnit testUnit) {
        // Polls for the named screen: when the top controller matches, it advances the script and
        // hands control there; otherwise it reschedules with the command's second integer
        // argument.
        TAControllerBase topController = getTopController();
        String target = command.argString(1);
        int nounitNext = command.argInt(2);

        boolean ready = false;
        switch (target) {
            case "greatVideo": {
                ready = topController instanceof GreatVideoEditorController;
            } break;
            default: {
                // An unknown target prints a message and is never ready, so it keeps being
                // rescheduled.
                taPrintCmd(command,"unknown target");
            }
        }

        if (ready) {
            TAScriptEngine.INSTANCE.next();

            topController.taConfigure(defaultTAListener(testUnit));
            topController.taStart();
        } else {
            testUnit.flow_scheduleNext(nounitNext);
        }
    }
}
