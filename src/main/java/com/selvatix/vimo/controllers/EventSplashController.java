/*
 * Shows an event splash screen: two SWF animations from the app's assets start looping as soon as
 * the view is bound, and three seconds later an action area and its contents fade in one after
 * another. Tapping the start button stores a flag through AppConfig and swaps this screen for
 * MainMenuController. onDestroyView tears down both SWF views before handing the view to the base
 * class.
 */
package com.selvatix.vimo.controllers;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;
import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.AppConfig;
import com.selvatix.vimo.BaseController;
import com.selvatix.vimo.R;
import com.selvatix.vimo.controllers.utils.DialogController;
import com.selvatix.vimo.manager.DeviceManager;

import java.io.IOException;
import java.io.InputStream;

public class EventSplashController extends BaseController {

	private final static String LOGO_ASSET_NAME = "events/name_change_popup_1.swf";
    private final static String SWF_NAME_CHANGE = "events/name_change_desc.swf";

	/**
	 * Logo side as a fraction of the screen's shorter side; at 1.f a 1080 px short side gives a
	 * 1080 x 1080 logo.
	 */
	private final static float LOGO_SCREEN_RATIO = 1.f;

	/**
	 * Delay in milliseconds between binding the view and the start of the staged fade-in.
	 */
	private final static int SHOW_DURATION = 3000;

	@BindView(R.id.view_logo) SWFView mLogoView;
    @BindView(R.id.view_name_change) SWFView mNameChange;
    @BindView(R.id.tv_desc) View mTvDesc;
    @BindView(R.id.btn_start) View mBtnStart;

    @BindView(R.id.view_action) View mViewAction;

    public EventSplashController() {

	}

	public EventSplashController(@Nullable Bundle args) {
		super(args);
	}

	@Override
	protected int layoutResID() {
		return R.layout.controller_event_splash;
	}


	@Override
	protected void onViewBound(View v) {
		super.onViewBound(v);

		loadAndPlayLogo();

        // The fades are staggered from the moment this runs: the action area takes 500 ms, the
        // name-change SWF runs from 500 to 1500 ms, the description from 1500 to 2500 ms and the
        // start button from 2500 to 3500 ms. The button is therefore fully opaque 6.5 s after
        // binding. Each alpha is set to 0 first so every fade starts from invisible.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewAction.setVisibility(View.VISIBLE);
                mViewAction.setAlpha(0.f);
                mViewAction.animate().alpha(1.f).setDuration(500).start();
                mNameChange.setAlpha(0.f);
                mNameChange.animate().setStartDelay(500).alpha(1.f).setDuration(1000).start();
                mTvDesc.setAlpha(0.f);
                mTvDesc.animate().setStartDelay(1500).alpha(1.f).setDuration(1000).start();
                mBtnStart.setAlpha(0.f);
                mBtnStart.animate().setStartDelay(2500).alpha(1.f).setDuration(1000).start();
            }
        },SHOW_DURATION);
	}

	@Override
	protected void onDestroyView(@NonNull View view) {
		// Both SWF views are destroyed while the bound fields are still set, before super is
		// called.
		mLogoView.destroy();
        mNameChange.destroy();

		super.onDestroyView(view);
	}

	@Override
	public boolean handleBack() {
		if (super.handleBack()) {
			return true;
		}

		return true;
	}

	@OnClick(R.id.btn_start)
    protected void onBtnStart() {
        // Writes true through AppConfig. replaceTopController then removes this screen from the
        // router's stack, so back cannot return to it. Both directions fade, and the new
        // controller is tagged "MainMenuController".
        AppConfig.setHasShownNameChangeEvent(getApplicationContext(),true);
        getRouter().replaceTopController(RouterTransaction.with(new MainMenuController())
                .pushChangeHandler(new FadeChangeHandler()).popChangeHandler(new FadeChangeHandler()).tag("MainMenuController"));
    }

    private void loadAndPlayLogo() {
		// The logo is a square sized from the shorter screen side and shifted up by 30% of that
		// size; for a 1080 px side it is 1080 px square and moved up 324 px.
		int logoWidth = (int)(DeviceManager.shared().getScreenMinSideInPx() * LOGO_SCREEN_RATIO);
		ViewGroup.LayoutParams layoutParams = mLogoView.getLayoutParams();
		layoutParams.width = logoWidth;
		layoutParams.height = logoWidth;
		mLogoView.setLayoutParams(layoutParams);
        mLogoView.setTranslationY(-logoWidth * 0.3f);

        // Both assets load inside one try. If any step throws an IOException, for example opening
        // the logo, the later steps are skipped, so the name-change SWF is neither loaded nor
        // started; the error is only logged.
        try {
			InputStream inputStream = getApplicationContext().getAssets().open(LOGO_ASSET_NAME);
			mLogoView.initWithInputStream(inputStream, null);
			inputStream.close();

			// Repeat is set before start so the logo loops for as long as the screen is shown.
			mLogoView.getSwfController().setRepeat(true);
			mLogoView.getSwfController().start();

            InputStream inputStream1 = getApplicationContext().getAssets().open(SWF_NAME_CHANGE);
            mNameChange.initWithInputStream(inputStream1, null);
            inputStream1.close();

            mNameChange.getSwfController().setRepeat(true);
            mNameChange.getSwfController().start();
		} catch (IOException e) {
			Log.d("choi", "Exception at onCreate()");
			e.printStackTrace();
		}
	}

	/**
	 * Pushes a dialog with a single exit button on top of this screen; pressing that button or
	 * cancelling the dialog finishes the hosting activity.
	 */
	private void showExitDialog() {
		String title = getResources().getString(R.string.no_permission_title);
		String desc = getResources().getString(R.string.no_permission_desc);

		final String[] ALL_BTN_NAMES = {
				getResources().getString(R.string.common_exit)
		};

		DialogController dialogController = new DialogController(title, desc, ALL_BTN_NAMES, new DialogController.Delegate() {
			@Override
			public void onBtnClick(DialogController di, int btnIdx) {
				getActivity().finish();
			}

			@Override
			public void onCancel(DialogController di) {
				getActivity().finish();
			}
		});

		getRouter().pushController(RouterTransaction.with(dialogController)
				.pushChangeHandler(new FadeChangeHandler(false))
				.popChangeHandler(new FadeChangeHandler()));
	}
}
