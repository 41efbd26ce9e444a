/*
 * Data record for one timeline clip: its kind, source asset, timeline placement, thumbnail strip
 * metrics, neighbor links and fade settings. A clip built from an asset takes its type, time
 * ranges and thumbnail width from that asset, while an animation clip is built without an asset.
 * The fields are public, and VimoClipViewManager rewrites the links, timeline start, thumbnail
 * start and offset.
 */
package com.selvatix.vimo.vimo_clip;

import com.selvatix.drmedia.DRMediaTimeRange;
import com.selvatix.vimo.asset.VimoSceneAsset;
import com.selvatix.vimo.asset.VimoVideoAsset;
import com.selvatix.vimo.asset.VimoVisualAsset;
import com.selvatix.vimo.editor.Layer;
import com.selvatix.vimo.utils.convert.DpConverter;

public class VimoClip {

    public static int TYPE_PHOTO = 0;
    public static int TYPE_VIDEO = 1;
    public static int TYPE_SCENE = 2;
    public static int TYPE_ANIMATION = 3;


    public static final int PHOTO_INIT_CLIP_TIME = 4000;//ms
    public static final int CLIP_FIRST_SCENE_ADD_TIME = 500;
    public static final int CLIP_LAST_SCENE_ADD_TIME = 500;
    public static final int CLIP_ADD_SCENE_MIN_TIME = 800;
    /**
     * Pixel width of each animation clip cell, computed once when the class loads.
     */
    public static final int ANIMATION_CLIP_WIDTH = DpConverter.dpToPx(30);

    public int type;

    //미디어 관련
    public VimoVisualAsset asset;

    /**
     * Starts as the asset's start time and is recomputed by
     * VimoClipViewManager.updateTimelineStartTime.
     */
    public long timelineStartTime;
    public DRMediaTimeRange mediaTimeRange;
    public long thumbnailStartTime;
    public int thumbnmailW;
    public int frontRemainThumbW;

    /**
     * Neighbors in view order, filled by VimoClipViewManager.updateLink. Each is null at its end
     * of the list.
     */
    public VimoClip beforeClip;
    public VimoClip nextClip;


    public final static int ANIMATION_MIN_DURATION = 600;
    public boolean effect = false;


    // transition effect
    public boolean fadeIn = false;
    public boolean fadeOut = false;
    public long fadeInDuration = 0;
    public long fadeOutDuration = 0;

    public VimoClip()
    {

    }

    public VimoClip(VimoVisualAsset asset)
    {
        this.asset = asset;

        // The scene test runs before the video test. Any other asset class is treated as a photo.
        if(this.asset instanceof VimoSceneAsset) type = TYPE_SCENE;
        else if(this.asset instanceof VimoVideoAsset) type = TYPE_VIDEO;
        else type = TYPE_PHOTO;

        timelineStartTime = asset.timeRange.start;
        // A new range object built from the asset's start and duration, so replacing or changing
        // the clip's range object leaves asset.timeRange alone.
        mediaTimeRange = new DRMediaTimeRange(asset.timeRange.start, asset.timeRange.duration);


        thumbnailStartTime = asset.timeRange.start;

        // Keeps the asset's aspect ratio at layer height. For example, a 1920x1080 asset with a
        // layer height of 90 px gives 1920*90/1080 = 160 px, and integer division truncates. A
        // null size or a zero height gives 0 instead of dividing by zero.
        if(this.asset.getSize() != null && this.asset.getSize().height != 0)
        {
            thumbnmailW = this.asset.getSize().width * Layer.LayerHeight / this.asset.getSize().height;
        }else
        {
            thumbnmailW = 0;
        }
    }


    public static VimoClip createVimoClipFromSceneAsset(VimoSceneAsset sceneAsset)
    {
        VimoClip vimoClip = new VimoClip(sceneAsset);
        vimoClip.fadeIn = sceneAsset.getFadeIn();
        vimoClip.fadeOut = sceneAsset.getFadeOut();
        vimoClip.fadeInDuration = VimoSceneAsset.FADE_DEFAULT_DURATION;
        vimoClip.fadeOutDuration = VimoSceneAsset.FADE_DEFAULT_DURATION;
        return vimoClip;
    }

    public static VimoClip createVimoAnimationClip()
    {
        // Has no asset and keeps a zero thumbnail width. Its range starts at 0, lasts the default
        // fade duration, and has the effect on.
        VimoClip vimoClip = new VimoClip();
        vimoClip.type = TYPE_ANIMATION;
        vimoClip.mediaTimeRange = new DRMediaTimeRange(0, VimoSceneAsset.FADE_DEFAULT_DURATION);
        vimoClip.effect = true;
        return vimoClip;
    }

    public void clean()
    {

    }


}
