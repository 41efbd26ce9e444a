/*
 * Lets the user frame a single photo from the active project, either in its original aspect or
 * inside a square canvas with a background color, and returns the edited asset manager as the
 * activity result. After the first layout pass has measured the square layout, onCreate builds a
 * working asset manager from the project's first photo, adds a VimoVideoPlayer sized to the
 * photo's aspect-fit rectangle, adds a grid overlay and restores the saved framing. In square
 * mode, drag and pinch gestures move and scale the player, and moveBy keeps it inside the square;
 * in original mode these gestures do nothing. mEditMode, mVideofitRect and mSquareSize are shared
 * by the layout, gesture and confirm paths, and mVimoPlayer stays null unless initVimoPlayer has
 * run. Confirming turns the player's on-screen rectangle into the asset's rect and publishes the
 * manager through PhotoEditInfoManager, while cancel and back discard it.
 */
package com.selvatix.vimo.photo_ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvatix.vimo.Answers.AnswersHelper;
import com.selvatix.vimo.AppConfig;
import com.selvatix.vimo.R;
import com.selvatix.vimo.VimoApplication;
import com.selvatix.vimo.VimoBaseActivity;
import com.selvatix.vimo.asset.VimoAssetManager;
import com.selvatix.vimo.asset.VimoPhotoAsset;
import com.selvatix.vimo.color_manager.ColorManager;
import com.selvatix.vimo.manager.ColorHistoryManager;
import com.selvatix.vimo.popup_ui.VimoAlertMainActivity;
import com.selvatix.vimo.project.ProjectManager;
import com.selvatix.vimo.utils.animation.ResizeAnimation;
import com.selvatix.vimo.utils.convert.RectConverter;
import com.selvatix.vimo.utils.data.Size;
import com.syletia.vimoutil.event.DRGestureRecognizer;
import com.selvatix.vimo.utils.ui.DRTextView;
import com.selvatix.vimo.utils.ui.SquareLayout;
import com.selvatix.vimo.utils.ui.UIColorControlView;
import com.selvatix.vimo.video.VimoVideoPlayer;
import com.selvatix.vimo.video_ui.VideoEditGestureView;
import com.selvatix.vimo.vimo_clip.VimoClip;
import com.syletia.animation.AnimationManager;

import java.util.ArrayList;

public class MotionPhotoEditActivity extends VimoBaseActivity{
    /**
     * Mode values compared against mEditMode: 0 frames the photo inside the square canvas, 1 shows
     * it at its own aspect with a transparent background.
     */
    protected int LayoutMode_Square = 0;
    protected int LayoutMode_Original = 1;
    protected PhotoEditGridView mGridView = null;
    protected UIColorControlView mColorCtrView = null;
    protected VimoClip mCurVimoClip = null;
    /**
     * Current framing mode. It is reset to original in initData, replaced by the saved mode in
     * adjustmVimoPlayerRect, and changed by the square and original buttons.
     */
    protected int mEditMode = LayoutMode_Original;
    /**
     * Aspect-fit rectangle of the photo inside the measured square, in square-layout pixels. Its
     * size becomes the player's layout size, and its left and top offsets feed the drag limits in
     * moveBy and the snap-back in the gesture callbacks.
     */
    protected Rect mVideofitRect;
    /**
     * Natural pixel size of the working photo asset, taken in createVideoAssetManager.
     */
    protected float mVideoWidth;
    protected float mVideoHeight;
    /**
     * Working copy of the asset manager, edited here and handed to PhotoEditInfoManager on
     * confirm; the project's own manager is only read.
     */
    protected VimoAssetManager mVimoAssetManager = null;
    /**
     * Measured size of the square layout. It is 0 by 0 until the first global layout callback
     * fills it, and createVideoAssetManager depends on it having been filled.
     */
    public Size mSquareSize;

    // UI
    protected FrameLayout mMainLayout;

    protected VideoEditGestureView mGestureView;
    protected SquareLayout mSquareLayout;
    protected FrameLayout mVideoContainer;
    protected FrameLayout mFlVideoWork;
    protected FrameLayout mBgView;
    protected VimoVideoPlayer mVimoPlayer;

    /**
     * Holds this activity so the anonymous callbacks can call its methods.
     */
    private MotionPhotoEditActivity me;

    protected ImageView mSquareIv;
    protected DRTextView mSquareTv;

    protected ImageView mOrgIv;
    protected DRTextView mOrgTv;

    protected ImageView mWideIv;
    protected DRTextView mWideTv;

    protected ImageButton mCancelBtn;
    protected ImageButton mDoneBtn;

    protected FrameLayout mSubMenuContainer;
    protected LinearLayout mBtmContainer;

    @Override
    protected void initData() {
        // The mode starts as original here, and adjustmVimoPlayerRect later replaces it with the
        // mode stored in the project.
        me = this;
        mEditMode = LayoutMode_Original;
        mSquareSize = new Size(0, 0);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_motion_photo_edit;
    }

