package com.selvatix.vimo.srt;

import android.animation.Animator;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.AppConfig;
import com.selvatix.vimo.R;
import com.selvatix.vimo.VimoBaseActivity;
import com.selvatix.vimo.actor.ActorData;
import com.selvatix.vimo.actor.ActorView;
import com.selvatix.vimo.actor.LabelActorData;
import com.selvatix.vimo.actor.SrtActor;
import com.selvatix.vimo.actor.SrtActorData;
import com.selvatix.vimo.editor.ThumbnailContainer;
import com.selvatix.vimo.editor.VimoScrollViewListener;
import com.selvatix.vimo.manager.ColorHistoryManager;
import com.selvatix.vimo.utils.convert.ColorConverter;
import com.selvatix.vimo.utils.convert.DpConverter;
import com.selvatix.vimo.utils.ui.UIColorControlView;
import com.selvatix.vimo.video.VimoVideoPlayer;
import com.selvatix.vimo.vimo_clip.VimoClipView;
import com.selvatix.vimo.vimo_clip.VimoSceneClipView;
import com.siebeprojects.samples.keyboardheight.KeyboardHeightObserver;
import com.syletia.animation.AnimationManager;

/**
 * Editor screen for subtitle and label actors. It drives the sliding colour and alignment popups
 * and the text input view over the video player. mScreenState picks which actor property a popup
 * edits.
 */
