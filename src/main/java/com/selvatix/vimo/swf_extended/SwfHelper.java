/*
 * Builds an ExtendedSWFController from the sticker's SWF thumbnail stream and the label
 * dictionary, then applies repeat, colour override and delegate. On an IO or format error it
 * prints the stack trace and returns null. The stream is closed here only when construction
 * failed; otherwise the controller keeps it.
 */
package com.selvatix.vimo.swf_extended;

import android.content.Context;

import com.selvatix.swfinterface.SWFControllerDelegate;
import com.selvatix.vimo.VimoApplication;
import com.selvatix.vimo.store.StoreStickerManager;
import com.dd.plist.NSDictionary;
import com.flagstone.transform.renderer.ColorOverride;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;

public class SwfHelper {
    private static Context mContext									= VimoApplication.getAppContext();
    private static StoreStickerManager mStickerManager								= StoreStickerManager.sharedManager();

    public static ExtendedSWFController createSwfController(NSDictionary stickerInfo, SWFControllerDelegate delegate, boolean repeat, ColorOverride colorOverride, NSDictionary labelInfo) {
        ExtendedSWFController swfController = null;

        InputStream inputStream = null;
        try {
            inputStream = StoreStickerManager.sharedManager().openStickerAssetSwfThumb(stickerInfo);
            // The delegate is passed as null here and attached only after repeat and colour
            // override are set.
            swfController = new ExtendedSWFController(inputStream, null, labelInfo);

            swfController.setRepeat(repeat);
            swfController.setColorOverride(colorOverride);
            swfController.setDelegate(delegate);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (DataFormatException e) {
            e.printStackTrace();
        } finally {
            // A non-null controller holds the stream, so it is closed only on failure.
            if (swfController == null && inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return swfController;
    }
}
