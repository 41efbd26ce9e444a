/*
 * Draws one decoration as a bar on a timeline and lets the user select it, or drag it along the
 * time axis while in edit mode. setDecoData must come first, because getTimeRange, updateLayout
 * and the action-frame buttons all read mDecoData; it sizes the bar from the duration, picks
 * colours by type and subscribes to action-frame notifications. setEdit then switches between
 * display mode and edit mode. In display mode a click on the background button reports selection.
 * In edit mode a long press enters move mode, and drags shift the range through moveTimeRange.
 * When the finger nears either edge of the scroll view, two Timers post to the Handler, which
 * keeps moving the range and scrolling the view.
 */
package com.selvatix.vimo.editor.deco.Timeline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvatix.swfinterface.SWFController;
import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.R;
import com.selvatix.vimo.editor.timecontroll.TimeScaleView;
import com.selvatix.vimo.manager.ColorManager;
import com.selvatix.vimo.utils.ui.PerformClickFrameLayout;
import com.selvatix.vimo.utils.ui.VimoHorizontalScrollView;
import com.flagstone.transform.Movie;
import com.syletia.animation.AnimationManager;
import com.syletia.vimomodule.conveter.TimePixelConverter;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.Overlay.Actor.ActorData;
import com.syletia.vimomodule.deco.Overlay.caption.CaptionDecoData;
import com.syletia.vimomodule.deco.Overlay.caption.CaptionDecoData2;
import com.syletia.vimomodule.deco.Overlay.label.LabelActorData;
import com.syletia.vimomodule.frame.ActionFrame;
import com.syletia.vimomodule.frame.ActionFrameContainer;
import com.syletia.vimomodule.resourceManager.DecoManagerFacade;
import com.syletia.vimoutil.event.DRDragGestureRecognizer;
import com.syletia.vimoutil.observe.ObservingService;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;
import com.syletia.vimoutil.util.CGPoint;
import com.syletia.vimoutil.util.CGRange;
import com.syletia.vimoutil.util.CoordConverter;
import com.syletia.vimoutil.util.DpConverter;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Bar view for a DecoData on the timeline; every user action is reported through Listener, and
 * clicks on the per-frame buttons come back through ActionFrameButton.OnCallback.
 */
public class DecoDuration extends TimeScaleView implements ActionFrameButton.OnCallback, View.OnClickListener {

    /**
     * Width and height of each action-frame button; half of it is subtracted from the x position
     * so the button's centre sits on the frame's time.
     */
    protected static final int ACTION_FRAME_SIZE = DpConverter.dpToPx(24);

    /**
     * Body heights for display mode and edit mode, applied by updateUI.
     */
    public static final int BODY_HEIGHT = DpConverter.dpToPx(24);
    public static final int BODY_EDIT_HEIGHT = DpConverter.dpToPx(45);

    protected PerformClickFrameLayout mBodyView;
    protected TextView mNameTv;
    protected Button mButton;
    protected SWFView mSwfView;
    protected FrameLayout mActionFrameContainer;
    protected FrameLayout mBlackBar;

    private int mDisplayColor;
    private int mEditModeColor;

    protected boolean mEdit = false;

    protected VimoHorizontalScrollView mScrollView;

    protected DecoData mDecoData;

    protected CMTimeRange mAvailableRange;
    protected CMTime mCurrentTime;
    protected CGRange mRange;
    protected CMTime mMinimumDuration;

    protected Listener mListener = null;
    protected boolean mMoveMode = false;

    protected ArrayList<ActionFrameButton> mActionFrameButtonList;

    /**
     * Last touch x in the scroll view's visible area, reduced by any movement that could not be
     * applied, so the next drag delta is measured from here.
     */
    private int xPoint;
    /**
     * Delay in milliseconds that the finger must stay near an edge before auto-scroll starts.
     */
    private final static int AutoDelayTime = 600;
    /**
     * Width of the edge band at each side of the scroll view that triggers auto-scroll.
     */
    private final static int ScrollEdgWidth = DpConverter.dpToPx(80);
    /**
     * Both timers are read and cleared under the view's monitor, by stopTimer and by the timer
     * tasks, because the tasks run on Timer threads.
     */
    private Timer mAutoScrollDelayTimer = null;
    private Timer mAutoScrollTimer = null;
    /**
     * Latest drag x relative to the visible scroll area; written on the UI thread and read by the
     * timer tasks and the handler.
     */
    private int mCurrentPointX = 0;
    /**
     * Divisor used when turning the unapplied rest time back into pixels; it stays 1.0 in this
     * class.
     */
    private float mScale = 1.0f;

