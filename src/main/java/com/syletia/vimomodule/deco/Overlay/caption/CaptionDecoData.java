/*
 * Keeps a caption's text, font name and normalized size on top of OverlayDecoData. It reads and
 * writes them as a plist dictionary, together with the background color. The static helpers either
 * turn the margin ratios into pixel margins or remove the margin share from an available area.
 * CaptionDeco uses both helpers when it fits and draws text. copy() writes the data to a
 * dictionary and builds a new instance from it, then copies the layer ID.
 */
package com.syletia.vimomodule.deco.Overlay.caption;

import android.graphics.Rect;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.Overlay.OverlayDecoData;
import com.syletia.vimomodule.frame.ActionFrame;
import com.syletia.vimomodule.frame.OverlayActionFrame;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.util.CGPoint;
import com.syletia.vimoutil.util.CGSize;
import com.syletia.vimoutil.util.CGUtil;

public class CaptionDecoData extends OverlayDecoData
{
    /**
     * Plist key for the caption text; representation() leaves it out when the text is null.
     */
    public static final String CaptionKey_Text = "Text";
    /**
     * {@code String} Key to access the caption font name.
     */
    public static final String CaptionKey_FontName = "FontName";
    /**
     * {@code String} Key to access the caption size.
     */
    public static final String CaptionKey_Size = "Size";

    /**
     * {@code String} Key to access the caption background color information.
     */
    public static final String CaptionKey_BgColor = "BgColor";
    /**
     * Margin per side as a fraction of the text size: the horizontal ratio applies to width, the
     * vertical one to height.
     */
    public static final float MARGIN_H_RATIO = 0.025f;
    public static final float MARGIN_V_RATIO = 0.05f;

    /**
     * Rounds to whole pixels: width 300 gives 7.5, rounded to 8, and height 30 gives 1.5, rounded
     * to 2.
     */
    public static Rect makeMarginRect(float refWidth, float refHeight) {
        int marginH = Math.round(refWidth * MARGIN_H_RATIO);
        int marginV = Math.round(refHeight * MARGIN_V_RATIO);

        return new Rect (marginH, marginV, marginH, marginV);
    }

    /**
     * Uses its own fixed factors rather than MARGIN_H_RATIO and MARGIN_V_RATIO.
     */
    public static CGSize computeMarginSize(float refWidth, float refHeight) {
        return CGSize.CGSizeMake(refWidth * 0.5f * 0.047618985f, refHeight * 0.5f * 0.09090912f);
    }

    /**
     * Undoes adding margins on both sides by dividing the width by 1.05 and the height by 1.1, so
     * 1050×110 leaves 1000×100 for text.
     */
    public static CGSize computeTextRegionSize(float refWidth, float refHeight) {
        return CGSize.CGSizeMake(refWidth / (1.0f + (2 * MARGIN_H_RATIO)), refHeight / (1.0f + (2 * MARGIN_V_RATIO)));
    }

    protected String mText;
    /**
     * caption 폰트 이름
     */
    protected String mFontName;
    /**
     * size of the caption, normalized to the display width.
     */
    protected CGSize mSize;

    /**
     * 디폴트 생성자. 내부 프로퍼티들은 기본값으로 설정된다.
     */
    public CaptionDecoData() {
        super();

        mText = null;
        mFontName = null;
        // (0, 1) marks a caption not yet laid out; CaptionDeco checks for exactly this size to
        // fall back to its default font size.
        mSize = CGSize.CGSizeMake(0.0f, 1.0f);
    }

    /**
     * Does not apply the defaults set by the no-arg constructor.
     */
    public CaptionDecoData(NSDictionary rep)
    {
        super(rep);
    }

    /**
     * 해당 Caption의 텍스트를 반환하는 메서드
     * @return {@code Caption}의 text
     */
    public String getText() {
        return mText;
    }

    /**
     * 해당 Caption의 텍스트를 설정하는 메서드
     * @param text
     */
    public void setText(String text) {
        mText = text;
    }

    /**
     * fontName을 반환하는 getter 메서드
     * @return fontName
     */
    public String getFontName() {
        return mFontName;
    }

    /**
     * fontName을 설정하는 setter 메서드
     * @param fontName : 설정할 폰트
     */
    public void setFontName(String fontName) {
        mFontName = fontName;
    }


    /**
     * {@code CGSize}를 반환하는 메서드
     * @return Caption size
     */
    public CGSize getSize() {
        return mSize;
    }

    /**
     * {@code CGSize}를 설정하는데 사용하는 메서드
     * @param size {@code CGSize}
     */
    public void setSize(CGSize size) {
        mSize = size;
    }

    @Override
    public float aspectRatio()
    {
        // Width over height of the normalized size: the default (0, 1) gives 0, and a zero height
        // gives infinity or NaN.
        return mSize.width / mSize.height;
    }
    @Override
    public ActionFrame defaultActionFrame() {
        // Starts at time zero, centered at (0.5, 0.5).
        return OverlayActionFrame.initWithTime(CMTime.kCMTimeZero(), CGPoint.CGPointMake(0.5f, 0.5f), 0.0f, 0.4f, 1.0f);
    }

    @Override
    public CGSize actualSize()
    {
        return mSize;
    }
    @Override
    public String getDisplayName()
    {
        return getText();
    }

    @Override
    public void applyRepresentation(NSDictionary rep)
    {
        super.applyRepresentation(rep);

        // A missing text or font key resets the field to null instead of keeping the earlier
        // value; this matches representation(), which leaves those keys out when the field is
        // null.
        if (rep.containsKey(CaptionKey_Text))
        {
            mText = (rep.get(CaptionKey_Text)).toString ();
        }
        else
        {
            mText = null;
        }

        if (rep.containsKey(CaptionKey_FontName))
        {
            mFontName = (rep.get(CaptionKey_FontName)).toString ();
        }
        else
        {
            mFontName = null;
        }
        // Unlike text and font, size and background color are read without a key check.
        mSize = CGUtil.sizeFromNSArray((NSArray)rep.get(CaptionDecoData.CaptionKey_Size));
        mBgColor2 = ColorInfo.loadColorInfo(rep.get(CaptionDecoData.CaptionKey_BgColor));
    }

    @Override
    public NSDictionary representation()
    {
        NSDictionary rep = super.representation();

        if (mText != null)
        {
            rep.put(CaptionKey_Text, mText);
        }

        if (mFontName != null)
        {
            rep.put(CaptionKey_FontName, mFontName);
        }

        rep.put(CaptionKey_Size, CGUtil.sizeToNSArray(mSize));
        // mBgColor2 must not be null here, because representation() is called on it directly.
        rep.put(CaptionKey_BgColor, mBgColor2.representation());
        return rep;
    }

    @Override
    public DecoData copy() {
        // Writing to a dictionary and loading it back gives a separate instance; the layer ID is
        // then copied over explicitly.
        CaptionDecoData decoData = new CaptionDecoData(this.representation());
        decoData.setLayerID(this.getLayerID());
        return decoData;
    }

    /**
     * Resizing and rotating are turned off for captions, while editing is allowed.
     */
    @Override
    public boolean canResize() {
        return false;
    }

    @Override
    public boolean canRotate() {
        return false;
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public String type()
    {
        return "ActorCaption";
    }

}
