/*
 * Data for a text label sticker, read from a plist dictionary and mirrored into an
 * ExtendedSWFController that draws the label. initWithInfo takes labelInfo and the asset path from
 * the dictionary or StoreStickerManager, loads the asset, then pushes tint, flip, text and font
 * into the controller. representation writes text, font and labelInfo back so the same dictionary
 * can rebuild the data.
 */
package com.selvatix.vimo.actor;

import com.selvatix.drmedia.DRMediaTimeRange;
import com.selvatix.swfinterface.SWFController;
import com.selvatix.vimo.R;
import com.selvatix.vimo.VimoApplication;
import com.selvatix.vimo.store.StoreStickerManager;
import com.selvatix.vimo.swf_extended.ExtendedSWFController;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;

public class LabelActorData extends StickerActorData {

	public static String getLabelActorKey_FontName() {
		return LabelActorKey_FontName;
	}
	public static final String LabelActorKey_FontName = "FontName";
	public static final String LabelActorKey_Text = "Text";
	public static final String LabelActorKey_LabelInfo = "LabelInfo";
	
	protected ExtendedSWFController labelSWFController;
	public boolean isPlaceHolder = false;

	protected String text;
	public String fontName;

	protected int fontSize = 0;
	protected NSDictionary labelInfo;

	public LabelActorData(NSDictionary info) {
		super(info);
	}

	/**
	 * Both factories construct and then run initWithInfo on the same dictionary, so they behave
	 * identically.
	 */
	public static LabelActorData createWithInfo(NSDictionary info) {
		LabelActorData labelActorData = new LabelActorData(info);

		labelActorData.initWithInfo(info);

		return labelActorData;
	}

	public static LabelActorData createWithRepresentation(NSDictionary representation) {
		LabelActorData labelActorData = new LabelActorData(representation);

		labelActorData.initWithInfo(representation);

		return labelActorData;
	}

	@Override
	public void initWithInfo(NSDictionary info) {
		super.initWithInfo(info);

		this.labelInfo = (NSDictionary) info.get(LabelActorKey_LabelInfo);

		if(labelInfo == null) {
			labelInfo = StoreStickerManager.sharedManager().getStickerLabelInfo(info);
		}
		
		NSObject temp = info.get("AssetPath");
		
		if(temp != null) {
			assetPath = temp.toString();
		} else {
			assetPath = StoreStickerManager.sharedManager().getStickerAssetSwfPath(info);
		}

		InputStream fileInput = null;
		try {
			fileInput = VimoApplication.getAppContext().getAssets().open(assetPath);
			
			labelSWFController = new ExtendedSWFController(fileInput, null, labelInfo);
			
			// The same controller is stored in the inherited swfController field, so setTintColor
			// acts on the label controller.
			swfController = labelSWFController;
			setTintColor(tintColor);
			labelSWFController.setLabelFlip(isyFlip());

		} catch (IOException e) {
			e.printStackTrace();
		} catch (DataFormatException e) {
			e.printStackTrace();
		} finally {
			if (fileInput != null) {
				try {
					fileInput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		if(info.objectForKey(LabelActorKey_Text) != null) {
			text = info.objectForKey(LabelActorKey_Text).toString();	

			if (labelSWFController != null) {
				labelSWFController.setTextContent(text);
			}
		}

		if(info.objectForKey(LabelActorKey_FontName) != null) {
			fontName = info.objectForKey(LabelActorKey_FontName).toString();
			if (labelSWFController != null) {
				labelSWFController.setFontName(fontName);
			}
		}
		
		// A stored Duration string is parsed; otherwise the range is built from 0 using one loop's
		// duration times defaultDuration.
		temp = info.objectForKey("Duration");
		
		if( temp != null ) {
			NSString timeStr = (NSString) temp;
			duration = new DRMediaTimeRange( timeStr.toString() );
		} else {
			duration = new DRMediaTimeRange( 0L, getOneLoopDuration() * defaultDuration );
		}
	}
	
	@Override
	public SWFController getSwfController() {
		return labelSWFController;
	}

	@Override
	public NSDictionary representation() {
		NSDictionary info = super.representation();

		info.put(LabelActorKey_Text, text);
		info.put(LabelActorKey_FontName, fontName);
		info.put(LabelActorKey_LabelInfo, labelInfo);

		return info;
	}

	/**
	 * Needs the controller that initWithInfo built.
	 */
	public void setFontName(String fontName) {
		this.fontName = fontName;
		labelSWFController.setFontName(fontName);
	}

	public void setText(String text) {
		isPlaceHolder = false;

		this.text = text;
		labelSWFController.setTextContent(text);
	}

	/**
	 * setText clears isPlaceHolder, so the flag is set only after it returns.
	 */
	public void showPlaceHolder() {
		setText(VimoApplication.getAppContext().getResources().getString(R.string.editor_placeholder));
		isPlaceHolder = true;
	}

	public String getText() {
		return text;
	}

	@Override
	public void setyFlip(boolean yFlip) {
		super.setyFlip(yFlip);
		labelSWFController.setLabelFlip(isyFlip());
	}
}
