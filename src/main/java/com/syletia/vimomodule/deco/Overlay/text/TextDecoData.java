/*
 * Holds a text overlay's styled text and measured size, and converts both to and from a plist
 * dictionary. applyRepresentation reads the alignments, four feature flags, a default attribute
 * and a sparse list of per-character attributes, and expands that list to one attribute per
 * character. representation() writes the same keys back. TextDeco reads mAttrText directly, stores
 * measured sizes through setSize and scales action frames through adjustActionFrameWidths.
 * isAvailable accepts text that is either unlocked through in-app purchase or, outside paid
 * support, uses only the default attribute.
 */
package com.syletia.vimomodule.deco.Overlay.text;

import android.graphics.Rect;

import com.selvatix.vimo.R;
import com.selvatix.vimo.inapp.IAPProduct;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.syletia.vimomodule.VMTextEngine.VMAttrText;
import com.syletia.vimomodule.VMTextEngine.VMTextAttribute;
import com.syletia.vimomodule.VimoModuleInfo;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.Overlay.OverlayDecoData;
import com.syletia.vimomodule.frame.ActionFrameOverlay;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.util.CGSize;
import com.syletia.vimoutil.util.DpConverter;

import java.util.ArrayList;
import java.util.List;

public class TextDecoData extends OverlayDecoData {
    /**
     * 12 dp converted to pixels once, when the class loads.
     */
    public static final int TEXT_MARGIN_VALUE = DpConverter.dpToPx(12);
    public static final Rect MARGIN_RECT = new Rect(TEXT_MARGIN_VALUE, TEXT_MARGIN_VALUE, TEXT_MARGIN_VALUE, TEXT_MARGIN_VALUE);

    public static final String kText_Text = "Text";
    public static final String kText_Alignment = "Alignment";
    public static final String kText_VAlignment = "VerticalAlignment";
    public static final String kText_BGColorEnabled = "BGColorEnabled";
    public static final String kText_StrokeEnabled = "StrokeEnabled";
    public static final String kText_ShadowEnabled = "ShadowEnabled";
    public static final String kText_FontScaleEnabled = "FontScaleEnabled";
    public static final String kText_DefaultTextAttribute = "DefaultTextAttribute";
    public static final String kText_CharacterAttributesList = "CharacterAttributesList";

    /**
     * notifyTextChanged calls the single listener registered through setOnTextChangeListener.
     */
    public static interface OnTextChangedListener {
        public void onTextChanged();
    }

    /**
     * Public, because TextDeco reads and temporarily changes this text while it draws.
     */
    public VMAttrText mAttrText;
    private CGSize mSize;
    private OnTextChangedListener mTextChangedListener;

    public TextDecoData() {
        super();
    }

    public TextDecoData(NSDictionary contents) {
        super(contents);
    }

    @Override
    public String getDisplayName() {
        return mAttrText.getText();
    }

    @Override
    public String type() {
        return "text";
    }

    @Override
    protected void init() {
        super.init();

        mAttrText = new VMAttrText(new VMTextAttribute());
        // Starts at 0x1, so aspectRatio gives 0 instead of dividing by a zero height before the
        // first measurement.
        mSize = CGSize.CGSizeMake(0.0f, 1.0f);
    }

    @Override
    public CGSize actualSize() {
        return mSize;
    }

    /**
     * Multiplies only the width of each action frame's transform; for example, 200 with ratio 1.5
     * becomes 300.
     */
    public void adjustActionFrameWidths(float ratio) {
        for (int i = 0; i < actionFrameCount(); ++i) {
            ((ActionFrameOverlay) actionFrameAt(i)).mTransform.mWidth *= ratio;
        }
    }

