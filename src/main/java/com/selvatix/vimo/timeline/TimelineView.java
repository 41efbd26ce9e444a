/*
 * Lays out an editing timeline as a horizontal row of clip views inside a body container, keeping
 * them in the same order in a shared VimoClipViewManager and positioning them end to end by width.
 * Video, photo, scene and animation (transition) clips are built from an asset manager. Scene
 * clips are spliced in at the start, at the end, or by splitting a video view into two halves
 * around a pair of animation views; deleting a scene reverses this and merges the halves when they
 * share a video path. Pixel positions and clip times convert into each other using each clip's
 * duration minus its neighbouring transition durations. Thumbnails are requested per asset, arrive
 * through the asset callback and are posted back to the UI thread, and a pending request is kept
 * aside while a running generator is cancelled.
 */
package com.selvatix.vimo.timeline;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.selvatix.vimo.R;
import com.selvatix.vimo.asset.VimoAsset;
import com.selvatix.vimo.asset.VimoAssetManager;
import com.selvatix.vimo.asset.VimoSceneAsset;
import com.selvatix.vimo.asset.VimoVideoAsset;
import com.selvatix.vimo.asset.VimoVisualAsset;
import com.selvatix.vimo.editor.Layer;
import com.selvatix.vimo.utils.data.Size;
import com.syletia.vimoutil.event.DRGestureRecognizer;
import com.selvatix.vimo.utils.ui.DRFrameLayout;
import com.selvatix.vimo.vimo_clip.VimoAnimationClipView;
import com.selvatix.vimo.vimo_clip.VimoClip;
import com.selvatix.vimo.vimo_clip.VimoClipView;
import com.selvatix.vimo.vimo_clip.VimoClipViewManager;
import com.selvatix.vimo.vimo_clip.VimoMediaClipView;
import com.selvatix.vimo.vimo_clip.VimoPhotoClipView;
import com.selvatix.vimo.vimo_clip.VimoSceneClipView;
import com.syletia.animation.AnimationManager;

import java.util.ArrayList;

/**
 * Also acts as the VimoVisualAsset.Callback for every thumbnail request it issues, so generated
 * bitmaps and generator-finish events come back to this view.
 */
public class TimelineView extends DRFrameLayout implements VimoVisualAsset.Callback {
    protected String TAG = "devTimelineView";

    /**
     * Listener for taps, scene creation and deletion, and scroll offsets this view asks its host
     * to apply.
     */
    public interface Callback {
        /**
         * Fired from the shared gesture recognizer when a single tap is confirmed on any clip
         * view.
         */
        public void OnOneTapVimoClipView(VimoClipView vimoClipView);
        /**
         * Receives the scene view after it and its neighbouring animation views have been removed
         * and offsets recomputed.
         */
        public void OnCompleteDeleteSceneClipView(VimoClipView deleteSceneView);
        /**
         * Fired when the fade-in of a newly inserted scene ends or is cancelled, only on the
         * animated insert paths.
         */
        public void OnDidCreatedSceneClipView();
        public void OnMoveScroll(int offset);
        /**
         * Offsets passed are half the added width, or for an end scene half the scene width plus
         * the full animation width.
         */
        public void OnAddScroll(int offset);
    }

    /**
     * Pairs an asset with one of its bitmaps; getBitampInfoListFromAsset matches lists of these by
     * the asset of their first entry.
     */
    public class BitmapInfo {
        public VimoAsset asset;
        public Bitmap bitmap = null;
    }

    /**
     * Carries one delivered thumbnail so addThumbnail can run later on the view's UI thread
     * through post.
     */
    protected class UpdateThumbnail implements Runnable
    {
        protected Bitmap        thumbnail;
        protected VimoVisualAsset     asset;
        protected long          time;

        public UpdateThumbnail(Bitmap thumbnail, VimoVisualAsset asset, long time) {
            this.thumbnail = thumbnail;
            this.asset = asset;
            this.time = time;
        }

        /**
         * Runs on the UI thread because loadThumbnailComplete hands this object to View.post.
         */
        @Override
        public void run() {
            addThumbnail(thumbnail, asset, time);
        }
    }

    /**
     * Not assigned anywhere in this class; held only as a public reference for other code.
     */
    public Timeline                 timeline;
    protected VimoAssetManager      vAssetManager;
    /**
     * Shared ordered list of clip views; index order here matches left-to-right order on screen
     * after updateViewOffset.
     */
    protected VimoClipViewManager mVimoClipViewManager;

    /**
     * May stay null; every call site checks it before firing.
     */
    protected Callback              mCallback = null;
    /**
     * One recognizer instance is installed as the touch listener on every clip view this class
     * creates, including merged and split views.
     */
    protected DRGestureRecognizer   mClipViewGesture;

    protected FrameLayout           mLeftDimView;
    protected FrameLayout           mRightDimView;
    protected FrameLayout           mBodyContainer;
    /**
     * Holds the time list for a thumbnail request deferred while the asset's generator is
     * cancelled; generatorFinish re-issues it.
     */
    protected ArrayList< Long >     mRequestTimeList = null;
    /**
     * Asset for the deferred request; with mRequestTimeList it must be non-null for
     * generatorFinish to act.
     */
    protected VimoVideoAsset mRequestAsset = null;
    /**
     * Set when a request was deferred because a generator was still running; cleared when the
     * deferred request is issued or when nothing needs requesting.
     */
    protected boolean               mReloadThum = false;

    /**
     * Index of the scene view being deleted, captured before its fade starts; the end listener
     * uses it to place the merged media view.
     */
    protected int                   mDeleteIndex = -1;
    /**
     * These delete fields carry state from deleteSceneClipView to its fade-out end listener, which
     * reads them when it fires, so they must not change in between.
     */
    protected VimoClipView          mDeleteLeftAniView = null;
    protected VimoClipView          mDeleteRightAniView = null;
    protected VimoMediaClipView mDeleteLeftMediaView = null;
    protected VimoMediaClipView mDeleteRightMediaView = null;
    /**
     * Kept until the callback reports it, even after the view has been removed.
     */
    protected VimoClipView          mDeleteSceneiView = null;

    /**
     * One bitmap taken from the first video clip and shared by every video clip view.
     */
    protected Bitmap firstThumbnail;

    public TimelineView(@NonNull Context context) {
        super(context);
    }

