/*
 * Shows an edited video as a stack of two full-size layers: asset views, one per visual or scene
 * asset, each wrapped in its own container, with overlay actors above them. The shared Timeline
 * drives everything. When its change notification arrives, timelineChanged asks the host Callback
 * which clip is current, shows only that clip's asset view (or both neighbours during a
 * transition), keeps the looping background-music player in step, and updates every actor. setRate
 * starts one selected asset view and the audio player. Asset views report progress and clip ends
 * back through the VimoAssetView.Callback methods, which advance the timeline and start the next
 * clip. setvAssetManager must be called before playback, because most methods dereference
 * vAssetManager; close stops playback, releases it and unregisters the observer.
 */
package com.selvatix.vimo.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selvatix.drmedia.DRMediaPlayer;
import com.selvatix.drmedia.DRMediaPlayerItem;
import com.selvatix.drmedia.DRMediaTimeRange;
import com.selvatix.vimo.actor.Actor;
import com.selvatix.vimo.actor.ActorData;
import com.selvatix.vimo.actor.ActorView;
import com.selvatix.vimo.actor.SrtActor;
import com.selvatix.vimo.actor.SrtActorData;
import com.selvatix.vimo.actor.StickerActor;
import com.selvatix.vimo.actor.TemplateActor;
import com.selvatix.vimo.actor.TemplateActorData;
import com.selvatix.vimo.asset.VimoAsset;
import com.selvatix.vimo.asset.VimoAssetManager;
import com.selvatix.vimo.asset.VimoAssetView;
import com.selvatix.vimo.asset.VimoPhotoAsset;
import com.selvatix.vimo.asset.VimoSceneAsset;
import com.selvatix.vimo.asset.VimoSceneAssetView;
import com.selvatix.vimo.asset.VimoVideoAsset;
import com.selvatix.vimo.asset.VimoVideoAssetView;
import com.selvatix.vimo.asset.VimoVisualAsset;
import com.selvatix.vimo.editor.GridLineView;
import com.selvatix.vimo.observe.ObservingService;
import com.selvatix.vimo.photo_ui.PhotoInfo;
import com.selvatix.vimo.timeline.Timeline;
import com.selvatix.vimo.utils.convert.DpConverter;
import com.selvatix.vimo.utils.convert.PointConverter;
import com.selvatix.vimo.utils.data.Size;
import com.selvatix.vimo.utils.data.TimeConvert;
import com.selvatix.vimo.vimo_clip.VimoClip;
import com.selvatix.vimo.vimo_clip.VimoClipView;
import com.selvatix.vimo.watermark.WatermarkHelper;
import com.dd.plist.NSDictionary;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Registers itself as the callback of every asset view it builds, so those views report playing
 * progress, play end and seek completion back here.
 */
public class VimoVideoPlayer extends FrameLayout implements VimoAssetView.Callback {
    /**
     * Supplied by the host: it looks up the clip at a timeline time and the clip that follows a
     * given clip, and it hears about seek completion and the end of playback. With no callback,
     * updateAssetView does nothing and setRate only stops views.
     */
    public interface Callback {
        void videoPlayerSeekDone(VimoVideoPlayer player);

        void videoPlayerPlayDone(VimoVideoPlayer player);

        VimoClip getCurrentVimoClipAtTime(long curTime);

        VimoClip getNextPlayCliViewFromClipView(VimoClip curClipView);
    }

    /**
     * Lower layer. Each asset view sits inside its own container, and the code toggles visibility
     * and alpha on that container (the view's parent), not on the view. The template actor view
     * and the grid line view are also added to this layer.
     */
    protected FrameLayout vAssetViewContainer;
    public ArrayList<VimoAssetView> vAssetViewList;

    /**
     * Added after the asset layer, so actors always draw on top of every asset view.
     */
    protected FrameLayout actorContainer;
    public ArrayList<Actor> actorList;
    public ArrayList<Actor> mentList;
    protected GridLineView mGridLineView = null;

    protected TemplateActor templateActor;
    protected StickerActor watermark;

    protected Timeline timeline;

    /**
     * Playback rate; 0 means paused. Normally changed through setRate, but vimoAssetViewSeekDone
     * and playFirstTime write it directly so they don't trigger setRate's view selection.
     */
    protected float rate;
    protected DRMediaPlayer audioPlayer;

    protected Context mContext;
    public Callback callback;

    protected VimoAssetManager vAssetManager;

    /**
     * When true, reaching the end of the last clip rewinds to time 0 instead of reporting
     * videoPlayerPlayDone.
     */
    public boolean replay;
    /**
     * Marks a resume that is waiting for a seek; the next vimoAssetViewSeekDone clears it and
     * starts playback at rate 1.
     */
    public boolean readyReplay;

    protected int height;
    protected DRMediaTimeRange mAudioLifeTime;

    /**
     * While set, timelineChanged dims every other visible actor to 0.3 alpha and removes its
     * gestures after each update.
     */
    protected Actor mFocusActor = null;

    protected boolean actorTouchEnabled = true;
    protected boolean showWatermark;
    /**
     * When false and background music exists, setAudioMix mutes the sound of the video asset
     * views.
     */
    protected boolean isAudiMix = true;

    public VimoVideoPlayer(Context context) {
        super(context);
        initialize(context);
    }

