/*
 * Keeps the timeline's clip views in play order and derives position from that order. Pixel
 * offsets and hit tests sum getViewWidth, time lookups use each clip's timelineStartTime and
 * duration, and the clips' before/next links mirror list neighbors. After the list changes,
 * updateLink must run before updateTimelineStartTime, which reads beforeClip. Several methods skip
 * animation views or subtract their duration. Every stored view must still hold a clip, because
 * most methods dereference getVimoClip() without checking.
 */
package com.selvatix.vimo.vimo_clip;

import com.selvatix.drmedia.DRMediaTimeRange;
import com.selvatix.vimo.asset.VimoVisualAsset;
import com.selvatix.vimo.utils.convert.TimeConverter;

import java.util.ArrayList;

public class VimoClipViewManager {

    protected String TAG = "VimoClipViewManager";
    protected ArrayList<VimoClipView> mViewList;


    public VimoClipViewManager()
    {
        mViewList = new ArrayList<VimoClipView>();
    }

    public int totalCount()
    {
        return mViewList.size();
    }


    public void clean()
    {

        for(int i = 0; i < mViewList.size();i++)
        {
            VimoClipView vimoClipView = mViewList.get(i);
            vimoClipView.clean();
        }
        mViewList.clear();
    }


    /**
     * An index at or past the end yields null instead of throwing.
     */
    public VimoClipView getVimoClipViewAtIndex(int index)
    {
        if(mViewList.size() > index)
        {
            return mViewList.get(index);
        }
        return null;
    }
    public void addVimoClipView(VimoClipView vimoClipView)
    {
        if(vimoClipView != null)
            mViewList.add(vimoClipView);
    }

    public void addVimoClipView(int index, VimoClipView vimoClipView)
    {
        if(vimoClipView != null)
            mViewList.add(index, vimoClipView);
    }

    /**
     * Gives the view's left edge in pixels as the sum of all widths before it, matched with
     * equals. A view that is not in the list gets the total width.
     */
    public int getWidthUntilClipView(VimoClipView vimoClipView)
    {
        int totalW = 0;
        for(int i = 0;i < mViewList.size(); i++)
        {
            VimoClipView itemView = mViewList.get(i);
            if(itemView.equals(vimoClipView))
                break;
            else
                totalW += itemView.getViewWidth();
        }
        return totalW;
    }

    public int getTotalWidth()
    {
        int totalW = 0;
        for(int i = 0;i < mViewList.size(); i++)
        {
            VimoClipView itemView = mViewList.get(i);
            totalW += itemView.getViewWidth();
        }
        return totalW;
    }
    //real timeline duration
    public long getTotalDuration()
    {
        // Media clips add their durations, and an effect-on animation subtracts its own. For
        // example, clips of 4000 and 3000 ms around an effect-on animation of 500 ms total 6500
        // ms. An effect-off animation adds nothing.
        long totalTime = 0;
        for(int i = 0;i < mViewList.size(); i++)
        {
            VimoClipView itemView = mViewList.get(i);
            if(itemView instanceof VimoAnimationClipView == false)
                totalTime += itemView.getVimoClip().mediaTimeRange.duration;
            else
            {
                if(itemView.getVimoClip().effect)
                    totalTime -= itemView.getVimoClip().mediaTimeRange.duration;

            }
        }
        return totalTime;
    }