    public TimelineView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TimelineView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TimelineView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Runs from the base layout's setup; builds the recognizer that every clip view shares.
     */
    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        // Each handler returns false, so the recognizer never reports an event as consumed by
        // these handlers.
        mClipViewGesture = new DRGestureRecognizer(getContext(), new DRGestureRecognizer.DRGestureHandler() {
            @Override
            public boolean onStart(DRGestureRecognizer recognizer, MotionEvent e) {
                return false;
            }

            // Only a confirmed single tap on a VimoClipView reaches the callback; taps on other
            // views are ignored.
            @Override
            public boolean onSingleTapConfirmed(DRGestureRecognizer recognizer, MotionEvent e) {
                if(mCallback != null && recognizer.getTargetView() instanceof VimoClipView) {
                    VimoClipView targetView = (VimoClipView) recognizer.getTargetView();
                    mCallback.OnOneTapVimoClipView(targetView);
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(DRGestureRecognizer recognizer, MotionEvent e) {
                return false;
            }

            @Override
            public boolean onLongPress(DRGestureRecognizer recognizer, MotionEvent e) {
                return false;
            }

            @Override
            public boolean onFling(DRGestureRecognizer recognizer, MotionEvent e1, MotionEvent e2, float velocity_x, float velocity_y) {
                return false;
            }

            @Override
            public boolean onDrag(DRGestureRecognizer recognizer, MotionEvent e, float dx, float dy) {
                return false;
            }

            @Override
            public boolean onZoom(DRGestureRecognizer recognizer, MotionEvent e, float zoomScale) {
                return false;
            }

            @Override
            public boolean onRotate(DRGestureRecognizer recognizer, MotionEvent e, float degree_change) {
                return false;
            }

            @Override
            public boolean onFinish(DRGestureRecognizer recognizer, MotionEvent e) {
                return false;
            }

            @Override
            public boolean onCancel(DRGestureRecognizer recognizer, MotionEvent e) {
                return false;
            }
        });
    }

    /**
     * Layout inflated by the base class; it must contain the three FrameLayouts looked up in
     * getUIReferences.
     */
    @Override
    protected int getLayoutResourceId() {
        return R.layout.timeline_view;
    }

    /**
     * The dim views and body container are cast to FrameLayout, so their layout entries must be
     * that type.
     */
    @Override
    protected void getUIReferences() {
        mBodyContainer = (FrameLayout) findViewById(R.id.body_container);
        mLeftDimView = (FrameLayout) findViewById(R.id.left_dim_view);
        mRightDimView = (FrameLayout) findViewById(R.id.right_dim_view);
    }

    @Override
    protected void addEvent() {
    }

    /**
     * Detaches every view the manager holds from the container before clearing the manager.
     */
    protected void removeAllChildView() {
        for(int i = 0; i < mVimoClipViewManager.totalCount(); i++) {
            VimoClipView childItem = mVimoClipViewManager.getVimoClipViewAtIndex(i);
            childItem.setVisibility(GONE);
            mBodyContainer.removeView(childItem);
        }
        // Cleared after the loop so that indices stay valid while views are removed from the
        // container.
        mVimoClipViewManager.clean();
    }

    /**
     * Drops any deferred thumbnail request without cancelling generators and without touching
     * mReloadThum.
     */
    public void clean() {
        mRequestAsset = null;
        mRequestTimeList = null;
    }

    /**
     * Issues one thumbnail request per run of media views that share an asset, so views of the
     * same asset split by a different asset get separate requests.
     */
    protected void requestThumbnail() {
        int LayerHeight = Layer.LayerHeight;
        VimoVisualAsset beforeAsset = null;
        ArrayList< Long > thumnailTileList = new ArrayList<>();

        // Non-media views neither add times nor end a run, so animation or scene views between two
        // media views of one asset keep both in a single request.
        for(int i = 0; i < mVimoClipViewManager.totalCount(); i++) {
            VimoClipView childItem = mVimoClipViewManager.getVimoClipViewAtIndex(i);
            if(childItem instanceof VimoMediaClipView) {
                VimoMediaClipView mediaView = (VimoMediaClipView) childItem;
                // A new asset ends the current run: the collected times go to the previous asset
                // before the list is cleared.
                if(beforeAsset == null || !mediaView.getVimoClip().asset.equals(beforeAsset)) {
                    if(thumnailTileList.size() > 0 && beforeAsset != null) {
                        // Keeps the asset's aspect ratio at layer height with integer division,
                        // for example height 90 and a 1920x1080 asset gives 90*1920/1080 = 160
                        // wide.
                        int width = LayerHeight * (beforeAsset.getSize().width) / beforeAsset.getSize().height;
                        Size size = new Size(width, LayerHeight);
                        beforeAsset.thumbnails(size, thumnailTileList, this);
                    }
                    thumnailTileList.clear();
                }

                // Each media view provides the times it still needs; they are appended to the
                // asset's run in view order.
                ArrayList< Long > fragmentList = mediaView.getRequestTimeList();
                for(int j = 0; j < fragmentList.size(); j++) {
                    long time = fragmentList.get(j);
                    thumnailTileList.add(time);
                }
                beforeAsset = mediaView.getVimoClip().asset;
            }
        }
        // Flushes the last run, which the loop never sends because no following asset triggers it.
        if(thumnailTileList.size() > 0 && beforeAsset != null) {
            int width = LayerHeight * (beforeAsset.getSize().width) / beforeAsset.getSize().height;
            Size size = new Size(width, LayerHeight);
            beforeAsset.thumbnails(size, thumnailTileList, this);
            thumnailTileList.clear();
        }
    }

    /**
     * Recomputes firstThumbnail from the first TYPE_VIDEO clip at its media start and hands the
     * same bitmap to every video clip view.
     */
    protected void adjustFirstthumbnail()
    {
        int LayerHeight = Layer.LayerHeight;
        // Reset first so a timeline with no video clip ends with firstThumbnail null.
        firstThumbnail = null;
        for(int i = 0; i < mVimoClipViewManager.totalCount(); i++) {
            VimoClipView clipView = mVimoClipViewManager.getVimoClipViewAtIndex(i);
            if(clipView.getVimoClip().type == VimoClip.TYPE_VIDEO) {
                if(firstThumbnail == null) {
                    // Only the first video clip produces a bitmap, sized to its thumbnmailW at
                    // layer height; later video views reuse it.
                    firstThumbnail = clipView.getVimoClip().asset.thumbnail(new Size(clipView.getVimoClip().thumbnmailW, LayerHeight), clipView.getVimoClip().mediaTimeRange.start);
                }
                ((VimoMediaClipView) clipView).setFirstthumbnail(firstThumbnail);
            }
        }
    }

    /**
     * Builds one media view that spans both halves of a split video; returns null if either half
     * is missing, the left asset is not a VimoVideoAsset, or the two asset paths differ.
     */
    protected VimoMediaClipView sumLeftRightMediaView(VimoMediaClipView leftMediaClipView, VimoMediaClipView rightMediaClipView) {
        if(leftMediaClipView == null || rightMediaClipView == null) {
            return null;
        }
        VimoMediaClipView sumVimoClipView = null;

        // The merged clip starts at the left half's start and its duration is the sum of both, for
        // example 2000+3000 starting at 4000 gives 4000 with duration 5000.
        VimoClip clip = new VimoClip(leftMediaClipView.getVimoClip().asset);
        clip.mediaTimeRange.start       = leftMediaClipView.getVimoClip().mediaTimeRange.start;
        clip.mediaTimeRange.duration    = leftMediaClipView.getVimoClip().mediaTimeRange.duration + rightMediaClipView.getVimoClip().mediaTimeRange.duration;

        // Fade-out comes from the right half and fade-in from the left, so the merged clip keeps
        // the outer edges of the pair.
        clip.fadeOut                    = rightMediaClipView.getVimoClip().fadeOut;
        clip.fadeOutDuration            = rightMediaClipView.getVimoClip().fadeOutDuration;

        clip.fadeIn                     = leftMediaClipView.getVimoClip().fadeIn;
        clip.fadeInDuration             = leftMediaClipView.getVimoClip().fadeInDuration;
        // Checked after the clip is built but before any view is created, so a null return adds
        // nothing to the container.
        if(leftMediaClipView.getVimoClip().asset instanceof  VimoVideoAsset) {
            if (!leftMediaClipView.getVimoClip().asset.getPath().equals(rightMediaClipView.getVimoClip().asset.getPath())) {
                return null;
            }
        } else {
            return null;
        }

        // Left thumbnails come first, then right, matching the left-to-right order of the merged
        // span.
        ArrayList<Bitmap> totalbitmap = new ArrayList<>();
        ArrayList<Bitmap> bitmaps = leftMediaClipView.getThumbnailList();
        for(int i =0; i < bitmaps.size(); i++) {
            totalbitmap.add(bitmaps.get(i));
        }
        bitmaps = rightMediaClipView.getThumbnailList();
        for(int i =0; i < bitmaps.size(); i++) {
            totalbitmap.add(bitmaps.get(i));
        }

        // The view is added to the container here but not to the manager; the delete end listener
        // inserts it into the manager.
        sumVimoClipView = new VimoMediaClipView(getContext());
        sumVimoClipView.setVimoClip(clip);
        sumVimoClipView.setOnTouchListener(mClipViewGesture);
        mBodyContainer.addView(sumVimoClipView);
        sumVimoClipView.setThumbnailList(totalbitmap);
        return sumVimoClipView;
    }

    /**
     * Returns null for an out-of-range index or when the view there is not a media view, so
     * callers can probe neighbours without bounds checks.
     */
    protected VimoMediaClipView getVimoMediaClipViewAtIndex(int index) {
        if(index < 0) return null;
        if(mVimoClipViewManager.totalCount() <= index) {
            return null;
        }
        VimoClipView clipView = mVimoClipViewManager.getVimoClipViewAtIndex(index);
        if(clipView == null || !(clipView instanceof VimoMediaClipView)) {
            return null;
        }
        return (VimoMediaClipView) clipView;
    }

    /**
     * Same bounds and type checks as getVimoMediaClipViewAtIndex, but for animation views.
     */
    protected VimoAnimationClipView getVimoAniClipViewAtIndex(int index) {
        if(index < 0) return null;
        if(mVimoClipViewManager.totalCount() <= index) {
            return null;
        }
        VimoClipView clipView = mVimoClipViewManager.getVimoClipViewAtIndex(index);
        if(clipView == null || !(clipView instanceof VimoAnimationClipView)) {
            return null;
        }
        return (VimoAnimationClipView) clipView;
    }

    /**
     * Builds the timeline in two passes: first assets with transitions between them are laid out
     * end to end, then scene assets are spliced in by time.
     */
    protected void createThumbnailContainerFromAssetManager(VimoAssetManager vAssetM) {
        ArrayList< VimoClip > vimoClipList = new ArrayList<VimoClip>();

        // Every entry of vimoAssetList is cast to VimoVisualAsset.
        for(int i = 0; i < vAssetM.vimoAssetList.size(); i++) {
            VimoVisualAsset asset = (VimoVisualAsset) vAssetM.vimoAssetList.get(i);
            VimoClip vimoClip = new VimoClip(asset);
            vimoClipList.add(vimoClip);

            // Fades come from the asset; an enabled fade gets 600 ms, a disabled one keeps the
            // clip's default duration.
            vimoClip.fadeIn = asset.getFadeIn();
            vimoClip.fadeOut = asset.getFadeOut();
            if(vimoClip.fadeIn == true)
                vimoClip.fadeInDuration = 600L;
            if(vimoClip.fadeOut == true)
                vimoClip.fadeOutDuration = 600L;

            // Adds a transition after each asset but the last, so assets A, B, C become A, anim,
            // B, anim, C.
            if(vAssetM.vimoAssetList.size() > 1) {
                if(i < vAssetM.vimoAssetList.size() - 1) {
                    VimoClip curVimoClip = VimoClip.createVimoAnimationClip();
                    // The transition is active only when the clip before it fades out.
                    curVimoClip.effect = vimoClip.fadeOut;
                    vimoClipList.add(curVimoClip);
                }
            }
        }

        // Each placed view starts where the previous one ended, for example widths 300 and 40 give
        // x 0, 300, 340.
        int startX = 0;
        for(int i = 0; i < vimoClipList.size(); i++) {
            VimoClipView vClipView = null;
            VimoClip vClipData = vimoClipList.get(i);
            if(vClipData.type == VimoClip.TYPE_VIDEO) {
                vClipView = new VimoMediaClipView(getContext());
            } else if(vClipData.type == VimoClip.TYPE_SCENE) {
                vClipView = new VimoSceneClipView(getContext());
            } else if(vClipData.type == VimoClip.TYPE_ANIMATION) {
                vClipView = new VimoAnimationClipView(getContext());
            } else if(vClipData.type == VimoClip.TYPE_PHOTO) {
                vClipView = new VimoPhotoClipView(getContext());
            } else {
                // Clips of any other type are skipped without advancing startX, so no gap is left.
                continue;
            }
            vClipView.setOnTouchListener(mClipViewGesture);
            vClipView.setVimoClip(vClipData);
            vClipView.setX(startX);
            mBodyContainer.addView(vClipView);
            mVimoClipViewManager.addVimoClipView(vClipView);
            startX += vClipView.getViewWidth();
        }
        // The list is emptied here and reused below to hold scene clips sorted by start time.
        vimoClipList.clear();

        // Scene placement only runs when the manager has at least one scene asset.
        if(vAssetM.mSceneAssetList.size() > 0) {
            mVimoClipViewManager.getVimoClipViewAtIndex(0);
            // Insertion sort by media start: each scene goes before the first clip with a strictly
            // later start, so equal starts keep their list order.
            for(int i = 0; i < vAssetM.mSceneAssetList.size(); i++) {
                VimoClip clip = VimoClip.createVimoClipFromSceneAsset( (VimoSceneAsset) ((VimoVisualAsset) vAssetM.mSceneAssetList.get(i)));
                boolean   addFind = false;
                for(int j = 0; j < vimoClipList.size(); j++) {
                    VimoClip curClip = vimoClipList.get(j);
                    if(curClip.mediaTimeRange.start > clip.mediaTimeRange.start ) {
                        vimoClipList.add(j, clip);
                        addFind = true;
                        break;
                    }
                }
                if(addFind == false) {
                    vimoClipList.add(clip);
                }
            }

            // The first asset must be a VimoVideoAsset; its time range decides first, end or
            // middle placement.
            VimoVideoAsset videoAsset = (VimoVideoAsset) vAssetM.vimoAssetList.get(0);
            for(int i = 0; i < vimoClipList.size(); i++) {
                VimoClip sceneVClipList = vimoClipList.get(i);

                // A scene at or before the video start becomes the first clip; one at or after the
                // end minus FADE_DEFAULT_DURATION is appended after the last clip.
                if(sceneVClipList.mediaTimeRange.start <= videoAsset.timeRange.start ) {
                    insertFirstScene(sceneVClipList, false);
                } else if(sceneVClipList.mediaTimeRange.start >= videoAsset.timeRange.start + videoAsset.timeRange.duration - VimoSceneAsset.FADE_DEFAULT_DURATION) {
                    insertEndScene(sceneVClipList, false);
                } else {
                    // Middle scenes split the media view whose range contains the scene start,
                    // both ends inclusive; the loop keeps the last match, so a start exactly on a
                    // boundary picks the later view.
                    VimoClipView findView = null;
                    int findIndex = 0;
                    for(int j = 0; j < mVimoClipViewManager.totalCount(); j++) {
                        VimoClipView clipView = mVimoClipViewManager.getVimoClipViewAtIndex(j);
                        if(clipView instanceof VimoMediaClipView) {
                            if(clipView.getVimoClip().mediaTimeRange.start <= sceneVClipList.mediaTimeRange.start
                                && clipView.getVimoClip().mediaTimeRange.start + clipView.getVimoClip().mediaTimeRange.duration >= sceneVClipList.mediaTimeRange.start) {
                                findView = clipView;
                                findIndex = j;
                            }
                        }
                    }

                    // A scene whose start falls in no media view is skipped and gets no links or
                    // fades.
                    if(findView == null) {
                        continue;
                    }

                    // Time-to-pixel uses the media duration minus active transitions on either
                    // side, the span the view's width represents.
                    long fullDuration = findView.getVimoClip().mediaTimeRange.duration;
                    if(findView.getVimoClip().beforeClip != null) {
                        if(findView.getVimoClip().beforeClip.effect == true) {
                            fullDuration -= findView.getVimoClip().beforeClip.mediaTimeRange.duration;
                        }
                    }
                    if(findView.getVimoClip().nextClip != null) {
                        if(findView.getVimoClip().nextClip.effect == true) {
                            fullDuration -= findView.getVimoClip().nextClip.mediaTimeRange.duration;
                        }
                    }

                    // Example: view x 100 and width 300, clip start 2000, scene start 5000,
                    // fullDuration 6000 gives 100 + (3000/6000)*300 = 250.
                    int insertPostion = (int) findView.getX() + (int) (((float)(sceneVClipList.mediaTimeRange.start - findView.getVimoClip().mediaTimeRange.start) / (float)fullDuration) * (findView.getViewWidth()));

                    // The found view is detached here, but insertMiddleScene still reads its x,
                    // width and thumbnails to build the two halves.
                    findView.setVisibility(GONE);
                    mBodyContainer.removeView(findView);
                    mVimoClipViewManager.removeVimoClipView(findView);
                    insertMiddleScene(sceneVClipList, findView, insertPostion, findIndex, false);

                }

                // Timeline start times are refreshed after each insert so the next scene sees
                // updated clip times.
                mVimoClipViewManager.updateTimelineStartTime();

                // Fade flags are re-read from the scene asset after insertion, overriding the
                // defaults the insert methods set, and then copied onto the neighbouring
                // transitions' effect.
                sceneVClipList.fadeIn = sceneVClipList.asset.getFadeIn();
                sceneVClipList.fadeOut = sceneVClipList.asset.getFadeOut();
                if(sceneVClipList.beforeClip != null && sceneVClipList.beforeClip.type == VimoClip.TYPE_ANIMATION)
                    sceneVClipList.beforeClip.effect = sceneVClipList.fadeIn;
                if(sceneVClipList.nextClip != null && sceneVClipList.nextClip.type == VimoClip.TYPE_ANIMATION)
                    sceneVClipList.nextClip.effect = sceneVClipList.fadeOut;
            }

            // Runs once after all scenes are placed.
            mVimoClipViewManager.updateUI();
            mVimoClipViewManager.updateVimoClipThumbnailInfo();
        }
    }

    /**
     * Sum of all clip view widths, which equals the x just past the last view once
     * updateViewOffset has run.
     */
    public int getTotalWidth() {
        int tWidth = 0;
        for(int i = 0; i < mVimoClipViewManager.totalCount(); i++) {
            VimoClipView childItem = mVimoClipViewManager.getVimoClipViewAtIndex(i);
            tWidth += childItem.getViewWidth();
        }
        return tWidth;
    }

    /**
     * Maps a time to an x inside the clip that contains it; returns 0 when no clip contains the
     * time.
     */
    public int convertTimeToPosition(long time) {
        VimoClipView clipView = mVimoClipViewManager.getVimoClipViewAtTime(time);
        if(clipView == null) {
            return 0;
        }

        VimoClip clip = clipView.getVimoClip();
        // Animation clips use their own duration; other clips subtract a preceding transition
        // always and a following one only when its effect is on.
        long fullDuration;
        if(clip.type == VimoClip.TYPE_ANIMATION) {
            fullDuration = clip.mediaTimeRange.duration;
        } else {
            fullDuration = clip.mediaTimeRange.duration;
            if(clip.beforeClip != null && clip.beforeClip.type == VimoClip.TYPE_ANIMATION)
                fullDuration -= clip.beforeClip.mediaTimeRange.duration;
            if(clip.nextClip != null && clip.nextClip.type == VimoClip.TYPE_ANIMATION)
                if(clip.nextClip.effect == true) {
                    fullDuration -= clip.nextClip.mediaTimeRange.duration;
                }
        }
        int offsetX = 0;
        // Example: view x 300, width 200, timelineStartTime 4000, fullDuration 2000, time 5000
        // gives 300 + (1000/2000)*200 + 0.5 → 400 after truncation.
        offsetX = (int) clipView.getX() + (int)(((float)(time - clip.timelineStartTime) / fullDuration) * clipView.getViewWidth() + 0.5f);
        return  offsetX;
    }

    /**
     * The layout params must already exist when this runs, since the width is written into them.
     */
    public void setAssetManager(VimoAssetManager vimoAssetManager, VimoClipViewManager vimoClipViewManager) {
        vAssetManager = vimoAssetManager;
        mVimoClipViewManager = vimoClipViewManager;
        // Runs against the manager just passed in, so it clears whatever views that manager
        // already holds.
        if (mVimoClipViewManager.totalCount() > 0) {
            removeAllChildView();
        }
        // Order matters: views must exist before the shared first thumbnail and the per-run
        // requests can read them.
        createThumbnailContainerFromAssetManager(vimoAssetManager);
        adjustFirstthumbnail();
        requestThumbnail();

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = getTotalWidth();
        setLayoutParams(layoutParams);
    }

    /**
     * Applies a delivered bitmap to every media view showing the same asset; views decide from the
     * time where it goes.
     */
    protected void addThumbnail(Bitmap bitmap, VimoVisualAsset asset, long time) {
        if( mVimoClipViewManager.totalCount() == 0){
            return ;
        }

        for(int i = 0; i <  mVimoClipViewManager.totalCount(); i++) {
            VimoClipView childItem = mVimoClipViewManager.getVimoClipViewAtIndex(i);
            if(childItem instanceof VimoMediaClipView) {
                VimoMediaClipView mediaClipView = (VimoMediaClipView) childItem;
                if(mediaClipView.getVimoClip().asset.equals(asset) == true) {
                    mediaClipView.setThumbnailAtTime(bitmap, time);
                }
            }
        }
    }

    /**
     * Cancels pending thumbnail work on every asset; each entry is cast to VimoVisualAsset.
     */
    public void reclaim() {
        if (vAssetManager != null && vAssetManager.vimoAssetList != null) {
            for(VimoAsset asset : vAssetManager.vimoAssetList) {
                VimoVisualAsset visualAsset = (VimoVisualAsset) asset;
                visualAsset.cancelThumbnails();
            }
        }
    }

    /**
     * Returns the first non-empty inner list whose first entry's asset equals the given asset, or
     * null if none does.
     */
    protected ArrayList<BitmapInfo> getBitampInfoListFromAsset(VimoVisualAsset asset, ArrayList<ArrayList<BitmapInfo>> bitmapInfoList) {
        for(int i = 0; i < bitmapInfoList.size(); i++) {
            ArrayList<BitmapInfo> lBitmapList = bitmapInfoList.get(i);
            if (lBitmapList.size() > 0) {
                BitmapInfo info = lBitmapList.get(0);
                if(info.asset.equals(asset)) {
                    return lBitmapList;
                }
            }
        }
        return null;
    }

    /**
     * Inverse of convertTimeToPosition: finds the clip view under x and scales the offset within
     * it to time; returns 0 when no view or clip is found.
     */
    public long convertPositionToTime(int startX) {
        VimoClipView targetView = mVimoClipViewManager.getVimoClipViewFromX(startX);
        if(targetView == null || targetView.getVimoClip() == null) {
            return 0;
        }

        VimoClip targetClip = targetView.getVimoClip();
        // Offset is measured from the summed widths before the view, not from its x, so it relies
        // on the views being packed end to end.
        int addXPosition = ( startX - mVimoClipViewManager.getWidthUntilClipView(targetView));

        // Same effective duration rule as convertTimeToPosition, so the two conversions agree on
        // every clip type.
        long fullDuration = targetClip.mediaTimeRange.duration;
        if(targetClip.type != VimoClip.TYPE_ANIMATION) {
            if (targetClip.beforeClip != null && targetClip.beforeClip.type == VimoClip.TYPE_ANIMATION) {
                fullDuration -= targetClip.beforeClip.mediaTimeRange.duration;
            }
            if (targetClip.nextClip != null && targetClip.nextClip.type == VimoClip.TYPE_ANIMATION) {
                if(targetClip.nextClip.effect == true) {
                    fullDuration -= targetClip.nextClip.mediaTimeRange.duration;
                }
            }
        }

        // Example: x 450, 300 px before the view, width 200, fullDuration 2000 gives
        // timelineStartTime + (150/200)*2000 = +1500.
        return targetClip.timelineStartTime + (long) (((float) addXPosition  / targetView.getViewWidth()) * fullDuration);
    }

    /**
     * Public entry for inserting one scene: uses the same start and end thresholds as the initial
     * build and animates the result.
     */
    public VimoClipView insertSceneFromVimoClip(VimoClip curVimoClip, VimoClipView findView, float insertScrollX) {
        VimoClipView clipView = null;
        // The first asset must be a VimoVideoAsset here as well.
        VimoVideoAsset videoAsset = (VimoVideoAsset) vAssetManager.vimoAssetList.get(0);
        if(curVimoClip.mediaTimeRange.start <= videoAsset.timeRange.start ) {
            clipView = insertFirstScene(curVimoClip, true);
        } else if(curVimoClip.mediaTimeRange.start >= videoAsset.timeRange.start + videoAsset.timeRange.duration - VimoSceneAsset.FADE_DEFAULT_DURATION) {
            clipView = insertEndScene(curVimoClip, true);
        } else {
            // findView must still be in the manager; otherwise nothing is changed and null is
            // returned.
            int findIndex = getViewIndex(findView);
            if(findIndex < 0) {
                return null;
            }
            // insertScrollX is taken as the split x inside findView, in the same coordinates as
            // the view's x.
            findView.setVisibility(GONE);
            mBodyContainer.removeView(findView);
            mVimoClipViewManager.removeVimoClipView(findView);
            clipView = insertMiddleScene(curVimoClip, findView, (int)insertScrollX, findIndex, true);
        }
        return clipView;
    }

    /**
     * Fades out a scene and its neighbouring transitions while sliding the following views left,
     * then in the end listener removes them and merges the split media halves when possible.
     */
    public void deleteSceneClipView(VimoSceneClipView deleteClipView) {
        int startViewOffset = (int) deleteClipView.getX();

        // Index is -1 if the view is not in the manager, and the neighbour lookups at -3 and -2
        // then return null.
        mDeleteIndex =getViewIndex(deleteClipView);
        mDeleteSceneiView = deleteClipView;

        // Slide target starts at the left transition's x when one exists, otherwise at the scene's
        // own x.
        mDeleteLeftAniView = getVimoAniClipViewAtIndex(mDeleteIndex - 1);
        if(mDeleteLeftAniView != null) {
            AnimationManager.fadeOut(mDeleteLeftAniView, 1500L, null);
            startViewOffset = (int) mDeleteLeftAniView.getX();
        }
        mDeleteRightAniView = getVimoAniClipViewAtIndex(mDeleteIndex + 1);
        if(mDeleteRightAniView != null) {
            AnimationManager.fadeOut(mDeleteRightAniView, 1500L, null);
        }

        // Media halves are looked up two slots away only when the transition between them exists.
        if( mDeleteLeftAniView != null ) {
            mDeleteLeftMediaView = getVimoMediaClipViewAtIndex(mDeleteIndex - 2);
        }
        if( mDeleteRightAniView != null) {
            mDeleteRightMediaView = getVimoMediaClipViewAtIndex(mDeleteIndex + 2);
        }
        // Removal waits for the 1500 ms fade so the views stay visible while fading.
        AnimationManager.fadeOut(deleteClipView, 1500L, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Merging needs both halves; when it fails the halves stay in place and only the
                // transitions and scene go.
                VimoMediaClipView midiaClipView = sumLeftRightMediaView(mDeleteLeftMediaView, mDeleteRightMediaView);
                if(mDeleteLeftMediaView != null && midiaClipView != null) {
                    removeClipView(mDeleteLeftMediaView);
                }
                if(mDeleteRightMediaView != null && midiaClipView != null) {
                    removeClipView(mDeleteRightMediaView);
                }

                if(mDeleteLeftAniView != null) {
                    removeClipView(mDeleteLeftAniView);
                    mDeleteLeftAniView = null;
                }
                if(mDeleteRightAniView != null) {
                    removeClipView(mDeleteRightAniView);
                    mDeleteRightAniView = null;
                }

                if(mDeleteSceneiView != null) {
                    removeClipView(mDeleteSceneiView);
                }

                // After five removals the left half's old index, mDeleteIndex - 2, is where the
                // merged view belongs.
                if(midiaClipView != null) {
                    mVimoClipViewManager.addVimoClipView(mDeleteIndex - 2, midiaClipView);
                }
                // Repacks every view from x 0 and shrinks this view's width, overriding the slide
                // positions.
                updateViewOffset();

                if(mCallback != null)
                    mCallback.OnCompleteDeleteSceneClipView(mDeleteSceneiView);

                // Cleared last, after the merge and callback have used them.
                mDeleteLeftMediaView = null;
                mDeleteRightMediaView = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // Starts at the right media half, skipping the right transition, and slides each following
        // view to sit where the removed block began.
        for (int i = mDeleteIndex + 2; i < mVimoClipViewManager.totalCount(); i++) {
            VimoClipView childView = mVimoClipViewManager.getVimoClipViewAtIndex(i);
            AnimatorSet animatorSet = new AnimatorSet();
            ArrayList<Animator> animatorlist = new ArrayList<>();

            // Each view's target x is the running sum of the widths before it, starting at
            // startViewOffset.
            animatorlist.add(ObjectAnimator.ofFloat(childView, View.X, startViewOffset));
            animatorSet.playSequentially();
            animatorSet.playTogether(animatorlist);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.setDuration(1500L);
            animatorSet.start();
            startViewOffset += childView.getViewWidth();
        }
    }

    /**
     * Hides, detaches and unregisters a view; the three steps keep container and manager in step.
     */
    protected void removeClipView(VimoClipView clipView) {
        clipView.setVisibility(GONE);
        mBodyContainer.removeView(clipView);
        mVimoClipViewManager.removeVimoClipView(clipView);
    }

    /**
     * Lays out all views end to end from x 0 in manager order and sets this view's width to the
     * total, for example widths 300, 40, 200 give x 0, 300, 340 and width 540.
     */
    public void updateViewOffset() {
        int startPosition = 0;
        for(int i =0; i< mVimoClipViewManager.totalCount(); i++) {
            VimoClipView clipView = mVimoClipViewManager.getVimoClipViewAtIndex(i);
            clipView.setX(startPosition);
            startPosition += clipView.getViewWidth();
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = startPosition;
        setLayoutParams(layoutParams);
    }


    /**
     * Matches with equals and returns the first index found, or -1.
     */
    protected int getViewIndex(VimoClipView findClipView) {
        int findIndex = -1;
        for(int i = 0; i < mVimoClipViewManager.totalCount(); i++) {
            VimoClipView clipView = mVimoClipViewManager.getVimoClipViewAtIndex(i);
            if(clipView.equals(findClipView)) {
                findIndex = i;
                break;
            }
        }
        return findIndex;
    }


    /**
     * Appends a transition and a scene after the last clip and links the clips in a chain last
     * clip, transition, scene.
     */
    protected VimoClipView insertEndScene(VimoClip curSceneVClip, boolean animation) {
        VimoSceneClipView curSceneView = null;

        if(mVimoClipViewManager.totalCount() == 0){
            return curSceneView;
        }

        // The last view is linked as the clip before the transition, whatever its type.
        VimoClipView mediaClipView = mVimoClipViewManager.getVimoClipViewAtIndex(mVimoClipViewManager.totalCount() - 1);
        VimoClip curMediaClip = mediaClipView.getVimoClip();

        // The scene fades in over 600 ms and does not fade out, since nothing follows it.
        VimoClip curVimoClip    = VimoClip.createVimoAnimationClip();
        curSceneVClip.beforeClip         = curVimoClip;
        curSceneVClip.fadeIn             = true;
        curSceneVClip.fadeInDuration     = 600L;
        curSceneVClip.fadeOut            = false;
        curSceneVClip.fadeOutDuration    = 0;

        curVimoClip.effect               = true;
        curVimoClip.fadeIn               = true;
        curVimoClip.fadeOut              = false;
        curVimoClip.beforeClip           = curMediaClip;
        curVimoClip.nextClip             = curSceneVClip;

        // The previous last clip now fades out into the transition.
        curMediaClip.fadeOut            = true;
        curMediaClip.fadeOutDuration    = 600L;
        curMediaClip.nextClip           = curVimoClip;

        VimoAnimationClipView animationClipView = new VimoAnimationClipView(getContext());
        animationClipView.setVimoClip(curVimoClip);
        animationClipView.setOnTouchListener(mClipViewGesture);
        // Index 0 places the new views first in the container's child order while the manager
        // appends them.
        mBodyContainer.addView(animationClipView, 0);
        mVimoClipViewManager.addVimoClipView(animationClipView);

        curSceneView = new VimoSceneClipView(getContext());
        curSceneView.setVimoClip(curSceneVClip);
        curSceneView.setOnTouchListener(mClipViewGesture);
        mBodyContainer.addView(curSceneView, 0);
        mVimoClipViewManager.addVimoClipView(curSceneView);

        // Positions must be final before the fade starts and before widths are used for the scroll
        // offset.
        updateViewOffset();

        // Only the interactive path fades in and notifies; during the initial build both stay
        // false.
        if(animation) {
            // Alpha starts at 0 so the 1000 ms animation fades the views in from invisible.
            animationClipView.setAlpha(0.0f);
            curSceneView.setAlpha(0.0f);

            AnimatorSet animatorSet = new AnimatorSet();
            ArrayList<Animator> animatorlist = new ArrayList<>();

            animatorlist.add(ObjectAnimator.ofFloat(animationClipView, View.ALPHA, 1.0f));
            animatorlist.add(ObjectAnimator.ofFloat(curSceneView, View.ALPHA, 1.0f));

            animatorSet.playSequentially();
            animatorSet.playTogether(animatorlist);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.setDuration(1000L);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if(mCallback !=null) {
                        mCallback.OnDidCreatedSceneClipView();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if(mCallback !=null) {
                        mCallback.OnDidCreatedSceneClipView();
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSet.start();
            // Asks the host to scroll by half the scene plus the whole transition, bringing the
            // new scene toward view.
            if(mCallback != null)
                mCallback.OnAddScroll(curSceneView.getViewWidth()/2 + animationClipView.getViewWidth());
        }
        return curSceneView;
    }

    /**
     * Prepends a scene and a transition before the first clip and links scene, transition, first
     * clip; returns null on an empty timeline.
     */
    protected VimoClipView insertFirstScene(VimoClip curSceneVClip, boolean animation) {
        if(mVimoClipViewManager.totalCount() == 0){
            return null;
        }

        VimoSceneClipView curSceneView = null;
        // The current first view becomes the clip after the transition, whatever its type.
        VimoClipView mediaClipView = mVimoClipViewManager.getVimoClipViewAtIndex(0);
        VimoClip curMediaClip = mediaClipView.getVimoClip();

        // The scene fades out and the first clip fades in over the transition's own duration.
        VimoClip curVimoClip    = VimoClip.createVimoAnimationClip();
        curSceneVClip.beforeClip       = null;
        curSceneVClip.nextClip         = curVimoClip;
        curSceneVClip.fadeIn           = false;
        curSceneVClip.fadeInDuration   = 0;
        curSceneVClip.fadeOut          = true;
        curSceneVClip.fadeOutDuration  = curVimoClip.mediaTimeRange.duration;

        curVimoClip.effect             = true;
        curVimoClip.fadeIn             = false;
        curVimoClip.fadeOut            = true;
        curVimoClip.beforeClip         = curSceneVClip;
        curVimoClip.nextClip           = curMediaClip;

        curMediaClip.fadeIn           = true;
        curMediaClip.fadeInDuration   = curVimoClip.mediaTimeRange.duration;
        curMediaClip.beforeClip       = curVimoClip;

        curSceneView = new VimoSceneClipView(getContext());
        curSceneView.setVimoClip(curSceneVClip);
        curSceneView.setOnTouchListener(mClipViewGesture);
        mBodyContainer.addView(curSceneView);
        // Manager indices 0 and 1 put the scene and transition in front; the old clips shift to
        // index 2 onward.
        mVimoClipViewManager.addVimoClipView(0, curSceneView);

        VimoAnimationClipView animationClipView = new VimoAnimationClipView(getContext());
        animationClipView.setVimoClip(curVimoClip);
        animationClipView.setOnTouchListener(mClipViewGesture);
        mBodyContainer.addView(animationClipView);
        mVimoClipViewManager.addVimoClipView(1, animationClipView);
        // Views are packed first so their widths are known, then the animation below moves them
        // back to their old x.
        updateViewOffset();

        if(animation) {
            animationClipView.setAlpha(0.0f);
            curSceneView.setAlpha(0.0f);

            AnimatorSet             animatorSet     = new AnimatorSet();
            ArrayList< Animator >   animatorlist    = new ArrayList<>();

            animatorlist.add(ObjectAnimator.ofFloat(animationClipView, View.ALPHA, 1.0f));
            animatorlist.add(ObjectAnimator.ofFloat(curSceneView, View.ALPHA, 1.0f));

            animatorSet.playSequentially();
            animatorSet.playTogether(animatorlist);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.setDuration(1000L);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if(mCallback !=null) {
                        mCallback.OnDidCreatedSceneClipView();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if(mCallback !=null) {
                        mCallback.OnDidCreatedSceneClipView();
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSet.start();

            // Old clips start at their pre-insert x from 0 and slide right by the added width.
            leftToRightViewAnimation(curSceneView.getViewWidth() + animationClipView.getViewWidth(), 0, 2);

            // Scroll by half the scene width so it comes into view.
            if(mCallback != null)
                mCallback.OnAddScroll(curSceneView.getViewWidth()/2);
        }
        return curSceneView;
    }

    /**
     * Places each view from startIndex on at its pre-insert x, running from startX, then animates
     * it right by addWidth over 1000 ms; a negative index does nothing.
     */
    protected void leftToRightViewAnimation(int addWidth, int startX, int startIndex){

        if(startIndex < 0) {
            return;
        }

        // startX advances by each view's width, so the views keep their relative spacing while
        // moving.
        for(int i = startIndex; i < mVimoClipViewManager.totalCount(); i++) {
            VimoClipView clipView = mVimoClipViewManager.getVimoClipViewAtIndex(i);
            // Overrides the packed x that updateViewOffset set, so the slide starts from the old
            // layout.
            clipView.setX(startX);

            AnimatorSet animatorSet = new AnimatorSet();
            ArrayList<Animator> animatorlist = new ArrayList<>();

            animatorlist.add(ObjectAnimator.ofFloat(clipView, View.X, startX + addWidth));

            animatorSet.playSequentially();
            animatorSet.playTogether(animatorlist);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.setDuration(1000L);
            animatorSet.start();
            startX += clipView.getViewWidth();
        }
    }


    /**
     * Splits findView's clip at the scene into a before half, transition, scene, transition and
     * after half, inserted from findIndex up; findView must already be out of the manager.
     */
    protected VimoClipView insertMiddleScene(VimoClip curSceneVClip, VimoClipView findView, int insertScrollX, int findIndex, boolean animation) {
        VimoClip orgMediaClip = findView.getVimoClip();

        VimoClip curVimoBeforeAniClip = VimoClip.createVimoAnimationClip();
        VimoClip curVimoAfterAniClip  = VimoClip.createVimoAnimationClip();
        VimoClip curAfterMidiaClip   = new VimoClip(orgMediaClip.asset);

        // The after half begins one FADE_DEFAULT_DURATION past the scene start; its duration is
        // what remains of the original.
        curAfterMidiaClip.mediaTimeRange.start    = curSceneVClip.mediaTimeRange.start + VimoSceneAsset.FADE_DEFAULT_DURATION;
        // With original start 2000, duration 8000 and scene start 5000, the after half lasts 8000
        // - (3000 + FADE_DEFAULT_DURATION) and the before half 3000 + FADE_DEFAULT_DURATION, so
        // the two add up to 8000.
        curAfterMidiaClip.mediaTimeRange.duration = orgMediaClip.mediaTimeRange.duration - (curAfterMidiaClip.mediaTimeRange.start - orgMediaClip.mediaTimeRange.start);
        curAfterMidiaClip.fadeOut                 = orgMediaClip.fadeOut;
        curAfterMidiaClip.fadeOutDuration         = orgMediaClip.fadeOutDuration;
        curAfterMidiaClip.fadeIn                  = curSceneVClip.fadeOut;
        curAfterMidiaClip.fadeInDuration          = curSceneVClip.fadeOutDuration;

        // The original clip is shortened in place and reused as the before half.
        orgMediaClip.mediaTimeRange.duration = curAfterMidiaClip.mediaTimeRange.start - orgMediaClip.mediaTimeRange.start;
        // The before half fades out as the scene fades in, and the after half fades in as the
        // scene fades out.
        orgMediaClip.fadeOut                 = curSceneVClip.fadeIn;
        orgMediaClip.fadeOutDuration         = curSceneVClip.fadeInDuration;

        curVimoBeforeAniClip.beforeClip = orgMediaClip;
        curVimoBeforeAniClip.nextClip = curSceneVClip;
        curVimoAfterAniClip.beforeClip = curSceneVClip;
        curVimoAfterAniClip.nextClip = curAfterMidiaClip;
        curSceneVClip.beforeClip = curVimoBeforeAniClip;
        curSceneVClip.nextClip = curVimoAfterAniClip;

        // Pixel width of the before half is the split x minus the original x; the after half gets
        // the rest of the original width.
        int orgMediaW =(int)(insertScrollX - findView.getX());
        VimoMediaClipView beftorMediaClipview = new VimoMediaClipView(getContext());
        beftorMediaClipview.setVimoClip(orgMediaClip, orgMediaW);
        beftorMediaClipview.setOnTouchListener(mClipViewGesture);
        mBodyContainer.addView(beftorMediaClipview);
        mVimoClipViewManager.addVimoClipView(findIndex, beftorMediaClipview);

        VimoAnimationClipView betorAniClipView = new VimoAnimationClipView(getContext());
        betorAniClipView.setVimoClip(curVimoBeforeAniClip);
        betorAniClipView.setOnTouchListener(mClipViewGesture);
        mBodyContainer.addView(betorAniClipView);
        mVimoClipViewManager.addVimoClipView(findIndex + 1, betorAniClipView);

        VimoSceneClipView sceneClipView = new VimoSceneClipView(getContext());
        sceneClipView.setVimoClip(curSceneVClip);
        sceneClipView.setOnTouchListener(mClipViewGesture);
        mBodyContainer.addView(sceneClipView);
        mVimoClipViewManager.addVimoClipView(findIndex + 2, sceneClipView);

        VimoAnimationClipView afterAniClipView = new VimoAnimationClipView(getContext());
        afterAniClipView.setVimoClip(curVimoAfterAniClip);
        afterAniClipView.setOnTouchListener(mClipViewGesture);
        mBodyContainer.addView(afterAniClipView);
        mVimoClipViewManager.addVimoClipView(findIndex + 3, afterAniClipView);

        VimoMediaClipView afterMidiaClipView = new VimoMediaClipView(getContext());
        // Explicit widths keep both halves covering exactly the original view's width.
        afterMidiaClipView.setVimoClip(curAfterMidiaClip, findView.getViewWidth() - orgMediaW);
        afterMidiaClipView.setOnTouchListener(mClipViewGesture);
        mBodyContainer.addView(afterMidiaClipView);
        mVimoClipViewManager.addVimoClipView(findIndex + 4, afterMidiaClipView);

        // Thumbnails already loaded for the original view are shared between the two halves so
        // they show images at once.
        ArrayList<Bitmap> bitmaps = ((VimoMediaClipView) findView).getThumbnailList();

        // The int returned by setThumbnailList is used as the index of the first bitmap the before
        // half did not take; negative values become 0.
        int chageW = beftorMediaClipview.setThumbnailList(bitmaps);
        chageW = Math.max(chageW, 0);
        ArrayList<Bitmap> totalbitmap = new ArrayList<>();
        for(int i = chageW; i < bitmaps.size(); i++) {
            totalbitmap.add(bitmaps.get(i));
        }
        afterMidiaClipView.setThumbnailList(totalbitmap);

        // Pending generation for the old layout is cancelled; the animated path re-requests after
        // the fade, the initial build through its own requestThumbnail.
        stopRequestThumbnail();
        // Packing happens before the animation so widths and x values below are final.
        updateViewOffset();

        if(animation) {
            betorAniClipView.setAlpha(0.0f);
            afterAniClipView.setAlpha(0.0f);
            sceneClipView.setAlpha(0.0f);

            AnimatorSet             animatorSet     = new AnimatorSet();
            ArrayList< Animator >   animatorlist    = new ArrayList<>();
            animatorlist.add(ObjectAnimator.ofFloat(betorAniClipView, View.ALPHA, 1.0f));
            animatorlist.add(ObjectAnimator.ofFloat(afterAniClipView, View.ALPHA, 1.0f));
            animatorlist.add(ObjectAnimator.ofFloat(sceneClipView, View.ALPHA, 1.0f));

            animatorSet.playSequentially();
            animatorSet.playTogether(animatorlist);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.setDuration(1000L);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // New thumbnails are requested only when the fade ends normally, not on
                    // cancel.
                    cmdNeedRequestThumbnail();
                    if(mCallback !=null) {
                        mCallback.OnDidCreatedSceneClipView();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if(mCallback !=null) {
                        mCallback.OnDidCreatedSceneClipView();
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSet.start();

            // Total width of the inserted transition, scene and transition.
            int addWidt = betorAniClipView.getViewWidth() + sceneClipView.getViewWidth() + afterAniClipView.getViewWidth();
            // Starting at the after half and the original x of that part, betorAniClipView's
            // packed x, everything to the right slides by the inserted width.
            leftToRightViewAnimation(addWidt, (int) betorAniClipView.getX(), getViewIndex(afterAniClipView) + 1);

            if(mCallback != null) {
                mCallback.OnAddScroll(addWidt/2);
            }
        }
        return sceneClipView;
    }

    /**
     * Drops any deferred request and cancels thumbnail generation on every asset; mReloadThum
     * stays set, but generatorFinish does nothing without a saved request.
     */
    public void stopRequestThumbnail() {
        mRequestAsset = null;
        mRequestTimeList = null;
        if (vAssetManager != null && vAssetManager.vimoAssetList != null) {
            for(int i = 0; i < vAssetManager.vimoAssetList.size(); i++){
                VimoVisualAsset vimoVisualAsset = (VimoVisualAsset) vAssetManager.vimoAssetList.get(i);
                vimoVisualAsset.cancelThumbnails();
            }
        }
    }

    /**
     * Gathers the request times from every video view into one list; the asset kept is that of the
     * last video view found, so all times go to that one asset.
     */
    public void cmdNeedRequestThumbnail() {
        mRequestTimeList = new ArrayList<>();
        for(int i = 0; i < mVimoClipViewManager.totalCount(); i++){
            VimoClipView clipV = mVimoClipViewManager.getVimoClipViewAtIndex(i);
            if(clipV.getVimoClip().type == VimoClip.TYPE_VIDEO) {
                // Every TYPE_VIDEO view is cast to VimoMediaClipView and its asset to
                // VimoVideoAsset.
                mRequestAsset = (VimoVideoAsset) clipV.getVimoClip().asset;
                ArrayList< Long >   thumnailTileList = ((VimoMediaClipView)clipV).getRequestTimeList();
                for(int j = 0; j < thumnailTileList.size(); j++) {
                    long time = thumnailTileList.get(j);
                    mRequestTimeList.add(time);
                }
            }
        }

        // A non-empty list implies mRequestAsset was set, since times are only added in the video
        // branch.
        if ( mRequestTimeList.size() > 0) {
            if (mRequestAsset.getThumbnailGenerator() != null) {
                // a generator is still running; reload once it reports finish
                mReloadThum = true;
                // The request stays in the fields so generatorFinish can send it after the
                // cancelled generator stops.
                mRequestAsset.cancelThumbnails();
            } else {
                int LayerHeight = Layer.LayerHeight;
                // Same aspect-ratio sizing as requestThumbnail.
                int width = LayerHeight * (mRequestAsset.getSize().width) / mRequestAsset.getSize().height;
                Size size = new Size(width, LayerHeight);
                mRequestAsset.thumbnails(size, mRequestTimeList, this);
                // Cleared once sent, so a later generatorFinish does not repeat the request.
                mRequestAsset = null;
                mRequestTimeList = null;
            }
        } else {
            // Nothing to request, so any deferred state and the reload flag are dropped.
            mRequestTimeList = null;
            mRequestAsset = null;
            mReloadThum = false;
        }
    }

    /**
     * Widths are applied through layout params, so they take effect on the next layout pass.
     */
    public void updateDimView(int leftWidth, int rightWidth) {
        ViewGroup.LayoutParams layoutParams = mLeftDimView.getLayoutParams();
        layoutParams.width = leftWidth;
        mLeftDimView.setLayoutParams(layoutParams);

        layoutParams = mRightDimView.getLayoutParams();
        layoutParams.width = rightWidth;
        mRightDimView.setLayoutParams(layoutParams);
    }

    /**
     * Visibility only; widths come from updateDimView.
     */
    public void showDimView() {
        mLeftDimView.setVisibility(VISIBLE);
        mRightDimView.setVisibility(VISIBLE);
    }

    /**
     * GONE also removes the dim views from layout.
     */
    public void hideDimView() {
        mLeftDimView.setVisibility(GONE);
        mRightDimView.setVisibility(GONE);
    }

    /**
     * Generator-finish notification; it re-issues the deferred request only when mReloadThum is
     * set and a non-empty saved list and asset exist.
     */
    @Override
    public void generatorFinish(){
        int LayerHeight = Layer.LayerHeight;
        // Flag is cleared before sending so the next finish does not repeat this request.
        if(mReloadThum && mRequestAsset != null && mRequestTimeList != null && mRequestTimeList.size() > 0) {
            mReloadThum = false;
            int width                       = LayerHeight * (mRequestAsset.getSize().width) / mRequestAsset.getSize().height;
            Size size = new Size(width, LayerHeight);
            mRequestAsset.thumbnails(size, mRequestTimeList, this);
            mRequestAsset = null;
            mRequestTimeList = null;
        }
    }

    /**
     * Delivered bitmaps are wrapped and posted so view changes happen on the UI thread whatever
     * thread calls this.
     */
    @Override
    public void loadThumbnailComplete(VimoVisualAsset vimoVisualAsset, Bitmap image, long time) {
        UpdateThumbnail updateThum = new UpdateThumbnail(image, vimoVisualAsset, time);
        // View.post queues the runnable on this view's UI message queue; addThumbnail then returns
        // early if the manager has no views.
        post(updateThum);
    }

    /**
     * Replaces any earlier listener; passing null turns all notifications off.
     */
    public void setOnCallback(Callback callback) { mCallback = callback; }
}
