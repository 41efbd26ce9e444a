/*
 * Draws one layer's actor as a horizontal bar on the timeline, with a draggable handle at each end
 * for editing the start or end time. setLayer must run first: it binds the layer, registers this
 * view as the frame list callback, sizes and places the bar from the actor's duration, applies the
 * tint and builds the key frame views. frameListChangedKeyFrame keeps one KeyFrameView inside
 * durationView for each key frame set. Dragging a handle resizes the bar, moves the timeline's
 * current time, writes a new duration into the actor data and posts notifications through
 * ObservingService; lifting the finger posts the DidChange notification.
 */
package com.selvatix.vimo.editor;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.selvatix.drmedia.DRMediaTimeRange;
import com.selvatix.vimo.AppConfig;
import com.selvatix.vimo.R;
import com.selvatix.vimo.frame.FrameList;
import com.selvatix.vimo.frame.KeyFrameSet;
import com.selvatix.vimo.observe.ObservingService;
import com.selvatix.vimo.timeline.Timeline;
import com.selvatix.vimo.utils.convert.ColorConverter;
import com.selvatix.vimo.utils.convert.DpConverter;
import com.selvatix.vimo.utils.convert.TimeConverter;
import com.flagstone.transform.datatype.Color;

import java.util.ArrayList;

/**
 * Actor 의 길이 그래프
 *
 * 사용자가 직접 길이를 변경할 수 있다.
 * 좌우로 드래그하면 시작과 종료시간을 변경 할수 있다.
 *
 */

public class ActorDurationView extends FrameLayout implements FrameList.Callback {

    public static final String ActorDurationViewChange = "ActorDurationViewChange";                                         // duaration bar 변경시 (좌,우 모두)

    /**
     * This notification and the right-side one below carry this view as their payload; the general
     * change and DidChange notifications carry null.
     */
    public static final String ActorDurationViewLeftChange = "ActorDurationViewLeftChange";                                         // duaration bar 좌측 포인터가 변경되고 난 후 post
    public static final String ActorDurationViewRightChange = "ActorDurationViewRightChange";                                         // duaration bar 우측 변경되고 난 후 post
    public static final String ActorDurationViewWillChange = "ActorDurationViewWillChange";
    public static final String ActorDurationViewDidChange = "ActorDurationViewDidChange";                                         // duaration bar 좌, 우 변경사항이 적용되고 난 후 post

    protected FrameLayout startView;                                                                                            // 액터 듀레이션 좌측 마커
    protected FrameLayout endView;                                                                                              // 액터 듀레이션 우측 마커
    protected FrameLayout startCenterView;                                                                                      // 액터 듀레이션 좌측 센터 마커
    protected FrameLayout endCenterView;                                                                                        // 액터 듀레이션 우측 센터 마커

    protected FrameLayout durationView;                                                                                         // 액터 듀레이션 중앙 라인

    protected ArrayList<KeyFrameView> keyFrameViewList;                                                                         // 키프레임 리스트들

    protected Layer layer;                                                                                                      // 액터
    /**
     * Last tint passed to setColor; new KeyFrameViews are given this value when they are created.
     */
    protected Color color;

    /**
     * Assigned from outside. It is handed to each new KeyFrameView, and handle drags call
     * setCurrentTime on it.
     */
    public Timeline timeline;
    /**
     * Horizontal pixel shift added to the bar's x and subtracted when pixels are turned back into
     * time; it stays 0 until setOffset is called.
     */
    protected int offset;