    public VimoClipView getVimoClipViewFromX(int x)
    {
        // Returns the first view whose running right edge passes x. With widths 100, 30 and 200, x
        // = 120 passes 100 and stops at 130, which gives the second view. An x at or past the
        // total width gives the last view, or the first one if no width accumulated and x is 0 or
        // less. An empty list gives null.
        int totalW = 0;
        VimoClipView vimoClipView;
        for(int i = 0;i < mViewList.size(); i++)
        {
            vimoClipView = mViewList.get(i);
            totalW += vimoClipView.getViewWidth();

            if(totalW > x)
                return vimoClipView;

        }
        if(x >= totalW && mViewList.size() > 0) {
            if (x > 0) {
                return mViewList.get(mViewList.size() - 1);
            }else {
                return mViewList.get(0);
            }
        }
        return null;
    }
    public void setFocusView(VimoClipView focusView)
    {
        VimoClipView vimoClipView;
        // Every view is visited, so any view equal to focusView gets true and all others get
        // false. A focusView that is not in the list clears focus everywhere.
        for(int i = 0;i < mViewList.size(); i++)
        {
            vimoClipView = mViewList.get(i);
            if(vimoClipView.equals(focusView))
                vimoClipView.setFocus(true);
            else
                vimoClipView.setFocus(false);
        }
    }
    public VimoClipView getVimoClipViewAtVimoClip(VimoClip vimoClip)
    {
        for(int i = 0; i < mViewList.size(); i++)
        {
            VimoClipView clipView = mViewList.get(i);
            if(clipView.getVimoClip().equals(vimoClip))
                return clipView;
        }
        return null;
    }
    public VimoClipView getVimoClipViewAtSceneAsset(VimoVisualAsset sceneAsset)
    {
        for(int i = 0; i < mViewList.size(); i++)
        {
            VimoClipView clipView = mViewList.get(i);
            // Only VimoSceneClipView instances reach the asset check, so animation clips, which
            // have no asset, are skipped.
            if(clipView instanceof VimoSceneClipView && clipView.getVimoClip().asset.equals(sceneAsset))
                return clipView;
        }
        return null;
    }

    public VimoClipView getVimoClipViewFromTimeRange(DRMediaTimeRange timeRange)
    {
        VimoClipView vimoClipView = null;

        for(int i = 0;i < mViewList.size(); i++)
        {
            vimoClipView = mViewList.get(i);

            if(vimoClipView.getVimoClip().type != VimoClip.TYPE_ANIMATION)
            {
                // Returns the first non-animation view whose end reaches the range's end. Clips at
                // 0 and 4000 lasting 4000 and 3000, with a range of 3500+1000, skip the first
                // (4000 < 4500) and return the second (7000 >= 4500). If no view qualifies, the
                // last view is returned, even an animation view.
                if(vimoClipView.getVimoClip().timelineStartTime + vimoClipView.getVimoClip().mediaTimeRange.duration >= timeRange.start + timeRange.duration)
                {
                    return vimoClipView;
                }
            }

        }
        if(mViewList.size() > 0)
        {
            return mViewList.get(mViewList.size() - 1);
        }
        return null;
    }

    public void removeVimoClipView(VimoClipView vimoClipView)
    {
        if(vimoClipView != null)
            mViewList.remove(vimoClipView);
    }
    public VimoClipView getVimoClipViewAtTime(long time)
    {
        for(int i = 0; i < mViewList.size(); i++)
        {
            VimoClipView clipView = mViewList.get(i);
            // Needs ascending start times: the view just before the first start past time contains
            // it. With starts 0, 4000 and 4500, time 4200 gives the second view. Animation views
            // count too.
            if(clipView.getVimoClip().timelineStartTime > time)
            {
                if(i == 0)
                {
                    return clipView;
                }
                return mViewList.get(i - 1);
            }
        }
        if(mViewList.size() > 0)
        {
            return mViewList.get(mViewList.size() - 1);
        }
        return null;

    }

