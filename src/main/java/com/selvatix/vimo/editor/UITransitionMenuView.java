/*
 * Builds the editor menu for picking a clip transition and its duration. Each main and direction
 * button carries a transition type string as user info. Every selection path first calls
 * setTransitionType to redraw focus and sub-menus, then passes type and duration to the Listener;
 * the paths are a main button, a slide or wipe direction button, or a row in the horizontal list
 * of animated graphic previews. The ruler reports duration edits through the same listener. The
 * shared mPlaySwf flag decides whether previews run, and mShow decides whether the preview list
 * has any rows at all; each click and ruler-commit handler returns early unless
 * allowsInteraction() holds.
 */
package com.selvatix.vimo.editor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.selvatix.swfinterface.SWFController;
import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.R;
import com.selvatix.vimo.inapp.IAPProduct;
import com.selvatix.vimo.utils.ruler_ui.RulerView;
import com.selvatix.vimo.utils.ui.DRFrameLayout;
import com.selvatix.vimo.utils.ui.DRImageTextButton;
import com.dd.plist.NSDictionary;
import com.flagstone.transform.Movie;
import com.syletia.vimomodule.resourceManager.DecoManagerFacade;
import com.syletia.vimomodule.resourceManager.DecoTransitionManager;
import com.syletia.vimomodule.resourceManager.TransitionInfoManager;

import junit.framework.Assert;

public class UITransitionMenuView extends DRFrameLayout {
	private RecyclerView mGraphicRecyclerView;
	private GraphicAdapter mGraphicAdapter;
	/**
	 * Duration given to a dissolve, fade, slide or wipe picked from a main button; it starts at
	 * 1.5 in init and can be replaced with setDefaultDuration.
	 */
	private float mDefaultTransitionTime;

	private FrameLayout mTransSubMenuContainer;

	private LinearLayout mSlideMenuContainer;
	private LinearLayout mWipeMenuContainer;
	private FrameLayout mGraphicMenuContainer;

	// MainButton
	private DRImageTextButton mNoneBtn;
	private DRImageTextButton mGraphicBtn;
	private DRImageTextButton mDissolveBtn;
	private DRImageTextButton mSlideBtn;
	private DRImageTextButton mWipeBtn;
	private DRImageTextButton mFadeBtn;

	private DRImageTextButton mSlideRL;
	private DRImageTextButton mSlideLR;
	private DRImageTextButton mSlideBT;
	private DRImageTextButton mSlideTB;
	private DRImageTextButton mWipeRL;
	private DRImageTextButton mWipeLR;
	private DRImageTextButton mWipeBT;
	private DRImageTextButton mWipeTB;

	@BindView(R.id.ruler_time) RulerView mRulerTime;

	/**
	 * Currently selected transition type; setTransitionType writes it, and the adapter and rows
	 * compare against it to decide which row shows the focus frame.
	 */
	private String mType;
	/**
	 * Whether graphic previews should run; updateSwfPlay applies it to attached rows and setType
	 * applies it to rows as they are bound.
	 */
	private boolean mPlaySwf = false;
	private TransitionInfoManager.TransitionInfo mTransitionInfo = null;

	/**
	 * When false the adapter reports no items, so the preview list has no rows while the menu is
	 * hidden.
	 */
	private boolean mShow = false;

	private UITransitionMenuView.Listener mListener = null;
	public interface Listener {
		void TransitionMenu_onChangeTransitionDuration(float duration);
		void TransitionMenu_onSelectTransition(String type, float duration);
	}
	public void setListener(UITransitionMenuView.Listener listener) {
		mListener = listener;
	}

	public UITransitionMenuView(@NonNull Context context) {
		super(context);
	}

