/*
 * Drives a resizable subtitle text actor. Its SrtActorView holds the TextView, and SrtActorData
 * holds position, rotation and box size. updateText sizes the box to the text, loadTextView fits
 * the text to a stored box, and saveInfomation copies the view's position, rotation and box size
 * back into the data for saving. update() hides the view outside the data's frame window,
 * refreshes text, font and background, snaps the box to an anchor cell when textAlign names one,
 * and applies the frame's alpha to the text view.
 */
package com.selvatix.vimo.actor;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;

import com.selvatix.vimo.frame.KeyFrame;
import com.selvatix.vimo.utils.convert.DpConverter;
import com.selvatix.vimo.utils.convert.TimeConverter;

public class SrtActor extends Actor {
    public int mFontfont = 24;

    public SrtActor(Context context, ActorData actorData) {
        super(context, actorData);

        initializeWithActorData(context, actorData);
    }

    @Override
    public void initializeWithActorData(Context context, ActorData actorData) {
        super.initializeWithActorData(context, actorData);

        SrtActorData srtActorData = (SrtActorData)actorData;

        // actor must be set before setLayoutParams, because SrtActorView.setLayoutParams writes
        // its matrix into this actor's data.
        actorView = new SrtActorView(context);
        actorView.actor = this;
        // A 10dp starter box; setLayoutParams also resizes the inner TextView to this size less
        // 32dp.
        actorView.setLayoutParams(new FrameLayout.LayoutParams(DpConverter.dpToPx(10), DpConverter.dpToPx(10)));

        actorView.goneAllButton();
    }

    /**
     * Sizes the box around the current text, then restores the saved position and rotation, so the
     * data's offsets and rotation must already hold the values to keep.
     */
    public void updateText() {
        SrtActorData srtActorData = (SrtActorData)actorData;
        SrtActorView srtActorView = (SrtActorView)actorView;

        srtActorView.updateViewFromText(srtActorData);

        actorView.setX(srtActorData.offsetX);
        actorView.setY(srtActorData.offsetY);
        actorView.setRotation(srtActorData.rotation);
    }

    /**
     * The reverse of updateText: the box comes from the stored stage size, and the font is grown
     * or shrunk to fill it.
     */
    public void loadTextView() {
        SrtActorData srtActorData = (SrtActorData)actorData;
        SrtActorView srtActorView = (SrtActorView)actorView;

        srtActorView.updateTextSizeFromViewSize(srtActorData);

        actorView.setX(srtActorData.offsetX);
        actorView.setY(srtActorData.offsetY);
        actorView.setRotation(srtActorData.rotation);
    }

    /**
     * Must run before representation() for user edits to be saved. The stage size takes the
     * requested layout size, which is valid even before the view is laid out.
     */
    public void saveInfomation() {
        SrtActorData srtActorData = (SrtActorData)actorData;
        if ( srtActorData != null ) {
            srtActorData.offsetX = actorView.getX();
            srtActorData.offsetY = actorView.getY();

            srtActorData.rotation = actorView.getRotation();

            srtActorData.getStageSize().width = actorView.getLayoutParams().width;
            srtActorData.getStageSize().height = actorView.getLayoutParams().height;
        }
    }

    @Override
    public KeyFrame snapKeyFrame() {
        long frame = TimeConverter.TimeToFrame(timeline.getCurrentTime());
        // Uses the layout params rather than getWidth/getHeight, so the centre is right even
        // before layout, e.g. x 40 and width 400 give 240.
        Point center = new Point((int)(actorView.getX() + actorView.getLayoutParams().width / 2.0f), (int)(actorView.getY() + actorView.getLayoutParams().height / 2.0f));

        return KeyFrame.create(frame, center, actorView.getRotation(), 1.0f);
    }

    @Override
    public void update() {
        super.update();

        if ( timeline == null )
            return;

        long currentFrame = TimeConverter.TimeToFrame(timeline.getCurrentTime());

        // A hidden view stays INVISIBLE and skips positioning and alpha for this frame.
        if ( foreverShow || actorData.actorFrameIn(currentFrame)) {
            actorView.setVisibility(View.VISIBLE);
        } else {
            actorView.setVisibility(View.INVISIBLE);
            return;
        }

        SrtActorData srtActorData = (SrtActorData)actorData;

        ((SrtActorView)actorView).setSrtActorData((SrtActorData)actorData);
        ((SrtActorView)actorView).setTextBgColor(srtActorData.bgColor);

        // The box size comes from the layout params that updateText or loadTextView set, not from
        // a measurement.
        int textW = actorView.getLayoutParams().width;
        int textH = actorView.getLayoutParams().height;

        View parentView = (View)actorView.getParent();
        if ( parentView != null ) {

            int allInset = -DpConverter.dpToPx(10);

            // Cells 0–8 read left to right, top to bottom (row align / 3, column align % 3), and a
            // match also clears rotation. Centred axes use (parent - box) / 2, e.g. parent 1080
            // and box 400 give x 340, while case 0 sets both coordinates to -10dp. Other values,
            // such as -1, keep the user's position and rotation.
            switch ( srtActorData.getTextAlign() ) {
                case 0:
                    actorView.setX(allInset);
                    actorView.setY(allInset);
                    actorView.setRotation(0);
                    break;
                case 1:
                    actorView.setY(allInset);

                    actorView.setX((parentView.getWidth() - textW) / 2);
                    actorView.setRotation(0);
                    break;
                case 2:
                    actorView.setX(parentView.getWidth() - textW - allInset);
                    actorView.setY(allInset);

                    actorView.setRotation(0);
                    break;
                case 3:
                    actorView.setX(allInset);
                    actorView.setY((parentView.getHeight()- textH) / 2);

                    actorView.setRotation(0);
                    break;
                case 4:
                    actorView.setX((parentView.getWidth() - textW) / 2);
                    actorView.setY((parentView.getHeight()- textH) / 2);
                    actorView.setRotation(0);
                    break;
                case 5:
                    actorView.setX(parentView.getWidth() - textW - allInset);
                    actorView.setY((parentView.getHeight()- textH) / 2);

                    actorView.setRotation(0);
                    break;
                case 6:
                    actorView.setX(allInset);
                    actorView.setY(parentView.getHeight() - textH - allInset);

                    actorView.setRotation(0);
                    break;
                case 7:
                    actorView.setX((parentView.getWidth() - textW) / 2);
                    actorView.setY(parentView.getHeight() - textH - allInset);
                    actorView.setRotation(0);
                    break;
                case 8:
                    actorView.setX(parentView.getWidth() - textW - allInset);
                    actorView.setY(parentView.getHeight() - textH - allInset);

                    actorView.setRotation(0);
                    break;
            }
        }

        {
            // Alpha goes to the text view rather than the whole actor view.
            float alpha = actorData.actorAlpha(currentFrame);

            ((SrtActorView)actorView).setTextAlpha(alpha);
        }
    }

    /**
     * Both zoom methods pass straight to the view and change only the font size, not the box.
     */
    public void zoomInText() {
        SrtActorView srtActorView = (SrtActorView)actorView;
        srtActorView.zoomInText();
    }

    public void zoomOutText() {
        SrtActorView srtActorView = (SrtActorView)actorView;
        srtActorView.zoomOutText();
    }
}
