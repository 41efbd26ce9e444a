/*
 * Hosts a TextureView inside an inner FrameLayout and gives the TextureView's surface to a
 * DRMediaPlayer. The handoff happens in whichever of two steps comes second: the surface texture
 * becoming available, or setMediaPlayer. Because of that, the player and the surface can arrive in
 * either order. updateTextureRect sizes and, on older platforms, rotates the inner container so
 * the video fits this view's layout size.
 */
package com.selvatix.drmedia;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.IOException;

public class DRMediaPlayerLayer extends FrameLayout implements TextureView.SurfaceTextureListener {
	protected DRMediaPlayer mDRMediaPlayer;
	protected TextureView mTextureView;
	protected Surface mSurface;
	/**
	 * The inner container is the view that gets resized and rotated; the TextureView always fills
	 * it.
	 */
	protected FrameLayout mContainer;
	
	public DRMediaPlayerLayer(Context context) {
	    super(context);
	    initialize();
	}
	
	public DRMediaPlayerLayer(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    initialize();
	}
	
	public DRMediaPlayerLayer(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    initialize();
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public DRMediaPlayerLayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
	    super(context, attrs, defStyleAttr, defStyleRes);
	    initialize();
	}

	protected void initialize(){
		mContainer = new FrameLayout(getContext());
		addView(mContainer);
		
		mTextureView = new TextureView(getContext());
		mTextureView.setSurfaceTextureListener(this);
		mContainer.addView(mTextureView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * Each new size recomputes the video fit, but only once a player with an item is attached.
	 */
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		
		if(mDRMediaPlayer!=null && mDRMediaPlayer.item!=null)
			updateTextureRect();
	}
	
	public DRMediaPlayer getmDRMediaPlayer(){
		return mDRMediaPlayer;
	}
	
	/**
	 * Uses the layout params' width and height as pixel sizes and fits the video inside them,
	 * keeping its aspect ratio. The products are compared so no division is needed. For example, a
	 * 1080x1920 box with a 1920x1080 video gives 1920*1920 > 1080*1080, so width is 1080 and
	 * height is 1080*1080/1920 = 607, which rounds up to 608.
	 */
	protected void updateTextureRect(){
		final int videoWidth = mDRMediaPlayer.item.getWidth();
		final int videoHeight = mDRMediaPlayer.item.getHeight();
		if (videoWidth == 0 || videoHeight == 0)
			return;

		int newWidth = 0;
		int newHeight = 0;
		
		if (getLayoutParams().height * videoWidth > getLayoutParams().width * videoHeight) {
			newWidth = getLayoutParams().width;
			newHeight = newWidth * videoHeight / videoWidth;
		} else {
			newHeight = getLayoutParams().height;
			newWidth = newHeight * videoWidth / videoHeight;
		}
		
		// round up to a multiple of 4
		newWidth = ((newWidth+3)/4)*4;
		newHeight = ((newHeight+3)/4)*4;
		
		LayoutParams layoutParams = null;
		// Below API 21 the container is rotated by the item's rotation. For 90 or 270 degrees it
		// gets swapped dimensions, so the rotated result covers the fitted box. From API 21 on,
		// the fitted size is used without rotation.
		if (android.os.Build.VERSION.SDK_INT < 21) {
			if(mDRMediaPlayer.item.getRotation()%180 == 0){
				layoutParams = new FrameLayout.LayoutParams(newWidth, newHeight);
			}else{
				layoutParams = new FrameLayout.LayoutParams(newHeight, newWidth);
				
			}
			
			mContainer.setRotation(mDRMediaPlayer.item.getRotation());
		} else {
			layoutParams = new FrameLayout.LayoutParams(newWidth, newHeight);
		}
		
		layoutParams.gravity = Gravity.CENTER;
		mContainer.setLayoutParams(layoutParams);
	}
	
	/**
	 * Registers with the player right away only if the surface already exists; otherwise
	 * onSurfaceTextureAvailable does it later.
	 */
	public void setMediaPlayer(DRMediaPlayer player) throws IOException {
		mDRMediaPlayer = player;
		
		if(mSurface!=null){
			mDRMediaPlayer.setMediaPlayerLayer(this);
		}
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		// The Surface wraps the TextureView's SurfaceTexture and is released in
		// onSurfaceTextureDestroyed.
		mSurface = new Surface(surface);
		
		if(mDRMediaPlayer!=null){
			mDRMediaPlayer.setMediaPlayerLayer(this);
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		
	}

	/**
	 * Returning true lets the TextureView release the SurfaceTexture itself; only the Surface
	 * wrapper is released here.
	 */
	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		if(mSurface!=null)
			mSurface.release();
		mSurface = null;
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}
	
	public Surface getSurface(){
		return mSurface;
	}
}
