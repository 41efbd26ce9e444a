/*
 * Shows a fixed-style text label as a timeline actor. initializeWithActorData builds an ActorView
 * holding one white 20dip TextView. On each call, update() refreshes the text and colour from
 * SceneActorData, shows or hides the view by frame, and places it in one of nine anchor cells of
 * its parent using the measured text size. snapKeyFrame records the view's centre at the current
 * frame with scale 1.
 */
package com.selvatix.vimo.actor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvatix.vimo.frame.KeyFrame;
import com.selvatix.vimo.utils.convert.DpConverter;
import com.selvatix.vimo.utils.convert.TimeConverter;

public class SceneActor extends Actor {
    /**
     * Public so callers can reach the label. Its measured size, not its laid-out size, is what
     * getTextWidth, getTextHeight and update() rely on.
     */
    public TextView mTextView;

    public SceneActor(Context context, ActorData actorData) {
        super(context, actorData);

        initializeWithActorData(context, actorData);
    }

    @Override
    public void initializeWithActorData(Context context, ActorData actorData) {
        super.initializeWithActorData(context, actorData);

        // The cast assumes the data is SceneActorData; any other ActorData type throws
        // ClassCastException here.
        SceneActorData mentActorData = (SceneActorData)actorData;

        actorView = new ActorView(context);
        // The back-link is set before the view is configured, so the view can reach this actor.
        actorView.actor = this;

        actorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        actorView.setBackgroundColor(Color.TRANSPARENT);

        mTextView = new TextView(context);
        mTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTextView.setText(mentActorData.getText());

        mTextView.setTextColor(Color.WHITE);

        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

        // measure(0, 0) passes UNSPECIFIED specs, which gives the text's natural size without a
        // layout pass; getTextWidth and getTextHeight read that result.
        mTextView.measure(0, 0);


        actorView.addView(mTextView);
        actorView.goneAllButton();
    }

    /**
     * Both getters return the last measurement, which is refreshed here and on each update(); if
     * the text changed since then, the values are stale.
     */
    public int getTextWidth() {
        return mTextView.getMeasuredWidth();
    }
    public int getTextHeight() {
        return mTextView.getMeasuredHeight();
    }

    @Override
    public KeyFrame snapKeyFrame() {
        long frame = TimeConverter.TimeToFrame(timeline.getCurrentTime());
        // The centre is the view's top-left plus half its laid-out size, e.g. x 100 and width 300
        // give 250. Before layout the width is 0, so the centre equals the corner.
        Point center = new Point((int)(actorView.getX() + actorView.getWidth() / 2.0f), (int)(actorView.getY() + actorView.getHeight() / 2.0f));

        return KeyFrame.create(frame, center, actorView.getRotation(), 1.0f);
    }

    @Override
    public void update() {
        super.update();

        // Without a timeline there is no current frame, so nothing else is updated.
        if ( timeline == null )
            return;

        SceneActorData srtActorData = (SceneActorData)actorData;
        mTextView.setText(srtActorData.getText());
        mTextView.setTextColor(srtActorData.getTextColor());

        // Re-measured after setting the new text so the anchoring below uses this frame's size.
        mTextView.measure(0, 0);

        int textW = mTextView.getMeasuredWidth();
        int textH = mTextView.getMeasuredHeight();

        long currentFrame = TimeConverter.TimeToFrame(timeline.getCurrentTime());

        // foreverShow overrides the frame window. When hidden, the view is INVISIBLE, so it still
        // takes layout space, and positioning and alpha are skipped for this frame.
        if ( foreverShow || actorData.actorFrameIn(currentFrame)) {
            actorView.setVisibility(View.VISIBLE);
        } else {
            actorView.setVisibility(View.INVISIBLE);
            return;
        }

        View parentView = (View)actorView.getParent();
        if ( parentView != null ) {
            SceneActorData sceneActorData = (SceneActorData)actorData;
            // Cells 0–8 read left to right, top to bottom: align / 3 is the row (top, middle,
            // bottom) and align % 3 is the column, with a 10dp margin on edges. E.g. align 7,
            // parent 1080x1920, text 200x60, 10dp = 30px gives x = (1080-200)/2 = 440 and y =
            // 1920-60-30 = 1830. Any other value, including the default -1, leaves the position
            // unchanged.
            switch ( sceneActorData.getTextAlign() ) {
                case 0:
                    actorView.setX(DpConverter.dpToPx(10));
                    actorView.setY(DpConverter.dpToPx(10));
                    break;
                case 1:
                    actorView.setX((parentView.getWidth() - textW) / 2);
                    actorView.setY(DpConverter.dpToPx(10));
                    break;
                case 2:
                    actorView.setX(parentView.getWidth() - textW - DpConverter.dpToPx(10));
                    actorView.setY(DpConverter.dpToPx(10));
                    break;
                case 3:
                    actorView.setX(DpConverter.dpToPx(10));
                    actorView.setY((parentView.getHeight()- textH) / 2);
                    break;
                case 4:
                    actorView.setX((parentView.getWidth() - textW) / 2);
                    actorView.setY((parentView.getHeight()- textH) / 2);
                    break;
                case 5:
                    actorView.setX(parentView.getWidth() - textW - DpConverter.dpToPx(10));
                    actorView.setY((parentView.getHeight()- textH) / 2);
                    break;
                case 6:
                    actorView.setX(DpConverter.dpToPx(10));
                    actorView.setY(parentView.getHeight() - textH - DpConverter.dpToPx(10));
                    break;
                case 7:
                    actorView.setX((parentView.getWidth() - textW) / 2);
                    actorView.setY(parentView.getHeight() - textH - DpConverter.dpToPx(10));
                    break;
                case 8:
                    actorView.setX(parentView.getWidth() - textW - DpConverter.dpToPx(10));
                    actorView.setY(parentView.getHeight() - textH - DpConverter.dpToPx(10));
                    break;
            }

            // Alpha comes from the data at this frame and is applied only while the view has a
            // parent.
            actorView.setAlpha(actorData.actorAlpha(currentFrame));
        }
    }
}
