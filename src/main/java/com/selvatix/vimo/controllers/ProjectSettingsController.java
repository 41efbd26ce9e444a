/*
 * Shows an editing screen for a project's default settings (aspect ratio, background colour, photo
 * duration and transition) as an expandable list that works on its own copy of the property passed
 * in. The constructor stores that copy and a bit mask of the settings to show. When the view is
 * bound, configureUI builds one SettingItem for each enabled bit and attaches the list adapter.
 * Group rows show a setting's current value, and child rows hold the pickers, whose listeners
 * write straight into the shared mProperty and rebind the whole adapter. Done passes the copy to
 * the Delegate after makeToDefault, while cancel, back and system back null the copy and report
 * onCancel.
 */
package com.selvatix.vimo.controllers;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;
import com.selvatix.vimo.Answers.AnswersHelper;
import com.selvatix.vimo.AppConfig;
import com.selvatix.vimo.BaseController;
import com.selvatix.vimo.R;
import com.selvatix.vimo.editor.UITransitionMenuView;
import com.selvatix.vimo.inapp.IAPProduct;
import com.selvatix.vimo.manager.ColorHistoryManager;
import com.selvatix.vimo.manager.ColorManager;
import com.selvatix.vimo.utils.ruler_ui.RulerView;
import com.selvatix.vimo.utils.ui.UIColorControlView;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.syletia.vimomodule.project.ProjectDefaultProperty;
import com.syletia.vimomodule.resourceManager.TransitionInfoManager;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimoutil.time.CMTime;

import java.util.ArrayList;

import junit.framework.Assert;

public class ProjectSettingsController extends BaseController {
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	// Constants

	public final static int EditSettingProvision_None		= 0;
	/**
	 * Bit flags that are ORed into the typeSet mask and tested with & in constructEditableItems,
	 * so AspectRatio|Transition (0x11) gives two rows.
	 */
	public final static int EditSettingProvision_AspectRatio	= (1 << 0);
	public final static int EditSettingProvision_BGColor		= (1 << 1);
	public final static int EditSettingProvision_PhotoDuration	= (1 << 2);
	/**
	 * constructEditableItems builds no row for this bit, so a mask holding only this flag shows an
	 * empty list.
	 */
	public final static int EditSettingProvision_KenBurn		= (1 << 3);
	public final static int EditSettingProvision_Transition		= (1 << 4);

	/**
	 * Sets all lower 16 bits, which covers every flag above.
	 */
	public final static int EditSettingProvision_All			= 0xFFFF;

	/**
	 * Stored in mMode and read only to decide whether the aspect-ratio warning text is shown.
	 */
	public final static int MODE_NEW = 0;
	public final static int MODE_MODIFY = 1;

	/**
	 * configureUI hides the cancel button for STYLE_BACK and hides the back button for any other
	 * value.
	 */
	public final static int STYLE_BACK = 0;
	public final static int STYLE_CANCEL = 1;

	//////////////////////////////////////////////////////////////////////////////////////////////////////
	// Public Local Types

	public interface Delegate {
		/**
		 * Receives this controller's edited copy after makeToDefault. onBtnDone does not pop the
		 * router itself.
		 */
		void onComplete(ProjectSettingsController controller, ProjectDefaultProperty property);
		/**
		 * Called from both handleBack and onBtnCancel, and in both cases mProperty has already
		 * been set to null.
		 */
		void onCancel(ProjectSettingsController controller);
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////
	// Member Variables

	private ProjectDefaultProperty mProperty;
	private int mMode;
	private int mProvision;
	/**
	 * Dimensions used only to build the "original" ratio label, which is computed once into
	 * mFirstRatio by configureUI.
	 */
	private int mFirstWidth;
	private int mFirstHeight;
	private String mFirstRatio;
	private boolean mResetAllowed;
	private int mStyle;

	/**
	 * Rows in display order, where each row's mIndex is also its stable group id.
	 */
	private ArrayList<SettingItem> mItemDataList;
	private SettingAdapter mAdapter;