    public interface Listener {
        public void DecoDuration_onSelect(DecoDuration view);

        public void DecoDuration_onStartMoveMode(DecoDuration view);

        public void DecoDuration_onEndMoveMode(DecoDuration view);

        public void DecoDuration_onChangePosition(DecoDuration view);

        public void DecoDuration_onChangeSize(DecoDuration view);

        public void DecoDuration_onSelectActionFrame(DecoDuration view, ActionFrame actionFrame);
    }

    public DecoDuration(@NonNull Context context) {
        super(context);
    }

    public DecoDuration(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DecoDuration(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DecoDuration(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        mActionFrameButtonList = new ArrayList<>();
        // Smallest allowed length of the range, 0.1 seconds on a nanosecond timescale; the two
        // tolerance helpers use it to keep start and end at least this far apart.
        mMinimumDuration = CMTime.NewWithSeconds(0.1f, 1000000000L);

        this.setLayerType(View.LAYER_TYPE_NONE, null);
    }

    @Override
    protected void addEvent() {
        super.addEvent();

        mButton.setOnClickListener(this);
    }

    /**
     * Used for the background button in display mode; other views are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(mButton)) {
            if (mListener != null) {
                mListener.DecoDuration_onSelect(this);
            }
        }
    }

    @Override
    protected void getUIReferences() {
        mBodyView = findViewById(R.id.body_view);
        mNameTv = findViewById(R.id.name_tv);
        mButton = findViewById(R.id.bg_btn);
        mSwfView = findViewById(R.id.swf_view);
        mActionFrameContainer = findViewById(R.id.action_frame_container);
        mBlackBar = findViewById(R.id.black_bar);
    }

    /**
     * stopTimer runs before handler is nulled, so queued messages are removed and running timer
     * tasks see a null handler and post nothing.
     */
    @Override
    public void destroy() {
        super.destroy();

        mScrollView = null;
        mDecoData = null;

        stopTimer();
        handler = null;

        ObservingService.removeObserversInContext(this);
    }

    /**
     * Both accessors delegate to mDecoData, so they fail if setDecoData has not been called.
     */
    @Override
    public CMTimeRange getTimeRange() {
        return mDecoData.getTimeRange();
    }

    @Override
    public void setTimeRange(CMTimeRange timeRange) {
        mDecoData.setTimeRange(timeRange);
    }

    @Override
    public void updateLayout() {
        super.updateLayout();

        // Only the text-bearing types refresh the label here; all other types keep the text set in
        // setDecoData.
        switch (mDecoData.type()) {
            case "ActorLabel":
                LabelActorData labelActorData = (LabelActorData) mDecoData;

                mNameTv.setText(labelActorData.getText());
                break;
            case "ActorCaption":
                CaptionDecoData captionDecoData = (CaptionDecoData) mDecoData;

                mNameTv.setText(captionDecoData.getText());
                break;
            case "ActorCaption2":
                CaptionDecoData2 captionDecoData2 = (CaptionDecoData2) mDecoData;
                String text = captionDecoData2.getText();

                // The speaker name is prefixed when supported, for example name "Ann" and text
                // "Hi" give "Ann: Hi".
                if (captionDecoData2.supportsName()) {
                    text = captionDecoData2.getNameText() + ": " + text;
                }

                mNameTv.setText(text);

                break;
        }

        updateActionFrameButtonList();
    }

    @Override
    protected void changedTimeScale() {
        super.changedTimeScale();
        if (mListener != null) {
            mListener.DecoDuration_onChangeSize(this);
        }
    }

    /**
     * mDecoData must be an ActorData or null here; the cast runs before the null check.
     */
    public void updateIcon() {
        ActorData data = (ActorData) mDecoData;
        if (data != null) {
            Movie movie = DecoManagerFacade.getMovieForAssetPath(data.assetPath);
            SWFController swfController = new SWFController(movie, null);
            mSwfView.setSwfController(swfController);
            // Frame 1 is shown as a static thumbnail of the movie.
            mSwfView.getSwfController().gotoFrame(1);
        }
    }

    /**
     * Keeps one button per action frame, reusing existing buttons by index, creating missing ones
     * and trimming surplus from the end; outside edit mode, or without multiple action frames, it
     * removes them all.
     */
    public void updateActionFrameButtonList() {
        DecoData decoData = getDecoData();

        if (decoData == null) {
            return;
        }

        if (isEdit() && decoData.getMultiActionFrame()) {
            for (int i = 0; i < decoData.actionFrameCount(); i++) {
                // A new button is created only when the list is shorter than the current index, so
                // the i-th button always exists below.
                if (mActionFrameButtonList.size() <= i) {
                    ActionFrameButton button = new ActionFrameButton(getContext());
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ACTION_FRAME_SIZE, ACTION_FRAME_SIZE);
                    lp.gravity = Gravity.CENTER_VERTICAL;
                    button.setLayoutParams(lp);
                    button.setOnCallback(this);
                    mActionFrameContainer.addView(button);
                    mActionFrameButtonList.add(button);
                }

                ActionFrameButton button = mActionFrameButtonList.get(i);
                button.setTime(decoData.actionFrameAt(i).mTime);
                // x is the frame's offset from the range start converted to pixels, minus half the
                // button size; a frame at 2.5 s in a range starting at 2.0 s is placed at the
                // pixel width of 0.5 s, centred.
                button.setX(TimePixelConverter.shared().timeToPixel(CMTime.Sub(button.getTime(), decoData.getTimeRange().start)) -
                        (ACTION_FRAME_SIZE / 2));

                // Only a frame whose time equals the current playhead time exactly is highlighted.
                if (CMTime.Compare(mCurrentTime, button.getTime()) == 0) {
                    button.setHighlight(true);
                } else {
                    button.setHighlight(false);
                }
            }

            // Removes trailing buttons until the count matches, for example 5 buttons and 3 frames
            // drop the last 2.
            while (mActionFrameButtonList.size() > decoData.actionFrameCount()) {
                mActionFrameContainer.removeView(mActionFrameButtonList.get(mActionFrameButtonList.size() - 1));
                mActionFrameButtonList.remove(mActionFrameButtonList.get(mActionFrameButtonList.size() - 1));
            }
        } else {
            for (ActionFrameButton button : mActionFrameButtonList) {
                button.setVisibility(View.GONE);
                mActionFrameContainer.removeView(button);
            }

            mActionFrameButtonList.clear();
        }
    }

    /**
     * Applies the body height and colours for the current mode; setEdit calls it after mEdit
     * changes.
     */
    protected void updateUI() {
        if (mEdit) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BODY_EDIT_HEIGHT);
            layoutParams.gravity = Gravity.CENTER;
            mBodyView.setLayoutParams(layoutParams);

            mSwfView.setVisibility(View.GONE);
            // Alpha 0 hides the label but keeps its layout space, unlike GONE.
            mNameTv.setAlpha(0);

            mBlackBar.setVisibility(View.GONE);

            mBodyView.setBackgroundColor(mEditModeColor);
        } else {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BODY_HEIGHT);
            layoutParams.gravity = Gravity.CENTER;
            mBodyView.setLayoutParams(layoutParams);