	public UITransitionMenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public UITransitionMenuView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public UITransitionMenuView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.uitransition_menu_view;
	}

	@Override
	protected boolean hasLayoutResource() {
		return true;
	}

	@Override
	protected void init(Context context, AttributeSet attrs) {
		super.init(context, attrs);

		mGraphicRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		mGraphicAdapter = new GraphicAdapter();
		mGraphicRecyclerView.setAdapter(mGraphicAdapter);

		// set default values
		mDefaultTransitionTime = 1.5F;
		mRulerTime.beginUpdate();
		mRulerTime.setValueRange(0F, 4F, mDefaultTransitionTime, 0.1F);
		mRulerTime.setCurrentValue(mDefaultTransitionTime);
		mRulerTime.commitUpdate();
	}

	protected void getUIReferences() {
		mTransSubMenuContainer = (FrameLayout)findViewById(R.id.trans_sub_menu);

		mSlideMenuContainer = (LinearLayout)findViewById(R.id.sub_slide_container);
		mWipeMenuContainer = (LinearLayout)findViewById(R.id.sub_wipe_menu);
		mGraphicMenuContainer = (FrameLayout)findViewById(R.id.sub_graphic_menu);

		// MainButton
		mNoneBtn = (DRImageTextButton)findViewById(R.id.none_btn);
		mGraphicBtn = (DRImageTextButton)findViewById(R.id.graphic_btn);
		mDissolveBtn = (DRImageTextButton)findViewById(R.id.dissolve_btn);
		mSlideBtn = (DRImageTextButton)findViewById(R.id.slide_btn);
		mWipeBtn = (DRImageTextButton)findViewById(R.id.wipe_btn);
		mFadeBtn = (DRImageTextButton)findViewById(R.id.fade_btn);

		mSlideRL = (DRImageTextButton)findViewById(R.id.slide_r_l_btn);
		mSlideLR = (DRImageTextButton)findViewById(R.id.slide_l_r_btn);
		mSlideBT = (DRImageTextButton)findViewById(R.id.slide_b_t_btn);
		mSlideTB = (DRImageTextButton)findViewById(R.id.slide_t_b_btn);
		mWipeRL = (DRImageTextButton)findViewById(R.id.wipe_r_l_btn);
		mWipeLR = (DRImageTextButton)findViewById(R.id.wipe_l_r_btn);
		mWipeBT = (DRImageTextButton)findViewById(R.id.wipe_b_t_btn);
		mWipeTB = (DRImageTextButton)findViewById(R.id.wipe_t_b_btn);

		mGraphicRecyclerView = (RecyclerView)findViewById(R.id.graphic_recyclerview);
	}

	/**
	 * Frees the preview of each row still attached to the list, then the ruler, then the base
	 * view; rows already recycled had their preview freed in onViewRecycled.
	 */
	public void destroy() {
		for(int i = 0; i < mGraphicRecyclerView.getChildCount(); i++) {
			GraphicViewHolder holder = (GraphicViewHolder)mGraphicRecyclerView.getChildViewHolder(mGraphicRecyclerView.getChildAt(i));
			if (holder.mSwfView.getSwfController() != null)
				holder.mSwfView.destroy();
		}

		mRulerTime.destroy();

		super.destroy();
	}

	protected void addEvent() {
		mRulerTime.setDelegate(new RulerView.Delegate() {
			@Override
			public void Ruler_willChangeValue(RulerView view) {

			}

			@Override
			public void Ruler_didChangeValue(RulerView view, float fValue) {
				// Only the committed value is reported. When no listener is set the value is
				// dropped and interaction stays enabled.
				if (!allowsInteraction()) return;
				if (mListener != null) {
					EditorNotiHelper.disableInteraction("UITransitionMenuView.onStopTrackingTouch");
					mListener.TransitionMenu_onChangeTransitionDuration(fValue);
				}
			}

			@Override
			public void Ruler_isChangingValue(RulerView view, float fValue) {}
		});

		// Direction buttons store the exact type they select; the slide and wipe main buttons
		// below use the leftward type as their starting direction.
		mWipeRL.setUserInfo("Transition_WipeToLeft");
		mWipeLR.setUserInfo("Transition_WipeToRight");
		mWipeBT.setUserInfo("Transition_WipeUp");
		mWipeTB.setUserInfo("Transition_WipeDown");
		mSlideRL.setUserInfo("Transition_SlideToLeft");
		mSlideLR.setUserInfo("Transition_SlideToRight");
		mSlideBT.setUserInfo("Transition_SlideUp");
		mSlideTB.setUserInfo("Transition_SlideDown");

		// A direction pick keeps whatever duration the ruler already shows, so switching slide or
		// wipe direction does not reset the time.
		DRImageTextButton.OnCallback subMenuCallback = new DRImageTextButton.OnCallback() {
			@Override
			public void OnClick(DRImageTextButton button, int actionID, boolean flag) {
				if (!allowsInteraction()) return;
				EditorNotiHelper.disableInteraction("UITransitionMenuView.SubMenuButton");

				String type = (String)button.getUserInfo();
				setTransitionType(type, mRulerTime.getCurrentValue());
				if (mListener != null)
					mListener.TransitionMenu_onSelectTransition(type, mRulerTime.getCurrentValue());
				else
					Assert.assertTrue(false);
			}
		};
		mWipeRL.setOnCallback(subMenuCallback);
		mWipeLR.setOnCallback(subMenuCallback);
		mWipeBT.setOnCallback(subMenuCallback);
		mWipeTB.setOnCallback(subMenuCallback);
		mSlideRL.setOnCallback(subMenuCallback);
		mSlideLR.setOnCallback(subMenuCallback);
		mSlideBT.setOnCallback(subMenuCallback);
		mSlideTB.setOnCallback(subMenuCallback);

		DRImageTextButton.OnCallback mainMenuCallback = new DRImageTextButton.OnCallback() {
			@Override
			public void OnClick(DRImageTextButton button, int actionID, boolean flag) {
				if (!allowsInteraction()) return;
				EditorNotiHelper.disableInteraction("UITransitionMenuView.MainMenuButton");

				String type = (String)button.getUserInfo();
				float duration;

				// Duration depends on the kind. None gets 0. The graphic button, whose type is the
				// first graphic name, gets that asset's own duration and scrolls the list back to
				// its first row. The rest get mDefaultTransitionTime; for example dissolve with
				// the untouched default gets 1.5.
				if (type.equals("Transition_None"))
					duration = 0F;
				else if (type.equals(DecoTransitionManager.shared().getGraphicTransitionNameList().get(0))) {
					duration = DecoManagerFacade.getAssetDuration(DecoManagerFacade.assetInfoForName(type));
					mGraphicRecyclerView.smoothScrollToPosition(0);
				} else
					duration = mDefaultTransitionTime;

				// setTransitionType runs before the listener, so the menu already shows the new
				// choice when the listener reacts.
				setTransitionType(type, duration);
				if (mListener != null)
					mListener.TransitionMenu_onSelectTransition(type, duration);
				else
					Assert.assertTrue(false);
			}
		};
		mNoneBtn.setUserInfo("Transition_None");
		// Reads the first graphic transition name, so the graphic list must hold at least one
		// entry when events are added.
		mGraphicBtn.setUserInfo(DecoTransitionManager.shared().getGraphicTransitionNameList().get(0));
		mDissolveBtn.setUserInfo("Transition_Dissolve");
		mSlideBtn.setUserInfo("Transition_SlideToLeft");
		mWipeBtn.setUserInfo("Transition_WipeToLeft");
		mFadeBtn.setUserInfo("Transition_Fade");

		mNoneBtn.setOnCallback(mainMenuCallback);
		mGraphicBtn.setOnCallback(mainMenuCallback);
		mDissolveBtn.setOnCallback(mainMenuCallback);
		mSlideBtn.setOnCallback(mainMenuCallback);
		mWipeBtn.setOnCallback(mainMenuCallback);
		mFadeBtn.setOnCallback(mainMenuCallback);
	}

	/**
	 * Clears all four direction highlights, then focuses the one matching type and swaps the slide
	 * button's icon to that direction; a type matching none leaves every direction unfocused and
	 * the icon unchanged.
	 */
	private void updateSlideUIWithType(String type) {
		mSlideRL.setFocus(false);
		mSlideLR.setFocus(false);
		mSlideBT.setFocus(false);
		mSlideTB.setFocus(false);

		if (type.compareTo("Transition_SlideToLeft") == 0) {
			mSlideBtn.setImageDrawable(getResources().getDrawable(R.drawable.clip_transition_slide_1));
			mSlideRL.setFocus(true);
		} else if (type.compareTo("Transition_SlideToRight") == 0) {
			mSlideBtn.setImageDrawable(getResources().getDrawable(R.drawable.clip_transition_slide_2));
			mSlideLR.setFocus(true);
		} else if (type.compareTo("Transition_SlideUp") == 0) {
			mSlideBtn.setImageDrawable(getResources().getDrawable(R.drawable.clip_transition_slide_3));
			mSlideBT.setFocus(true);
		} else if (type.compareTo("Transition_SlideDown") == 0) {
			mSlideBtn.setImageDrawable(getResources().getDrawable(R.drawable.clip_transition_slide_4));
			mSlideTB.setFocus(true);
		}
	}

	/**
	 * Same scheme as updateSlideUIWithType, applied to the wipe directions and the wipe button's
	 * icon.
	 */
	private void updateWipeUIWithType(String type) {
		mWipeRL.setFocus(false);
		mWipeLR.setFocus(false);
		mWipeBT.setFocus(false);
		mWipeTB.setFocus(false);

		if (type.compareTo("Transition_WipeToLeft") == 0) {
			mWipeBtn.setImageDrawable(getResources().getDrawable(R.drawable.clip_transition_wipe_1));
			mWipeRL.setFocus(true);
		} else if (type.compareTo("Transition_WipeToRight") == 0) {
			mWipeBtn.setImageDrawable(getResources().getDrawable(R.drawable.clip_transition_wipe_2));
			mWipeLR.setFocus(true);
		} else if (type.compareTo("Transition_WipeUp") == 0) {
			mWipeBtn.setImageDrawable(getResources().getDrawable(R.drawable.clip_transition_wipe_3));
			mWipeBT.setFocus(true);
		} else if (type.compareTo("Transition_WipeDown") == 0) {
			mWipeBtn.setImageDrawable(getResources().getDrawable(R.drawable.clip_transition_wipe_4));
			mWipeTB.setFocus(true);
		}
	}

	/**
	 * Only rows currently attached to the list are touched, and rows without a controller (for
	 * example after a failed load) are skipped; rows bound later take the flag in setType.
	 */
	private void updateSwfPlay() {
		for(int i = 0; i < mGraphicRecyclerView.getChildCount(); i++) {
			GraphicViewHolder holder = (GraphicViewHolder)mGraphicRecyclerView.getChildViewHolder(mGraphicRecyclerView.getChildAt(i));
			if (holder.mSwfView.getSwfController() == null) continue;

			if (mPlaySwf)
				holder.mSwfView.getSwfController().start();
			else
				holder.mSwfView.getSwfController().stop();
		}
	}

	/**
	 * The lock overlay on the graphic button follows product availability and is refreshed only
	 * when show() runs.
	 */
	private void updateLockUI() {
		if (IAPProduct.shared().isProductAvailable("com.syletia.graphic_transition"))
			mGraphicBtn.hideLockUI();
		else
			mGraphicBtn.showLockUI();
	}

	// Public Interface
	public float getDefaultDuration() {
		return mDefaultTransitionTime;
	}

	public void setDefaultDuration(float defaultDuration) {
		mDefaultTransitionTime = defaultDuration;
	}

	public void playSwf() {
		mPlaySwf = true;
		updateSwfPlay();
	}

	public void stopSwf() {
		mPlaySwf = false;
		updateSwfPlay();
	}

	/**
	 * Changes only the range; the step stays 0.1 and the current default is passed again as the
	 * third argument.
	 */
	public void setMinMax(float min, float max) {
		mRulerTime.setValueRange(min, max, mDefaultTransitionTime, 0.1F);
	}

	/**
	 * Resets every sub-menu, highlight and the ruler to a neutral state first, so each case below
	 * only turns on what its type needs; calling it twice with the same type gives the same
	 * screen.
	 */
	public void setTransitionType(String type, float duration) {
		mType = type;
		mTransitionInfo = TransitionInfoManager.shared().getTransitionInfo(mType);

		mTransSubMenuContainer.setVisibility(View.GONE);
		mSlideMenuContainer.setVisibility(View.GONE);
		mWipeMenuContainer.setVisibility(View.GONE);
		mGraphicMenuContainer.setVisibility(View.GONE);
		mRulerTime.setVisibility(View.VISIBLE);

		// The ruler value is set even for types whose case then hides the ruler.
		mRulerTime.setCurrentValue(duration);

		mNoneBtn.setFocus(false);
		mGraphicBtn.setFocus(false);
		mDissolveBtn.setFocus(false);
		mSlideBtn.setFocus(false);
		mWipeBtn.setFocus(false);
		mFadeBtn.setFocus(false);

		mSlideRL.setFocus(false);
		mSlideLR.setFocus(false);
		mSlideBT.setFocus(false);
		mSlideTB.setFocus(false);
		mWipeRL.setFocus(false);
		mWipeLR.setFocus(false);
		mWipeBT.setFocus(false);
		mWipeTB.setFocus(false);

		// A null type throws here, as a String switch does on null. Any string not listed falls to
		// default and is treated as a graphic transition, which hides the ruler; graphic durations
		// are taken from the asset in the click handlers.
		switch (mType) {
			case "Transition_None":
				mRulerTime.setVisibility(View.GONE);
				mNoneBtn.setFocus(true);
				break;
			case "Transition_Fade":
				mFadeBtn.setFocus(true);
				break;
			case "Transition_Dissolve":
				mDissolveBtn.setFocus(true);
				break;
			case "Transition_SlideToLeft":
			case "Transition_SlideToRight":
			case "Transition_SlideUp":
			case "Transition_SlideDown":
				mTransSubMenuContainer.setVisibility(View.VISIBLE);
				mSlideMenuContainer.setVisibility(View.VISIBLE);
				mSlideBtn.setFocus(true);
				updateSlideUIWithType(mType);
				break;
			case "Transition_WipeToLeft":
			case "Transition_WipeToRight":
			case "Transition_WipeUp":
			case "Transition_WipeDown":
				mTransSubMenuContainer.setVisibility(View.VISIBLE);
				mWipeMenuContainer.setVisibility(View.VISIBLE);
				mWipeBtn.setFocus(true);
				updateWipeUIWithType(mType);
				break;
			default:
				// Graphic
				mRulerTime.setVisibility(View.GONE);
				mGraphicMenuContainer.setVisibility(View.VISIBLE);
				mGraphicBtn.setFocus(true);

				// update recyclerview
				for(int i = 0; i < mGraphicRecyclerView.getChildCount(); i++) {
					View v = mGraphicRecyclerView.getChildAt(i);
					GraphicViewHolder holder = (GraphicViewHolder) mGraphicRecyclerView.getChildViewHolder(v);
					if (holder != null)
						holder.updateUI();
				}
				break;
		}

		mRulerTime.update();

		// refresh the ruler again once layout has been applied
		if (mRulerTime.getVisibility() == View.VISIBLE) {
			post(new Runnable() {
				@Override
				public void run() {
					mRulerTime.update();
				}
			});
		}
	}

	/**
	 * Setting mShow before notifyDataSetChanged makes the adapter report the real count, so rows
	 * are bound and their previews built; the lock state is refreshed at the same time.
	 */
	public void show() {
		mShow = true;
		mGraphicAdapter.notifyDataSetChanged();
		updateLockUI();
	}

	/**
	 * With mShow false the adapter reports zero items, so the list drops all of its rows.
	 */
	public void hide() {
		mShow = false;
		mGraphicAdapter.notifyDataSetChanged();
	}

	public class GraphicAdapter extends RecyclerView.Adapter<UITransitionMenuView.GraphicViewHolder> {
		private GraphicAdapter() {}

		@Override
		public UITransitionMenuView.GraphicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			Context context = parent.getContext();
			LayoutInflater inflater = LayoutInflater.from(context);

			// Inflate the custom layout
			View contactView = inflater.inflate(R.layout.graphic_view_holder, parent, false);

			// Return a new holder instance
			return new UITransitionMenuView.GraphicViewHolder(contactView);
		}

		// Involves populating data into the item through holder
		@Override
		public void onBindViewHolder(UITransitionMenuView.GraphicViewHolder viewHolder, int position) {
			// The same position indexes both the info list and the name list, so the two must stay
			// in the same order; the matched flag draws the focus frame on the row of the current
			// type.
			NSDictionary gTransInfo = DecoTransitionManager.shared().getGraphicTransitionAtIndex(position);
			String type = (String) DecoTransitionManager.shared().getGraphicTransitionNameList().get(position);

			viewHolder.setType(type, gTransInfo, type.equals(mType));
		}

		// A row leaving the list stops and frees its preview; setType builds a new one on rebind.
		@Override
		public void onViewRecycled(UITransitionMenuView.GraphicViewHolder holder) {
			if (holder.mSwfView.getSwfController() != null) {
				holder.mSwfView.getSwfController().stop();
				holder.mSwfView.destroy();
			}
		}

		// Returns the total count of items in the list
		@Override
		public int getItemCount() {
			// Zero while the view is destroyed or hidden, so no rows or previews are built then.
			if (mDestroy || !mShow) return 0;

			return DecoTransitionManager.shared().getGraphicTransitionInfoList().count();
		}
	}

	/**
	 * Holds one list row: a button that selects the row's graphic type, a focus frame, and the
	 * preview view whose controller is kept across rebinds while the bound type stays the same.
	 */
	public class GraphicViewHolder extends RecyclerView.ViewHolder {
		private Button mButton;
		private FrameLayout mFocusView;
		private SWFView mSwfView;
		private String mSelectGraphicType = null;

		private GraphicViewHolder(final View itemView) {
			super(itemView);
			mSwfView = (SWFView) itemView.findViewById(R.id.swf_view);
			mFocusView = (FrameLayout) itemView.findViewById(R.id.focus_view);
			mButton = (Button) itemView.findViewById(R.id.button);
			mButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!allowsInteraction()) return;
					EditorNotiHelper.disableInteraction("UITransitionMenuView.GraphicTransitionSelect");

					// A graphic row uses its asset's duration, not the ruler value.
					float duration = DecoManagerFacade.getAssetDuration(DecoManagerFacade.assetInfoForName(mSelectGraphicType));
					setTransitionType(mSelectGraphicType, duration);
					if (mListener != null)
						mListener.TransitionMenu_onSelectTransition(mSelectGraphicType, duration);
				}
			});
		}

		/**
		 * Destroys the old preview when a controller exists and the row either had no type yet or
		 * gets a different one. A missing controller is then built from the asset's movie and set
		 * to repeat, and started only if mPlaySwf is set; a reused one just follows mPlaySwf. A
		 * load failure is printed and leaves the row without a controller, which updateSwfPlay and
		 * destroy skip, while the focus frame is still updated.
		 */
		public void setType(String type, NSDictionary gTitleInfo, boolean matched) {
			if (mSwfView.getSwfController() != null && (mSelectGraphicType == null || mSelectGraphicType.compareTo(type) != 0)) {
				mSwfView.getSwfController().stop();
				mSwfView.destroy();
			}

			mSelectGraphicType = type;

			if (mSwfView.getSwfController() == null) {
				// setup SWF
				try {
					Movie movie = DecoManagerFacade.getMovieForAsset(gTitleInfo);
					SWFController controller = new SWFController(movie, null);
					controller.testName = DecoManagerFacade.getAssetSWFPath(gTitleInfo);
					controller.setRepeat(true);
					controller.setRepeatDelay(200);
					mSwfView.setSwfController(controller);
					if (mPlaySwf)
						mSwfView.getSwfController().start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (mPlaySwf)
					mSwfView.getSwfController().start();
				else
					mSwfView.getSwfController().stop();
			}

			mFocusView.setVisibility(matched ? View.VISIBLE : View.GONE);
		}

		/**
		 * Needs a prior setType, since mSelectGraphicType is null until then and equals would
		 * throw.
		 */
		public void updateUI() {
			mFocusView.setVisibility(mSelectGraphicType.equals(mType) ? View.VISIBLE : View.GONE);
		}
	}
}