	private static final float PhotoDurationBarTimeScale = 10.0f;

	/**
	 * ChildViewHolder.updateUI toggles the lock and ok containers against each other, so exactly
	 * one of them is visible after each child bind.
	 */
	@BindView(R.id.container_btn_lock) ViewGroup mContainerBtnLock;
	@BindView(R.id.container_btn_ok) ViewGroup mContainerBtnOk;
	@BindView(R.id.container_btn_back) ViewGroup mContainerBtnBack;
	@BindView(R.id.container_btn_cancel) ViewGroup mContainerBtnCancel;
	@BindView(R.id.container_btn_reset) ViewGroup mContainerBtnReset;
	@BindView(R.id.recycler_view) RecyclerView mRecyclerView;
	/**
	 * The layout manager reads this on every canScrollVertically call. It is cleared while the
	 * colour control is being dragged so the list does not scroll under the finger.
	 */
	private boolean mScrollEnable = true;
	/**
	 * Set by any colour pick. onDestroy reads it to record the last colour in the colour history.
	 */
	private boolean mChangedColor = false;

	private Delegate mDelegate;

	//////////////////////////////////////////////////////////////////////////////////////////////////////
	// View Life Cycle

	public ProjectSettingsController(@Nullable Bundle args) {
		// Sets no fields, so mProperty stays null and mProvision is 0, which means no rows would
		// be built.
		super(args);
	}

	public ProjectSettingsController(ProjectDefaultProperty property, int mode, int typeSet, int firstWidth, int firstHeight, boolean resetEnable, int style, Delegate dlg) {
		super();

		// Edits go to a new object built from the caller's property, or to a fresh default one
		// when null, so assigning its fields here does not reassign fields on the caller's
		// instance.
		mProperty = property != null ? new ProjectDefaultProperty(property) : new ProjectDefaultProperty();
		mMode = mode;
		mProvision = typeSet;

		mResetAllowed = resetEnable;

		mFirstWidth = firstWidth;
		mFirstHeight = firstHeight;

		mStyle = style;

		mDelegate = dlg;
	}

	@Override
	protected void onViewBound(@NonNull View view) {
		super.onViewBound(view);

		// The screen is reported for tracking only when that app option is on.
		if (AppConfig.VimoOption_UserActionTracking) {
			AnswersHelper.currentContentView(AnswersHelper.PROJECT_SETTING);
		}

		// configureUI needs the bound views, so it runs here rather than in the constructor.
		configureUI();
	}

	@Override
	protected void onDestroyView(@NonNull View view) {
		super.onDestroyView(view);
	}

	@Override
	protected void onDestroy() {
		// The colour history is written once at teardown rather than on each pick, and only for an
		// ARGB colour. Cancel and back null mProperty first, which skips this.
		if (mChangedColor && mProperty != null) {
			if (mProperty.mBgColor2.isARGB())
				ColorHistoryManager.shared().setColor(mProperty.mBgColor2);
		}

		mProperty = null;
		mDelegate = null;

		super.onDestroy();
	}

	@Override
	protected int layoutResID() {
		return R.layout.controller_project_settings;
	}


	//////////////////////////////////////////////////////////////////////////////////////////////////////
	// UI Setup.

	private void configureUI() {
		mContainerBtnReset.setVisibility((mResetAllowed ? View.VISIBLE : View.GONE));

		if (mStyle == STYLE_BACK) {
			mContainerBtnCancel.setVisibility(View.GONE);
		} else {
			mContainerBtnBack.setVisibility(View.GONE);
		}

		// Computed before the list is built, because both holder types read mFirstRatio while
		// binding.
		mFirstRatio = getOriginalRatioString(mFirstWidth, mFirstHeight);

		constructEditableItems();
		configureRecyclerView();
	}