    public ActorDurationView(Context context) {
        super(context);
        // Dark gray background that stays until setLayer applies the actor's tint through
        // setColor.
        setBackgroundColor(ColorConverter.toHexColor3(41, 41, 41));

        LayoutInflater.from(context).inflate(R.layout.layer_actor_duration, this, true);

        startView = (FrameLayout) findViewById(R.id.layer_left_bar);
        endView = (FrameLayout) findViewById(R.id.layer_right_bar);
        startCenterView = (FrameLayout) findViewById(R.id.layer_left_center_bar);
        endCenterView = (FrameLayout) findViewById(R.id.layer_right_center_bar);
        durationView = (FrameLayout) findViewById(R.id.layer_duration_line);

        keyFrameViewList = new ArrayList<>();

        // Each handle gets its own recognizer, so each keeps its own last touch position in xPos.
        GestureRecognizer gestureRecognizer = new GestureRecognizer();
        startView.setOnTouchListener(gestureRecognizer);

        GestureRecognizer endGestureRecognizer = new GestureRecognizer();
        endView.setOnTouchListener(endGestureRecognizer);
    }

    public void setLayer(Layer layer_) {
        layer = layer_;
        // Registering as the frame list callback lets key frame changes rebuild the key frame
        // views here.
        layer.actor.actorData.frameList.callback = this;

        int width = (int) getResources().getDimension(R.dimen.actor_duration_bar_width);

        // Width is the duration in pixels plus one handle width on each side; for example, a 300
        // px duration with 20 px handles gives a 340 px bar.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(TimeConverter.TimeToPixel(layer.actor.actorData.getDuration().duration) + width * 2, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        layoutParams.bottomMargin = 0;
        setLayoutParams(layoutParams);

        // Shifting left by one handle width puts the left handle just before the start time, so
        // the inner area begins at the start pixel.
        setX(TimeConverter.TimeToPixel(layer.actor.actorData.getDuration().start) - width + offset);

        setColor(layer.actor.getTintColor());

        for (int i = 0; i < keyFrameViewList.size() ; i++) {
            keyFrameViewList.get(i).setColor(color);
        }

        // Builds the key frame views for the current frame list right away.
        frameListChangedKeyFrame(layer.actor.actorData.frameList);
    }

    public void setOffset(int _offset) {
        // Uses the same formula as setLayer but with the new offset; it reads the layer, so
        // setLayer must have run first.
        setX(TimeConverter.TimeToPixel(layer.actor.actorData.getDuration().start) + _offset - getResources().getDimension(R.dimen.actor_duration_bar_width));
        offset = _offset;
    }

    public void setColor(Color hexColor) {
        color = hexColor;
        // The tint is also written back into the actor, so this needs a bound layer.
        layer.actor.setTintColor(hexColor);

        // The background uses the tint at alpha 76 (about 30% opacity), while the handles use it
        // fully opaque.
        int bgColor = ColorConverter.toHexColor4(76, hexColor.getRed(), hexColor.getGreen(), hexColor.getBlue());
        int fgColor = ColorConverter.toHexColor4(255, hexColor.getRed(), hexColor.getGreen(), hexColor.getBlue());

        setBackgroundColor(bgColor);

        for (int i = 0; i < keyFrameViewList.size() ; i++) {
            keyFrameViewList.get(i).setColor(hexColor);
        }

        startView.setBackgroundColor(fgColor);
        endView.setBackgroundColor(fgColor);

        // When the opaque tint is pure white, the center markers switch to dark gray so they stay
        // visible on the white handles.
        if (fgColor == 0xFFFFFFFF) {
            startCenterView.setBackgroundColor(0xFF555555);
            endCenterView.setBackgroundColor(0xFF555555);
        } else {
            startCenterView.setBackgroundColor(0xFFFFFFFF);
            endCenterView.setBackgroundColor(0xFFFFFFFF);
        }
    }