public class SrtMainActivity extends VimoBaseActivity
		implements ActorView.Callback, VimoScrollViewListener, KeyboardHeightObserver {

	protected int mScreenState;

    protected FrameLayout mRootContainer;

    protected FrameLayout mVideoContainer;
    protected FrameLayout mSubMenuContainer;
    protected VimoVideoPlayer mVimoPlayer;

    protected ThumbnailContainer mThumbnailContainer;

    protected Rect videoPlayerOrgRect;

    protected UIColorControlView mColorCtrView;
    protected TextAlignPopup mTextAlignPopup;
    protected SrtInputView mSrtInputView;

    protected ImageButton mPlayBtn;

    protected SWFView mPlayTvSwfView;
    protected FrameLayout mPlayDimView;

    protected ActorView mSelectActorView;
    protected VimoClipView mSelectVimoClipView;

    /**
     * Pauses playback and restores the paused UI. It may be called from any thread, but view
     * changes are made only on the main looper.
     */
    protected void pauseVideo() {
        if(mVimoPlayer != null) {
            mVimoPlayer.pause();
        }

        // On the main thread the UI is updated at once. Any other thread has the same work posted
        // to the UI thread.
        if(Looper.myLooper() == Looper.getMainLooper()) {
            mPlayBtn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.srt_play, null));

            if(mVimoPlayer != null) {
                mVimoPlayer.setActorTouchEnabled(true);
            }

            if(mPlayDimView.getVisibility() == View.VISIBLE) {
                mPlayDimView.setVisibility(View.GONE);

                if(mPlayTvSwfView.getSwfController() != null)
                    mPlayTvSwfView.getSwfController().pause();
            }

            // The top buttons come back only in screen state 0.
            if(mScreenState == 0) {
                showTopButtonwithAnimation();
            }
        } else {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The posted work can run after the activity has started finishing, so it does
                    // nothing once mFinish is set.
                    if(!mFinish) {
                        mPlayBtn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.srt_play, null));

                        if(mVimoPlayer != null) {
                            mVimoPlayer.setActorTouchEnabled(true);
                        }

                        if(mPlayDimView.getVisibility() == View.VISIBLE) {
                            mPlayDimView.setVisibility(View.GONE);

                            if(mPlayTvSwfView.getSwfController() != null)
                                mPlayTvSwfView.getSwfController().pause();
                        }

                        if(mScreenState == 0) {
                            showTopButtonwithAnimation();
                        }

                        // Only the posted path refreshes the main menu for the clip at the current
                        // timeline position.
                        updateMainMenu(getVimoClipViewFromCurrentTimeline());
                    }
                }
            });
        }
    }

    /**
     * Slides a colour picker up from the bottom of the sub menu container. Touch stays off until
     * the slide ends or is cancelled, which blocks double taps while it moves.
     */
    protected void showColorPopupwithFocusColor(final int focusColor) {
        setTouchEnable(false);

        // Playback is paused first so the edited colour is seen on a still frame.
        pauseVideo();

        if(mSubMenuContainer.getVisibility() != View.VISIBLE) {
            mSubMenuContainer.setVisibility(View.VISIBLE);
        }

        mColorCtrView = new UIColorControlView(this);

        // Height is the sub menu height minus the thumbnail strip plus 40dp. With a 600px
        // container, a 300px strip and 40dp = 80px, the picker is 380px tall.
        mColorCtrView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                mSubMenuContainer.getHeight() - mThumbnailContainer.getHeight() + DpConverter.dpToPx(40)));

        mColorCtrView.setFocusColor(focusColor);
        // It starts just below the container's bottom edge (y = 600 in that example) and slides to
        // 600 - 380 = 220.
        mColorCtrView.setY(mSubMenuContainer.getHeight());

        mSubMenuContainer.addView(mColorCtrView);

        // 배경색 선택임을 알림
        if (mScreenState == 12) {
            mColorCtrView.showBgTansparentMenu(true);
        } else {
            mColorCtrView.showBgTansparentMenu(false);
        }

        // The target y comes from the layout params height, because the view has not been measured
        // yet right after addView.
        AnimationManager.animationYPos(mColorCtrView,
                mSubMenuContainer.getHeight() - mColorCtrView.getLayoutParams().height,
                AnimationManager.ANI_TIME_SUB_MENU,
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setTouchEnable(true);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        setTouchEnable(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

        mColorCtrView.setColorControlListener(new UIColorControlView.ColorControlListener() {
            @Override
            public void onBgClick() {
                // 연속터치 방지용
                if(mIsEnableTouch && !mFinish) {
                    setTouchEnable(false);

                    // White is recorded when no state below matches.
                    int selectColor = Color.WHITE;
                    // The state picks the source: 11 is the subtitle text colour, 12 its
                    // background, 31 the actor tint, and 0 with a scene clip the scene background.
                    if(mScreenState == 11) {
                        SrtActorData data = (SrtActorData) mSelectActorView.actor.actorData;
                        selectColor = data.getTextColor();
                    } else if(mScreenState == 12) {
                        SrtActorData data = (SrtActorData) mSelectActorView.actor.actorData;
                        selectColor = data.bgColor;
                    } else if(mScreenState == 31) {
                        ActorData data = mSelectActorView.actor.actorData;
                        selectColor = data.getTintColor().getColor();
                    } else if(mScreenState == 0 && mSelectVimoClipView instanceof VimoSceneClipView) {
                        // 배경색 설정
                        selectColor = mSelectVimoClipView.getVimoClip().asset.getBgColor();
                    }

                    // Closing stores the target's current colour, which is the last one picked, in
                    // the colour history.
                    ColorHistoryManager.sharedManager().setColor(selectColor);
                    hideColorPopup();
                }
            }

            @Override
            public void onColorSelect(int color) {
                // 텍스트 색 설정

                if(mScreenState == 11) {
                    SrtActorData data = (SrtActorData) mSelectActorView.actor.actorData;
                    data.setTextColor(color);
                } else if(mScreenState == 12) {
                    SrtActorData data = (SrtActorData) mSelectActorView.actor.actorData;
                    data.bgColor = color;
                } else if(mScreenState == 31) {
                    ActorData data = mSelectActorView.actor.actorData;
                    data.setTintColor(ColorConverter.toColor(color));
                } else if(mScreenState == 0 && mSelectVimoClipView instanceof VimoSceneClipView) {
                    // 배경색 설정
                    mSelectVimoClipView.getVimoClip().asset.setBgColor(color);

                    VimoSceneClipView sceneClipView = (VimoSceneClipView)mSelectVimoClipView;
                    sceneClipView.setBgColor(color);
                    mVimoPlayer.updateSceneAssetView(mSelectVimoClipView.getVimoClip().asset);
                    checkViewPositionAndMove(mSelectVimoClipView);
                }

                // mVimoPlayer is used without a null check here, so the picker must only open
                // while a player exists.
                mVimoPlayer.updateActor();
            }
        });
    }

    /**
     * Slides the colour picker off the bottom of the root container, then detaches it.
     */
    protected void hideColorPopup() {
        // Leaving a text or background colour edit returns to state 10. Other states are kept.
        if(mScreenState == 12 ||  mScreenState == 11) {
            mScreenState = 10;
        }

        AnimationManager.animationYPos(mColorCtrView,
                mRootContainer.getHeight(),
                AnimationManager.ANI_TIME_SUB_MENU,
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setTouchEnable(true);

                        // Both end and cancel detach the picker and clear the field, so the next
                        // show builds a fresh one.
                        mColorCtrView.setVisibility(View.GONE);
                        mSubMenuContainer.removeView(mColorCtrView);
                        mColorCtrView = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        setTouchEnable(true);

                        mColorCtrView.setVisibility(View.GONE);
                        mSubMenuContainer.removeView(mColorCtrView);
                        mColorCtrView = null;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }

    /**
     * Shows the text alignment popup with the same slide-up layout and touch lock as the colour
     * picker.
     */
    protected void showTextAlignPopupAtFocusAlign(final int align) {
        setTouchEnable(false);

        // 동영상플레이를 pause 시킨다.
        pauseVideo();

        mTextAlignPopup = new TextAlignPopup(this);

        mTextAlignPopup.setVisibility(View.VISIBLE);
        mTextAlignPopup.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                mSubMenuContainer.getHeight() - mThumbnailContainer.getHeight() + DpConverter.dpToPx(40)));

        mTextAlignPopup.setSelectedAlign(align);
        mTextAlignPopup.setY(mSubMenuContainer.getHeight());


        mSubMenuContainer.addView(mTextAlignPopup);

        AnimationManager.animationYPos(mTextAlignPopup,
                mSubMenuContainer.getHeight() - mTextAlignPopup.getLayoutParams().height,
                AnimationManager.ANI_TIME_SUB_MENU,
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setTouchEnable(true);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        setTouchEnable(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

        mTextAlignPopup.setOnCallback(new TextAlignPopup.OnCallback() {
            @Override
            public void OnCloseClick() {
                // 연속터치 방지용
                if(mIsEnableTouch && !mFinish) {
                    setTouchEnable(false);

                    hideAlignPopup();
                }
            }

            // Alignment is stored on the actor only in state 10. That path also saves the actor
            // and snaps a key frame. Any other state just redraws.
            @Override
            public void OnSelectedAlign(int align) {
                // 연속터치 방지용
                if(mIsEnableTouch && !mFinish) {
                    if (mScreenState == 10) {
                        SrtActorData data = (SrtActorData) mSelectActorView.actor.actorData;
                        data.setTextAlign(align);
                        mVimoPlayer.updateActor();

                        ((SrtActor) mSelectActorView.actor).saveInfomation();
                        snapKeyFrame();
                    } else {
                        mVimoPlayer.updateActor();
                    }
                }
            }
        });
    }

    /**
     * Slides the alignment popup out and detaches it.
     */
    protected void hideAlignPopup() {
        // 닫힌다
        AnimationManager.animationYPos(mTextAlignPopup,
                mSubMenuContainer.getHeight(),
                AnimationManager.ANI_TIME_SUB_MENU,
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Once the activity is finishing, the popup is left attached and touch is
                        // not re-enabled.
                        if(!mFinish) {
                            setTouchEnable(true);

                            // The null check keeps a late end or cancel callback from removing the
                            // view twice.
                            if(mTextAlignPopup != null) {
                                mTextAlignPopup.setVisibility(View.GONE);
                                mSubMenuContainer.removeView(mTextAlignPopup);
                                mTextAlignPopup = null;
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        if(!mFinish) {
                            setTouchEnable(true);

                            if(mTextAlignPopup != null) {
                                mTextAlignPopup.setVisibility(View.GONE);
                                mSubMenuContainer.removeView(mTextAlignPopup);
                                mTextAlignPopup = null;
                            }
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }


    /**
     * Reads text, font and colour from a subtitle or label actor and opens the input view with
     * them. For any other actor type, text and font stay null and the colour stays white.
     */
    protected void showSrtInputView(ActorData srtActor) {
        String text = null;
        String fontName = null;
        int color = Color.WHITE;

        if(srtActor instanceof SrtActorData) {
            SrtActorData data = (SrtActorData) srtActor;

            text = data.getText();
            fontName = data.fontName;

            color = data.getTextColor();
        } else if(srtActor instanceof LabelActorData) {
            LabelActorData data = (LabelActorData) srtActor;
            text = data.getText();
            fontName = data.fontName;
            color = data.getTintColor().getColor();
        }

        showSrtInputView(text, fontName, color);
    }

    /**
     * Only one input view can exist. A repeat call just restores touch and returns.
     */
    protected void showSrtInputView(String text, String fontName, int color) {
        if(mSrtInputView != null) {
            setTouchEnable(true);
            return;
        } else {
            // The placeholder string is cleared so the user starts typing into an empty field
            // instead of editing the placeholder.
            if(text != null && text.length() > 0) {
                if(text.compareTo(getResources().getString(R.string.editor_placeholder)) == 0) {
                    text = "";
                }
            }

            SrtInputView.UserActionListener listener = new SrtInputView.UserActionListener() {
                // A font size change applies only to subtitle actors. For labels the size is
                // ignored and the player is just redrawn.
                @Override
                public void OnChangedFontSize(int size) {
                    // 연속터치 방지용
                    if(mIsEnableTouch && !mFinish) {

                        mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);

                        if(mSelectActorView == null)
                            return;

                        if(mSelectActorView.actor == null)
                            return;

                        if(mSelectActorView.actor.actorData == null)
                            return;

                        if(mSelectActorView.actor.actorData instanceof SrtActorData) {
                            ((SrtActorData)mSelectActorView.actor.actorData).setFontSize(size);
                            ((SrtActor)mSelectActorView.actor).updateText();
                        }
                        else if(mSelectActorView.actor.actorData instanceof LabelActorData) {
                        }

                        mVimoPlayer.updateActor();
                    }
                }

                @Override
                public void OnChangeFontName(String fontName) {
                    // 연속터치 방지용
                    if(mIsEnableTouch && !mFinish) {

                        mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);

                        if(mSelectActorView == null)
                            return;

                        if(mSelectActorView.actor == null)
                            return;

                        if(mSelectActorView.actor.actorData == null)
                            return;

                        if (mSelectActorView.actor.actorData instanceof SrtActorData) {
                            ((SrtActorData) mSelectActorView.actor.actorData).setFontName(fontName);
                            ((SrtActor)mSelectActorView.actor).updateText();
                        }
                        else if(mSelectActorView.actor.actorData instanceof LabelActorData) {
                            ((LabelActorData) mSelectActorView.actor.actorData).setFontName(fontName);
                        }

                        mVimoPlayer.updateActor();
                    }
                }

                // Runs once the keyboard is up. This is the first point where touch is restored
                // and the hidden input view is placed and shown.
                @Override
                public void didShow(int keyboardHeight) {
                    setTouchEnable(true);

                    mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);

                    // The input view sits right on top of the keyboard. With a 1920px root and an
                    // 800px keyboard it is placed at y = 1120.
                    mSrtInputView.setY(mRootContainer.getHeight() - keyboardHeight);
                    mSrtInputView.setVisibility(View.VISIBLE);

                    // The video is fitted into the space above the keyboard, less 30dp. In that
                    // example at 2x density this is 1120 - 60 = 1060px high.
                    Rect rect = new Rect(0, 0, mVideoContainer.getWidth(), mRootContainer.getHeight() - keyboardHeight - DpConverter.dpToPx(30));

                    videoPlayerAspectFitRect(rect, 200);

                    // 텍스트 입력창이 가리지 않도록 다시 위치조정을 해준다.
                    if(mSelectActorView != null && mSelectActorView.actor != null && mSelectActorView.actor.actorData != null) {
                        if(mSelectActorView.actor.actorData instanceof LabelActorData) {
                            LabelActorData data = (LabelActorData)mSelectActorView.actor.actorData;
                            moveTextInputFrame(data);
                        }
                    }
                }

                @Override
                public void onChangedText(String text, String fontName, int color) {
                    // 연속터치 방지용
                    if(mIsEnableTouch && !mFinish) {
                        // 이미 사라졌다면 더이상 업데이트하지 않아야 한다.
                        if(mVimoPlayer == null || !mSrtInputView.isShow)
                            return;

                        mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);

                        if(mSelectActorView == null)
                            return;

                        if(mSelectActorView.actor == null)
                            return;

                        if(mSelectActorView.actor.actorData == null)
                            return;

                        if(mSelectActorView.actor.actorData instanceof SrtActorData) {
                            // 가운데 포지션과 크기를 유지하기 위해서 기존값을 저장한다.
                            float left = mSelectActorView.getX();
                            float top = mSelectActorView.getY();

                            // updateText can change the actor view's size. The centre is taken
                            // first so the text grows around it. For example, with left 100 and
                            // width 200 the centre is 200. If the width becomes 300, the new left
                            // is 200 - 150 = 50.
                            float posX = left + ((float)mSelectActorView.getLayoutParams().width / 2);
                            float posY = top + ((float)mSelectActorView.getLayoutParams().height / 2);

                            ((SrtActorData) mSelectActorView.actor.actorData).setText(text);
                            ((SrtActor)mSelectActorView.actor).updateText();

                            posX -= ((float)mSelectActorView.getLayoutParams().width / 2);
                            posY -= ((float)mSelectActorView.getLayoutParams().height / 2);

                            mSelectActorView.setX(posX);
                            mSelectActorView.setY(posY);
                        } else if(mSelectActorView.actor.actorData instanceof LabelActorData) {
                            LabelActorData data = (LabelActorData)mSelectActorView.actor.actorData;

                            data.setText(text);
                        }

                        mVimoPlayer.updateActor();
                    }
                }

                // Detaches and frees the input view, so a later showSrtInputView call can make a
                // new one.
                @Override
                public void onClose() {
                    if(!mFinish) {
                        mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);

                        if ((mRootContainer != null) && (mSrtInputView != null)) {
                            mRootContainer.removeView(mSrtInputView);
                            mSrtInputView.reclaimResource();
                            mSrtInputView = null;
                        }
                    }
                }

                @Override
                public void onDone(String text) {
                    // 연속터치 방지용
                    if(mIsEnableTouch && !mFinish) {

                        setTouchEnable(false);

                        mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);

                        // mSelectActorView is dereferenced here without the null checks the other
                        // callbacks use.
                        if(AppConfig.VimoOption_UserActionTracking && mSelectActorView.actor.actorData instanceof SrtActorData) {
                            Answers.getInstance().logCustom(new CustomEvent("sticker")
                                    .putCustomAttribute("name", "Srt Edit"));
                        }

                        // 아무것도 입력되지 않으면 default text 설정
                        if(text == null || text.length() == 0) {
                            if (mSelectActorView.actor.actorData instanceof SrtActorData) {
                                ((SrtActorData) mSelectActorView.actor.actorData).setText(getResources().getString(R.string.editor_placeholder));
                                mVimoPlayer.updateActor();
                            } else if (mSelectActorView.actor.actorData instanceof LabelActorData) {
                                ((LabelActorData) mSelectActorView.actor.actorData).setText(getResources().getString(R.string.editor_placeholder));
                                mVimoPlayer.updateActor();
                            }
                        }

                        // The video player goes back to the rect it had before the keyboard
                        // showed.
                        videoPlayerAspectFitRect(videoPlayerOrgRect, 200);

                        hideSrtInputView();
                    }
                }
            };

            mSrtInputView = new SrtInputView(this, listener);
            mSrtInputView.setStickerInfo(text, fontName, color);
            // The view starts invisible and becomes visible in didShow, once the keyboard height
            // is known.
            mSrtInputView.setVisibility(View.INVISIBLE);

            mRootContainer.addView(mSrtInputView);
        }
    }

}