	private void constructEditableItems() {
		// Rows always follow the fixed order aspect, colour, duration, transition, whatever the
		// bit order. index grows only for added rows, so the ids are 0..n-1. Photo duration has no
		// child because its ruler sits in the group row.
		mItemDataList = new ArrayList<>();

		int index = 0;

		if ((mProvision & EditSettingProvision_AspectRatio) != 0) {
			mItemDataList.add(new SettingItem(index++, EditSettingProvision_AspectRatio, true));
		}

		if ((mProvision & EditSettingProvision_BGColor) != 0) {
			mItemDataList.add(new SettingItem(index++, EditSettingProvision_BGColor, true));
		}

		if ((mProvision & EditSettingProvision_PhotoDuration) != 0) {
			mItemDataList.add(new SettingItem(index++, EditSettingProvision_PhotoDuration, false));
		}

		if ((mProvision & EditSettingProvision_Transition) != 0) {
			mItemDataList.add(new SettingItem(index++, EditSettingProvision_Transition, true));
		}
	}

	/**
	 * Reduces width:height by removing common factors among the primes up to 17. For 1920x1080,
	 * three divisions by 2 give 240:135, then 3 gives 80:45, then 5 gives 16:9, producing "16 : 9"
	 * followed by the localized label.
	 */
	private String getOriginalRatioString(int width, int height) {
		// A zero width or height gives just the plain "original" label with no numbers.
		if (width == 0 || height == 0) {
			return getResources().getString(R.string.project_aspect_ratio_original);
		}

		int[] primeNumbers = new int[] { 2, 3, 5, 7, 11, 13, 17 };

		for (int i = 0; i < 7; i++) {
			int num = primeNumbers[i];

			while (width % num == 0 && height % num == 0)  {
				width /= num;
				height /= num;
			}
		}

		// Ratios that stay large are shrunk by truncating division by 10 while both sides are at
		// least 100, so 1000x999 (no common prime) becomes 100:99.
		while (width >= 100 && height >= 100) {
			width /= 10;
			height /= 10;
		}

		// The newline puts the localized label on a second line under the numbers.
		String str = String.format("%d : %d \n%s", width, height, getResources().getString(R.string.project_aspect_ratio_original));

		return str;
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////
	// Event Handler

	@Override
	public boolean handleBack() {
		// Returning false leaves the back press unhandled here, so the router's default back
		// behaviour still runs after onCancel.
		mProperty = null;

		if (mDelegate != null) {
			mDelegate.onCancel(this);
		}

		return false;
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////
	// User Interactions

	@OnClick(R.id.container_btn_reset)
	protected void onBtnReset() {
		// Replaces the copy with a fresh default property and rebinds every row so all of them
		// show the reset values. mChangedColor is left as it was.
		mProperty = new ProjectDefaultProperty();
		mAdapter.notifyDataSetChanged();
	}

	@OnClick(R.id.container_btn_ok)
	protected void onBtnDone() {
		// The delegate receives the same object this screen edited, and mProperty is not cleared
		// here.
		mProperty.makeToDefault();

		if (mDelegate != null) {
			mDelegate.onComplete(this, mProperty);
		}
	}

	@OnClick({R.id.container_btn_cancel, R.id.container_btn_back})
	protected void onBtnCancel() {
		// Nulling before the pop means onDestroy skips the colour-history write even if a colour
		// was picked.
		mProperty = null;

		this.getRouter().popCurrentController();

		if (mDelegate != null) {
			mDelegate.onCancel(this);
		}
	}

	@OnClick(R.id.container_btn_lock)
	protected void onBtnUnLock() {
		// Opens the store for the same product id that updateUI checks. On completion, rebinding
		// the list reruns updateUI so the lock and ok buttons reflect the new availability.
		StoreController storeController = new StoreController("com.syletia.graphic_transition", new StoreController.Delegate() {
			@Override
			public void onComplete(StoreController controller) {
				// update UI
				mAdapter.notifyDataSetChanged();
			}
		});

		// Fades in on push and fades out on pop.
		this.getRouter().pushController(RouterTransaction.with(storeController)
				.pushChangeHandler(new FadeChangeHandler(false))
				.popChangeHandler(new FadeChangeHandler()));
	}


	//////////////////////////////////////////////////////////////////////////////////////////////////////
	// RecyclerView Setup.

	private void configureRecyclerView() {
		// Setup expandable feature and RecyclerView
		final RecyclerViewExpandableItemManager expMgr = new RecyclerViewExpandableItemManager(null);

		// Vertical scrolling follows mScrollEnable each time it is queried, so the colour-drag
		// lock takes effect at once.
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()) {
			@Override
			public boolean canScrollVertically() {
				return mScrollEnable;
			}
		});

		mAdapter = new SettingAdapter();
		mRecyclerView.setAdapter(expMgr.createWrappedAdapter(mAdapter));  // requires *wrapped* adapter
		// NOTE: need to disable change animations to ripple effect work properly
		((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

		// Attached after the wrapped adapter is set on the RecyclerView.
		expMgr.attachRecyclerView(mRecyclerView);
	}

	/**
	 * One list row: mIndex is its stable id, mProvisionType picks the panel to show, and mHasChild
	 * decides whether the group expands into a child row.
	 */
	private static class SettingItem {
		private int mIndex;
		private int mProvisionType;
		private boolean mHasChild = false;

		private SettingItem(int index, int type, boolean hasChild) {
			mIndex = index;
			mProvisionType = type;
			mHasChild = hasChild;
		}
	}

	/**
	 * Each SettingItem is one group, and groups with mHasChild have exactly one child. Stable ids
	 * are on, and group ids come from mIndex.
	 */
	public class SettingAdapter extends AbstractExpandableItemAdapter<GroupViewHolder, ChildViewHolder> {
		public SettingAdapter() {
			setHasStableIds(true);
		}

		@Override
		public int getGroupCount() {
			return mItemDataList.size();
		}

		@Override
		public int getChildCount(int groupPosition) {
			SettingItem item = mItemDataList.get(groupPosition);

			if (item.mHasChild) {
				return 1;
			}

			return 0;
		}

		@Override
		public long getGroupId(int groupPosition) {
			SettingItem item = mItemDataList.get(groupPosition);
			return item.mIndex;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Each group has at most one child, so a constant id is still unique within its group.
			return 0;
		}

		@Override
		public boolean onCheckCanExpandOrCollapseGroup(GroupViewHolder holder, int groupPosition, int x, int y, boolean expand) {
			// Every group may expand or collapse from a tap at any point in the row.
			return true;
		}

		@Override
		public GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
			final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			final View view = inflater.inflate(R.layout.project_setting_group_holder, parent, false);
			return new GroupViewHolder(view);
		}

		@Override
		public ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
			final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			final View view = inflater.inflate(R.layout.project_setting_child_holder, parent, false);
			return new ChildViewHolder(view);
		}

		@Override
		public void onBindGroupViewHolder(GroupViewHolder holder, int groupPosition, int viewType) {
			// Both holder types re-read mProperty on every bind, which is why the listeners only
			// change it and then call notifyDataSetChanged.
			holder.setItem(mItemDataList.get(groupPosition));
		}

		@Override
		public void onBindChildViewHolder(ChildViewHolder holder, int groupPosition, int childPosition, int viewType) {
			holder.setItem(mItemDataList.get(groupPosition));
		}
	}

