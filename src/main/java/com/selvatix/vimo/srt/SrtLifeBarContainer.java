/*
 * Draws a horizontal strip under a timeline that marks each actor's start with a small tappable
 * icon, and can host one editable life bar whose left and right handles change the selected
 * actor's start and duration. Icons come from the asset manager's actor list, sorted by start time
 * and placed at TimelineView positions. The bar's drag handlers convert between pixels and time
 * through OnCallback and clamp to the range passed to addSrtLifeBar. They then write the result
 * into the actor's data, move the Timeline to the edited edge and, for actors that are not
 * SrtActor, refresh key frames. setAssetManager must come before showing icons, and updateUI needs
 * both the callback and the timeline set.
 */
package com.selvatix.vimo.srt;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selvatix.drmedia.DRMediaTimeRange;
import com.selvatix.vimo.R;
import com.selvatix.vimo.actor.Actor;
import com.selvatix.vimo.actor.ActorData;
import com.selvatix.vimo.actor.LabelActorData;
import com.selvatix.vimo.actor.SrtActor;
import com.selvatix.vimo.actor.SrtActorData;
import com.selvatix.vimo.asset.VimoAssetManager;
import com.selvatix.vimo.frame.KeyFrame;
import com.selvatix.vimo.timeline.Timeline;
import com.selvatix.vimo.timeline.TimelineView;
import com.selvatix.vimo.utils.convert.ColorConverter;
import com.selvatix.vimo.utils.convert.DpConverter;
import com.selvatix.vimo.utils.convert.TimeConverter;
import com.selvatix.vimo.utils.ui.DRFrameLayout;
import com.selvatix.vimo.vimo_clip.VimoClip;

import java.util.ArrayList;

public class SrtLifeBarContainer extends DRFrameLayout {
    protected FrameLayout mMainContainer;
    protected FrameLayout mItemContainer;
    protected FrameLayout mLeftEdgeView;
    protected FrameLayout mRightEdgeView;
    /**
     * Icons currently added to mItemContainer, in start-time order; the last entry is the one each
     * new icon is checked against for overlap, and hideLifeIcons empties it.
     */
    protected ArrayList<ImageView> mIconList;
    protected VimoAssetManager vAssetManager;
    /**
     * The single editable bar, or null; addSrtLifeBar replaces it and hideLifeBar removes it, so
     * at most one bar exists at a time.
     */
    protected SrtLifeBar mSelectLifeBar;
    /**
     * Copy of the range given to addSrtLifeBar; drags cannot move the start before its start or
     * the end past its start plus duration.
     */
    protected DRMediaTimeRange mStickerLifeTime;
    protected DRMediaTimeRange mSoundLifeTime;
    protected Timeline mTimeline = null;
    /**
     * Receiver of icon and bar events and the pixel/time converter for drags; while null, icon
     * taps and handle drags do nothing.
     */
    protected OnCallback mCallback = null;

    public SrtLifeBarContainer(@NonNull Context context) {
        super(context);
    }

