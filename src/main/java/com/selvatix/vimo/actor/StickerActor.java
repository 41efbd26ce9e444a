/*
 * Drives an on-screen sticker from its StickerActorData. It builds an SWFView over the data's SWF
 * controller and wraps it in an ActorView. On each update it maps the timeline time to a frame,
 * then sets visibility, the SWF frame, size, position, rotation, alpha and whether gestures are
 * on. The data object is shared, so setYFlip writes the flag to both the actor and the data.
 * snapKeyFrame reads the view's current centre, rotation and scale back into a KeyFrame.
 */
package com.selvatix.vimo.actor;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;

import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.frame.KeyFrame;
import com.selvatix.vimo.utils.convert.TimeConverter;
import com.flagstone.transform.datatype.Bounds;

public class StickerActor extends Actor {

    public SWFView swfView = null;
    protected boolean yFlip = false;

    public StickerActor(Context context, ActorData actorData) {
        super(context, actorData);
        initializeWithActorData(context, actorData);
    }

    public void initializeWithActorData(Context context, ActorData actorData) {
        super.initializeWithActorData(context, actorData);

        StickerActorData stickerActorData = getStickerActorData();

        // The view draws from the controller the data loaded from its SWF asset.
        this.swfView = new SWFView(context, stickerActorData.getSwfController());

        this.actorView = new ActorView(context);
        this.actorView.actor = this;
        this.actorView.setSwfView(this.swfView);
    }

    public StickerActorData getStickerActorData() {
        return (StickerActorData)this.actorData;
    }

    public void setStickerActorData(StickerActorData stickerActorData) {
        this.actorData = stickerActorData;
    }

    public boolean isYFlip() {
        return yFlip;
    }

    public void setYFlip(boolean yFlip) {
        this.yFlip = yFlip;
        // The flag is copied into the data so that representation() saves it under the YFlip key.
        getStickerActorData().yFlip = yFlip;
    }

    @Override
    public void release() {
        if (this.swfView != null) {
            this.swfView.destroy();
        }
    }

    /**
     * The centre is the view's top-left plus half its size, e.g. x 100 with width 200 gives 200.
     * Scale is the container width over the SWF stage width in pixels, so a 300-wide container on
     * a 150-wide stage gives 2.
     */
    public KeyFrame snapKeyFrame() {
        //get frame number
        long frame = TimeConverter.TimeToFrame( this.timeline.getCurrentTime() );

        //middle point
        Point middleMiddlePoint = new Point( (int) (actorView.getX() + actorView.getWidth() / 2.0f),
                (int) (actorView.getY() + actorView.getHeight() / 2.0f) );

        //  scale;
        float scale = (float)actorView.actorContainer.getWidth() / getStickerActorData().stageRect().getWidth();

        return KeyFrame.create(frame, middleMiddlePoint, actorView.getRotation(), scale);
    }

    public void update()
    {
        super.update();

        if (this.timeline == null)
            return;

        long frame = TimeConverter.TimeToFrame( this.timeline.getCurrentTime() );

        // check the actor duration
        if (!foreverShow) {
            // Outside the actor's frame span the view is hidden and nothing else is updated.
            if (!actorData.actorFrameIn(frame)) {
                actorView.setVisibility(View.INVISIBLE);
                return;
            }
        }

        StickerActorData stickercActorData	= getStickerActorData();
        actorView.setVisibility(View.VISIBLE);

        // Scale and alpha are reset on every pass so earlier values don't carry over; size is set
        // below through layout params, not scale.
        actorView.setScaleX(1.f);
        actorView.setScaleY(1.f);
        actorView.getSwfView().setAlpha(1.f);

        // A negative local frame clamps to 0, which becomes SWF frame 1; the data's localFrame
        // also wraps frames past the end back to loopFrame.
        long localFrame	= Math.max(0, actorData.localFrame(frame) );

        // SWF frames are 1-based
        if (stickercActorData.getSwfController() != null)
            stickercActorData.getSwfController().gotoFrame( (int)localFrame + 1 );

        // Keyframe placement is skipped while touched is set or when there are no keyframes,
        // leaving the view where it is.
        if (!touched && actorData.frameList.getKeyFrameSetList().size() > 0) {
            KeyFrame frameInfo = actorData.frameList.frameWithLinearInterpolation( frame );

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) actorView.getLayoutParams();

            Bounds swfBound = stickercActorData.stageRect();

            // Size is the stage size times the scale plus a margin on each side, e.g. a 100-pixel
            // stage at scale 1.5 with margin 10 gives 170.
            lp.width = (int)(swfBound.getWidth() * frameInfo.scale) + ActorView.ACTORVIEW_MARGIN*2;
            lp.height = (int)(swfBound.getHeight() * frameInfo.scale) + ActorView.ACTORVIEW_MARGIN*2;

            actorView.setLayoutParams(lp);

            actorView.setRotation(frameInfo.rotate);

            // Subtracting half the size centres the view on the interpolated point; integer
            // division drops the half pixel for odd sizes.
            actorView.setX(frameInfo.point.x - lp.width / 2);
            actorView.setY(frameInfo.point.y - lp.height / 2);
        }

        // Alpha goes on the SWF view only, after the reset above.
        actorView.getSwfView().setAlpha( actorData.actorAlpha( frame ) );

        // enable gesture in duration frame
        long startFrame = TimeConverter.TimeToFrame(actorData.duration.start);
        long endFrame = TimeConverter.TimeToFrame(actorData.duration.end());

        // Gestures are on only while the frame lies within the duration, with both ends included.
        boolean enalbe = (startFrame <= frame && endFrame >= frame);
        if (enalbe) {
	    	actorView.enabledGesture(true);
        } else {
	    	actorView.enabledGesture(false);
	    }
    }
}