	/**
	 * One layout holds all four setting panels. setItem hides them all and then shows the panel
	 * for the item's type, because a recycled holder may have shown another one.
	 */
	public class GroupViewHolder extends AbstractExpandableItemViewHolder {
		private FrameLayout mPhotoDurationContainer;
		private FrameLayout mAspectRatioContainer;
		private FrameLayout mBgColorContainer;
		private FrameLayout mTransitionContainer;

		private TextView mAspectSelectTv;
		private FrameLayout mBgSelectView;
		private ImageView mTransitionSelectIv;
		private RulerView mRulerPhotoDuration;

		public GroupViewHolder(View itemView) {
			super(itemView);

			mPhotoDurationContainer = (FrameLayout)itemView.findViewById(R.id.photo_duration);
			mTransitionContainer = (FrameLayout)itemView.findViewById(R.id.transition_container);
			mAspectRatioContainer = (FrameLayout)itemView.findViewById(R.id.aspect_ratio_container);
			mBgColorContainer = (FrameLayout)itemView.findViewById(R.id.bg_color_ff);
			mAspectSelectTv = (TextView)itemView.findViewById(R.id.aspect_ratio_select_tv);
			mBgSelectView = (FrameLayout)itemView.findViewById(R.id.bg_select_view);
			mTransitionSelectIv = (ImageView)itemView.findViewById(R.id.transition_select_iv);
			mRulerPhotoDuration = (RulerView)itemView.findViewById(R.id.ruler_photo_duration);

			// Custom a little bit
			mRulerPhotoDuration.beginUpdate();
			// Initial ruler setup between beginUpdate and commitUpdate. The current value 5 is
			// replaced by the project's photo duration on the first bind of a duration row.
			mRulerPhotoDuration.setValueRange(1, 15, 5, 0.5f);
			mRulerPhotoDuration.setCurrentValue(5);
			mRulerPhotoDuration.commitUpdate();

			addEvent();
		}