            mNameTv.setAlpha(1);
            mBlackBar.setVisibility(View.VISIBLE);
            // The movie view is shown again only for ActorData; other types keep it hidden.
            if (mDecoData instanceof ActorData) {
                mSwfView.setVisibility(View.VISIBLE);
            }

            mBodyView.setBackgroundColor(mDisplayColor);
        }
    }

    /**
     * Moves the body to y 0 as a visual cue; exitMoveMode animates it back to vertical centre,
     * (view height minus body height) / 2.
     */
    protected void enterMoveMode() {
        mMoveMode = true;
        AnimationManager.animationYPos(mBodyView, 0, 300L, null);

        if (mListener != null) {
            mListener.DecoDuration_onStartMoveMode(this);
        }
    }

    private void exitMoveMode() {
        stopTimer();

        mMoveMode = false;
        AnimationManager.animationYPos(mBodyView, (getHeight() - mBodyView.getHeight()) / 2, 300L, null);

        if (mListener != null) {
            mListener.DecoDuration_onEndMoveMode(this);
        }
    }

    /**
     * Clamps a proposed start between the available start and (end minus minimum duration); with
     * available start 1.0 s, range [3, 5] and minimum 0.1 s, 0.5 s becomes 1.0 s and 4.95 s
     * becomes 4.9 s.
     */
    private CMTime toleranceStartTime(CMTime time) {
        return CMTime.Min(CMTime.Max(mAvailableRange.start.copy(), time),
                CMTime.Sub(getTimeRange().getEnd(), mMinimumDuration));
    }

    /**
     * Mirror of toleranceStartTime: clamps a proposed end between (start plus minimum duration)
     * and the available end.
     */
    private CMTime toleranceEndTime(CMTime time) {
        return CMTime.Min(CMTime.Max(time, CMTime.Add(getTimeRange().start, mMinimumDuration)),
                mAvailableRange.getEnd());
    }

    private CMTime moveTimeRange(CMTime timeOffset) {
        // shifts the whole range within the available range and returns the part of the offset that could not be applied

        if (CMTime.Compare(timeOffset, CMTime.kCMTimeZero()) == 0) {
            return CMTime.kCMTimeZero();
        }

        // For example, start 2.0 s, available start 1.0 s and offset −2 s give new start 0.0,
        // clamped 1.0, an applied offset of −1 s and a rest of −1 s.
        CMTime restTime;
        CMTime realTimeOffset;

        if (CMTime.Compare(timeOffset, CMTime.kCMTimeZero()) < 0) {
            // moving backward, limited by the start time
            CMTime newStartTime = CMTime.Add(getTimeRange().start, timeOffset);
            CMTime clampedStartTime = toleranceStartTime(newStartTime);

            realTimeOffset = CMTime.Sub(clampedStartTime, getTimeRange().start);
            restTime = CMTime.Sub(newStartTime, clampedStartTime);
        } else {
            // moving forward, limited by the end time
            CMTime newEndTime = CMTime.Add(getTimeRange().getEnd(), timeOffset);
            CMTime clampedEndTime = toleranceEndTime(newEndTime);

            realTimeOffset = CMTime.Sub(clampedEndTime, getTimeRange().getEnd());
            restTime = CMTime.Sub(newEndTime, clampedEndTime);
        }

        // Action frames move by the same applied offset, so they keep their position relative to
        // the range.
        mDecoData.shiftActionFrame(realTimeOffset);
        // Only the start changes; the duration is preserved.
        setTimeRange(CMTimeRange.Make(CMTime.Add(getTimeRange().start, realTimeOffset), getTimeRange().duration));

        if (mListener != null) {
            mListener.DecoDuration_onChangePosition(this);
        }

        return restTime;
    }

    public boolean isEdit() {
        return mEdit;
    }

    /**
     * The available range and scroll view are stored before updateLayout and updateUI run, because
     * the drag and auto-scroll code reads them later.
     */
    public void setEdit(boolean edit, CMTimeRange availableTimeRange, VimoHorizontalScrollView scrollView) {
        mEdit = edit;
        mAvailableRange = availableTimeRange;
        mScrollView = scrollView;
        updateLayout();
        updateUI();

        if (mEdit) {
            mButton.setOnClickListener(null);
            mButton.setVisibility(View.GONE);
            // Only the body gets the drag recognizer in edit mode; the background button is hidden
            // so it cannot take the touch.
            mBodyView.setOnTouchListener(new DRDragGestureRecognizer(getContext(), new DRDragGestureRecognizer.DRGestureHandler() {
                @Override
                public boolean onStart(DRDragGestureRecognizer recognizer, MotionEvent motionEvent) {
                    CGPoint outPoint = CGPoint.CGPointZero();

                    // The touch point is converted to the grandparent's coordinates, and the
                    // scroll offset is subtracted, so x is relative to the visible part of the
                    // scroll view.
                    CoordConverter.convertCoordinate(recognizer.getTargetView(),
                            (ViewGroup) DecoDuration.this.getParent().getParent(), recognizer.getCurrentPoint(), outPoint);

                    xPoint = (int) outPoint.x - mScrollView.getScrollX();

                    // Returning false leaves the event unconsumed so the long-click listener can
                    // still fire and enter move mode.
                    return false;
                }

                @Override
                public boolean onDrag(DRDragGestureRecognizer recognizer, MotionEvent motionEvent, float offsetX, float offsetY) {
                    // Drags move the range only after a long press has set move mode.
                    if (mMoveMode) {
                        CGPoint outPoint = CGPoint.CGPointZero();

                        CoordConverter.convertCoordinate(recognizer.getTargetView(),
                                (ViewGroup) DecoDuration.this.getParent().getParent(), recognizer.getCurrentPoint(), outPoint);

                        mCurrentPointX = (int) (outPoint.x - mScrollView.getScrollX());
                        float diff = mCurrentPointX - xPoint;

                        // The pixel delta is converted to time and applied; the returned rest is
                        // the part the clamps blocked.
                        CMTime restTime = moveTimeRange(TimePixelConverter.shared().pixelToTime(diff));

                        checkStartAutoTimer();

                        xPoint = mCurrentPointX;
                        // Subtracting the blocked pixels makes that movement owed: if 30 px to the
                        // left were blocked, xPoint ends 30 px to the right of the finger, so a
                        // later 10 px move right gives −20 and the bar stays pinned until the
                        // finger returns past the limit.
                        xPoint -= TimePixelConverter.shared().timeToPixel(restTime) / mScale;

                        return true;
                    }

                    return false;
                }

                @Override
                public boolean onFinish(DRDragGestureRecognizer recognizer, MotionEvent motionEvent) {
                    // Finish and cancel both leave move mode, which also stops any auto-scroll
                    // timers.
                    if (mMoveMode) {
                        exitMoveMode();
                    }

                    return false;
                }

                @Override
                public boolean onCancel(DRDragGestureRecognizer recognizer, MotionEvent motionEvent) {
                    if (mMoveMode) {
                        exitMoveMode();
                    }

                    return false;
                }
            }));

            // Long press is the only way into move mode; returning false does not consume the
            // event.
            mBodyView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!mMoveMode) {
                        enterMoveMode();
                    }

                    return false;
                }
            });

        } else {
            // Display mode removes the drag handling and restores click-to-select on the
            // background button.
            mBodyView.setOnLongClickListener(null);
            mBodyView.setOnTouchListener(null);

            mButton.setVisibility(View.VISIBLE);
            mButton.setOnClickListener(this);
        }
    }

    public void setDecoData(DecoData decoData) {
        mDecoData = decoData;

        // The view's width is the pixel length of the range's duration, so getTimeRange must work
        // here.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) TimePixelConverter.shared().timeToPixel(getTimeRange().duration), ViewGroup.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(params);

        // Actor types show the movie thumbnail, and text and sound types show a name label; sound
        // types use the sound colours and every other case uses the actor colours.
        switch (mDecoData.type()) {
            case "Actor":
            case "ActorTemplate":
                mNameTv.setVisibility(View.GONE);
                mDisplayColor = ColorManager.VimoDecoActorColorAlpha;
                mEditModeColor = ColorManager.VimoDecoActorColor;

                mSwfView.setVisibility(View.VISIBLE);
                {
                    ActorData data = (ActorData) mDecoData;
                    Movie movie = DecoManagerFacade.getMovieForAssetPath(data.assetPath);
                    SWFController swfController = new SWFController(movie, null);
                    mSwfView.setSwfController(swfController);
                    mSwfView.getSwfController().gotoFrame(1);
                }
                break;

            case "ActorLabel":
                mNameTv.setVisibility(View.VISIBLE);
                mNameTv.setText(mDecoData.getDisplayName());
                mDisplayColor = ColorManager.VimoDecoActorColorAlpha;
                mEditModeColor = ColorManager.VimoDecoActorColor;

                mSwfView.setVisibility(View.GONE);
                break;

            case "ActorCaption":
                mNameTv.setVisibility(View.VISIBLE);
                mNameTv.setText(mDecoData.getDisplayName());
                mDisplayColor = ColorManager.VimoDecoActorColorAlpha;
                mEditModeColor = ColorManager.VimoDecoActorColor;

                mSwfView.setVisibility(View.GONE);
                break;

            case "ActorCaption2":
                mNameTv.setVisibility(View.VISIBLE);
                mNameTv.setText(mDecoData.getDisplayName());
                mDisplayColor = ColorManager.VimoDecoActorColorAlpha;
                mEditModeColor = ColorManager.VimoDecoActorColor;

                mSwfView.setVisibility(View.GONE);
                break;

            case "SoundBGM":
            case "SoundEffect":
            case "SoundVoice":
                mNameTv.setVisibility(View.VISIBLE);
                mNameTv.setText(mDecoData.getDisplayName());
                mDisplayColor = ColorManager.VimoDecoSoundColorAlpha;
                mEditModeColor = ColorManager.VimoDecoSoundColor;

                mSwfView.setVisibility(View.GONE);
                break;

            default:
                // An unrecognized type shows neither the label nor the thumbnail but still gets
                // actor colours.
                Log.d("choi", "DecoDuration - wrong type");
                mNameTv.setVisibility(View.GONE);
                mSwfView.setVisibility(View.GONE);
                mDisplayColor = ColorManager.VimoDecoActorColorAlpha;
                mEditModeColor = ColorManager.VimoDecoActorColor;
                break;
        }

        mBodyView.setBackgroundColor(mDisplayColor);

        // Rebuilds the buttons whenever the action-frame list changes, but only in edit mode and
        // before destroy.
        ObservingService.addObserver(this, ActionFrameContainer.ActionFrameListKey_Changed, new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if (mEdit && !mDestroy) {
                    updateActionFrameButtonList();
                }
            }
        });

        // Frame moves trigger a full updateLayout, which refreshes the label text and the button
        // positions.
        ObservingService.addObserver(this, ActionFrameContainer.ActionFrameListKey_Move, new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                updateLayout();
            }
        });

        updateActionFrameButtonList();
    }

    public DecoData getDecoData() {
        return mDecoData;
    }

    /**
     * The time is stored so that buttons rebuilt later use the same highlight; existing buttons
     * are updated immediately.
     */
    public void setCurrentTime(CMTime currentTime) {
        mCurrentTime = currentTime;

        for (ActionFrameButton button : mActionFrameButtonList) {
            if (CMTime.Compare(button.mTime, currentTime) == 0) {
                button.setHighlight(true);
            } else {
                button.setHighlight(false);
            }
        }
    }

    /**
     * Returns the bar's pixel span relative to mOffsetX. When a pixel edge converts to a time
     * outside the range, which can happen through rounding, that edge is pulled 1 px inward: a
     * start that reads earlier than the range start becomes start + 1 with length − 1.
     */
    public CGRange getRange() {
        if (mRange == null) {
            mRange = new CGRange();
        }

        mRange.start = getX() - mOffsetX;
        mRange.length = getTotalWidth();

        if (CMTime.Compare(TimePixelConverter.shared().pixelToTime(mRange.start), mDecoData.getTimeRange().start) < 0) {
            mRange.start += 1;
            mRange.length -= 1;
        }

        if (CMTime.Compare(TimePixelConverter.shared().pixelToTime(mRange.start + mRange.length), mDecoData.getTimeRange().getEnd()) > 0) {
            mRange.length -= 1;
        }

        return mRange;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Starts the delayed auto-scroll when the finger is inside an edge band. After AutoDelayTime
     * the delay task checks again and, if the finger is still there, starts a repeating timer that
     * posts message 0 to the handler.
     */
    private void checkStartAutoTimer() {
        // Does nothing while a delay or repeat timer already exists, so repeated drag events don't
        // stack timers.
        if (mAutoScrollDelayTimer != null || mAutoScrollTimer != null)
            return;

        float offset = autoScrollAvailableEdge(mCurrentPointX);
        if (offset == 0)
        {
            stopTimer();
            return;
        }

        TimerTask delayTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (DecoDuration.this) {
                // stopTimer may have cleared the delay timer while this task waited for the lock,
                // and this check skips the rest then.
                if (mAutoScrollDelayTimer == null) {
                    return;
                }
                float offset = autoScrollAvailableEdge(mCurrentPointX);
                if (offset != 0) {
                    TimerTask task = new TimerTask() {

                        @Override
                        public void run() {
                            synchronized (DecoDuration.this) {
                                if (mAutoScrollTimer != null && handler != null) {
                                    handler.sendEmptyMessage(0);    // autoScrolTask
                                }
                            }
                        }
                    };
                    mAutoScrollTimer = new Timer();
                    // Repeats every 41 ms, about 24 times a second; each tick only posts a
                    // message, so the scroll work happens on the handler's thread.
                    mAutoScrollTimer.schedule(task, 41, 41); // about 24 Hz

                }
                // The delay timer is one-shot, so it is cancelled and cleared here whether or not
                // scrolling started.
                mAutoScrollDelayTimer.cancel();
                mAutoScrollDelayTimer = null;
                }
            }
        };

        mAutoScrollDelayTimer = new Timer();
        mAutoScrollDelayTimer.schedule(delayTask, AutoDelayTime);
    }

    /**
     * Returns a signed scroll step: negative inside the left band, positive inside the right band,
     * and zero elsewhere or without a scroll view. It is one third of the depth into the band;
     * with a 240 px band, x = 60 gives (60 − 240) / 3 = −60.
     */
    private float autoScrollAvailableEdge(int x) {
        if (mScrollView == null)
            return 0;

        if (ScrollEdgWidth > x)
            return (float) (x - ScrollEdgWidth) / 3;

        if (mScrollView.getWidth() - ScrollEdgWidth < x)
            return (float) (x - (mScrollView.getWidth() - ScrollEdgWidth)) / 3;

        return 0;
    }

    /**
     * Synchronized with the timer tasks so a timer can't be cleared while a task is reading or
     * scheduling it.
     */
    private synchronized void stopTimer() {
        if (handler != null) {
            handler.removeMessages(0);
        }

        if (mAutoScrollDelayTimer != null) {
            mAutoScrollDelayTimer.cancel();

            mAutoScrollDelayTimer = null;
        }

        if (mAutoScrollTimer != null) {
            mAutoScrollTimer.cancel();

            mAutoScrollTimer = null;
        }
    }

    /**
     * Created on the thread that builds the view, so handleMessage runs there and can touch views.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The cast to int drops the fraction before the zero check, so a step under 1 px
            // counts as zero and stops auto-scroll.
            float offset = (int) autoScrollAvailableEdge(mCurrentPointX);

            // Leaving the edge band stops both timers and removes pending messages.
            if (offset == 0) {
                stopTimer();
                return;
            }

            // The range moves by the step, and the scroll view moves only by the applied part
            // (step minus rest), so the bar stays under the finger; scrollX is kept at 0 or more.
            CMTime time = TimePixelConverter.shared().pixelToTime(offset);
            CMTime restTime = moveTimeRange(time);
            float restOffset = TimePixelConverter.shared().timeToPixel(restTime);

            float newOffset = mScrollView.getScrollX() + (offset - restOffset);
            mScrollView.setScrollX(Math.max(Math.round(newOffset), 0));
        }
    };

    /**
     * Builds an ActionFrame for the button's time and passes it to the listener; nothing is
     * generated when no listener is set.
     */
    @Override
    public void OnActionFrameButtonClick(ActionFrameButton button) {
        if (mListener != null) {
            ActionFrame frame = mDecoData.genActionFrame(button.getTime(), mDecoData.getMultiActionFrame());

            mListener.DecoDuration_onSelectActionFrame(this, frame);
        }
    }

    /**
     * The inflated layout must hold every id that getUIReferences looks up.
     */
    @Override
    protected int getLayoutResourceId() {
        return R.layout.deco_duration;
    }

    @Override
    protected boolean hasLayoutResource() {
        return true;
    }

}
