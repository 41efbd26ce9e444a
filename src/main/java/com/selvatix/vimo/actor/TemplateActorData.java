/*
 * Extends the colour sticker data with a two-letter anchor code, read from the Position key and
 * saved back by representation(). setVideoSize turns the video size and that code into a single
 * keyframe at frame 0. A square as wide as the video's longer side is centred on the video, and
 * its side over the stage width becomes the scale. The video centre is then moved by half the gap
 * between video and square along each axis the code names.
 */
package com.selvatix.vimo.actor;

import android.graphics.Point;
import android.graphics.Rect;

import com.selvatix.vimo.frame.KeyFrame;
import com.selvatix.vimo.utils.data.Size;
import com.dd.plist.NSDictionary;

public class TemplateActorData extends ColorStickerActorData {
    public  static final String   TemplateActorKey_Position             = "Position";  // NSString = LT, LC, LB, CT, CC, CB, RT, RC, RB;

    protected   String position;
    protected   Size videoSize;

    public TemplateActorData(NSDictionary dic) {
        super(dic);
    }

    public void initWithInfo(NSDictionary info) {
        super.initWithInfo(info);

        // Position must be present in the dictionary; its code chooses the offsets in
        // setVideoSize.
        this.position = info.get(TemplateActorKey_Position).toString();
    }

    @Override
    public NSDictionary representation() {
        NSDictionary dic = super.representation();

        dic.put(TemplateActorKey_Position, this.position);

        return dic;
    }

    public String getPosition() {
        return this.position;
    }

    public void setVideoSize(Size videoSize) {
        this.videoSize = videoSize;

        Rect aspectFileRect;
        // For a 1920x1080 video this gives a 1920-wide square from y = -420 to 1500; a portrait
        // video gets a square as wide as its height, centred horizontally.
        if (this.videoSize.getWidth() > this.videoSize.getHeight()) {
            aspectFileRect	= new Rect(0, (videoSize.getHeight()-videoSize.getWidth())/2, videoSize.getWidth(), videoSize.getWidth()+(videoSize.getHeight()-videoSize.getWidth())/2);
        } else {
            aspectFileRect	= new Rect((videoSize.getWidth()-videoSize.getHeight())/2, 0, videoSize.getHeight()+(videoSize.getWidth()-videoSize.getHeight())/2, videoSize.getHeight());
        }

        // The scale maps the stage width onto the square side, e.g. 1920 over a 480-wide stage
        // gives 4.
        float  scale = (float)aspectFileRect.width() / stageRect().getWidth();
        Point   point = new Point( videoSize.width/2, videoSize.height/2);

        // Each offset is half the difference between a video side and the square side, so for
        // 1920x1080 the x term is 0 and the y term is (1080-1920)/2 = -420. L and R shift x, T and
        // B shift y, C leaves that axis alone, and an unlisted code leaves the centre unchanged.
        if (this.position.equals("LT")) {
            point.x -= (videoSize.getWidth() - aspectFileRect.width()) / 2;
            point.y -= (videoSize.getHeight() - aspectFileRect.height()) / 2;
        } else if (this.position.equals("LC")) {
            point.x -= (videoSize.getWidth() - aspectFileRect.width()) / 2;
        } else if (this.position.equals("LB")) {
            point.x -= (videoSize.getWidth() - aspectFileRect.width()) / 2;
            point.y += (videoSize.getHeight() - aspectFileRect.height()) / 2;
        } else if (this.position.equals("CC")) {

        } else if (this.position.equals("CT")) {
            point.y -= (videoSize.getHeight() - aspectFileRect.height()) / 2;
        } else if (this.position.equals("CB")) {
            point.y += (videoSize.getHeight() - aspectFileRect.height()) / 2;
        } else if (this.position.equals("RT")) {
            point.x += (videoSize.getWidth() - aspectFileRect.width()) / 2;
            point.y -= (videoSize.getHeight() - aspectFileRect.height()) / 2;
        } else if (this.position.equals("RC")) {
            point.x += (videoSize.getWidth() - aspectFileRect.width()) / 2;
        } else if (this.position.equals("RB")) {
            point.x += (videoSize.getWidth() - aspectFileRect.width()) / 2;
            point.y += (videoSize.getHeight() - aspectFileRect.height()) / 2;
        }

        // The keyframe sits at frame 0 with no rotation.
        frameList.setKeyFrame( KeyFrame.create(0L, point, 0.f, scale), false );
    }

    public Size getVideoSize() {
        return this.videoSize;
    }
}