		@SuppressLint("SetTextI18n")
		public void setItem(SettingItem item) {
			mAspectRatioContainer.setVisibility(View.GONE);
			mBgColorContainer.setVisibility(View.GONE);
			mPhotoDurationContainer.setVisibility(View.GONE);
			mTransitionContainer.setVisibility(View.GONE);

			if (item.mProvisionType == EditSettingProvision_AspectRatio) {       // Aspect Ratio
				mAspectRatioContainer.setVisibility(View.VISIBLE);

				// Types 0 to 3 map to 1:1, 16:9, 9:16 and the original ratio label, and the same
				// numbers are set by the aspect buttons in ChildViewHolder. Any other value leaves
				// the previous text in place.
				switch (mProperty.mAspectRatioType) {
					case 0: {
						mAspectSelectTv.setText("1 : 1");
						break;
					}

					case 1: {
						mAspectSelectTv.setText("16 : 9");
						break;
					}

					case 2: {
						mAspectSelectTv.setText("9 : 16");
						break;
					}

					case 3: {
						mAspectSelectTv.setText(mFirstRatio);
						break;
					}
				}
			}

			if (item.mProvisionType == EditSettingProvision_BGColor) {       // BG Color
				mBgColorContainer.setVisibility(View.VISIBLE);
				// A non-ARGB colour leaves the swatch background unchanged.
				if (mProperty.mBgColor2.isARGB()) {
					mBgSelectView.setBackgroundColor(mProperty.mBgColor2.getARGBColor());
				}
			}

			if (item.mProvisionType == EditSettingProvision_PhotoDuration) { // Photo Duration
				mPhotoDurationContainer.setVisibility(View.VISIBLE);
				// The stored duration is shown in seconds, the same unit the ruler callback writes
				// back.
				mRulerPhotoDuration.setCurrentValue((float)mProperty.mPhotoDuration.getSeconds());
			}

			if (item.mProvisionType == EditSettingProvision_Transition) {
				mTransitionContainer.setVisibility(View.VISIBLE);

				int rid = R.drawable.clip_transition_none;

				// Built-in (action-type code) transitions each get their own icon chosen by id,
				// and an id missing from the switch fails the assertion. Resource-type transitions
				// share one graphic icon. A transition of neither type leaves the icon unchanged.
				if (TransitionInfoManager.shared().getTransitionInfo(mProperty.mTransitionType).isActionTypeCode()) {
					switch (mProperty.mTransitionType) {
						case "Transition_None":
							rid = R.drawable.clip_transition_none;
							break;
						case "Transition_Fade":
							rid = R.drawable.clip_transition_fade;
							break;
						case "Transition_Dissolve":
							rid = R.drawable.clip_transition_dissolve;
							break;

						case "Transition_SlideToLeft":
							rid = R.drawable.clip_transition_slide_1;
							break;
						case "Transition_SlideToRight":
							rid = R.drawable.clip_transition_slide_2;
							break;
						case "Transition_SlideUp":
							rid = R.drawable.clip_transition_slide_3;
							break;
						case "Transition_SlideDown":
							rid = R.drawable.clip_transition_slide_4;
							break;

						case "Transition_WipeToLeft":
							rid = R.drawable.clip_transition_wipe_1;
							break;
						case "Transition_WipeToRight":
							rid = R.drawable.clip_transition_wipe_2;
							break;
						case "Transition_WipeUp":
							rid = R.drawable.clip_transition_wipe_3;
							break;
						case "Transition_WipeDown":
							rid = R.drawable.clip_transition_wipe_4;
							break;
						default:
							Assert.assertTrue("FATAL: Unknown transition type - " + mProperty.mTransitionType, false);
							return;
					}

					mTransitionSelectIv.setImageDrawable(getResources().getDrawable(rid));
				} else if (TransitionInfoManager.shared().getTransitionInfo(mProperty.mTransitionType).isActionTypeResource()) {
					mTransitionSelectIv.setImageDrawable(getResources().getDrawable(R.drawable.clip_timeline_transition_graphic));
				}
			}
		}

