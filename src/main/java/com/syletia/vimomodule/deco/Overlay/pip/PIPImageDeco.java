/*
 * Displays a PIPImageData bitmap in an ImageView that fills the deco view and fits the image
 * inside it. setDecoData swaps in a new view and then calls invalidate, which pushes the data's
 * current bitmap into the view.
 */
package com.syletia.vimomodule.deco.Overlay.pip;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syletia.vimomodule.deco.Overlay.OverlayDeco;
import com.syletia.vimomodule.deco.Overlay.OverlayDecoData;

public class PIPImageDeco extends OverlayDeco {
    protected ImageView mImageView;

    public PIPImageDeco(Context context) {
        super(context);
    }

    public PIPImageData getPIPImageData() {
        return (PIPImageData) getDecoData();
    }

    @Override
    public void invalidate() {
        super.invalidate();

        // Needs the image view that setDecoData creates, and always shows whatever bitmap the data
        // holds at this moment.
        mImageView.setImageBitmap(getPIPImageData().getBitmap());
    }

    @Override
    public void setDecoData(OverlayDecoData decoData) {
        super.setDecoData(decoData);

        // Removing the old view first keeps the deco view down to one image child.
        if (mImageView != null) {
            mDecoView.removeView(mImageView);
            mImageView = null;
        }

        // With no data, no image view is created.
        if (decoData == null) {
            return;
        }

        mImageView = new ImageView(mContext);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mImageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mDecoView.addView(mImageView);

        invalidate();
    }
}