    @Override
    public void applyRepresentation(NSDictionary contents) {
        super.applyRepresentation(contents);

        // With null contents, only the superclass state is applied, and the text keeps what init
        // created.
        if (contents == null) {
            return;
        }
        // Alignments default to 1 when their keys are absent.
        int alignment = 1;
        int valignment = 1;

        if (contents.containsKey(kText_Alignment)) {
            alignment = ((NSNumber) contents.get(kText_Alignment)).intValue();
        }
        if (contents.containsKey(kText_VAlignment)) {
            valignment = ((NSNumber) contents.get(kText_VAlignment)).intValue();
        }
        // These four flags are read without a containsKey check, so the dictionary must contain
        // them; a missing key would make boolValue fail on null.
        boolean isBackgroundEnabled = ((NSNumber) contents.get(kText_BGColorEnabled)).boolValue();
        boolean isOutlineEnabled = ((NSNumber) contents.get(kText_StrokeEnabled)).boolValue();
        boolean isShadowEnabled = ((NSNumber) contents.get(kText_ShadowEnabled)).boolValue();
        boolean isFontRatioEnabled = ((NSNumber) contents.get(kText_FontScaleEnabled)).boolValue();

        mAttrText.setHorizontalAlignment(alignment);
        mAttrText.setVerticalAlignment(valignment);
        mAttrText.enableBGColor(isBackgroundEnabled);
        mAttrText.enableOutline(isOutlineEnabled);
        mAttrText.enableShadow(isShadowEnabled);
        mAttrText.enableFontRatio(isFontRatioEnabled);

        VMTextAttribute defaultAttr = new VMTextAttribute((NSDictionary) contents.get(kText_DefaultTextAttribute));
        // The loaded default attribute is flagged active before it is installed.
        defaultAttr.mIsActive = true;

        mAttrText.setDefaultAttribute(defaultAttr);

        String text = "";
        if (contents.containsKey(kText_Text)) {
            text = contents.get(kText_Text).toString();
        }

        // Builds one fresh attribute per character, then puts each stored entry at its mIndex. For
        // "Hello" with stored entries at 1 and 3, positions 0, 2 and 4 keep fresh attributes and
        // positions 1 and 3 hold the active stored ones.
        if (text.length() > 0) {
            List<VMTextAttribute> charAttrs = new ArrayList<>();

            for (int i = 0; i < text.length(); ++i) {
                charAttrs.add(new VMTextAttribute());
            }
            NSArray charAttrsArray = (NSArray) contents.get(kText_CharacterAttributesList);
            if (charAttrsArray != null) {
                for (int i = 0; i < charAttrsArray.count(); ++i) {
                    VMTextAttribute attr = new VMTextAttribute((NSDictionary) charAttrsArray.objectAtIndex(i));

                    // Removing before inserting keeps the list the same length as the text; each
                    // stored mIndex has to fall between 0 and length-1.
                    charAttrs.remove(attr.mIndex);
                    charAttrs.add(attr.mIndex, attr);

                    attr.mIsActive = true;
                }
            }

            mAttrText.setTextWithAttrs(text, charAttrs);
        } else {
            // With no stored text, the localized placeholder string is shown instead.
            mAttrText.setText(VimoModuleInfo.context.getResources().getString(R.string.editor_common_placeholder));
        }
    }

    @Override
    public float aspectRatio(CMTime startUsingTime) {
        // A 300x100 size gives 3.
        return mSize != null ? mSize.width / mSize.height : 1.0f;
    }

    @Override
    public boolean canResizeAspect() {
        return true;
    }

    @Override
    public boolean canRotate() {
        return true;
    }

    @Override
    public DecoData copy() {
        // Copies by going through representation(), so the text and attributes are rebuilt from
        // the dictionary; the layer ID is set on the copy afterwards.
        TextDecoData data = new TextDecoData(representation());
        data.setLayerID(getLayerID());
        return data;
    }

    @Override
    public boolean isAvailable() {
        // The text counts as available when its type is unlocked, or when the support type is not
        // "Paid" and only the default attribute is in use.
        boolean available = IAPProduct.shared().isAssetAvailableFromType(type());

        boolean onlyDefaultFont = !this.getSupportType().equals("Paid") && mAttrText.isUsingDefaultAttrOnly();

        return available || onlyDefaultFont;
    }
    @Override
    public boolean isEditable() {
        return true;
    }

    public void notifyTextChanged() {
        // Does nothing when no listener is set.
        if (mTextChangedListener != null) {
            mTextChangedListener.onTextChanged();
        }
    }

    @Override
    public NSDictionary representation() {
        NSDictionary base = super.representation();

        base.put(kText_Text, mAttrText.getText());
        base.put(kText_Alignment, mAttrText.getHorizontalAlignment());
        base.put(kText_VAlignment, mAttrText.getVerticalAlignment());
        base.put(kText_BGColorEnabled, mAttrText.isBGColorEnabled());
        base.put(kText_StrokeEnabled, mAttrText.isOutlineEnabled());
        base.put(kText_ShadowEnabled, mAttrText.isShadowEnabled());
        base.put(kText_FontScaleEnabled, mAttrText.isFontRatioEnabled());
        // The default attribute is nested as its own dictionary, and the character attributes are
        // written in the list form that applyRepresentation reads back.
        base.put(kText_DefaultTextAttribute, mAttrText.getDefaultAttribute().representation());
        base.put(kText_CharacterAttributesList, mAttrText.archiveCharAttrs());

        return base;
    }

    public void setOnTextChangeListener(OnTextChangedListener listener) {
        mTextChangedListener = listener;
    }

    public void setSize(CGSize newSize) {
        // Stores a copy, so later changes to the caller's size object leave this one unchanged.
        mSize = newSize.copy();
    }
}