    @Override
    protected void getUIReferences() {
        mMainLayout = (FrameLayout)findViewById(R.id.video_edit_main_layout);

        mGestureView = (VideoEditGestureView)findViewById(R.id.video_edit_gestureview);
        mSquareLayout = (SquareLayout)findViewById(R.id.video_edit_square_layout);
        mVideoContainer = (FrameLayout)findViewById(R.id.video_edit_video_container);
        mFlVideoWork = (FrameLayout)findViewById(R.id.fl_video_work);
        mBgView = (FrameLayout)findViewById(R.id.fl_video_bg_color);

        mSquareIv = (ImageView)findViewById(R.id.square_iv);
        mSquareTv = (DRTextView)findViewById(R.id.square_tv);

        mOrgIv = (ImageView)findViewById(R.id.org_iv);
        mOrgTv = (DRTextView)findViewById(R.id.org_tv);

        mWideIv = (ImageView)findViewById(R.id.wide_iv);
        mWideTv = (DRTextView)findViewById(R.id.wide_tv);

        mCancelBtn = (ImageButton)findViewById(R.id.cancel_btn);
        mDoneBtn = (ImageButton)findViewById(R.id.done_btn);

        mSubMenuContainer = (FrameLayout)findViewById(R.id.sub_menu_container);
        mBtmContainer = (LinearLayout)findViewById(R.id.btm_container);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppConfig.VimoOption_UserActionTracking) {
            AnswersHelper.currentContentView(AnswersHelper.VIDEO_EDIT);
        }

        // The layout listener below is needed because view sizes are still zero during onCreate.
        // It removes itself on the first callback, so the setup runs only once.
        addObserver();

        mMainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = mMainLayout.getViewTreeObserver();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    obs.removeOnGlobalLayoutListener(this);
                } else {
                    //noinspection deprecation
                    obs.removeGlobalOnLayoutListener(this);
                }

                // The square's measured size must be stored before createVideoAssetManager,
                // because the aspect-fit rectangle is computed from it.
                mSquareSize.width = mSquareLayout.getWidth();
                mSquareSize.height = mSquareLayout.getHeight();

                // If the photo cannot be loaded, an error popup is shown and setup stops here. The
                // player, grid and framing are then never created, and the popup's result closes
                // the editor.
                try {
                    createVideoAssetManager();
                }catch (Exception e) {
                    showUnableVideoPopup();
                    return;
                }

                // The order matters: the player needs mVideofitRect from createVideoAssetManager,
                // and adjustmVimoPlayerRect needs both the player and the square size.
                initVimoPlayer();
                createGridView();
                adjustmVimoPlayerRect();

                // Original mode always shows a transparent background. Square mode shows the saved
                // color, which adjustmVimoPlayerRect has already turned from 0 into -1 (white).
                if (mEditMode == LayoutMode_Original)
                {
                    mBgView.setBackgroundColor(0);
                }else {
                    mBgView.setBackgroundColor(mVimoAssetManager.bgColor);
                }
                updateThumbnailUI();

                // Seeks the timeline to its start and reports the change, so the player draws its
                // first frame.
                mVimoPlayer.getTimeline().setCurrentTime(0L);
                mVimoPlayer.timelineChanged(mVimoPlayer.getTimeline());
                updateUI();
            }
        });
    }


    @Override
    protected void addEvent() {
        mGestureView.setCallback(new VideoEditGestureView.GestureEventCallback() {
            @Override
            public void onStart(DRGestureRecognizer recognizer, MotionEvent e) {

            }

            @Override
            public void onSingleTapConfirmed(DRGestureRecognizer recognizer, MotionEvent e) {
            }

            @Override
            public void onDrag(DRGestureRecognizer recognizer, MotionEvent e, float dx, float dy) {
                // Dragging only pans in square mode. moveBy clamps the new position to the square
                // without animating.
                if (mEditMode != LayoutMode_Original)
                {
                    me.moveBy(dx, dy, false);
                }
            }

            @Override
            public void onZoom(DRGestureRecognizer recognizer, MotionEvent e, float zoomScale) {

                // Multiplies the current scale by the pinch factor and limits the result to
                // between Min_Scale and 3.0. For example, 2.9 times 1.2 gives 3.48, which becomes
                // 3.0, and 0.35 times 0.8 gives 0.28, which becomes 0.3. The position is then
                // re-clamped with animation, so the image does not drift outside the square.
                if (mEditMode != LayoutMode_Original)
                {
                    float scale = Math.min(mVimoPlayer.getScaleX() * zoomScale, 3.0f);
                    if (scale < Min_Scale)
                        scale = Min_Scale;
                    mVimoPlayer.setScaleX(scale);
                    mVimoPlayer.setScaleY(scale);
                    mVimoPlayer.invalidate();
                    me.moveBy(0,0,true);
                }
            }

            @Override
            public void onRotate(DRGestureRecognizer recognizer, MotionEvent e, float degreeChange) {

            }

            @Override
            public void onFinish(DRGestureRecognizer recognizer, MotionEvent e) {
                // When the gesture ends, a scale below Min_Scale is raised back to it and the
                // player is moved to the top-left corner of the fit rectangle.
                if (mEditMode != LayoutMode_Original) {
                    if (mVimoPlayer.getScaleX() < Min_Scale ||  mVimoPlayer.getScaleY() < Min_Scale) {
                        mVimoPlayer.setScaleX(Min_Scale);
                        mVimoPlayer.setScaleY(Min_Scale);
                        mVimoPlayer.setX(mVideofitRect.left);
                        mVimoPlayer.setY(mVideofitRect.top);
                    }
                }
            }

            @Override
            public void onCancel(DRGestureRecognizer recognizer, MotionEvent e) {

                if (mEditMode != LayoutMode_Original) {

                    // Cancelling a gesture applies the same snap-back as onFinish. Otherwise it
                    // re-clamps the position with animation, in case the pinch left the image out
                    // of bounds.
                    if (mVimoPlayer.getScaleX() < Min_Scale ||  mVimoPlayer.getScaleY() < Min_Scale) {
                        mVimoPlayer.setScaleX(Min_Scale);
                        mVimoPlayer.setScaleY(Min_Scale);
                        mVimoPlayer.setX(mVideofitRect.left);
                        mVimoPlayer.setY(mVideofitRect.top);
                    }else {
                        me.moveBy(0,0,true);
                    }
                }

            }
        });
    }

    /**
     * Lower limit for pinch and button zoom; the upper limit of 3.0 is written inline at each use.
     */
    static final float Min_Scale = 0.3f;

    /**
     * Resets the framing to the centred square layout at scale 1, without changing mEditMode or
     * the mode highlights.
     */
    public void OnZoomOrgClick(View view) {
        if (mIsEnableTouch == false) {
            return;
        }

        if (mFinish == false) {
            setSquareZoom(true);
        }
    }

    public void OnZoomPlusClick(View v) {
        if (mIsEnableTouch == false) {
            return;
        }

        if (mFinish == false) {
            // Raises the scale by 0.1 and keeps it between Min_Scale and 3.0: 2.95 becomes 3.0.
            // Only the scale is animated; the position is not re-clamped here.
            float scale = Math.min(mVimoPlayer.getScaleX() + 0.1f, 3.0f);
            if (scale < Min_Scale)
                scale = Min_Scale;
            setScaleAndAnimation(scale, 200);
        }
    }

    public void OnZoomMinusClick(View v) {
        if (mIsEnableTouch == false) {
            return;
        }

        if (mFinish == false) {
            // Lowers the scale by 0.1, with 0.3 as the floor: 0.35 gives 0.25, which becomes 0.3.
            // The Math.min with 3.0 only matters if the scale is already above 3.1.
            float scale = Math.min(mVimoPlayer.getScaleX() - 0.1f, 3.0f);
            if (scale < Min_Scale)
                scale = Min_Scale;
            setScaleAndAnimation(scale, 200);
        }
    }

    /**
     * Touch stays disabled while the popup is open. onActivityResult sees REQUEST_CODE_ERROR_POPUP
     * and closes the editor.
     */
    private void showUnableVideoPopup()
    {
        setTouchEnable(false);
        Intent popupIntent = new Intent(this, VimoAlertMainActivity.class);
        ArrayList<String> buttonList = new ArrayList<>();
        buttonList.add(me.getResources().getString(R.string.common_ok));
        popupIntent.putExtra("INPUT_KEY_TITLE", getResources().getString(R.string.video_unable_load));
        popupIntent.putStringArrayListExtra("INPUT_KEY_BUTTON_LIST", buttonList);
        startActivityForResult(popupIntent, REQUEST_CODE_ERROR_POPUP) ;
    }

    /**
     * Builds a fresh VimoPhotoAsset from the path of the project's first asset, so edits stay on a
     * separate object until confirm. It throws if the asset cannot be initialised or the project
     * asset has no size. The new asset's rect covers the whole fit rectangle, and the manager's
     * size equals the fit size.
     */
    protected void createVideoAssetManager() throws Exception {
        VimoAssetManager orgVimoAssetManager = ProjectManager.getInstance().getActiveProject().getvAssetManager();
        // Assumes the active project holds at least one asset and that the first one is a
        // VimoPhotoAsset; otherwise the cast or get throws and onCreate shows the error popup.
        VimoPhotoAsset orgVideoAsset = (VimoPhotoAsset) orgVimoAssetManager.vimoAssetList.get(0);
        mVimoAssetManager = new VimoAssetManager();

        VimoPhotoAsset photoAsset = new VimoPhotoAsset();
        try {
            photoAsset.initString(orgVideoAsset.getPath());
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("vimoVideoAsset create fail");
        }

        Size assetSize = orgVideoAsset.getSize();
        if (assetSize == null)
        {
            throw new Exception("assetSize fail");
        }

        mCurVimoClip = new VimoClip(photoAsset);
        // Fits the photo's natural size into a rectangle the size of the square, keeping its
        // aspect ratio.
        mVideofitRect = RectConverter.aspectFit(new Rect(0, 0, mSquareSize.width, mSquareSize.height), new Size(photoAsset.getSize().width, photoAsset.getSize().height));
        mVideoWidth =  photoAsset.getSize().width;
        mVideoHeight = photoAsset.getSize().height;

        // Keeps the project's background color, so the square mode's color starts from the saved
        // value.
        mVimoAssetManager.bgColor = orgVimoAssetManager.bgColor;
        mVimoAssetManager.setSize( new Size(mVideofitRect.width(), mVideofitRect.height()));

        mVimoAssetManager.original = true;
        mVimoAssetManager.addVisualAsset(photoAsset);
        photoAsset.setRect(new Rect(0, 0, mVideofitRect.width(), mVideofitRect.height()));
    }

    /**
     * Empty hook that onCreate calls after setting the background.
     */
    protected void updateThumbnailUI() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released before the dataRelease hook runs.
        releasemVimoPlayer();
        dataRelease();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Runs from onDestroy, clean and confirm, so it can be reached several times for one player.
     * The player is built once, in onCreate's layout pass, so it stays open while the editor is
     * only stopped.
     */
    private void releasemVimoPlayer() {
        if (mVimoPlayer != null) {
            mVimoPlayer.callback = null;
            mVimoPlayer.close();
        }
    }

    /**
     * The grid is sized to match the square and placed in the work frame. Its visibility follows
     * mEditMode at the time of this call.
     */
    protected void createGridView() {
        mGridView = new PhotoEditGridView(this);
        mGridView.setLayoutParams(new FrameLayout.LayoutParams(mSquareSize.width, mSquareSize.height));
        mGridView.setSize(mSquareSize);
        mFlVideoWork.addView(mGridView);

        if (mEditMode == LayoutMode_Square) {
            mGridView.setVisibility(View.VISIBLE);
        } else {
            mGridView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The player's layout size is the fit rectangle's size, and it is inserted at index 0 of the
     * background frame so that it sits under the frame's other children.
     */
    protected void initVimoPlayer() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mVideofitRect.width(), mVideofitRect.height());
        mVimoPlayer = new VimoVideoPlayer(this);
        mVimoPlayer.setvAssetManager(mVimoAssetManager);
        mVimoPlayer.setLayoutParams(params);
        mBgView.addView(mVimoPlayer, 0);

        mVimoPlayer.callback = new VimoVideoPlayer.Callback() {
            @Override
            public void videoPlayerSeekDone(VimoVideoPlayer videoPlayer) {
            }

            @Override
            public void videoPlayerPlayDone(VimoVideoPlayer videoPlayer) {
            }

            @Override
            public VimoClip getNextPlayCliViewFromClipView(VimoClip vimoClip) {
                return null;
            }

            @Override
            public VimoClip getCurrentVimoClipAtTime(long time) {
                // Every time on the timeline maps to the single photo clip, and there is no next
                // clip.
                return mCurVimoClip;
            }
        };
    }

    /**
     * Empty hook called from onDestroy after the player is released.
     */
    @SuppressWarnings("EmptyMethod")
    protected void dataRelease() {
        // Dummy for inherit.
    }

    /**
     * Adds the offset to the player's position, then limits it so the scaled image stays in
     * bounds. With the default centred pivot, the image's visible left edge is X minus width times
     * (scale minus 1) divided by 2. Nothing happens once the activity is finishing.
     */
    protected void moveBy(float x, float y, boolean animation) {

        if (mFinish == true) {
            return;
        }

        float scale = mVimoPlayer.getScaleX();

        float posX;
        // When the scaled image is wider than the square, X is limited so the square stays
        // covered. For example, with width 300, scale 2, square 400 and fit left 50, min is
        // -(600-400-100)/2 = -50 and max is 200/2+50 = 150. At X 150 the visible left edge is 0,
        // and at X -50 the visible right edge is 400. Only this branch truncates the result to a
        // whole number.
        if (mVimoPlayer.getWidth() *scale > mSquareLayout.getWidth()) {
            float min = -(mVimoPlayer.getWidth() *scale - mSquareLayout.getWidth() - mVideofitRect.left*2.0f)/2;
            float max = (mVimoPlayer.getWidth() *scale - mSquareLayout.getWidth())/ 2 + mVideofitRect.left;
            posX = (int)Math.min(Math.max(min,  mVimoPlayer.getX() + x), max);
        }else {

            // When the scaled image fits inside the square, it is kept fully inside. With width
            // 300, scale 1 and square 400, X is limited to the range 0 to 100.
            posX = mVimoPlayer.getX() + x;
            if ( posX  - mVimoPlayer.getWidth() *(scale-1)/2 < 0 ) {
                posX = mVimoPlayer.getWidth() *(scale-1)/2;
            }

            if ( (posX  - mVimoPlayer.getWidth() *(scale-1)/2 + mVimoPlayer.getWidth() *scale) > mSquareLayout.getWidth() ) {
                posX = mSquareLayout.getWidth() + mVimoPlayer.getWidth() *(scale-1)/2 - mVimoPlayer.getWidth() *scale;
            }

        }

        float posY;
        // The vertical limits follow the same rules as the horizontal ones, using the height and
        // the fit rectangle's top offset.
        if (mVimoPlayer.getHeight() *scale > mSquareLayout.getHeight()) {

            float min = -(mVimoPlayer.getHeight() *scale - mSquareLayout.getHeight() - mVideofitRect.top*2.0f)/2;
            float max = (mVimoPlayer.getHeight() *scale - mSquareLayout.getHeight())/ 2 + mVideofitRect.top;
            posY = Math.min(Math.max(min,  mVimoPlayer.getY() + y), max);

        } else {

            posY = mVimoPlayer.getY() + y;
            if (posY - mVimoPlayer.getHeight() *(scale-1)/2 < 0 ) {
                posY = mVimoPlayer.getHeight() *(scale-1)/2;
            }

            if ( (posY  - mVimoPlayer.getHeight() *(scale-1)/2 + mVimoPlayer.getHeight() *scale) > mSquareLayout.getHeight() ) {
                posY = mSquareLayout.getHeight() + mVimoPlayer.getHeight() *(scale-1)/2 - mVimoPlayer.getHeight() *scale;
            }

        }

        // When animated, X and Y move together over 200 ms; otherwise they are set at once, which
        // is what keeps dragging responsive.
        if (animation){
            ObjectAnimator animx = ObjectAnimator.ofFloat(mVimoPlayer, View.X, posX);
            ObjectAnimator animy = ObjectAnimator.ofFloat(mVimoPlayer, View.Y, posY);

            AnimatorSet animationSet = new AnimatorSet();
            animationSet.playTogether(animx, animy);
            animationSet.setDuration(200);
            animationSet.start();
        }else {
            mVimoPlayer.setX(posX);
            mVimoPlayer.setY(posY);
        }
    }

    /**
     * Opens the color panel with the current background color highlighted, and disables touch
     * until the panel has slid in.
     */
    public void OnColorMenuClick(View view) {
        if (mIsEnableTouch == false) {
            return;
        }

        if (mFinish == false) {
            setTouchEnable(false);
            showColorPopupwithFocusColor(mVimoAssetManager.bgColor);
        }
    }

    /**
     * Switches to square mode: the player is centred at scale 1, and the mode buttons are
     * recoloured.
     */
    public void OnSquareClick(View V) {
        if (mIsEnableTouch == false) {
            return;
        }

        if (mFinish == false) {
            mEditMode = LayoutMode_Square;
            setSquareZoom(true);
            updateUI();
        }
    }

    /**
     * Switches to original mode: the background becomes transparent, the grid is hidden, and the
     * player and frames return to the fit size.
     */
    public void OnOriginalClick(View v) {
        if (mIsEnableTouch == false) {
            return;
        }

        if (mFinish == false) {
            mEditMode = LayoutMode_Original;
            setOriginalZoom(true);
            updateUI();
        }
    }

    public void OnWideClick(View view) {
        if (mIsEnableTouch && mFinish) {
        }
    }
    protected void addObserver() {
    }

    protected void updateTimeText() {

    }

    /**
     * Shrinks the work and background frames to the player's scaled layout size and positions the
     * player to match. Touch gestures are ignored afterwards because of the mode check.
     */
    protected void setOriginalZoom(boolean animation) {

        mEditMode = LayoutMode_Original;
        mBgView.setBackgroundColor(0);

        if (mGridView != null)
            mGridView.setVisibility(View.INVISIBLE);

        Rect newRect = mVideofitRect;
        // Divides the fit width by the player's layout width. Since initVimoPlayer sets that width
        // from the same rectangle, the result is 1 unless the layout params change elsewhere. In
        // that case the target X and Y are 0, so the player sits at the top-left corner, unscaled.
        float scale = (float)newRect.width() / mVimoPlayer.getLayoutParams().width;

        if (animation) {

            int duration = 200;

            ResizeAnimation workAnimation = new ResizeAnimation(mFlVideoWork);
            workAnimation.setDuration(duration);
            // ResizeAnimation animates the layout size of each frame from its current width and
            // height to the target size; the values are truncated to ints.
            workAnimation.setParams(mFlVideoWork.getLayoutParams().width, (int)(mVimoPlayer.getLayoutParams().width * scale), mFlVideoWork.getLayoutParams().height, (int)(mVimoPlayer.getLayoutParams().height * scale));
            mFlVideoWork.startAnimation(workAnimation);

            ResizeAnimation bgAnimation = new ResizeAnimation(mBgView);
            bgAnimation.setDuration(duration);
            bgAnimation.setParams(mBgView.getLayoutParams().width, (int)(mVimoPlayer.getLayoutParams().width * scale), mBgView.getLayoutParams().height, (int)(mVimoPlayer.getLayoutParams().height * scale));
            mBgView.startAnimation(bgAnimation);

            ObjectAnimator tranx = ObjectAnimator.ofFloat(mVimoPlayer, View.X, (mVimoPlayer.getLayoutParams().width * scale - mVimoPlayer.getLayoutParams().width)/2);
            ObjectAnimator trany = ObjectAnimator.ofFloat(mVimoPlayer, View.Y, (mVimoPlayer.getLayoutParams().height * scale - mVimoPlayer.getLayoutParams().height)/2);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(mVimoPlayer, View.SCALE_X, scale);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(mVimoPlayer, View.SCALE_Y, scale);

            AnimatorSet animationSet = new AnimatorSet();
            animationSet.playTogether(tranx, trany, scaleX, scaleY);
            animationSet.setDuration(duration);
            animationSet.start();
        }else{
            mFlVideoWork.getLayoutParams().width= (int)(mVimoPlayer.getLayoutParams().width * scale);
            mFlVideoWork.getLayoutParams().height= (int)(mVimoPlayer.getLayoutParams().height * scale);

            mBgView.getLayoutParams().width= (int)(mVimoPlayer.getLayoutParams().width * scale);
            mBgView.getLayoutParams().height= (int)(mVimoPlayer.getLayoutParams().height * scale);

            mVimoPlayer.setScaleX(scale);
            mVimoPlayer.setScaleY(scale);
            mVimoPlayer.setX((mVimoPlayer.getLayoutParams().width * scale - mVimoPlayer.getLayoutParams().width)/2);
            mVimoPlayer.setY((mVimoPlayer.getLayoutParams().height * scale - mVimoPlayer.getLayoutParams().height)/2);
        }
    }

    /**
     * Highlights the active mode's icon and label with the focus color and draws the others in -1
     * (white). The wide option is always drawn unfocused.
     */
    protected void updateUI() {
        updateTimeText();
        if (mEditMode == LayoutMode_Original) {
            mSquareIv.setColorFilter(-1);
            mSquareTv.setTextColor(-1);
            mOrgIv.setColorFilter(ColorManager.Focus_Color);
            mOrgTv.setTextColor(ColorManager.Focus_Color);
            mWideIv.setColorFilter(-1);
            mWideTv.setTextColor(-1);
        } else {
            mSquareIv.setColorFilter(ColorManager.Focus_Color);
            mSquareTv.setTextColor(ColorManager.Focus_Color);
            mOrgIv.setColorFilter(-1);
            mOrgTv.setTextColor(-1);
            mWideIv.setColorFilter(-1);
            mWideTv.setTextColor(-1);
        }
    }

    /**
     * Resizes both frames to the square and centres the player at scale 1. Centring uses (square
     * size minus player layout size) divided by 2, so a 1080 square and a 1080 by 720 player give
     * X 0 and Y 180. A background color of 0 is replaced with -1, so square mode never shows a
     * transparent background.
     */
    private void setSquareZoom(boolean animation) {

        int duration = 200;
        if (mVimoAssetManager.bgColor == 0) mVimoAssetManager.bgColor = -1;
        mBgView.setBackgroundColor(mVimoAssetManager.bgColor);

        if (animation) {

            ResizeAnimation workAnimation = new ResizeAnimation(mFlVideoWork);
            workAnimation.setDuration(duration);
            workAnimation.setParams(mFlVideoWork.getLayoutParams().width, mSquareSize.width, mFlVideoWork.getLayoutParams().height, mSquareSize.height);
            mFlVideoWork.startAnimation(workAnimation);

            ResizeAnimation bgAnimation = new ResizeAnimation(mBgView);
            bgAnimation.setDuration(duration);
            bgAnimation.setParams(mBgView.getLayoutParams().width, mSquareSize.width, mBgView.getLayoutParams().height, mSquareSize.height);
            mBgView.startAnimation(bgAnimation);

            ObjectAnimator scaleX = ObjectAnimator.ofFloat(mVimoPlayer, View.SCALE_X, 1.0f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(mVimoPlayer, View.SCALE_Y, 1.0f);
            ObjectAnimator tranx = ObjectAnimator.ofFloat(mVimoPlayer, "X", (mSquareSize.width - mVimoPlayer.getLayoutParams().width) / 2.0f);
            ObjectAnimator trany = ObjectAnimator.ofFloat(mVimoPlayer, "Y", (mSquareSize.height - mVimoPlayer.getLayoutParams().height) / 2.0f);

            AnimatorSet animationSet = new AnimatorSet();
            animationSet.playTogether(tranx, trany, scaleX, scaleY);
            animationSet.setDuration(duration);
            animationSet.start();
            // The grid appears only after the resize has ended or been cancelled. Adding the
            // listener after start still catches the end, because the set runs over later frames.
            animationSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    if (mGridView != null)
                        mGridView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (mGridView != null)
                        mGridView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

        }else{

            // Without animation, the grid is shown first and the sizes and position are applied at
            // once. The player's scale is left unchanged here.
            if (mGridView != null)
                mGridView.setVisibility(View.VISIBLE);

            mFlVideoWork.getLayoutParams().width= (int)(mSquareSize.width);
            mFlVideoWork.getLayoutParams().height= (int)(mSquareSize.height);

            mBgView.getLayoutParams().width= (int)(mSquareSize.width);
            mBgView.getLayoutParams().height= (int)(mSquareSize.height);

            mVimoPlayer.setX((mSquareSize.width - mVimoPlayer.getLayoutParams().width)/2.0f);
            mVimoPlayer.setY((mSquareSize.height - mVimoPlayer.getLayoutParams().height)/2.0f);
        }
    }
    /**
     * Returns the scaled image's visible bounds in square-layout coordinates, assuming the default
     * centred pivot. For example, with X 150, width 300 and scale 2, left is 150 - 300*1/2 = 0 and
     * right is 0 + 600 = 600. Confirm stores this rectangle as the asset's rect.
     */
    protected Rect getCurrentViewRect() {

        float scale = mVimoPlayer.getScaleX();

        Rect retRect = new Rect();
        retRect.top = (int)(mVimoPlayer.getY() - mVimoPlayer.getHeight()*(scale-1)/2);
        retRect.left = (int)(mVimoPlayer.getX() - mVimoPlayer.getWidth()*(scale-1)/2);

        retRect.right =  (int)(mVimoPlayer.getWidth() * scale) + retRect.left;
        retRect.bottom = (int)(mVimoPlayer.getHeight() * scale) + retRect.top;

        return retRect;
    }

    /**
     * Restores the framing saved in the project. An original project uses the unanimated original
     * zoom. A square project rescales its saved rect from the project canvas to this screen's
     * square and turns it back into a player scale and position.
     */
    protected void adjustmVimoPlayerRect() {

        VimoAssetManager orgVimoAssetManager = ProjectManager.getInstance().getActiveProject().getvAssetManager();

        if (orgVimoAssetManager.original) {
            setOriginalZoom(false);
            mEditMode = LayoutMode_Original;
        } else {
            mEditMode = LayoutMode_Square;

            VimoPhotoAsset orgVideoAsset = (VimoPhotoAsset) orgVimoAssetManager.vimoAssetList.get(0);
            VimoPhotoAsset curVideoAsset = (VimoPhotoAsset) mVimoAssetManager.vimoAssetList.get(0);

            mFlVideoWork.getLayoutParams().width= (int)(mSquareSize.width);
            mFlVideoWork.getLayoutParams().height= (int)(mSquareSize.height);

            mBgView.getLayoutParams().width= (int)(mSquareSize.width);
            mBgView.getLayoutParams().height= (int)(mSquareSize.height);

            // Converts saved coordinates into square pixels. For example, a 1080 square and a
            // saved canvas 540 wide give 2, so a saved rect 400 wide covers 800 pixels. Dividing
            // by the current rect width, which is the fit width, gives the player scale.
            float assetScale = mSquareSize.width / (float) orgVimoAssetManager.getSize().width;
            Rect orgRect = orgVideoAsset.getRect();
            float totalScale = (orgRect.width() * assetScale)/ curVideoAsset.getRect().width();

            mVimoPlayer.setScaleX(totalScale);
            mVimoPlayer.setScaleY(totalScale);

            // Adds back the centred-pivot shift, because the saved rect holds visible edges while
            // setX and setY position the unscaled view.
            float offX = orgRect.left * assetScale + (mVimoPlayer.getLayoutParams().width * (totalScale - 1))/2;
            float offY = orgRect.top * assetScale  + (mVimoPlayer.getLayoutParams().height * (totalScale - 1))/2;

            mVimoPlayer.setX(offX);
            mVimoPlayer.setY(offY);

            // A saved color of 0 becomes -1 (white), so square mode always has an opaque
            // background.
            if (mVimoAssetManager.bgColor == 0) mVimoAssetManager.bgColor = -1;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while touch is disabled. With the color panel open it only closes the
        // panel; otherwise it leaves without saving.
        if (mIsEnableTouch) {
            setTouchEnable(false);

            if (mColorCtrView != null) {
                hideColorPopup();
            } else {
                finishAndGoBack();
            }
        }
    }

    /**
     * Releases the player, removes this activity from the app's activity stack, and closes with a
     * slide-down transition.
     */
    private void finishAndGoBack() {
        clean();
        VimoApplication.popActivity();
        finish();
        overridePendingTransition(R.anim.screen_stay_calm, R.anim.screen_disappear_slide_down );
    }

    protected void clean() {
        releasemVimoPlayer();
    }

    public void editCancelOnClick(View v) {

        if (mIsEnableTouch == false) {
            return;
        }

        setTouchEnable(false);
        finishAndGoBack();
    }

    /**
     * Turns the current framing into the asset manager's final size and rect. In square mode, the
     * canvas is the square layout's size and the rect is the player's visible bounds. In original
     * mode, the canvas and rect are the photo's natural size and the background color is cleared
     * to 0. The manager is then published for the caller, which gets RESULT_PHOTO_EDIT_COMPLETE.
     */
    public void confirmButtonOnClick(View v) {

        if (mIsEnableTouch == false) {
            return;
        }

        if (mFinish == false) {

            setTouchEnable(false);

            // getCurrentViewRect is called after close, so it relies only on the view's geometry,
            // which close does not reset here.
            releasemVimoPlayer();
            VimoPhotoAsset photoAsset = (VimoPhotoAsset) mVimoAssetManager.vimoAssetList.get(0);

            if (mEditMode == LayoutMode_Square) {
                Rect ret = getCurrentViewRect();
                mVimoAssetManager.setSize( new Size(mSquareLayout.getWidth(), mSquareLayout.getHeight()));
                photoAsset.setRect(ret);
                mVimoAssetManager.original = false;
            } else {

                mVimoAssetManager.setSize( new Size(photoAsset.getSize().width, photoAsset.getSize().height));
                photoAsset.setRect(new Rect(0, 0, photoAsset.getSize().width, photoAsset.getSize().height));
                mVimoAssetManager.original = true;
                mVimoAssetManager.bgColor = 0;
            }

            PhotoEditInfoManager.sharedManager().setActiveAssetManaer(mVimoAssetManager);
            setResult(RESULT_PHOTO_EDIT_COMPLETE);
            finish();
            overridePendingTransition(R.anim.screen_stay_calm, R.anim.screen_disappear_slide_down );
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Touch is re-enabled after any child result. The error popup's result then disables it
        // again and leaves the editor.
        setTouchEnable(true);

        if( requestCode == REQUEST_CODE_ERROR_POPUP )
        {
            setTouchEnable(false);
            finishAndGoBack();
        }
    }

    /**
     * Animates only the player's scale, not its position, and shows the grid when the animation
     * ends or is cancelled.
     */
    protected void setScaleAndAnimation(float scale, int duration)
    {
        ObjectAnimator animX = ObjectAnimator.ofFloat(mVimoPlayer, "scaleX", scale);
        ObjectAnimator animY = ObjectAnimator.ofFloat(mVimoPlayer, "scaleY", scale);

        AnimatorSet animationSet = new AnimatorSet();
        animationSet.playTogether(animX, animY);
        animationSet.setDuration(duration);
        animationSet.start();
        animationSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mGridView != null)
                    mGridView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (mGridView != null)
                    mGridView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Adds a new color panel below the visible area of the sub-menu container and slides it up to
     * Y 0, while the top buttons slide off screen. Touch is re-enabled once the slide finishes.
     * mColorCtrView stays non-null until hideColorPopup removes it, which is how onBackPressed
     * knows the panel is open.
     */
    protected void showColorPopupwithFocusColor(int focusColor) {
        setTouchEnable(false);
        mSubMenuContainer.setVisibility(View.VISIBLE);

        mColorCtrView = new UIColorControlView(this);
        mColorCtrView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        mColorCtrView.setFocusColor(focusColor);
        mColorCtrView.setY(mSubMenuContainer.getHeight());
        mSubMenuContainer.addView(mColorCtrView);

        hideTopButtonWithAnimation();

        AnimationManager.animationYPos(mColorCtrView, 0, AnimationManager.ANI_TIME_SUB_MENU, new Animator.AnimatorListener() {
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
            public void onBgClick()
            {
                // Tapping outside the colors saves the current background color to the color
                // history and closes the panel.
                if (mIsEnableTouch == false) {
                    return;
                }

                if (mFinish == false) {
                    setTouchEnable(false);
                    ColorHistoryManager.sharedManager().setColor(mVimoAssetManager.bgColor);
                    hideColorPopup();
                }
            }

            @Override
            public void onColorSelect(int color) {

                // The chosen color is always stored, but in original mode the background stays
                // transparent. The color is then used if the user switches to square mode.
                mVimoAssetManager.bgColor = color;

                if (mEditMode == LayoutMode_Original) {
                    mBgView.setBackgroundColor(0);
                } else {
                    mBgView.setBackgroundColor(mVimoAssetManager.bgColor);
                }
            }
        });
    }

    /**
     * Slides the panel back down by the container's height and brings the top buttons back. When
     * the slide ends or is cancelled, it removes the panel, clears mColorCtrView, hides the
     * container and re-enables touch.
     */
    protected void hideColorPopup() {

        setTouchEnable(false);
        showTopButtonwithAnimation();

        AnimationManager.animationYPos(mColorCtrView, mSubMenuContainer.getHeight(), AnimationManager.ANI_TIME_SUB_MENU, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setTouchEnable(true);

                if (mColorCtrView != null) {
                    mColorCtrView.setVisibility(View.GONE);
                    mSubMenuContainer.removeView(mColorCtrView);
                    mColorCtrView = null;
                }

                mSubMenuContainer.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                setTouchEnable(true);

                if (mColorCtrView != null) {
                    mColorCtrView.setVisibility(View.GONE);
                    mSubMenuContainer.removeView(mColorCtrView);
                    mColorCtrView = null;
                }
                mSubMenuContainer.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Slides the cancel button off to the left by its own width and the done button past the right
     * edge of the main layout.
     */
    protected void hideTopButtonWithAnimation() {

        AnimationManager.animationXPos(mCancelBtn, -mCancelBtn.getWidth(), AnimationManager.ANI_TIME_TOP_LEFT_BTN, null);
        AnimationManager.animationXPos(mDoneBtn, mMainLayout.getWidth()+mDoneBtn.getWidth(), AnimationManager.ANI_TIME_TOP_CENTER_BTN, null);
    }

    /**
     * Moves the cancel button back to X 0 and the done button to the layout width minus its own
     * width, which aligns it with the right edge.
     */
    protected void showTopButtonwithAnimation() {

        AnimationManager.animationXPos(mCancelBtn, 0, AnimationManager.ANI_TIME_TOP_LEFT_BTN, null);
        AnimationManager.animationXPos(mDoneBtn, mMainLayout.getWidth()-mDoneBtn.getWidth(), AnimationManager.ANI_TIME_TOP_RIGHT_BTN, null);
    }
}
