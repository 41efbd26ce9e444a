/*
 * Clips its children to a rounded rectangle. On each size change it allocates two view-sized
 * bitmaps: an offscreen buffer for the children, and a mask holding an opaque white rounded
 * rectangle drawn with the radius read at construction. dispatchDraw renders the children into the
 * buffer instead of the real canvas and multiplies the mask over them, so pixels outside the
 * rounded shape turn transparent. It then draws the buffer onto the view's canvas. The buffers and
 * canvases are replaced on every resize.
 */
package com.selvatix.vimo.utils.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.selvatix.vimo.R;

public class RoundRectMaskView extends FrameLayout {

    private static final String LOG_TAG = "RoundRect";

    private Context mContext = null;
    private Paint mPaint = null;
    private Bitmap mSrcBitmap = null;
    private Canvas mSrcCanvas = null;
    private Bitmap mMaskBitmap = null;
    private Canvas mMaskCanvas = null;

    private RectF mArea = null;
    private PorterDuffXfermode mSrcMode = null;
    private PorterDuffXfermode mDstInMode = null;
    private PorterDuffXfermode mDstOutMode = null;

    private float mRadius = 0.0f;

    public RoundRectMaskView(Context context) {
        super(context);
        init(context, null);
    }

    public RoundRectMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundRectMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RoundRectMaskView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        mPaint = new Paint();
        mPaint.setFilterBitmap(true);
        mPaint.setAntiAlias(true);

        mArea = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
        mSrcMode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
        mDstInMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        // mDstOutMode is created with MULTIPLY, and that is the mode dispatchDraw applies to the
        // mask.
        mDstOutMode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);

        setBackgroundColor(Color.TRANSPARENT);

        // Without attributes the radius stays 0, giving square corners.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundRectMaskView, 0, 0);
            // first attribute of the styleable: corner radius
            mRadius = a.getDimensionPixelSize(0, 0);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero-size view drops its buffers, so dispatchDraw draws nothing, children included,
        // until a positive size arrives.
        if (w <= 0 || h <= 0) {
            mSrcBitmap = null;
            mSrcCanvas = null;
            mMaskBitmap = null;
            mMaskCanvas = null;
            return;
        }
        mSrcBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mSrcCanvas = new Canvas(mSrcBitmap);
        mMaskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mMaskCanvas = new Canvas(mMaskBitmap);

        mArea.left = 0.0f;
        mArea.right = w;
        mArea.top = 0.0f;
        mArea.bottom = h;

        mMaskCanvas.drawColor(Color.TRANSPARENT);
        mPaint.setColor(Color.WHITE);
        mPaint.setXfermode(mSrcMode);
        // SRC writes the white shape at full alpha. Pixels outside it stay transparent from the
        // freshly created bitmap.
        mMaskCanvas.drawRoundRect(mArea, mRadius, mRadius, mPaint);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mSrcCanvas == null) {
            return;
        }
        // The buffer is reused across frames, so it is cleared first; otherwise old child pixels
        // would remain where children no longer draw.
        mSrcCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        super.dispatchDraw(mSrcCanvas);

        // MULTIPLY sets each pixel's alpha to source alpha × destination alpha and multiplies the
        // colours. Opaque white mask pixels leave the children unchanged, and transparent corners
        // zero them out.
        mPaint.setXfermode(mDstOutMode);
        mSrcCanvas.drawBitmap(mMaskBitmap, 0, 0, mPaint);
        canvas.drawBitmap(mSrcBitmap, 0, 0, null);
    }
}
