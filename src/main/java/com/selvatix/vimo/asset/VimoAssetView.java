/*
 * Base frame layout that shows one visual asset. It holds the asset, its clip, a playback time and
 * rate, and an optional Callback for playing, end and seek events. The static create methods pick
 * the photo, video or scene subclass from the asset's type, build it on the application context
 * and pass the asset through setvAsset, which subclasses can override.
 */
package com.selvatix.vimo.asset;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.selvatix.vimo.VimoApplication;
import com.selvatix.vimo.photo_ui.PhotoInfo;
import com.selvatix.vimo.vimo_clip.VimoClip;

import java.io.IOException;

public class VimoAssetView extends FrameLayout {
	protected long currentTime;
	protected float rate;

	protected VimoVisualAsset vAsset;
	protected VimoClip mVimoClip = null;
	public Callback callback;
	public VimoAssetView(Context context) {
		super(context);
	}
	
	public VimoAssetView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    public VimoAssetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VimoAssetView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

	/**
	 * An IOException from setvAsset is printed, and the view is still returned with whatever state
	 * it reached.
	 */
	public static VimoAssetView create(VimoVisualAsset vAsset) {
        VimoAssetView vAssetView = null;
        if (vAsset instanceof VimoPhotoAsset) {
            vAssetView = new VimoPhotoAssetView(VimoApplication.getAppContext());
        } else if (vAsset instanceof VimoVideoAsset) {
            vAssetView = new VimoVideoAssetView(VimoApplication.getAppContext());
        } else if(vAsset instanceof VimoSceneAsset) {
            vAssetView = new VimoSceneAssetView(VimoApplication.getAppContext());
        }

        try {
            vAssetView.setvAsset(vAsset);
        } catch(IOException e) {
            e.printStackTrace();
        }

		return vAssetView;
	}

	/**
	 * Makes the same choice of subclass as create above, but photo views also receive the
	 * PhotoInfo; an IOException is printed and the view built so far is returned.
	 */
	public static VimoAssetView create(VimoVisualAsset vAsset, PhotoInfo photoInfo) {
		VimoAssetView vAssetView = null;

        try {
            if (vAsset instanceof VimoPhotoAsset) {
                vAssetView = new VimoPhotoAssetView(VimoApplication.getAppContext());
                ((VimoPhotoAssetView) vAssetView).setvAsset(vAsset, photoInfo);
            } else if (vAsset instanceof VimoVideoAsset) {
                vAssetView = new VimoVideoAssetView(VimoApplication.getAppContext());
                vAssetView.setvAsset(vAsset);
            } else if(vAsset instanceof VimoSceneAsset) {
                vAssetView = new VimoSceneAssetView(VimoApplication.getAppContext());
                vAssetView.setvAsset(vAsset);
            }
        } catch(IOException e) {
            e.printStackTrace();
        }

		return vAssetView;
	}

	/**
	 * Needs setvAsset to have been called first, because vAsset is used without a check.
	 */
	public void release() {
		vAsset.release();
	}

	public VimoVisualAsset getvAsset() {
		return vAsset;
	}

	/**
	 * The base version only stores the asset; the IOException in the signature lets overriding
	 * views load media here.
	 */
	public void setvAsset(VimoVisualAsset vAsset) throws IOException {
		this.vAsset = vAsset;
	}

	/**
	 * Playback events sent by a view: playing reports the current time, and the other two signal
	 * the end of playback and a completed seek.
	 */
	public interface Callback {
		void vimoAssetViewPlaying(VimoAssetView aView, long time);

		void vimoAssetViewPlayEnd(VimoAssetView aView);

		void vimoAssetViewSeekDone(VimoAssetView aView);
	}

	public long getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}

	public void setRate(float rate) {
		this.rate = rate;
	}

	public float getRate() {
		return this.rate;
	}

	public void setVimoClip(VimoClip aVimoClip) {
		mVimoClip = aVimoClip;
	}

	public VimoClip getVimoClip() {
		return mVimoClip;
	}
}
