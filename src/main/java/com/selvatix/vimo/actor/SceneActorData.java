/*
 * Holds a text actor's label settings and converts them to and from a property-list dictionary.
 * initWithInfo loads the text, font name, nested label info, alignment cell and stage size, and
 * representation writes the same keys back. Missing numbers fall back to -1 for alignment and 0
 * for the stage size, and stageRect turns the stage size into bounds at the origin.
 */
package com.selvatix.vimo.actor;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.flagstone.transform.datatype.Bounds;

public class SceneActorData extends ActorData {
    public static final String MentActorKey_Text = "MentText";
    public static final String MentActorKey_FontName = "MentFontName";
    public static final String MentActorKey_LabelInfo = "MentInfo";
    public static final String MentActorKey_StageWidth = "MentStageW";
    public static final String MentActorKey_StageHeight = "MentStageH";

    public  String fontName;

    /**
     * Never null after initWithInfo: an absent entry becomes an empty dictionary, so
     * representation always has a value to write.
     */
    protected NSDictionary labelInfo;
    protected String text;
    protected int textColor;
    protected int stageWidth;
    protected int stageHeight;
    /**
     * Cell index 0–8 used by SceneActor.update(); -1 means no anchoring.
     */
    public int textAlign = -1;

    public SceneActorData(NSDictionary info) {
        super(info);
        initWithInfo(info);

    }

    @Override
    public void initWithInfo(NSDictionary info) {
        super.initWithInfo(info);

        labelInfo = (NSDictionary) info.get(MentActorKey_LabelInfo);
        if (labelInfo == null)
            labelInfo = new NSDictionary();

        // Text and font name stay unchanged when their keys are absent, so they stay null unless
        // set elsewhere.
        if ( info.objectForKey(MentActorKey_Text) != null)
            text = info.objectForKey(MentActorKey_Text).toString();

        if ( info.objectForKey(MentActorKey_FontName) != null)
            fontName = info.objectForKey(MentActorKey_FontName).toString();

        if ( info.objectForKey("text_align") != null) {
            // The cast assumes the stored value is an NSNumber; any other type throws
            // ClassCastException.
            textAlign = ((NSNumber) info.objectForKey("text_align")).intValue();
        } else {
            textAlign = -1;
        }

        if ( info.objectForKey(MentActorKey_StageWidth) != null ) {
            stageWidth = ((NSNumber) info.objectForKey(MentActorKey_StageWidth)).intValue();
        } else {
            stageWidth = 0;
        }

        if ( info.objectForKey(MentActorKey_StageHeight) != null ) {
            stageHeight = ((NSNumber) info.objectForKey(MentActorKey_StageHeight)).intValue();
        } else {
            stageHeight = 0;
        }
    }

    @Override
    public NSDictionary representation() {
        NSDictionary info = super.representation();

        info.put(MentActorKey_Text, text);
        info.put(MentActorKey_FontName, fontName);
        info.put(MentActorKey_LabelInfo, labelInfo);
        // Written under the same literal key that initWithInfo reads, so a saved -1 loads back as
        // -1.
        info.put("text_align", textAlign);
        info.put(MentActorKey_StageWidth, stageWidth);
        info.put(MentActorKey_StageHeight, stageHeight);

        return info;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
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

    public int getTextColor() {
        return textColor;
    }

    @Override
    public Bounds stageRect() {
        // Spans 0 to stageWidth and 0 to stageHeight; an absent stage size gives an empty
        // rectangle.
        return new Bounds(0, 0, stageWidth, stageHeight);
    }
}