    public VimoVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public VimoVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VimoVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }

    /**
     * Every constructor calls this. The asset container is added before the actor container, so
     * actors draw on top. The observer registered here is keyed by notification name on this
     * context and is removed in close.
     */
    public void initialize(Context context) {
        mContext = context;

        vAssetViewList = new ArrayList<>();
        actorList = new ArrayList<>();
        mentList = new ArrayList<>();

        vAssetViewContainer = new FrameLayout(mContext);
        vAssetViewContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(vAssetViewContainer);

        actorContainer = new FrameLayout(mContext);
        actorContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(actorContainer);

        timeline = new Timeline();

        // Any timeline may post this notification name, so timelineChanged acts only when the
        // posted object is this player's own timeline.
        ObservingService.addObserver(getContext(), "TimelineChangeCurrentTimeNotification", new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                timelineChanged(o);
            }
        });
    }

    /**
     * Stops playback before releasing anything. The audio callback is cleared before release so
     * that a late seek or end event cannot reach a released player.
     */
    public void close() {
        setRate(0);
        if (vAssetManager != null)
            vAssetManager.release();

        if (audioPlayer != null) {
            audioPlayer.callback = null;
            audioPlayer.pause();
            audioPlayer.release();
            audioPlayer = null;
        }

        ObservingService.removeObserver(getContext(), "TimelineChangeCurrentTimeNotification");
    }

    /**
     * Hides all asset containers, then shows only those needed for the clip at the current time; a
     * transition clip shows both of its neighbours. If there is no callback or no clip at this
     * time, the views are left as they are.
     */
    public void updateAssetView() {
        if (callback != null) {
            VimoClip curClipView = callback.getCurrentVimoClipAtTime(timeline.getCurrentTime());

            if (curClipView != null) {
                hideAllAssetView();
                if (curClipView.type == VimoClip.TYPE_ANIMATION) {
                    updateAssetFromAnimationClip(curClipView, timeline.getCurrentTime());
                } else if (curClipView.type == VimoClip.TYPE_SCENE) {
                    updateAssetFromSceneClip(curClipView, timeline.getCurrentTime());
                } else if (curClipView.type == VimoClip.TYPE_PHOTO) {
                    updateAssetFromPhotoClip(curClipView, timeline.getCurrentTime());
                } else {
                    updateAssetFromVideoClip(curClipView, timeline.getCurrentTime());
                }
            }
        }
    }

    /**
     * Maps timeline time into a looping music track. restartTime collects whole loops and the
     * remainder becomes the seek position. Example: duration 10000, timeline 25000 → two loops are
     * subtracted, so restartTime becomes 20000 and the seek goes to 5000. A time exactly equal to
     * the duration is not greater, so it seeks to the track's end. A zero duration seeks to 0 and
     * pauses, which avoids an endless loop.
     */
    public void updateReStartTimeAndSeek() {
        if (timeline != null && audioPlayer != null) {
            long curtime = timeline.getCurrentTime();
            audioPlayer.restartTime = 0;

            if(audioPlayer.getAudioDuration() > 0) {
                while (curtime > audioPlayer.getAudioDuration()) {
                    audioPlayer.restartTime += audioPlayer.getAudioDuration();
                    curtime -= audioPlayer.getAudioDuration();
                }
                audioPlayer.seek(curtime);
            } else {
                audioPlayer.seek(0);
                audioPlayer.pause();
            }
        }
    }

    /**
     * Runs on every timeline change. While the audio is stopped it re-seeks exactly. While it
     * plays, it only restarts the track once the timeline passes the end of the current loop.
     * Example: duration 10000, restartTime 0, timeline 10050 → restartTime becomes 10050 and the
     * track seeks to 0.
     */
    protected void updateBGMTime() {
        if (audioPlayer != null && timeline != null) {
            long curtime = timeline.getCurrentTime();

            if (audioPlayer.getAudioDuration() == 0) {
                audioPlayer.pause();
            } else {
                if (audioPlayer.getRate() == 0) {
                    updateReStartTimeAndSeek();
                } else {
                    if (curtime > audioPlayer.getAudioDuration() + audioPlayer.restartTime) {
                        audioPlayer.restartTime = curtime;
                        audioPlayer.seek(0);
                    }
                }
            }
        }
    }

    /**
     * Binds the clip to its scene view and shows that view's container. The view is seeked only
     * while paused, because during playback the view itself advances the timeline through
     * vimoAssetViewPlaying. Expects a view for the clip's asset to exist.
     */
    protected void updateAssetFromSceneClip(VimoClip vClipView, long time) {
        VimoAssetView assetView = setVimoClipAtAssetView(vClipView);
        ViewGroup assetViewGroup = (ViewGroup) assetView.getParent();

        assetViewGroup.setVisibility(VISIBLE);
        if (rate == 0) {
            assetView.setCurrentTime(time);
        }
    }

    /**
     * Same as the scene case: binds, shows, and seeks only while paused. Expects a view for the
     * clip's asset to exist.
     */
    protected void updateAssetFromPhotoClip(VimoClip vClipView, long time) {
        VimoAssetView assetView = setVimoClipAtAssetView(vClipView);
        ViewGroup assetViewGroup = (ViewGroup) assetView.getParent();

        assetViewGroup.setVisibility(VISIBLE);
        if (rate == 0) {
            assetView.setCurrentTime(time);
        }
    }

    /**
     * Unlike the scene and photo cases, a missing view for the clip's asset is tolerated and
     * leaves the frame blank.
     */
    protected void updateAssetFromVideoClip(VimoClip vClipView, long time) {
        VimoAssetView assetView = setVimoClipAtAssetView(vClipView);

        if(assetView != null) {
            ViewGroup assetViewGroup = (ViewGroup) assetView.getParent();

            assetViewGroup.setVisibility(VISIBLE);
            if (rate == 0) {
                assetView.setCurrentTime(time);
            }
        }
    }

    /**
     * A transition clip sits between beforeClip and nextClip. With an effect, both containers are
     * shown and cross-faded: the left one fades out and the right one fades in. Without an effect,
     * only the right one is shown at full alpha. During playback with an effect, only one video
     * plays: the left one if it is a video, otherwise the right one, and the other is stopped.
     * setRate is applied only when the view is stopped, so a running view is not restarted.
     */
    protected void updateAssetFromAnimationClip(VimoClip curClip, long curTime) {
        VimoClip lClip = curClip.beforeClip;
        VimoClip rClip = curClip.nextClip;

        VimoAssetView lClipView = setVimoClipAtAssetView(lClip);
        VimoAssetView rClipView = setVimoClipAtAssetView(rClip);

        ViewGroup left = (ViewGroup) lClipView.getParent();
        ViewGroup right = (ViewGroup) rClipView.getParent();

        if (curClip.effect) {
            // Offset into the transition. Example: transition starts at 4000 and curTime is 4500 →
            // 500 of mediaTimeRange.duration has elapsed, and TimeConvert turns that into the two
            // alphas.
            long animationTime = curTime - curClip.timelineStartTime;

            float lAlpha = TimeConvert.fadeOutAlphaFromTime(animationTime, curClip.mediaTimeRange.duration);
            float rAlpha = TimeConvert.fadeInAlphaFromTime(animationTime, curClip.mediaTimeRange.duration);

            left.setVisibility(VISIBLE);
            right.setVisibility(VISIBLE);

            left.setAlpha(lAlpha);
            right.setAlpha(rAlpha);
        } else {
            right.setAlpha(1);
            right.setVisibility(VISIBLE);
        }

        if (getRate() != 0) {
            if (curClip.effect) {
                if (lClipView.getVimoClip().type == VimoClip.TYPE_VIDEO) {
                    if (lClipView.getRate() == 0) {
                        lClipView.setRate(rate);
                    }
                    rClipView.setRate(0);
                } else if (rClipView.getVimoClip().type == VimoClip.TYPE_VIDEO) {
                    if (rClipView.getRate() == 0) {
                        rClipView.setRate(rate);
                    }
                    lClipView.setRate(0);
                }
            }
        }
    }

    /**
     * Acts only on this player's timeline and only once an asset manager is set. Order: asset
     * views first, then background music, then actors, then the template actor.
     */
    public void timelineChanged(Object object) {
        if (object == timeline) {
            if (vAssetManager != null) {
                updateAssetView();
                updateBGMTime();
                if (actorList != null) {
                    for (int i = 0; i < actorList.size(); i++) {
                        Actor curActor = actorList.get(i);
                        curActor.update();

                        // Focus dimming is applied again after every update, so actors that become
                        // visible at the new time are dimmed too. Hidden actors are left
                        // untouched.
                        if (curActor.actorView.getVisibility() == VISIBLE) {
                            if (mFocusActor != null) {
                                if (!curActor.equals(mFocusActor)) {
                                    curActor.actorView.hideGestureView();
                                    curActor.actorView.removeGesture();
                                    curActor.actorView.setAlpha(0.3f);
                                }
                            }
                        }
                    }
                }

                if (templateActor != null) {
                    templateActor.update();
                }
            }
        }
    }

    public Timeline getTimeline() {
        return timeline;
    }

    public VimoAssetManager getvAssetManager() {
        return vAssetManager;
    }

    /**
     * Finds the first view whose asset equals the clip's asset, binds the clip to it and, for
     * video assets, sets the clip's media time range on the asset so the view plays just that
     * part. Returns null when no view matches.
     */
    protected VimoAssetView setVimoClipAtAssetView(VimoClip vClipView) {
        for (int i = 0; i < vAssetViewList.size(); i++) {
            VimoAssetView curClipView = vAssetViewList.get(i);

            if (curClipView.getvAsset().equals(vClipView.asset)) {
                curClipView.setVimoClip(vClipView);

                VimoVisualAsset curAsset = curClipView.getvAsset();
                if(curAsset instanceof  VimoVideoAsset) {
                    DRMediaTimeRange range = vClipView.mediaTimeRange;
                    ((VimoVideoAsset) curAsset).setVideoTimeRange(range);

                }
                return curClipView;
            }
        }
        return null;
    }

    /**
     * Resets alpha to 1 so a cross-fade from the previous frame does not linger. INVISIBLE keeps
     * each container in the layout, unlike GONE.
     */
    protected void hideAllAssetView() {
        for (int i = 0; i < vAssetViewList.size(); i++) {
            VimoAssetView curClipView = vAssetViewList.get(i);

            ViewGroup assetView = (ViewGroup) curClipView.getParent();
            assetView.setAlpha(1);
            assetView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Appends one more container and view after the existing children of the asset layer, wires
     * its callback and recomputes the timeline duration. Requires vAssetManager to be set.
     */
    public void insertSceneAsset(VimoAsset vAsset) {
        FrameLayout sceneContainer = new FrameLayout(getContext());
        FrameLayout.LayoutParams itemLayoutPrams = new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        sceneContainer.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        vAssetViewContainer.addView(sceneContainer);

        itemLayoutPrams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        itemLayoutPrams.gravity = Gravity.LEFT | Gravity.TOP;

        VimoAssetView curAssetView = VimoAssetView.create((VimoVisualAsset) vAsset);
        sceneContainer.addView(curAssetView, itemLayoutPrams);

        curAssetView.callback = this;

        vAssetViewList.add(curAssetView);
        timeline.duration = vAssetManager.getDuration();
    }


    /**
     * Returns the first PhotoInfo whose path exactly equals the asset's path. Returns null if the
     * asset has no path or nothing matches.
     */
    protected PhotoInfo findPhotoInfoAtAsset(VimoVisualAsset asset, ArrayList<PhotoInfo> photoInfoList) {
        for (PhotoInfo info : photoInfoList) {
            if (asset.getPath() != null && info.path != null) {
                if (info.path.compareTo(asset.getPath()) == 0) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Replaces the whole scene graph. The manager is stored even when it is not available, but
     * views and actors are rebuilt only when it is. Build order: background music, then one
     * container per visual asset (filled with the manager's background colour), then scene-asset
     * containers, then the template actor, then the actors, and finally the timeline duration.
     */
    public void setvAssetManager(VimoAssetManager manager, ArrayList<PhotoInfo> photoInfoList) {
        vAssetManager = manager;

        if (vAssetManager != null && vAssetManager.isAvaiable()) {
            vAssetViewContainer.removeAllViews();
            vAssetViewList.clear();

            VimoAssetView curAssetView;
            VimoVisualAsset curVisualAsset;

            if(manager.getBgmName() != null) {
                setBgmName(manager.getBgmName(), manager.getBgmTimeRange(),manager.isAudioMix,manager.bgVolume);
            }

            for (int lp1 = 0; lp1 < vAssetManager.vimoAssetList.size(); lp1++) {
                curVisualAsset = (VimoVisualAsset) vAssetManager.vimoAssetList.get(lp1);

                FrameLayout sceneContainer = new FrameLayout(getContext());
                FrameLayout.LayoutParams itemLayoutPrams = new FrameLayout.LayoutParams
                        (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                sceneContainer.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

                vAssetViewContainer.addView(sceneContainer);
                sceneContainer.setBackgroundColor(manager.bgColor);

                // Photo assets get their matching PhotoInfo when a list is given; every other case
                // falls back to the plain factory.
                if (curVisualAsset instanceof VimoPhotoAsset && photoInfoList != null) {
                    PhotoInfo photoInfo = findPhotoInfoAtAsset(curVisualAsset, photoInfoList);
                    curAssetView = VimoAssetView.create(curVisualAsset, photoInfo);
                } else {
                    curAssetView = VimoAssetView.create(curVisualAsset);
                }

                itemLayoutPrams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                itemLayoutPrams.gravity = Gravity.LEFT | Gravity.TOP;

                sceneContainer.addView(curAssetView, itemLayoutPrams);

                vAssetViewList.add(curAssetView);
                curAssetView.callback = this;
            }

            for (int i = 0; i < vAssetManager.mSceneAssetList.size(); i++) {
                FrameLayout sceneContainer = new FrameLayout(getContext());
                FrameLayout.LayoutParams itemLayoutPrams = new FrameLayout.LayoutParams
                        (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                sceneContainer.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

                vAssetViewContainer.addView(sceneContainer);

                itemLayoutPrams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                itemLayoutPrams.gravity = Gravity.LEFT | Gravity.TOP;

                VimoAssetView noteAssetView = VimoAssetView.create(vAssetManager.mSceneAssetList.get(i));
                sceneContainer.addView(noteAssetView, itemLayoutPrams);

                vAssetViewList.add(noteAssetView);
                noteAssetView.callback = this;
            }

            // Added after all asset containers, so the template draws above the assets but under
            // the actor layer. Its gestures are removed because it is not meant to be edited by
            // touch.
            if (this.vAssetManager.getTemplateActorData() != null) {
                templateActor = new TemplateActor(getContext(), this.vAssetManager.getTemplateActorData());
                templateActor.setTimeline(timeline);
                templateActor.actorView.removeGesture();
                templateActor.actorView.hideGestureView();

                vAssetViewContainer.addView(templateActor.actorView);
            }

            actorContainer.removeAllViews();
            actorList.clear();

            // Each actor shares the player's timeline so its update can read the current time.
            // Gesture views start hidden.
            for (int i = 0; i < manager.actorDataList.size(); i++) {
                ActorData actorData = manager.actorDataList.get(i);
                Actor curActor = Actor.create(getContext(), actorData);
                curActor.setTimeline(timeline);
                actorContainer.addView(curActor.actorView);
                actorList.add(curActor);
                curActor.actorView.hideGestureView();
            }

            timeline.duration = vAssetManager.getDuration();
        }
    }

    /**
     * Same rebuild as the overload above, except photo assets are created without PhotoInfo.
     */
    public void setvAssetManager(VimoAssetManager manager) {
        vAssetManager = manager;

        if (vAssetManager != null && vAssetManager.isAvaiable()) {
            vAssetViewContainer.removeAllViews();
            vAssetViewList.clear();

            VimoAssetView curAssetView;
            VimoVisualAsset curVisualAsset;

            if(manager.getBgmName() != null) {
                setBgmName(manager.getBgmName(),manager.getBgmTimeRange(),manager.isAudioMix,manager.bgVolume);
            }

            for (int lp1 = 0; lp1 < vAssetManager.vimoAssetList.size(); lp1++) {
                FrameLayout sceneContainer = new FrameLayout(getContext());
                FrameLayout.LayoutParams itemLayoutPrams = new FrameLayout.LayoutParams
                        (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                sceneContainer.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

                vAssetViewContainer.addView(sceneContainer);
                sceneContainer.setBackgroundColor(manager.bgColor);

                itemLayoutPrams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                itemLayoutPrams.gravity = Gravity.LEFT | Gravity.TOP;

                curVisualAsset = (VimoVisualAsset) vAssetManager.vimoAssetList.get(lp1);
                curAssetView = VimoAssetView.create(curVisualAsset);
                sceneContainer.addView(curAssetView, itemLayoutPrams);
                vAssetViewList.add(curAssetView);
                curAssetView.callback = this;
            }

            for (int i = 0; i < vAssetManager.mSceneAssetList.size(); i++) {
                FrameLayout sceneContainer = new FrameLayout(getContext());
                FrameLayout.LayoutParams itemLayoutPrams = new FrameLayout.LayoutParams
                        (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                sceneContainer.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

                vAssetViewContainer.addView(sceneContainer);

                itemLayoutPrams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                itemLayoutPrams.gravity = Gravity.LEFT | Gravity.TOP;

                VimoAssetView noteAssetView = VimoAssetView.create(vAssetManager.mSceneAssetList.get(i));
                sceneContainer.addView(noteAssetView, itemLayoutPrams);

                vAssetViewList.add(noteAssetView);
                noteAssetView.callback = this;
            }

            if (this.vAssetManager.getTemplateActorData() != null) {
                templateActor = new TemplateActor(getContext(), this.vAssetManager.getTemplateActorData());
                templateActor.setTimeline(timeline);
                templateActor.actorView.removeGesture();
                templateActor.actorView.hideGestureView();

                vAssetViewContainer.addView(templateActor.actorView);
            }

            actorContainer.removeAllViews();
            actorList.clear();

            for (int i = 0; i < manager.actorDataList.size(); i++) {
                ActorData actorData = manager.actorDataList.get(i);
                Actor curActor = Actor.create(getContext(), actorData);
                curActor.setTimeline(timeline);
                actorContainer.addView(curActor.actorView);
                actorList.add(curActor);
                curActor.actorView.hideGestureView();
            }

            timeline.duration = vAssetManager.getDuration();
        }
    }

    /**
     * Removes the first view showing this asset, then its container from the asset layer. The
     * asset is taken out of the manager's scene list even when no view matched. The timeline
     * duration is not recalculated here; updateDuration does that.
     */
    public void removeSceneAsset(VimoVisualAsset asset) {
        for (int i = 0; i < vAssetViewList.size(); i++) {
            VimoAssetView curAssetView = vAssetViewList.get(i);

            if (curAssetView.getvAsset().equals(asset)) {
                ViewGroup curParentView = (ViewGroup) curAssetView.getParent();

                // detach the asset view, then its container
                curAssetView.setVisibility(GONE);
                curParentView.removeView(curAssetView);
                vAssetViewList.remove(curAssetView);
                curParentView.setVisibility(GONE);

                if (curParentView.getParent() != null) {
                    ViewGroup parentOfParentView = (ViewGroup) curParentView.getParent();
                    parentOfParentView.removeView(curParentView);
                }
                break;
            }
        }

        vAssetManager.mSceneAssetList.remove(asset);

    }

    /**
     * Call after assets change so the timeline length matches the manager.
     */
    public void updateDuration() {
        timeline.duration = vAssetManager.getDuration();
    }

    /**
     * Detaches the view from any previous parent first, because Android refuses to add a view that
     * still has a parent. The actor goes on top of the actor layer. Removing an existing list
     * entry before adding keeps it in actorList exactly once, at the end.
     */
    public void addActor(Actor actor) {
        actor.setTimeline(timeline);
        if (actor.actorView.getParent() != null)
            ((ViewGroup) actor.actorView.getParent()).removeView(actor.actorView);
        actorContainer.addView(actor.actorView);

        vAssetManager.addActorData(actor.actorData);
        if (actorList.contains(actor))
            actorList.remove(actor);
        actorList.add(actor);
    }

    public void changeSrtFontSize(int newFontSize) {
        for (int i = 0; i < actorList.size(); i++) {
            Actor actor = actorList.get(i);
            if (actor instanceof SrtActor) {
                SrtActor srtActor = ((SrtActor) actor);
            }
        }
    }

    /**
     * Creates a subtitle that starts at the current time and lasts up to 3000, cut short by the
     * timeline end and by the start of any later subtitle. Example: current 1000, duration 10000,
     * a subtitle starting at 2500 → endTime 2500, so the new range is (1000, 1500). A subtitle
     * starting exactly at the current time is not counted because the comparison is strict.
     */
    public SrtActor makeSrtText(String text, String fontName, int color) {
        if (getTimeline() == null) return null;
        long currentTime = getTimeline().getCurrentTime();
        long endTime = Math.min(getTimeline().getCurrentTime() + 3000, getTimeline().duration);

        for (Actor actor : actorList) {
            if (actor.actorData instanceof SrtActorData) {
                SrtActorData srtActorData = ((SrtActorData) actor.actorData);
                if (currentTime < srtActorData.getDuration().start && endTime > srtActorData.getDuration().start) {
                    endTime = srtActorData.getDuration().start;
                }
            }
        }

        NSDictionary srtActorDic = new NSDictionary();
        srtActorDic.put("SrtText", text);
        srtActorDic.put("SrtFontName", fontName);

        SrtActorData srtActorData = new SrtActorData(srtActorDic);
        srtActorData.setDuration(new DRMediaTimeRange(currentTime, endTime - currentTime));
        srtActorData.setTextColor(color);
        srtActorData.setTextAlign(7);


        Actor srtActor = Actor.create(mContext, srtActorData);
        addSrtActor(srtActor);
        return (SrtActor) srtActor;

    }

    /**
     * Same steps as addActor(Actor): reattach the view on top, register the data with the manager,
     * and keep a single list entry at the end.
     */
    public void addSrtActor(Actor actor) {
        actor.setTimeline(timeline);
        if (actor.actorView.getParent() != null)
            ((ViewGroup) actor.actorView.getParent()).removeView(actor.actorView);

        actorContainer.addView(actor.actorView);
        vAssetManager.addActorData(actor.actorData);

        if (actorList.contains(actor))
            actorList.remove(actor);

        actorList.add(actor);
    }

    /**
     * Re-evaluates every actor against the current timeline time without touching the asset views.
     */
    public void updateActor() {
        for (Actor actor : actorList) {
            actor.update();
        }
    }

    /**
     * Refreshes every scene view that shows this asset; other view types are skipped.
     */
    public void updateSceneAssetView(VimoVisualAsset asset) {
        for (int i = 0; i < vAssetViewList.size(); i++) {
            VimoAssetView curAssetView = vAssetViewList.get(i);
            if (curAssetView instanceof VimoSceneAssetView &&
                    curAssetView.getvAsset().equals(asset)) {
                ((VimoSceneAssetView) curAssetView).update();
            }
        }
    }

    /**
     * Uses the same index for the view order, the manager's data list and actorList, so it assumes
     * these three stay in step.
     */
    public void addActor(Actor actor, int index) {
        actor.setTimeline(timeline);
        if (actor.actorView.getParent() != null)
            ((ViewGroup) actor.actorView.getParent()).removeView(actor.actorView);
        actorContainer.addView(actor.actorView, index);

        vAssetManager.addActorData(actor.actorData, index);
        if (actorList.contains(actor))
            actorList.remove(actor);
        actorList.add(index, actor);
    }

    /**
     * Removes only the first actor whose data matches. Returning straight away also avoids
     * continuing the for-each after removeActor has changed actorList.
     */
    public void removeActorData(ActorData actorData) {
        if (actorData != null) {
            for (Actor actor : actorList) {
                if (actor.actorData.equals(actorData)) {
                    removeActor(actor);
                    return;
                }
            }
        }
    }

    /**
     * Detaches the timeline first so the actor no longer follows time changes, then removes its
     * view, its data from the manager and its list entry.
     */
    public void removeActor(Actor actor) {
        actor.setTimeline(null);
        actorContainer.removeView(actor.actorView);
        vAssetManager.removeActorData(actor.actorData);

        actorList.remove(actor);
    }

    /**
     * MATCH_PARENT and WRAP_CONTENT are negative constants, so only explicit pixel sizes reach the
     * manager. Each asset view is then sized and placed from its asset's rect, and each subtitle
     * gets a single-line size of the full width by 20dp before its text view is reloaded.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);

        if (vAssetManager != null && params.width > 0 && params.height > 0) {
            vAssetManager.setSize(new Size(params.width, params.height));

            for (int i = 0; i < vAssetViewList.size(); i++) {
                VimoAssetView vimoAssetView = vAssetViewList.get(i);

                FrameLayout.LayoutParams assetLayoutParams = new FrameLayout.LayoutParams(
                        vimoAssetView.getvAsset().getRect().width(), vimoAssetView.getvAsset().getRect().height());
                assetLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                vimoAssetView.setLayoutParams(assetLayoutParams);

                vimoAssetView.setX(vimoAssetView.getvAsset().getRect().left);
                vimoAssetView.setY(vimoAssetView.getvAsset().getRect().top);
            }

            for (int i = 0; i < actorList.size(); i++) {
                Actor actor = actorList.get(i);

                if (actor instanceof SrtActor) {
                    ((SrtActorData) actor.actorData).singleLineSize = new Size(params.width, DpConverter.dpToPx(20));
                    ((SrtActor) actor).loadTextView();
                }
            }
        }
    }

    public float getRate() {
        return rate;
    }

    /**
     * Does nothing if the rate is unchanged. Without a callback, only a stop is passed on to the
     * views and the audio is left alone. With a callback, exactly one asset is chosen to play: for
     * a transition, beforeClip if it is a video, else nextClip if it is a video, else beforeClip.
     * Every other view is stopped. Views are matched by identity here, not by equals.
     */
    public void setRate(float rate) {
        if (rate != this.rate) {
            this.rate = rate;
            if (callback == null) {
                if (rate == 0) {
                    for (VimoAssetView curView : vAssetViewList) {
                        curView.setRate(rate);
                    }
                }
            } else {
                VimoClip curClip = callback.getCurrentVimoClipAtTime(timeline.getCurrentTime());
                VimoVisualAsset selectedAsset;
                VimoClip selectedClip;

                if (curClip.type == VimoClip.TYPE_ANIMATION) {
                    if (curClip.beforeClip.type == VimoClip.TYPE_VIDEO) {
                        selectedAsset = curClip.beforeClip.asset;
                        selectedClip = curClip.beforeClip;
                    } else if (curClip.nextClip.type == VimoClip.TYPE_VIDEO) {
                        selectedAsset = curClip.nextClip.asset;
                        selectedClip = curClip.nextClip;
                    } else {
                        selectedAsset = curClip.beforeClip.asset;
                        selectedClip = curClip.beforeClip;
                    }
                } else {
                    selectedAsset = curClip.asset;
                    selectedClip = curClip;
                }

                for (VimoAssetView curView : vAssetViewList) {
                    if (curView.getvAsset() == selectedAsset) {
                        curView.setVimoClip(selectedClip);
                        curView.setRate(rate);
                    } else {
                        curView.setRate(0);
                    }
                }

                if (audioPlayer != null) {
                    audioPlayer.setRate(rate);
                }
            }
        }
    }

    public boolean isShowWatermark() {
        return showWatermark;
    }

    /**
     * The watermark is created once and reused. addActor drops any earlier list entry, so setting
     * true again does not duplicate it.
     */
    public void setShowWatermark(boolean showWatermark) {
        this.showWatermark  = showWatermark;

        if(this.showWatermark) {
            if(watermark == null) {
                watermark = WatermarkHelper.createWatermark(getContext(), vAssetManager);
            }
            addActor(watermark);
        } else if(watermark != null) {
            removeActor(watermark);
        }
    }

    /**
     * Same as setRate(1), including the selection of the view to play.
     */
    public void play() {
        setRate(1);
    }

    public void pause() {
        setRate(0);
    }

    /**
     * Both branches reset alpha to 1, which clears focus dimming. mFocusActor stays as it is, so
     * the next timelineChanged dims the other actors again.
     */
    public void setActorTouchEnabled(boolean enabled) {
        actorTouchEnabled = enabled;
        if (!actorTouchEnabled) {
            for (Actor curActor : actorList) {
                curActor.actorView.hideGestureView();
                curActor.actorView.removeGesture();
                curActor.actorView.setAlpha(1.0f);
            }
        } else {
            for (Actor curActor : actorList) {
                curActor.actorView.restoreGesture();
                curActor.actorView.setAlpha(1.0f);
            }
        }
    }

    /**
     * Dims the other actors and removes their gestures. Passing null clears the focus but restores
     * nobody, because the loop skips every actor when actorView is null.
     */
    public void setFocusActorView(ActorView actorView) {
        if (actorView == null) {
            mFocusActor = null;
        } else {
            mFocusActor = actorView.actor;
        }

        for (Actor curActor : actorList) {
            if (actorView != null) {
                if (!curActor.actorView.equals(actorView)) {
                    curActor.actorView.hideGestureView();
                    curActor.actorView.removeGesture();
                    curActor.actorView.setAlpha(0.3f);
                }
            }
        }
    }

    /**
     * Hides every actor's gestures and buttons but leaves mFocusActor unchanged.
     */
    public void removeAllActorFocus() {
        for (Actor curActor : actorList) {
            curActor.actorView.hideGestureView();
            curActor.actorView.removeGesture();
            curActor.actorView.goneAllButton();
        }
    }

    // delegate
    @Override
    public void vimoAssetViewPlaying(VimoAssetView videoAssetView, long curTime) {
        // The playing view drives the timeline, and setting its time triggers timelineChanged.
        // While a scene plays, the next video is pre-seeked so it is ready at the hand-off. If a
        // transition precedes that video, the seek goes to the start of the transition. Example:
        // next video starts at 8000 after a 1000 transition → seek to 7000. The seek is skipped if
        // the view is already there.
        if (callback != null) {
            timeline.setCurrentTime(curTime);

            if (videoAssetView instanceof VimoSceneAssetView) {
                VimoClip nextClip = callback.getNextPlayCliViewFromClipView(videoAssetView.getVimoClip());

                if (nextClip != null && nextClip.type == VimoClip.TYPE_VIDEO) {
                    VimoAssetView nextClipView = setVimoClipAtAssetView(nextClip);

                    long startTime = nextClip.timelineStartTime;
                    if (nextClip.beforeClip != null && nextClip.beforeClip.type == VimoClip.TYPE_ANIMATION) {
                        startTime -= nextClip.beforeClip.mediaTimeRange.duration;
                    }

                    if (nextClipView.getCurrentTime() != startTime) {
                        nextClipView.setCurrentTime(startTime);
                    }
                }
            }
        }
    }

    @Override
    public void vimoAssetViewPlayEnd(VimoAssetView videoAssetView) {
        // Chains playback. With no next clip, replay pauses, flags readyReplay and rewinds the
        // timeline to 0; that paused time change seeks the asset views, and the resulting
        // seek-done resumes playback. Without replay, the audio stops, the host is told, and the
        // rate drops to 0. With a next clip, all views stop, the next clip is bound, scene and
        // photo views are moved to the current timeline time, and the next view plays at the
        // current rate.
        if(callback != null) {
            VimoClip nextClip = callback.getNextPlayCliViewFromClipView(videoAssetView.getVimoClip());

            if (nextClip == null) {
                if (replay) {
                    pause();

                    readyReplay = true;
                    timeline.setCurrentTime(0);
                } else {
                    if (audioPlayer != null) {
                        audioPlayer.pause();
                    }

                    if (callback != null) {
                        callback.videoPlayerPlayDone(this);
                    }

                    setRate(0);
                }
            } else {
                for (VimoAssetView curClipView : vAssetViewList) {
                    curClipView.setRate(0);
                }

                VimoAssetView nextAssetView = setVimoClipAtAssetView(nextClip);

                if (nextClip.asset instanceof VimoSceneAsset || nextClip.asset instanceof VimoPhotoAsset) {
                    nextAssetView.setCurrentTime(timeline.getCurrentTime());
                }

                nextAssetView.setRate(rate);
            }
        }
    }

    @Override
    public void vimoAssetViewSeekDone(VimoAssetView videoAssetView) {
        // Completes a pending resume by writing rate directly rather than calling setRate. This
        // starts only the view that finished seeking, plus the audio.
        if (callback != null) {
            callback.videoPlayerSeekDone(this);
        }

        if (readyReplay) {
            readyReplay = false;

            rate = 1;
            videoAssetView.setRate(1);
            if (audioPlayer != null)
                audioPlayer.setRate(rate);
        }
    }

    // public method
    public void playFirstTime() {
        // Queues playback from the start: the first clip's view seeks to 0 and
        // vimoAssetViewSeekDone starts it at rate 1. Assumes the clip view manager holds at least
        // one clip.
        VimoClipView firstClipView = vAssetManager.getVimoClipViewManager().getVimoClipViewAtIndex(0);
        readyReplay = true;
        rate = 1;

        VimoAssetView clipView = setVimoClipAtAssetView(firstClipView.getVimoClip());
        clipView.setCurrentTime(0);
    }

    /**
     * Always stores the new data in the manager. Any old template view is removed and its timeline
     * detached. A non-null template is rebuilt above the asset views and updated at once, so it
     * renders at the current time without waiting for a time change.
     */
    public void setTemplateActorData(TemplateActorData templateActorData, PointConverter pointConverter) {
        vAssetManager.setTemplateActorData(templateActorData);
        if (templateActor != null) {
            vAssetViewContainer.removeView(templateActor.actorView);
            templateActor.actorView.removeAllViews();
            templateActor.setTimeline(null);
            templateActor = null;
        }

        if (templateActorData != null) {
            templateActor = new TemplateActor(getContext(), vAssetManager.getTemplateActorData());
            templateActor.setTimeline(timeline);
            templateActor.actorView.removeGesture();
            templateActor.actorView.hideGestureView();
            templateActor.actorView.goneAllButton();

            vAssetViewContainer.addView(templateActor.actorView);
            templateActor.update();
        }
    }

    /**
     * Sets the timeline to its own current time; mediaPlayerReady uses the same call so views and
     * music get positioned again.
     */
    public void updateTime() {
        timeline.setCurrentTime(timeline.getCurrentTime());
    }

    /**
     * Mutes video views only when mixing is off and background music exists; every other case
     * unmutes them. Affects only the views currently in vAssetViewList.
     */
    public void setAudioMix(boolean isAudioMix, boolean hasBGM) {
        VimoAssetView assetView;
        isAudiMix = isAudioMix;
        for(int i = 0 ; i <vAssetViewList.size() ; i++){
            assetView = vAssetViewList.get(i);
            if(assetView instanceof VimoVideoAssetView){
                VimoVideoAssetView videoAssetView = (VimoVideoAssetView) assetView;
                if(!isAudiMix && hasBGM)
                    videoAssetView.setAudioMute(true);
                else
                    videoAssetView.setAudioMute(false);
            }
        }
    }

    /**
     * Stores the new range, then re-seeks the music so it matches the current timeline time.
     */
    public void updateAudioTime(DRMediaTimeRange range) {
        if (audioPlayer != null) {
            audioPlayer.audioTimeRange = range;

            updateReStartTimeAndSeek();
        }
    }

    /**
     * Always releases the previous player, with its callback cleared first. A new player is made
     * only when the item has an audio decoder, yet the mute state above is still set as though
     * music exists. The volume is scaled from 0–100 to 0–1; for example, 80 becomes 0.8.
     */
    public void setBgmName(String bgmName, DRMediaTimeRange range, boolean isAudioMix, int volume) {
        setAudioMix(isAudioMix,bgmName != null);

        if (audioPlayer != null) {
            audioPlayer.callback = null;
            audioPlayer.pause();
            audioPlayer.release();
            audioPlayer = null;
        }

        if(bgmName != null) {
            final DRMediaPlayerItem playerItem = new DRMediaPlayerItem(bgmName);
            if (playerItem.mAudioDecoder != null) {
                audioPlayer = new DRMediaPlayer();
                audioPlayer.setItem(playerItem, ((float) volume)/100);

                audioPlayer.audioTimeRange = range;

                audioPlayer.callback = new DRMediaPlayer.Callback() {
                    @Override
                    public void mediaPlayerReady(DRMediaPlayer player) {
                        // Re-sets the timeline time once the music is ready, so updateBGMTime
                        // seeks it to the matching position.
                        timeline.setCurrentTime(timeline.getCurrentTime());
                    }

                    @Override
                    public boolean mediaPlayerPlaying(DRMediaPlayer player) {
                        return true;
                    }

                    @Override
                    public void mediaPlayerPlayEnd(DRMediaPlayer player) {
                        // Loops the track while the player is playing. mediaPlayerSeekDone then
                        // restarts it at the player's rate.
                        if (getRate() > 0) {
                            player.seek(0);
                        }
                    }

                    @Override
                    public void mediaPlayerSeekDone(DRMediaPlayer player) {
                        // After any seek, the audio resumes only while the player is running; a
                        // seek made while paused leaves it stopped.
                        if (getRate() > 0) {
                            if (player == audioPlayer) {
                                audioPlayer.setRate(getRate());
                            } else {
                                player.setRate(getRate());

                            }
                        } else {
                            player.setRate(0);
                        }
                    }
                };
            }
        }
    }

    /**
     * setvAssetManager's removeAllViews detaches the grid, so it is added back to the asset layer
     * whenever it has no parent.
     */
    public void showGridLineView() {
        if (mGridLineView == null) {
            mGridLineView = new GridLineView(mContext);
            mGridLineView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (mGridLineView.getParent() == null) {
            // Created once and kept in the asset layer, so it stays under the actors.
            vAssetViewContainer.addView(mGridLineView);
        }

        mGridLineView.setVisibility(VISIBLE);
    }

    /**
     * GONE hides the grid but keeps it attached, so showing it again only changes its visibility.
     */
    public void hideGridLineView() {
        if (mGridLineView != null) {
            mGridLineView.setVisibility(GONE);
        }
    }
}