		/////////////////////////////////////////////////////////////////////////////////////////////////////
		// Event Handler

		protected void addEvent() {
			// Only the "is changing" callback writes, so the duration is updated continuously
			// while dragging. No rebind is needed because the ruler already shows the value.
			mRulerPhotoDuration.setDelegate(new RulerView.Delegate() {
				@Override
				public void Ruler_willChangeValue(RulerView ruler) {
				}

				@Override
				public void Ruler_isChangingValue(RulerView ruler, float value) {
					// The ruler value is stored as seconds, and the bind step reads it back with
					// getSeconds.
					mProperty.mPhotoDuration = CMTime.NewWithSeconds(value, 1000000000);
				}

				@Override
				public void Ruler_didChangeValue(RulerView ruler, float finalValue) {
				}
			});
		}
	}

	/**
	 * Holds the pickers for aspect ratio, background colour and transition, and setItem shows only
	 * the one for the bound row. The photo-duration row has no child.
	 */
	public class ChildViewHolder extends AbstractExpandableItemViewHolder {
		private LinearLayout mAspectSubContainer;
		private FrameLayout mColorSubContainer;

		private TextView mAspectSquareTv;
		private TextView mAspectWideTv;
		private TextView mAspectPortraitTv;
		private TextView mAspectOriginalTv;

		private Button mAspectSquareBtn;
		private Button mAspectWideBtn;
		private Button mAspectPortraitBtn;
		private Button mAspectOriginalBtn;

		private ImageView mAspectSquareIv;
		private ImageView mAspectWideIv;
		private ImageView mAspectPortraitIv;
		private ImageView mAspectOriginalIv;

		private UITransitionMenuView mTransitionView;
		private UIColorControlView mColorCtrView;
		private TextView mAspectWarningTv;

		public ChildViewHolder(View itemView) {
			super(itemView);

			mAspectSubContainer = (LinearLayout) itemView.findViewById(R.id.aspect_sub_container);

			mAspectSquareTv = (TextView) itemView.findViewById(R.id.aspect_square_tv);
			mAspectWideTv = (TextView) itemView.findViewById(R.id.aspect_wide_tv);
			mAspectPortraitTv = (TextView) itemView.findViewById(R.id.aspect_portrait_tv);
			mAspectOriginalTv = (TextView) itemView.findViewById(R.id.aspect_original_tv);

			mAspectSquareBtn = (Button) itemView.findViewById(R.id.aspect_square_btn);
			mAspectWideBtn = (Button) itemView.findViewById(R.id.aspect_wide_btn);
			mAspectPortraitBtn = (Button) itemView.findViewById(R.id.aspect_portrait_btn);
			mAspectOriginalBtn = (Button) itemView.findViewById(R.id.aspect_original_btn);

			mColorSubContainer = (FrameLayout) itemView.findViewById(R.id.color_sub_container);
			mColorCtrView = (UIColorControlView) itemView.findViewById(R.id.color_ctr_view);

			mTransitionView = (UITransitionMenuView) itemView.findViewById(R.id.tran_view);

			mAspectWarningTv = (TextView) itemView.findViewById(R.id.aspect_warning_tv);

			mAspectSquareIv = (ImageView) itemView.findViewById(R.id.aspect_square_iv);
			mAspectWideIv = (ImageView) itemView.findViewById(R.id.aspect_wide_iv);
			mAspectPortraitIv = (ImageView) itemView.findViewById(R.id.aspect_portrait_iv);
			mAspectOriginalIv = (ImageView) itemView.findViewById(R.id.aspect_original_iv);

			// The colour control is set when the holder is created, and again on every colour row
			// bind.
			if (mProperty.mBgColor2.isARGB()) {
				mColorCtrView.setColor(mProperty.mBgColor2, ColorInfo.WHITE);
			}

			// The warning is hidden only in MODE_NEW and shown for any other mode.
			mAspectWarningTv.setVisibility(mMode == MODE_NEW ? View.GONE : View.VISIBLE);

			addEvent();
		}

