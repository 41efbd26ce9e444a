/*
 * Subtitle actor view that wraps one centred TextView inside the inherited container and keeps the
 * text 16dp inside the box on each side. Two sizing paths use it. updateViewFromText shrinks the
 * font to fit a bound and then sizes the box around the text. updateTextSizeFromViewSize takes a
 * fixed box and grows or shrinks the font to fill it. Font size changes only in whole-pixel steps,
 * through autiFitTextView and zoomInText, each driven by natural sizes from measure(0, 0).
 */
package com.selvatix.vimo.actor;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvatix.vimo.fontManager.FontManager;
import com.selvatix.vimo.utils.convert.DpConverter;
import com.selvatix.vimo.utils.data.Size;

public class SrtActorView extends ActorView {
    protected TextView mTextView;

    /**
     * Defaults to 200x20dp and is replaced by the data's singleLineSize whenever text is applied.
     */
    protected Size singleLine = new Size(DpConverter.dpToPx(200), DpConverter.dpToPx(20));

    public SrtActorView(Context context) {
        super(context);

        mTextView = new TextView(context);
        // Temporary size until setLayoutParams derives it from the box.
        mTextView.setLayoutParams(new FrameLayout.LayoutParams(DpConverter.dpToPx(10), DpConverter.dpToPx(10)));
        mTextView.setTextColor(Color.WHITE);

        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        mTextView.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        mTextView.setGravity(Gravity.CENTER);

        actorContainer.addView(mTextView);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);

        // The text box is the actor box less 16dp on each side, e.g. a 400x200px box at 3x density
        // gives 304x104. Requires actor to be set, since the matrix is stored in its data.
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(params.width - DpConverter.dpToPx(32), params.height - DpConverter.dpToPx(32));
        mTextView.setLayoutParams(textParams);

        ((SrtActorData)actor.actorData).matrix = getMatrix();
    }

    public void setSrtActorData(SrtActorData srtActorData) {
        mTextView.setText(srtActorData.getText());
        mTextView.setTextColor(srtActorData.getTextColor());
        // Updates only the text, colour, bound and font; the font size and box are left to the
        // sizing methods.
        singleLine = srtActorData.singleLineSize;

        if ( srtActorData.fontName != null ) {
            mTextView.setTypeface(FontManager.sharedManager().getTypeface(srtActorData.fontName));
        }
    }

    public void updateTextSizeFromViewSize(SrtActorData srtActorData) {
        singleLine = srtActorData.singleLineSize;

        // The current size is read in pixels and written back in pixels, so the font keeps its
        // size across the typeface and text change.
        float fontSie = mTextView.getTextSize();

        if ( srtActorData.fontName != null ) {
            mTextView.setTypeface(FontManager.sharedManager().getTypeface(srtActorData.fontName));
        }

        FrameLayout.LayoutParams actorParams = new FrameLayout.LayoutParams(srtActorData.getStageSize().width, srtActorData.getStageSize().height);
        setLayoutParams(actorParams);

        mTextView.setText(srtActorData.getText());
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSie);

        // If the text box is wider than the natural text width, the font grows; otherwise it
        // shrinks until the text fits both box dimensions.
        mTextView.measure(0, 0);

        if ( mTextView.getLayoutParams().width > mTextView.getMeasuredWidth() ) {
            zoomInText();
        } else {
            zoomOutText();
        }
    }

    public void updateViewFromText(SrtActorData srtActorData) {
        singleLine = srtActorData.singleLineSize;

        float fontSie = mTextView.getTextSize();

        if ( srtActorData.fontName != null ) {
            mTextView.setTypeface(FontManager.sharedManager().getTypeface(srtActorData.fontName));
        }

        mTextView.setText(srtActorData.getText());
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSie);

        mTextView.measure(0, 0);

        if ( srtActorData.getText() != null && srtActorData.getText().length() > 0) {
            // Fits within the wider of singleLineSize and the current box width, and the taller of
            // singleLineSize and the current natural height, so height alone never forces a shrink
            // at the starting size. Skipped for null or empty text.
            autiFitTextView(mTextView, Math.max(srtActorData.singleLineSize.width, getLayoutParams().width), Math.max(srtActorData.singleLineSize.height, mTextView.getMeasuredHeight()));
        }

        mTextView.measure(0, 0);



        // A zero measurement gives a 32dp square box. Otherwise the box is the text plus 16dp on
        // each side, e.g. 300x60px text at 3x density gives 396x156, which setLayoutParams turns
        // back into a 300x60 text box.
        if ( mTextView.getMeasuredWidth() == 0 || mTextView.getMeasuredHeight() == 0 ) {
            FrameLayout.LayoutParams actorParams = new FrameLayout.LayoutParams(DpConverter.dpToPx(16) * 2, DpConverter.dpToPx(16) * 2);
            setLayoutParams(actorParams);
        } else {
            FrameLayout.LayoutParams actorParams = new FrameLayout.LayoutParams(mTextView.getMeasuredWidth() + DpConverter.dpToPx(16) * 2, mTextView.getMeasuredHeight() + DpConverter.dpToPx(16) * 2);
            setLayoutParams(actorParams);
        }
    }

    /**
     * Steps the size down 1px at a time until the natural size fits both limits or the size
     * reaches 0. E.g. text 900px wide at 60px against an 800px limit shrinks until its measured
     * width is at most 800. Text already within the limits is left untouched.
     */
    protected void autiFitTextView(TextView textVIew, int viewWidth, int viewHeight) {
        String text = textVIew.getText().toString();
        textVIew.measure(0, 0);

        int textW = textVIew.getMeasuredWidth();
        int textH = textVIew.getMeasuredHeight();

        float fontSize = textVIew.getTextSize();

        while ( true ) {
            if ( textW <= viewWidth
                    && textH <= viewHeight )
                break;

            fontSize = fontSize - 1;
            textVIew.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            // The text is set again after each size change, before re-measuring.
            textVIew.setText(text);

            textVIew.measure(0, 0);
            textW = textVIew.getMeasuredWidth();
            textH = textVIew.getMeasuredHeight();

            // Stops at size 0 even if the text still does not fit.
            if ( fontSize <= 0 )
                break;
        }
    }

    public void zoomOutText() {
        autiFitTextView(mTextView, mTextView.getLayoutParams().width, mTextView.getLayoutParams().height);
    }

    public void zoomInText() {
        // Grows the size 1px at a time while the natural width is under the text box width, then
        // undoes the step that reached or passed it. E.g. with a 500px box, 40px measures 480 and
        // 41px measures 505, so it ends at 40px. Empty text, or text already at the width, is left
        // unchanged.
        String text = mTextView.getText().toString();
        mTextView.measure(0, 0);

        int textW = mTextView.getMeasuredWidth();
        int lineW = mTextView.getLayoutParams().width;

        float fontSize = mTextView.getTextSize();
        boolean isAdd = false;

        while ( true ) {
            if ( textW >= lineW || text.isEmpty() )
                break;


            fontSize = fontSize + 1;
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            mTextView.setText(text);

            mTextView.measure(0, 0);
            textW = mTextView.getMeasuredWidth();

            isAdd = true;
        }

        if ( isAdd )
        {
            fontSize = fontSize - 1;
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        }
    }

    public void setTextBgColor( int color ) {
        mTextView.setBackgroundColor(color);
    }

    /**
     * Alpha applies to the text view only, which also fades the background set by setTextBgColor.
     */
    public void setTextAlpha( float alpha ) {
        mTextView.setAlpha(alpha);;
    }
}
