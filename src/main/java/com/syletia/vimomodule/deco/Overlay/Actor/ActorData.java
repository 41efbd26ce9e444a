/*
 * Holds the data of an SWF-backed actor decoration. applyRepresentation reads the loop frame and
 * resolves the asset path and single-colour flag from the asset manifest. postInit then builds the
 * SWFController from the cached movie, records its frame size and aspect ratio, and reapplies the
 * tint so the new controller gets the colour override. swfFrame maps a timeline time to a 1-based
 * frame at 24 fps. It plays through once and then loops the frames after loopFrame. copy and
 * representation round-trip through an NSDictionary.
 */
package com.syletia.vimomodule.deco.Overlay.Actor;

import com.selvatix.swfinterface.SWFController;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.flagstone.transform.datatype.Color;
import com.flagstone.transform.renderer.ColorOverride;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.Overlay.OverlayDecoData;
import com.syletia.vimomodule.resourceManager.AssetCacheManager;
import com.syletia.vimomodule.resourceManager.DecoManagerFacade;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.util.CGSize;

public class ActorData extends OverlayDecoData {
    /**
     * Milliseconds per second.
     */
    private static final int MSTOS = 1000;
    /**
     * Frame rate used both for time-to-frame conversion and for oneLoopDuration.
     */
    public static final int ActorFPS = 24;

    public static final String ActorKey_LoopFrame = "LoopFrame";

    public SWFController swfController;
    public String assetPath;
    public int loopFrame;

    protected boolean mIsSingleColor;

    protected CGSize actualSize;
    protected float mAspectRatio;

    public ActorData(NSDictionary aDic) {
        super(aDic);
    }

    @Override
    public void applyRepresentation(NSDictionary aDic) {
        super.applyRepresentation(aDic);

        // Without the key, loopFrame is 0, so playback past the end wraps over the whole range
        // 1..frameCount.
        if (aDic.containsKey(ActorKey_LoopFrame)) {
            loopFrame = ((NSNumber) aDic.get(ActorKey_LoopFrame)).intValue();
        } else {
            loopFrame = 0;
        }

        // mAssetName is set by the superclass representation.
        final NSDictionary assetManifest = DecoManagerFacade.assetInfoForName(mAssetName);

        assetPath = DecoManagerFacade.getAssetFilePath(assetManifest);
        mIsSingleColor = DecoManagerFacade.getAssetIsSingleColor(assetManifest);
    }

    public CMTime oneLoopDuration() {
        // For example, 48 frames at 24 fps give a two-second loop. The result is zero when no
        // controller exists yet.
        return swfController != null ? CMTime.New(swfController.getFrameCount(), ActorFPS) : CMTime.kCMTimeZero();
    }

    @Override
    protected void postInit() {
        super.postInit();

        initSWFController();

        // 세팅처리 해주어아함..
        if (getTintColor2() != null) {
            // Passes the current tint back through the setter so the freshly built controller gets
            // the matching colour override.
            setTintColor2(getTintColor2());
        }
    }

    // converts milliseconds to a 1-based frame number at ActorFPS
    public long TimeToFrame(long ms) {
        // For example, 1500 ms gives 1.5 s × 24 = 36, and adding 1 gives frame 37. The cast
        // truncates, so 1541 ms also gives 37.
        return (long) (1.0 * ms / MSTOS * ActorData.ActorFPS) + 1;
    }

    public int swfFrame(CMTime time) {
        // Holds milliseconds since the start of the time range, despite the variable name. For
        // example, 1 s in gives 1000, which is frame 25.
        double seconds = CMTime.Sub(time, getTimeRange().start).getSeconds() * MSTOS;
        int currentFrame = (int) TimeToFrame((long) seconds);

        // Needs swfController to be non-null. A movie with zero or one frame always shows frame 1.
        if (swfController.getFrameCount() <= 1) {
            currentFrame = 1;
        } else if (currentFrame > swfController.getFrameCount()) {
            // Wraps into loopFrame+1..frameCount. For example, count 48, loopFrame 10 and frame 60
            // give (49 % 38) + 11 = 22. This requires loopFrame < frameCount.
            currentFrame = ((currentFrame - this.loopFrame - 1) % (swfController.getFrameCount() - this.loopFrame)) + this.loopFrame + 1;
        }

        return currentFrame;
    }

    @Override
    public float aspectRatio(CMTime aTime) {
        return mAspectRatio;
    }

    @Override
    public NSDictionary representation() {
        NSDictionary dic = super.representation();

        dic.put(ActorKey_LoopFrame, this.loopFrame);

        return dic;
    }

    @Override
    public CMTime defaultAnimationDuration() {
        return CMTime.NewWithSeconds(0.5f, 1000 * 1000000L);
    }

    @Override
    public DecoData copy() {
        // The copy is rebuilt from the serialized dictionary, so it carries only what
        // representation() writes. The layer ID is set on it separately afterwards.
        ActorData duplicate = new ActorData(this.representation());
        duplicate.setLayerID(getLayerID());
        return duplicate;
    }

    protected void initSWFController() {
        // Destroys the previous controller before replacing it, so a second call does not leave
        // the old one alive.
        if (swfController != null) {
            swfController.destroy();
        }

        // SWF 정보를 읽어 컨트롤러를 만든다.
        swfController = SWFController.build(AssetCacheManager.INSTANCE.getMovieForAssetPath(assetPath), null);
        actualSize = CGSize.CGSizeMake(swfController.getFrameWidth(), swfController.getFrameHeight());
        // Width over height. For example, a 400×200 movie gives 2.0.
        mAspectRatio = actualSize.width / actualSize.height;
    }

    @Override
    public CGSize actualSize() {
        return actualSize;
    }

    @Override
    public void removeCacheData() {

    }

    @Override
    public String description() {
        return super.description();
    }

    public SWFController getSwfController() {
        return swfController;
    }

    public boolean isSingleColor() {
        return mIsSingleColor;
    }

    @Override
    public void setTintColor2(ColorInfo aColor) {
        super.setTintColor2(aColor);

        if (swfController == null) {
            return;
        }

        // A null or non-ARGB tint clears the override, which restores the movie's own colours.
        if((aColor == null) || !aColor.isARGB()) { // reset to original
            swfController.setColorOverride(null);
        } else { // override color
            final Color color = getTintColor2().swfColor();

            // If the tint has no SWF colour, the existing override is left unchanged.
            if (color != null) {
                swfController.setColorOverride(new ColorOverride() {
                    @Override
                    public Color replacedColor(Color colorToReplace) {
                        return super.replacedColor(color);
                    }
                });
            }
        }
    }

    public void gotoFrame(int frameNo) {
        if(swfController != null) {
            // Frame numbers above the frame count are ignored. Lower values are passed on
            // unchecked.
            if(frameNo > swfController.getFrameCount()) {
                return;
            }

            swfController.gotoFrame(frameNo);
        }
    }

    public void gotoEnd() {
        if(swfController != null) {
            swfController.gotoFrame(swfController.getFrameCount());
        }
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public String type() {
        return "sticker";
    }

}
