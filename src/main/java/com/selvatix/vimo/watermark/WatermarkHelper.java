/*
 * Builds the watermark sticker shown over a video. createWatermarkData describes a watermark
 * animation that spans the whole video, scaled and placed from the video size. createWatermark
 * wraps it in a StickerActor with its gesture view hidden and adds a remove icon. Tapping the
 * watermark or the icon opens the in-app purchase screen for the watermark product.
 */
package com.selvatix.vimo.watermark;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selvatix.drmedia.DRMediaTimeRange;
import com.selvatix.vimo.R;
import com.selvatix.vimo.actor.StickerActor;
import com.selvatix.vimo.actor.StickerActorData;
import com.selvatix.vimo.asset.VimoAssetManager;
import com.selvatix.vimo.frame.KeyFrame;
import com.selvatix.vimo.inapp.IAPAlertMainActivity;
import com.selvatix.vimo.inapp.IAPProduct;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;

public class WatermarkHelper {
    public static StickerActor createWatermark(final Context context, VimoAssetManager videoAsset) {
        StickerActor watermarkActor = new StickerActor(context, createWatermarkData(videoAsset));

        // Hiding the gesture view and removing gestures leaves the click listeners set below as
        // the only way the watermark reacts.
        watermarkActor.actorView.hideGestureView();
        watermarkActor.actorView.removeGesture();

        ImageView iconView = new ImageView(context);
        iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.watermark_remove));

        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        // The remove icon sits in the top-left corner of the actor view.
        flp.gravity = Gravity.TOP | Gravity.LEFT;

        watermarkActor.actorView.addView(iconView, flp);

        View.OnClickListener removeListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent iapActivityIntent = new Intent(context, IAPAlertMainActivity.class);

                // The product name under INPUT_KEY_PRODUCT_NAME tells the purchase activity which
                // product to offer.
                iapActivityIntent.putExtra("INPUT_KEY_PRODUCT_NAME", IAPProduct.sharedManager().getWatermarkProductName());

                context.startActivity(iapActivityIntent);
            }
        };

        watermarkActor.actorView.setOnClickListener(removeListener);
        iconView.setOnClickListener(removeListener);

        return watermarkActor;
    }

    public static StickerActorData createWatermarkData(VimoAssetManager videoAsset) {
        NSArray animation = new NSArray(2);
        animation.setValue(0, 0);
        animation.setValue(1, 0);

        // The range starts at 0 and covers the full video duration, so the watermark is present
        // throughout.
        DRMediaTimeRange timeRange = new DRMediaTimeRange(0, videoAsset.getDuration());

        NSDictionary props = new NSDictionary();
        props.put("Name", "watermark");
        props.put("AssetPath","actor/swf/watermark/watermark.swf");
        props.put("LoopFrame", 0);
        props.put("Animation", animation);
        props.put("Duration", timeRange.toString());

        StickerActorData actorData = new StickerActorData(props);

        // Set position
        float sx = videoAsset.getSize().width / 4.5f / actorData.stageRect().getWidth();
        float sy = videoAsset.getSize().height / 4.5f / actorData.stageRect().getHeight();

        // The scale fits the stage into 1/4.5 of the video on both axes and takes the tighter
        // axis: a 1280x720 video with a 200x100 stage gives sx 1.42 and sy 1.6, so scale is 1.42.
        float scale = Math.min(sx, sy);

        // With those numbers the key frame at time 0 is placed at (int)(1280 - 284.4 / 2) = 1137
        // and (int)(720 - 142.2 / 2) = 648.
        KeyFrame kf = KeyFrame.create(0,
                new Point((int)(videoAsset.getSize().width - (actorData.stageRect().getWidth() * scale) / 2),
                        (int)(videoAsset.getSize().height - (actorData.stageRect().getHeight() * scale) / 2)), 0, scale);

        actorData.frameList.setKeyFrame(kf, false);

        return actorData;
    }
}
