/*
 * Holds a sticker's saved settings and the SWF it plays. initWithInfo reads the name, asset path,
 * thumbnail flag, loop frame, flip and duration from a plist dictionary, and loads the SWF from
 * the app assets into an SWFController. Stage size, loop length and local-frame wrapping then come
 * from that controller; when loading failed, they fall back to the base data. representation()
 * writes the sticker keys back in the form initWithInfo reads. setTintColor installs a colour
 * override on the controller that recolours the SWF.
 */
package com.selvatix.vimo.actor;

import com.selvatix.drmedia.DRMediaTimeRange;
import com.selvatix.swfinterface.SWFController;
import com.selvatix.vimo.VimoApplication;
import com.selvatix.vimo.store.StoreStickerManager;
import com.selvatix.vimo.utils.convert.TimeConverter;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import com.flagstone.transform.datatype.Bounds;
import com.flagstone.transform.datatype.Color;
import com.flagstone.transform.renderer.ColorOverride;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;

public class StickerActorData extends ActorData {
    /**
     * These dictionary keys are shared by initWithInfo and representation; the trailing comments
     * give the plist type stored under each.
     */
    public  static final String StickerActorKey_StickerName             = "Name";                   // NSString
    public  static final String StickerActorKey_StickerAssetPath        = "AssetPath";              // NSString
    public  static final String StickerActorKey_LoopFrame               = "LoopFrame";              // NSNumber
    public  static final String StickerActorKey_YFlip                   = "YFlip";                  // BOOL

    public	    String  stickerName;
    public	    String  assetPath;             // information for local asset
    /**
     * This is the first frame of the repeated section once playback passes the SWF's last frame;
     * it is 0 when the key is absent, so the whole clip repeats.
     */
    public      long    loopFrame;

    protected   boolean yFlip;
    protected   SWFController swfController;
    public      boolean thumbnailType;

    public StickerActorData(NSDictionary dic) {
        super(dic);
    }

    public void initWithInfo(NSDictionary info) {
        super.initWithInfo(info);

        StoreStickerManager dm = StoreStickerManager.sharedManager();
        stickerName	    = dm.getStickerName(info);

        String assetPath = null;
        NSObject assetPathObject = info.get(StickerActorKey_StickerAssetPath);
        // An explicit AssetPath wins; otherwise the sticker manager derives the SWF path from the
        // info.
        if (assetPathObject != null)
            assetPath = assetPathObject.toString();
        else
            assetPath = dm.getStickerAssetSwfPath(info);

        this.assetPath  	    = assetPath;

        NSObject str = info.objectForKey("thumbnail");
        // thumbnailType stays false unless the key is present.
        if (str != null)
            thumbnailType = ((NSNumber)str).boolValue();

        try {

            // The path is opened inside the app's assets, and the stream is closed in finally even
            // if parsing throws.
            InputStream myInput = VimoApplication.getAppContext().getAssets().open(assetPath);
            try {
                this.swfController = new SWFController(myInput, null);
            } finally {
                myInput.close();
            }

            if (getSwfController() != null) {
                // Reapplies the tint held in tintColor now that there is a controller to override.
                setTintColor( this.tintColor);
            }

            long oneload = TimeConverter.FrameToTime( this.swfController.getFrameCount() );
            setOneLoopDuration(oneload);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (DataFormatException e) {
            e.printStackTrace();
        }

        NSObject template_loopframe = info.objectForKey(StickerActorKey_LoopFrame);
        if (template_loopframe != null)
            this.loopFrame = ((NSNumber)template_loopframe).longValue();

        NSObject template_yflip     = info.objectForKey(StickerActorKey_YFlip);
        if (template_yflip != null)
            this.yFlip     = ((NSNumber)template_yflip).boolValue();

        // The duration is read after loading because the default is one loop time times
        // defaultDuration, e.g. a loop time of 2000 with defaultDuration 3 gives 6000.
        NSObject duration = info.objectForKey("Duration");
        if (duration != null) {
            NSString rangeStr = (NSString)duration;
            this.duration = new DRMediaTimeRange( rangeStr.toString() );
        } else {
            // default duration
            this.duration = new DRMediaTimeRange(0, getOneLoopDuration() * defaultDuration);
        }
    }

    public Bounds stageRect() {
        Bounds srect;

        if( this.swfController == null)
            srect = super.stageRect();
        else {
            // frame size is in twips
            Bounds bounds	= this.swfController.getFrameSize();
            // SWF sizes are in twips, 20 per pixel, so an 11000-twip width becomes 550 pixels.
            srect					= new Bounds(0, 0, bounds.getWidth()/20, bounds.getHeight()/20);
        }
        return srect;
    }

    public long getOneLoopDuration() {
        if( this.swfController == null)
            return super.getOneLoopDuration();
        else
            return TimeConverter.FrameToTime( this.swfController.getFrameCount() );
    }

    @Override
    public NSDictionary representation() {
        NSDictionary dic = super.representation();

        dic.put(StickerActorKey_StickerName, stickerName);
        dic.put(StickerActorKey_StickerAssetPath, assetPath);
        // Both values are stored as NSNumber, matching the casts in initWithInfo.
        dic.put(StickerActorKey_LoopFrame, new NSNumber(loopFrame));
        dic.put(StickerActorKey_YFlip, new NSNumber(yFlip));

        return dic;
    }

    @Override
    public long localFrame(long frame) {
        long currentFrame = super.localFrame(frame);

        // past the end, loop back starting at loopFrame
        if (swfController != null && currentFrame >= swfController.getFrameCount()) {
            // Wraps into the range from loopFrame up to the frame count: with 30 frames and
            // loopFrame 10, frame 35 gives (35-10) % 20 + 10 = 15.
            currentFrame	= (currentFrame-this.loopFrame) % (this.swfController.getFrameCount()-this.loopFrame) + this.loopFrame;
        }

        return currentFrame;
    }

    public void setTintColor(final Color tintColor) {
        super.setTintColor( tintColor );

        if (getSwfController() == null)
            return;

        getSwfController().setColorOverride(new ColorOverride() {
            @Override
            public Color replacedColor(Color color) {
                // Each colour keeps its own alpha but takes the tint's red, green and blue,
                // unpacked from the packed ARGB int; the masks drop the tint's alpha.
                int newColorValue = android.graphics.Color.argb(tintColor.getAlpha(), tintColor.getRed(), tintColor.getGreen(), tintColor.getBlue());

                return new Color((newColorValue & 0xff0000) >> 16, (newColorValue & 0xff00) >> 8, newColorValue & 0xff, color.getAlpha());
            }
        });
    }

    public SWFController getSwfController() {
        return swfController;
    }

    /**
     * This changes only the data's flag, not the yFlip field of StickerActor.
     */
    public void setyFlip(boolean yFlip) {
        this.yFlip = yFlip;
    }

    public boolean isyFlip() {
        return yFlip;
    }

    public void toggleYFlip() {
        setyFlip( !isyFlip() );
    }
}