		public void setItem(SettingItem item) {
			// Every panel is hidden first because the holder may be recycled from a different row.
			mAspectSubContainer.setVisibility(View.GONE);
			mColorSubContainer.setVisibility(View.GONE);
			mTransitionView.setVisibility(View.GONE);

			switch (item.mProvisionType) {
				case EditSettingProvision_AspectRatio: {
					mAspectSubContainer.setVisibility(View.VISIBLE);

					mAspectOriginalTv.setText(mFirstRatio);

					// All four options are reset to normal colours before the selected one is
					// highlighted, so a recycled holder never keeps an old highlight.
					mAspectSquareTv.setTextColor(ColorManager.VimoTextColor);
					mAspectWideTv.setTextColor(ColorManager.VimoTextColor);
					mAspectPortraitTv.setTextColor(ColorManager.VimoTextColor);
					mAspectOriginalTv.setTextColor(ColorManager.VimoTextColor);

					mAspectSquareIv.setColorFilter(Color.WHITE);
					mAspectWideIv.setColorFilter(Color.WHITE);
					mAspectPortraitIv.setColorFilter(Color.WHITE);
					mAspectOriginalIv.setColorFilter(Color.WHITE);

					// Uses the same 0 to 3 mapping as the group row: square, wide, portrait,
					// original.
					switch (mProperty.mAspectRatioType) {
						case 0: {
							mAspectSquareTv.setTextColor(ColorManager.VimoSelectedColor);
							mAspectSquareIv.setColorFilter(ColorManager.Focus_Color);
							break;
						}

						case 1: {
							mAspectWideTv.setTextColor(ColorManager.VimoSelectedColor);
							mAspectWideIv.setColorFilter(ColorManager.Focus_Color);
							break;
						}

						case 2: {
							mAspectPortraitTv.setTextColor(ColorManager.VimoSelectedColor);
							mAspectPortraitIv.setColorFilter(ColorManager.Focus_Color);
							break;
						}

						case 3: {
							mAspectOriginalTv.setTextColor(ColorManager.VimoSelectedColor);
							mAspectOriginalIv.setColorFilter(ColorManager.Focus_Color);
							break;
						}
					}
					break;
				}

				case EditSettingProvision_BGColor: {
					mColorSubContainer.setVisibility(View.VISIBLE);
					if (mProperty.mBgColor2.isARGB()) {
						mColorCtrView.setColor(mProperty.mBgColor2, ColorInfo.WHITE);
					}
					break;
				}

				case EditSettingProvision_Transition: {
					mTransitionView.setVisibility(View.VISIBLE);
					// The default duration is given before setTransitionType, which receives the
					// project's stored duration in seconds.
					mTransitionView.setDefaultDuration(1.5f);
					mTransitionView.setTransitionType(mProperty.mTransitionType, mProperty.mTransitionDuration.getSeconds());
					break;
				}
			}

			// Only a visible transition menu keeps its preview animation playing, and children
			// bound for other rows stop it.
			if (mTransitionView.getVisibility() == View.VISIBLE) {
				mTransitionView.playSwf();
				mTransitionView.show();
			} else {
				mTransitionView.stopSwf();
				mTransitionView.hide();
			}

			// Runs on every child bind, whatever the row type, so the lock/ok state follows the
			// current transition after any rebind.
			updateUI();
		}

