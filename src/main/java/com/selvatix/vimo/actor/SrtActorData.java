/*
 * Holds a subtitle actor's text, font, colours, alignment, box size, offsets and rotation.
 * initWithInfo loads them from a property-list dictionary and representation writes them back.
 * SrtActor and SrtActorView read and write the public fields directly: SrtActor.saveInfomation
 * fills the offsets, rotation and box size, and SrtActorView.setLayoutParams fills matrix. Absent
 * keys fall back to white text, a zero background colour, alignment -1 and zeros elsewhere.
 * singleLineSize, fontSize, matrix and assetPath are not written to the dictionary.
 */
package com.selvatix.vimo.actor;

import android.graphics.Color;
import android.graphics.Matrix;

import com.selvatix.vimo.utils.data.Size;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;

public class SrtActorData extends ActorData {
    public static final String StrActorKey_Text = "SrtText";
    public static final String StrActorKey_FontName = "SrtFontName";
    public static final String StrActorKey_LabelInfo = "SrtInfo";
    public static final String StrActorKey_TextColor = "SrtTextColor";
    public  String fontName;
    /**
     * text pivot.
     * */
    public static final String StrActorKey_OffsetX = "SrtOffX";
    public static final String StrActorKey_OffsetY = "SrtOffY";
    public static final String StrActorKey_Rotation = "SrtRotation";

    public static final String StrActorKey_SatgeSizeW = "SrtSizeW";
    public static final String StrActorKey_SatgeSizeH = "SrtSizeH";

    /**
     * Size bound used by SrtActorView.updateViewFromText when fitting text. It is reset to 0x0 by
     * every initWithInfo and is never saved.
     */
    public Size singleLineSize;

    public static final String StrActorKey_BgColor = "SrtBgColor";

    /**
     * Top-left position of the view in its parent, applied through setX and setY.
     */
    public float offsetX;
    public float offsetY;
    protected Size mStageSize;
    public float rotation;
    /**
     * Anchor cell 0–8 used by SrtActor.update(); -1 keeps the free position.
     */
    public int textAlign;
    public boolean supportAlphaAnimation = false;

    protected NSDictionary labelInfo;
    protected int fontSize;

    protected String text;
    protected int textColor;
    /**
     * Colour int for the text background; 0 is fully transparent in Android's ARGB form.
     */
    public int bgColor = 0;

    /**
     * Last view matrix, assigned whenever SrtActorView.setLayoutParams runs.
     */
    public Matrix matrix;
    public String assetPath;

    public SrtActorData(NSDictionary info) {
        super(info);
        initWithInfo(info);
        // Set after initWithInfo, so no stored value overrides it.
        isTween = false;
    }

    @Override
    public void initWithInfo(NSDictionary info) {
        super.initWithInfo(info);

        // Recreated on every load, so any earlier bound is dropped.
        singleLineSize = new Size(0, 0);

        labelInfo = (NSDictionary) info.get(StrActorKey_LabelInfo);
        if (labelInfo == null)
            labelInfo = new NSDictionary();

        if ( info.objectForKey(StrActorKey_Text) != null)
            text = info.objectForKey(StrActorKey_Text).toString();

        if ( info.objectForKey(StrActorKey_FontName) != null)
            fontName = info.objectForKey(StrActorKey_FontName).toString();

        // The cast assumes an NSNumber value; any other type throws here.
        if ( info.objectForKey("text_align") != null) {
            textAlign = ((NSNumber) info.objectForKey("text_align")).intValue();
        } else {
            textAlign = -1;
        }

        // A fresh Size on each load; each dimension stays 0 when its key is missing.
        mStageSize = new Size(0, 0);
        if ( info.objectForKey(StrActorKey_SatgeSizeW) != null)
            mStageSize.width = ((NSNumber) info.objectForKey(StrActorKey_SatgeSizeW)).intValue();

        if ( info.objectForKey(StrActorKey_SatgeSizeH) != null)
            mStageSize.height = ((NSNumber) info.objectForKey(StrActorKey_SatgeSizeH)).intValue();

        if ( info.objectForKey(StrActorKey_TextColor) != null ) {
            textColor = ((NSNumber) info.objectForKey(StrActorKey_TextColor)).intValue();
        } else {
            // White is the default text colour when none is stored.
            textColor = Color.WHITE;
        }

        // Offsets and rotation are written as floats and read back through floatValue(), so the
        // fraction is kept on load.
        if ( info.objectForKey(StrActorKey_OffsetX) != null )
            offsetX = ((NSNumber) info.objectForKey(StrActorKey_OffsetX)).floatValue();
        else
            offsetX = 0;

        if ( info.objectForKey(StrActorKey_OffsetY) != null )
            offsetY = ((NSNumber) info.objectForKey(StrActorKey_OffsetY)).floatValue();
        else
            offsetY = 0;

        if ( info.objectForKey(StrActorKey_Rotation) != null )
            rotation = ((NSNumber) info.objectForKey(StrActorKey_Rotation)).floatValue();
        else
            rotation = 0;

        // Stored as an int; 0 when missing.
        if ( info.objectForKey(StrActorKey_BgColor) != null )
            bgColor = ((NSNumber) info.objectForKey(StrActorKey_BgColor)).intValue();
        else
            bgColor = 0;
    }

    @Override
    public NSDictionary representation() {
        NSDictionary info = super.representation();

        info.put(StrActorKey_Text, text);
        info.put(StrActorKey_FontName, fontName);
        info.put(StrActorKey_LabelInfo, labelInfo);
        info.put("text_align", textAlign);
        // Reads mStageSize directly rather than through getStageSize, so the field must already be
        // set, as initWithInfo does.
        info.put(StrActorKey_SatgeSizeW, mStageSize.width);
        info.put(StrActorKey_SatgeSizeH, mStageSize.height);
        info.put(StrActorKey_TextColor, textColor);
        info.put(StrActorKey_OffsetX, offsetX);
        info.put(StrActorKey_OffsetY, offsetY);
        info.put( StrActorKey_Rotation, rotation );
        info.put( StrActorKey_BgColor, bgColor );

        return info;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextAlign() {
        return textAlign;
    }
    public void setTextAlign(int align) {
        textAlign = align;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public Size getStageSize() {
        if ( mStageSize == null )
            mStageSize = new Size(0, 0);
        // Lazily creates a 0x0 size so callers such as SrtActor.saveInfomation can write into it
        // without a null check. The same object is returned each time, so writes through it change
        // the data.
        return mStageSize;
    }
}