    @Override
    public void frameListChangedKeyFrame(FrameList frameList) {
        ArrayList<KeyFrameSet> kfsList = frameList.getKeyFrameSetList();
        // Declared outside the loop so that, afterwards, it equals the set count and marks the
        // first stale view.
        int kfIndex = 0;
        for(kfIndex = 0; kfIndex < kfsList.size(); kfIndex++) {
            KeyFrameView keyFrameView;

            if (keyFrameViewList.size() > kfIndex) {
                keyFrameView = keyFrameViewList.get(kfIndex);
            } else {
                // A new view is added to durationView and to the list in the same step, so list
                // indexes match the set indexes.
                keyFrameView = new KeyFrameView(getContext());
                keyFrameView.color = color;
                keyFrameView.timeline = timeline;
                keyFrameView.layer = layer;
                durationView.addView(keyFrameView);
                keyFrameViewList.add(keyFrameView);
            }

            if (kfIndex == 0) {
                keyFrameView.firstKeyFrame = true;
            } else {
                keyFrameView.firstKeyFrame = false;
            }

            KeyFrameSet kfs = kfsList.get(kfIndex);

            FrameLayout.LayoutParams layoutParams;

            if (kfIndex != (kfsList.size() -1)) {
                KeyFrameSet nextKfs = kfsList.get(kfIndex + 1);
                // Example: if this set starts at frame 10 and the next at frame 30, the view is
                // FrameToPixel(20) wide and shows an arrow toward the next set.
                layoutParams = new FrameLayout.LayoutParams(TimeConverter.FrameToPixel(nextKfs.firstKeyFrame().frame - kfs.firstKeyFrame().frame), ViewGroup.LayoutParams.MATCH_PARENT);
                keyFrameView.showArrow(true);
            } else {
                // The last set reaches to the actor's end time converted to a frame, and it has no
                // arrow.
                layoutParams = new FrameLayout.LayoutParams(TimeConverter.FrameToPixel(TimeConverter.TimeToFrame(layer.actor.actorData.getDuration().end()) - kfs.firstKeyFrame().frame), ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.width += DpConverter.dpToPx(8);
                keyFrameView.showArrow(false);
            }
            layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            keyFrameView.setStartFrame(kfs.firstKeyFrame().frame);
            keyFrameView.setEndFrame(kfs.lastKeyFrame().frame);
            keyFrameView.setLayoutParams(layoutParams);

            // The x position is relative to the bar's start time, minus the same 8dp added to the
            // last view's width; a set starting exactly at the start time sits at -8dp.
            int startX = TimeConverter.FrameToPixel(kfs.firstKeyFrame().frame) - TimeConverter.TimeToPixel(layer.actor.actorData.getDuration().start) - DpConverter.dpToPx(8);
            keyFrameView.setX(startX);
            keyFrameView.update(timeline);
        }

        // Walks backwards from the end down to the first unused index; if the frame list is empty,
        // every view is removed.
        for (int i = keyFrameViewList.size() - 1 ; i >= kfIndex ; i--) {
            KeyFrameView keyFrameView = keyFrameViewList.get(i);
            durationView.removeView(keyFrameView);
            keyFrameViewList.remove(keyFrameView);
        }
    }

    /**
     * Tracks one handle. xPos holds the raw x from the previous event, so each move works with the
     * movement since that event. Raw screen coordinates are used because the bar itself moves
     * during the drag.
     */
    public class GestureRecognizer implements View.OnTouchListener {

        private int xPos;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final ActorDurationView thisView = ActorDurationView.this;
            int x = (int) event.getRawX();

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                // Lifting a finger logs an analytics event naming the handle when tracking is
                // enabled, then posts DidChange.
                case MotionEvent.ACTION_UP:{
                    if(v == thisView.startView) {
                        if (AppConfig.VimoOption_UserActionTracking) {
                            Answers.getInstance().logCustom(new CustomEvent("Edit Button")
                                    .putCustomAttribute("Button", "start"));
                        }
                    } else {
                        if (AppConfig.VimoOption_UserActionTracking) {
                            Answers.getInstance().logCustom(new CustomEvent("Edit Button")
                                    .putCustomAttribute("Button", "end"));
                        }
                    }

                    ObservingService.postNotification(getContext(), ActorDurationView.ActorDurationViewDidChange, null);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {

                    FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) thisView.getLayoutParams();
                    // Positive delta means the finger moved right.
                    int delta = x - xPos;

                    if (v == thisView.startView) {

                        // widthCopy holds the bar's right edge (x plus width), and that edge stays
                        // fixed while the left handle drags.
                        int xCopy = (int) thisView.getX();
                        int widthCopy = xCopy + lParams.width;

                        // Dragging right shrinks the width. The clamps below keep the width at
                        // least two handles wide and at most the actor's end time in pixels plus
                        // two handles.
                        lParams.width -= delta;
                        lParams.width = Math.max((int) getResources().getDimension(R.dimen.actor_duration_bar_width) * 2, lParams.width);                                    // 최소 사이즈 제한
                        lParams.width = Math.min(TimeConverter.TimeToPixel(layer.actor.actorData.getDuration().end()) + (int) getResources().getDimension(R.dimen.actor_duration_bar_width) * 2, lParams.width);        // 최대 사이즈 제한

                        lParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                        thisView.setLayoutParams(lParams);
                        thisView.requestLayout();

                        // Placing x at the fixed right edge minus the clamped width moves only the
                        // left side.
                        thisView.setX(widthCopy - lParams.width);

                        // What remains is the part of the movement the clamps absorbed; taking it
                        // off x keeps xPos at the handle's real position. Example: a 10 px move
                        // clamped to 4 px leaves 6, so the handle only moves again once the finger
                        // comes back to it.
                        delta -= (thisView.getX() - xCopy);

                        x -= delta;

                        // The inner left edge (x plus handle width, minus offset) gives the new
                        // start time.
                        timeline.setCurrentTime(TimeConverter.PixelToTime((int) ((thisView.getX() + startView.getWidth() - offset))));

                        // The old end is kept, so the duration becomes the old end minus the new
                        // start.
                        layer.actor.actorData.setDuration(new DRMediaTimeRange(timeline.getCurrentTime(), layer.actor.actorData.getDuration().end() - timeline.getCurrentTime()));

                        ObservingService.postNotification(getContext(), ActorDurationView.ActorDurationViewLeftChange, ActorDurationView.this);
                    } else {

                        // The right handle keeps x fixed and changes only the width. It is capped
                        // so the end cannot pass the timeline's duration.
                        int widthCopy = lParams.width;
                        lParams.width += delta;

                        lParams.width = Math.max((int) getResources().getDimension(R.dimen.actor_duration_bar_width) * 2, lParams.width);                                    // 최소 사이즈 제한
                        lParams.width = Math.min(TimeConverter.TimeToPixel(timeline.duration - layer.actor.actorData.getDuration().start) + (int) getResources().getDimension(R.dimen.actor_duration_bar_width) * 2, lParams.width);        // 최대 사이즈 제한

                        thisView.setLayoutParams(lParams);

                        // The inner right edge gives the new end time.
                        timeline.setCurrentTime(TimeConverter.PixelToTime((int) ((thisView.getX() + lParams.width - endView.getWidth() - offset))));

                        // Same xPos correction as the left handle: the clamped-away part of delta
                        // is taken off x.
                        x -= (delta - (lParams.width - widthCopy));

                        // The new duration comes from the inner width (width minus both handles),
                        // and the start stays the same.
                        layer.actor.actorData.setDuration(new DRMediaTimeRange(layer.actor.actorData.getDuration().start, TimeConverter.PixelToTime(lParams.width - startView.getWidth() - endView.getWidth())));

                        ObservingService.postNotification(getContext(), ActorDurationView.ActorDurationViewRightChange, ActorDurationView.this);
                    }

                    ObservingService.postNotification(getContext(), ActorDurationView.ActorDurationViewChange, null);

                    // Key frame views are rebuilt because their x positions depend on the start
                    // time and the last view's width depends on the end.
                    frameListChangedKeyFrame(layer.actor.actorData.frameList);

                    break;
                }
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_HOVER_EXIT:
                case MotionEvent.ACTION_CANCEL:
                default:
                    break;
            }

            // For moves this is the corrected x, so the next delta is measured from where the
            // handle actually is.
            xPos = x;

            // Returning true consumes every event, so the handle keeps receiving the rest of the
            // gesture.
            return true;
        }

    }
}