		/**
		 * The eleven built-in ids always allow OK. Any other transition needs the store product to
		 * be available, and otherwise the lock button replaces OK so the edit cannot be confirmed.
		 * These buttons belong to the controller, so whichever child binds last sets them.
		 */
		private void updateUI() {
			switch (mProperty.mTransitionType) {
				case "Transition_None":
				case "Transition_Fade":
				case "Transition_Dissolve":
				case "Transition_SlideDown":
				case "Transition_SlideUp":
				case "Transition_SlideToRight":
				case "Transition_SlideToLeft":
				case "Transition_WipeDown":
				case "Transition_WipeUp":
				case "Transition_WipeToRight":
				case "Transition_WipeToLeft":

					mContainerBtnLock.setVisibility(View.GONE);
					mContainerBtnOk.setVisibility(View.VISIBLE);
					break;

				default:
					if (IAPProduct.shared().isProductAvailable("com.syletia.graphic_transition")) {
						mContainerBtnLock.setVisibility(View.GONE);
						mContainerBtnOk.setVisibility(View.VISIBLE);
					} else {
						mContainerBtnLock.setVisibility(View.VISIBLE);
						mContainerBtnOk.setVisibility(View.GONE);
					}

					break;
			}
		}

		/////////////////////////////////////////////////////////////////////////////////////////////////////
		// Event Handler

		private void addEvent() {

			mTransitionView.setListener(new UITransitionMenuView.Listener() {
				@Override
				public void TransitionMenu_onSelectTransition(String transitionID, float duration) {
					// Selecting a transition stores its id and duration and rebinds every row, so
					// the group icon and the lock state update.
					mProperty.mTransitionType = transitionID;
					mProperty.mTransitionDuration = CMTime.NewWithSeconds(duration, 1000000000);
					mAdapter.notifyDataSetChanged();
				}

				@Override
				public void TransitionMenu_onChangeTransitionDuration(float duration) {
					// A duration change is only stored, with no rebind, so the menu is not reset
					// mid-adjustment.
					mProperty.mTransitionDuration = CMTime.NewWithSeconds(duration, 1000000000);
				}
			});

			mColorCtrView.setColorControlListener(new UIColorControlView.ColorControlListener() {
				// Dragging the colour control freezes list scrolling until the drag ends.
				@Override public void onStartDragFromUIColorView(UIColorControlView view) { mScrollEnable = false; }
				@Override public void onEndDragFromUIColorView(UIColorControlView view) { mScrollEnable = true; }

				@Override
				public void onColorSelect(ColorInfo color) {
					// Marks the change for the history write in onDestroy and stores the colour on
					// the controller's property, then rebinds so the group swatch updates.
					mChangedColor = true;

					ProjectSettingsController.this.mProperty.mBgColor2 = color;
					mAdapter.notifyDataSetChanged();
				}
			});

			// Each aspect button sets its type (0 square, 1 wide, 2 portrait, 3 original),
			// refreshes the lock/ok buttons and rebinds all rows so both the group label and the
			// highlight move.
			mAspectSquareBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mProperty.mAspectRatioType = 0;
					updateUI();
					mAdapter.notifyDataSetChanged();
				}
			});

			mAspectWideBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mProperty.mAspectRatioType = 1;
					updateUI();
					mAdapter.notifyDataSetChanged();
				}
			});

			mAspectPortraitBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mProperty.mAspectRatioType = 2;
					updateUI();
					mAdapter.notifyDataSetChanged();
				}
			});

			mAspectOriginalBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mProperty.mAspectRatioType = 3;
					updateUI();
					mAdapter.notifyDataSetChanged();
				}
			});
		}
	}

}