    //update before/next clip links
    public void updateLink()
    {
        // Links follow list order, not time. The first clip's beforeClip and the last clip's
        // nextClip are null.
        for(int i = 0; i < mViewList.size(); i++)
        {
            VimoClipView clipView = mViewList.get(i);
            VimoClip selectClip = clipView.getVimoClip();
            if(i == 0)
            {
                selectClip.beforeClip = null;
            }else
            {
                selectClip.beforeClip = mViewList.get(i - 1).getVimoClip();
            }
            if(i == mViewList.size() - 1)
            {
                selectClip.nextClip = null;
            }else
            {
                selectClip.nextClip = mViewList.get(i + 1).getVimoClip();
            }
        }
    }
    public void updateUI()
    {
        for(int i = 0;i < mViewList.size(); i++)
        {
            VimoClipView itemView = mViewList.get(i);
            itemView.updateUI();
        }
    }
    public void debugPrint()
    {
    }
    public void updateVimoClipThumbnailInfo()
    {
        for(int i = 0; i < mViewList.size(); i++)
        {
            VimoClipView itemView = mViewList.get(i);
            VimoClip curClip = itemView.getVimoClip();
            // Only video clips are updated. The first view's strip starts at the media start with
            // no offset.
            if(curClip.type == VimoClip.TYPE_VIDEO)
            {
                if(i == 0)
                {
                    curClip.frontRemainThumbW = 0;
                    curClip.thumbnailStartTime = curClip.mediaTimeRange.start;
                }else
                {
                    // If thumbnmailW gives no time step, no thumbnail is stepped. Whole
                    // thumbnails are stepped from the asset start until one would pass media start
                    // plus two animation widths.
                    long startTime = 0;
                    int totalW = 0;
                    long oneThumnaiTime = TimeConverter.PixelToTime(curClip.thumbnmailW);
                    while(oneThumnaiTime > 0 && curClip.asset.timeRange.start + startTime + oneThumnaiTime <= curClip.mediaTimeRange.start + TimeConverter.PixelToTime(VimoClip.ANIMATION_CLIP_WIDTH * 2))
                    {
                        startTime += TimeConverter.PixelToTime(curClip.thumbnmailW);
                        totalW += curClip.thumbnmailW;
                    }
                    // In pixels, an asset at 0, a media start at 250, two 30 px animation widths
                    // and 100 px thumbnails step three times to 300. The strip then starts at the
                    // asset time for 300 px, and the offset is 0 + 300 - 310 = -10.
                    curClip.thumbnailStartTime = curClip.asset.timeRange.start + startTime;
                    curClip.frontRemainThumbW = TimeConverter.TimeToPixel(curClip.asset.timeRange.start) + totalW - (TimeConverter.TimeToPixel(curClip.mediaTimeRange.start) + VimoClip.ANIMATION_CLIP_WIDTH * 2);
                }
            }
        }
    }
    public VimoClip getNextVimoClip(VimoClip vimoClip)
    {
        // Returns the first non-animation clip after the given one. It returns null if the clip is
        // absent or only animation clips follow it.
        boolean bFind = false;
        for(int i = 0; i < mViewList.size(); i++)
        {
            VimoClipView itemView = mViewList.get(i);
            VimoClip curClip = itemView.getVimoClip();

            if(curClip.equals(vimoClip))
            {
                bFind = true;
            }else if(bFind && curClip.type != VimoClip.TYPE_ANIMATION)
            {
                return curClip;
            }
        }
        return null;
    }
    public VimoClip getNextPlayCliViewFromClip(VimoClip vimoClip)
    {
        // Same search as getNextVimoClip, but a null argument returns null at once.
        if(vimoClip == null)
            return null;
        boolean bFind = false;

        for(int i = 0; i < mViewList.size(); i++)
        {
            VimoClipView itemView = mViewList.get(i);
            VimoClip curClip = itemView.getVimoClip();

            if(curClip.equals(vimoClip))
            {
                bFind = true;
            }else if(bFind && curClip.type != VimoClip.TYPE_ANIMATION)
            {
                return curClip;
            }
        }
        return null;
    }
    public void updateTimelineStartTime()
    {
            // Each clip starts at the running time, which then grows by that clip's duration.
            // After the first view, a media clip that follows an animation takes the animation's
            // duration back off the running time. A media clip with fadeOut takes its
            // fadeOutDuration back too. For example, clips of 4000, 500 (animation) and 3000 ms
            // start at 0, 4000 and 4500, and the next clip starts at 7000.
            long timelineStartTime = 0;
        for(int i = 0; i < mViewList.size(); i++)
        {
            VimoClipView itemView = mViewList.get(i);
            VimoClip vimoClip = itemView.getVimoClip();
            vimoClip.timelineStartTime = timelineStartTime;
            timelineStartTime += vimoClip.mediaTimeRange.duration;
            if(vimoClip.type != VimoClip.TYPE_ANIMATION)
            {
                if(i != 0)
                {
                    if(vimoClip.beforeClip != null && vimoClip.beforeClip.type == VimoClip.TYPE_ANIMATION)
                    {
                        timelineStartTime -= vimoClip.beforeClip.mediaTimeRange.duration;
                    }
                }
                if(vimoClip.fadeOut)
                {
                    timelineStartTime -= vimoClip.fadeOutDuration;
                }
            }
        }
    }
}