    public SrtLifeBarContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SrtLifeBarContainer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SrtLifeBarContainer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context, AttributeSet attributeSet) {
        super.init(context, attributeSet);

        mIconList = new ArrayList<>();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.srt_life_bar_container;
    }

    @Override
    protected void getUIReferences() {
        mMainContainer = (FrameLayout) findViewById(R.id.main_container);
        mItemContainer = (FrameLayout) findViewById(R.id.item_container);
        mLeftEdgeView = (FrameLayout) findViewById(R.id.left_edge);
        mRightEdgeView = (FrameLayout) findViewById(R.id.right_edge);
    }

    @Override
    protected void addEvent() {
    }

    /**
     * Builds one icon for actorData, tints it, positions it and adds it to mItemContainer; the
     * caller appends it to mIconList afterwards, so the overlap check sees only earlier icons.
     */
    protected ImageView createLifeIcon(ActorData actorData, int index, int positionX) {
        ImageView imgView = new ImageView(getContext());
        // Subtitle actors get the text icon tinted with their text color; every other actor, label
        // or not, gets the sticker icon tinted with its converted tint color.
        if (actorData instanceof SrtActorData) {
            imgView.setImageDrawable(getResources().getDrawable(R.drawable.srt_icon_life_text));
            imgView.setBackgroundColor(Color.TRANSPARENT);

            imgView.setColorFilter(((SrtActorData) actorData).getTextColor());
        } else if (actorData instanceof LabelActorData) {
            imgView.setImageDrawable(getResources().getDrawable(R.drawable.srt_icon_life_sticker));
            imgView.setBackgroundColor(Color.TRANSPARENT);
            imgView.setColorFilter(ColorConverter.toHexColor(actorData.getTintColor()));
        } else {
            imgView.setImageDrawable(getResources().getDrawable(R.drawable.srt_icon_life_sticker));
            imgView.setBackgroundColor(Color.TRANSPARENT);
            imgView.setColorFilter(ColorConverter.toHexColor(actorData.getTintColor()));
        }

        // The tag carries the actor data so the shared click handler can report which actor was
        // tapped.
        imgView.setTag(actorData);
        ViewGroup.LayoutParams imgParam = new ViewGroup.LayoutParams(DpConverter.dpToPx(20), DpConverter.dpToPx(20));
        imgView.setLayoutParams(imgParam);
        // Centers the icon on positionX, then shifts it right by BAR_SIZE; e.g. positionX 100, a
        // 40 px icon and BAR_SIZE 20 give x = 100 - 20 + 20 = 100.
        imgView.setX(positionX - imgParam.width/2 + SrtLifeBar.BAR_SIZE);
        // Vertical centering uses the container's current height, so the container needs to be
        // laid out already; with a height of 0 the result is negative and the icon sits above the
        // top.
        imgView.setY((mItemContainer.getHeight()-imgParam.height)/2);

        // Overlapping icons are dimmed and placed behind the previous one.
        if (mIconList.size() > 0) {
            ImageView leftView = mIconList.get(mIconList.size()-1);
            // Overlap means the previous icon's x plus the icon width reaches this icon's x; e.g.
            // a previous icon at 100 with width 40 overlaps a new one at 140 but not at 141.
            // Adding at index 0 draws the dimmed icon beneath all others.
            if (leftView.getX()+imgParam.width >= imgView.getX()) {
                imgView.setAlpha(0.5f);
                mItemContainer.addView(imgView, 0);
            } else {
                mItemContainer.addView(imgView);
            }
        } else {
            mItemContainer.addView(imgView);
        }

        imgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    ActorData actorData = (ActorData) v.getTag();
                    mCallback.OnIconClick(actorData);
                }

            }
        });

        return imgView;
    }

    /**
     * Rebuilds all icons: clears the old ones, widens mItemContainer to the timeline's total
     * width, sorts the actors by start and adds one icon per actor at its start position.
     */
    public void showLifeIconsAtTimlineView(TimelineView timelineView) {
        int totalWidth = timelineView.getTotalWidth();

        hideLifeIcons();

        ViewGroup.LayoutParams params = mItemContainer.getLayoutParams();
        params.width = totalWidth;
        mItemContainer.setLayoutParams(params);

        // starttime order.
        ArrayList<ActorData> actorDataList = new ArrayList<>();
        for (int i=0; i<vAssetManager.actorDataList.size(); i++) {
            boolean isAdd = false;
            ActorData actorData = vAssetManager.actorDataList.get(i);
            // Insertion sort: each actor goes before the first entry with a strictly later start,
            // so equal starts keep list order; starts 5, 2, 5 become 2, 5, 5 with the two 5s in
            // their original order.
            for (int j=0; j<actorDataList.size(); j++) {
                ActorData itemData = actorDataList.get(j);
                if (itemData.getDuration().start > actorData.getDuration().start) {
                    actorDataList.add(j, actorData);
                    isAdd = true;
                    break;
                }
            }

            if (isAdd == false) {
                actorDataList.add(actorData);
            }
        }

        for (int i=0; i<actorDataList.size(); i++) {
            ActorData actorData = actorDataList.get(i);
            int offX = timelineView.convertTimeToPosition(actorData.getDuration().start);

            ImageView iconView = createLifeIcon(actorData, i, offX);
            if (iconView != null) {
                mIconList.add(iconView);
            }
        }

        // Only the temporary sorted copy is cleared; the asset manager's list is left as it was.
        actorDataList.clear();
    }

    public void setFocusKeyFrame(long frame) {
        if (mSelectLifeBar != null) {
            mSelectLifeBar.setFocusAtFrame(frame);
        }
    }

    /**
     * Removes every icon from mItemContainer and empties mIconList, leaving the container ready
     * for a new showLifeIconsAtTimlineView pass.
     */
    public void hideLifeIcons() {
        for (int i=0; i<mIconList.size(); i++) {
            ImageView imgView = mIconList.get(i);
            imgView.setVisibility(View.GONE);
            mItemContainer.removeView(imgView);
        }

        mIconList.clear();
    }

    /**
     * Removes the current bar and nulls it, so the bar-forwarding methods become no-ops; calling
     * it with no bar does nothing.
     */
    public void hideLifeBar() {
        if (mSelectLifeBar != null) {
            mSelectLifeBar.setVisibility(View.GONE);
            mItemContainer.removeView(mSelectLifeBar);
            mSelectLifeBar = null;
        }
    }

    /**
     * Replaces any current bar with a new one for actor, whose content spans width pixels starting
     * at startX, and stores timeRange as the drag limits.
     */
    public void addSrtLifeBar(Actor actor, ActorData srtActorData, int startX, int width, int totalWidth, DRMediaTimeRange timeRange) {
        hideLifeBar();

        // A new range object is filled field by field, so later changes to the timeRange object do
        // not shift the limits.
        mStickerLifeTime = new DRMediaTimeRange();
        mStickerLifeTime.start = timeRange.start;
        mStickerLifeTime.duration = timeRange.duration;

        ViewGroup.LayoutParams params = mItemContainer.getLayoutParams();
        // The extra 2*BAR_SIZE leaves room for the handles at both ends of the strip; updateUI
        // uses the same sum.
        params.width = totalWidth + SrtLifeBar.BAR_SIZE*2;
        mItemContainer.setLayoutParams(params);

        hideLifeBar();


        mSelectLifeBar = new SrtLifeBar(mContext);
        // Bar width includes both handles, so a bar exactly 2*BAR_SIZE wide has zero-length
        // content.
        mSelectLifeBar.setLayoutParams(new ViewGroup.LayoutParams(width + SrtLifeBar.BAR_SIZE*2, ViewGroup.LayoutParams.MATCH_PARENT));
        mSelectLifeBar.setX(startX);
        mSelectLifeBar.setActor(actor);
        mItemContainer.addView(mSelectLifeBar);

        mSelectLifeBar.setCallback(new SrtLifeBar.Callback() {
            @Override
            public void OnKeyFrameClick(SrtLifeBar srtLifeBar, long frmae) {
                if (mCallback != null) {
                    mCallback.OnKeyFrameClick(srtLifeBar, frmae);
                }
            }

            @Override
            public void didLeftBarMoveEnd() {
                if (mCallback != null) {
                    mCallback.didLeftBarMoveEnd();
                }
            }

            @Override
            public void didRightBarMoveEnd() {
                if (mCallback != null) {
                    mCallback.didRightBarMoveEnd();
                }
            }

            // moveX is how far the left handle moved; positive values shift the bar right and
            // shrink it, and the right edge stays put because the width drops by the same amount x
            // grows.
            @Override
            public void OnLeftBarMove(SrtLifeBar bar, float moveX) {
                if (mCallback != null) {
                    mCallback.willLeftBatMove();

                    ViewGroup.LayoutParams params = bar.getLayoutParams();
                    int posX = (int) moveX;
                    // Keeps at least the two handles: with width 100, BAR_SIZE 20 and moveX 80,
                    // 100 - 80 = 20 is below 40, so posX becomes 60 and the width ends at 40.
                    if (params.width - (int)moveX < SrtLifeBar.BAR_SIZE*2) {
                        posX = params.width - SrtLifeBar.BAR_SIZE*2;
                    }
                    long startTime = mCallback.getTimeFromLifeBarPosition((int) bar.getX() + posX);
                    // A start before the stored range start is pulled back to it, and posX is
                    // recomputed from that time's pixel position.
                    if (startTime < mStickerLifeTime.start) {
                        startTime = mStickerLifeTime.start;
                        posX = mCallback.getPositionFromTime(startTime) - (int)bar.getX();
                    }
                    // A negative time snaps the start to 0 and moves the bar to x = 0.
                    if (startTime < 0) {
                        startTime = 0;
                        posX = -(int)bar.getX();
                    }

                    bar.setX(bar.getX() + posX);
                    params.width -= posX;
                    bar.setLayoutParams(params);

                    bar.actor.actorData.getDuration().start = startTime;
                    // Duration is re-derived from the right edge's content position (x + width -
                    // 2*BAR_SIZE), so the end time stays where the right handle sits.
                    bar.actor.actorData.getDuration().duration = mCallback.getTimeFromLifeBarPosition(params.width+(int)bar.getX()-SrtLifeBar.BAR_SIZE*2)-bar.actor.actorData.getDuration().start;
                    mCallback.changedLifeBarSize(bar);
                    if (mTimeline != null) {
                        mTimeline.setCurrentTime(startTime);
                    }

                    // Subtitle actors skip key frame handling; other actors are updated, lose
                    // their first key frame and get a fresh one snapped from the updated state,
                    // which the bar then redraws and focuses.
                    if ((bar.actor instanceof SrtActor) == false) {
                        bar.actor.update();

                        bar.actor.actorData.removeFirstKeyFrame();

                        KeyFrame addKeyFrame = bar.actor.snapKeyFrame();

                        if (addKeyFrame != null) {
                            bar.actor.setKeyFrame(addKeyFrame);
                        }

                        bar.updateUI();
                        if (addKeyFrame != null) {
                            bar.setFocusAtFrame(addKeyFrame.frame);
                        }
                    }
                }
            }

            // Right-handle drag: positive moveX widens the bar, and x stays, so only the width and
            // end time change.
            @Override
            public void OnRightBarMove(SrtLifeBar bar, float moveX) {
                if (mCallback != null) {
                    mCallback.willRightBarMove();

                    ViewGroup.LayoutParams params = bar.getLayoutParams();

                    int posX = (int) moveX;
                    // Same floor of 2*BAR_SIZE: width 60, BAR_SIZE 20 and moveX -40 give posX = 40
                    // - 60 = -20 and a final width of 40.
                    if (params.width + (int)moveX < SrtLifeBar.BAR_SIZE*2) {
                        posX = SrtLifeBar.BAR_SIZE*2 - params.width;
                    }

                    long endTime = mCallback.getTimeFromLifeBarPosition(params.width + posX + (int)bar.getX() - SrtLifeBar.BAR_SIZE*2);
                    // Past the range end, the end is clamped and the width is set outright rather
                    // than adjusted; with the start at 100 px, the end at 300 px and BAR_SIZE 20,
                    // the width becomes 300 + 40 - 100 = 240.
                    if (endTime > mStickerLifeTime.start + mStickerLifeTime.duration) {
                        endTime = mStickerLifeTime.start + mStickerLifeTime.duration;
                        posX = mCallback.getPositionFromTime(endTime) + SrtLifeBar.BAR_SIZE*2 - mCallback.getPositionFromTime(bar.actor.actorData.getDuration().start);
                        params.width = posX;
                    } else {
                        params.width += posX;
                    }
                    bar.setLayoutParams(params);

                    // Only the duration changes here; the start keeps its value.
                    bar.actor.actorData.getDuration().duration = endTime - bar.actor.actorData.getDuration().start;
                    mCallback.changedLifeBarSize(bar);

                    if (mTimeline != null) {
                        mTimeline.setCurrentTime(endTime);
                    }

                    // Frame of the new end, used both as the new key frame's frame and as the
                    // focus.
                    long moveFrame = TimeConverter.TimeToFrame(endTime);

                    if ((bar.actor instanceof SrtActor) == false) {
                        bar.actor.update();

                        // A new key frame is snapped only when updateKeyFrame reports true; it is
                        // stamped with the end frame and the bar redraws, while focus moves to the
                        // end frame either way.
                        if (bar.actor.actorData.updateKeyFrame()) {
                            KeyFrame addKeyFrame = bar.actor.snapKeyFrame();
                            if (addKeyFrame != null) {
                                addKeyFrame.frame = moveFrame;
                                bar.actor.setKeyFrame(addKeyFrame);
                            }

                            bar.updateUI();
                        }
                        bar.setFocusAtFrame(moveFrame);
                    }
                }
            }
        });
    }

    public void setAssetManager(VimoAssetManager assetManager) {
        vAssetManager = assetManager;
    }

    public void setTimeline(Timeline timeline) {
        mTimeline = timeline;
    }

    /**
     * Sets the left and right edge views to half the given width minus BAR_SIZE each; with width
     * 1080 and BAR_SIZE 20, each edge is 520 px.
     */
    public void setup(int width) {
        ViewGroup.LayoutParams params = mLeftEdgeView.getLayoutParams();
        params.width = width/2 - SrtLifeBar.BAR_SIZE;
        mLeftEdgeView.setLayoutParams(params);

        params = mRightEdgeView.getLayoutParams();
        params.width = width/2 - SrtLifeBar.BAR_SIZE;
        mRightEdgeView.setLayoutParams(params);
    }

    /**
     * Redraws whichever bar is current, if any.
     */
    public void updateLifeBarActor(Actor actor) {
        if (mSelectLifeBar != null) {
            mSelectLifeBar.updateUI();
        }
    }

    public void addKeyFrameWithAnimation(long frame, boolean animation) {
        if (mSelectLifeBar != null) {
            mSelectLifeBar.addKeyFrameWithAnimation(frame, animation);
        }
    }

    /**
     * Resizes the strip to the pixel position of the timeline's duration plus both handles;
     * mCallback and mTimeline must both be set first, because neither is checked.
     */
    public void updateUI() {
        ViewGroup.LayoutParams params = mItemContainer.getLayoutParams();
        params.width = mCallback.getPositionFromTime(mTimeline.duration) + SrtLifeBar.BAR_SIZE*2;
        mItemContainer.setLayoutParams(params);
    }

    public void setOnCallback(OnCallback callback) {
        mCallback = callback;
    }

    /**
     * Host-side hooks: click and drag-end notices, a will-move notice before each drag step,
     * changedLifeBarSize after the actor's start and duration are written, and the two converters
     * between container x positions and time that the drag handlers depend on.
     */
    public interface OnCallback {
        void OnKeyFrameClick(SrtLifeBar srtLifeBar, long frame);
        void OnSceneIconClick(VimoClip clip);
        void OnIconClick(ActorData actorData);
        void didLeftBarMoveEnd();
        void willLeftBatMove();
        void didRightBarMoveEnd();
        void willRightBarMove();
        void changedLifeBarSize(SrtLifeBar lifeBar);
        int getPositionFromTime(long time);
        long getTimeFromLifeBarPosition(int x);
    }
}
