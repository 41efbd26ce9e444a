/*
 * Draws one keyframe segment of a layer on the timeline. It has a rounded bar from startFrame to
 * endFrame, a tween line and an arrow, and it is recoloured whenever the timeline's current time
 * changes. Inflation registers the view for the time-change notification, and update then
 * highlights whichever part the playhead lies over. A tap on the bar scrolls the layer container
 * to the segment's middle frame, then posts an edit notification with the touch position, a menu
 * bit mask, the layer index and the start frame. timeline, layer and color must be assigned before
 * update runs or a tap completes, because both dereference them.
 */
package com.selvatix.vimo.editor;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.selvatix.vimo.R;
import com.selvatix.vimo.observe.ObservingService;
import com.selvatix.vimo.timeline.Timeline;
import com.selvatix.vimo.utils.convert.ColorConverter;
import com.selvatix.vimo.utils.convert.DpConverter;
import com.selvatix.vimo.utils.convert.TimeConverter;
import com.flagstone.transform.datatype.Color;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class KeyFrameView extends FrameLayout
{
    public Timeline timeline;

    public Layer layer;
    /**
     * These flags decide which bits the edit menu mask gets on a tap; each flag that is false adds
     * one bit.
     */
    public boolean  firstKeyFrame;
    public boolean  lastKeyFrame;

    /**
     * Segment bounds in frames. Both setters size the bar from their difference, so the width is
     * correct only once both have been set.
     */
    protected long      startFrame;
    protected long      endFrame;

    protected FrameLayout   circleView;
    protected FrameLayout   circleInnerView;
    protected FrameLayout   animationTweenView;
    protected FrameLayout   arrowImageView;

    /**
     * Base colour for the unhighlighted state; it is null until setColor, and update reads its
     * channels.
     */
    protected Color color;

    public KeyFrameView(Context context) {
        super(context);
        initialize(context);
    }

    public KeyFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public KeyFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public KeyFrameView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }

    /**
     * Every later method uses these four child frames, so the layout must be inflated and the
     * lookups done before anything else runs.
     */
    public void initialize(Context context)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layer_keyframe, this, true);

        circleView = (FrameLayout) this.findViewById(R.id.keyframe_circle);
        circleInnerView = (FrameLayout) this.findViewById(R.id.keyframe_circle_inner);
        animationTweenView = (FrameLayout) this.findViewById(R.id.keyframe_line);
        arrowImageView = (FrameLayout) this.findViewById(R.id.keyframe_arrow);

        // Each time-change notification hands its payload to update, which repaints only for this
        // view's timeline or a null payload.
        ObservingService.addObserver(this.getContext(), "TimelineChangeCurrentTimeNotification", new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                KeyFrameView.this.update(data);
            }
        });

        // A touch counts as a tap only if the raw pointer stayed within the system touch slop
        // between ACTION_DOWN and ACTION_UP.
        circleView.setOnTouchListener(new OnTouchListener() {
            private boolean moved;
            private int downX, downY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raw screen coordinates, not view-local ones, are compared against the slop and
                // later sent as the menu position.
                final int x = (int) event.getRawX();
                final int y = (int) event.getRawY();

                // Masking strips the pointer index, so a second finger lifting matches
                // ACTION_POINTER_UP, which is not a tap; only the last finger's ACTION_UP is.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        moved = false;
                        downX = x;
                        downY = y;
                    }
                    break;
                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                    case MotionEvent.ACTION_UP: {
                        if (!moved) {
                            // Scrolls to the midpoint frame, and integer division rounds an odd
                            // sum down: startFrame 10 and endFrame 31 go to frame 20. The menu
                            // notification is posted only after the scroll completes.
                            LayerContainer.getInstance().gotoTime(TimeConverter.FrameToTime((startFrame + endFrame)/2), new LayerContainer.ScrollCallback() {
                                @Override
                                public void LayerConatinerScrollComplete() {
                                    int menu = 0;

                                    if (firstKeyFrame == false) {
                                        menu |= 66;
                                    }
                                    if (lastKeyFrame == false) {
                                        menu |= LayerEditActivity.ClipRight;
                                    }

                                    // Payload order is x, y, menu mask, layer index, start frame;
                                    // the start frame is narrowed from long to int.
                                    ArrayList<Integer> params = new ArrayList<>(3);
                                    params.add(x);
                                    params.add(y);
                                    params.add(menu);
                                    params.add(layer.index);
                                    params.add((int) startFrame);
                                    ObservingService.postNotification(getContext(), "LayerEditLaunch", params);
                                }
                            });
                        }

                    }
                    break;
                    case MotionEvent.ACTION_MOVE: {
                        // The slop is read from the view's ViewConfiguration on each move. Once
                        // exceeded, moved stays true until the next ACTION_DOWN.
                        int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                        if (Math.abs(x - downX) > slop || Math.abs(y - downY) > slop) {
                            moved = true;
                        }
                    }
                    break;
                }
                // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture
                // coming to the bar.
                return true;
            }
        });
    }

    /**
     * A null payload, as sent by setColor, or this view's own timeline triggers a repaint; any
     * other payload is ignored. A current frame inside startFrame..endFrame, inclusive, highlights
     * only the circle. A frame outside that range highlights the tween line and arrow instead when
     * it lies within the view's width, converted to frames, from startFrame.
     */
    public void update(@Nullable Object data)
    {
        if (data == null || timeline == data) {
            long currentFrame = TimeConverter.TimeToFrame(timeline.getCurrentTime());

            // The highlight is a fixed RGB of 72, 207, 174; the plain colour comes from the
            // channels of color.
            int selectColor = ColorConverter.toHexColor3(72, 207, 174);
            int noSlectColor = ColorConverter.toHexColor3(color.getRed(), color.getGreen(), color.getBlue());

            if (currentFrame >= startFrame && currentFrame <= endFrame) {
                circleInnerView.setBackground(createCircleDrawable(selectColor));
                animationTweenView.setBackgroundColor(noSlectColor);
                arrowImageView.setBackground(createArrowDrawable(noSlectColor));
            } else {
                circleInnerView.setBackground(createCircleDrawable(noSlectColor));
                // Only frames past endFrame reach this with currentFrame >= startFrame, so this
                // checks whether the playhead is over the tween line. With start 10, end 20 and a
                // width of 60 frames, frames 21 through 70 highlight it.
                if (currentFrame >= startFrame && currentFrame <= startFrame + TimeConverter.PixelToFrame(getWidth())) {
                    animationTweenView.setBackgroundColor(selectColor);
                    arrowImageView.setBackground(createArrowDrawable(selectColor));
                } else {
                    animationTweenView.setBackgroundColor(noSlectColor);
                    arrowImageView.setBackground(createArrowDrawable(noSlectColor));
                }
            }
        }
    }

    /**
     * Fills a rectangle with an 8 dp corner radius for the bar's inner fill.
     */
    protected Drawable createCircleDrawable(int color)
    {
        PaintDrawable paintDrawable = new PaintDrawable(color);
        paintDrawable.setCornerRadius(DpConverter.dpToPx(8));

        return paintDrawable;
    }

    /**
     * Strokes an open chevron from top-left to right-middle to bottom-left. The path is laid out
     * in a space sized by the arrow's layout params, and PathShape scales it to the bounds set
     * below.
     */
    protected Drawable createArrowDrawable(int color)
    {
        float w = arrowImageView.getLayoutParams().width;
        float h = arrowImageView.getLayoutParams().height;

        Path triPath = new Path();
        triPath.moveTo(0.0f, 0.0f);
        triPath.lineTo(w, h/2);
        triPath.lineTo(0.0f, h);

        ShapeDrawable mDrawable = new ShapeDrawable(new PathShape(triPath, w, h));

        mDrawable.getPaint().setStyle(Paint.Style.STROKE);
        mDrawable.getPaint().setColor(color);
        // The stroke width is in the path's coordinate space, so PathShape's scaling enlarges or
        // shrinks it along with the path.
        mDrawable.getPaint().setStrokeWidth(8.0f);
        mDrawable.getPaint().setStrokeCap(Paint.Cap.ROUND);
        mDrawable.getPaint().setStrokeJoin(Paint.Join.ROUND);
        // Bounds come from the arrow's current laid-out size, which reads 0 before the first
        // layout pass.
        mDrawable.setBounds(0, 0, arrowImageView.getWidth(), arrowImageView.getHeight());

        return mDrawable;
    }

    /**
     * Bar width is the pixel span of endFrame - startFrame plus 16 dp, so a zero-length segment
     * still shows a 16 dp bar.
     */
    public void setStartFrame(long frame)
    {
        this.startFrame = frame;

        LayoutParams lp = (LayoutParams) circleView.getLayoutParams();
        lp.width = TimeConverter.FrameToPixel(endFrame - startFrame) + DpConverter.dpToPx(16);
        circleView.setLayoutParams(lp);
    }

    /**
     * Uses the same width rule as setStartFrame, recomputed with the new end.
     */
    public void setEndFrame(long frame)
    {
        this.endFrame = frame;

        LayoutParams lp = (LayoutParams) circleView.getLayoutParams();
        lp.width = TimeConverter.FrameToPixel(endFrame - startFrame) + DpConverter.dpToPx(16);
        circleView.setLayoutParams(lp);
    }

    /**
     * Stores the colour and repaints at once through update's null-payload path, so timeline must
     * already be assigned.
     */
    public void setColor(@NonNull Color color)
    {
        this.color = color;
        this.update(null);
    }

    /**
     * INVISIBLE, unlike GONE, keeps the arrow's space in the layout, so the other children do not
     * shift.
     */
    public void showArrow(boolean show)
    {
        arrowImageView.setVisibility(show ? VISIBLE : INVISIBLE);
    }
}
