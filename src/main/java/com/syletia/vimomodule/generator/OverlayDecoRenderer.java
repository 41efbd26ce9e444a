/*
 * Draws a project's overlay decorations onto a canvas for one point in time.
 * renderOverlayDecoInProject walks the overlay list and sends each active item, by its type
 * string, to a draw method. It then draws every active graphic transition in a second pass. Every
 * draw method except the one for transitions uses computeOverlayDecoDrawInfo, which turns the
 * item's interpolated frame and animation values into a pixel size, a matrix and an alpha. Text
 * bitmaps are cached by item identifier in the static mBitmapCache; an entry is dropped when its
 * item is outside the time, and the whole cache is dropped by cleanRenderTempData.
 */
package com.syletia.vimomodule.generator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import com.selvatix.swfinterface.SWFController;
import com.syletia.vimomodule.VMTextEngine.VMAttrText;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.Overlay.Actor.ActorData;
import com.syletia.vimomodule.deco.Overlay.OverlayDecoData;
import com.syletia.vimomodule.deco.Overlay.pip.PIPGIFData;
import com.syletia.vimomodule.deco.Overlay.pip.PIPImageData;
import com.syletia.vimomodule.deco.Overlay.template.TemplateActorData;
import com.syletia.vimomodule.deco.Overlay.text.TextDecoData;
import com.syletia.vimomodule.frame.ActionFrameOverlay;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimoutil.time.CMTime;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class OverlayDecoRenderer {

	public static final float BITMAP_THRESHOLD = 0.80f;

	// Be careful! mBitmapCache may cause OOM
	public static Map<UUID, Bitmap> mBitmapCache = new HashMap<>();

	/**
	 * Recycles every cached bitmap before clearing the map, so none of them may be drawn after
	 * this call.
	 */
	public static void cleanRenderTempData() {

		for (Bitmap bitmap : mBitmapCache.values()) {
			if (bitmap != null) {
				bitmap.recycle();
			}
		}

		mBitmapCache.clear();
	}

	/* -------------------------------------------- */
	public static class OverlayDecoDrawInfo {
		/**
		 * False when any input was null or the computed width or height is not positive; in those
		 * cases mTargetMatrix stays null.
		 */
		public boolean         mIsValid;
		/**
		 * Maps a bitmap whose top-left corner sits at the origin onto the canvas: an optional
		 * mirror, then a rotation about the bitmap centre, then a translation.
		 */
		public Matrix          mTargetMatrix;
		/**
		 * Paint alpha in the 0–255 range.
		 */
		public int             mTargetAlpha;
		public int             mWidth;
		public int             mHeight;
		/**
		 * The item's width as a fraction of the canvas width.
		 */
		public float           mScale;
	}
	/* -------------------------------------------- */
	static private OverlayDecoDrawInfo computeOverlayDecoDrawInfo(OverlayDecoData overlayDecoData, Canvas destCanvas, CMTime time) {

		OverlayDecoDrawInfo   drawInfo = new OverlayDecoDrawInfo();

		if( overlayDecoData == null || destCanvas == null || time == null ) {
			drawInfo.mIsValid = false;
			return drawInfo;
		}

		ActionFrameOverlay overlayFrame = (ActionFrameOverlay)overlayDecoData.genActionFrame(time, overlayDecoData.getMultiActionFrame());

		// animation type 1: alpha, 2: scale
		float alpha      = overlayDecoData.animationValueWithType(1, time);
		float scale      = overlayDecoData.animationValueWithType(2, time);

		// Example: a transform width of 0.5 and a scale animation of 0.8 on a 1000-pixel-wide
		// canvas give mScale 0.4 and a width of 400. With an aspect ratio of 2, the height is 200.
		// Height is also derived from the canvas width.
		drawInfo.mScale  = overlayFrame.mTransform.mWidth * scale;
		drawInfo.mWidth  = (int) (destCanvas.getWidth() * drawInfo.mScale);
		drawInfo.mHeight = (int) (destCanvas.getWidth() * drawInfo.mScale / overlayDecoData.aspectRatio(time));

		// Half the size serves as the pivot for the mirror and the rotation, and as the offset
		// that turns a centre position into a top-left corner.
		int   offsetX = (int)(drawInfo.mWidth / 2);
		int   offsetY = (int)(drawInfo.mHeight / 2);

		drawInfo.mIsValid = ( drawInfo.mWidth > 0 && drawInfo.mHeight > 0 );

		if( drawInfo.mIsValid == false )
			return drawInfo;

		drawInfo.mTargetMatrix = new Matrix();
		// The position is a fraction of the canvas size and marks the item's centre. For example,
		// x = 0.5 on a 1000-pixel canvas with a width of 400 gives posX = 300.
		float posX = overlayFrame.mTransform.mPosition.x * destCanvas.getWidth() - offsetX;
		float posY = overlayFrame.mTransform.mPosition.y * destCanvas.getHeight() - offsetY;

		if( overlayDecoData.isYFlip() ) {
			// A negative x scale mirrors the bitmap left to right about its centre.
			drawInfo.mTargetMatrix.postScale(-1.0f, 1.0f, offsetX, offsetY);
		}

		// Post-operations apply in call order (mirror, then rotation in degrees about the centre,
		// then translation), so both pivots stay in bitmap coordinates.
		drawInfo.mTargetMatrix.postRotate(overlayFrame.mTransform.mRotation, offsetX, offsetY);
		drawInfo.mTargetMatrix.postTranslate(posX, posY);

		// For example, a transform alpha of 0.8 and an animation alpha of 0.5 give (int)(0.8 * 255
		// * 0.5) = 102.
		drawInfo.mTargetAlpha = (int)(overlayFrame.mTransform.mAlpha * 255 * alpha);

		return drawInfo;
	}
	/* -------------------------------------------- */

	static private void drawActorDeco(ActorData actorData, Canvas destCanvas, CMTime time) {

		try {
			OverlayDecoDrawInfo drawInfo = computeOverlayDecoDrawInfo(actorData, destCanvas, time);

			if( drawInfo.mIsValid == false )
				return;

			// A new bitmap of the target size is rendered into on each call and recycled once it
			// has been composited.
			Bitmap bitmap = Bitmap.createBitmap(drawInfo.mWidth, drawInfo.mHeight, Bitmap.Config.ARGB_8888);
			Canvas bitmapCanvas = new Canvas(bitmap);

			SWFController swfController = actorData.getSwfController();
			int frame = actorData.swfFrame(time);
			// The controller must be moved to this time's frame before draw. This path uses draw
			// mode 0, while the template and transition paths use mode 1.
			swfController.gotoFrame(frame);
			swfController.draw(bitmapCanvas, 0);

			Paint paint = new Paint();
			paint.setAlpha(drawInfo.mTargetAlpha);
			destCanvas.drawBitmap(bitmap, drawInfo.mTargetMatrix, paint);

			bitmap.recycle();
		}
		catch( Exception e ) {
			// Any failure is logged and swallowed, so one bad item does not stop the rest of the
			// project from drawing.
			e.printStackTrace();
			Log.d("choi", "drawActorDeco - Exception occurred");
		}
	}
	/* -------------------------------------------- */
	static private void drawGraphicTransitionDeco(ActorData decoData, Canvas destCanvas, CMTime time) {

		try {
			SWFController   swfController = decoData.getSwfController();

			int     frame = decoData.swfFrame(time);
			swfController.gotoFrame(frame);

			// Transitions are drawn at full canvas size with an identity matrix and no paint, so
			// no frame transform or alpha positions or fades them.
			Bitmap decoBitmap = Bitmap.createBitmap(destCanvas.getWidth(), destCanvas.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas decoCanvas = new Canvas(decoBitmap);

			// 배경이 아닌 실제 콘텐츠를 그려준다.
			swfController.draw(decoCanvas, 1);

			Matrix  drawMatrix = new Matrix();
			Paint drawPaint = null;

			destCanvas.drawBitmap(decoBitmap, drawMatrix, drawPaint);

			decoBitmap.recycle();
		}
		catch (Exception e) {
			e.printStackTrace();
			Log.d("choi", "drawGraphicTransitionDeco - exception occurred");
		}
	}
	/* -------------------------------------------- */
	static private void drawPIPGIFDeco(PIPGIFData overlayData, Canvas destCanvas, CMTime time) {

		try {
			OverlayDecoDrawInfo drawInfo = computeOverlayDecoDrawInfo(overlayData, destCanvas, time);

			if( drawInfo.mIsValid == false )
				return;

			Bitmap gifFrame = overlayData.getFrameAtTime( overlayData.getGIFTime(time) );

			// A null frame means there is nothing to draw for this time.
			if( gifFrame == null )
				return;

			// Scaling uniformly from the width alone keeps the frame's aspect. preScale applies
			// before the mirror, rotation and translation already in the matrix, so a frame 200
			// pixels wide drawn at 400 scales by 2 first.
			float scaleX = (float)drawInfo.mWidth / (float)gifFrame.getWidth();

			drawInfo.mTargetMatrix.preScale(scaleX, scaleX);

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setAlpha(drawInfo.mTargetAlpha);
			paint.setFilterBitmap(true);

			destCanvas.drawBitmap(gifFrame, drawInfo.mTargetMatrix, paint);

			// The GIF frame is recycled after drawing, whereas the PIP image bitmap in
			// drawPIPImageDeco is left alone.
			gifFrame.recycle();
		}
		catch( Exception e ) {
			e.printStackTrace();
			Log.d("choi", "drawPIPGIFDeco - Exception occurred");
		}
	}
	/* -------------------------------------------- */
	static private void drawPIPImageDeco(PIPImageData overlayData, Canvas destCanvas, CMTime time) {

		try {
			OverlayDecoDrawInfo drawInfo = computeOverlayDecoDrawInfo(overlayData, destCanvas, time);

			if( drawInfo.mIsValid == false )
				return;

			Bitmap pipBitmap = overlayData.getBitmap();

			float scaleX, scaleY;
			// The same width-based uniform scale as in the GIF path, applied ahead of the
			// placement transform.
			scaleX = scaleY = (float)drawInfo.mWidth / (float)pipBitmap.getWidth();

			drawInfo.mTargetMatrix.preScale(scaleX, scaleY);

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setAlpha(drawInfo.mTargetAlpha);
			paint.setFilterBitmap(true);

			destCanvas.drawBitmap(pipBitmap, drawInfo.mTargetMatrix, paint);
		}
		catch( Exception e ) {
			e.printStackTrace();
			Log.d("choi", "drawPIPImageDeco - Exception occurred");
		}
	}
	/* -------------------------------------------- */
	static private void drawTemplateDeco(TemplateActorData actorData, Canvas destCanvas, CMTime time) {

		try {
			OverlayDecoDrawInfo drawInfo = computeOverlayDecoDrawInfo(actorData, destCanvas, time);

			if( drawInfo.mIsValid == false )
				return;

			Bitmap bitmap = Bitmap.createBitmap(drawInfo.mWidth, drawInfo.mHeight, Bitmap.Config.ARGB_8888);
			Canvas bitmapCanvas = new Canvas(bitmap);

			SWFController swfController = actorData.getSwfController();

			int     frame = actorData.swfFrame(time);
			swfController.gotoFrame(frame);

			// Mode 1 draws the content without the background, as in the transition path.
			swfController.draw(bitmapCanvas, 1);

			Paint paint = new Paint();
			paint.setAlpha(drawInfo.mTargetAlpha);
			destCanvas.drawBitmap(bitmap, drawInfo.mTargetMatrix, paint);

			bitmap.recycle();
		}
		catch (Exception e) {
			e.printStackTrace();
			Log.d("choi", "drawTemplateDeco - exception occurred");
		}
	}
	/* -------------------------------------------- */
	static private void drawTextDeco(TextDecoData overlayData, Canvas destCanvas, CMTime time) {

		try {
			OverlayDecoDrawInfo drawInfo = computeOverlayDecoDrawInfo(overlayData, destCanvas, time);

			if( drawInfo.mIsValid == false )
				return;

			VMAttrText  attrText = overlayData.mAttrText;

			// On a cache miss, the text is laid out to fit a width of canvas width times
			// getMaxScaleValue, rendered on a transparent background and cached under the item's
			// identifier. Later frames only rescale the cached bitmap.
			Bitmap bitmap = mBitmapCache.get(overlayData.identifier());

			if( bitmap == null ) {
				bitmap = attrText.generateRawBitmap(attrText.measureFitLayout(Math.round(destCanvas.getWidth() * overlayData.getMaxScaleValue())).mFontSize, ColorInfo.Companion.TRANSPARENT(), 1.0f);

				mBitmapCache.put(overlayData.identifier(), bitmap);
			}

			// Uniform scale from the cached bitmap's width to the target width, placed before the
			// placement transform.
			float scaleRatio = (float) drawInfo.mWidth / (float) bitmap.getWidth();
			drawInfo.mTargetMatrix.preScale(scaleRatio, scaleRatio);

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setAlpha(drawInfo.mTargetAlpha);
			paint.setFilterBitmap(true);

			destCanvas.drawBitmap(bitmap, drawInfo.mTargetMatrix, paint);
		}
		catch (Exception e) {
			e.printStackTrace();
			Log.d("choi", "drawCaptionDeco - exception occurred");
		}
	}
	/* -------------------------------------------- */
	private static void removeBitmapFromCache(UUID overlayDecoID)
	{
		// Looking up the entry before removing it lets its bitmap be recycled; an absent
		// identifier does nothing.
		Bitmap bitmap = mBitmapCache.get(overlayDecoID);
		if (bitmap != null) {
			bitmap.recycle();
		}

		mBitmapCache.remove(overlayDecoID);
	}

	/* -------------------------------------------- */
	static public boolean renderOverlayDecoInProject(Project project, Canvas destCanvas, CMTime time) {

		boolean existDeco = false;

		for( DecoData iter : project.getOverlayDecoDataList() ) {

			// Items outside their time range lose their cached bitmap, so a text item is rendered
			// again when it comes back into range.
			if( false == iter.containsTime(time) ) {
				removeBitmapFromCache(iter.identifier());
				continue;
			}

			// A type string that matches no case is not drawn but still sets existDeco.
			switch( iter.type() ) {
				case "sticker":
				case "label":
				case "caption":
					drawActorDeco((ActorData)iter, destCanvas, time);
					break;
				case "text":
					drawTextDeco((TextDecoData)iter, destCanvas, time);
					break;
				case "template":
					drawTemplateDeco((TemplateActorData)iter, destCanvas, time);
					break;
				case "pip_image":
					drawPIPImageDeco((PIPImageData)iter, destCanvas, time);
					break;
				case "pip_gif":
					drawPIPGIFDeco((PIPGIFData)iter, destCanvas, time);
					break;
			}

			existDeco = true;
		}

		// 그래픽 트랜지션은 타임라인과 인덱스 순서가 다르기 때문에 한번에 그려야 함
		for( DecoData iter : project.getGraphicTransitionDecoList() ) {

			// Transition items outside their range are only skipped; they have no cache entry to
			// drop here.
			if( false == iter.containsTime(time) ) { continue; }

			drawGraphicTransitionDeco((ActorData)iter, destCanvas, time);
			existDeco = true;
		}

		// True when at least one overlay or transition item was active at this time, whether or
		// not its drawing succeeded.
		return existDeco;
	}
}
